/*
 * Activity entry point that supplies a WJUtilsOPPO helper to BaseActivity and leaves the purchase
 * and ad setup hooks empty.
 */
package com.fenvabex;

import com.fenvabex.ads.oppo.v2.WJUtilsOPPO;

public class AppActivity extends BaseActivity<WJUtilsOPPO> {

    @Override
    protected WJUtilsOPPO getWJUtilsInstance() {
        return new WJUtilsOPPO();
    }

    @Override
    protected void initIap(WJUtilsOPPO mWJUtils) {

    }

    @Override
    protected void initAD(WJUtilsOPPO mWJUtils) {

    }
}
