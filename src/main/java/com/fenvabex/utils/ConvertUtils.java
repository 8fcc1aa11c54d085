package com.fenvabex.utils;

import wj.utils.BaseApplication;

public class ConvertUtils {

    public static int dip2px(float dpValue) {
        float density = BaseApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
