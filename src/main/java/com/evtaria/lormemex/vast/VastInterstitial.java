/*
 * Shows a full-screen ad using the state of a static VastTracker, which setListener must install
 * before the activity starts. The Boolean intent extra isJsVpaid picks the path. On the VPAID path
 * a WebView loads the ad script and polls until the Java bridge is reachable. The bridge then
 * injects scripts that create and initialize the ad, and the ad's events call back into Java,
 * which starts playback on AdLoaded and finishes on AdVideoComplete. On the native path the
 * tracker's overlay receives a layout and the tracker's player starts. The close button and back
 * key report the close to the tracker, and onDestroy detaches the overlay from this activity.
 */
package com.evtaria.lormemex.vast;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.evtaria.image.ButtonImageLoader;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.lormemex.vast.beans.vpaid.VPAIDResponse;
import com.evtaria.vast.VastTracker;

public class VastInterstitial extends Activity{

    /**
     * Static and shared with every instance; onCreate and its helpers read response, overlay and
     * player from it without a null check, so it must be set first.
     */
    private static VastTracker listener = null;
    public static int maxRetries = 5;
    public FrameLayout container;
    private WebView webView = null;
    private boolean jsVpaid;
    private ImageButton closeButton;
    private ViewFlipper flipper;

    public static void setListener(VastTracker listener) {
        VastInterstitial.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before any content view is set, which happens further
        // down in both branches.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Logger.log("DEBUG", "onCreate Method");
        // The launching intent must carry a Boolean under isJsVpaid; a missing extra unboxes null
        // and throws.
        jsVpaid = (Boolean)getIntent().getExtras().get("isJsVpaid");
        if (jsVpaid) {
            flipper = new ViewFlipper(this);

            container = new FrameLayout(this);
            container.setBackgroundColor(Color.BLACK);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            container.setLayoutParams(params);
            flipper.addView(container);
            setContentView(flipper);
            // finish() does not return from onCreate, so addCloseButton below still runs when
            // there is no VPAID response.
            if(listener.response.vpaidResponse != null) {
                webView = createWebView();
                container.addView(webView);
            }else{
                finish();
            }
            // Added after the WebView so it is drawn above it, since a FrameLayout draws later
            // children on top.
            addCloseButton();

        }else {

            container = new FrameLayout(this);
            container.setBackgroundColor(Color.BLACK);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            container.setLayoutParams(params);
            setContentView(container);
            showNativeAd();
        }
    }

    private void showNativeAd(){

        for(Object record : listener.response.ads.get(0).attribution.getRecords()){

        }

        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // The overlay holds this activity and view until onDestroy clears them.
        listener.overlay.setView(relativeLayout);
        listener.overlay.setContext(this);
        container.addView(relativeLayout);
        // Playback starts only after the layout is handed to the overlay and attached to the
        // container.
        listener.player.start();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private WebView createWebView() {
        final VPAIDResponse adManifest = listener.response.vpaidResponse;
        WebView webView = new WebView(this);

        // Remote inspection of the ad page is turned on only in debuggable builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the ad's media play without the user first tapping the page.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Exposes the bridge as window.NativeInterface; page scripts can call only its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(new VpaidAdInterface(this, adManifest), "NativeInterface");

        // The page loads the ad script, then checks every 50 ms until NativeInterface.onPageLoaded
        // exists, calls it and stops checking. The URL is HTML-encoded for the src attribute, and
        // a null scriptUrl is printed by %s as the text null.
        String content = String.format(
                "        <!DOCTYPE html>" +
                        "        <head>" +
                        "            <script src=\"%s\" type=\"text/javascript\"></script>" +
                        "            <script>" +
                        "                var pollingId," +
                        "                    nativeCallback = function() {" +
                        "                        if (window.NativeInterface && window.NativeInterface.onPageLoaded)" +
                        "                        {" +
                        "                            NativeInterface.onPageLoaded();" +
                        "                            window.clearInterval(pollingId);" +
                        "                        }" +
                        "                    };" +
                        "                pollingId = setInterval(" +
                        "                    nativeCallback," +
                        "                    50" +
                        "                    );" +
                        "            </script>" +
                        "        </head>" +
                        "        <body/>",
                adManifest.scriptUrl == null ? null : TextUtils.htmlEncode(adManifest.scriptUrl));
        // Giving a base URL makes the inline page run with an http origin rather than the opaque
        // origin of plain data content.
        webView.loadDataWithBaseURL("http://search.spotxchange.com", content, "text/html", "utf8", null);
        Toast.makeText(this, "Constructing VPAID ad...", Toast.LENGTH_SHORT).show();
        return webView;
    }


    /**
     * Runs on the UI thread from onAdLoaded and calls startAd on the window.oAdOS object created
     * by the scripts from onPageLoaded.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void startVpaidAd() {
        if (webView != null) {
            webView.evaluateJavascript("window.oAdOS.startAd();", null);
            webView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "VastAdManager did not load", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Bridge methods run on a WebView background thread, while evaluateJavascript must run on the
     * UI thread, so scripts are posted there and run in the order they were posted.
     */
    private void runJavascript(final String script) {
        runOnUiThread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Pins an image button to the top-right of the container; a tap reports the close to the
     * tracker, when one is set, and finishes the activity.
     */
    public void addCloseButton() {

        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
        closeButton = new ImageButton(this);
        ButtonImageLoader.loadImage(this, closeButton,
                "iVBORw0KGgoAAAANSUhEUgAAAFoAAABaCAYAAAA4qEECAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAABNtJREFUeNrs3UFLG0EUAOBxsDkYC3qoHpqCSkELKZZ48WRLvdiW/oWe/R/9E557Ly2UFi/2YCnkolRQaqAkSrcH95IcTA/2YPfJbFg32d2ZndmZN5t5sKCoye6X8e3M5GVm4vr6miCMueCYDo5q5EiLfuS4DA4f2wVNIjgHQJxnuLPBMaPocXvB0WXoF+xFMBYThlo04NaCY0khLA98Ozg8E+i6oQF2kbVekwGtvMPgSwUNwHWOXKs7oGUf6wAvGhorsHbwoqAhNaxpzL8q8/hBEb0W1dAV1oKXid3RYi38CiM0tOJ1C9KESDppqmrdqqChBTdIOeOQtXCj0BUGvEjKHR0GfmUCGpA3Lbzhydwo9/JiU4fMHTPsmiu6oMcRWRqbOmQ92NQh68EWgW445CHshmro5THowuWJRd5RMA/0XIkHIyqiQTimfbOgK2xY7SI91rPydRa09BTn61cvN56srr7BKgTnBuco+TBVZpUYkxkpY1kWeXfv6zZ8/WhlZern6ekOJuTgnLZ/nZ1tnLRacK7k0+cv+xIPB1bwNpkv2qLXVCFDwAXBhWFDDr+Hc1XQstdEU4fUm6ZxZGzYcWSF2DPMjhu6rhoZC3YSskLsOi/0kswN8Lf3ZyHrd0xhZyGH8b3ZfCF5Y1ziga7LXMyPo6N3DxcW9rFh8yLfrU6df3z/4a3k09WzoKVacxjQu8CELYq88ezpXwXdvVoatLJhNhZsA8jR7t5I6CpRXEFkGtsgcjgOqY6CrhXRokxhG0YeMqWx/EzKgI0E+ZYpjaSNQueadWEjQg4HMNUo9LyOLlbR2MiQSdSWRhI3sRkbKfLANoSe1TlCU42NGHlgSyO5hNiIjRx5YEuJwep7WWwLkAfpA6CnicHIi20RMsQ01N49lp1I0jnACF8Ui5AhjgF6nSApJeDF5glEyBAdShAVjvOmEcuQbwaElCALWWyEyENzHdZjY0VGC50HGzMyamjhCYV7c+dYkVFDi/ZAsNWNWAGdt5uHGZuWBRk7NkD3y4KMGLuLBlpk7gJj3UhG/EMBLTpBhK1uhCP6AH1pE3LYhbMM+xKgfduQRQc1CLD9sNfRsw3ZIuxetHvXtRHZEuxuFNq3FdkCbD8KfWEzMnJsLwrdLzpP63qPDxk2mF7Fh+Bt25ERYrdHzXV4ZUBGhu2Ngu6rvimaLgkwjH1rac747F2rLMgIsDvRb2jaq2A7skHsfjwVj5qPPpZ5BvhsNcbiFs3YQ4Y04U6Zu1U/qN0/w4Ysiq2gNbd5oKVaNXxwfWvz+Q42ZF5s+Jnk4gAj7WhK/6+nGhtLSUAStgLkXtJ4JO09wwOZi4ljY6u7iGMrQE41y1rJEZaxkV6zAz5bjbW4JbzxKUCGrvFhXmhYvmaLlGcF3SJvgLskZTnNrHID+MOmc8yMJslYs5SnrsNP+5dwcWOTOXXBW0DTig8pXQyG2VzTFlTwles521tdOe7/dBFoyEF7DnuALLSWtGjtncPOuWB3niLHccbOvSp63mrSccSWWnrebabA37swtplCNNz2IJqgIcq44c03oqiKy23hlDxAQ7uFU7x1u03JNECH4bbZ0wSNHbw0G0fGo8byN4atUCEPe7qe0G3uW3LoOHrR21V7KnsQtkIn9VrCDdjvkOxVzNBvwP5fgAEAW+bJfYG/BEUAAAAASUVORK5CYII=");
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.pgVastAdDidClose();
                }
                finish();
            }
        });

        container.addView(closeButton, closeParams);

    }

    @Override
    public void onBackPressed() {
        // Reports the close the same way the close button does.
        super.onBackPressed();
        if(listener != null){
            listener.pgVastAdDidClose();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The static tracker outlives this screen, so it lets go of the screen's views.
        if (listener != null) {
            listener.overlay.setView(null);
            listener.overlay.setContext(null);
        }
        super.onDestroy();
    }

    /**
     * Receives calls from the page's JavaScript on a background thread and passes any UI work to
     * the UI thread.
     */
    private class VpaidAdInterface {
        Context context;
        VPAIDResponse response;

        VpaidAdInterface(Context context, VPAIDResponse adManifest) {
            this.context = context;
            this.response = adManifest;
        }

        /**
         * Posts three scripts in order: the size and environment globals, the creative data, then
         * ad creation. getVPAIDAd, which the loaded ad script must define, runs at once if the
         * document is complete and otherwise on window.onload. Subscribing to the ad events before
         * initAd lets AdLoaded reach onAdLoaded.
         */
        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void onPageLoaded() {
            runJavascript(
                    "var oAdOS, iContentWidth = window.innerWidth || 320, iContentHeight = window.innerHeight || 240, strViewMode = 'normal', oEnvVars = { };"
            );

            // The creative data is inserted as raw JavaScript, so it must be a valid literal; null
            // becomes the JavaScript null.
            runJavascript(
                    String.format(
                            "var oCreativeData = %s;",
                            response.creativeData
                    )
            );

            runJavascript(
                    "if(document.readyState == 'complete') { " +
                            "window.oAdOS = getVPAIDAd(); " +
                            "window.oAdOS.subscribe(function() {NativeInterface.onAdLoaded();}, \"AdLoaded\");" +
                            "window.oAdOS.subscribe(function() {NativeInterface.onVideoEnded();}, \"AdVideoComplete\"); " +
                            "window.oAdOS.subscribe(function() {NativeInterface.onAdStarted();}, \"AdStarted\"); " +
                            "window.oAdOS.initAd( iContentWidth, iContentHeight, oEnvVars.media_transcoding, 0, JSON.stringify(oCreativeData), oEnvVars ); "+
                            "} else { " +
                            "window.onload = function() { window.oAdOS = getVPAIDAd(); window.oAdOS.subscribe(function() {NativeInterface.onAdLoaded();}, \"AdLoaded\"); window.oAdOS.subscribe(function() {NativeInterface.onAdStarted();}, \"AdStarted\"); window.oAdOS.initAd( iContentWidth, iContentHeight, oEnvVars.media_transcoding, 0, JSON.stringify(oCreativeData), oEnvVars ); } };"
            );

        }

        /**
         * Re-subscribes and re-initializes the existing window.oAdOS, so it depends on the globals
         * and the object set up by onPageLoaded.
         */
        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void onGetVpaidAd() {
            runJavascript(
                            "    window.oAdOS.subscribe(function() {NativeInterface.onAdLoaded();}, \"AdLoaded\");" +
                            "    window.oAdOS.subscribe(function() {NativeInterface.onAdStarted();}, \"AdStarted\");" +
                            "    window.oAdOS.initAd(" +
                            "        iContentWidth," +
                            "        iContentHeight," +
                            "        oEnvVars.media_transcoding," +
                            "        0," +
                            "        JSON.stringify(oCreativeData)," +
                            "        oEnvVars" +
                            "        );"
            );
        }

        /**
         * Starts the ad once it reports AdLoaded; the hop to the UI thread is needed because
         * startVpaidAd touches the WebView.
         */
        @JavascriptInterface
        public void onAdLoaded() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startVpaidAd();
                    Toast.makeText(VastInterstitial.this, "VastAdManager loaded.", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void onAdStarted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VastInterstitial.this, "VastAdManager started.", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Fired by AdVideoComplete; it closes the activity without calling pgVastAdDidClose on the
         * tracker.
         */
        @JavascriptInterface
        public void onVideoEnded() {
            finish();
        }

    }

}
