/*
 * Wraps ad setup behind one shared object: the first getInstance call initializes the mobile ads
 * library with the configured application id, and later calls reuse that object. The interstitial,
 * native express and banner helpers each build a fresh ad, set its unit id from ApiKeyUtils and
 * start a load with an empty request. The two view helpers also attach the ad to the given host.
 * The StartApp path is separate and initializes that SDK on every show call.
 */
package com.draronor.adsconfig;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class AdManager {
    private static AdManager instance;
    /**
     * Holds the application context so the shared object does not keep an activity alive;
     * interstitials and the network check use it.
     */
    private final Context context;

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
        // Runs once per process, because the constructor only runs when no instance exists yet.
        MobileAds.initialize(context, ApiKeyUtils.getAdmobApplicationId());
    }

    /**
     * Later calls return the first instance and ignore their context, so the stored context is the
     * application context of whichever came first; ad views take their host's context.
     */
    public static AdManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {
            instance = new AdManager(context);
            return instance;
        }
    }

    public InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(ApiKeyUtils.getAdmobInterstitialId());
        // The load has only started when this returns, so the ad handed back may not be ready to
        // show yet.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    public void addNativeExpressAd(ViewGroup adHost) {
        // With no connected network nothing is created and the host stays empty.
        if (isNetworkAvailable()) {
            NativeExpressAdView adView = new NativeExpressAdView(adHost.getContext());
            adView.setAdUnitId(ApiKeyUtils.getAdmobNativeExpressId());
            // Width -1 is the ads library's full-width value, so the ad spans the host; the height
            // is 132 dp.
            adView.setAdSize(new AdSize(-1, 132));
            adView.loadAd(new AdRequest.Builder().build());
            adHost.addView(adView);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports both available and connected; a null
        // network info short-circuits to false.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Unlike the native ad, this makes no network check; BackgroundFragment checks before calling
     * it.
     */
    public void addBannerAd(AdSize adSize, RelativeLayout adHost) {
        AdView adView = new AdView(adHost.getContext());
        adView.setAdSize(adSize);
        adView.setAdUnitId(ApiKeyUtils.getAdmobBannerId());
        adView.loadAd(new AdRequest.Builder().build());
        adHost.addView(adView);
    }

    public void showStartAppAd(final Activity activity) {
        // Initializes the StartApp SDK with the account and application ids on each call, then
        // turns off its splash and automatic interstitials before showing one ad in the activity.
        StartAppSDK.init(activity, ApiKeyUtils.getStartappAccountId(), ApiKeyUtils.getStartappApplicationId(), false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        StartAppAd.showAd(activity);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        instance.finalize();
    }
}
