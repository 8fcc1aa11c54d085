package wj.utils;

import android.app.Activity;
import android.widget.AbsoluteLayout;

/**
 * What the host activity offers to WJUtils.
 */
public interface WJUtilsInterface {

    /**
     * Every static helper of WJUtils that needs a context, window or dialog reaches it through
     * this.
     */
    Activity getActivity();

    /**
     * Unity hosts receive the interstitial and promo events; other hosts do not.
     */
    boolean isUnity();

    /**
     * Told when the more-games dialog opens.
     */
    void moregameDialogOpened();

    /**
     * The layout over the game view that floating views, such as the more-games button, are placed
     * in.
     */
    AbsoluteLayout getAbsLayout();
}
