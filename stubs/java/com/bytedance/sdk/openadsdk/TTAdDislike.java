// Stand-in for the ad SDK: the dislike callback type (the stand-in offers no dislike choice).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
