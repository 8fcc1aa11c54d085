/*
 * Hosts the game in an activity whose whole content is one absolute layout. onCreate asks for
 * whichever of the application's collected permissions are still missing. It then gets the WJUtils
 * instance from the subclass, starts it with this activity as its interface, and lets the subclass
 * run initIap and initAD on it. Every later life-cycle call goes on to that instance after the
 * framework's own handling.
 */
package com.fenvabex;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;
import java.util.List;

import wj.utils.BaseApplication;
import wj.utils.WJUtils;
import wj.utils.WJUtilsInterface;

/**
 * Host activity of the game: asks for the permissions the application collected, creates and
 * starts its WJUtils, and forwards its life cycle to it.
 */
public abstract class BaseActivity<T extends WJUtils> extends Activity implements WJUtilsInterface {

    /**
     * Request code of the permission request; one request covers all missing permissions.
     */
    private static final int PERMISSIONS_REQUEST = 1;

    protected T mWJUtils;
    private AbsoluteLayout absLayout;

    protected abstract T getWJUtilsInstance();

    protected abstract void initIap(T mWJUtils);

    protected abstract void initAD(T mWJUtils);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set as content before anything else, so getAbsLayout already returns it
        // while WJUtils starts.
        absLayout = new AbsoluteLayout(this);
        setContentView(absLayout);
        // The request does not wait for the user's answer; WJUtils starts right after, whether or
        // not the permissions end up granted.
        requestBasicPermissions();

        mWJUtils = getWJUtilsInstance();
        mWJUtils.start(this);
        initIap(mWJUtils);
        initAD(mWJUtils);
    }

    private void requestBasicPermissions() {
        // Below Android 6.0 permissions are granted at install, and checkSelfPermission does not
        // exist there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : ((BaseApplication) getApplication()).getBasicPermissions()) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, no dialog appears.
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), PERMISSIONS_REQUEST);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mWJUtils.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWJUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWJUtils.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mWJUtils.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWJUtils.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isUnity() {
        return false;
    }

    /**
     * The game keeps running under the dialog, so there is nothing to do.
     */
    @Override
    public void moregameDialogOpened() {
    }

    @Override
    public AbsoluteLayout getAbsLayout() {
        return absLayout;
    }
}
