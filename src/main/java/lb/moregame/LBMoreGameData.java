/*
 * Holds one parsed set of more-game entries: apps, banners, shortcuts and notifications, with the
 * logic built on them. Each entry loads its own icon: AppInfo builds an image request when its
 * icon URL is set, queues it through the data center, and passes the result to every waiting
 * callback. The container uses install checks to push installed apps to the end of the sort order
 * and to rotate notification dialogs past installed apps, keeping the rotation position in shared
 * preferences. It also creates or removes launcher shortcuts from per-app state kept there. The
 * notification dialog sits in a static field, so a new one replaces any open one.
 */
package lb.moregame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;
import com.yolanda.nohttp.cache.CacheMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wj.utils.R;
import wj.utils.WJLog;
import wj.utils.WJUtils;

public class LBMoreGameData {
    private List<AppInfo> appInfoList = new ArrayList<AppInfo>();
    private List<BannerInfo> bannerInfoList = new ArrayList<BannerInfo>();
    private List<ShortcutInfo> shortcutInfoList = new ArrayList<ShortcutInfo>();
    private List<NotificationInfo> notificationInfoList = new ArrayList<NotificationInfo>();

    /**
     * Walks backward so that removing an entry does not shift the indexes still to be visited;
     * appId must not be null.
     */
    private void removeThisAppId(List<? extends AppInfo> list, String appId) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (appId.equals(list.get(i).getAppID())) {
                list.remove(i);
            }
        }
    }

    /**
     * Notifications are not AppInfo subclasses, so they need their own loop. Ids are compared as
     * stored, with any '-' suffix already cut by the setters.
     */
    public void removeAllThisAppId(String appId) {
        removeThisAppId(appInfoList, appId);
        removeThisAppId(bannerInfoList, appId);
        removeThisAppId(shortcutInfoList, appId);
        for (int i = notificationInfoList.size() - 1; i >= 0; i--) {
            if (appId.equals(notificationInfoList.get(i).getAppID())) {
                notificationInfoList.remove(i);
            }
        }
    }

    /**
     * Linear search where the first match wins; null if no entry has this id.
     */
    public AppInfo getAppInfoByAppId(String appId) {
        for (AppInfo appInfo : appInfoList) {
            if (appInfo.getAppID().equals(appId)) {
                return appInfo;
            }
        }
        return null;
    }

    /**
     * Returns the live list rather than a copy, so callers such as the button see later changes.
     */
    public List<AppInfo> getAppInfoList() {
        return appInfoList;
    }

    public List<BannerInfo> getBannerInfoList() {
        return bannerInfoList;
    }

    public List<ShortcutInfo> getShortcutInfoList() {
        return shortcutInfoList;
    }

    public List<NotificationInfo> getNotificationInfoList() {
        return notificationInfoList;
    }

    /**
     * Example: an installed app with cellIndex 3 becomes 10003 and sorts after an uninstalled app
     * with cellIndex 50.
     */
    public void sortAppInfoList() {
        int count = appInfoList.size();
        for (int i = 0; i < count; i++) {
            AppInfo appInfo = appInfoList.get(i);
            // Installed apps are moved to the end of the list
            if (LBMoreGameApkInstaller.isAppInstalled(appInfo.getPackageName())) {
                appInfo.setCellIndex(appInfo.getCellIndex() + 10000);
            }
        }
        // Sorts ascending through AppInfo.compareTo; Collections.sort is stable, so equal indexes
        // keep their list order.
        Collections.sort(appInfoList);
    }

    /**
     * Static so hideNotificationDialog can dismiss it without an instance;
     * showNotificationMsgDialog dismisses the old one before creating another.
     */
    private static Dialog notificationDialog = null;
    /**
     * Each choice logs an event through WJUtils, and only the positive button opens the url;
     * setCancelable(false) stops the back key from closing the dialog.
     */
    private void showNotificationMsgDialog(String title, String msg, final String url) {
        hideNotificationDialog();
        Context activity = WJUtils.getInstance().getActivity();
        notificationDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(activity.getResources().getString(R.string.moregame_dialog_playitnow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        WJUtils.umengEvent("moreGameClickNotif,Play");
                        WJUtils.openURL(url);
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.moregame_dialog_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        WJUtils.umengEvent("moreGameClickNotif,No");
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        WJUtils.umengEvent("moreGameClickNotif,Cancel");
                    }
                })
                .setCancelable(false)
                .create();
        notificationDialog.show();

        WJUtils.umengEvent("moreGameShowNotif");
    }
    /**
     * Example with three notifications and a stored notifNo of 1, where entry 1's app is installed
     * and entry 2's is not: the loop skips 1, picks 2 and saves 3, which the next call wraps to 0.
     * An entry whose app id is not in appInfoList counts as not installed. If every app is
     * installed, no dialog is shown and notifNo is not saved.
     */
    public boolean showNextNotificationMsg() {
        int notifNo = WJUtils.readSharedPreferencesInt("notifNo", 0);
        int count = getNotificationInfoList().size();
        if (count == 0) {
            return false;
        }

        boolean result = false;
        NotificationInfo notificationInfo = null;
        // At most count tries, so every entry is checked once even when all are skipped.
        for (int i = 0; i < count; i++) {
            if (notifNo >= count) {
                notifNo = 0;
            }
            notificationInfo = getNotificationInfoList().get(notifNo);
            result = true;
            AppInfo appInfo = getAppInfoByAppId(notificationInfo.getAppID());
            if (appInfo != null) {
                if (LBMoreGameApkInstaller.isAppInstalled(appInfo.getPackageName())) {
                    notifNo++;
                    result = false;
                }
            }
            if (result) {
                break;
            }
        }
        if (result) {
            notifNo++;
            WJUtils.writeSharedPreferencesInt("notifNo", notifNo);

            showNotificationMsgDialog(notificationInfo.getTitle(), notificationInfo.getContent(), notificationInfo.getAppUrl());
        } else {
            WJLog.LOGD("lbmoregame all notification apps is installed.");
        }
        return result;
    }

    public static void hideNotificationDialog() {
        if (notificationDialog != null) {
            notificationDialog.dismiss();
            notificationDialog = null;
        }
    }

    /**
     * Per-app state is stored in shared preferences under "shortCut_" plus the app id. State 1
     * with the app now installed broadcasts a removal and sets 2, after which nothing more happens
     * for that app. State 0 with the app not installed fetches the icon and creates the shortcut
     * once it arrives. Because state 1 is written only in that callback, a failed icon download
     * leaves state 0 for a later try.
     */
    public void createShortcutOnce() {
        for (ShortcutInfo shortcutInfo : shortcutInfoList) {
            boolean isInstalled = LBMoreGameApkInstaller.isAppInstalled(shortcutInfo.getPackageName());
            String appIDString = "shortCut_" + shortcutInfo.getAppID();
            // 0: not created, 1: created, 2: removed after install
            int nCreateShortcut = WJUtils.readSharedPreferencesInt(appIDString, 0);

            if (nCreateShortcut > 0) {
                if (isInstalled && nCreateShortcut == 1) {
                    WJLog.LOGD("lbmoregame remove shortcut:" + shortcutInfo.getAppName());
                    Intent shortUrlIntent = new Intent(Intent.ACTION_VIEW);
                    shortUrlIntent.setData(Uri.parse(shortcutInfo.getAppUrl()));
                    Intent uninstall = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
                    uninstall.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutInfo.getAppName());
                    uninstall.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortUrlIntent);
                    uninstall.putExtra("duplicate", false);
                    WJUtils.getInstance().getActivity().sendBroadcast(uninstall);
                    WJUtils.writeSharedPreferencesInt(appIDString, 2);
                }
            } else {
                if (!isInstalled) {
                    // The appInfo passed back is this same shortcutInfo, so the key rebuilt inside
                    // the callback matches appIDString.
                    shortcutInfo.getIconBitmap(new GetIconBitmapCallback() {
                        @Override
                        public void onCompleted(AppInfo appInfo, Bitmap iconBitmap, boolean isFromCache) {
                            WJLog.LOGD("lbmoregame create shortcut:" + appInfo.getAppName());
                            Intent shortUrlIntent = new Intent(Intent.ACTION_VIEW);
                            shortUrlIntent.setData(Uri.parse(appInfo.getAppUrl()));
                            Intent creat = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                            creat.putExtra(Intent.EXTRA_SHORTCUT_NAME, appInfo.getAppName());
                            creat.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
                            creat.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortUrlIntent);
                            creat.putExtra("duplicate", false);
                            WJUtils.getInstance().getActivity().sendBroadcast(creat);

                            String appIDString = "shortCut_" + appInfo.getAppID();
                            WJUtils.writeSharedPreferencesInt(appIDString, 1);
                        }
                        @Override
                        public void onFailed(AppInfo appInfo) {
                        }
                    });
                }
            }
        }
    }

    /**
     * onCompleted runs immediately when the icon is cached, otherwise when the request succeeds; a
     * callback queued for a pending request is called once and then dropped.
     */
    public static interface GetIconBitmapCallback {
        public void onCompleted(final AppInfo appInfo, final Bitmap iconBitmap, final boolean isFromCache);
        public void onFailed(final AppInfo appInfo);

    }
    public static class AppInfo implements Comparable<AppInfo> {
        private String appID;
        private String appIDChannel;
        private String packageName;
        private String activityName;
        private boolean urlIsApk;
        private String appUrl;
        private String appName;
        private String appDescription;
        private int cellIndex;
        String iconUrl;
        private int iconVersion;

        /**
         * Null until the first successful response; after that, getIconBitmap answers immediately
         * from it.
         */
        Bitmap iconBitmap;
        private Request<Bitmap> request;
        /**
         * Callbacks waiting on the pending request, cleared after success or failure so none is
         * called twice.
         */
        List<GetIconBitmapCallback> callbackList = new ArrayList<GetIconBitmapCallback>();
        private OnResponseListener<Bitmap> responseListener = new OnResponseListener<Bitmap>() {
            @Override
            public void onStart(int what) {
            }
            @Override
            public void onSucceed(int what, Response<Bitmap> response) {
                iconBitmap = response.get();
                boolean isFromCache = response.isFromCache();
                for (GetIconBitmapCallback getIconBitmapCallback : callbackList) {
                    getIconBitmapCallback.onCompleted(AppInfo.this, iconBitmap, isFromCache);
                }
                callbackList.clear();
            }
            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                WJLog.LOGD("lbmoregame get " + iconUrl + ", error:" + exception.getMessage());
                for (GetIconBitmapCallback getIconBitmapCallback : callbackList) {
                    getIconBitmapCallback.onFailed(AppInfo.this);
                }
                callbackList.clear();
            }
            @Override
            public void onFinish(int what) {
            }
        };

        // The channel is cut at the last ':', the app id at the last '-'
        public void setAppID(String appID) {
            // Both cuts are taken from the original string. For example, "ch:game-3" gives channel
            // "ch" and app id "ch:game", while "game-3" keeps the channel "game-3" and gives app
            // id "game". A separator at index 0 is ignored because the index must be greater than
            // 0.
            this.appID = appID;
            this.appIDChannel = appID;
            if (appID != null && appID.length() > 0) {
                int sindex = appID.lastIndexOf(':');
                if (sindex > 0) {
                    this.appIDChannel = appID.substring(0, sindex);
                }
                sindex = appID.lastIndexOf('-');
                if (sindex > 0) {
                    this.appID = appID.substring(0, sindex);
                }
            }
        }
        public String getAppID() {
            return appID;
        }
        public String getAppIDChannel() {
            return appIDChannel;
        }
        public void setLaunchUrl(String launchUrl) {
            // Expects "package|activity"; with fewer than two parts, both fields stay unchanged,
            // and parts after the second are ignored.
            String[] launchUrls = launchUrl.split("\\|");
            if (launchUrls.length >= 2) {
                setPackageName(launchUrls[0]);
                setActivityName(launchUrls[1]);
            }
        }
        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
        public String getPackageName() {
            return packageName;
        }
        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }
        public String getActivityName() {
            return activityName;
        }
        public boolean isAppInstalled(Context context) {
            // A missing package name counts as not installed without asking the installer.
            if (packageName == null || packageName.length() == 0) {
                return false;
            }
            return LBMoreGameApkInstaller.isAppInstalled(packageName);
        }
        /**
         * If the component cannot be started, for example because the names are null or the app is
         * missing, the exception falls back to opening appUrl in WJUtils.
         */
        public void runApp(Context context) {
            try {
                ComponentName componetName = new ComponentName(packageName, activityName);
                Intent intent = new Intent();
                intent.setComponent(componetName);
                context.startActivity(intent);
            } catch (Exception e) {
                openAppUrl();
            }
        }

        public void setUrlIsApk(boolean urlIsApk) {
            this.urlIsApk = urlIsApk;
        }
        public boolean isUrlIsApk() {
            return urlIsApk;
        }
        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }
        public String getAppUrl() {
            return appUrl;
        }
        public void openAppUrl() {
            WJUtils.openURL(getAppUrl());
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }
        public String getAppName() {
            return appName;
        }
        public void setAppDescription(String appDescription) {
            this.appDescription = appDescription;
        }
        public String getAppDescription() {
            return appDescription;
        }
        public void setCellIndex(int cellIndex) {
            this.cellIndex = cellIndex;
        }
        public int getCellIndex() {
            return cellIndex;
        }
        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            // The request is built once per URL, so setIconUrl must run before getIconBitmap
            // queues it. IF_NONE_CACHE_REQUEST reads the cached image when one exists and goes to
            // the network otherwise.
            request = NoHttp.createImageRequest(this.iconUrl);
            request.setCacheMode(CacheMode.IF_NONE_CACHE_REQUEST);
        }
        public String getIconUrl() {
            return iconUrl;
        }
        public void setIconVersion(int iconVersion) {
            this.iconVersion = iconVersion;
        }
        public int getIconVersion() {
            return iconVersion;
        }
        /**
         * A null callback only starts a load, which the button uses to prefetch. While no bitmap
         * is cached, each call queues the same request again, and all callers wait in
         * callbackList.
         */
        public void getIconBitmap(GetIconBitmapCallback getIconBitmapCallback) {
            if (iconBitmap != null) {
                if (getIconBitmapCallback != null) {
                    getIconBitmapCallback.onCompleted(this, iconBitmap, true);
                }
                return;
            }

            if (getIconBitmapCallback != null) {
                callbackList.add(getIconBitmapCallback);
            }
            LBMoreGameDataCenter.getInstance().addRequestQueue(0, request, responseListener);
        }
        public Bitmap getIconBitmapCache() {
            return iconBitmap;
        }
        @Override
        public int compareTo(AppInfo rhs) {
            // Ascending by cellIndex; this is the order that sortAppInfoList relies on.
            return Integer.valueOf(getCellIndex()).compareTo(rhs.getCellIndex());
        }
    }
    public static class NotificationInfo {
        private String appID;
        private String appUrl;
        private String title;
        private String content;

        /**
         * Unlike AppInfo, only the '-' suffix is cut and no channel is kept; both cut at the last
         * '-', so the ids match AppInfo.getAppID for the lookup in showNextNotificationMsg.
         */
        public void setAppID(String appID) {
            if (appID != null && appID.length() > 0) {
                int sindex = appID.lastIndexOf('-');
                if (sindex > 0) {
                    appID = appID.substring(0, sindex);
                }
            }
            this.appID = appID;
        }
        public String getAppID() {
            return appID;
        }
        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }
        public String getAppUrl() {
            return appUrl;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public String getTitle() {
            return title;
        }
        public void setContent(String content) {
            this.content = content;
        }
        public String getContent() {
            return content;
        }
    }
    /**
     * Banner and shortcut entries reuse every AppInfo field and the icon loading, so
     * removeThisAppId and createShortcutOnce can treat them as AppInfo.
     */
    public static class BannerInfo extends AppInfo {
    }
    public static class ShortcutInfo extends AppInfo {
    }
}
