/*
 * Android bound service that downloads game APKs, tracks each one's state and progress, and hands
 * the file to the installer when a download finishes. Callers bind, call init on the binder with a
 * Context, then call getApkStatus to register an app before they call startDownloadApk, installApk
 * or cancelDownloadApk, which otherwise do nothing for that app. A NoHttp download queue reports
 * back to one shared listener, which finds the DownloadInfo by its numeric id and updates its
 * status and percent. The same listener also maintains a single notification naming the apps in
 * progress. The Context stored by init is used for notifications, toasts and installs, so init
 * must come before any download starts.
 */
package lb.moregame;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wj.utils.R;
import wj.utils.WJLog;
import wj.utils.WJUtils;

public class LBMoreGameApkDownloadService extends Service {

    /**
     * Init is the status before the first on-disk check, and initDownloadInfo always replaces it;
     * Downloading is set only by startDownloadApk, and the others come from the disk check or from
     * the listener callbacks.
     */
    public enum ApkStatus {
        Init, None, DownloadCompleted, DownloadContinue, Downloading
    }

    private static final int DOWNLOAD_QUEUE_SIZE = 5;
    /**
     * One id is shared by all downloads, so there is a single notification that is rebuilt in
     * place rather than one per app.
     */
    private static final int NOTIFI_ID = 3105;

    private DownloadBinder binder = new DownloadBinder();
    /**
     * Keyed by appId; entries are never removed, so an app keeps its id and request for the life
     * of the service.
     */
    private Map<String, DownloadInfo> downloadInfoMap = new HashMap<String, DownloadInfo>();
    /**
     * Holds the names of apps whose connection has opened and that have not yet finished, been
     * cancelled or failed; it drives the notification text and haveDownloadingTask, and it may
     * hold duplicates.
     */
    private List<String> notificationAppNameList = new ArrayList<String>();
    private Context context;
    private String apkPath;
    private DownloadQueue downloadQueue;
    private Notification notification;

    public static class DownloadInfo {
        public ApkStatus apkStatus = ApkStatus.Init;
        /**
         * The id passed to the queue and returned in every listener callback; it is the only link
         * from a callback back to this entry.
         */
        public int index;
        public DownloadRequest downloadRequest;
        public int percent;
        public String appName;
        public String packageName;
        /**
         * Set by onStart and cleared by startDownloadApk; until it is set, getDownloadPercent
         * reports 0.
         */
        public boolean isConnectOpened;
    }

    public class DownloadBinder extends Binder {

        private DownloadListener downloadListener = new DownloadListener() {

            @Override
            public void onStart(int id, boolean isResume, long rangeSize, Headers headers, long allCount) {
                // Callbacks carry only the numeric id, so the lookup scans all entries; callbacks
                // for unknown ids are ignored.
                DownloadInfo downloadInfo = findDownloadInfo(id);
                if (downloadInfo != null) {
                    downloadInfo.isConnectOpened = true;
                    showDownloadNotification(downloadInfo.appName);
                }
            }

            @Override
            public void onProgress(int id, int progress, long fileCount) {
                DownloadInfo downloadInfo = findDownloadInfo(id);
                if (downloadInfo != null) {
                    downloadInfo.percent = progress;
                }
            }

            @Override
            public void onFinish(int id, String filePath) {
                DownloadInfo downloadInfo = findDownloadInfo(id);
                if (downloadInfo != null) {
                    downloadInfo.percent = 100;
                    downloadInfo.apkStatus = ApkStatus.DownloadCompleted;
                    hideDownloadNotification(downloadInfo.appName);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("appName", downloadInfo.appName);
                    params.put("device", WJUtils.getDeviceModel());
                    params.put("action", "autoInstallApk");
                    MobclickAgent.onEvent(context, "moregame", params);

                    // Installs from the path the library reports instead of rebuilding it from the
                    // request.
                    LBMoreGameApkInstaller.installApk(context, filePath, downloadInfo.packageName);
                }
            }

            @Override
            public void onCancel(int id) {
                DownloadInfo downloadInfo = findDownloadInfo(id);
                if (downloadInfo != null) {
                    hideDownloadNotification(downloadInfo.appName); // 删除下载通知

                    // 删除断点记录文件
                    File mRecord = new File(downloadInfo.downloadRequest.getFileDir(), downloadInfo.downloadRequest.getFileName() + ".nohttp");
                    if (mRecord.exists())
                        mRecord.delete();

                    // With the status reset to None, startDownloadApk will accept this app again.
                    downloadInfo.percent = 0;
                    downloadInfo.apkStatus = ApkStatus.None;
                }
            }

            @Override
            public void onDownloadError(int id, Exception e) {
                DownloadInfo downloadInfo = findDownloadInfo(id);
                if (downloadInfo != null) {
                    hideDownloadNotification(downloadInfo.appName);// 删除下载通知
                    // Example: a failure at 40% gives DownloadContinue, while a failure before any
                    // progress gives None; startDownloadApk accepts either status.
                    downloadInfo.apkStatus = downloadInfo.percent > 0 ? ApkStatus.DownloadContinue : ApkStatus.None;

                    Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };

        private DownloadInfo findDownloadInfo(int index) {
            for (DownloadInfo downloadInfo : downloadInfoMap.values()) {
                if (downloadInfo.index == index)
                    return downloadInfo;
            }

            return null;
        }

        private DownloadInfo findDownloadInfo(String appId) {
            return downloadInfoMap.get(appId);
        }

        public void init(Context context) {
            // Stored on the outer service, where the notification, toast and install code read it.
            LBMoreGameApkDownloadService.this.context = context;
        }

        private DownloadInfo initDownloadInfo(String appId, String url, String packageName, String appIDChannel) {
            DownloadInfo info = downloadInfoMap.get(appId);
            if (info == null) {
                info = new DownloadInfo();
                // The index is taken before the put, so the first app gets -1, the second 0, and
                // so on; ids stay distinct because the map only grows.
                info.index = downloadInfoMap.size() - 1;
                info.packageName = packageName;
                downloadInfoMap.put(appId, info);
                // The file name is the last path segment of appIDChannel plus .apk, e.g. "x/y"
                // gives "y.apk"; String.valueOf turns null into the text "null".
                info.downloadRequest = NoHttp.createDownloadRequest(url, apkPath, new File(String.valueOf(appIDChannel)).getName() + ".apk", true, false);
            }

            // Re-checks the disk only when the entry is not Downloading or None, so a running
            // download keeps its status and a None entry stays None until it is started.
            if (info.apkStatus == ApkStatus.Init || info.apkStatus == ApkStatus.DownloadCompleted || info.apkStatus == ApkStatus.DownloadContinue) {
                switch (info.downloadRequest.checkBeforeStatus()) {
                    case 1:
                        info.apkStatus = ApkStatus.DownloadContinue;
                        break;
                    case 2:
                        info.apkStatus = ApkStatus.DownloadCompleted;
                        break;
                    default:
                        info.apkStatus = ApkStatus.None;
                        break;
                }
            }

            return info;
        }

        public void cancelAllDownload() {
            // Does nothing before onCreate has created the queue; each request is also cancelled
            // individually, not just the queue.
            if (downloadQueue != null) {
                downloadQueue.cancelAll();
                for (DownloadInfo info : downloadInfoMap.values()) {
                    info.downloadRequest.cancel(true);
                }
            }
        }

        public void cancelDownloadApk(String appId) {
            DownloadInfo downloadInfo = findDownloadInfo(appId);
            if (downloadInfo != null) {
                downloadInfo.percent = 0;
                downloadInfo.apkStatus = ApkStatus.None;
                // Percent and status are set before the cancel; the onCancel callback, when
                // delivered, also clears the notification entry and the record file.
                downloadInfo.downloadRequest.cancel(true);
            }
        }

        public ApkStatus getApkStatus(String appId, String url, String packageName, String appIDChannel) {
            // Creates the entry on the first call for an appId, which is what lets the other
            // binder methods find it.
            DownloadInfo downloadInfo = initDownloadInfo(appId, url, packageName, appIDChannel);
            return downloadInfo.apkStatus;
        }

        public int getDownloadPercent(String appId) {
            DownloadInfo downloadInfo = findDownloadInfo(appId);
            // Reports 0 until onStart fires for the current attempt, so the percent left over from
            // an earlier attempt is not shown.
            return (downloadInfo != null && downloadInfo.isConnectOpened) ? downloadInfo.percent : 0;
        }

        public void installApk(String appId) {
            DownloadInfo downloadInfo = findDownloadInfo(appId);
            if (downloadInfo == null)
                return;

            // Rebuilds the path from the same directory and name the request was created with.
            String apkFile = downloadInfo.downloadRequest.getFileDir() + "/" + downloadInfo.downloadRequest.getFileName();
            LBMoreGameApkInstaller.installApk(context, apkFile, downloadInfo.packageName);
        }

        public void startDownloadApk(String appId, String appName) {
            DownloadInfo downloadInfo = findDownloadInfo(appId);
            if (downloadInfo == null)
                return;

            // Only DownloadContinue or None can start, so repeated starts while Downloading, or on
            // a completed entry, queue nothing.
            if (downloadInfo.apkStatus == ApkStatus.DownloadContinue || downloadInfo.apkStatus == ApkStatus.None) {
                downloadInfo.appName = appName;
                downloadInfo.isConnectOpened = false;
                downloadInfo.apkStatus = ApkStatus.Downloading;
                // Uses the queue created in onCreate; every app shares the binder's one listener.
                downloadQueue.add(downloadInfo.index, downloadInfo.downloadRequest, downloadListener);
            }
        }

        public boolean haveDownloadingTask() {
            // True while the notification lists at least one app whose connection opened and has
            // not ended.
            return notificationAppNameList.size() > 0;
        }
    }

    private void hideDownloadNotification(String appName) {
        // Removes only the first matching name, so two apps with the same name each need their own
        // ending callback.
        int index = notificationAppNameList.indexOf(appName);
        if (index == -1)
            return;

        notificationAppNameList.remove(index);
        refreshDownloadNotification();
    }

    private void init() {
        WJLog.LOGD("lbmoregame service init.");
        downloadQueue = NoHttp.newDownloadQueue(DOWNLOAD_QUEUE_SIZE);
        apkPath = WJUtils.getSDCardPath("apk");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        WJLog.LOGD("lbmoregame service oncreate.");
        super.onCreate();

        // 删除下载通知
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFI_ID);

        init();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        WJLog.LOGD("lbmoregame service onstartcommand:" + startId);
        // START_STICKY asks the system to recreate the service if it is killed, which runs
        // onCreate again and clears the leftover notification.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        WJLog.LOGD("lbmoregame service ondestroy.");

        // Cancels before the queue is nulled, because cancelAllDownload does nothing once the
        // queue is null.
        binder.cancelAllDownload();
        downloadQueue = null;
        removeNotification();
        super.onDestroy();
    }

    private void refreshDownloadNotification() {
        if (notificationAppNameList.size() == 0) {
            removeNotification();
        } else {
            String title = context.getResources().getString(R.string.moregame_notifi_title);
            // Example: three names give the title, then " 3 ", then the suffix; a single name
            // gives the plain title.
            if (notificationAppNameList.size() > 1) {
                title = title + " " + notificationAppNameList.size() + " " + context.getResources().getString(R.string.moregame_notifi_title_suffix);
            }

            String text = "";
            // Joins the names with commas in start order, e.g. "A, B".
            for (int i = 0; i < notificationAppNameList.size(); i++) {
                if (i == 0) {
                    text = notificationAppNameList.get(i);
                } else {
                    text += ", " + notificationAppNameList.get(i);
                }
            }

            showNotification(title, text);
        }
    }

    private void removeNotification() {
        // The notification field is set only by showNotification and never reset here, so nothing
        // is cancelled if no notification was ever shown.
        if (notification != null) {
            stopForeground(true);
            NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NOTIFI_ID);
        }
    }

    private void showDownloadNotification(String appName) {
        notificationAppNameList.add(appName);
        refreshDownloadNotification();
    }

    private void showNotification(String titile, String text) {
        int resID = context.getApplicationInfo().icon;
        String pkgName = context.getPackageName();
        // Tapping the notification opens the app's launcher activity, which is looked up at
        // runtime from the package manager.
        String mainClassName = context.getPackageManager().getLaunchIntentForPackage(pkgName).getComponent().getClassName();
        Class<?> mainClass = null;
        try {
            mainClass = Class.forName(mainClassName);
        } catch (ClassNotFoundException e) {
        }
        Intent intent = new Intent(this, mainClass);
        intent.putExtra("openMoreGame", true);
        // These flags reuse an existing top instance of the activity instead of stacking a new
        // one; that instance receives the openMoreGame extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and refreshes its extras
        // on each rebuild.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setLatestEventInfo no longer exists, so every update builds the notification anew.
        Notification.Builder builder = new Notification.Builder(context).setSmallIcon(resID).setContentTitle(titile).setContentText(text).setContentIntent(pIntent);
        notification = builder.getNotification();
        // FLAG_NO_CLEAR stops the user from dismissing it; it goes away only through
        // removeNotification.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is the same each time, this replaces the previous notification.
        manager.notify(NOTIFI_ID, notification);
    }
}
