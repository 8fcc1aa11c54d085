/*
 * Drives one activity's ads: a rewarded video, a full-screen video, a native banner and an
 * in-house promo interstitial, with timing taken from the ad manager's channel settings. Each
 * create hook builds an LBTT ad, attaches a listener that forwards events through
 * WJUtils.call_cpp_back with a type string and a code, then loads it; onCreate builds the promo.
 * showInter counts every call with ExposureCounter and gives every promoShowTime-th call to the
 * promo if it is loaded. Otherwise it shows the video only once exposureInterval ms have passed
 * since the last show. The show and query methods do nothing or return fixed values while
 * isDisabled() is true.
 */
package com.fenvabex.ads.oppo.v2;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.fenvabex.componentpromointer.imp.PromoInter;
import com.fenvabex.fm.ads.common.BaseExecutor;
import com.fenvabex.fm.ads.common.EventStatisticsImp;
import com.fenvabex.fm.ads.common.IStatistics;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.fm.utils.AdUtils;
import com.fenvabex.libchuanshanjiaad.LBTTFullScreenVideoAd;
import com.fenvabex.libchuanshanjiaad.LBTTNativeBanner;
import com.fenvabex.libchuanshanjiaad.LBTTRewardedVideo;
import com.fenvabex.libchuanshanjiaad.OnEventLisenter;
import com.fenvabex.utils.BuildConfigUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;

import java.util.List;

import wj.utils.ExposureCounter;
import wj.utils.WJUtils;

public class OPPOExecutor extends BaseExecutor {

    private LBTTRewardedVideo mRewardedVide;
    private LBTTFullScreenVideoAd mFullScreenVideoAd;
    private LBTTNativeBanner mBanner;

    /**
     * One hour in milliseconds, for the hour-based reward countdown.
     */
    private static final long ONE_HOUR = 1 * 60 * 60 * 1000;

    private PromoInter promoInter;
    private int promoShowTime;
    private int exposureInterval; //单位：豪秒

    private String params = ""; // 参数所有接口统一String
    private String packageName;
    private IStatistics statistics;

    public OPPOExecutor(Activity activity) {
        super(activity);
        packageName = activity.getPackageName();
        statistics = new EventStatisticsImp();
    }

    public void setParams(String args) {
        params = args;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.createPromo();
    }

    /**
     * True once the hours from getGetFreeEffectCountdown have passed since the build time. With
     * the default 0, any build time not in the future passes; a countdown of 2 needs 7,200,000 ms
     * since the build.
     */
    private boolean isRewardedAdsAvailable() {
        long diffTime = System.currentTimeMillis() - BuildConfigUtils.getBuildTime();
        return diffTime >= adManager.getChannelManageInfo().getGetFreeEffectCountdown() * ONE_HOUR;
    }

    /**
     * Default channel settings: 30 for both the banner refresh and the interstitial gap, which
     * createPromo turns into 30,000 ms; 4 for the promo rotation; and 0 for the reward countdown,
     * which makes rewarded ads available from the build on.
     */
    @Override
    protected AdParamInfo buildDefaultParam() {
        AdParamInfo param = new AdParamInfo();

        AdParamInfo.ChannelManageInfo channelManageInfo = new AdParamInfo.ChannelManageInfo();
        channelManageInfo.setBanIfClickRefresh(true);
        channelManageInfo.setBanIfDisCloseButt(false);
        channelManageInfo.setBanRefreshInterval(30);
        channelManageInfo.setInterNatiInterval(30);
        channelManageInfo.setInterDelayCloseCountdown(0);
        channelManageInfo.setInterInterDisInterval(4);
        channelManageInfo.setInterCloseCountdown(0);
        channelManageInfo.setGetFreeInterCloseCountdown(5);
        channelManageInfo.setGetFreeEffectCountdown(0);

        AdParamInfo.SDKManageInfo sdkManageInfo = new AdParamInfo.SDKManageInfo();
        sdkManageInfo.setIfAdOpen(true);

        param.setSdkManageInfo(sdkManageInfo);
        param.setChannelManageInfo(channelManageInfo);

        return param;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (promoInter != null) {
            promoInter.destory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (promoInter != null) {
            promoInter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (promoInter != null) {
            promoInter.onResume();
        }
    }

    @Override
    protected void createRewarded(List platforms) {
        // Every rewarded event goes out with type "3", and all four events are reported with no
        // Unity check.
        OnEventLisenter onEventLisenter = new OnEventLisenter() {

            @Override
            public void onClick() {
                WJUtils.call_cpp_back(0, "3", 122);
            }

            @Override
            public void onClose() {
                WJUtils.call_cpp_back(0, "3", 55);
            }

            @Override
            public void onShow() {
                WJUtils.call_cpp_back(0, "3", 54);
            }

            @Override
            public void onRewarded() {
                WJUtils.call_cpp_back(0, "3", 53);
            }
        };
        // load follows creation at once, so the ad is fetched before the first showRewarded.
        mRewardedVide = new LBTTRewardedVideo(mHostActivity);
        mRewardedVide.setOnAdListener(onEventLisenter);
        mRewardedVide.onCreate();
        mRewardedVide.load();
    }

    private void createPromo() {
        // Seconds to milliseconds: the default 30 becomes 30000, which showInter compares with the
        // time since the last video show.
        exposureInterval = adManager.getChannelManageInfo().getInterNatiInterval() * 1000;
        promoShowTime = adManager.getChannelManageInfo().getInterInterDisInterval();
        promoInter = new PromoInter(mHostActivity);
        promoInter.load();
        promoInter.setPromoInterListener(new PromoInter.IPromoInterListener.DefaultImp() {
            @Override
            public void onClick() {
                // The promo is dismissed on any click before the click is reported.
                promoInter.dismiss();
                // Promo events reach the native side only for Unity hosts, with type "2" and the
                // same codes the video interstitial listener sends for click, show and close.
                if (WJUtils.getInstance().getInterface().isUnity()) {
                    WJUtils.call_cpp_back(0, "2", 122);
                }
            }

            @Override
            public void onShow() {
                super.onShow();
                if (WJUtils.getInstance().getInterface().isUnity()) {
                    WJUtils.call_cpp_back(0, "2", 119);
                }

            }

            @Override
            public void onDismiss() {
                super.onDismiss();
                if (WJUtils.getInstance().getInterface().isUnity()) {
                    WJUtils.call_cpp_back(0, "2", 120);
                }
            }
        });
    }

    @Override
    protected void createInter(List platforms) {
        OnEventLisenter onEventLisenter = new OnEventLisenter() {

            @Override
            public void onClick() {
                if (WJUtils.getInstance().getInterface().isUnity()) {
                    WJUtils.call_cpp_back(0, "2", 122);
                }
            }

            @Override
            public void onClose() {
                if (WJUtils.getInstance().getInterface().isUnity()) {
                    WJUtils.call_cpp_back(0, "2", 120);
                }

            }

            @Override
            public void onShow() {
                if (WJUtils.getInstance().getInterface().isUnity()) {
                    WJUtils.call_cpp_back(0, "2", 119);
                }

            }

            @Override
            public void onRewarded() {
                if (WJUtils.getInstance().getInterface().isUnity()) {
                }
            }
        };
        mFullScreenVideoAd = new LBTTFullScreenVideoAd(mHostActivity);
        mFullScreenVideoAd.setOnAdListener(onEventLisenter);
        mFullScreenVideoAd.onCreate();
        mFullScreenVideoAd.load();
    }

    @Override
    protected void createBanner(List platforms) {
        // The banner attaches to the activity's root FrameLayout, and its refresh time comes from
        // the channel settings, 30 by default.
        FrameLayout viewGroup = AdUtils.getActivityRootViewGroup(mHostActivity);
        mBanner = new LBTTNativeBanner(mHostActivity, viewGroup);
        int refreshTime = adManager.getChannelManageInfo().getBanRefreshInterval();
        mBanner.setRefreshTime(refreshTime);
        mBanner.onCreate();
        mBanner.load();
    }

    /**
     * Interstitial Ad
     */

    @Override
    public void showInter() {
        LogUtils.D("Oppo Show Inter Called.");
        // Counted before any check, so calls that end in cooldown still advance the promo
        // rotation.
        ExposureCounter.plus();
        // Example: with promoShowTime 4, calls 4, 8 and 12 go to the promo when it is loaded; a
        // promo that is not loaded falls through to the video path, and 0 turns the promo off.
        if (promoShowTime > 0 && ExposureCounter.getShowCount()
                % promoShowTime == 0) {
            LogUtils.D("show promo ad.");
            if (promoInter.isLoaded()) {
                promoInter.show();
                return;
            }
        }

        if (!isDisabled()) {
            long diffTime = System.currentTimeMillis()
                    - ExposureCounter.getLastShowTime();

            // Cooldown example: with the default 30000 ms, a call 10 s after the last video show
            // returns without showing.
            if (diffTime < exposureInterval) {
                LogUtils.D("inter isn't cd finish.");
                return;
            }
            mFullScreenVideoAd.show();
            // The timestamp moves only when the video is shown, never for promo shows.
            ExposureCounter.updateLastShowTime();
        }
    }

    /**
     * Banner Ad
     */

    @Override
    public void showBanner() {
        if (!isDisabled()) {
            if (!TextUtils.isEmpty(params)) {
                // params is read as a comma list whose third field sets placement: "-1" aligns the
                // banner to the top, and any other value does not.
                String[] param = params.split(",");
                boolean top = "-1".equals(param[2]);
                mBanner.alignTop(top);
            }
            mBanner.show();
        }
    }

    @Override
    public void hideBanner() {
        if (!isDisabled()) {
            mBanner.hide();
        }

    }

    /**
     * Rewarded Ad
     */

    @Override
    public void showRewarded() {
        if (!isDisabled()) {
            if (!isRewardedAdsAvailable()) {
                // Before the countdown has passed, the codes the listener uses for show, reward
                // and close are sent directly in that order, without playing a video.
                WJUtils.call_cpp_back(0, "3", 54);
                WJUtils.call_cpp_back(0, "3", 53);
                WJUtils.call_cpp_back(0, "3", 55);
            } else {
                mRewardedVide.show();
            }
        }
    }

    @Override
    public void removeAllAd() {
        // Removing all ads runs the same teardown as onDestroy.
        onDestroy();
    }

    @Override
    public String bannerIsShown() {
        if (isDisabled()) {
            return "N";
        }
        return mBanner.isShow() ? "Y" : "N";
    }

    @Override
    public String getBannerWH() {
        if (isDisabled()) {
            return "{0,0}";
        }

        if (mBanner != null && mBanner.isShow()) {
            return mBanner.getSize();
        }
        // With no banner showing, reports a fixed size in the form "{w,h}": width 100 and a height
        // of 55 dp converted to pixels.
        return "{100," + ConvertUtils.dip2px(55.0F) + "}";
    }

    @Override
    public String rewardedIsLoaded() {
        if (isDisabled()) {
            return "0";
        }
        return mRewardedVide.isLoaded() ? "1" : "0";
    }

    /**
     * Unlike the other queries, this one skips the isDisabled check and guards against a null ad
     * instead.
     */
    public String interstitialIsLoaded() {
        if (mFullScreenVideoAd != null && mFullScreenVideoAd.isLoaded()) {
            return "1";
        } else {
            return "0";
        }
    }
}
