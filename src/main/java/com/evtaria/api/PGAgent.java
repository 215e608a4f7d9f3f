package com.evtaria.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.sensor.SensorPermissions;
import com.evtaria.sensor.SensorType;
import com.evtaria.settings.ActivityLog;
import com.evtaria.user.UserProfile;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The publisher's entry to the agent: holds the one PGAgentPrivate. Sensor choices made before the
 * agent has its sensors are applied once it says it is initialized (SDK_INITIALIZED).
 */
public class PGAgent {

    public interface PGEventsCallbackListener {
        void onSessionInfo(long sessionId, long deviceId, String deviceOS);

        void onMessage(String message);

        void onErrorMessage(String message);

        void onHttpResponse(String requestId, URL url, String method, byte[] body, int statusCode, String exceptionMessage);

        void onError(int error, int statusCode, String exceptionMessage);

        void onFailure(int error, int statusCode, String exceptionMessage);
    }

    private static volatile PGAgentPrivate agent;
    private static PGSettings settings;
    private static Application receiverApplication;
    private static final Map<Integer, Boolean> sensorChoices = new LinkedHashMap<Integer, Boolean>();

    public static void setupWithAppName(Context context, String appKey, PGSettings settings) {
        Logger.INSTANCE.init(context.getApplicationContext());
        setup(context, appKey, UserProfile.Type.APP, settings);
    }

    public static void setupWithPartnerAppKey(Context context, String partnerAppKey, PGSettings settings) {
        Logger.INSTANCE.init(context.getApplicationContext());
        setup(context, partnerAppKey, UserProfile.Type.PARTNER, settings);
    }

    /** The publisher's listener; it is told of the SDK's HTTP responses among others. */
    public static void setEventsCallbackListener(PGEventsCallbackListener listener) {
        PGAgentPrivate.setCallbackListener(listener);
    }

    private static synchronized void setup(Context context, String key, UserProfile.Type type, PGSettings pgSettings) {
        if (agent != null && agent.getUserManager() != null) {
            Logger.INSTANCE.logDebug("PGAgent", "The agent is already set up");
            return;
        }
        Application application = (Application) context.getApplicationContext();
        if (receiverApplication != application) {
            receiverApplication = application;
            BroadcastReceiver initialized = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    applySensorChoices();
                }
            };
            IntentFilter filter = new IntentFilter(ActivityLog.prefixAction(application, "com.evtaria.SDK_INITIALIZED"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                application.registerReceiver(initialized, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                application.registerReceiver(initialized, filter);
            }
        }
        PGAgentPrivate created = PGAgentPrivate.create(application, key, type, pgSettings, null);
        try {
            created.start();
        } catch (PGException e) {
            created.terminate();
            throw e;
        }
        settings = pgSettings;
        agent = created;
    }

    public static void setSensorEnabled(int sensorMask, boolean enabled) {
        synchronized (sensorChoices) {
            sensorChoices.remove(sensorMask);
            sensorChoices.put(sensorMask, enabled);
        }
        PGAgentPrivate current = agent;
        if (current != null) {
            current.setSensorEnabled(sensorMask, enabled);
        }
    }

    private static void applySensorChoices() {
        PGAgentPrivate current = agent;
        if (current != null) {
            synchronized (sensorChoices) {
                for (Map.Entry<Integer, Boolean> choice : sensorChoices.entrySet()) {
                    current.setSensorEnabled(choice.getKey(), choice.getValue());
                }
            }
        }
    }

    /**
     * Asks for the runtime grants the enabled sensors lack, then shows the app-scanning notice
     * (returned, or null when it is not shown).
     */
    public static AlertDialog showSensorAlert(Activity activity, String alertMessage) {
        PGAgentPrivate current = agent;
        if (current == null) {
            return null;
        }
        List<String> missing = new ArrayList<String>();
        for (SensorType type : SensorType.fromMask(settings.sensorMask)) {
            String permission = SensorPermissions.runtimePermission(type);
            if (permission != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            PermissionDialogListener listener = new PermissionDialogListener();
            listener.activity = activity;
            listener.permissions = missing.toArray(new String[missing.size()]);
            new AlertDialog.Builder(activity)
                    .setMessage("To enhance your experience, this app uses your device's location.")
                    .setPositiveButton("OK", listener)
                    .show();
        }
        return current.showAppScanningDialog(activity, alertMessage);
    }

    public static void onActivityStart(Activity activity) {
        PGAgentPrivate current = agent;
        if (current != null) {
            current.onActivityResume(activity);
        }
    }

    public static void onActivityStop(Activity activity) {
        PGAgentPrivate current = agent;
        if (current != null) {
            current.onActivityPause(activity);
        }
    }
}
