package com.lormemex.mraid.org.evtaria;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * Shows the HTML of an MRAID ad in a WebView, in place (a banner) or full screen (show). It tells its
 * listener when the page has loaded and when the full-screen ad is closed.
 */
public class PGMRAIDView extends RelativeLayout {
    public final WebView webView;
    private final MraidViewListener listener;
    private Dialog dialog;

    @SuppressLint("SetJavaScriptEnabled")
    public PGMRAIDView(Context context, String html, MraidViewListener listener) {
        super(context);
        this.listener = listener;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                PGMRAIDView.this.listener.mraidViewLoaded(PGMRAIDView.this);
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /** Shows the ad full screen over the current Activity; the back key closes it. */
    public void show() {
        if (dialog == null) {
            dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    listener.mraidViewClose(PGMRAIDView.this);
                }
            });
        }
        dialog.show();
    }
}
