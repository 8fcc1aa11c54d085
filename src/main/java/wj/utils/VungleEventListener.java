/*
 * Receives Vungle SDK playback callbacks and records playability and start state in WJVungle's
 * static flags. Start, completed-view and end events go to native code through
 * WJUtils.call_cpp_back, posted on WJVungle.handler, which startVungle creates before it registers
 * this listener.
 */
package wj.utils;

import com.vungle.publisher.EventListener;

class VungleEventListener implements EventListener {
	@Override
	public void onAdEnd(boolean wasSuccessfulView) {
		WJLog.LOGD("Vungle play ended.");
		// Defers the end notice by 200 ms on the handler's thread instead of calling native code
		// from the SDK callback.
		WJVungle.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				WJUtils.call_cpp_back(0, "", WJUtils.CMD_COMMON_BACK_VUNGLE_END);
			}
		}, 200);
	}

	@Override
	public void onAdPlayableChanged(boolean isAdPlayable) {
		WJLog.LOGD("Vungle playable changed: " + isAdPlayable);
		WJVungle.isVungleCached = isAdPlayable;
	}

	@Override
	public void onAdStart() {
		WJVungle.isVideoStarted = true;
		WJLog.LOGD("Vungle play started.");
		
		WJVungle.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				WJUtils.call_cpp_back(0, "", WJUtils.CMD_COMMON_BACK_STARTED_VUNGLE_VIDEO);
			}
		}, 0);
	}

	@Override
	public void onAdUnavailable(String reason) {
		WJLog.LOGD("Vungle unavailable: " + reason);
	}

	@Override
	public void onVideoView(boolean isCompletedView, final int watchedMillis, int videoDurationMillis) {
		WJLog.LOGD("Vungle play completed: " + isCompletedView + (isCompletedView ? ", callback" : ""));
		if(isCompletedView){
			WJVungle.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Passes whole seconds watched, truncated: 15750 ms gives 15.
					WJUtils.call_cpp_back(watchedMillis / 1000, "", WJUtils.CMD_COMMON_BACK_VUNGLE_VIEWED);
				}
			}, 0);
		}else if(!WJVungle.isVideoStarted){
			WJLog.LOGD("Vungle can't play current video, set cached false.");
			WJVungle.isVungleCached = false;
		}
	}
}
