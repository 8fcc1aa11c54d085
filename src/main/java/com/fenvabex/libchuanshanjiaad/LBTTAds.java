/*
 * Wraps the ad SDK in two calls: one asks the SDK to request any permissions it needs, and the
 * other initializes the SDK with the app id from LBTTIds and the app name, then logs the SDK
 * version.
 */
package com.fenvabex.libchuanshanjiaad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.LogUtils;

public final class LBTTAds {

    // 权限检查
    public static void requestPermissionByTT(Context context){
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
    }

    /**
     * 初始化SDK，网络类型见 {@link TTAdConfig.Builder#directDownloadNetworkType}
     */
    public static void init(Context context, boolean isDebug){
        // Reading LBTTIds.APP_ID runs that class's static initializer, so every ad id is read from
        // the manifest meta-data at this point; isDebug only sets the SDK debug flag.
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(LBTTIds.APP_ID)
                .useTextureView(false)
                .appName(AppInfoUtils.getAppName())
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .debug(isDebug)
                .build());
        LogUtils.I("TTSdkVersion: "+TTAdSdk.getAdManager().getSDKVersion());
    }
}
