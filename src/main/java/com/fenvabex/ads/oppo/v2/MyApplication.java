/*
 * Main-process startup: after the base setup, it registers both location permissions as basic
 * permissions, then initializes AdManager and the LBTT ads library.
 */
package com.fenvabex.ads.oppo.v2;

import android.Manifest;

import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.libchuanshanjiaad.LBTTAds;

import wj.utils.BaseApplication;

public class MyApplication extends BaseApplication {

    @Override
    public void onCreateOnlyInMainProcess() {
        super.onCreateOnlyInMainProcess();
        addBasicPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);

        AdManager.init();

        LBTTAds.init(this, true);
    }

}
