package com.fenvabex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import wj.utils.BaseApplication;

/**
 * The app's label and manifest meta-data.
 */
public class AppInfoUtils {

    public static String getAppName() {
        Context context = BaseApplication.getAppContext();
        // The label is resolved through PackageManager, so a string-resource label comes back in
        // the current locale.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The app's manifest meta-data, or null when there is none.
     */
    public static Bundle getMetaData() {
        Context context = BaseApplication.getAppContext();
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this branch only keeps the signature
            // total.
            return null;
        }
    }

    /**
     * The meta-data under key as text, whatever its type (Android keeps a numeric value as a number),
     * or null when there is none.
     */
    public static String getMetaDataString(String key) {
        Bundle metaData = getMetaData();
        // A manifest value of 123 is stored as an Integer and comes back as "123".
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
