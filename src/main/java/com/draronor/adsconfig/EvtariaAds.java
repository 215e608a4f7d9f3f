/*
 * Static hooks for the Evtaria ad SDK. init builds a settings object, sets its sensor mask and
 * starts the SDK with the app key. setVastAds prepares a video ad that loads when the SDK requests
 * it and shows itself once caching completes; showBanner requests a 320 by 50 banner;
 * setAppSensorAlert shows the SDK's notice about collecting the installed-app list. FirstActivity
 * calls init before the alert, and most listener callbacks here have empty bodies. The keep
 * annotations stop code shrinking from renaming or dropping these members.
 */
package com.draronor.adsconfig;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.google.android.gms.common.annotation.KeepName;
import com.evtaria.api.PGAgent;
import com.evtaria.api.PGSensorState;
import com.evtaria.api.PGSettings;
import com.evtaria.lormemex.LormeMex;
import com.evtaria.lormemex.adview.OnAdEventListener;
import com.evtaria.lormemex.adview.OnPGVastListener;
import com.evtaria.lormemex.adview.OnPGVastVideoAdEventListener;
import com.evtaria.lormemex.adview.PGBanner;
import com.evtaria.lormemex.adview.PGVastVideoAd;

@Keep
public class EvtariaAds {

    @KeepName
    private static String APP_KEY = "YOUR_EVTARIA_APP_KEY"; //Paste your Evtaria Application Key here

    @Keep
    public static void init(Context context) {
        PGSettings settings = PGSettings.forNativeApp();
        // operational mode flags
        settings.sensorMask = 2;
        settings.initialSensorState = PGSensorState.SENSOR_STATE_ENABLED;
        // The mask ends as 2 | 4 | 8 | 1 = 15, so all four low bits are set; the order of the OR
        // steps does not change the result.
        settings.sensorMask |= 4;
        settings.sensorMask |= 8;
        settings.sensorMask |= 1;
        // The key and the finished settings go to the SDK in one call, so every mask change has to
        // come before this line.
        LormeMex.init(context, APP_KEY, settings);
    }

    @Keep
    public static void setVastAds(Activity context) {
        // Final so the anonymous listener below can call loadAd and showAd on this same instance.
        final PGVastVideoAd vastVideoAd = new PGVastVideoAd(context);

        vastVideoAd.initPGVideoView(
                context, // pass in activity instance
                " ",
                true,
                new OnPGVastListener() {
                    @Override
                    public void vastRequested() {
                        // Loading starts only when the SDK signals a request, not right after
                        // setup.
                        vastVideoAd.loadAd();
                    }

                    @Override
                    public void vastFailedToLoad() {

                    }

                    @Override
                    public void vastLoaded() {

                    }

                    @Override
                    public void cachingCompleted() {
                        // The cache state is checked again here, so the ad is shown only when
                        // isCached reports true.
                        if (vastVideoAd.isCached()) {
                            vastVideoAd.showAd();
                        }
                    }

                    @Override
                    public void cachingFailed() {
                    }

                    @Override
                    public void error(String message) {

                    }
                });

        // Quartile, mute, click and close events all arrive here and are ignored.
        vastVideoAd.setVastEventListener(new OnPGVastVideoAdEventListener() {

            @Override
            public void pgVastAdFirstQuartileCompleted() {

            }

            @Override
            public void pgVastAdMidPointCompleted() {

            }

            @Override
            public void pgVastAdThirdQuartileCompleted() {

            }

            @Override
            public void pgVastAdCompleted() {
            }

            @Override
            public void pgVastAdMuted() {

            }

            @Override
            public void pgVastAdUnmuted() {

            }

            @Override
            public void pgVastAdClicked() {

            }

            @Override
            public void pgVastAdDidClose() {

            }
        });
    }

    @Keep
    public static void showBanner(final Context context) {
        // The banner is built from the given context and is not attached to any view in this
        // method.
        PGBanner pgBanner = new PGBanner(context);
        // Every outcome is ignored by this listener, including failures and their retry count.
        pgBanner.load("Banner Master Placement ID", 320, 50, new OnAdEventListener() {
            @Override
            public void onAdRequested() {

            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdRequestFailed(int retryCount, String message) {

            }

            @Override
            public void onAdInteraction() {

            }

            @Override
            public void onDismissAdScreen() {

            }
        });
    }

    @Keep
    public static void setAppSensorAlert(final Activity context) {
        // The notice text says the installed-app list is collected and can be changed later;
        // FirstActivity's drawer switch turns the same sensor flags on and off.
        PGAgent.showSensorAlert(context, "To enhance your experience on this app, we collect the list of other apps installed on this device. we will not collect any data from within these apps. you can modify this at any time in the setting menu.");
    }

    @Keep
    public static void dismissAppSensorAlert() {

    }
}
