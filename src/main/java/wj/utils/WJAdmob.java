/*
 * Manages one banner AdView and one interstitial through static state. The config variant of
 * showAds parses size, position and unit id into pixel layout params, creates or reloads the
 * banner, then calls the one-argument showAds. That call attaches the banner only once it has
 * loaded; otherwise adListener's onAdLoaded finishes the attach. hideAds detaches the banner, and
 * removeAds also destroys it. showInterstitialAd requests a fresh interstitial after every show or
 * miss.
 */
package wj.utils;

import android.graphics.Point;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public abstract class WJAdmob {
	
	/**
	 * Negative x and y values in the config string ask for alignment; any other value is a pixel
	 * coordinate.
	 */
	private static final int ADPOS_X_LEFT = -1;
	private static final int ADPOS_X_CENTER = -2;
	private static final int ADPOS_Y_TOP = -1;
	private static final int ADPOS_Y_BOTTOM = -2;
	/**
	 * A width or height of 0 takes the parsed ad size's dimension through dip2px, and -1 takes the
	 * screen's dimension.
	 */
	private static final int ADWH_FULLSCREEN = -1;
	private static final int ADWH_AUTO = 0;
	
	private static boolean	adEnabled = true;
	/**
	 * Records a show request even before the ad has loaded, so onAdLoaded knows to attach the
	 * banner when it arrives.
	 */
	private static boolean 	adIsShowing = false;
	private static boolean 	adIsLoaded = false;
	/**
	 * While true, a later config call reuses the banner without a new request; a load failure
	 * clears it.
	 */
	private static boolean 	adIsCached = false;
	private static AdView 	adView = null;
	private static InterstitialAd interstitial = null;
	/**
	 * Kept so adListener can call showAds when a load finishes; only the config variant of showAds
	 * sets it.
	 */
	private static WJUtilsInterface activityIf = null;
	
	public static String getAdsSize(WJUtilsInterface activityIf, String adSizeInfo){
		
		// Gives pixels in the form "{width,height}".
		AdSize adSize = parseAdSizeString(activityIf, adSizeInfo);
		return "{" + WJUtils.dip2px(activityIf.getActivity(), adSize.getWidth()) + ","
				 + WJUtils.dip2px(activityIf.getActivity(), adSize.getHeight()) + "}";
		
	}
	
	public static void hideAds(WJUtilsInterface activityIf, boolean fromPause){
		if (adView != null){
			if(fromPause)
				WJLog.LOGD("hideAds onPause");
			else
				WJLog.LOGD("hideAds");
	
			// Keeps adView and adIsLoaded, so showAds can re-add the view without a new request;
			// fromPause only changes the log line.
			adView.setVisibility(View.INVISIBLE);
			activityIf.getLayout().removeView(adView);
			adIsShowing = false;
		}
	}
	
	public static boolean isAdsReallyVisible() {
		return adIsShowing && adIsLoaded;
	}
	
	public static boolean isAdsVisible(){
	
		return adIsShowing;
	}
	
	private static AdSize parseAdSizeString(WJUtilsInterface activityIf, String adSizeInfo){
		AdSize adSize = AdSize.BANNER;
		
		if ("1".equals(adSizeInfo)){
			adSize = AdSize.BANNER;
		}else if ("2".equals(adSizeInfo)){
			adSize = AdSize.MEDIUM_RECTANGLE;
		}else if ("3".equals(adSizeInfo)){
			adSize = AdSize.FULL_BANNER;
		}else if ("4".equals(adSizeInfo)){
			adSize = AdSize.LEADERBOARD;
		}else if ("5".equals(adSizeInfo)){
			// smart size
			Point screenSize = WJUtils.getScreenSize();
			AdSize tablesize[] = {AdSize.LEADERBOARD, AdSize.FULL_BANNER, AdSize.BANNER};
			
			// Takes the widest size whose pixel width fits the screen. If LEADERBOARD's 728 dp is
			// too wide but FULL_BANNER's 468 dp fits, the loop breaks at index 1; if none fits,
			// BANNER remains. Other codes, null included, keep BANNER.
			for(int i = 0; i < tablesize.length; ++i) {
				adSize = tablesize[i];
				if ( WJUtils.dip2px(activityIf.getActivity(), adSize.getWidth()) <= screenSize.x ) {
					break ;
				}
			}
		}
		
		return adSize;
	}

	/**
	 * 准备界面广告
	 */
	private static AdListener interstitialAdListener = new AdListener() {
		@Override
		public void onAdClosed() {
			WJLog.LOGD("interstitialAd adClosed.");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			WJLog.LOGD("interstitialAd failed errorcode:" + errorCode);
		}

		@Override
		public void onAdLeftApplication() {
			WJLog.LOGD("interstitialAd adLeftApplication.");
		}

		@Override
		public void onAdLoaded() {
			WJLog.LOGD("interstitialAd loaded.");
		}

		@Override
		public void onAdOpened() {
			WJLog.LOGD("interstitialAd adOpened.");
		}
		
	};
	
	public static void prepareInterstitialAd(WJUtilsInterface activityIf, String adUnitId){
		
		// An existing interstitial returns here, so at most one is ever created.
		if (WJFyber.isFyberStarted   ||   !adEnabled   ||   interstitial != null){
			return;
		}
		
		if (adUnitId == null || adUnitId.length() == 0){
			return;
		}
		
		WJLog.LOGD("prepare interstitialAd.");
		interstitial = new InterstitialAd(activityIf.getActivity());
		interstitial.setAdUnitId(adUnitId);
		interstitial.setAdListener(interstitialAdListener);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}
	
	public static void removeAds(WJUtilsInterface activityIf){
		if (adView != null){
			// Detaches the view before destroying it; clearing adIsLoaded makes the next show wait
			// for a fresh load.
			hideAds(activityIf, false);
			adView.destroy();
			adView = null;
			adIsLoaded = false;
		}
	}
	
	/**
	 * 广告开关
	 */
	public static void setEnabled(boolean isEnable){
		adEnabled = isEnable;
	}
	
	public static void showAds(WJUtilsInterface activityIf){
		
		if (adView != null){
			if(adIsLoaded){
				WJLog.LOGD("showAds");
				// Skips addView for a view that is already attached, which addView would reject.
				if( adView.getParent() == null ) {
					activityIf.getLayout().addView(adView);
				}
				adView.setVisibility(View.VISIBLE);
			}else{
				WJLog.LOGD("showAds wait");
			}
			adIsShowing = true;
		}
	}
	
	public static void showAds(WJUtilsInterface activityIf, String configstr){

		if (!adEnabled){
			return;
		}
		
		WJAdmob.activityIf = activityIf;
		
		// Needs eight fields: size code, x, y, width, height, unit id, x offset, y offset. Fewer
		// throw ArrayIndexOutOfBoundsException, and non-numeric numbers throw
		// NumberFormatException.
		String[] config = configstr.split(",");
		AdSize adSize = parseAdSizeString(activityIf, config[0]);
		int posX = Integer.parseInt(config[1]);
		int posY = Integer.parseInt(config[2]);
		int adWidth = Integer.parseInt(config[3]);
		int adHeight = Integer.parseInt(config[4]);
		
		Point screenSize = WJUtils.getScreenSize();
		
		// if wh == 0, auto set
		// wh == -1, FullScreen
		if (adWidth == ADWH_AUTO){
			adWidth = WJUtils.dip2px(activityIf.getActivity(), adSize.getWidth());
		}else if (adWidth == ADWH_FULLSCREEN){
			adWidth = screenSize.x;
		}
		if (adHeight == ADWH_AUTO){
			adHeight = WJUtils.dip2px(activityIf.getActivity(), adSize.getHeight());
		}else if (adHeight == ADWH_FULLSCREEN){
			adHeight = screenSize.y;
		}
		
		// pos x
		if (posX == ADPOS_X_CENTER){
			// Width is resolved before this point because centring needs it; for example, a
			// 1080-pixel screen and a 640-pixel ad give x 220.
			posX = (screenSize.x - adWidth) / 2;
		}else if (posX == ADPOS_X_LEFT){
			posX = 0;
		}
		
		// pos y
		if (posY == ADPOS_Y_TOP){
			posY = 0;
		}else if (posY == ADPOS_Y_BOTTOM){
			posY = screenSize.y - adHeight;
		}

		String adUnitId = config[5];
		posX = posX + Integer.parseInt(config[6]);
		posY = posY + Integer.parseInt(config[7]);
		
		// Unit id and size are applied only when the view is created; later calls change only the
		// layout.
		if (adView == null) {
			WJLog.LOGD("createAds view");
			
			adView = new AdView(activityIf.getActivity());
			adView.setAdUnitId(adUnitId);
			adView.setAdSize(adSize);
			adView.setAdListener(adListener);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			if (!adIsCached) {
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		}
		
		AbsoluteLayout.LayoutParams paramMain = new AbsoluteLayout.LayoutParams(
				adWidth, adHeight, posX, posY);
		adView.setLayoutParams(paramMain);
		
		showAds(activityIf);
	}
	
	private static AdListener adListener = new AdListener() {

		@Override
		public void onAdClosed() {
			WJLog.LOGD("ad adClosed.");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			
			adIsCached = false; 
			
			WJLog.LOGD("ad failed errorcode:" + errorCode);
		}

		@Override
		public void onAdLeftApplication() {
			WJLog.LOGD("ad adLeftApplication.");
		}

		@Override
		public void onAdLoaded() {
			// On the first load after a show request, the flags are set before calling showAds so
			// that its adIsLoaded check passes and the banner attaches.
			if (!adIsLoaded && adIsShowing) {
				adIsCached = true;
				adIsLoaded = true;
				showAds(activityIf);
			}
			
			adIsCached = true;
			adIsLoaded = true;
			
			WJLog.LOGD("ad loaded.");
		}

		@Override
		public void onAdOpened() {
			WJLog.LOGD("ad adOpened.");
		}
	};
	
	public static boolean showInterstitialAd(){
		
		// Returns true only when an ad was shown; an unready interstitial gets a new request and
		// the method returns false.
		if (interstitial != null){
			if (!interstitial.isLoaded()){
				WJLog.LOGD("interstitialAd is not ready. request again.");
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
			}else{
				WJLog.LOGD("show interstitialAd and request again.");
				interstitial.show();
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
				return true;
			}
		}
		return false;
	}


}
