/*
 * Writes debug, info and error messages to the Android log, all under one tag so they can be
 * filtered together.
 */
package com.fenvabex.utils;

import android.util.Log;

/**
 * Log of the ad and platform layer.
 */
public class LogUtils {

    private static final String TAG = "fenvabex";

    public static void D(String msg) {
        Log.d(TAG, msg);
    }

    public static void I(String msg) {
        Log.i(TAG, msg);
    }

    public static void E(String msg) {
        Log.e(TAG, msg);
    }
}
