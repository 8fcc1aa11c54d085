// Stand-in for the ad SDK: an interstitial placeholder shown as a plain dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;

public class TTInteractionAd extends StandInAd {

    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInteractionAd(Activity activity) {
        // This stub shows a plain orange placeholder dialog, not the creative that the real SDK
        // downloads and displays.
        showDialog(activity, Color.rgb(200, 90, 0));
    }

    @Override
    void onShown() {
        listener.onAdShow();
    }

    @Override
    void onClicked() {
        listener.onAdClicked();
    }

    @Override
    void onClosed() {
        listener.onAdDismiss();
    }
}
