/*
 * Wraps the Supersonic offerwall in a lazily created single instance that also receives the SDK's
 * callbacks. initSdk must run first. Until it does, availability checks return false and the
 * pause, resume and show calls do nothing. Credits reported by the SDK are posted through a
 * Handler to the thread that ran initSdk, then passed to the native side. The other callbacks only
 * log.
 */
package wj.utils;

import android.app.Activity;
import android.os.Handler;

import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.supersonicads.sdk.agent.SupersonicAdsAdvertiserAgent;

import org.OpenUDID.OpenUDID_manager;

public class WJSupersonic implements OfferwallListener
{
	private static WJSupersonic instance = null;
	private Supersonic mSupersonicInstance;
	private Handler handler;

	public void initSdk(Activity activity)
	{
		String supersonicAppKey = WJUtils.getMetaData("SUPERSONIC_APPKEY");
		// A missing key shows an error dialog and leaves the SDK uninitialised.
		if (supersonicAppKey.length() == 0)
		{
			WJUtils.showMsgDialog("错误|请先配置Supersonic SDK需要的AppKey。");
		}
		else
		{
			// The Handler binds to the calling thread's Looper, so credit callbacks are delivered
			// on the thread that ran initSdk.
			handler = new Handler();

			mSupersonicInstance = SupersonicFactory.getInstance();
			SupersonicAdsAdvertiserAgent.getInstance().reportAppStarted(activity);
			mSupersonicInstance.setOfferwallListener(this);
			
			SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

			// User id sent to the offerwall: a fixed prefix plus the OpenUDID value.
			String deviceUid = "libiigame_" + OpenUDID_manager.getOpenUDID();
			mSupersonicInstance.initOfferwall(activity, supersonicAppKey, deviceUid);

			WJLog.LOGD("supersonic start.");
		}
	}

	public boolean isOfferwallAvailable()
	{
		if (mSupersonicInstance != null)
		{
			return mSupersonicInstance.isOfferwallAvailable();
		}

		return false;
	}
	
	public void onPause(Activity activity)
	{
		if (mSupersonicInstance != null)
		{
			mSupersonicInstance.onPause(activity);
		}
	}

	public void onResume(Activity activity)
	{
		if (mSupersonicInstance != null)
		{
			mSupersonicInstance.onResume(activity);
		}
	}
	
	public boolean showOfferwall()
	{
		// Also false before initSdk, so the call below is never reached with a null SDK reference.
		if (!isOfferwallAvailable()) {
			WJLog.LOGE("supersonic offerwall is not ready.");
			return false;
		}
		
		WJLog.LOGD("supersonic show offerwall.");
		
		mSupersonicInstance.showOfferwall();
		
		return true;
	}
	
	public static void start(Activity activity)
	{
		WJSupersonic.getInstance().initSdk(activity);
	}

	public static WJSupersonic getInstance()
	{
		if (instance == null)
		{
			instance = new WJSupersonic();
		}
		return instance;
	}

	/**
	 * Lets callers check for the instance without creating one the way getInstance would.
	 */
	public static boolean hasInstance()
	{
		return (instance != null);
	}
	
	@Override
	public void onGetOfferwallCreditsFail(SupersonicError error) 
	{
		WJLog.LOGD("supersonic onGetOfferwallCreditsFail:" + error.getErrorMessage());
	}
	
	@Override
	public boolean onOfferwallAdCredited(final int newCredits,
			final int totalCredits, boolean totalCreditsFlag) 
	{
		WJLog.LOGD("supersonic onOfferwallAdCredited credits:" + newCredits +
				" totalCredits:" + totalCredits +
				" totalCreditsFlag:" + totalCreditsFlag);
		
		final int finalNewCredits = newCredits;
		// Posts the new credits, not the total, to the init thread before calling into native
		// code.
		handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				WJUtils.call_cpp_back(finalNewCredits, "", 91);
			}
		});

		return true;
	}

	@Override
	public void onOfferwallClosed() 
	{
		WJLog.LOGD("supersonic onOfferwallClosed");
	}
	
	@Override
	public void onOfferwallInitFail(SupersonicError error) 
	{
		WJLog.LOGD("supersonic onOfferwallInitFail:" + error.getErrorMessage());
	}

	@Override
	public void onOfferwallInitSuccess() 
	{
		WJLog.LOGD("supersonic onOfferwallInitSuccess");
	}

	@Override
	public void onOfferwallOpened() 
	{
		
	}

	@Override
	public void onOfferwallShowFail(SupersonicError error) 
	{
		WJLog.LOGD("supersonic onOfferwallShowFail:" + error.getErrorMessage());
	}
}
