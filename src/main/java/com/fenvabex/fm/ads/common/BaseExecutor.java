package com.fenvabex.fm.ads.common;

import android.app.Activity;

import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.ads.mg.AdParamInfo;

import java.util.Collections;
import java.util.List;

/**
 * Runs a platform's ads in the host activity: onCreate hands AdManager the platform's default
 * parameters and, while they say ads are open, creates the rewarded, interstitial and banner ads.
 */
public abstract class BaseExecutor {

    protected Activity mHostActivity;
    protected AdManager adManager;
    private boolean destroyed;

    public BaseExecutor(Activity activity) {
        mHostActivity = activity;
        // AdManager.init must run before this constructor, since getInstance returns null until
        // then.
        adManager = AdManager.getInstance();
    }

    public void onCreate() {
        // The parameters are set before isDisabled, which reads their SDK info. A parameter
        // without SDKManageInfo makes that read throw.
        adManager.setParam(buildDefaultParam());
        if (!isDisabled()) {
            // This version has no list of ad platforms to choose from.
            List platforms = Collections.emptyList();
            createRewarded(platforms);
            createInter(platforms);
            createBanner(platforms);
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Takes a showing banner off the screen; from then on the ads are disabled.
     */
    public void onDestroy() {
        hideBanner();
        // The banner is hidden before the flag is set. From then on isDisabled is true whatever
        // the parameters say.
        destroyed = true;
    }

    /**
     * True when the parameters say ads are closed, or after onDestroy.
     */
    public boolean isDisabled() {
        // destroyed is tested first, so after onDestroy the parameters are not read.
        return destroyed || !adManager.getSdkManageInfo().isIfAdOpen();
    }

    protected abstract AdParamInfo buildDefaultParam();

    protected abstract void createRewarded(List platforms);

    protected abstract void createInter(List platforms);

    protected abstract void createBanner(List platforms);

    public abstract void showInter();

    public abstract void showBanner();

    public abstract void hideBanner();

    public abstract void showRewarded();

    public abstract void removeAllAd();

    public abstract String bannerIsShown();

    public abstract String getBannerWH();

    public abstract String rewardedIsLoaded();
}
