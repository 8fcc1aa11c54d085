/*
 * Loads and shows an interstitial ad, using the isLoading and isLoaded flags so that only one load
 * request is pending at a time. Both show and isLoaded start a load when no ad is ready, and
 * dismissing an ad clears isLoaded and loads the next one. onCreate must run before any load,
 * because it builds ttAdNative and adSlot.
 */
package com.fenvabex.libchuanshanjiaad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;

public class LBTTInterstitial implements TTAdNative.InteractionAdListener {
    private Activity activity;
    private TTAdNative ttAdNative;
    private TTInteractionAd interactionAd;
    private AdSlot adSlot;
    private boolean isLoaded;
    private boolean isLoading;

    public LBTTInterstitial(Activity activity){
        this.activity = activity;
    }

    public void onCreate(){
        ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        int imageWidth = ConvertUtils.dip2px(350f);
        // The height is two thirds of the width: if dip2px returns 1050, the height is 1050*2/3 =
        // 700.
        int imageHeight = imageWidth * 2 / 3;

        adSlot = new AdSlot.Builder()
                .setCodeId(LBTTIds.INTER_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .build();
    }

    public void onDestroy(){}

    // 加载广告
    public void load(){
        // isLoading is cleared only in onError and onInteractionAdLoad, so repeated calls while a
        // request is pending are ignored.
        if(!isLoading){
            isLoading = true;
            ttAdNative.loadInteractionAd(adSlot, this);
        }
    }

    // 展示插屏
    public void show(){
        if(isLoaded){
            interactionAd.showInteractionAd(activity);
        }else{
            load();
        }
    }

    // 是否可以展示
    public boolean isLoaded(){
        // This query has a side effect: when no ad is ready it starts a load, so polling isLoaded
        // also drives loading.
        if(!isLoaded){
            load();
        }

        return isLoaded;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.E("load interaction error " + code + " > " + message);
        isLoaded = false;
        isLoading = false;
    }

    @Override
    public void onInteractionAdLoad(TTInteractionAd ad) {
        LogUtils.D("inter loaded. ");
        isLoading = false;
        // isLoading is cleared before the null check, so a null result still lets the next load
        // run, while isLoaded keeps its previous value.
        if(ad ==null) {
            LogUtils.E("ttInteraction ad is null. ");
            return;
        }

        isLoaded = true;
        interactionAd = ad;
        ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdShow() {
                LogUtils.D("inter onShow.");
            }

            @Override
            public void onAdDismiss() {
                isLoaded = false;
                //插屏关闭后开始进行下一次加载
                load();
            }
        });
    }
}
