package com.evtaria.ads;

import com.evtaria.common.AdRequestConfig;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.common.NetworkChecker;
import com.evtaria.lormemex.adview.OnAdEventListener;

/**
 * Holds one ad fetched from the request config's URL, plus its raw content, the wrapped HTML and
 * the slot it belongs to.
 */
public final class AdResponse {

		private AdRequestConfig source;
		String content;
		private String html;
		String slotId;
		int retryCount;
		long loadTime;
		public String type;
		public OnAdEventListener listener;

		public AdResponse(AdRequestConfig requestconfig) {
				this.source = requestconfig;
		}

		public final void recordLoadTime() {
				this.loadTime = NetworkChecker.currentTime();
		}

		public final int getRetryCount() {
				return this.retryCount;
		}

		public final AdResponse setSlotId(final String s) {
				this.slotId = s;
				return this;
		}

		public final String getSourceUrl() {
				return this.source.getUrl();
		}

		/**
		 * Any exception while sending is swallowed, so a failed request returns the empty string
		 * rather than throwing.
		 */
		public final String resolveContent() {
				String result = "";
				try {

						if (source.isGetRequest())
								content = source.sendGet(NetworkChecker.prepareUrl(this.source
										.getUrl()));

						else if (source.isPostRequest())
								content = source.sendPost(NetworkChecker.prepareUrl(this.source
										.getUrl()));
						else
								content = source.sendGet(NetworkChecker.prepareUrl(this.source
										.getUrl()));
						result = content;
				} catch (Exception e) {

				}

				return result;
		}

		/**
		 * A null argument throws inside the try, is logged, and counts as not flash.
		 */
		public final boolean isSwf(final String s) {

				boolean swf = false;
				try {

						swf = s.contains(".swf");
						if (swf) {

								// Marks the response type so callers can tell why it was rejected.
								this.type = "flash";

								Logger.log("ERROR",
										"Invalid Response : swf is not Supported");

						}
				} catch (Exception e) {

						Logger.logException("Unable to check bad response", e);

				}
				return swf;
		}

		/**
		 * The stored HTML is always the wrapped form, never the raw argument.
		 */
		public final void setHtml(String content) {

				this.html = wrapHtml(content);
		}

		/**
		 * The check is case-sensitive and literal, so content starting with "<HTML>", a doctype or
		 * whitespace also gets wrapped. A null argument fails inside the try and null is returned.
		 */
		private static String wrapHtml(final String s) {

				String content = s;
				try {

						// Is this a valid html document ?
						if (!s.startsWith("<html>"))
								content = "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\" /><style type=\"text/css\" media=\"screen\">html, body {height:100%;} html {display:table; width:100%;}body {display:table-cell; text-align:center; vertical-align:middle;}</style></head><body>"
										+ content + "</body></html>";

				} catch (Exception e) {

				}

				return content;
		}

		public final String getHtml() {
				return this.html;
		}

		public final AdRequestConfig getSource() {
				return this.source;
		}
}
