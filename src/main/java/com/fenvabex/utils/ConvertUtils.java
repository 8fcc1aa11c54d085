/*
 * Converts dp to pixels through WJUtils.dip2px with the application context.
 */
package com.fenvabex.utils;

import wj.utils.BaseApplication;
import wj.utils.WJUtils;

public class ConvertUtils {

    public static int dip2px(float dpValue) {
        return WJUtils.dip2px(BaseApplication.getAppContext(), dpValue);
    }
}
