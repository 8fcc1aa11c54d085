/*
 * Groups the ad parameters into two mutable holders, the channel rules and the SDK switch, with
 * plain accessors and no checks on the values.
 */
package com.fenvabex.fm.ads.mg;

/**
 * Ad parameters: the channel's rules (times in seconds, countdowns in hours) and whether the SDK
 * ads are open.
 */
public class AdParamInfo {

    /**
     * Null until setChannelManageInfo runs; AdManager.getChannelManageInfo returns this reference
     * as it is.
     */
    private ChannelManageInfo channelManageInfo;
    /**
     * Null until setSdkManageInfo runs. BaseExecutor.isDisabled reads it through AdManager and
     * calls isIfAdOpen on it, so it must be set before an executor's onCreate.
     */
    private SDKManageInfo sdkManageInfo;

    public ChannelManageInfo getChannelManageInfo() {
        return channelManageInfo;
    }

    public void setChannelManageInfo(ChannelManageInfo channelManageInfo) {
        this.channelManageInfo = channelManageInfo;
    }

    public SDKManageInfo getSdkManageInfo() {
        return sdkManageInfo;
    }

    public void setSdkManageInfo(SDKManageInfo sdkManageInfo) {
        this.sdkManageInfo = sdkManageInfo;
    }

    public static class ChannelManageInfo {
        /**
         * Both flags are false until their setters run.
         */
        private boolean banIfClickRefresh;
        private boolean banIfDisCloseButt;
        /**
         * All interval and countdown fields are 0 until set, and no range is enforced, so negative
         * values pass through unchanged.
         */
        private int banRefreshInterval;
        private int interNatiInterval;
        private int interDelayCloseCountdown;
        private int interInterDisInterval;
        private int interCloseCountdown;
        private int getFreeInterCloseCountdown;
        private int getFreeEffectCountdown;

        public void setBanIfClickRefresh(boolean banIfClickRefresh) {
            this.banIfClickRefresh = banIfClickRefresh;
        }

        public void setBanIfDisCloseButt(boolean banIfDisCloseButt) {
            this.banIfDisCloseButt = banIfDisCloseButt;
        }

        public int getBanRefreshInterval() {
            return banRefreshInterval;
        }

        public void setBanRefreshInterval(int banRefreshInterval) {
            this.banRefreshInterval = banRefreshInterval;
        }

        public int getInterNatiInterval() {
            return interNatiInterval;
        }

        public void setInterNatiInterval(int interNatiInterval) {
            this.interNatiInterval = interNatiInterval;
        }

        public void setInterDelayCloseCountdown(int interDelayCloseCountdown) {
            this.interDelayCloseCountdown = interDelayCloseCountdown;
        }

        public int getInterInterDisInterval() {
            return interInterDisInterval;
        }

        public void setInterInterDisInterval(int interInterDisInterval) {
            this.interInterDisInterval = interInterDisInterval;
        }

        public void setInterCloseCountdown(int interCloseCountdown) {
            this.interCloseCountdown = interCloseCountdown;
        }

        public void setGetFreeInterCloseCountdown(int getFreeInterCloseCountdown) {
            this.getFreeInterCloseCountdown = getFreeInterCloseCountdown;
        }

        public int getGetFreeEffectCountdown() {
            return getFreeEffectCountdown;
        }

        public void setGetFreeEffectCountdown(int getFreeEffectCountdown) {
            this.getFreeEffectCountdown = getFreeEffectCountdown;
        }
    }

    public static class SDKManageInfo {
        /**
         * False by default, and BaseExecutor treats false as ads closed, so its onCreate then
         * creates no rewarded, interstitial or banner ads. Example: a new SDKManageInfo with no
         * setIfAdOpen(true) call leaves isDisabled true.
         */
        private boolean ifAdOpen;

        public boolean isIfAdOpen() {
            return ifAdOpen;
        }

        public void setIfAdOpen(boolean ifAdOpen) {
            this.ifAdOpen = ifAdOpen;
        }
    }
}
