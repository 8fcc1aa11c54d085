package com.fenvabex.fm.utils;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdUtils {

    /**
     * The frame that holds the activity's content view; ads placed in it lie over the game.
     */
    public static FrameLayout getActivityRootViewGroup(Activity activity) {
        // The cast relies on the frame behind android.R.id.content being a FrameLayout.
        return (FrameLayout) activity.findViewById(android.R.id.content);
    }
}
