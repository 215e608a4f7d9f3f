package com.evtaria.lormemex;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evtaria.api.PGAgent;
import com.evtaria.api.PGSettings;
import com.evtaria.common.AdRequestConfig;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.common.SessionManager;
import com.evtaria.visibility.AdConfigs;
import com.evtaria.core.PermissionFlags;
import com.evtaria.core.SdkManager;

/**
 * Static entry point through which the publisher starts the SDK.
 */
@SuppressWarnings("all")
public class LormeMex {

	public static void init(Context context, String appName, PGSettings pgSet)
	{
		// The agent is set up only when both settings and app name are given; the SDK itself is
		// initialized either way.
		if(pgSet != null && appName != null)
		{
			PGAgent.setupWithAppName(context, appName, pgSet);
		}
		initializeSdk(context);
	}
	public static void initWithPartnerAppKey(Context context, String partnerAppKey, PGSettings pgSet) {
		
	   	PGAgent.setupWithPartnerAppKey(context, partnerAppKey, pgSet);
		initializeSdk(context);
	}
    private static void initializeSdk(Context context)
	{
		// Every failure is logged and swallowed; initialization never throws to the caller.
		try {
			SdkManager.initialize(context);

			SessionManager.getInstance().start(context);

			// Refresh ad configurations
			AdConfigs.getInstance(context).refresh();

			// Own try block, so a failed start still lets the permission flags below be recorded.
			try {
				SdkManager.getInstance().start();
			} catch (Exception e) {
				Logger.log("DEBUGLOG", "Initialization Failed");
			}

			try {
				PackageManager pm = context.getPackageManager();
				// Flags are only ever set to true here, so a denied permission leaves them at
				// their prior value. Storage is optional, so a denial is not logged.
				if (pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
					PermissionFlags.writeStorageGranted = true;
				if (pm.checkPermission("android.permission.INTERNET", context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
					PermissionFlags.internetGranted = true;
				else
					Logger.log("INFO", "Provide Internet Permission in Android Manifest, It is Mandatory");
				if (pm.checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
					PermissionFlags.networkStateGranted = true;
				else
					Logger.log("INFO", "Provide ACCESS_NETWORK_STATE Permission in Android Manifest, It is Mandatory");
			} catch (Exception e) {
				Logger.log("Unable to read permission from Android manifest", e);
			}
			new AdRequestConfig(context);
		} catch (Exception e) {
			Logger.log("ERROR", "Initialization Failed");
		}
	}	
}
