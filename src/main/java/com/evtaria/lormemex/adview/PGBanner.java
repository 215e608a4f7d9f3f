package com.evtaria.lormemex.adview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.evtaria.ads.AdResponse;
import com.evtaria.common.AdLoader;
import com.evtaria.common.AdRequestConfig;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.common.NetworkChecker;
import com.evtaria.core.SdkManager;
import com.evtaria.network.AdError;
import com.evtaria.network.AdLoadListener;
import com.evtaria.vast.BannerTracker;
import com.evtaria.vast.BannerWebView;

/**
 * Banner container centred horizontally; each load replaces the current ad view.
 */
public class PGBanner extends FrameLayout {
	private Context context;
	private AdRequestConfig adSpec;
	private AdResponse adRequest;
	FrameLayout.LayoutParams centerParams;

	/**
	 * Unlike the other constructors, this one does not attach SdkManager, but load attaches it
	 * anyway. All constructors ignore the AttributeSet.
	 */
	public PGBanner(Context context, AttributeSet attrs) {
		super(context);
		try {
			this.context = context;
			initLayout();
		} catch (Exception err) {

		}
	}

	public PGBanner(Context context, AttributeSet attrs, boolean flag) {
		super(context);
		try {
			this.context = context;
			SdkManager.attach(context);
			initLayout();
		} catch (Exception err) {

		}
	}

	public PGBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context);
		try {
			this.context = context;
			SdkManager.attach(context);
			initLayout();
		} catch (Exception err) {
		}
	}

	public PGBanner(Context context) {
		super(context);
		try {
			this.context = context;
			SdkManager.attach(context);
			initLayout();
		} catch (Exception err) {

		}
	}

	private void initLayout() {
		try {
			centerParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			centerParams.gravity = Gravity.CENTER_HORIZONTAL;
			this.setLayoutParams(centerParams);
		} catch (Exception err) {
		}
	}

	public void load(String slotId, int width, int height,
			OnAdEventListener listener) {
		load(true, slotId, width, height, listener);
	}

	public void load(boolean mraid, final String slotId, int width, int height,
			final OnAdEventListener listener) {
		Logger.log("PGF", "Banner Load function inside");

		try {
			SdkManager.attach(context);
			if (SdkManager.getContext() != null) {
				this.adSpec = new AdRequestConfig(SdkManager.getContext(),
						slotId);
				adSpec.setMraidEnabled(mraid);
				adSpec.setWidth(width);
				adSpec.setHeight(height);
				this.adRequest = new AdResponse(adSpec);
				this.adRequest.listener = listener;
				this.adRequest.recordLoadTime();
				// When offline, no request is sent and the listener gets no callback at all.
				if (NetworkChecker.isConnected(SdkManager.getContext())) {
					if (listener != null) {
						listener.onAdRequested();
					}
					AdLoader.prepare();
					AdLoader.load(this.adRequest.resolveContent(),
							new AdLoadListener() {
								// The context from the constructor must be an Activity. The cast
								// runs in the loader callback, outside the try block in load.
								@Override
								public final void onSuccess(final String html) {
									((Activity) context)
											.runOnUiThread(new Runnable() {
												public final void run() {
													PGBanner.this.adRequest
															.setHtml(html);
													// HTML that references mraid.js is handed to
													// MraidBanner. onAdLoaded is fired here only on the
													// non-MRAID path.
													if (html
															.contains("mraid.js")) {
														new MraidBanner(
																PGBanner.this,
																html,
																PGBanner.this.adRequest);

													} else {
														BannerWebView bv = new BannerWebView(
																SdkManager
																		.getContext(),
																PGBanner.this.adRequest);
														bv.render();
														// Clears the previous ad so repeated loads do not
														// stack views.
														PGBanner.this
																.removeAllViews();
														PGBanner.this
																.addView(bv);

														new BannerTracker(bv,
																PGBanner.this.adRequest,
																PGBanner.this)
																.start();
														if (PGBanner.this.adRequest.listener != null)
															PGBanner.this.adRequest.listener
																	.onAdLoaded();
													}
												}
											});
								}

								@Override
								public final void onError(AdError err,
										Exception exception) {
									try {
										// The error message stands in as HTML. A null exception
										// makes this throw, and then the listener is not told.
										String html = exception.getMessage();
										PGBanner.this.adRequest.setHtml(html);
										if (PGBanner.this.adRequest.listener != null)
											PGBanner.this.adRequest.listener
													.onAdRequestFailed(
															PGBanner.this.adRequest
																	.getRetryCount(),
															html);
									} catch (Exception exception2) {
									}
								}
							});
				}
			}
		} catch (Exception e) {
		}
	}

}
