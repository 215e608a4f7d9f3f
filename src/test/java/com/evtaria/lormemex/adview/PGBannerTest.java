/*
 * Tests PGBanner against the local server. Each load fetches /ads/<slot> HTML, shows it in a child
 * view and reports "requested" then "loaded" or "failed" through the Events recorder. The tests
 * cover a reload replacing the shown view, no request while offline, failure on an empty slot,
 * MRAID HTML in a PGMRAIDView, and an attribution entry in "evtaria_ad_configs" that lasts while
 * the banner is attached.
 */
package com.evtaria.lormemex.adview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.evtaria.AdsTestSupport.Events;
import com.evtaria.standin.EvtariaServer;
import com.evtaria.vast.BannerWebView;
import com.lormemex.mraid.org.evtaria.PGMRAIDView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static com.evtaria.AdsTestSupport.reset;
import static com.evtaria.AdsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PGBannerTest {
    private EvtariaServer server;
    private Activity activity;
    private PGBanner banner;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        reset();
        server = EvtariaServer.start();
        activity = Robolectric.setupActivity(Activity.class);
        banner = new PGBanner(activity);
        // The banner is attached as the content view, which the attribution test needs when it
        // removes it.
        activity.setContentView(banner);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void publish(String slot, String html) {
        // The content is served as UTF-8 text/html under /ads/ plus the slot name.
        server.publish("/ads/" + slot, "text/html", html.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void bannerShowsTheSlotHtmlOnceRequestedAndANewLoadReplacesIt() {
        publish("top", "<b>ad one</b>");
        banner.load("top", 320, 50, events);
        // The events and the request are checked straight after load, with no wait.
        assertEquals(Arrays.asList("requested", "loaded"), events.seen);
        assertEquals(1, server.received("GET", "/ads/top").size());
        BannerWebView shown = (BannerWebView) banner.getChildAt(0);
        assertTrue(shadowOf(shown).getLastLoadDataWithBaseURL().data.contains("<b>ad one</b>"));

        // Reloading the same slot leaves one child, but a new view instance.
        banner.load("top", 320, 50, events);
        assertEquals(1, banner.getChildCount());
        assertNotSame(shown, banner.getChildAt(0));
    }

    @Test
    public void offlineNothingIsRequestedAndAnEmptySlotFails() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, load reports no event at all, not even "failed", and sends no
        // request. The saved network info is restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        banner.load("empty", 320, 50, events);
        assertTrue(events.seen.isEmpty());
        assertTrue(server.received("GET", "/ads/").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        // "empty" was never published, so the load fails and adds no child.
        banner.load("empty", 320, 50, events);
        assertEquals(Arrays.asList("requested", "failed"), events.seen);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void mraidHtmlShowsInAnMraidView() {
        publish("rich", "<script src=\"mraid.js\"></script>rich ad");
        banner.load("rich", 320, 50, events);
        PGMRAIDView view = (PGMRAIDView) banner.getChildAt(0);
        assertTrue(shadowOf(view.webView).getLastLoadDataWithBaseURL().data.contains("rich ad"));
        // The test fires onPageFinished by hand before checking that "loaded" was reported.
        shadowOf(view.webView).getWebViewClient().onPageFinished(view.webView, null);
        assertEquals(Arrays.asList("requested", "loaded"), events.seen);
    }

    @Test
    public void bannerAttributionIsStoredWhileItShowsAndRemovedAfter() throws Exception {
        publish("seen", "<b>seen</b>");
        banner.load("seen", 320, 50, events);
        final SharedPreferences prefs = activity.getSharedPreferences("evtaria_ad_configs", 0);
        // The attribution entry is written asynchronously. Its value holds a "sessionId", and
        // removing the banner from its parent clears the store.
        waitFor(() -> !prefs.getAll().isEmpty());
        assertTrue(prefs.getAll().values().iterator().next().toString().contains("\"sessionId\""));

        ((ViewGroup) banner.getParent()).removeView(banner);
        waitFor(() -> prefs.getAll().isEmpty());
    }
}
