/*
 * Builds everything when its layout finishes inflating: it refreshes the installed list, reads the
 * data center's current data, adds one row per app, then starts and binds the download service.
 * Buttons, row clicks and the banner are wired only once the service connects, matching rows to
 * apps by index. The caller must call release to unbind.
 */
package lb.moregame;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wj.utils.R;

/**
 * Content of the more-games dialog: the banner carousel over the list of the current data's apps,
 * each with icon, name, description and download button, and a close button. The download buttons
 * and the carousel work through the APK download service, which this view binds until release.
 */
public class LBMoreGameView extends LinearLayout {

    private LBMoreGameBannerView bannerView;
    private LinearLayout appList;
    private View closeButton;
    private LBMoreGameData moreGameData;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only while the download service's binder is a DownloadBinder.
            LBMoreGameApkDownloadService.DownloadBinder binder = (LBMoreGameApkDownloadService.DownloadBinder) service;
            binder.init(getContext());

            List<LBMoreGameData.AppInfo> appInfoList = moreGameData.getAppInfoList();
            // Child i is the row added for app i in onFinishInflate, so appList must hold no other
            // children ahead of them.
            for (int i = 0; i < appInfoList.size(); i++) {
                final LBMoreGameDownloadButton button = (LBMoreGameDownloadButton) appList.getChildAt(i)
                        .findViewById(R.id.lbmoregame_app_button);
                button.init(appInfoList.get(i), binder);
                // Selecting an app does what its button does.
                appList.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is reported to the dialog first; then the row runs its
                        // button's own click handling.
                        LBMoreGameDialog.eventCallbackMoreGameSelected();
                        button.onClick(button);
                    }
                });
            }
            // The banner gets the same binder, so its downloads go through the same service as the
            // list.
            bannerView.initBanner(moreGameData.getBannerInfoList(), binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public LBMoreGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bannerView = (LBMoreGameBannerView) findViewById(R.id.lbmoregame_banner);
        appList = (LinearLayout) findViewById(R.id.lbmoregame_app_list);
        closeButton = findViewById(R.id.lbmoregame_close);

        // Apps installed since the last look show Open.
        LBMoreGameApkInstaller.refreshPackageList(getContext());
        // Read once here, so the view keeps this data even if the data center gets newer data
        // later; it must not be null.
        moreGameData = LBMoreGameDataCenter.getInstance().getCurrentMoreGameData();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (LBMoreGameData.AppInfo appInfo : moreGameData.getAppInfoList()) {
            // Inflated without attaching, so each row can be given its views before it is added.
            View item = inflater.inflate(R.layout.lbmoregame_app_item, appList, false);
            final ImageView icon = (ImageView) item.findViewById(R.id.lbmoregame_app_icon);
            // The icon may arrive later; until then the row shows whatever the layout gives it.
            appInfo.getIconBitmap(new LBMoreGameData.GetIconBitmapCallback() {
                @Override
                public void onCompleted(LBMoreGameData.AppInfo appInfo, Bitmap iconBitmap, boolean isFromCache) {
                    icon.setImageBitmap(iconBitmap);
                }

                @Override
                public void onFailed(LBMoreGameData.AppInfo appInfo) {
                }
            });
            ((TextView) item.findViewById(R.id.lbmoregame_app_name)).setText(appInfo.getAppName());
            ((TextView) item.findViewById(R.id.lbmoregame_app_desc)).setText(appInfo.getAppDescription());
            appList.addView(item);
        }

        Intent service = new Intent(getContext(), LBMoreGameApkDownloadService.class);
        // Starting the service as well as binding it keeps it running after release unbinds, so
        // downloads can go on.
        getContext().startService(service);
        getContext().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void showCloseButton(View.OnClickListener listener) {
        closeButton.setVisibility(VISIBLE);
        closeButton.setOnClickListener(listener);
    }

    public void release() {
        // Call this only once: unbinding a connection that is no longer bound throws
        // IllegalArgumentException.
        getContext().unbindService(serviceConnection);
    }
}
