/*
 * Tests the VAST video flow. setVastAds fetches /vast/vpaid JSON, caches the video with FileCache,
 * then starts VastInterstitial with an "isJsVpaid" extra that tells an mp4 creative from a
 * JavaScript one. On the video path, the quartiles, completion, mute, click and close each reach
 * the event listener and hit their own beacon URL. On the JavaScript path, a WebView plays the
 * video source. A failure test follows PGVastVideoAd's listener calls through bad JSON, a caching
 * failure and a show with nothing cached. Dynamic proxies record listener calls by method name.
 */
package com.evtaria.vast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.draronor.adsconfig.EvtariaAds;
import com.evtaria.ads.FileCache;
import com.evtaria.lormemex.adview.OnPGVastListener;
import com.evtaria.lormemex.adview.OnPGVastVideoAdEventListener;
import com.evtaria.lormemex.adview.PGVastVideoAd;
import com.evtaria.lormemex.vast.VastInterstitial;
import com.evtaria.standin.EvtariaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VastAdTest {
    /**
     * The host and port match the local server, so the cached video comes from it.
     */
    private static final String VIDEO = "http://127.0.0.1:8642/vast/video.mp4";
    /**
     * Each name becomes a beacon at /beacon/<name>, and the test expects one hit per name.
     */
    private static final String[] EVENTS = {"firstQuartile", "midpoint", "thirdQuartile", "complete", "mute", "click", "close"};
    private EvtariaServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = EvtariaServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // The listener is static, so it is cleared to keep this test's tracker from reaching later
        // tests.
        VastInterstitial.setListener(null);
    }

    private void publishVpaid(String mimeType) {
        StringBuilder beacons = new StringBuilder();
        for (String name : EVENTS) {
            beacons.append(beacons.length() == 0 ? "" : ",").append("{\"name\":\"").append(name)
                    .append("\",\"value\":\"http://127.0.0.1:8642/beacon/").append(name).append("\"}");
        }
        server.publish("/vast/vpaid", "{\"media\":{\"tracking\":{\"beacons\":[" + beacons
                + "]},\"videos\":[{\"media_url\":\"" + VIDEO + "\",\"mime_type\":\"" + mimeType + "\"}]}}");
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent awaitShown() throws Exception {
        // getNextStartedActivity removes the intent it returns, so the one-slot array keeps the
        // first non-null result the lambda sees.
        final Intent[] shown = new Intent[1];
        await(() -> (shown[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return shown[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, List<String> calls) {
        // Every call is recorded by method name. The handler returns add's Boolean, which the
        // proxy discards for void methods.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> calls.add(m.getName()));
    }

    @Test
    public void setVastAdsPlaysTheCachedVideoAndReportsItsEvents() throws Exception {
        publishVpaid("video/mp4");
        server.publish("/vast/video.mp4", "video/mp4", new byte[]{1, 2, 3});
        File file = new FileCache(activity).getFile(VIDEO);
        // The media info gives the player a 4000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));

        EvtariaAds.setVastAds(activity);
        Intent shown = awaitShown();
        assertFalse(shown.getBooleanExtra("isJsVpaid", true));
        // A cached length of 3 matches the three bytes served.
        assertEquals(3, file.length());
        assertEquals("slot=%20", server.received("GET", "/vast/vpaid").get(0).query);

        Field field = VastInterstitial.class.getDeclaredField("listener");
        field.setAccessible(true);
        List<String> calls = new ArrayList<>();
        ((VastTracker) field.get(null)).eventListener = recorder(OnPGVastVideoAdEventListener.class, calls);
        VastInterstitial ad = Robolectric.buildActivity(VastInterstitial.class, shown).setup().get();
        ViewGroup overlay = (ViewGroup) ad.container.getChildAt(0);
        // Idling 5 s of a 4-second video plays past every quartile to completion. Then overlay
        // child 1 mutes and child 0 clicks, in the order the call list shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        overlay.getChildAt(1).performClick();
        overlay.getChildAt(0).performClick();
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        assertEquals(Arrays.asList("pgVastAdFirstQuartileCompleted", "pgVastAdMidPointCompleted", "pgVastAdThirdQuartileCompleted",
                "pgVastAdCompleted", "pgVastAdMuted", "pgVastAdClicked", "pgVastAdDidClose"), calls);
        // Beacons are sent in the background, so the test waits for at least seven hits. It then
        // compares them as a set, ignoring order and duplicates.
        await(() -> server.received("GET", "/beacon/").size() >= EVENTS.length);
        TreeSet<String> hits = new TreeSet<>();
        for (EvtariaServer.Request hit : server.received("GET", "/beacon/")) {
            hits.add(hit.path.substring("/beacon/".length()));
        }
        assertEquals(new TreeSet<>(Arrays.asList(EVENTS)), hits);

        // A JavaScript creative runs in VastInterstitial's WebView from the VPAIDResponse.
        publishVpaid("application/javascript");
        EvtariaAds.setVastAds(activity);
        shown = awaitShown();
        assertTrue(shown.getBooleanExtra("isJsVpaid", false));
        calls.clear();
        ((VastTracker) field.get(null)).eventListener = recorder(OnPGVastVideoAdEventListener.class, calls);
        ad = Robolectric.buildActivity(VastInterstitial.class, shown).setup().get();
        WebView web = (WebView) ad.container.getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("src=\"" + VIDEO + "\""));
        ad.container.getChildAt(1).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(Arrays.asList("pgVastAdDidClose"), calls);
    }

    @Test
    public void aFailedLoadOrCachingShowsNothing() throws Exception {
        List<String> steps = new ArrayList<>();
        PGVastVideoAd ad = new PGVastVideoAd(activity);
        ad.initPGVideoView(activity, "slot", false, recorder(OnPGVastListener.class, steps));
        ad.loadAd();
        // Nothing is published for /vast/vpaid yet, so the first load fails. The truncated JSON
        // next fails the same way.
        await(() -> steps.size() == 1);
        server.publish("/vast/vpaid", "{\"media\":");
        ad.loadAd();
        await(() -> steps.size() == 2);
        assertEquals(Arrays.asList("vastFailedToLoad", "vastFailedToLoad"), steps);

        // Valid JSON whose video is not published gives vastLoaded, then cachingFailed. No file is
        // left, and showAd reports "error" and starts nothing.
        publishVpaid("video/mp4");
        ad.loadAd();
        await(() -> steps.size() == 4);
        assertEquals(Arrays.asList("vastLoaded", "cachingFailed"), steps.subList(2, 4));
        assertFalse(ad.isCached());
        assertFalse(new FileCache(activity).getFile(VIDEO).exists());
        ad.showAd();
        assertEquals("error", steps.get(4));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
