package com.evtaria.lormemex.adview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evtaria.ads.AdResponse;
import com.evtaria.common.AdLoader;
import com.evtaria.common.AdRequestConfig;
import com.evtaria.common.NetworkChecker;
import com.evtaria.core.SdkManager;
import com.evtaria.network.AdError;
import com.evtaria.network.AdLoadListener;
import com.evtaria.vast.AdListenerHolder;

public class PGInterstitial {
	private AdRequestConfig adSpec;
	Context context;
	MraidInterstitial mraidAd;
	AdResponse adRequest;
	Intent adIntent;
	boolean adReady;

	public PGInterstitial(Context context) {
		this.context = context;
		SdkManager.attach(context);
	}

	public void loadInterstitial(final String slotId,
			final OnAdEventListener listener) {
		try {
			SdkManager.attach(context);
			if (SdkManager.getContext() != null) {
				adSpec = new AdRequestConfig(SdkManager.getContext(), slotId);
				// Fixed 320x480 request with MRAID off, whatever the screen size.
				adSpec.setWidth(320);
				adSpec.setHeight(480);
				adSpec.setMraidEnabled(false);
				adRequest = new AdResponse(adSpec);
				adRequest.listener = listener;

				// Overrides the slot id given to the request config.
				adRequest.setSlotId("default");
				adRequest.recordLoadTime();
				if (NetworkChecker.isConnected(SdkManager.getContext())) {
					if (listener != null) {
						listener.onAdRequested();
					}
					AdLoader.prepare();
					AdLoader.load(adRequest.resolveContent(),
							new AdLoadListener() {
								@Override
								public final void onSuccess(final String html) {
									((Activity) context)
											.runOnUiThread(new Runnable() {
												public final void run() {
													adRequest.setHtml(html);
													// SWF creatives are reported as a failed request,
													// with the HTML as the message.
													if (adRequest.isSwf(html)) {
														if (adRequest.listener != null) {
															adRequest.listener
																	.onAdRequestFailed(
																			adRequest
																					.getRetryCount(),
																	html);
														}
													} else {
														// Static hook shared with InterstitialActivity, so
														// the listener from the most recent load is the one
														// notified on dismiss.
														AdListenerHolder.listener = adRequest.listener;

														if (html
																.contains("mraid.js")) {
															// The MRAID path marks the ad ready but does not
															// call onAdLoaded here.
															mraidAd = new MraidInterstitial(
																	html);
															adIntent = null;
															adReady = true;
														} else {
															if (SdkManager
																	.getContext() != null) {
																adIntent = new Intent(
																		SdkManager
																				.getContext(),
																		InterstitialActivity.class);
																adIntent.putExtra(
																		"currentAd",
																		adRequest
																				.getHtml());
																adReady = true;
																if (adRequest.listener != null) {
																	if (adRequest.listener != null) {
																		adRequest.listener
																				.onAdLoaded();
																	}
																}
															}
														}
													}
												}
											});
								}

								@Override
								public final void onError(AdError err,
										Exception exception) {
									try {
										if (adRequest.listener != null) {
											adRequest.listener
													.onAdRequestFailed(
															adRequest
																	.getRetryCount(),
															exception
																	.getMessage());
										}

									} catch (Exception exception2) {

									}
								}
							});
				}
			}
		} catch (Exception e) {
		}
		try {
			SdkManager.attach(context);
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing until a load succeeds. Shows the latest loaded ad, which is kept, so later
	 * calls show the same ad again.
	 */
	public void showAd() {
		if (adReady && SdkManager.getContext() != null) {
			if (adIntent != null) {
				SdkManager.getContext().startActivity(adIntent);
			} else if (mraidAd != null) {
				mraidAd.controller.show();
			}
		}
	}
}
