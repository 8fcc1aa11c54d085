// Stand-in for the ad SDK (an ad service, not rebuilt here): init keeps the config; the manager
// makes TTAdNative loaders whose ads are plain placeholders labelled "Ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static TTAdManager adManager;

    public static TTAdManager init(Context context, TTAdConfig config) {
        adManager = new TTAdManager(config);
        return adManager;
    }

    /**
     * Before init there is no manager: an error, as with the real SDK.
     */
    public static TTAdManager getAdManager() {
        if (adManager == null) {
            throw new IllegalStateException("TTAdSdk.init has not run");
        }
        return adManager;
    }
}
