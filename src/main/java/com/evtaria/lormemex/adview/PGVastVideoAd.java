package com.evtaria.lormemex.adview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evtaria.ads.FileCache;
import com.evtaria.ads.StreamUtils;
import com.evtaria.common.AdRequestConfig;
import com.evtaria.lormemex.vast.VastInterstitial;
import com.evtaria.lormemex.vast.beans.vpaid.VPAIDResponse;
import com.evtaria.lormemex.vast.beans.vpaid.VPaid;
import com.evtaria.lormemex.vast.beans.vpaid.Video;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.settings.ActivityLog;
import com.evtaria.vast.VastTracker;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A VAST video ad for a slot: loadAd fetches the slot's VPAID JSON from the Evtaria server and
 * caches its first video, showAd plays it full screen in VastInterstitial. A video whose MIME type
 * is JavaScript is a VPAID creative that VastInterstitial runs in a WebView.
 */
public class PGVastVideoAd {
    private static final String JS_MIME_TYPE = "application/javascript";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VastTracker tracker;
    private Activity activity;
    private String slotId;
    private OnPGVastListener listener;
    private boolean cached;

    public PGVastVideoAd(Activity activity) {
        this.activity = activity;
        tracker = new VastTracker(activity);
    }

    /** Sets the slot and the listener; with autoLoad the ad is requested at once (vastRequested). */
    public void initPGVideoView(Activity activity, String slotId, boolean autoLoad, OnPGVastListener listener) {
        this.activity = activity;
        this.slotId = slotId;
        this.listener = listener;
        if (autoLoad) {
            listener.vastRequested();
        }
    }

    /** Loads and caches in the background; the listener hears of each step on the main thread. */
    public void loadAd() {
        cached = false;
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final VastTracker.Response response = load(context);
                if (response == null) {
                    report(new Runnable() {
                        @Override
                        public void run() {
                            listener.vastFailedToLoad();
                        }
                    });
                    return;
                }
                report(new Runnable() {
                    @Override
                    public void run() {
                        listener.vastLoaded();
                    }
                });
                final boolean done = cache(context, response.ads.get(0));
                report(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            tracker.response = response;
                            cached = true;
                            listener.cachingCompleted();
                        } else {
                            listener.cachingFailed();
                        }
                    }
                });
            }
        }).start();
    }

    public boolean isCached() {
        return cached;
    }

    public void showAd() {
        if (!cached) {
            listener.error("No VAST ad is cached");
            return;
        }
        VastInterstitial.setListener(tracker);
        activity.startActivity(new Intent(activity, VastInterstitial.class)
                .putExtra("isJsVpaid", tracker.response.vpaidResponse != null));
    }

    public void setVastEventListener(OnPGVastVideoAdEventListener listener) {
        tracker.eventListener = listener;
    }

    private void report(Runnable step) {
        handler.post(step);
    }

    /** The slot's response with its first video, or null when there is none. */
    private VastTracker.Response load(Context context) {
        try {
            String body = new AdRequestConfig(context, slotId).sendGet(
                    ActivityLog.getServerUrl(context) + "/vast/vpaid?slot=" + Uri.encode(slotId));
            VPaid vpaid = new Gson().fromJson(body, VPaid.class);
            if (vpaid == null || vpaid.getMedia() == null || vpaid.getMedia().getVideos() == null
                    || vpaid.getMedia().getVideos().length == 0) {
                return null;
            }
            VastTracker.Response response = new VastTracker.Response();
            VastTracker.Ad ad = new VastTracker.Ad();
            ad.video = vpaid.getMedia().getVideos()[0];
            response.ads.add(ad);
            response.tracking = vpaid.getMedia().getTracking();
            if (JS_MIME_TYPE.equals(ad.video.getMimeType())) {
                // The creative's script and its data, which VastInterstitial hands to initAd.
                response.vpaidResponse = new VPAIDResponse(ad.video.getMediaUrl(), new Gson().toJson(vpaid.getMedia()));
            }
            return response;
        } catch (IOException | JsonParseException e) {
            Logger.log("VAST ad failed to load", e);
            return null;
        }
    }

    /** Downloads the ad's video into the file cache, unless it is there already. */
    private static boolean cache(Context context, VastTracker.Ad ad) {
        String url = ad.video.getMediaUrl();
        if (url == null) {
            return false;
        }
        File file = new FileCache(context).getFile(url);
        ad.file = file;
        if (file.exists()) {
            return true;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            Logger.INSTANCE.logHttp("GET " + url + " -> " + status);
            if (status != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                StreamUtils.copyStream(in, out);
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (IOException e) {
            Logger.log("VAST video failed to cache", e);
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
