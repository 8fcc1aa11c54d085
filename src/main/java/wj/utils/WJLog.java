package wj.utils;

import android.util.Log;

/**
 * Debug log of the WJUtils layer.
 */
public class WJLog {

    private static final String TAG = "WJUtils";

    /**
     * All messages share one tag, so filtering by WJUtils shows them all.
     */
    public static void LOGD(String msg) {
        Log.d(TAG, msg);
    }
}
