/*
 * Follows one session from FirstActivity's lifecycle to the events the agent posts. A callback
 * listener records every HTTP response as method, path and status, so the test can wait on the
 * settings GET and the events POST. With events_api_frequency at 1, stopping the activity sets an
 * end time and restarting clears it within the same session. A second stop followed by 31 s of
 * looper time ends the session, after which events of type 1 and type 2 with its id must be
 * posted.
 */
package com.evtaria.api;

import com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3.FirstActivity;
import com.evtaria.session.Session;
import com.evtaria.tracking.SessionTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgentSessionTest extends AgentTestBase {

    @Test
    public void activitiesOpenPauseResumeAndEndASessionThatIsSentAsEvents() throws Exception {
        final List<String> responses = new CopyOnWriteArrayList<String>();
        // Only onHttpResponse records anything; the other callbacks are left empty.
        PGAgent.setEventsCallbackListener(new PGAgent.PGEventsCallbackListener() {
            public void onHttpResponse(String id, URL url, String method, byte[] body, int status, String error) {
                responses.add(method + " " + url.getPath() + " " + status);
            }

            public void onSessionInfo(long sessionId, long deviceId, String deviceOS) {
            }

            public void onMessage(String message) {
            }

            public void onErrorMessage(String message) {
            }

            public void onError(int error, int statusCode, String exceptionMessage) {
            }

            public void onFailure(int error, int statusCode, String exceptionMessage) {
            }
        });
        server.publish("/personalagent/settings", "{\"settings\":[{\"name\":\"events_api_frequency\",\"value\":1}]}");
        ActivityController<FirstActivity> activity = Robolectric.buildActivity(FirstActivity.class).setup();
        waitFor(() -> responses.contains("GET /personalagent/settings 200"));
        // The tracker is fetched by field name so the test can hold one Session object across the
        // lifecycle.
        SessionTracker tracker = (SessionTracker) get(PGAgentPrivate.class, "sessionTracker");
        Session session = tracker.getSession();
        activity.pause().stop();
        assertTrue(session.getEndTime() > 0);
        // Restarting before the session expires must keep the same Session object and set its end
        // time back to 0.
        activity.restart();
        assertEquals(session, tracker.getSession());
        assertEquals(0L, session.getEndTime());
        activity.pause().stop();
        // Advancing the looper 31 s must let the stopped session expire, which leaves the tracker
        // with no session.
        shadowOf(app.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        assertNull(tracker.getSession());

        // The test waits for the type 2 event; by then the type 1 event for the same session id
        // must already be in the bodies.
        waitFor(() -> bodies("POST", "/personalagent/events").contains("\"session_id\":\"" + session.getId() + "\",\"type\":2"));
        assertTrue(bodies("POST", "/personalagent/events").contains("\"session_id\":\"" + session.getId() + "\",\"type\":1"));
        waitFor(() -> responses.contains("POST /personalagent/events 200"));
    }
}
