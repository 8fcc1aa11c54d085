/*
 * Shows rotating banner ads inside a FrameLayout that it adds to a ViewGroup supplied by the
 * caller. onCreate builds the ad slot and a 330x60 dp container aligned to the bottom centre,
 * which starts out GONE. load asks the SDK for a banner, and onBannerAdLoad puts its view into the
 * container. show, hide and alignTop only change the container's visibility and placement, and
 * onDestroy removes the container from its parent. onCreate must run before load, show, hide or
 * alignTop, since they use the slot or container it creates.
 */
package com.fenvabex.libchuanshanjiaad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;

import java.util.Locale;

public class LBTTNativeBanner implements TTAdNative.BannerAdListener {
    // 30秒切换
    private static final long INTERVAL_TIME = 30000L;
    /**
     * Slide interval in milliseconds, passed to each loaded banner; setRefreshTime only affects
     * banners loaded after the call.
     */
    private long intervalTime = INTERVAL_TIME;

    private Activity activity;
    private ViewGroup viewGroup;
    private TTAdNative ttAdNative;
    private FrameLayout bannerContainer;
    private AdSlot adSlot;
    private boolean isLoaded;

    private static final int WHAT_RETRY = 1000;

    @SuppressLint("HandlerLeak")
    public LBTTNativeBanner(Activity activity, ViewGroup viewGroup){
        this.activity = activity;
        this.viewGroup = viewGroup;
    }

    /**
     * 轮播间隔，单位：秒
     */
    public void setRefreshTime(int seconds){
        // Multiplying by 1000L keeps the product a long, e.g. 45 gives 45000 ms; onBannerAdLoad
        // later casts it back to an int.
        intervalTime = seconds * 1000L;
    }

    public void onCreate(){
        int bannerWidth = ConvertUtils.dip2px(330f);
        int bannerHeight = ConvertUtils.dip2px(60f);

        ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        adSlot = new AdSlot.Builder()
                .setCodeId(LBTTIds.BANNER_ID) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(bannerWidth, bannerHeight)
                .build();

        bannerContainer = new FrameLayout(activity);
        // The container gets RelativeLayout params with bottom alignment and horizontal centring;
        // these rules only place it when viewGroup is a RelativeLayout.
        RelativeLayout.LayoutParams bannerLayoutParam = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        bannerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerContainer.setLayoutParams(bannerLayoutParam);
        // Starts GONE so it takes no space until show is called, whereas hide uses INVISIBLE,
        // which keeps the space.
        bannerContainer.setVisibility(View.GONE);
        viewGroup.addView(bannerContainer);
    }

    public void onDestroy(){
        viewGroup.removeView(bannerContainer);
    }

    //加载广告数据
    public void load(){
        ttAdNative.loadBannerAd(adSlot, this);
    }

    /**
     * 设置banner在顶部或底部，水平居中
     * @param top true 上方
     */
    public void alignTop(boolean top){
        ViewGroup.LayoutParams layoutParams = bannerContainer.getLayoutParams();
        // Both vertical rules are cleared first so that only the chosen edge stays active; the
        // other branches set gravity to top or bottom combined with horizontal centring.
        if(layoutParams instanceof RelativeLayout.LayoutParams){
            ((RelativeLayout.LayoutParams) layoutParams).getRules()[RelativeLayout.ALIGN_PARENT_TOP] = 0;
            ((RelativeLayout.LayoutParams) layoutParams).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] = 0;

            ((RelativeLayout.LayoutParams) layoutParams).addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        }else if(layoutParams instanceof FrameLayout.LayoutParams){
            ((FrameLayout.LayoutParams) layoutParams).gravity = (top ? Gravity.TOP : Gravity.BOTTOM) |
                    Gravity.CENTER_HORIZONTAL;
        }else if(layoutParams instanceof LinearLayout.LayoutParams){
            ((LinearLayout.LayoutParams) layoutParams).gravity = (top ? Gravity.TOP : Gravity.BOTTOM) |
                    Gravity.CENTER_HORIZONTAL;
        }
        // Needed so the parent applies the changed params in place.
        bannerContainer.requestLayout();
    }

    //显示banner
    public void show(){
        bannerContainer.setVisibility(View.VISIBLE);
    }

    //隐藏banner
    public void hide(){
        bannerContainer.setVisibility(View.INVISIBLE);
    }

    public String getSize(){
        // Reports the container's pixel size as "{width,height}", e.g. {990,180}; both values are
        // 0 before the first layout pass.
        return String.format(Locale.CHINA, "{%d,%d}", bannerContainer.getWidth(), bannerContainer.getHeight());
    }

    public boolean isShow(){
        // Needs both a loaded banner and a container that isShown reports visible, which also
        // requires its ancestors to be visible and attached to a window.
        return isLoaded && bannerContainer.isShown();
    }

    public boolean isLoaded(){
        return isLoaded;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.E("load banner error " + code + " > " + message);

        // Clears the old banner view on failure so a stale ad is not left in the container.
        bannerContainer.removeAllViews();
        isLoaded = false;
    }

    @Override
    public void onBannerAdLoad(final TTBannerAd ad) {
        LogUtils.D("banner loaded.");

        // Returns early without setting isLoaded when the ad or its view is null, leaving any
        // earlier banner in place.
        if(ad ==null) {
            LogUtils.E("ttbanner ad is null. ");
            return;
        }

        View bannerView = ad.getBannerView();
        if (bannerView == null) {
            LogUtils.E("ttbannerView is null. ");
            return;
        }
        isLoaded = true;

        //设置轮播间隔
        ad.setSlideIntervalTime((int)intervalTime);
        // Replaces any earlier banner, so the container holds exactly one ad view.
        bannerContainer.removeAllViews();
        bannerContainer.addView(bannerView);

        //设置广告互动监听回调
        ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }
        });

        // Choosing a dislike reason removes the banner and clears isLoaded, so isShow returns
        // false until the next successful load.
        ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //用户选择不喜欢原因后，移除广告展示
                bannerContainer.removeAllViews();
                isLoaded = false;
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
