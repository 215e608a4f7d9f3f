package com.evtaria.vast;

import android.app.Activity;
import android.view.View;

import com.evtaria.ads.AdResponse;
import com.evtaria.common.SessionManager;
import com.evtaria.lormemex.adview.PGBanner;
import com.evtaria.visibility.ViewabilityTracker;

import java.util.List;

/**
 * Measures a shown banner with a ViewabilityTracker: once the banner is in a window, its attribution
 * is stored under a new ad session id from the first visibility check on, and removed when the
 * banner leaves the window.
 */
public class BannerTracker implements ViewabilityTracker.VisibilityListener, View.OnAttachStateChangeListener {
    /** Percent of the banner's area that must be on screen for it to count as seen. */
    static final int VISIBILITY_THRESHOLD = 50;

    private final BannerWebView view;
    private final PGBanner banner;
    private ViewabilityTracker tracker;
    private boolean placed;

    public BannerTracker(BannerWebView view, AdResponse response, PGBanner banner) {
        this.view = view;
        this.banner = banner;
    }

    /** Runs on the UI thread, with the banner in an Activity; measuring begins once it is in a window. */
    public void start() {
        view.addOnAttachStateChangeListener(this);
        if (view.isAttachedToWindow()) {
            onViewAttachedToWindow(view);
        }
    }

    /** The first check records where the banner is placed, which stores its attribution. */
    @Override
    public void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews) {
        if (!placed) {
            placed = true;
            tracker.sendEvent(6, view);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        tracker = new ViewabilityTracker((Activity) banner.getContext(), banner);
        tracker.setListener(this);
        tracker.sendEvent(1, SessionManager.getInstance().newAdSessionId());
        tracker.track(view, VISIBILITY_THRESHOLD);
    }

    /** The banner is gone (replaced or its screen closed): the last event computes q4 and removes the entry. */
    @Override
    public void onViewDetachedFromWindow(View v) {
        view.removeOnAttachStateChangeListener(this);
        tracker.sendEvent(17, null);
    }
}
