/*
 * Keeps one shared AdManager with the current ad parameters. init must run before getInstance
 * returns anything but null, and setParam must run before either info getter, because both read
 * the stored AdParamInfo.
 */
package com.fenvabex.fm.ads.mg;

/**
 * Holds the ad parameters that the executors read.
 */
public class AdManager {

    private static AdManager instance;

    private AdParamInfo paramInfo;

    public static void init() {
        instance = new AdManager();
    }

    public static AdManager getInstance() {
        return instance;
    }

    public void setParam(AdParamInfo paramInfo) {
        this.paramInfo = paramInfo;
    }

    public AdParamInfo.ChannelManageInfo getChannelManageInfo() {
        return paramInfo.getChannelManageInfo();
    }

    public AdParamInfo.SDKManageInfo getSdkManageInfo() {
        return paramInfo.getSdkManageInfo();
    }
}
