/*
 * Answers the native side's more-game button query with "Y" or "N" from
 * WJUtils.isMoreGameAvailable.
 */
package com.fenvabex.ads.oppo.v2;

import com.fenvabex.jni.JNICNChannelHandler;

import wj.utils.WJUtils;

public class OPPOJNIChannelHandler extends JNICNChannelHandler {

    @Override
    public String enableMoreGameButton() {
        return WJUtils.isMoreGameAvailable() ? "Y" : "N";
    }

}
