/*
 * Tests call reset before a run so that the SDK context, the ad configs singleton, the listener,
 * the HTML load mode and the permission flags start empty. They then use waitFor to let work on
 * other threads post its results back to the main looper, and Events to check the order of
 * listener callbacks.
 */
package com.evtaria;

import com.evtaria.common.AdOpener;
import com.evtaria.core.PermissionFlags;
import com.evtaria.core.SdkManager;
import com.evtaria.lormemex.adview.OnAdEventListener;
import com.evtaria.vast.AdListenerHolder;
import com.evtaria.visibility.AdConfigs;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** Shared by the ad tests: a listener that records its calls, static state reset, bounded waits. */
public final class AdsTestSupport {
    public static final class Events implements OnAdEventListener {
        /**
         * A copy-on-write list, because callbacks can be added from other threads while the test
         * reads it.
         */
        public final List<String> seen = new CopyOnWriteArrayList<String>();
        public void onAdRequested() { seen.add("requested"); }
        public void onAdLoaded() { seen.add("loaded"); }
        /**
         * The retry count and message are dropped; only the fact that a failure happened is
         * recorded.
         */
        public void onAdRequestFailed(int retryCount, String message) { seen.add("failed"); }
        public void onAdInteraction() { seen.add("interaction"); }
        public void onDismissAdScreen() { seen.add("dismissed"); }
    }

    public static void reset() {
        ReflectionHelpers.setStaticField(SdkManager.class, "context", null);
        ReflectionHelpers.setStaticField(AdConfigs.class, "instance", null);
        AdListenerHolder.listener = null;
        AdOpener.loadDataMode = false;
        AdOpener.dataHtml = null;
        // All three permission flags start out false, so a test must grant whatever it needs
        // itself.
        PermissionFlags.internetGranted = PermissionFlags.networkStateGranted = PermissionFlags.writeStorageGranted = false;
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most 5 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // The deadline is real time and each round sleeps at least 20 ms, so at most about 250
        // rounds run. Each round advances the fake clock by 100 ms, so a full wait can move it
        // about 25 s. That lets timers fire during the wait.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
