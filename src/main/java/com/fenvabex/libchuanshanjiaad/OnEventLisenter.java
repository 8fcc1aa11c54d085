/*
 * Callbacks for an ad's show, click, close and reward.
 */
package com.fenvabex.libchuanshanjiaad;

public interface OnEventLisenter {

    void onShow();

    void onClick();

    void onClose();

    /**
     * 激励视频已激励
     */
    void onRewarded();
}
