/*
 * Listens to ActivityTracker. On a start it cancels any pending end and reopens the current
 * session or creates a new one. On a stop it stamps the end time, saves the session through
 * SessionStore and posts the end 30 seconds later on a main-thread Handler. Over one session's
 * life the Listener hears resumed and paused, possibly several times, then ended once.
 */
package com.evtaria.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evtaria.pgfoundation.util.PrefsStore;
import com.evtaria.session.Session;
import com.evtaria.session.SessionStore;

import java.util.UUID;

/**
 * Makes sessions from the activities' lifecycle (through ActivityTracker): the first started
 * activity opens a session, the last stopped one pauses it, and it ends when no activity starts
 * again within the session timeout. With autoTracking the tracker follows every activity of the
 * app itself; otherwise the app reports its activities (PGAgent.onActivityStart/Stop). The
 * session is kept in prefs while paused, so one left by a killed process ends at the next start.
 */
public class SessionTracker implements ActivityTracker.LifecycleListener {

    public interface Listener {
        void onSessionEnded(Session session);

        void onSessionPaused(Session session);

        void onSessionResumed(Session session);
    }

    static final long SESSION_TIMEOUT_MILLIS = 30000L;

    public boolean autoTracking;

    private final Listener listener;
    private final SessionStore store;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper 30 seconds after the last stop. It clears the session and its stored
     * copy under the lock, then tells the listener outside the lock.
     */
    private final Runnable endSession = new Runnable() {
        @Override
        public void run() {
            Session ended;
            synchronized (SessionTracker.this) {
                ended = session;
                session = null;
                store.save(null);
            }
            if (ended != null) {
                listener.onSessionEnded(ended);
            }
        }
    };
    private Session session;

    public SessionTracker(Application application, boolean autoTracking, PrefsStore prefs, Listener listener) {
        this.autoTracking = autoTracking;
        this.listener = listener;
        this.store = new SessionStore(prefs);
        Session left = store.load();
        // The stored copy is cleared before it is reported, so a session left behind is reported
        // at most once.
        store.save(null);
        // A session saved at a pause carries its pause time as its end, so it counts as ended
        // unless it paused in the same millisecond it began.
        if (left != null && left.getEndTime() > left.getStartTime()) {
            listener.onSessionEnded(left);
        }
        ActivityTracker.getInstance().register(this);
        if (autoTracking) {
            // With autoTracking, every activity start and stop in the app feeds ActivityTracker;
            // the other lifecycle callbacks are ignored.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityStarted(Activity activity) {
                    ActivityTracker.getInstance().onResume(activity);
                }

                public void onActivityStopped(Activity activity) {
                    ActivityTracker.getInstance().onPause(activity);
                }

                public void onActivityCreated(Activity activity, Bundle state) {
                }

                public void onActivityResumed(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                }

                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public synchronized Session getSession() {
        return session;
    }

    @Override
    public void onActivityStart() {
        // Removing the pending end first means an activity started within 30 seconds of the last
        // stop continues the same session: a stop at 10:00:00 and a start at 10:00:20 keep the
        // same id.
        handler.removeCallbacks(endSession);
        Session current;
        synchronized (this) {
            if (session == null) {
                session = new Session(UUID.randomUUID().toString(), System.currentTimeMillis(), 0L, autoTracking);
            }
            // An end of 0 marks the session as open again.
            session.setEndTime(0L);
            current = session;
        }
        listener.onSessionResumed(current);
    }

    @Override
    public void onActivityStop() {
        Session current;
        synchronized (this) {
            current = session;
            if (current == null) {
                return;
            }
            // The pause time becomes the end if the timeout fires: a session started at 1,000 and
            // stopped at 61,000 ends with a duration of 60,000 ms. Saving it here lets the next
            // start report it if the process dies before the timeout.
            current.setEndTime(System.currentTimeMillis());
            store.save(current);
        }
        listener.onSessionPaused(current);
        handler.postDelayed(endSession, SESSION_TIMEOUT_MILLIS);
    }
}
