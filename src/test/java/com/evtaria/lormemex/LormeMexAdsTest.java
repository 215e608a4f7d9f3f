/*
 * Checks that LormeMex.init stores the application as the SDK context, sets the three permission
 * flags, and fetches /ads/config into the "evtaria_ad_configs" preferences. It refetches only
 * after the cached config's "dd" period has expired.
 */
package com.evtaria.lormemex;

import android.app.Application;
import android.content.SharedPreferences;

import com.evtaria.core.PermissionFlags;
import com.evtaria.core.SdkManager;
import com.evtaria.standin.EvtariaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.evtaria.AdsTestSupport.reset;
import static com.evtaria.AdsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LormeMexAdsTest {
    private EvtariaServer server;

    @Before
    public void setUp() throws Exception {
        // Static ad state is reset before the server starts so config from another test is not
        // reused.
        reset();
        server = EvtariaServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initStartsTheAdSideAndKeepsTheConfigForItsCacheDuration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final SharedPreferences prefs = app.getSharedPreferences("evtaria_ad_configs", 0);
        // A "dd" of "0" makes this config expire at once, so the next init fetches again.
        server.publish("/ads/config", "{\"dd\":\"0\",\"v\":\"2.0\"}");
        LormeMex.init(app, null, null);
        assertSame(app, SdkManager.getContext());
        assertTrue(PermissionFlags.internetGranted && PermissionFlags.networkStateGranted && PermissionFlags.writeStorageGranted);
        waitFor(() -> prefs.getString("ad_config", "").contains("\"v\":\"2.0\""));

        // Expired at once (dd 0): fetched again; then kept for an hour: not fetched.
        server.publish("/ads/config", "{\"dd\":\"3600\",\"v\":\"2.1\"}");
        LormeMex.init(app, null, null);
        waitFor(() -> prefs.getString("ad_config", "").contains("\"v\":\"2.1\""));
        LormeMex.init(app, null, null);
        // The third init falls inside the hour set by "dd" 3600 and sends nothing. The 300 ms
        // sleep lets any stray fetch arrive before exactly two GETs are counted.
        Thread.sleep(300);
        assertEquals(2, server.received("GET", "/ads/config").size());
    }
}
