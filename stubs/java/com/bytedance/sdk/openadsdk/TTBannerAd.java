// Stand-in for the ad SDK: a banner placeholder; a tap on it is a click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TTBannerAd {

    private final View bannerView;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    TTBannerAd(Context context) {
        bannerView = StandInAd.placeholder(context, Color.rgb(0, 120, 60));
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, 0);
                }
            }
        });
    }

    public View getBannerView() {
        return bannerView;
    }

    /**
     * The placeholder has one creative, so nothing slides.
     */
    public void setSlideIntervalTime(int intervalTime) {
    }

    /**
     * onAdShow is never called here; the real banner reports each showing.
     */
    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The placeholder has no dislike icon, so the callback is never called.
     */
    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
    }
}
