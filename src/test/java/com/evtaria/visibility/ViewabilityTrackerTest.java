/*
 * Checks three behaviours of ViewabilityTracker under Robolectric: an overlapping sibling counts
 * as obstruction only while it overlaps, an unattached tracked view leaves trackedViews after
 * garbage collection, and sendEvent lets the executor terminate.
 */
package com.evtaria.visibility;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityTrackerTest {
    /**
     * Returns nothing, so no reference to the new view stays in the test.
     */
    private static void trackAGoneView(ViewabilityTracker tracker, Activity activity) {
        tracker.track(new View(activity), 50);
    }

    @Test
    public void anEndedOverlapIsNoOverlapAGoneViewDropsOutAndTheLastEventEndsThePool() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        View sibling = new View(activity);
        sibling.setId(1);
        parent.addView(container);
        parent.addView(sibling);
        container.layout(0, 0, 100, 100);
        // Both span 0..100 and the sibling is added later, so it fully covers the container.
        sibling.layout(0, 0, 100, 100);
        ViewabilityTracker tracker = new ViewabilityTracker(activity, container);
        assertTrue(tracker.isObstructed());
        sibling.layout(200, 0, 300, 100);
        assertFalse(tracker.isObstructed());

        trackAGoneView(tracker, activity);
        Map<?, ?> tracked = ReflectionHelpers.getField(tracker, "trackedViews");
        // System.gc is only a request, so this retries up to 100 times, 20 ms apart.
        for (int i = 0; i < 100 && !tracked.isEmpty(); i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertTrue(tracked.isEmpty());

        tracker.sendEvent(17, null);
        // Passes only if the executor has shut down and finished within five seconds.
        assertTrue(tracker.executor.awaitTermination(5, TimeUnit.SECONDS));
    }
}
