package com.evtaria.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// loads the image from Network and caches it in a file
public final class ImageLoader {

		FileCache diskCache;
		/**
		 * Weak keys let views be collected while a load is pending; the latest URL per view wins,
		 * which is how stale loads are detected.
		 */
		private Map<ImageView, String> pendingUrls =
								Collections
								.synchronizedMap(new WeakHashMap<ImageView, String>());

		MemoryCache memoryCache = new MemoryCache();

		int placeholderRes = 0;
		ExecutorService executor;

		public ImageLoader(final Context context) {

				this.diskCache = new FileCache(context);

				// 5 Threads
				executor = Executors.newFixedThreadPool(5);
		}

		public final void display(final String url, final ImageView imageView) {

				// A failed load later shows this resource on the view.
				this.placeholderRes = 0;
				pendingUrls.put(imageView, url);

				Bitmap bitmap = this.memoryCache.get(url);
				// A memory cache hit is shown at once on the calling thread; otherwise decoding
				// and any download run on the pool.
				if (bitmap != null)
						imageView.setImageBitmap(bitmap);

				else {

						this.executor.submit(new ImageFetchTask(new ImageRequest(url, imageView)));
				}

		}

		/**
		 * Tries the disk cache first, then downloads into the same cache file and decodes from
		 * there.
		 */
		private Bitmap loadBitmap(final String url) {

				// Look in disk Cache Manager

				File file = this.diskCache.getFile(url);

				// Null here, including a missing file, means the image is fetched from the web.
				Bitmap bitmap = decodeSampled(file);
				// Load from web
				if (bitmap == null) {
						try {

								HttpURLConnection conn =
										(HttpURLConnection) new URL(url)
										.openConnection();

								// Both timeouts are 30 seconds.
								conn.setConnectTimeout(30000);
								conn.setReadTimeout(30000);
								conn.setInstanceFollowRedirects(true);

								InputStream inputStream = conn.getInputStream();

								OutputStream outputStream =
										new FileOutputStream(file);

								try {
										StreamUtils.copyStream(inputStream, outputStream);
								} finally {
										outputStream.close();
										inputStream.close();
										conn.disconnect();
								}

								bitmap = decodeSampled(file);
						}
				 catch (Exception ex) {

						ex.printStackTrace();
						bitmap = null;
				}}

				return bitmap;

		}

		/**
		 * Decodes a downscaled bitmap; returns null if the file does not exist.
		 */
		private static Bitmap decodeSampled(final File f) {

				Bitmap bitmap = null;
				try {

						// decode image size
						BitmapFactory.Options o = new BitmapFactory.Options();
						// First pass only reads the dimensions without allocating pixels.
						o.inJustDecodeBounds = true;
						FileInputStream in = new FileInputStream(f);
						BitmapFactory.decodeStream(in, null,
								o);
						in.close();

						// Find the correct scale value. It should be the power
						// of 2.
						final int REQUIRED_SIZE = 70;
						int width_tmp = o.outWidth, height_tmp = o.outHeight;
						int scale = 1;
						// Halves until either side would drop below 70. Example: 500x300 gives
						// 250x150 (scale 2), then 125x75 (scale 4), then stops because 75/2 is
						// under 70.
						while (true) {
								if (width_tmp / 2 < REQUIRED_SIZE
										|| height_tmp / 2 < REQUIRED_SIZE)
										break;
								width_tmp /= 2;
								height_tmp /= 2;
								scale *= 2;
						}

						// decode with inSampleSize
						BitmapFactory.Options o2 = new BitmapFactory.Options();
						o2.inSampleSize = scale;
						in = new FileInputStream(f);
						bitmap = BitmapFactory.decodeStream(in,
										null, o2);
						in.close();
						return bitmap;
				} catch (IOException e) {
				}
				return bitmap;
		}

		/**
		 * True when the view has since been given another URL or no longer has an entry.
		 */
		final boolean isStale(final ImageRequest imageRequest) {

				final String tag = this.pendingUrls.get(imageRequest.view);
				return tag == null || !tag.equals(imageRequest.url);
		}

		private final class ImageRequest {
				public ImageRequest(final String url, final ImageView view) {
						this.url = url;
						this.view = view;
				}

				public String url;
				public ImageView view;

		}

		// Task for the queue
		final class ImageFetchTask implements Runnable {

				ImageRequest request;

				ImageFetchTask(final ImageRequest request) {
						this.request = request;

				}

				@Override
				public final void run() {
						// Skips the download if the view was reassigned while this task waited in
						// the queue.
						if (isStale(request))
								return;
						Bitmap bmp = loadBitmap(request.url);

						memoryCache.put(request.url, bmp);

						// Checked again because display may have been called for this view during
						// the download.
						if (isStale(request))
								return;
						ImageDisplayTask bd = new ImageDisplayTask(bmp, request);
						// Requires the view's context to be an Activity, since the result must be
						// set on the UI thread.
						Activity activity =
								(Activity) request.view.getContext();
						activity.runOnUiThread(bd);

				}
		}

		final class ImageDisplayTask implements Runnable {

				Bitmap bitmap;
				ImageRequest request;

				public ImageDisplayTask(final Bitmap bitmap,
								final ImageRequest request) {
						this.bitmap = bitmap;
						this.request = request;
				}

				@Override
				public final void run() {

						// A final check on the UI thread, as the view may have been reused after
						// this was posted.
						if (isStale(request))
								return;
						if (this.bitmap != null)
								this.request.view.setImageBitmap(this.bitmap);

						else
								this.request.view.setImageResource(placeholderRes);

				}

		}

}
