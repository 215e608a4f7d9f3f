package com.evtaria.common;

import android.content.Context;
import android.net.Uri;

import com.evtaria.ads.StreamUtils;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.settings.ActivityLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One ad request: the slot and size asked for, the ad URL on the Evtaria server, and the HTTP call
 * that fetches the ad's content from it.
 */
public class AdRequestConfig {
    private final Context context;
    private final String slotId;
    private int width;
    private int height;
    private boolean mraidEnabled;

    public AdRequestConfig(Context context) {
        this(context, "default");
    }

    public AdRequestConfig(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    public void setMraidEnabled(boolean enabled) {
        this.mraidEnabled = enabled;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return ActivityLog.getServerUrl(context) + "/ads/" + Uri.encode(slotId)
                + "?w=" + width + "&h=" + height + "&mraid=" + (mraidEnabled ? 1 : 0);
    }

    public boolean isGetRequest() {
        return true;
    }

    public boolean isPostRequest() {
        return false;
    }

    public String sendGet(String url) throws IOException {
        return send("GET", url);
    }

    public String sendPost(String url) throws IOException {
        return send("POST", url);
    }

    /** Returns the response body; an HTTP error status throws, as an empty answer is no ad. */
    private static String send(String method, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try {
            int status = connection.getResponseCode();
            Logger.INSTANCE.logHttp(method + " " + url + " -> " + status);
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copyStream(in, out);
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
