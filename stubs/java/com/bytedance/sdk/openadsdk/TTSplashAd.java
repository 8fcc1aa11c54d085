// Stand-in for the ad SDK: a splash placeholder that ends with onAdTimeOver after SHOW_TIME, or
// with onAdSkip when tapped.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TTSplashAd {

    static final long SHOW_TIME = 3000;

    private final View splashView;
    private AdInteractionListener listener;
    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            listener.onAdTimeOver();
        }
    };

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        splashView = StandInAd.placeholder(context, Color.rgb(0, 60, 140));
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.removeCallbacks(timeOver);
                listener.onAdSkip();
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    /**
     * The ad counts as shown from here on; its time starts now.
     */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        listener.onAdShow(splashView, 0);
        splashView.postDelayed(timeOver, SHOW_TIME);
    }
}
