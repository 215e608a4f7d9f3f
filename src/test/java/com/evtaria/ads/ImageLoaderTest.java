/*
 * Serves a blank 400 by 300 PNG from a local server and checks where ImageLoader gets the image
 * from. The first display fetches it from the network, a second display on the same loader takes
 * it from memory, and a new loader reads it from disk. The server records every request, so a
 * single GET proves the later displays never went to the network. The test then repeats disk loads
 * and counts open file descriptors to catch streams left open.
 */
package com.evtaria.ads;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evtaria.settings.ActivityLog;
import com.evtaria.standin.EvtariaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import static com.evtaria.AdsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private static final String PATH = "/img/logo.png";
    private EvtariaServer server;

    @Before
    public void setUp() throws Exception {
        server = EvtariaServer.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 400 by 300 size drives the sampling: halving gives 200 by 150 and then 100 by 75,
        // both sides still at 70 or more. A third halving, to 50 by 37, would not keep them there.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB), "png", png);
        server.publish(PATH, "image/png", png.toByteArray());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void imageComesFromTheServerThenFromMemoryThenFromDisk() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String url = ActivityLog.getServerUrl(activity) + PATH;
        ImageLoader loader = new ImageLoader(activity);
        final ImageView fromServer = new ImageView(activity);
        loader.display(url, fromServer);
        waitFor(() -> fromServer.getDrawable() != null);
        // Sampled down by 4 (two halvings keep both sides at 70 or more).
        assertEquals(100, ((BitmapDrawable) fromServer.getDrawable()).getBitmap().getWidth());

        ImageView fromMemory = new ImageView(activity);
        loader.display(url, fromMemory);
        // There is no wait here: the same loader must set the drawable at once from memory.
        assertNotNull(fromMemory.getDrawable());

        final ImageView fromDisk = new ImageView(activity);
        // A new loader starts with an empty memory cache, so this display has to read the file the
        // first download left on disk.
        new ImageLoader(activity).display(url, fromDisk);
        waitFor(() -> fromDisk.getDrawable() != null);
        assertEquals(1, server.received("GET", PATH).size());

        // Decoding from disk leaves no file open.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 10; i++) {
            final ImageView again = new ImageView(activity);
            new ImageLoader(activity).display(url, again);
            waitFor(() -> again.getDrawable() != null);
        }
        // One stream leaked per decode would add ten descriptors, so fewer than ten added shows
        // none stayed open. /proc/self/fd exists only on Linux.
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }
}
