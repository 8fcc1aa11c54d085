/*
 * Shows the action for one more-games entry as either an image or a progress wheel, chosen from
 * its install state and from the APK download service. init binds the entry and the service
 * binder, and a self-reposting timer then calls refreshStatus about once per second. refreshStatus
 * maps the state to a ButtonStatus, and setStatus swaps the visible child. A touch release runs
 * onClick, which starts, cancels, installs or opens according to the current status, logs an
 * analytics event and refreshes at once.
 */
package lb.moregame;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.todddavies.components.progressbar.ProgressWheel;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import wj.utils.R;
import wj.utils.WJUtils;

public class LBMoreGameDownloadButton extends FrameLayout implements View.OnClickListener, View.OnTouchListener
{
    /**
     * Polling period in milliseconds for refreshStatus.
     */
    private static final int REFRESH_INTERVAL_TIME = 1000;

    /**
     * Guards the one-time setup, so the timer is posted only once however often init is called.
     */
    private boolean isInited = false;
    private Runnable onRefreshTimer = new Runnable()
    {
        @Override
        public void run()
        {
            refreshStatus();

            // Re-posts itself, so after init the status is refreshed about once per second.
            LBMoreGameDownloadButton.this.postDelayed(onRefreshTimer, REFRESH_INTERVAL_TIME);
        }
    };

    protected ImageView imageView;
    protected ProgressWheel progressWheel;
    protected LBMoreGameApkDownloadService.DownloadBinder apkServiceBinder;

    protected LBMoreGameData.AppInfo appInfo;

    protected ButtonStatus status = ButtonStatus.Download;

    public LBMoreGameDownloadButton(Context context)
    {
        super(context);
    }

    public LBMoreGameDownloadButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void init()
    {
        if (!isInited)
        {
            isInited = true;

            // Creates the image view through setStatus; refreshStatus later calls setStatus only
            // when the computed state differs from this one.
            setStatus(ButtonStatus.Download);

            setOnTouchListener(this);

            postDelayed(onRefreshTimer, REFRESH_INTERVAL_TIME);
        }
    }

    private void refreshDownloadProgress()
    {
        // 下载状态，显示进度圆圈：
        int percent = apkServiceBinder.getDownloadPercent(appInfo.getAppID());
        // A percent of zero or less counts as unknown and shows a spinning wheel instead of a
        // fill.
        boolean isDeterminate = (percent > 0);

        // Spinning starts only once, with progress reset to 0, rather than on every tick.
        if (!isDeterminate && !progressWheel.isSpinning())
        {
            progressWheel.setProgress(0);
            progressWheel.startSpinning();
        }
        else if (isDeterminate)
        {
            // Progress runs from 0 to 360, so for example 25 percent gives 360 * 25 / 100 = 90;
            // spinning is stopped first so the fill shows.
            if (progressWheel.isSpinning())
            {
                progressWheel.stopSpinning();
            }

            // 按百分比设置进度（360为满）
            progressWheel.setProgress(360 * percent / 100);
        }
    }

    private void showImageButton()
    {
        if (progressWheel != null)
        {
            progressWheel.setVisibility(INVISIBLE);
        }

        if (imageView != null)
        {
            imageView.setVisibility(VISIBLE);
        }
        else
        {
            // Created on first need and kept; later calls only change visibility.
            imageView = new ImageView(getContext());
            imageView.setBackgroundColor(0x00000000);
            addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    private void showProgressWheel()
    {
        if (imageView != null)
        {
            imageView.setVisibility(INVISIBLE);
        }

        if (progressWheel != null)
        {
            progressWheel.setVisibility(VISIBLE);
        }
        else
        {
            // Created on first need and kept, like the image view.
            progressWheel = new ProgressWheel(getContext());

            // Bar and rim share the 2 dp width, and the centre text uses the same green as the
            // bar.
            int barWidth = WJUtils.dip2px(getContext(), 2);
            int color = Color.argb(255, 0, 153, 0);
            progressWheel.setBarWidth(barWidth); // 此处为进度条所占的宽度.
            progressWheel.setBarColor(color); // 此处为进度条颜色
            progressWheel.setContourColor(progressWheel.getRimColor()); // 此处为进度条边缘
            // 颜色
            progressWheel.setRimWidth(barWidth); // 此处为进度条旋轮的宽度.
            progressWheel.setTextColor(color);
            progressWheel.setTextSize(WJUtils.dip2px(getContext(), 8)); // 此处为圆心中间显
            // 示的文字大小.
            progressWheel.setText("■");
            progressWheel.setSpinSpeed(10);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                    (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            addView(progressWheel, params);
        }
    }

    public ButtonStatus getStatus()
    {
        return status;
    }

    /**
     * Runs the one-time setup first so the image view exists, then binds the entry and the service
     * and computes the real state at once. Calling it again with another entry rebinds without
     * posting another timer.
     */
    public void init(LBMoreGameData.AppInfo appInfo, LBMoreGameApkDownloadService.DownloadBinder apkServiceBinder)
    {
        init();

        this.appInfo = appInfo;
        this.apkServiceBinder = apkServiceBinder;

        refreshStatus();
    }

    @Override
    public void onClick(View v)
    {
        // Analytics data for the action; the Unknown status returns below before anything is sent
        // or done.
        Map<String, String> data = new HashMap<>();
        data.put("appName", appInfo.getAppName());
        data.put("device", WJUtils.getDeviceModel());

        if (status == ButtonStatus.Download || status == ButtonStatus.Continue)
        {
            data.put("action", "downloadApk");
            apkServiceBinder.startDownloadApk(appInfo.getAppID(), appInfo.getAppName());
        }
        else if (status == ButtonStatus.Downloading)
        {
            data.put("action", "cancelDownloadApk");
            apkServiceBinder.cancelDownloadApk(appInfo.getAppID());
        }
        else if (status == ButtonStatus.Open)
        {
            data.put("action", "openApp");
            appInfo.runApp(this.getContext());
        }
        else if (status == ButtonStatus.Get)
        {
            data.put("action", "openUrl");
            appInfo.openAppUrl();
        }
        else if (status == ButtonStatus.Install)
        {
            data.put("action", "installApk");
            apkServiceBinder.installApk(appInfo.getAppID());
        }
        else
        {
            return;
        }

        // 统计更多游戏操作事件：
        MobclickAgent.onEvent(getContext(), "moregame", data);

        // 刷新按钮状态：
        refreshStatus();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Dims the image while pressed and restores it on release or cancel.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (imageView != null)
            {
                imageView.setAlpha(150);
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent
                .ACTION_CANCEL)
        {
            if (imageView != null)
            {
                imageView.setAlpha(255);
            }

            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                // Only a release triggers the action, and returning true consumes every event, so
                // the view's own click handling is not used.
                onClick(v);
            }
        }
        return true;
    }

    protected void refreshStatus()
    {
        // Timer ticks before init binds an entry do nothing.
        if (appInfo == null)
        {
            return;
        }

        // 计算按钮状态：
        ButtonStatus _status = ButtonStatus.Unknown;

        // An installed app shows Open whatever its download state; only APK entries ask the
        // service, and any other entry shows Get.
        if (appInfo.isAppInstalled(getContext()))
        {
            _status = ButtonStatus.Open;
        }
        else if (appInfo.isUrlIsApk())
        {
            LBMoreGameApkDownloadService.ApkStatus apkStatus = apkServiceBinder.getApkStatus(appInfo.getAppID(), appInfo.getAppUrl(), appInfo
                    .getPackageName(), appInfo.getAppIDChannel());

            if (apkStatus == LBMoreGameApkDownloadService.ApkStatus.DownloadCompleted)
            {
                _status = ButtonStatus.Install;
            }
            else if (apkStatus == LBMoreGameApkDownloadService.ApkStatus.DownloadContinue)
            {
                _status = ButtonStatus.Continue;
            }
            else if (apkStatus == LBMoreGameApkDownloadService.ApkStatus.Downloading)
            {
                _status = ButtonStatus.Downloading;
            }
            else
            {
                // Any service state not matched above falls back to Download.
                _status = ButtonStatus.Download;
            }
        }
        else
        {
            _status = ButtonStatus.Get;
        }

        // Only a change swaps the image or view, so the timer does not reset them every second.
        if (_status != status)
        {
            setStatus(_status);
        }

        // 如果是下载状态，显示进度圆圈：
        if (status == ButtonStatus.Downloading)
        {
            // Progress is refreshed on every tick while downloading, even when the status did not
            // change.
            refreshDownloadProgress();
        }
    }

    protected void setStatus(ButtonStatus _status)
    {
        // Unknown changes only the field; each image state calls showImageButton first so
        // imageView exists before setImageResource.
        status = _status;

        if (status == ButtonStatus.Download)
        {
            showImageButton();
            imageView.setImageResource(R.drawable.moregame_dialog_download);
        }
        else if (status == ButtonStatus.Continue)
        {
            showImageButton();
            imageView.setImageResource(R.drawable.moregame_dialog_continue);
        }
        else if (status == ButtonStatus.Downloading)
        {
            showProgressWheel();
        }
        else if (status == ButtonStatus.Install)
        {
            showImageButton();
            imageView.setImageResource(R.drawable.moregame_dialog_install);
        }
        else if (status == ButtonStatus.Open)
        {
            showImageButton();
            imageView.setImageResource(R.drawable.moregame_dialog_open);
        }
        else if (status == ButtonStatus.Get)
        {
            showImageButton();
            imageView.setImageResource(R.drawable.moregame_dialog_get);
        }
    }

    /**
     * Unknown is the starting value inside refreshStatus, and each branch there replaces it.
     */
    public enum ButtonStatus
    {
        Unknown,
        Download,
        Downloading,
        Continue,
        Install,
        Open,
        Get,
    }
}
