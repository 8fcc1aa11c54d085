// Stand-in for the ad SDK: the manager that TTAdSdk.init makes.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdManager {

    private final TTAdConfig config;

    TTAdManager(TTAdConfig config) {
        this.config = config;
    }

    /**
     * The stand-in shows placeholders only, so it needs no permission.
     */
    public void requestPermissionIfNecessary(Context context) {
    }

    /**
     * A fixed word, not a version.
     */
    public String getSDKVersion() {
        return "stand-in";
    }

    public TTAdNative createAdNative(Context context) {
        if (config.debug) {
            Log.d("TTAdSdk", "createAdNative for app " + config.appId);
        }
        return new TTAdNative(context);
    }
}
