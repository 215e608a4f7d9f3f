/*
 * Measures how much of each tracked view is on screen and how much the container's siblings cover
 * it, and turns these readings into events for StatsTask. Each pre-draw pass of the activity's
 * decor view schedules at most one check per 200 ms on the handler's thread; the check samples
 * each tracked view, adds to the running visible and overlap sums, reports visible and hidden
 * lists to the listener and, when nothing is hidden, the obstruction result to the callback.
 * sendEvent hands each event and the tracker itself to a five-thread pool, where StatsTask reads
 * and zeroes the sums and fills the AdAttribution. Event 17 ends the session: later events are
 * dropped and reset shuts the pool down.
 */
package com.evtaria.visibility;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.evtaria.lormemex.model.AdAttribution;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Provides view visibility tracking
 */
public final class ViewabilityTracker {

    /**
     * lastSeen is the track call count used for purging; both thresholds are percentages of the
     * view's area.
     */
    static final class TrackedView {
        long lastSeen;
        WeakReference<View> view;
        int threshold;
        int minThreshold;
    }

    /**
     * Weak keys let a view that is no longer referenced elsewhere drop out without being
     * untracked.
     */
    private final Map<View,TrackedView> trackedViews;
    private final ViewportChecker viewportChecker;
    private final Handler handler;
    private final VisibilityCheck drawChecker;
    private final ArrayList<View> removalList;
    final ViewGroup container;
    private long counter = 0;
    private boolean scheduled;
    private boolean active = true;
    public Activity activity;
    /**
     * Last per-second value recorded by StatsTask code 13; cleared at second 1 and at code 17.
     */
    float lastReported;

    /**
     * Written by the checks on the handler's thread and read and zeroed by StatsTask on pool
     * threads.
     */
    public float visiblePercent;
    public float overlapPercent;
    public float totalVisiblePercent = 0;
    public float totalOverlapPercent;
    public float sampleCount = 0;
    public float overlapSampleCount = 0;

    public int viewTop;
    public int viewLeft;
    public int viewWidth;
    public int viewHeight;

    final WeakReference<View> decorViewRef;
    ViewTreeObserver.OnPreDrawListener preDrawListener;
    private ViewCallback callback;
    private VisibilityListener listener;

    /**
     * Strategy to check visibility of ads (currently only on draw check)
     */
    final class VisibilityCheck implements Runnable {

        private final ArrayList<View> hidden = new ArrayList<View>();
        private final ArrayList<View> visible = new ArrayList<View>();

        @Override
        public final void run() {
            // Cleared first so a pre-draw pass during this run can schedule the next check.
            scheduled = false;
            for (Map.Entry<View,TrackedView> tracked: trackedViews.entrySet()) {
                View v = tracked.getKey();
                int threshold = tracked.getValue().threshold;
                int minThreshold = tracked.getValue().minThreshold;
                View holder = tracked.getValue().view.get();
                if (viewportChecker.checkVisibility(holder, v, threshold)) {
                    visible.add(v);
                    continue;
                }
                // Reached only when the first test failed; with minThreshold equal to threshold,
                // as track sets it, the view lands in hidden, and since checkVisibility adds to
                // the sums on each call it is sampled twice in this pass.
                if (!viewportChecker.checkVisibility(holder, v, minThreshold)) {
                    hidden.add(v);
                }
            }
            // Both lists are reused and cleared right after the listener returns, so the listener
            // must copy any view it wants to keep.
            if (listener != null) {
                listener.onVisibilityChanged(visible, hidden);
            }
            // Obstruction is checked only on passes where no tracked view fell below its minimum
            // threshold.
            if (callback != null && hidden.isEmpty()) {
                callback.onOverlapChanged(isObstructed());
            }
            visible.clear();
            hidden.clear();
        }
    }

    /**
     * Actual class which performs visibility check of the  rect and view
     */
    final class ViewportChecker {

        private final Rect visibleRect = new Rect();

        /**
         * Get viewability by comparing both bounds
         * @param holder view that has to be attached to a parent
         * @param view view whose visible area is measured
         * @param threshold visibility threshold
         * @return can ad be seen or not..
         */
        final boolean checkVisibility(View holder, View view,int threshold) {
            boolean isVisible = false;
            if(view == null)
                return false;
            // A view that is not VISIBLE, or whose holder has no parent, counts as not visible and
            // adds no sample.
            if ((view.getVisibility() == View.VISIBLE) && (holder.getParent() != null)) {
                if (!view.getGlobalVisibleRect(visibleRect)) {
                    // Reports the hidden state through event 19 and returns false without adding a
                    // sample.
                    sendEvent(19, TrackingConstants.STATE_HIDDEN); // hidden;
                } else {
                    // Areas are multiplied as longs so large views cannot overflow int.
                    long areaVisible = ((long) visibleRect.height()) * ((long) visibleRect.width());
                    long areaTotal = ((long) view.getHeight()) * ((long) view.getWidth());
                    if (areaTotal <= 0) {
                        // View has no area
                    } else {
                        visiblePercent = (areaVisible * 100f / areaTotal);
                        // Tested before rounding: 99.96 reports a partial view even though the
                        // stored value rounds to 100.0.
                        if (visiblePercent < 100)
                            sendEvent(19, TrackingConstants.STATE_PARTIALLY_VISIBLE); // partial;
                        visiblePercent = BigDecimal.valueOf(visiblePercent).setScale(1, RoundingMode.HALF_UP).floatValue();
                        totalVisiblePercent += visiblePercent;
                        sampleCount++;
                        viewTop = (view.getTop());
                        viewLeft = (view.getLeft());
                        viewWidth = (view.getWidth());
                        viewHeight = (view.getHeight());
                        // Integer form of visiblePercent >= threshold: a 200x100 view showing
                        // 200x60 gives 1,200,000 >= 1,000,000 at threshold 50, so it is visible.
                        isVisible = areaVisible * 100 >= areaTotal * threshold;
                    }
                }
            }
            return isVisible;
        }
    }

    /**
     * Compares the container's layout bounds with each sibling's. Returns true for the first
     * sibling covering at least half the container's area. Any exception, such as a null or
     * non-ViewGroup parent, gives false.
     */
    public final boolean isObstructed(){
        long thisArea;
        try{
            if(this.container!=null){
                ViewGroup p = (ViewGroup)container.getParent();
                View v;
                long areaVisible;
                boolean intersect, isObstructed;
                for(int i=0; i < p.getChildCount(); i++){
                    // Siblings sharing the container's id, the container itself included, are
                    // skipped.
                    if(p.getChildAt(i).getId() != container.getId()) {
                        isObstructed = false;
                        intersect = Rect.intersects(
                                new Rect(container.getLeft(), container.getTop(), container.getRight(), container.getBottom()),
                                new Rect(p.getChildAt(i).getLeft(), p.getChildAt(i).getTop(), p.getChildAt(i).getRight(), p.getChildAt(i).getBottom()));
                        if(!intersect) {
                            // A non-intersecting sibling ends a previous overlap: overlapPercent
                            // drops to 0, and the next sibling is checked.
                            if(overlapPercent > 0) {
                                overlapPercent = 0;
                            }
                            continue;
                        }
                        // The percentage uses the sibling's whole area, not the intersected part:
                        // a 200x200 sibling over a 400x300 container gives 33.3 and does not
                        // obstruct, while any sibling larger than the container counts as 100.
                        thisArea = (container.getHeight() * (long) container.getWidth());
                        v = p.getChildAt(i);
                        areaVisible = (v.getHeight() * (long) v.getWidth());
                        if (areaVisible <= 0) {
                            // Sibling has no area, it cannot obstruct
                            isObstructed = false;
                        } else {
                            if(areaVisible > thisArea) { //its full obstruction
                                overlapPercent = 100f;
                                sendEvent(19, TrackingConstants.STATE_FULLY_OBSTRUCTED);
                            }else{ //its partial obstruction
                                overlapPercent = (areaVisible * 100f / thisArea);
                                sendEvent(19, TrackingConstants.STATE_PARTIALLY_OBSTRUCTED);
                            }
                            overlapPercent = BigDecimal.valueOf(overlapPercent).setScale(1, RoundingMode.HALF_UP).floatValue();
                            totalOverlapPercent += overlapPercent;
                            overlapSampleCount++;
                            // Obstructed when the sibling's area is at least half the container's;
                            // the first such sibling ends the loop, so later siblings add no
                            // samples.
                            isObstructed = areaVisible * 100 >= thisArea * 50;
                        }
                        if (isObstructed)
                            return true;

                    }
                }
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    final void scheduleCheck() {
        // Pre-draw passes arriving while a check is pending are absorbed; the check clears
        // scheduled when it runs.
        if (!scheduled) {
            scheduled = true;
            handler.postDelayed(drawChecker, 200); //Max 5 frames per second check
        }
    }

    /**
     * Clean up after usage
     */
    final void reset(){
        // Stops tracking, detaches the pre-draw listener and lets the pool's threads end once the
        // queued events have run; active becomes false, so later sendEvent calls do nothing.
        trackedViews.clear();
        handler.removeMessages(0);
        scheduled = false;
        View decor = decorViewRef.get();
        if (decor != null && preDrawListener != null) {
            ViewTreeObserver observer = decor.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnPreDrawListener(preDrawListener);
            }
            preDrawListener = null;
        }
        this.listener = null;
        this.callback = null;
        this.active = false;
        // Runs on a pool thread when StatsTask handles event 17; shutdown lets running and queued
        // tasks finish and refuses new ones, which sendEvent no longer submits.
        executor.shutdown();
    }

    private ViewabilityTracker(Activity act, Map<View,TrackedView> trackedViews, Handler handler, ViewGroup container) {
        this.trackedViews = trackedViews;
        viewportChecker = new ViewportChecker();
        this.handler = handler;
        drawChecker = new VisibilityCheck();
        removalList = new ArrayList<View>(50);
        this.container = container;
        this.activity = act;

        // Schedule a check on every pre-draw pass of the decor view
        final View decor = act.getWindow().getDecorView();
        decorViewRef = new WeakReference<View>(decor);
        // If the observer is not alive, no listener is registered and checks are scheduled only by
        // track.
        final ViewTreeObserver observer = decor.getViewTreeObserver();
        if (observer.isAlive()) {
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public final boolean onPreDraw() {
                    scheduleCheck();
                    return true;
                }
            };
            observer.addOnPreDrawListener(preDrawListener);
        }
        // Five threads run StatsTasks, so events from this tracker can be processed concurrently.
        executor = Executors.newFixedThreadPool(5);
    }

    public ViewabilityTracker(Activity act, ViewGroup container){
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread; checks then run on that thread.
        this(act, new WeakHashMap<View, TrackedView>(10), new Handler(), container);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews);
    }

    public interface ViewCallback{
        void onOverlapChanged(boolean isOverlapped);
    }

    public final void setListener(VisibilityListener li) {
        this.listener = li;
    }

    public final void setCallback(ViewCallback cb){
        this.callback = cb;
    }

    public AdAttribution attribution = new AdAttribution();
    boolean started = false;
    ExecutorService executor;

    /**
     * The threshold is a percentage from 0 to 100; tracking the same view again refreshes its weak
     * reference, thresholds and lastSeen.
     */
    public final void track(View view,int visibilityThreshold) {
        TrackedView trackedView = trackedViews.get(view);
        if (trackedView == null) {
            trackedView = new TrackedView();
            trackedViews.put(view, trackedView);
            scheduleCheck();
        }
        trackedView.view = new WeakReference<View>(view);
        trackedView.threshold = visibilityThreshold;
        trackedView.minThreshold = visibilityThreshold;
        trackedView.lastSeen = counter++;
        // Every 50th call purges views not re-tracked within the last 50 calls: at counter 100,
        // entries with lastSeen below 50 are removed.
        if (counter % 50 == 0) {
            long batchToKeep = counter - 50;
            // Purge
            for (Map.Entry<View,TrackedView> entry: trackedViews.entrySet()) {
                if (entry.getValue().lastSeen < batchToKeep) {
                    removalList.add(entry.getKey());
                }
            }
            // Keys are removed after the loop, since removing while iterating the entry set would
            // throw ConcurrentModificationException.
            for (View view1: removalList) {
                trackedViews.remove(view1);
            }
            removalList.clear();
        }
    }

    public final void sendEvent(int event, Object payload) {
        if(active) {
            // event 17 finishes the session; later events are ignored
            if(event == 17){
                active = false;
            }
            // Event 17 itself is still queued, since active is cleared before the submit.
            executor.execute(new StatsTask(event, payload, this));
        }
    }
}
