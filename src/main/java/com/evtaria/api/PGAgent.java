package com.evtaria.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.evtaria.pgfoundation.util.Logger;

import java.net.URL;

// SKELETON
public class PGAgent {

    public interface PGEventsCallbackListener {
        void onSessionInfo(long sessionId, long deviceId, String deviceOS);

        void onMessage(String message);

        void onErrorMessage(String message);

        void onHttpResponse(String requestId, URL url, String method, byte[] body, int statusCode, String exceptionMessage);

        void onError(int error, int statusCode, String exceptionMessage);

        void onFailure(int error, int statusCode, String exceptionMessage);
    }

    public static void setupWithAppName(Context context, String appKey, PGSettings settings) {
        Logger.INSTANCE.init(context.getApplicationContext());
    }

    public static void setupWithPartnerAppKey(Context context, String partnerAppKey, PGSettings settings) {
    }

    public static void a(int sensorMask, boolean enabled) {
    }

    public static AlertDialog a(Activity activity, String alertMessage) {
        return null;
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
