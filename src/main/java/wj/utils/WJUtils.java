package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.AbsoluteLayout;

import com.fenvabex.utils.AppInfoUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lb.moregame.LBMoreGameButton;
import lb.moregame.LBMoreGameDataCenter;

/**
 * Bridge between the game (native code) and the Java layer. The game posts actions through
 * onGameAction, which reach onHandleMessage on the main thread, and asks questions through
 * onGameQuestion; events go back to the game through the natives. One instance serves the host
 * activity; a subclass adds the platform.
 */
public abstract class WJUtils {

    private static final String PREFERENCES_NAME = "wjutils";

    /**
     * Both are set by start(). Every static helper dereferences them, so calling one before start
     * throws NullPointerException.
     */
    private static WJUtils instance;
    protected static Handler handler;

    protected WJUtilsInterface activityInterface;
    private boolean isAppPaused;

    public static WJUtils getInstance() {
        return instance;
    }

    /*
     * Calls into the game.
     */

    /**
     * Sends an event to the game: type is the event, value and param its data.
     */
    public static native void call_cpp_back(int value, String param, int type);

    /**
     * Hands the game the picture the AR camera saved, or null when saving failed.
     */
    public static native void ardialogCallback(String path);

    /**
     * Whether the game is a V2 game, which plays rewarded videos.
     */
    protected static native boolean nativeIsV2();

    /*
     * Calls from the game.
     */

    /**
     * An action from the game; it is handled on the main thread by onHandleMessage.
     */
    public static void onGameAction(int action, String param) {
        // The message's what is the action, and param travels in the bundle under "param". This
        // returns at once; the game thread never waits for handling.
        Message message = handler.obtainMessage(action);
        Bundle data = new Bundle();
        data.putString("param", param);
        message.setData(data);
        handler.sendMessage(message);
    }

    /**
     * A question from the game, answered at once.
     */
    public static String onGameQuestion(int action, String param) {
        // Answered on the caller's thread, not the main thread.
        return instance.onHandleRetStringMessage(action, param);
    }

    /*
     * Life cycle, forwarded by the host activity.
     */

    public void start(WJUtilsInterface wjInterface) {
        // instance and handler are set before onActivityCreate, so subclass code there can already
        // use the static helpers and post actions.
        instance = this;
        activityInterface = wjInterface;
        // Bound to the main looper whatever thread start runs on.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return onHandleMessage(msg);
            }
        });
        onActivityCreate();
        registerIap();
        registerNotification();
        extractObbFile();
    }

    public void onStart() {
        onActivityStart();
    }

    public void onResume() {
        // The flag changes before the subclass hooks run, so they see the current state.
        isAppPaused = false;
        // The more-games button may never have been created.
        if (LBMoreGameButton.isInstanced()) {
            LBMoreGameButton.getInstance().showOnResume();
        }
        onActivityResume();
    }

    public void onPause() {
        isAppPaused = true;
        if (LBMoreGameButton.isInstanced()) {
            LBMoreGameButton.getInstance().hideOnPause();
        }
        onActivityPause();
    }

    public void onStop() {
        onActivityStop();
    }

    public void onDestroy() {
        unRegisterIap();
    }

    protected abstract void onActivityCreate();

    protected abstract void onActivityStart();

    protected abstract void onActivityResume();

    protected abstract void onActivityPause();

    protected abstract void onActivityStop();

    /*
     * What a platform provides.
     */

    public abstract void registerIap();

    public abstract void unRegisterIap();

    protected abstract void requestIap(String productId);

    public abstract void registerNotification();

    public abstract void extractObbFile();

    /**
     * The url of the platform's more-games list, or null when the platform has none.
     */
    protected abstract String getPlatformMoreGameUrl();

    public abstract String getStoreName();

    public abstract String getPlatformName();

    /**
     * Handles an action of the game; false when it is not handled.
     */
    protected boolean onHandleMessage(Message msg) {
        // Returning false lets the Handler fall back to its own handleMessage, which does nothing
        // here.
        return false;
    }

    /**
     * Answers a question of the game; the base answers the value it was given.
     */
    protected String onHandleRetStringMessage(int actionType, String defaultValue) {
        return defaultValue;
    }

    public Activity getActivity() {
        return activityInterface.getActivity();
    }

    public WJUtilsInterface getInterface() {
        return activityInterface;
    }

    public AbsoluteLayout getAbsLayout() {
        return activityInterface.getAbsLayout();
    }

    public boolean isAppPaused() {
        return isAppPaused;
    }

    /*
     * Helpers.
     */

    public static boolean isMoreGameAvailable() {
        // Both a platform list url and the data center's switch are required.
        return instance.getPlatformMoreGameUrl() != null
                && LBMoreGameDataCenter.getInstance().isMoregameEnabled();
    }

    public static String getPlatformStoreName() {
        return instance.getStoreName();
    }

    /**
     * Shows "title|message" in a dialog with an OK button.
     */
    public static void showMsgDialog(String titleAndMessage) {
        // Limit 2: only the first '|' separates. "Oops|a|b" gives title "Oops" and message "a|b";
        // with no '|' the message is empty.
        final String[] parts = titleAndMessage.split("\\|", 2);
        // Posted, so this may be called from any thread; the dialog is built on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(instance.getActivity())
                        .setTitle(parts[0])
                        .setMessage(parts.length > 1 ? parts[1] : "")
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Opens the mail composer. emails may be null; attachment names a file in the writeable
     * folder that the mail carries, or is null.
     */
    public static void sendMail(String[] emails, String title, String desc, String attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        if (emails != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, emails);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, desc);
        if (attachment != null) {
            // Copied first because other apps cannot read the app's own files folder.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(copyToSDCard(attachment)));
        }
        instance.getActivity().startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Copies a file of the app's own files folder to its folder on external storage, where other
     * apps can read it, and gives the copy.
     */
    private static File copyToSDCard(String name) {
        // A file of the same name from an earlier mail is overwritten.
        File copy = new File(getSDCardPath(""), name);
        try (InputStream in = new FileInputStream(new File(getWriteablePath(), name));
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at end of file, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            WJLog.LOGD("copy " + name + " failed: " + e.getMessage());
        }
        return copy;
    }

    public static void openURL(String url) {
        // Covers urls no app can open and malformed urls; such failures are only logged.
        try {
            instance.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            WJLog.LOGD("open url " + url + " failed: " + e.getMessage());
        }
    }

    /**
     * Sends an analytics event, "id" or "id,label".
     */
    public static void umengEvent(String idAndLabel) {
        // Split at the first comma only. "lvl,3,a" gives id "lvl" and label "3,a".
        String[] parts = idAndLabel.split(",", 2);
        if (parts.length > 1) {
            MobclickAgent.onEvent(instance.getActivity(), parts[0], parts[1]);
        } else {
            MobclickAgent.onEvent(instance.getActivity(), parts[0]);
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Kindle Fire HD 8.9" (Wi-Fi and 4G).
     */
    public static boolean isFire89() {
        // Matches both models; isFireKFJWI matches only the first.
        return "KFJWI".equals(Build.MODEL) || "KFJWA".equals(Build.MODEL);
    }

    /**
     * Kindle Fire HD 8.9" Wi-Fi.
     */
    public static boolean isFireKFJWI() {
        return "KFJWI".equals(Build.MODEL);
    }

    public static Point getScreenSize() {
        Point size = new Point();
        instance.getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static boolean isLandscape() {
        return instance.getActivity().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to nearest. 11dp at density 1.5 is 16.5, plus 0.5 is
        // 17px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        // Same rounding: 25px at density 2 is 12.5, plus 0.5 gives 13dp.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The app's own files folder, ending with '/'.
     */
    public static String getWriteablePath() {
        // The trailing '/' lets callers append a file name directly.
        return instance.getActivity().getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * A folder of this app on external storage, made if missing.
     */
    public static String getSDCardPath(String folder) {
        // An empty folder gives the package's own folder.
        File dir = new File(Environment.getExternalStorageDirectory(),
                instance.getActivity().getPackageName() + "/" + folder);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static int getMetaDataInt(String name, int defaultValue) {
        Bundle metaData = AppInfoUtils.getMetaData();
        // A missing meta-data bundle or key yields defaultValue.
        return metaData == null ? defaultValue : metaData.getInt(name, defaultValue);
    }

    private static SharedPreferences preferences() {
        // One private file serves every read and write below.
        return instance.getActivity().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static int readSharedPreferencesInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void writeSharedPreferencesInt(String key, int value) {
        // apply writes to disk later; a read straight after already sees the new value.
        preferences().edit().putInt(key, value).apply();
    }
}
