/*
 * Shows a splash ad from the ad SDK, then opens the activity class com.fenvabex.AppActivity,
 * loaded by name, and finishes itself. Every exit path goes through gotoNextAct, which needs two
 * calls: the first only sets canNext, the second moves on. onResume supplies one call, and an ad
 * outcome supplies the other: an error, the SDK timeout, a skip, the countdown ending or the
 * 3-second fallback on handler. onPause clears canNext, so the move waits until the activity is
 * back in the foreground.
 */
package com.fenvabex.libchuanshanjiaad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.fenvabex.utils.LogUtils;

public class LBTTSplashActivity extends Activity {
    private ViewGroup container;
    //开屏广告加载超时时间
    private long timeOut = 3000;
    private Handler handler = new Handler();
    /**
     * Gate for gotoNextAct: when false, the next call only sets it to true; when true, the next
     * call navigates.
     */
    private boolean canNext;
    private TTAdNative ttAdNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        LBTTAds.requestPermissionByTT(this);
        container = (ViewGroup) findViewById(R.id.lin_root);
        ttAdNative = TTAdSdk.getAdManager().createAdNative(this);

        // Fallback for when no ad callback arrives within timeOut (3000 ms); it counts as one gate
        // call, just like the ad outcomes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.E("load splash more than 3 sec, next(). ");
                gotoNextAct();
            }
        }, timeOut);

        show();
    }

    public void onResume() {
        super.onResume();
        // Counts as one of the two gate calls, so a result that arrived while paused is acted on
        // here.
        gotoNextAct();
    }

    public void onPause() {
        super.onPause();
        canNext = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending fallback so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Example: onResume sets canNext to true, then onAdSkip arrives and starts AppActivity. If the
     * class cannot be loaded, only the stack trace is printed and the splash stays open.
     */
    private void gotoNextAct(){
        if(canNext){
            try {
                // Skips the launch once finish() has run, so later callbacks start nothing.
                if(!LBTTSplashActivity.this.isFinishing()) {
                    Intent intent = new Intent(LBTTSplashActivity.this, Class.forName("com.fenvabex.AppActivity"));
                    startActivity(intent);
                    LBTTSplashActivity.this.finish();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }else{
            canNext=true;
        }
    }

    /**
     * 加载开屏广告
     */
    private void show() {

        // Requests the splash code id, with deep-link support and a 1280x755 image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(LBTTIds.SPLASH_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1280, 755)
                .build();
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                LogUtils.E("load splash error " + code + " > " + message);
                // Removes the fallback so this outcome is the only one feeding the gate.
                handler.removeCallbacksAndMessages(null);
                gotoNextAct();
            }

            @MainThread
            @Override
            public void onTimeout() {
                LogUtils.E("load splash time out. ");
                handler.removeCallbacksAndMessages(null);
                gotoNextAct();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                LogUtils.E("tt splash loaded. ");
                handler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    LogUtils.E("tt splash ad is null. ");
                    gotoNextAct();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // Fills the container; removeAllViews leaves the ad as its only child.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                //把SplashView 添加到ViewGroup中
                container.removeAllViews();
                container.addView(view);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        gotoNextAct();
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtils.D("onAdTimeOver");
                        gotoNextAct();
                    }
                });
            }
        }, (int) timeOut);

    }
}
