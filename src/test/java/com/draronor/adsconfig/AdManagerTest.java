/*
 * Runs AdManager under Robolectric with the ads library's view classes. It checks that a banner
 * and a native express ad land in the host in call order, that an interstitial is built, and that
 * the start ad can be shown.
 */
package com.draronor.adsconfig;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Test
    public void adsRunThroughTheStandIns() {
        // Clears the static singleton so an instance left by another test can't carry its Activity
        // into this one.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = AdManager.getInstance(activity);
        RelativeLayout host = new RelativeLayout(activity);
        ads.addBannerAd(AdSize.SMART_BANNER, host);
        ads.addNativeExpressAd(host);
        assertTrue(host.getChildAt(0) instanceof AdView);
        assertTrue(host.getChildAt(1) instanceof NativeExpressAdView);
        assertNotNull(ads.createInterstitialAd());
        ads.showStartAppAd(activity);

        // A later screen's ads are built on that screen, not on the first one.
        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout laterHost = new RelativeLayout(later);
        // getInstance with a new Activity must build that screen's banner on the new Activity,
        // which the context check proves.
        AdManager.getInstance(later).addBannerAd(AdSize.SMART_BANNER, laterHost);
        assertSame(later, laterHost.getChildAt(0).getContext());
    }
}
