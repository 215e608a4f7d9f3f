/*
 * Shared setup for the agent tests. Before each test it resets the agent's static state and starts
 * the local server. After each test it resets again and stops the server, unless the test has
 * already set it to null. resetAgent waits for the init thread and the profile executor, drains
 * the main looper, terminates the agent, then clears static fields through reflection. waitFor
 * polls a condition while idling the main looper so posted callbacks can run.
 */
package com.evtaria.api;

import android.app.Application;
import android.os.Looper;

import com.draronor.adsconfig.EvtariaAds;
import com.evtaria.sensor.service.SensorService;
import com.evtaria.standin.EvtariaServer;
import com.evtaria.tracking.ActivityTracker;
import com.evtaria.user.UserProfileManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Server, static-state reset and bounded waits for the agent's tests. */
public abstract class AgentTestBase {
    /**
     * Tests that stop the server themselves set this to null, and stopAll skips it then.
     */
    protected EvtariaServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static fields outlive a single test, so the reset runs before the server starts as well
        // as after each test.
        resetAgent();
        server = EvtariaServer.start();
    }

    @After
    public void stopAll() throws Exception {
        resetAgent();
        if (server != null) {
            server.stop();
        }
    }

    /** Ends the agent as a process end would; the app's files stay. */
    protected void resetAgent() throws Exception {
        PGAgentPrivate agent = agent();
        if (agent != null) {
            if (agent.initThread != null) {
                // The join is bounded at 10 s and does not fail if the thread is still running.
                agent.initThread.join(10000);
            }
            // the profile refresh's last broadcasts reach the agent before its end, since Robolectric
            // would still hand them to the unregistered receiver afterwards
            UserProfileManager profiles = (UserProfileManager) get(agent, "userProfileManager");
            if (profiles != null) {
                profiles.shutdown();
                ((ExecutorService) get(profiles, "executor")).awaitTermination(10, TimeUnit.SECONDS);
            }
            // Idling runs the main-looper work already posted before the agent is terminated.
            shadowOf(Looper.getMainLooper()).idle();
            agent.terminate();
        }
        set(PGAgent.class, "agent", null);
        set(PGAgent.class, "receiverApplication", null);
        ((Map<?, ?>) get(PGAgent.class, "sensorChoices")).clear();
        set(PGAgentPrivate.class, "sessionTracker", null);
        PGAgentPrivate.setCallbackListener(null);
        ActivityTracker.getInstance().clear();
        SensorService.isSDKStarting = false;
        SensorService.isSDKStarted = false;
    }

    protected void start() throws Exception {
        EvtariaAds.init(app);
        // start returns only once isSDKStarted is true, or fails after waitFor's 8-second limit.
        waitFor(() -> SensorService.isSDKStarted);
    }

    protected static PGAgentPrivate agent() {
        // Returns null when no agent has been created yet.
        return (PGAgentPrivate) get(PGAgent.class, "agent");
    }

    protected String bodies(String method, String path) {
        StringBuilder all = new StringBuilder();
        for (EvtariaServer.Request request : server.received(method, path)) {
            // Each request adds its body and query on its own line, so a contains check can match
            // text in either.
            all.append(request.body()).append(request.query).append('\n');
        }
        return all.toString();
    }

    protected static void waitFor(BooleanSupplier condition) throws Exception {
        // The deadline is 8 s. The condition is tested before the deadline, so a condition that
        // first holds on the last poll still passes. The 20 ms sleeps let background threads make
        // progress.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    protected static Object get(Object target, String name) {
        try {
            // A Class target reads a static field, with a null instance. Any other target reads an
            // instance field. getDeclaredField finds only fields declared on that exact class, not
            // inherited ones.
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            // Checked reflection errors are wrapped as unchecked so lambdas without a throws
            // clause can call this.
            throw new IllegalStateException(e);
        }
    }

    protected static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // This sets static fields only, since the instance passed is null.
        field.set(null, value);
    }
}
