package wj.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.yolanda.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the static helpers the application context and collects the permissions the host activity
 * asks for. Work meant for the app's own process goes in onCreateOnlyInMainProcess.
 */
public class BaseApplication extends Application {

    private static Context appContext;

    private final List<String> basicPermissions = new ArrayList<>();

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so helpers called during initialization can use getAppContext. It is null
        // until onCreate runs.
        appContext = this;
        NoHttp.initialize(this);
        // onCreate runs in every process of the app. Only the process named after the package
        // collects permissions.
        if (isMainProcess()) {
            onCreateOnlyInMainProcess();
        }
    }

    public void onCreateOnlyInMainProcess() {
        // Downloads (more games) are stored on external storage.
        addBasicPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void addBasicPermission(String... permissions) {
        for (String permission : permissions) {
            // Duplicates are skipped; the order of first addition is kept.
            if (!basicPermissions.contains(permission)) {
                basicPermissions.add(permission);
            }
        }
    }

    public List<String> getBasicPermissions() {
        return basicPermissions;
    }

    private boolean isMainProcess() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return getPackageName().equals(info.processName);
            }
        }
        // A process missing from the running list counts as the main one.
        return true;
    }
}
