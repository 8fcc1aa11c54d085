/*
 * Loads and shows rewarded videos from the TT ad SDK through one slot. onCreate asks for the SDK's
 * permissions and builds the loader and the slot request. load sends the request with this object
 * as its callback, and when an ad arrives it is kept and its events go to the listener. Closing a
 * video starts the next load.
 */
package com.fenvabex.libchuanshanjiaad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fenvabex.utils.BuildConfigUtils;
import com.fenvabex.utils.LogUtils;

/**
 * Rewarded video slot; setOnAdListener and onCreate must run before load or show.
 */
public class LBTTRewardedVideo implements TTAdNative.RewardVideoAdListener {
    private Activity mActivity;
    private TTAdNative adNative;
    private AdSlot adSlot;
    private TTRewardVideoAd mVideoAd;
    /**
     * False from the start of each load until an ad arrives; an error leaves it false.
     */
    private boolean isLoaded;
    private OnEventLisenter onEventLisenter;

    public LBTTRewardedVideo(Activity activity){
        this.mActivity = activity;
    }

    public void setOnAdListener(OnEventLisenter onEventLisenter){
        this.onEventLisenter = onEventLisenter;
    }

    public void onCreate(){
        LBTTAds.requestPermissionByTT(mActivity);
        adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        // Orientation is 1 for portrait or 2 for landscape, taken from the configuration at the
        // moment onCreate runs.
        adSlot = new AdSlot.Builder()
                .setCodeId(LBTTIds.VIDEO_ID) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(BuildConfigUtils.getScreenOrientation())//期望视频的播放方向
                .build();
    }

    //加载广告
    public void load(){
        isLoaded = false;
        adNative.loadRewardVideoAd(adSlot, this);
    }

    //展示广告
    public void show(){
        if(mVideoAd != null){
            mVideoAd.showRewardVideoAd(mActivity);
        } else {
            LogUtils.E("mVideoAd is null");
        }
    }

    public boolean isLoaded(){return isLoaded;}

    /**
     * Only logs; no new load is started, so isLoaded stays false until load is called again.
     */
    @Override
    public void onError(int code, String message) {
        LogUtils.E("load RewardVideoAd error code = "+code + " msg = " + message);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        isLoaded = true;
        mVideoAd = ttRewardVideoAd;

        // The listener is attached to each newly loaded ad, so the events of every ad reach the
        // same onEventLisenter.
        mVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                onEventLisenter.onShow();
            }

            @Override
            public void onAdVideoBarClick() {
                onEventLisenter.onClick();
            }

            @Override
            public void onAdClose() {
                onEventLisenter.onClose();
                // 关闭后加载下一个
                load();
            }

            @Override
            public void onVideoComplete() {
                LogUtils.I("onVideoComplete");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                // The reward is passed on only when the SDK verifies it; a close without it still
                // reports onClose.
                if (rewardVerify) {
                    onEventLisenter.onRewarded();
                }
            }
        });
    }

    @Override
    public void onRewardVideoCached() {
        LogUtils.D("RewardVideoAd video cached");
    }
}
