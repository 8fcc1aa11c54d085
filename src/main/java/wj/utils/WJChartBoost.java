/*
 * Wraps the Chartboost SDK behind static calls. start reads the app id and signature from manifest
 * meta-data and shows a dialog and stops if either is missing. Otherwise it starts the session,
 * installs chartBoostDelegate and sets isInited, which gates the lifecycle forwards. Interstitials
 * are cached at four named locations, and showInterstitial falls back to
 * WJAdmob.showInterstitialAd when Chartboost is not started or not cached. Rewarded video uses the
 * "Default" location once startVideo enables it. The delegate sends display, reward and close
 * codes to WJUtils.call_cpp_back, recaches on close, and retries one failed load.
 */
package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

public abstract class WJChartBoost {
	
	/**
	 * 弹窗间隔时间
	 */
	private static final long CHARTBOOST_INTERVAL_TIME = 0;
	
	/** 上次点击弹窗时间 */
	static long chartboostClickedLastTime = 0;

	private static boolean isInited = false;
	/** rewarded video 是否启动 */
	public static boolean isRewardVideoStarted = false;
	
	/** ChartBoost弹窗回调处理 */
	private static ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {

		private static final String TAG = "WJUtils_J";

		// Built when WJChartBoost initialises its statics, so that thread needs a Looper.
		private Handler handler = new Handler();
		// Counts rewarded video load failures since the last successful cache.
		private int tryCount = 0;
		
		// Every should callback returns true, so the SDK is never stopped from requesting or
		// showing.
		@Override
		public boolean shouldRequestInterstitial(String location) { return true; }
		@Override
		public boolean shouldRequestMoreApps(String location) { return true; }
		@Override
		public boolean shouldDisplayRewardedVideo(String location) { return true; }
		@Override
		public boolean shouldDisplayMoreApps(String location) { return true; }
		
		@Override
		public void didFailToRecordClick(String location, CBError.CBClickError error) {}

		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
			Log.d(TAG, String.format("chartboost DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s" ,location != null ? location : "null", error.name()));

			tryCount++;

			// Only the first failure schedules a retry: tryCount 1 retries after 10000 ms. If that
			// also fails, tryCount 2 schedules nothing until didCacheRewardedVideo resets it.
			if (tryCount <= 1) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Chartboost.cacheRewardedVideo("Default");
					}
				}, 10 * 1000);
			}
		}

		@Override
		public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			Log.d(TAG, "chartboost DID FAIL TO LOAD INTERSTITIAL '" + (location != null ? location : "null") + " Error: " + error.name());
		}

		@Override
		public void didDismissRewardedVideo(String location) {
			Log.d(TAG, String.format("chartboost DID DISMISS REWARDED VIDEO '%s'", location != null ? location : "null"));
		}

		@Override
		public void didDismissMoreApps(String location) {}

		@Override
		public void didDismissInterstitial(String location) {}

		@Override
		public void didDisplayRewardedVideo(String location) {
			Log.d(TAG, String.format("chartboost DID DISPLAY REWARDED VIDEO: '%s'", location != null ? location : "null"));
			// 弹广告前回调
			WJUtils.call_cpp_back(0, "", 54);
		}

		@Override
		public void didDisplayMoreApps(String location) {}

		@Override
		public void didDisplayInterstitial(String location) {}

		@Override
		public void didCompleteRewardedVideo(String location, int reward) {
			
			Log.d(TAG, String.format("chartboost DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d",
					location != null ? location : "null", reward));
			
			// 完成视频后回调
			WJUtils.call_cpp_back(reward, "", 53);
		}

		@Override
		public void didClickRewardedVideo(String location) {
			
			Log.d(TAG, String.format("chartboost DID CLICK REWARDED VIDEO '%s'",
					location != null ? location : "null"));
		}

		@Override
		public void didClickMoreApps(String location) {}

		@Override
		public void didClickInterstitial(String location) {
			chartboostClickedLastTime = System.currentTimeMillis();
		}

		// Sends code 55, then recaches through cacheRewardVideo, which requests only when video is
		// enabled and none is cached.
		@Override
		public void didCloseRewardedVideo(String location) {
			
			Log.d(TAG, String.format("chartboost DID CLOSE REWARDED VIDEO '%s'",
					location != null ? location : "null"));
			
			// 关闭视频弹窗后回调
			WJUtils.call_cpp_back(0, "", 55);
			
			// 关闭后缓存下一个视频
			cacheRewardVideo();
		}

		@Override
		public void didCloseMoreApps(String location) {}

		@Override
		public void didCloseInterstitial(String location) {}

		@Override
		public void didCacheRewardedVideo(String location) {
			
			Log.d(TAG, String.format("chartboost DID CACHE REWARDED VIDEO: '%s'",
					location != null ? location : "null"));
			
			tryCount = 0; // 重试次数归零
		}

		@Override
		public void didCacheMoreApps(String location) {}

		@Override
		public void didCacheInterstitial(String location) {
			
			Log.d(TAG, "chartboost DID CACHE INTERSTITIAL '" + (location != null ? location : "null"));
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) { return true; }
	};
	
	/**
	 * 预载广告
	 */
	public static void cacheInterstitial() {
		
		// Does nothing until start has succeeded.
		if (!isInited) {
			return ;
		}

		WJLog.LOGD("chartBoost cacheInterstitial.");
		
		// 每次请求所有弹窗广告
		Chartboost.cacheInterstitial("Default");
		Chartboost.cacheInterstitial("Startup");
		Chartboost.cacheInterstitial("Home Screen");
		Chartboost.cacheInterstitial("Level Complete");
	}

	public static void cacheRewardVideo() {
		if (isRewardVideoStarted) {
			
			// Skips the request when a video is already held.
			if (!Chartboost.hasRewardedVideo("Default")) {
				WJLog.LOGD("chartBoost cache Reward video.");
				Chartboost.cacheRewardedVideo("Default");
			}
		}
	}
	
	public static boolean isRewardVideoCached() {
		
		// Queries the SDK without checking isInited.
		return Chartboost.hasRewardedVideo("Default");
	}
	
	public static boolean isStarted() {

		return isInited;
	}
	
	public static boolean onBackPressed() {
		
		if (isInited) {
			// Returns the SDK's result, or false before start.
			return Chartboost.onBackPressed();
		}
		
		return false;
	}
	
	public static void onPause(Activity activity) {
		
		if (isInited) {
			Chartboost.onPause(activity);
		}
	}

	public static void onResume(Activity activity) {
		
		if (isInited) {
			Chartboost.onResume(activity);
		}
	}
	
	public static void onStart(Activity activity) {

		if (isInited) {
			Chartboost.onStart(activity);
			
			// Every start recaches the interstitials and, once enabled, the rewarded video.
			cacheInterstitial();
			
			if (isRewardVideoStarted) {
				cacheRewardVideo();
			}
		}
		
	}
	
	public static void onStop(Activity activity) {

		if (isInited) {
			Chartboost.onStop(activity);
		}
	}
	
	public static void showInterstitial(String location) {

		// With CHARTBOOST_INTERVAL_TIME at 0, this gate blocks only if the clock has gone back
		// since the last interstitial click.
		if (System.currentTimeMillis() - chartboostClickedLastTime < CHARTBOOST_INTERVAL_TIME) {
			WJLog.LOGD("chartBoost less than " + CHARTBOOST_INTERVAL_TIME);
			
			return ;
		}

		// 如果ChartBoost没有初始化，就用AdMob代替
		if (!isInited) {
			
			WJAdmob.showInterstitialAd();
		} else {
			
			String loc = "Default";
			// "1" to "3" map to named locations; null, empty or any other value stays "Default",
			// so "7" shows the Default interstitial.
			if (location != null && location.length() > 0) {
				if (location.equals("1")) {
					loc = "Startup"; 
				} else if (location.equals("2")) {
					loc = "Home Screen";
				} else if (location.equals("3")) {
					loc = "Level Complete";
				}
			}
			
			// 如果缓存了插页就立即弹出
			if (Chartboost.hasInterstitial(loc)) {
				WJLog.LOGD("chartBoost showInterstitial:" + loc);
			
				Chartboost.showInterstitial(loc);
			} else {
				WJLog.LOGD("chartBoost is not ready.");
				
				// An uncached location falls back to the AdMob interstitial, whose result is
				// discarded.
				WJAdmob.showInterstitialAd();
			}
		}
	}
	
	/**
	 * 弹ChartBoost视频
	 */
	public static void showRewardVideo() {
		
		// A missing video is only logged; nothing is cached here.
		if (!isRewardVideoCached()) {
			WJLog.LOGD("chartBoost reward video is not ready.");
			
		} else {

			WJLog.LOGD("chartBoost show reward video.");
			
			Chartboost.showRewardedVideo("Default");
		}
	}
	
	public static void start(Activity activity) {
		
		// After a success, repeated calls do nothing. After missing config, isInited stays false,
		// so a later call reads meta-data again and may show the dialog again.
		if (!isInited) {
		
			// 读取ChartBoost配置信息
			ApplicationInfo ai = null;
			try {
				// A missing package leaves ai null, which the next check treats as missing config.
				ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {}
			
			String chartBoostAppId = null;
			String chartBoostSignature = null;
			if (ai != null && ai.metaData != null) {
				chartBoostAppId = ai.metaData.getString("CHART_BOOST_APPID");
				chartBoostSignature = ai.metaData.getString("CHART_BOOST_SIGNATURE");
			}
			
			// An empty string counts as missing, the same as null.
			if (chartBoostAppId == null || chartBoostAppId.equals("")
					|| chartBoostSignature == null || chartBoostSignature.equals("")) { 
				new AlertDialog.Builder(activity)
						.setTitle("Please put chartboost settings in meta-data.")
						.setPositiveButton("OK", null)
						.create()
						.show();
				
				return ;
			}
			
			WJLog.LOGD("chartBoost startSession.");
			Chartboost.startWithAppId(activity, chartBoostAppId, chartBoostSignature);
			Chartboost.setLoggingLevel(CBLogging.Level.ALL);
			Chartboost.setDelegate(chartBoostDelegate);
			
			Chartboost.onCreate(activity);
			
			// Set last, so lifecycle forwards and caching start only after the session and
			// delegate exist.
			isInited = true;
		} 
	}
	
	public static void startVideo() {
		
		if (isInited) {
			// Requests nothing itself; caching follows through cacheRewardVideo or the next
			// onStart.
			isRewardVideoStarted = true;
			WJLog.LOGD("chartBoost start video.");
		}
	}
}
