package com.evtaria.settings;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.evtaria.pgfoundation.util.PrefsStore;
import com.evtaria.tracking.ActivityTracker;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's names, version and start state.
 */
public class ActivityLog {

    private static final String SDK_VERSION = "2.1.0";

    public static String prefixAction(Context context, String action) {
        return context.getPackageName() + "." + action;
    }

    /** The name of the SDK's local store (the older SDK kept its access token under this key). */
    public static String getStorageName() {
        return "PGStorage";
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * A new start begins with no activity lifecycle left over from an earlier instance, and no
     * start time recorded.
     */
    public static void resetState(Application application) {
        ActivityTracker.getInstance().clear();
        PrefsStore.getDefault(application).putLong("sdk_init_ts", 0L);
    }

    /** Records when the start began. */
    public static void markInitializing(Application application) {
        PrefsStore.getDefault(application).putLong("sdk_init_ts", System.currentTimeMillis());
    }

    /** A single background thread for the SDK's timed work; it never keeps the process alive. */
    public static ScheduledExecutorService newScheduler(final String name) {
        return Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * The Evtaria server's address: the application's com.evtaria.SERVER_URL meta-data.
     */
    public static String getServerUrl(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.evtaria.SERVER_URL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
