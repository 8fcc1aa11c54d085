/*
 * Adds ad-network handling to WJUtils: native commands arrive in onHandleMessage and native
 * queries in onHandleRetStringMessage, and both dispatch by message code to AdMob banners and
 * interstitials, Chartboost or Fyber interstitials, rewarded video and the Supersonic offerwall.
 * Once Fyber is started, it alone serves rewarded video. Otherwise playRewardedVideo walks
 * rewardedVideoPriorityList, which gets a default order on first use or is replaced by a list that
 * updateMoreGameData downloads. AdColony is configured here, and its callbacks report back with
 * call_cpp_back. Activity lifecycle events reach each network before the superclass handles them.
 */
package wj.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public abstract class WJUtilsJava extends WJUtils implements Handler.Callback, AdColonyAdListener, AdColonyV4VCListener, AdColonyAdAvailabilityListener{
	/**
	 * Static, so shared by every instance; a ready zone counts for playback and for query 52 only
	 * while adColonyStarted is also true.
	 */
	private static boolean adColonyisReady = false;
	private static boolean adColonyStarted = false;
	/**
	 * First entry of ADCOLONY_ZONE_IDS, used when native code passes an empty zone.
	 */
	private String adColonyFirstZone = null;
	/**
	 * Network names in play order; names other than the four tested in playRewardedVideo are
	 * skipped.
	 */
	protected ArrayList<String> rewardedVideoPriorityList = new ArrayList<String>(); 
	
	private void adColonyPlayVideo(String zone){
		WJLog.LOGD("AdColony play video.");
		// An empty zone falls back to the first configured zone; a null zone throws at length().
		if (zone.length() == 0)
			zone = adColonyFirstZone;
		new AdColonyV4VCAd(zone).withListener(this).show();
	}
	
	protected void checkSdk(){
		// The start methods call this after starting their network, so the dialog appears
		// whichever of Fyber and another video network starts second.
		if( WJFyber.isFyberStarted && (WJChartBoost.isStarted() || adColonyStarted || WJApplovin.isApplovinStarted || WJVungle.isVungleStarted)){
			showMsgDialog("Error|don't start other video sdk, after fyber started.");
		}
	}

	@Override
	protected String getGAID(Context context) {
        // The lookup throws on the main thread or when the service is missing, and the catch then
        // returns this empty id.
        String adId = "";
        try
        {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            adId = advertisingIdInfo.getId();
        } catch (Exception e) {
        	e.printStackTrace();
        } 
        
        return adId;
	}
	
	protected void hideAds(boolean isBanner){ WJAdmob.hideAds(activityInterface, isBanner); }
	
	protected boolean isAdShowing(){ return WJAdmob.isAdsVisible(); }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		WJFyber.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
		if (ad.shown())
			WJLog.LOGD("AdColony play Video finished.");
		else
			WJLog.LOGD("AdColony did not play an ad.");
		// Sent as code 55 whether or not the ad was shown, so native code learns of every finished
		// attempt.
		call_cpp_back(0, "", 55);
		umengEvent("adColonyPlay", ad.shown() ? "Successful" : "Failed");
	}

	@Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zone) {
		WJLog.LOGD("AdColony available:" + available);
		adColonyisReady = available;
		umengEvent("adColonyCache", available ? "Successful" : "Failed");
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
		WJLog.LOGD("AdColony start play Video.");
		call_cpp_back(0, "", 54);
	}

	@Override
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
		WJLog.LOGD("AdColony reward:" + reward.amount());
		if (reward.success()) {
			// Only successful rewards pass the amount to native code; umengEvent records the
			// outcome either way.
			call_cpp_back(reward.amount(), "", 53);
		}
		umengEvent("adColonyReward", reward.success() ? "Successful" : "Failed");
	}
	
	@Override
	public String onBackKeyPressed(){
		return WJChartBoost.onBackPressed() ? "1" : "0";
	}
	
	@Override
	protected boolean onHandleMessage(Message message){
		// Left true for every listed code; unknown codes set it false so the message counts as
		// unhandled.
		boolean isDealed = true;
		int msgtype = message.what;
		String param = message.getData().getString("param");
		switch (msgtype){
		case 12:
			showAds(param);
			break;
		case 13:
			hideAds(false);
			break;
		case 35:
			removeAds();
			break;
		case 41:
			WJAdmob.prepareInterstitialAd(activityInterface, param);
			break;
		case 42:
			WJAdmob.showInterstitialAd();
			break;
		case 31:
			// Fyber takes interstitials once started; otherwise Chartboost receives param.
			if (WJFyber.isFyberStarted)
				WJFyber.fyberShowInterstitial();
			else
				WJChartBoost.showInterstitial(param);
			break;
		case 51:
			playRewardedVideo(param);
			break;
        case 92:
            if(WJSupersonic.hasInstance()) {WJSupersonic.getInstance().showOfferwall();}
            break;
		default:
			isDealed = false;
			break;
		}
		return isDealed;
	}
	
	@Override
	protected String onHandleRetStringMessage(int msgtype, String param){
		// Unknown codes return null.
		String ret = null;
		switch (msgtype) {
		case 36:
			ret = WJAdmob.isAdsVisible() ? "Y" : "N";
			break;
		case 32:
			ret = onBackPressed();
			break;
		case 57:
			ret = WJAdmob.isAdsReallyVisible() ? "Y" : "N";
			break;
		case 102:
			ret = WJAdmob.getAdsSize(activityInterface, param);
			break;
        case 52:
            // Follows playRewardedVideo's choice: with Fyber started only its cache counts,
            // otherwise "1" if any started network is cached, whatever the priority order.
            if (WJFyber.isFyberStarted) {
                ret = WJFyber.isFyberCached ? "1" : "0";
            } else {
                ret = (WJChartBoost.isRewardVideoStarted && WJChartBoost.isRewardVideoCached())
                || (adColonyStarted && adColonyisReady)
                || (WJApplovin.isApplovinStarted && WJApplovin.isApplovinCached)
                || (WJVungle.isVungleStarted && WJVungle.isVungleCached)  ? "1" : "0";
            }
            break;
        case 93:
            ret = (WJSupersonic.hasInstance() && WJSupersonic.getInstance().isOfferwallAvailable()) ? "1" : "0";
            break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public void onPause() {
		WJChartBoost.onPause(getActivity());
		WJApplovin.onPause();
		WJVungle.onPause();
        // Supersonic is relayed only when an instance exists.
        if(WJSupersonic.hasInstance()) { WJSupersonic.getInstance().onPause(getActivity()); }
		super.onPause();
	} 

    @Override
	public void onResume(int sandbox, long iapDB, long iapCache) { 
		WJChartBoost.onResume(getActivity());
		WJApplovin.onResume();
		WJVungle.onResume();
        WJFyber.onResume();
        if(WJSupersonic.hasInstance()) { WJSupersonic.getInstance().onResume(getActivity()); }
		super.onResume(sandbox, iapDB, iapCache);
	}

	@Override
	public void onStart() {
		WJChartBoost.onStart(getActivity());
		super.onStart();
	}

	@Override
	public void onStop() {
		WJChartBoost.onStop(getActivity());
		super.onStop();
	}

	protected void playRewardedVideo(String param) {
		// Once Fyber is started, it handles every rewarded play and the priority list is ignored.
		if (!WJFyber.isFyberStarted) {
			// An empty list, as before any download arrives, gets the default order; that order
			// stays until updateMoreGameData replaces it.
			if (rewardedVideoPriorityList.size() == 0) {
				//default priority list
				rewardedVideoPriorityList.add("ChartBoost");
				rewardedVideoPriorityList.add("Applovin");
				rewardedVideoPriorityList.add("Vungle");
				rewardedVideoPriorityList.add("AdColony");
			}
			int sz = rewardedVideoPriorityList.size();
			boolean playable = false;
			// The first listed network that is both started and cached plays: with list
			// Vungle,ChartBoost and only Chartboost cached, Chartboost plays. Names are compared
			// case-sensitively.
			for (int i = 0; i < sz; ++i) {
				String sname = rewardedVideoPriorityList.get(i);
				if (sname.equals("ChartBoost") && WJChartBoost.isRewardVideoStarted && WJChartBoost.isRewardVideoCached()) {
					playable = true;
					WJChartBoost.showRewardVideo();
					break;
				} else if (sname.equals("Applovin") && WJApplovin.isApplovinStarted && WJApplovin.isApplovinCached) {
					playable = true;
					WJApplovin.playVideo();
					break;
				} else if (sname.equals("Vungle") && WJVungle.isVungleStarted && WJVungle.isVungleCached) {
					playable = true;
					WJVungle.playVideo();
					break;
				} else if (sname.equals("AdColony") && (adColonyStarted && adColonyisReady)) {
					playable = true;
					// Only AdColony receives param, as its zone.
					adColonyPlayVideo(param);
					break;
				}
			}
			if (!playable)
				WJLog.LOGD("rewarded video is not ready.");
		} else {
			if (WJFyber.isFyberCached)
				WJFyber.fyberPlay();
			else
				WJLog.LOGD("fyber rewarded video is not ready.");
		} 
	}

	protected void removeAds(){ WJAdmob.removeAds(activityInterface); }
	
	protected void showAds(){ WJAdmob.showAds(activityInterface); }
	
	protected void showAds(String adSize){ WJAdmob.showAds(activityInterface, adSize); }

	public void startAdColony() {
		String app_id = getMetaData("ADCOLONY_APP_ID");
		String zone_ids = getMetaData("ADCOLONY_ZONE_IDS");
		// A missing app id or a missing zone entry stops the start with an alert, and AdColony
		// stays unstarted.
		if (app_id == null || app_id.length() == 0 || zone_ids == null) {
			WJUtils.alert("Please put adcolony settings in meta-data.", null);
			return;
		}
		// If ADCOLONY_ZONE_IDS is empty, the result is a single "" zone.
		String[] _zoneids = zone_ids.split(",");
		WJLog.LOGD("AdColony start.");
		if (_zoneids.length > 0)
			adColonyFirstZone = _zoneids[0];
		// Passes app version and store name as client options, along with all zones.
		AdColony.configure(activityObj, "version:"+ getThisAppVersionName() + ",store:"+ getStoreName(), app_id, _zoneids);
		AdColony.addV4VCListener(this);
		AdColony.addAdAvailabilityListener(this);
		// Set after configuring, so availability reported earlier is not used for playback until
		// now.
		adColonyStarted = true;
		checkSdk();
	}

	public void startApplovin(){
		WJApplovin.startApplovin();
		checkSdk();
	}
	
	public void startChartBoost(){ // Initializes the Chartboost Android SDK
		WJChartBoost.start(activityObj);
		checkSdk();
	}
    
    public void startChartBoostVideo() {
        WJChartBoost.startVideo();
        checkSdk();
    }

	public void startFyber(){ 
		WJFyber.startFyber();
		checkSdk();
	}
	
	public void startMMediaForAdmob(){}
	
    public void startSupersonic() {
        WJSupersonic.start(getActivity());
    }

    public void startVungle(){
		WJVungle.startVungle();
		checkSdk();
	}
    
    @Override
	public void updateMoreGameData(String data) {
		super.updateMoreGameData(data);
		// data needs at least three comma-separated fields, and the third is this app's id; with
		// fewer, an exception is thrown here before the thread starts.
		final String thisAppId = data.split(",")[2];
		// The request runs on its own thread because Android refuses network access on the main
		// thread; the result returns through handler.
		new Thread() {
			@Override
			public void run() {
				StringBuilder url = new StringBuilder("http://www.videoads.example/videoAds/videoAdsPriority.jsp");
				url.append("?platform=").append(getPlatformName());
				url.append("&appid=").append(thisAppId);
				Locale locale = Locale.getDefault();
				String lang = locale.getLanguage();
				url.append("&lang=").append(lang);
				InputStream in = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) (new URL(url.toString())).openConnection();
					in = conn.getInputStream();
					// Reads until end of stream or until the 512-byte buffer is full, since a
					// zero-length read returns 0; only those bytes become the list text.
					byte[] buf = new byte[512];
					int read = 0;
					int pos = 0;
					
					while (true) {
						read = in.read(buf,pos, buf.length - pos);
						if (read <= 0)
							break;
						pos += read;
					}

                    // Bytes are decoded with the platform default charset.
                    final String text = new String(buf, 0, pos);
					// The list is replaced on handler's thread. For example, "Vungle,AdColony"
					// gives two entries, but spaces are kept, so " AdColony" would match no
					// network.
					handler.post(new Runnable() {
						@Override
						public void run() {
							String[] items = text.split(",");
							rewardedVideoPriorityList.clear();
							for (String sname : items)
								rewardedVideoPriorityList.add(sname);
						}
					});
				} catch (Exception e) {
					// Any failure leaves the current list unchanged.
					WJLog.LOGD("request rewarded video priority failed:"+ e.getMessage());
				} finally {
					try {
						if (in != null)
							in.close();
						if (conn != null)
							conn.disconnect();
					} catch (Exception e) {}
				}
			}
		}.start();
	}
}
