/*
 * Checks that the wallpaper engine draws GodLiveWallpaperService.backgroundBitmap when it is set,
 * and otherwise the drawable saved under selectbg. The engine is given a proxy SurfaceHolder whose
 * lockCanvas returns a canvas over a 40 by 60 bitmap, so the test reads what was drawn straight
 * from that bitmap's pixels.
 */
package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.draronor.livewallpaper.saraswatimaalivewallpaper.gallery.dummy.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperEngineTest {
    @Test
    public void engineDrawsTheChosenOrTheSavedBackground() {
        GodLiveWallpaperService service = Robolectric.setupService(GodLiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        final Bitmap surface = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        // A surface holder whose canvas draws into the bitmap above.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) ->
                        method.getName().equals("lockCanvas") ? new Canvas(surface) : null);

        GodLiveWallpaperService.backgroundBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        GodLiveWallpaperService.backgroundBitmap.eraseColor(Color.RED);
        // A red 4 by 4 bitmap must be scaled over the whole surface, so the far corner pixel (39,
        // 59) must be red. An unscaled draw would have covered only the top-left corner.
        engine.onSurfaceChanged(holder, 0, 40, 60);
        assertEquals(Color.RED, surface.getPixel(39, 59));

        // With the static bitmap cleared, the engine must fall back to the saved selection. The
        // centre of the surface (20, 30) must then equal the centre pixel of the decoded bg7.
        GodLiveWallpaperService.backgroundBitmap = null;
        PrefsHelper.setInt("selectbg", R.drawable.bg7, service);
        engine.onSurfaceChanged(holder, 0, 40, 60);
        Bitmap saved = BitmapFactory.decodeResource(service.getResources(), R.drawable.bg7);
        assertEquals(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), surface.getPixel(20, 30));
    }
}
