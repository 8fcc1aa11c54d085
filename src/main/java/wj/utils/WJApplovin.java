/*
 * Drives AppLovin rewarded video through static state. startApplovin runs once: it initialises the
 * SDK and calls cacheVideo. cacheVideo preloads unless an ad is ready; on failure it reschedules
 * itself through the handler with a growing delay, but only while not paused. playVideo shows a
 * ready ad or else starts caching. The reward listener records the granted amount, and on hide
 * that amount is reported before the close callback and the next preload.
 */
package wj.utils;

import android.os.Handler;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

public abstract class WJApplovin {
	
	public static boolean isApplovinStarted = false;
	/**
	 * True after adReceived, and false while a request is pending or after a failure.
	 */
	public static boolean isApplovinCached = false;

	/**
	 * isAutoCaching is false between onPause and onResume. isAutoCachRunning goes false when a
	 * failure lands while paused, which ends the retry chain until onResume restarts it.
	 */
	private static boolean isAutoCaching = true;
	private static boolean isAutoCachRunning = true;
	/**
	 * Grows by 5000 ms per failure while below 60000, so retries wait 15, 20 … 60 seconds and then
	 * stay at 60; success does not reset it.
	 */
	private static long cacheDelayTime = 10000;			// 10s

	/**
	 * Reset before each show, set by reward verification, and read when the ad is hidden.
	 */
	private static int rewardedAmountGiven = 0;
	
	/**
	 * Created in startApplovin, so the retry runnables run on that caller's thread.
	 */
	private static Handler handler = null;
	
	private static AppLovinIncentivizedInterstitial myIncentInter = null;
	
	private static void cacheVideo() {
		
		if (isApplovinStarted) {

			// A ready ad returns early, so no second preload is issued.
			if (myIncentInter.isAdReadyToDisplay()){
				WJLog.LOGD("Applovin video is ready.");
				return;
			}else{
				WJLog.LOGD("Applovin request cache.");
			}
			isApplovinCached = false;
			// Marks the chain as running until a failure lands while paused.
			isAutoCachRunning = true;
			
			myIncentInter.preload(new AppLovinAdLoadListener() {
				
				@Override
				public void failedToReceiveAd(int errorCode) {
					isApplovinCached = false;
					String errmsg = "" + errorCode;
					if (errorCode == AppLovinErrorCodes.NO_FILL) {
						errmsg += ", NO_FILL";
					}else if (errorCode == AppLovinErrorCodes.NO_NETWORK) {
						errmsg += ", NO_NETWORK";
					}
					WJLog.LOGD("Applovin rewarded video failed: " + errmsg);
					
					// retry load
					if(cacheDelayTime < 60000){
						cacheDelayTime += 5000;
					}
					
					// do cacheVideo if is_auto_caching
					if(isAutoCaching){
						// While paused, the chain stops instead of scheduling; onResume then sees
						// isAutoCachRunning false and restarts it.
						cacheVideoDelay();
					}else{
						isAutoCachRunning = false;
					}
				}
				
				@Override
				public void adReceived(AppLovinAd ad) {
					isApplovinCached = true;
					WJLog.LOGD("Applovin rewarded video cached.");
				}
			});
		}
	}
	
	private static void cacheVideoDelay(){
		
		handler.postDelayed(new Runnable(){
			
			@Override
			public void run() {
				cacheVideo();
			}
		}, cacheDelayTime);
	}
	
	public static void onPause(){
		
		isAutoCaching = false;
	}
	
	public static void onResume(){
		
		isAutoCaching = true;
		
		// Restarts only a chain that a pause stopped; a running chain keeps its own pending retry.
		if (isAutoCachRunning == false) {
			cacheVideoDelay();
		}
	}
	
	public static void playVideo(){
		
		if (isApplovinStarted) {
			
			// When no ad is ready, nothing is shown and no callback is sent; only a cache request
			// is made.
			if (!myIncentInter.isAdReadyToDisplay()) {
				WJLog.LOGD("Applovin video is not ready.");
				// retry load
				cacheVideo();
			} else {
				rewardedAmountGiven = 0;
				myIncentInter.show(WJUtils.activityObj,
						new AppLovinAdRewardListener() {
							
							@Override
							public void userRewardVerified(AppLovinAd ad,
									Map response) {
								String currencyName = (String) response
										.get("currency");
								String amountGivenStr = (String) response
										.get("amount");
								// default to 1 if the amount can't be parsed
								int amountGiven = 1;
								// A null or non-numeric amount makes parseInt throw, which leaves
								// the default of 1.
								try {
									amountGiven = Integer.parseInt(amountGivenStr);
								} catch (NumberFormatException e) {}
								rewardedAmountGiven = amountGiven;
								WJLog.LOGD("Applovin rewardVerified: " + currencyName + " " + amountGivenStr );
							}

							@Override
							public void userOverQuota(AppLovinAd ad, Map errors) {
								WJLog.LOGD("Applovin userOverQuota.");
							}

							@Override
							public void userRewardRejected(AppLovinAd ad,
									Map errors) {
								WJLog.LOGD("Applovin userRewardRejected.");
							}

							@Override
							public void validationRequestFailed(
									AppLovinAd ad, int responseCode) {
								// A failed validation zeroes the amount, so adHidden reports no
								// reward.
								rewardedAmountGiven = 0;
								if (responseCode == AppLovinErrorCodes.INCENTIVIZED_SERVER_TIMEOUT) {
									WJLog.LOGD("Applovin validationRequestFailed INCENTIVIZED_SERVER_TIMEOUT, set amountGiven 0");
								} else if (responseCode == AppLovinErrorCodes.INCENTIVIZED_USER_CLOSED_VIDEO) {
									WJLog.LOGD("Applovin validationRequestFailed INCENTIVIZED_USER_CLOSED_VIDEO, set amountGiven 0");
								} else {
									WJLog.LOGD("Applovin validationRequestFailed else, set amountGiven 0");
								}
							}

							@Override
							public void userDeclinedToViewAd(AppLovinAd ad) {
								WJLog.LOGD("Applovin userDeclinedToViewAd.");
							}
						}, new AppLovinAdVideoPlaybackListener() {
							
							@Override
							public void videoPlaybackEnded(AppLovinAd ad,
									double percentViewed,
									boolean fullyWatched) {
								WJLog.LOGD("Applovin videoPlaybackEnded");
							}
							
							@Override
							public void videoPlaybackBegan(AppLovinAd ad) {
								WJLog.LOGD("Applovin videoPlaybackBegan");
							}
						}, new AppLovinAdDisplayListener() {
							
							@Override
							public void adHidden(AppLovinAd ad) {
								// Code 53 goes out with the amount only when it is positive; code
								// 55 always follows, and then the next video is cached.
								if (rewardedAmountGiven > 0) {
									WJLog.LOGD("Applovin adHidden, rewarded " + rewardedAmountGiven + ", callback.");
									// if amountGiven > 0, callback.
									WJUtils.call_cpp_back(rewardedAmountGiven, "", 53);
								}else{
									WJLog.LOGD("Applovin adHidden, don't callback.");
								}
								WJUtils.call_cpp_back(0, "", 55);
								cacheVideo();
							}
							
							@Override
							public void adDisplayed(AppLovinAd ad) {
								WJLog.LOGD("Applovin adDisplayed");
								// Code 54 is sent when the video appears.
								WJUtils.call_cpp_back(0, "", 54);
							}
						}, new AppLovinAdClickListener() {
							
							@Override
							public void adClicked(AppLovinAd ad) {
								WJLog.LOGD("Applovin adClicked");
							}
						});
			}
		}
	}
	
	public static void startApplovin(){
		
		if (!isApplovinStarted) {
			// The flag is set first, so repeated calls skip initialisation.
			isApplovinStarted = true;
			WJLog.LOGD("Applovin start.");
			
			handler = new Handler();

			// init applovin sdk
			AppLovinSdk.initializeSdk(WJUtils.activityObj);
			// init applovin rewarded video interstitial
			myIncentInter = AppLovinIncentivizedInterstitial.create(WJUtils.activityObj);
			// cache video
			cacheVideo();
		}
	}
}
