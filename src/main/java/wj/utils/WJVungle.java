/*
 * Keeps Vungle state in static fields shared with VungleEventListener and WJUtilsJava. startVungle
 * reads the app id, creates the handler and registers the listener; before that, pause, resume and
 * play do nothing.
 */
package wj.utils;

import android.os.Handler;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public abstract class WJVungle {
	public static boolean isVungleStarted = false;
	public static boolean isVungleCached = false;
	static boolean isVideoStarted = false;
	static Handler handler = null;
	
	private static final EventListener vungleListener = new VungleEventListener();
	
	public static void onPause(){
		if(isVungleStarted) VunglePub.getInstance().onPause();
	}
	
	public static void onResume(){
		if(isVungleStarted) VunglePub.getInstance().onResume();
	}
    
	
	public static void playVideo(){
		if(!isVungleStarted) return;
		if (!isVungleCached) {
			WJLog.LOGD("Vungle video is not ready.");
		} else {
			WJLog.LOGD("Vungle start play video.");
			// Cleared here so onVideoView can tell whether onAdStart fired for this play.
			isVideoStarted = false;
			VunglePub.getInstance().playAd();
		}
	}
	
	public static void startVungle() {
		WJLog.LOGD("Vungle start.");
		String app_id= WJUtils.getMetaData("VUNGLE_APPID");
		if (app_id == null || app_id.length() == 0) {
			// With no app id, nothing is started, so handler stays null.
			WJUtils.showMsgDialog("Error|Please put vungle id in meta-data." );
		} else {
			isVungleStarted = true;
			// Created on the calling thread, so every listener notice runs on that thread's
			// looper.
			handler = new Handler();
			VunglePub.getInstance().init(WJUtils.activityObj, app_id);
			VunglePub.getInstance().setEventListeners(vungleListener);
    	}
	}
    
}
