/*
 * Holds the ad unit ids, each read once from a manifest meta-data key when the class is first
 * used; the keys to add are listed below.
 */
package com.fenvabex.libchuanshanjiaad;

import com.fenvabex.utils.AppInfoUtils;

public class LBTTIds {
    // 在manifest中添加这几个key
    // TT_APP_ID
    // TT_SPLASH
    // TT_BANNER
    // TT_INTER
    // TT_VIDEO_REWARDED
    // TT_FILL_SCREEN_VIDEO
    public static String APP_ID = AppInfoUtils.getMetaDataString("TT_APP_ID");
    public static String SPLASH_ID = AppInfoUtils.getMetaDataString("TT_SPLASH");
    public static String BANNER_ID = AppInfoUtils.getMetaDataString("TT_BANNER");
    public static String INTER_ID = AppInfoUtils.getMetaDataString("TT_INTER");
    public static String VIDEO_ID = AppInfoUtils.getMetaDataString("TT_VIDEO_REWARDED");
    /**
     * The key spelled TT_FILL_SCREEN_VIDEO supplies the id that LBTTFullScreenVideoAd uses.
     */
    public static String FULL_VIDEO_ID = AppInfoUtils.getMetaDataString("TT_FILL_SCREEN_VIDEO");

}
