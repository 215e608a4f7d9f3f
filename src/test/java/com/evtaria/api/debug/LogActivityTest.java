/*
 * Tests for the Logger singleton and the LogActivity viewer, with the local server running for the
 * HTTP-log case. Logger's private database, listeners and level are reset through reflection
 * before and after each test, so rows and listeners do not cross between tests. The tests check
 * that a level enabled before init survives it, so earlier lines are dropped and later ones kept.
 * They check that the activity lists lines newest first, filters by search and shows a row in a
 * dialog. They also check that HTTP mode lists the SDK's requests.
 */
package com.evtaria.api.debug;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;

import com.draronor.adsconfig.EvtariaAds;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.standin.EvtariaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private EvtariaServer server;

    @Before
    public void setUp() throws Exception {
        server = EvtariaServer.start();
        resetLogger();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        resetLogger();
    }

    /**
     * Returns the field's current value and replaces it only when value is non-null, so passing
     * null is a plain read.
     */
    private static Object logger(String name, Object value) throws Exception {
        Field field = Logger.class.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(Logger.INSTANCE);
        if (value != null) {
            field.set(Logger.INSTANCE, value);
        }
        return old;
    }

    private static void resetLogger() throws Exception {
        // Closing the database makes the next init open it afresh. The level goes back to NONE, so
        // nothing is stored until a test raises it.
        SQLiteDatabase database = (SQLiteDatabase) logger("database", null);
        if (database != null) {
            database.close();
        }
        ((List<?>) logger("listeners", null)).clear();
        logger("level", Logger.LogLevel.NONE);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls every 10 ms for up to 5 s and idles the main looper each turn so posted work
        // completes.
        for (long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads the column from every row, then closes the cursor, so each call needs a fresh query.
     */
    private static List<String> stored(Cursor cursor, String column) {
        List<String> found = new ArrayList<>();
        while (cursor.moveToNext()) {
            found.add(cursor.getString(cursor.getColumnIndex(column)));
        }
        cursor.close();
        return found;
    }

    @Test
    public void theSdkStartOpensTheLogWhichKeepsLinesAtItsPersistedLevel() throws Exception {
        EvtariaAds.init(app);
        assertNotNull(Logger.INSTANCE.getDatabasePath());
        // At the NONE level left by the reset, this error line is not stored.
        Logger.INSTANCE.logError("T", "dropped");
        Logger.INSTANCE.enableAllLogs();
        Logger.INSTANCE.init(app);
        assertEquals(Logger.LogLevel.VERBOSE, Logger.INSTANCE.getLevel());
        Logger.INSTANCE.logDebug("T", "kept");
        await(() -> stored(Logger.INSTANCE.queryLogs(), "message").contains("kept"));
        // The absence of "dropped" is checked only after "kept" is stored, so the earlier write
        // has had its chance.
        assertFalse(stored(Logger.INSTANCE.queryLogs(), "message").contains("dropped"));
    }

    @Test
    public void logActivityListsNewestFirstSearchesAndShowsARow() throws Exception {
        Logger.INSTANCE.init(app);
        Logger.INSTANCE.enableAllLogs();
        Logger.INSTANCE.logError("T", "older line");
        Logger.INSTANCE.logDebug("T", "newer line");
        // Both rows must exist before the UPDATE. Moving the older line's time back 60 makes the
        // newest-first order independent of the two rows getting the same time.
        await(() -> stored(Logger.INSTANCE.queryLogs(), "message").size() == 2);
        ((SQLiteDatabase) logger("database", null)).execSQL("UPDATE logs SET time = time - 60 WHERE message = ?",
                new Object[]{"older line"});

        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        await(() -> activity.adapter.getCount() == 2);
        // A line logged while the activity is open appears at index 0 at once, without a reload.
        Logger.INSTANCE.logDebug("T", "live line");
        assertTrue(activity.adapter.getItem(0).toString().endsWith("live line"));
        assertTrue(activity.adapter.getItem(1).toString().endsWith("newer line"));
        assertTrue(activity.adapter.getItem(2).toString().endsWith("older line"));

        ViewGroup bar = (ViewGroup) activity.searchBox.getParent();
        // "OLDER" matches "older line", so the search ignores case. Bar child 2 applies the search
        // and child 1 clears it back to all three rows.
        activity.searchBox.setText("OLDER");
        bar.getChildAt(2).performClick();
        assertEquals(1, activity.adapter.getCount());
        assertTrue(activity.adapter.getItem(0).toString().endsWith("older line"));
        bar.getChildAt(1).performClick();
        assertEquals(3, activity.adapter.getCount());
        assertTrue(activity.adapter.getItem(0).toString().endsWith("live line"));

        // Clicking position 1 opens an alert whose message is that row's text.
        activity.logList.performItemClick(null, 1, 0);
        assertEquals(activity.adapter.getItem(1).toString(),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void logActivityHttpModeListsTheSdkRequests() throws Exception {
        Logger.INSTANCE.init(app);
        // setVastAds makes one GET to /vast/vpaid, which Logger records in its HTTP log. With
        // nothing published, the row shows a 204 reply.
        EvtariaAds.setVastAds(Robolectric.buildActivity(Activity.class).setup().get());
        await(() -> stored(Logger.INSTANCE.queryHttpLogs(), "log").size() == 1);

        // The "http" extra switches the activity to request mode, which has no search box.
        LogActivity activity = Robolectric.buildActivity(LogActivity.class, new Intent(app, LogActivity.class)
                .putExtra("http", true)).setup().get();
        await(() -> activity.adapter.getCount() == 1);
        assertTrue(activity.adapter.getItem(0).toString().contains("GET http://127.0.0.1:8642/vast/vpaid?slot=%20 -> 204"));
        assertNull(activity.searchBox);
    }
}
