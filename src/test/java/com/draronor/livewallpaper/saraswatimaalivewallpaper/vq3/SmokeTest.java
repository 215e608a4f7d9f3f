package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launches() {
        FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals("http://127.0.0.1:8642", com.evtaria.settings.ActivityLog.getServerUrl(a));
        assertEquals("Saraswati Maa Live Wallpaper", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
