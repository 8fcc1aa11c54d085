/*
 * Platform helper for the OPPO build. On start it registers itself as the ad JNI listener,
 * installs the OPPO channel handler and creates an OPPOExecutor whose lifecycle follows the
 * activity's. Native requests arrive as messages whose what field picks the action; the "param"
 * string from the bundle is first stored on the executor. Return-value queries map codes to
 * executor or device answers and defer to the base class when none applies. The purchase,
 * notification, OBB and more-game URL hooks do nothing or return null.
 */
package com.fenvabex.ads.oppo.v2;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.fenvabex.jni.AdUtils;
import com.fenvabex.jni.ChartboostLevel;
import com.fenvabex.jni.JNIAdHandler;
import com.fenvabex.jni.JNICNChannelHandler;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;

import wj.utils.WJUtils;
import wj.utils.WJUtilsInterface;

public class WJUtilsOPPO extends WJUtils implements JNIAdHandler {

    /**
     * Marker looked for in mail bodies; the text from it onward is cut when a type is given.
     */
    private static final String GOOGLE_PLAY_URL = "https://play.google.com/";

    private OPPOExecutor mOPPOAd;


    @Override
    public void start(WJUtilsInterface wjInterface) {
        super.start(wjInterface);
        // start must run before any lifecycle, message or query callback, because they all use
        // mOPPOAd without a null check.
        AdUtils.addAdJniListener(this);
        JNICNChannelHandler.register(new OPPOJNIChannelHandler());
        mOPPOAd = new OPPOExecutor(getActivity());
        mOPPOAd.onCreate();
    }

    @Override
    public void registerIap() {

    }

    @Override
    public void unRegisterIap() {

    }

    @Override
    public void onDestroy() {
        // The shared ad utilities are torn down before the executor, and the base class goes last.
        AdUtils.destroy();
        mOPPOAd.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityStart() {
        mOPPOAd.onStart();
    }

    @Override
    protected void onActivityCreate() {

    }

    @Override
    protected void onActivityStop() {
        mOPPOAd.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResume() {
        mOPPOAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityPause() {
        mOPPOAd.onPause();
    }

    @Override
    protected boolean onHandleMessage(Message msg) {
        // The base class gets the first chance; only codes it leaves unhandled reach this switch.
        boolean handled = super.onHandleMessage(msg);
        if (!handled) {
            handled = true;

            int action = msg.what;
            Bundle param = msg.getData();
            String params = param.getString("param");

            // Stored before the switch, so a following showBanner reads this message's params.
            mOPPOAd.setParams(params);

            switch (action) {
                case 51: {// play video
                    LogUtils.D("play video: " + nativeIsV2());
                    // When nativeIsV2 is false, a play-video request shows an interstitial instead
                    // of the rewarded video.
                    if (nativeIsV2()) {
                        mOPPOAd.showRewarded();
                    } else {
                        mOPPOAd.showInter();
                    }
                }
                break;
                case 2: {// Send email to developer
                    sendMail(params);
                }
                break;

                case 135: {// show inter
                    mOPPOAd.showInter();
                }
                break;

                case 31: {// show inter
                    // Skip the chartboost home screen ad locations
                    if (!TextUtils.isEmpty(params)
                            && ("2".equals(params) || "1".equals(params))) {
                        LogUtils.D("skip chartboost home screen ad location");
                        // This break leaves the switch, so the skipped message is still reported
                        // as handled.
                        break;
                    }

                    mOPPOAd.showInter();
                }
                break;

                case 35: {
                    // Tears down the executor's ads only; the helper itself keeps running.
                    mOPPOAd.onDestroy();
                }
                break;

                case 12: {// show banner
                    mOPPOAd.showBanner();
                }
                break;

                case 13: {// hide banner
                    mOPPOAd.hideBanner();
                }
                break;
                default:
                    // Tells the caller that neither this class nor the base class took the code.
                    handled = false;
                    break;
            }
        }

        return handled;
    }

    @Override
    public void showChartboost(ChartboostLevel level) {
        // A null level is ignored; the three named levels all show an interstitial.
        if (level != null) {
            switch (level) {
                case LEVEL_PICTURE: {//In-game-ads
                    mOPPOAd.showInter();
                }
                break;
                case LEVEL_LOADING_IN_GAME: {//inter
                    mOPPOAd.showInter();
                }
                break;
                case LEVEL_LOADING_OUT_GAME: {//inter
                    mOPPOAd.showInter();
                }
                break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void requestIap(String actionParam) {

    }

    @Override
    protected String onHandleRetStringMessage(int actionType, String defaultVaule) {
        // null marks a code not answered here, which sends it on to the base class.
        String retValue = null;
        switch (actionType) {
            case 36:
            case 57: {//Check if the banner is shown, return YES(Y) or No(N)
                retValue = mOPPOAd.bannerIsShown();
                break;
            }
            case 118: {
                retValue = mOPPOAd.interstitialIsLoaded();
                break;
            }
            case 105: {
                retValue = DeviceUtils.getDeviceIdV2();
                break;
            }
            case 102: {//Get the banner width and height
                retValue = mOPPOAd.getBannerWH();
                break;
            }
            case 52://Whether the rewarded video is ready: ready (1), not ready (0)
            {
                // Offline always reports "0", even when an ad is already loaded.
                if (DeviceUtils.isNetworkConnected()) {
                    retValue = mOPPOAd.rewardedIsLoaded();
                } else {
                    retValue = "0";
                }
                break;
            }
            case 136: {
                retValue = "Y";
                break;
            }
            default:
                break;
        }

        if (retValue == null) {
            retValue = super.onHandleRetStringMessage(actionType, defaultVaule);
        }
        return retValue;
    }

    /**
     * Parses "email|title|desc|type", where an empty first field means no recipient; for example
     * "|Hi|body" gives no recipient, title Hi, desc body and no type.
     */
    public static void sendMail(String param) {
        String email = null;
        String title = null;
        String desc = null;
        String type = null;

        String[] params = param.split("\\|");
        if (!"".equals(params[0])) {
            email = params[0];
        }
        final int length = params.length;
        if (length >= 2) {
            title = params[1];
        }
        if (length >= 3) {
            desc = params[2];
        }
        if (length >= 4) {
            type = params[3];
        }

        // With an attachment, the store link in the text is replaced by a search hint
        if (type != null) {
            // With a type given, a desc containing GOOGLE_PLAY_URL keeps the text before it and
            // gains the store search hint with the app name; a desc without it, or none at all, is
            // replaced by the hint alone.
            if (desc != null && desc.contains(GOOGLE_PLAY_URL)) {
                desc = desc.substring(0, desc.indexOf(GOOGLE_PLAY_URL));
                desc += "请打开“软件商店”搜索 “" + AppInfoUtils.getAppName() + "”。";
            } else {
                desc = "请打开“软件商店”搜索 “" + AppInfoUtils.getAppName() + "”。";
            }
        }
        // The recipient array is null when no email was given.
        sendMail(email == null ? null : new String[]{email}, title, desc, type);

    }

    @Override
    protected String getPlatformMoreGameUrl() {
        return null;
    }

    @Override
    public void extractObbFile() {

    }

    @Override
    public void registerNotification() {

    }

    @Override
    public String getStoreName() {
        // The store name and the platform name both return "OPPO".
        return "OPPO";
    }

    @Override
    public String getPlatformName() {
        return "OPPO";
    }


}
