// Stand-in for the ad SDK: a rewarded video placeholder shown as a plain dialog; closing it
// completes the video and verifies the reward before the close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;

public class TTRewardVideoAd extends StandInAd {

    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        showDialog(activity, Color.rgb(170, 20, 40));
    }

    @Override
    void onShown() {
        listener.onAdShow();
    }

    @Override
    void onClicked() {
        listener.onAdVideoBarClick();
    }

    @Override
    void onClosed() {
        listener.onVideoComplete();
        // Verified even on an instant close, unlike the real SDK.
        listener.onRewardVerify(true);
        listener.onAdClose();
    }
}
