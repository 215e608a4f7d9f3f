package com.evtaria.persistence;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.evtaria.ads.StreamUtils;
import com.evtaria.callbacks.SdkCallbacks;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.settings.ActivityLog;
import com.evtaria.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Every request of the agent to the Evtaria server goes through send(), which adds the access
 * token, writes the HTTP log and tells SdkCallbacks of the response. request() keeps a request in
 * the Storage until it has gone, and broadcasts HTTP_REQUEST_SUCCEED when it has.
 */
public class HttpPersistence {

    private static final String QUEUE = "http_requests";
    private static final long RETRY_MILLIS = 30000L;
    private static final String TOKEN_PLACEHOLDER = "access_token=not_available_yet";

    /** A server's answer. */
    public static final class Response {
        public final int status;
        public final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public boolean isSuccess() {
            return status >= 200 && status < 300;
        }
    }

    private final Application application;
    private final Storage storage;
    private volatile boolean ready;
    private final ScheduledExecutorService executor = ActivityLog.newScheduler("EvtariaHttp");
    private final Runnable flush = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    public HttpPersistence(Application application, Storage storage) {
        this.application = application;
        this.storage = storage;
    }

    public void request(String path, String method, String contentType, String body) {
        request(path, method, contentType, body, null);
    }

    /** Queues a request; requestContext comes back in the HTTP_REQUEST_SUCCEED broadcast. */
    public void request(String path, String method, String contentType, String body, String requestContext) {
        try {
            storage.add(QUEUE, new JSONObject().put("path", path).put("method", method)
                    .put("type", contentType).put("body", body).put("context", requestContext));
        } catch (JSONException e) {
            return;
        }
        post(0);
    }

    /** Requests wait for a profile (their access token); a new one lets them go. */
    public void setProfile(UserProfile profile) {
        ready = profile != null;
        post(0);
    }

    public void shutdown() {
        executor.shutdownNow();
    }

    private void post(long delay) {
        if (!executor.isShutdown()) {
            executor.schedule(flush, delay, TimeUnit.MILLISECONDS);
        }
    }

    private void flush() {
        if (!ready) {
            return;
        }
        JSONArray pending = storage.load(QUEUE);
        for (int i = 0; i < pending.length(); i++) {
            JSONObject item = pending.optJSONObject(i);
            Response response = send(storage, item.optString("method"), item.optString("path"),
                    item.optString("type", null), item.optString("body", null));
            if (response == null || response.status >= 500) {
                post(RETRY_MILLIS);
                return;
            }
            storage.removeFirst(QUEUE, 1);
            if (response.isSuccess()) {
                Intent intent = new Intent(ActivityLog.prefixAction(application, "HTTP_REQUEST_SUCCEED"));
                intent.putExtra("context", item.optString("context", null));
                intent.putExtra("extra_body", response.body);
                application.sendBroadcast(intent);
            }
        }
    }

    /**
     * Sends one request to the server now. Returns null when the server could not be reached.
     */
    public static Response send(Storage storage, String method, String path, String contentType, String body) {
        String token = storage.getAccessToken();
        String query = "";
        if (!TextUtils.isEmpty(token)) {
            try {
                query = "access_token=" + URLEncoder.encode(token, "utf-8");
            } catch (UnsupportedEncodingException e) {
                query = "";
            }
        }
        String fullPath = path.contains(TOKEN_PLACEHOLDER) ? path.replace(TOKEN_PLACEHOLDER, query)
                : query.isEmpty() ? path : path + (path.contains("?") ? "&" : "?") + query;
        String requestId = UUID.randomUUID().toString();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(ActivityLog.getServerUrl(storage.getApplication()) + fullPath);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] answer = readAll(in);
            Logger.INSTANCE.logHttp(method + " " + path + " -> " + status + (body == null ? "" : " " + body));
            SdkCallbacks.getInstance().onResponse(requestId, url, method, answer, status);
            return new Response(status, new String(answer, "UTF-8"));
        } catch (IOException e) {
            Logger.INSTANCE.logHttp(method + " " + path + " failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            StreamUtils.copyStream(in, out);
            in.close();
        }
        return out.toByteArray();
    }
}
