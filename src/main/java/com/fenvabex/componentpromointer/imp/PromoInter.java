/*
 * Picks a promo app and shows its image in a full-screen dialog. load scans the data center's
 * current more-games data, takes the first banner whose app is not installed and fetches that
 * banner's image; show works only once the image is in. The listener hears show, click and
 * dismiss, and the dialog field is non-null only while the dialog is up. The data callback
 * registered in the constructor reloads the promo on each data update until destory removes it.
 */
package com.fenvabex.componentpromointer.imp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import lb.moregame.LBMoreGameData;
import lb.moregame.LBMoreGameDataCenter;

/**
 * Full-screen promo for another app of the more-games list: the first banner whose app is not
 * installed. It is loaded once that banner's image has arrived, and loads again when new
 * more-games data arrives.
 */
public class PromoInter {

    public interface IPromoInterListener {
        void onShow();

        void onClick();

        void onDismiss();

        /**
         * No-op listener, so callbacks can run before setPromoInterListener is called.
         */
        class DefaultImp implements IPromoInterListener {
            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onDismiss() {
            }
        }
    }

    private final Activity activity;
    private IPromoInterListener listener = new IPromoInterListener.DefaultImp();
    private LBMoreGameData.AppInfo promoApp;
    private Bitmap promoImage;
    private Dialog dialog;

    /**
     * Each completed data update, cached or fresh, reruns load and picks the promo again.
     */
    private final LBMoreGameDataCenter.UpdateMoreGameXmlDataCallback dataCallback =
            new LBMoreGameDataCenter.UpdateMoreGameXmlDataCallback() {
                @Override
                public void onCompleted(LBMoreGameData moreGameData, boolean isFromCache) {
                    load();
                }
            };

    public PromoInter(Activity activity) {
        this.activity = activity;
        LBMoreGameDataCenter.getInstance().addUpdateMoreGameXmlCallback(dataCallback);
    }

    public void setPromoInterListener(IPromoInterListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Clearing first keeps isLoaded false until this load's image arrives, even if an earlier
        // promo was ready.
        promoApp = null;
        promoImage = null;
        LBMoreGameData moreGameData = LBMoreGameDataCenter.getInstance().getCurrentMoreGameData();
        // Without data nothing is chosen and the promo stays unloaded.
        if (moreGameData == null) {
            return;
        }
        for (LBMoreGameData.BannerInfo bannerInfo : moreGameData.getBannerInfoList()) {
            if (!bannerInfo.isAppInstalled(activity)) {
                promoApp = bannerInfo;
                bannerInfo.getIconBitmap(new LBMoreGameData.GetIconBitmapCallback() {
                    @Override
                    public void onCompleted(LBMoreGameData.AppInfo appInfo, Bitmap iconBitmap, boolean isFromCache) {
                        // Only the image of the current pick is kept: if load ran again before
                        // this answer came, promoApp is another object and the late image is
                        // dropped.
                        if (appInfo == promoApp) {
                            promoImage = iconBitmap;
                        }
                    }

                    @Override
                    public void onFailed(LBMoreGameData.AppInfo appInfo) {
                    }
                });
                // Only the first uninstalled banner is used; if every banner's app is installed,
                // no promo is chosen.
                return;
            }
        }
    }

    public boolean isLoaded() {
        return promoImage != null;
    }

    public void show() {
        if (!isLoaded()) {
            return;
        }
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout content = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setImageBitmap(promoImage);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens the app's link and reports it, but leaves the dialog open.
                promoApp.openAppUrl();
                listener.onClick();
            }
        });
        content.addView(image);
        Button close = new Button(activity);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The close button sits over the top end corner of the image.
        content.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Cleared so that dismiss does nothing once the dialog is gone, whichever way it
                // closed.
                dialog = null;
                listener.onDismiss();
            }
        });
        dialog.show();
        listener.onShow();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Closes the promo; it stays unloaded from then on.
     */
    public void destory() {
        dismiss();
        LBMoreGameDataCenter.getInstance().removeUpdateMoreGameXmlCallback(dataCallback);
        promoImage = null;
    }
}
