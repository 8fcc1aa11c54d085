/*
 * Keeps a snapshot of installed package names for install checks, and hands downloaded APKs to the
 * system installer.
 */
package lb.moregame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import wj.utils.WJLog;

/**
 * Knows which apps are installed (as of the last refresh) and installs downloaded APKs.
 */
public class LBMoreGameApkInstaller {

    /**
     * Empty until refreshPackageList runs, so isAppInstalled answers false for every package
     * before that.
     */
    private static final Set<String> installedPackages = new HashSet<>();

    public static void refreshPackageList(Context context) {
        // Cleared first so that packages removed since the last refresh drop out.
        installedPackages.clear();
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            installedPackages.add(packageInfo.packageName);
        }
    }

    public static boolean isAppInstalled(String packageName) {
        return installedPackages.contains(packageName);
    }

    /**
     * Starts the system installer on the APK.
     */
    public static void installApk(Context context, String apkPath, String packageName) {
        WJLog.LOGD("lbmoregame install " + packageName + " from " + apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // Needed because the context may not be an activity, and starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
