package com.evtaria.visibility;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtaria.common.AdRequestConfig;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.lormemex.model.AttributeSetting;
import com.evtaria.settings.ActivityLog;
import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ad side's stored state: the ad configuration from the server, kept for its cache duration,
 * and the attribution of each shown ad under its session id (written through editor).
 */
public class AdConfigs {
    static final String PREFS = "evtaria_ad_configs";
    static final String SETTING_KEY = "ad_config";

    private static AdConfigs instance;

    private final Context context;
    private final SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Gson gson = new Gson();

    private AdConfigs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized AdConfigs getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfigs(context.getApplicationContext());
        }
        return instance;
    }

    public void remove(String key) {
        editor.remove(key).commit();
    }

    /** Fetches the ad configuration in the background unless the stored one is within its cache duration. */
    public void refresh() {
        try {
            AttributeSetting stored = gson.fromJson(prefs.getString(SETTING_KEY, null), AttributeSetting.class);
            if (stored != null && System.currentTimeMillis() - stored.getTimestamp()
                    < Long.parseLong(stored.getCacheDuration()) * 1000L) {
                return;
            }
        } catch (RuntimeException e) {
            // An unreadable stored configuration is fetched again.
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = new AdRequestConfig(context).sendGet(ActivityLog.getServerUrl(context) + "/ads/config");
                    AttributeSetting setting = gson.fromJson(body, AttributeSetting.class);
                    if (setting != null) {
                        setting.setTimestamp(System.currentTimeMillis());
                        editor.putString(SETTING_KEY, gson.toJson(setting)).commit();
                    }
                } catch (Exception e) {
                    Logger.log("Unable to fetch the ad configuration", e);
                }
            }
        });
    }
}
