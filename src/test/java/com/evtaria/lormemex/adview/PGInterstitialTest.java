/*
 * Tests PGInterstitial. It loads slot HTML from the local server, and showAd then starts
 * InterstitialActivity, shows MRAID HTML in a dialog, or fails for swf content. Events go to a
 * shared recorder in order. The show helper loads, shows, builds the screen from the recorded
 * start intent and stops its dismiss timer. The blank-page check task is built through reflection
 * and run directly, so its two outcomes can be tested without waiting.
 */
package com.evtaria.lormemex.adview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.evtaria.AdsTestSupport.Events;
import com.evtaria.common.AdOpener;
import com.evtaria.standin.EvtariaServer;
import com.lormemex.mraid.org.evtaria.PGMRAIDView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import static com.evtaria.AdsTestSupport.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PGInterstitialTest {
    /**
     * This link is what the blank-page check opens as a VIEW intent.
     */
    private static final String AD = "<a href=\"https://example.com/play\">Play now</a>";
    private EvtariaServer server;
    private Activity activity;
    private PGInterstitial interstitial;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        reset();
        server = EvtariaServer.start();
        activity = Robolectric.setupActivity(Activity.class);
        interstitial = new PGInterstitial(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void load(String slot, String html) {
        server.publish("/ads/" + slot, "text/html", html.getBytes(StandardCharsets.UTF_8));
        interstitial.loadInterstitial(slot, events);
    }

    /** Loads and shows the ad; the ad screen it opens, with its 10-second timer stopped. */
    private InterstitialActivity show() {
        load("full", AD);
        interstitial.showAd();
        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ReflectionHelpers.<Timer>getField(screen, "dismissTimer").cancel();
        return screen;
    }

    @Test
    public void serverHtmlShowsFullScreenAndCloseOrBackReportDismissal() {
        InterstitialActivity screen = show();
        assertTrue(shadowOf(screen.interstitial.webView).getLastLoadData().data.contains("Play now"));
        // The close control is the interstitial's child at index 1, with a 90-pixel-wide bitmap.
        ImageButton close = (ImageButton) screen.interstitial.getChildAt(1);
        assertEquals(90, ((BitmapDrawable) close.getDrawable()).getBitmap().getWidth());
        close.performClick();
        assertTrue(screen.isFinishing());

        // The second show loads again. Each round adds requested, loaded and dismissed, once by
        // the close click and once by back.
        show().onBackPressed();
        assertEquals(Arrays.asList("requested", "loaded", "dismissed", "requested", "loaded", "dismissed"), events.seen);
    }

    @Test
    public void swfFailsAndMraidShowsThroughMraidInterstitial() {
        load("flash", "<embed src=\"game.swf\">");
        interstitial.showAd();
        // swf content fails at show time. It starts no activity and opens no dialog.
        assertEquals(Arrays.asList("requested", "failed"), events.seen);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        load("rich", "<script src=\"mraid.js\"></script>rich ad");
        interstitial.showAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The MRAID view is the first child of the dialog's content frame.
        PGMRAIDView view = (PGMRAIDView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(view.webView).getLastLoadDataWithBaseURL().data.contains("rich ad"));
        dialog.dismiss();
        // The dismissal event is delivered only after the main looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals("dismissed", events.seen.get(events.seen.size() - 1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blankPageCheckReloadsTheFallbackOrOpensTheAd() throws Exception {
        InterstitialActivity screen = show();
        AdOpener.loadDataMode = true;
        AdOpener.dataHtml = "<p>fallback</p>";
        Constructor<?> task = Class.forName(InterstitialActivity.class.getName() + "$BlankCheckTask")
                .getDeclaredConstructor(InterstitialActivity.class);
        task.setAccessible(true);
        screen.interstitial.webView.setRight(300); // Robolectric's WebView never lays out
        screen.interstitial.webView.setBottom(300);
        ((TimerTask) task.newInstance(screen)).run();
        assertEquals("<p>fallback</p>", shadowOf(screen.interstitial.webView).getLastLoadData().data);

        screen.interstitial.webView.setBackground(new ColorDrawable(Color.WHITE));
        ((TimerTask) task.newInstance(screen)).run();
        Intent opened = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/play"), opened.getData());
    }
}
