/*
 * Google Play flavour of WJUtilsJava. It names the store and platform, routes purchases and
 * activity results to WJIAPGoogle, registers for GCM push messages, and extracts the OBB expansion
 * file. The activity lifecycle hooks are left empty. Both registerNotification and extractObbFile
 * work through the base class's activityObj.
 */
package wj.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;

public class WJUtilsGoogle extends WJUtilsJava
{
	public WJUtilsGoogle()
	{
		WJLog.LOGD("-- for googleplay --");
	}
	
	@Override
	public String getStoreName() 
	{
		return "google";
	}

	@Override
	protected void onActivityCreate() {

		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Purchase results go to WJIAPGoogle before the base class sees them.
		WJIAPGoogle.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	protected void onActivityResume() {

		
	}
	
	@Override
	protected void onActivityPause() 
	{

		
	}
	
	@Override
	protected void onActivityStart() {

		
	}
	@Override
	protected void onActivityStop() {

		
	}
	
	@Override
	public void registerIap() {
		WJIAPGoogle.registerObserver(activityInterface);		
	}
	
	@Override
	public void unRegisterIap() 
	{
		WJIAPGoogle.unRegisterObserver(activityInterface);
	}

	@Override
	public void registerNotification() 
	{
		GCMIntentService.initGCMIntentService(activityInterface);
		String senderIdString =	GCMIntentService.getGCMSenderId(activityObj);
		// An empty sender id skips push registration entirely.
		if(!"".equals(senderIdString))
		{
			// checkDevice and checkManifest throw when the device or manifest cannot use GCM, and
			// registration is then abandoned.
			try
			{
				GCMRegistrar.checkDevice(activityObj);
			    GCMRegistrar.checkManifest(activityObj);
			}
			catch(Exception ex)
			{
				WJLog.LOGD("check gcm error:" + ex.getMessage());
				return;
			}
			
		    final String regId = GCMRegistrar.getRegistrationId(activityObj);
		    if (regId.equals(""))
		    {
		      // Not registered with GCM yet.
		      GCMRegistrar.register(activityObj, senderIdString);
		    }
		    else 
		    {
		      // Device is already registered on GCM, check server.
		      if (GCMRegistrar.isRegisteredOnServer(activityObj)) 
		      {
		        // Skips registration.
		    	WJLog.LOGD(activityObj.getString(R.string.already_registered));
		      } 
		      else
		      {
		        // Try to register again, but not in the UI thread.
		        final Context context = activityObj;
		        // Server registration runs off the UI thread, and a failed server call also
		        // unregisters the device from GCM.
		        mRegisterTask = new AsyncTask<Void, Void, Void>() 
		        {
		          @Override
		          protected Void doInBackground(Void... params)
		          {
					if (!ServerUtilities.register(context, regId)) 
					{
						// Server registration failed; drop the GCM registration as well.
						GCMRegistrar.unregister(context);
					}
		            return null;
		          }
		 
		          @Override
		          protected void onPostExecute(Void result) 
		          {
		              // Cleared once done, so the field holds only a running task.
		              mRegisterTask = null;
		          }
		 
		        };
		 
		        mRegisterTask.execute(null, null, null);
		      }
		    }
		}
	}

	@Override
	protected void requestIap(String productId) 
	{
		WJIAPGoogle.purchaseRequest(productId);
		
		
	}
	
	 private AsyncTask<Void, Void, Void> mRegisterTask;
	 
	@Override
	protected String getPlatformMoreGameUrl() {
		return "http://www.moregames.example/MoreGame/get.jsp?devicetype=GooglePlay";
	}

	@Override
	public String getPlatformName() {
		return "googleplay";
	}

	@Override
	public void extractObbFile() 
	{
		
		new Thread()
		{
			@Override
			public void run()
			{
				try {
					// Waits 4 seconds before touching storage; an interrupt just ends the wait
					// early.
					Thread.sleep(4000);
				} catch (InterruptedException e) {
				
				}
			 
				StringBuilder zippedFilePath = new StringBuilder();
				zippedFilePath.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/Android/obb/")
				        .append(WJUtilsGoogle.getPackageName()).append("/");
				// Worked: package com.example.game gives <external
				// storage>/Android/obb/com.example.game/main.1.com.example.game.obb.
				zippedFilePath.append("main.1.").append(WJUtilsGoogle.getPackageName()).append(".obb");
				
				File zippedFile = new File(zippedFilePath.toString());
				
				String unZipDir = activityObj.getFilesDir().getAbsolutePath();
				unZipDir += "/obb";

				File existsFile = new File(unZipDir);
		
				// With an OBB present, any earlier obb folder is deleted and the archive is
				// unpacked into files/obb. The native side is signalled with 9 before and 10
				// after, failure included.
				if (zippedFile.exists())
				{
					WJLog.LOGD("obb: unzip obb file to:" + unZipDir);
					WJUtils.cpp_actionvoid(9, "Extracting expansion files, Please wait a moment...");
					if (existsFile.exists())
					{
						WJLog.LOGD("obb: delete previous obb folder.");
						WJUtils.deleteDir(existsFile);
					}
				
					try 
					{
						ZipUtils.upZipFile(zippedFile, unZipDir);
					} catch (Exception e) 
					{
						// On failure the OBB is kept, so a later call tries again.
						WJLog.LOGD("obb: unzip obb file error.");
						e.printStackTrace();
						WJUtils.cpp_actionvoid(10, null);
						WJUtils.showMsgDialog("Error|Extracting expansion files failed.\n\n" + e.getMessage());
		
						return;
					}

					WJLog.LOGD("obb: unzip obb complete, delete obb file.");
					// Once the OBB is deleted, later calls find no archive, and with the folder
					// present they do nothing.
					zippedFile.delete();
					WJUtils.cpp_actionvoid(10, null);
				}
				else
				{
					// With neither the archive nor the extracted folder present, the user is told
					// to download again.
					if (!existsFile.exists())
					{
						WJLog.LOGD("obb: error: obb file not exists...");
						WJUtils.showMsgDialog("Error|Not found expansion file, Please download again from google play.");
					}
				}
			}
		}.start();
	}
}
