/*
 * Loads and shows a single full-screen video ad through the SDK and passes show, click and close
 * events to an OnEventLisenter. onCreate must run before load, because load uses the adNative and
 * adSlot built there. The listener must be set before an ad is shown, because the interaction
 * callbacks call it directly. Closing an ad starts the next load, so after the first load the
 * instance keeps refilling itself.
 */
package com.fenvabex.libchuanshanjiaad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.fenvabex.utils.BuildConfigUtils;
import com.fenvabex.utils.LogUtils;

public class LBTTFullScreenVideoAd implements TTAdNative.FullScreenVideoAdListener {
    private Activity mActivity;
    private TTAdNative adNative;
    private AdSlot adSlot;
    private TTFullScreenVideoAd mVideoAd;
    /**
     * Set to false when a load starts and to true in onFullScreenVideoAdLoad; onError does not
     * touch it, so it stays false after a failed load.
     */
    private boolean isLoaded;
    private OnEventLisenter onEventLisenter;

    public LBTTFullScreenVideoAd(Activity activity){
        this.mActivity = activity;
    }

    public void setOnAdListener(OnEventLisenter onEventLisenter){
        this.onEventLisenter = onEventLisenter;
    }

    public void onCreate(){
        LBTTAds.requestPermissionByTT(mActivity);
        adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        // Requests 1080x1920 images, and the playback orientation is taken from BuildConfigUtils
        // rather than from the current screen.
        adSlot = new AdSlot.Builder()
                .setCodeId(LBTTIds.FULL_VIDEO_ID) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(BuildConfigUtils.getScreenOrientation())//期望视频的播放方向
                .build();
    }

    //加载广告
    public void load(){
        isLoaded = false;
        adNative.loadFullScreenVideoAd(adSlot, this);
    }

    //展示广告
    public void show(){
        // Before the first successful load this only logs an error, so callers can check isLoaded
        // first.
        if(mVideoAd != null){
            mVideoAd.showFullScreenVideoAd(mActivity);
        } else {
            LogUtils.E("mVideoAd is null");
        }
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.E("load FullVideoAd ad error code = "+code + " msg = " + message);
    }

    public boolean isLoaded(){return isLoaded;}

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        isLoaded = true;
        mVideoAd = ttFullScreenVideoAd;

        mVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                LogUtils.I("onAdShow");
                onEventLisenter.onShow();
            }

            @Override
            public void onAdVideoBarClick() {
                LogUtils.I("onAdVideoBarClick");
                onEventLisenter.onClick();
            }

            @Override
            public void onAdClose() {
                LogUtils.I("onAdClose");
                onEventLisenter.onClose();
                // Reloads right after the ad closes so a new ad is ready for the next show; load
                // resets isLoaded to false until that ad arrives.
                load();
            }

            @Override
            public void onVideoComplete() {
                LogUtils.I("onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                LogUtils.I("onSkippedVideo");
            }
        });
    }

    @Override
    public void onFullScreenVideoCached() {
        LogUtils.D("FullVideoAd video cached");
    }
}
