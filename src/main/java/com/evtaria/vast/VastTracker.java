/*
 * Plays the first ad of a Response through a MediaPlayer on a SurfaceView that Player.start adds
 * to the Overlay, and reports playback through track. Before start, response.ads needs an ad with
 * a cached file, and overlay needs its view and context. Once prepared, Player reposts itself
 * every 250 ms to turn the position into quartiles, and completion fills any that are still
 * missing plus q4. Each event goes to the listener when one is set, and to each beacon with the
 * same name on its own thread.
 */
package com.evtaria.vast;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evtaria.common.AdRequestConfig;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.lormemex.adview.OnPGVastVideoAdEventListener;
import com.evtaria.lormemex.model.AdAttribution;
import com.evtaria.lormemex.vast.beans.vpaid.BeaconElement;
import com.evtaria.lormemex.vast.beans.vpaid.Tracking;
import com.evtaria.lormemex.vast.beans.vpaid.VPAIDResponse;
import com.evtaria.lormemex.vast.beans.vpaid.Video;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a loaded VAST video ad in VastInterstitial and reports what happens while it plays: the
 * quartiles, completion, mute, click and close go to the OnPGVastVideoAdEventListener and to the
 * beacons of the response's Tracking that bear the event's name.
 */
public class VastTracker {

    /**
     * These are the event names for quartiles 1 to 3, indexed by quartilesDone - 1; completion
     * reports complete instead of a fourth name.
     */
    private static final String[] QUARTILES = {"firstQuartile", "midpoint", "thirdQuartile"};

    /** One ad of the response: its video, the cached file it plays from and its attribution. */
    public static class Ad {
        /**
         * Filled during playback: start time, then duration and q1 to q4 in seconds.
         */
        public AdAttribution attribution = new AdAttribution();
        public Video video;
        public File file;
    }

    /** A loaded response; vpaidResponse is set only for a JavaScript VPAID creative. */
    public static class Response {
        public VPAIDResponse vpaidResponse;
        public List<Ad> ads = new ArrayList<Ad>();
        public Tracking tracking;
    }

    /** The view the native player shows in, and the activity that holds it. */
    public static class Overlay {
        ViewGroup view;
        Context context;

        public void setView(ViewGroup view) {
            this.view = view;
        }

        public void setContext(Context context) {
            this.context = context;
        }
    }

    /**
     * Plays the first ad's cached file in the overlay, with a mute toggle; a tap on the video is a
     * click. While it plays it checks the position to report each quartile once.
     */
    public class Player implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private MediaPlayer mediaPlayer;
        /**
         * Counts the quartiles already reported; it only grows, so each one is tracked once even
         * though run checks four times a second.
         */
        private int quartilesDone;
        private boolean muted;

        public void start() {
            // Only the first ad is played, and an empty ads list throws here.
            final Ad ad = response.ads.get(0);
            SurfaceView surface = new SurfaceView(overlay.context);
            final Button mute = new Button(overlay.context);
            mute.setText("Mute");
            overlay.view.addView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            overlay.view.addView(mute);

            mediaPlayer = new MediaPlayer();
            // Reset so a new playback reports its quartiles from the first one.
            quartilesDone = 0;
            surface.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The player may already be released when the surface appears or goes, so both
                    // callbacks check for null.
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(null);
                    }
                }
            });
            surface.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    track("click");
                }
            });
            mute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer == null) {
                        return;
                    }
                    // One flag drives both channels, the button label and the mute or unmute
                    // event, which keeps them in step.
                    muted = !muted;
                    mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
                    mute.setText(muted ? "Unmute" : "Mute");
                    track(muted ? "mute" : "unmute");
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Timing is recorded before the impression: 30500 ms gives a duration of 30.5.
                    // Posting the Player starts the quartile polling.
                    ad.attribution.setStartTime(System.currentTimeMillis());
                    ad.attribution.setDuration(mp.getDuration() / 1000f);
                    mp.start();
                    track("impression");
                    handler.post(Player.this);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Polling stops first. passQuartiles(3) then reports any quartile the 250 ms
                    // polling missed, such as in a very short clip, before q4 and complete.
                    handler.removeCallbacks(Player.this);
                    passQuartiles(3);
                    ad.attribution.setQuartile("q4", mp.getDuration() / 1000f);
                    track("complete");
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.log("VastTracker", "playback error " + what + "/" + extra);
                    // Returning true marks the error handled, so MediaPlayer does not call the
                    // completion listener and no complete event follows.
                    return true;
                }
            });
            try {
                // prepareAsync returns at once and playback begins in onPrepared; a bad path is
                // only logged, and then no events follow.
                mediaPlayer.setDataSource(ad.file.getAbsolutePath());
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Logger.log("Cannot play " + ad.file, e);
            }
        }

        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            int duration = mediaPlayer.getDuration();
            if (duration > 0) {
                // Integer math gives the quartile reached: at 10500 ms of 20000, 42000 / 20000 =
                // 2, so q1 and q2 are reported if still pending.
                passQuartiles(mediaPlayer.getCurrentPosition() * 4 / duration);
            }
            // Reposts until release or completion removes the callback.
            handler.postDelayed(this, 250);
        }

        private void passQuartiles(int quartile) {
            // The cap keeps QUARTILES in range when the position reaches the end (4 × d / d = 4).
            // Each quartile records the position where it was noticed.
            while (quartilesDone < Math.min(quartile, 3)) {
                quartilesDone++;
                response.ads.get(0).attribution.setQuartile("q" + quartilesDone,
                        mediaPlayer.getCurrentPosition() / 1000f);
                track(QUARTILES[quartilesDone - 1]);
            }
        }

        void release() {
            // Removing callbacks stops further polling; the null field turns the surface, mute and
            // run handlers into no-ops.
            handler.removeCallbacks(this);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private final Context context;
    public OnPGVastVideoAdEventListener eventListener;
    public Response response = new Response();
    public Overlay overlay = new Overlay();
    public Player player = new Player();

    public VastTracker(Context context) {
        // Only the application context is kept, since beacon threads may outlive the screen.
        this.context = context.getApplicationContext();
    }

    /**
     * Release comes first, so no quartile is reported after close.
     */
    public void pgVastAdDidClose() {
        player.release();
        track("close");
    }

    /** Tells the event listener and hits the beacons named after the event. */
    void track(String event) {
        // Events with no listener method, such as impression, reach only the beacons.
        if (eventListener != null) {
            switch (event) {
                case "firstQuartile":
                    eventListener.pgVastAdFirstQuartileCompleted();
                    break;
                case "midpoint":
                    eventListener.pgVastAdMidPointCompleted();
                    break;
                case "thirdQuartile":
                    eventListener.pgVastAdThirdQuartileCompleted();
                    break;
                case "complete":
                    eventListener.pgVastAdCompleted();
                    break;
                case "mute":
                    eventListener.pgVastAdMuted();
                    break;
                case "unmute":
                    eventListener.pgVastAdUnmuted();
                    break;
                case "click":
                    eventListener.pgVastAdClicked();
                    break;
                case "close":
                    eventListener.pgVastAdDidClose();
                    break;
            }
        }
        if (response.tracking == null || response.tracking.getBeacons() == null) {
            return;
        }
        for (BeaconElement beacon : response.tracking.getBeacons()) {
            // Every beacon with this name is hit, so a name listed twice sends two requests.
            if (event.equals(beacon.getName()) && beacon.getValue() != null) {
                hit(beacon.getValue());
            }
        }
    }

    /**
     * sendGet blocks, so each beacon gets its own thread; a failure is only logged, not retried.
     */
    private void hit(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new AdRequestConfig(context).sendGet(url);
                } catch (IOException e) {
                    Logger.log("Beacon failed " + url, e);
                }
            }
        }).start();
    }
}
