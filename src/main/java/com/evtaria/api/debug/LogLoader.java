package com.evtaria.api.debug;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.evtaria.pgfoundation.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Reads stored log rows off the UI thread and hands them to the activity.
 */
public class LogLoader extends
		AsyncTask<Void, Void, ArrayList<MyLog>> {

		boolean httpMode = false;

		@Override
		protected ArrayList<MyLog>
				doInBackground(Void... params) {

				return this.loadLogs(params);
		}

		@Override
		protected void onPostExecute(ArrayList<MyLog> result) {

				this.showLogs(result);
		}

		/**
		 * Weak so a finished activity is not kept alive by a running load.
		 */
		WeakReference<LogActivity> activityRef;

		public LogLoader(LogActivity context, boolean httpMode) {
				activityRef = new WeakReference<LogActivity>(
						context);
				this.httpMode = httpMode;
		}

		protected ArrayList<MyLog> loadLogs(Void... args) {

				ArrayList<MyLog> list = new ArrayList<MyLog>();

				Cursor cursor;

				if (!this.httpMode) {

						cursor = Logger.INSTANCE.queryLogs();

						if (cursor != null) {

								try {
										int levelCol = cursor
												.getColumnIndex("level");
										int tagCol = cursor
												.getColumnIndex("tag");
										int msgCol = cursor
												.getColumnIndex("message");
										int methodCol =
												cursor
												.getColumnIndex("method");

										int timeCol
											= cursor
												.getColumnIndex
												("time");

										if (cursor
												.moveToFirst()) {

												do {
														int level = cursor
																.getInt(levelCol);
														String tag = cursor
																.getString(tagCol);
														String message
																=
																cursor
																.getString
																(msgCol);

														String method =
																cursor
																.getString
																(
																methodCol
																);

														long time =
																cursor
																.getLong
																(timeCol);

														// The stored time is multiplied by 1000 to give
														// milliseconds for Date; for example 1,000,000
														// becomes 1,000,000,000.
														MyLog data =
																new MyLog
																(level
																,
																tag
																,
																method
																,
																message
																,
																time
																* 1000);

														list.add(data);
												}
												while (cursor
													.moveToNext());

										}

										Log.d("LOGGER", "cursor count: "
														+
														cursor.getCount());

								} finally {
										// Closed even if a column read throws.
										cursor.close();

								}

						} else {
								Log.d("LOGGER", "cursor is null"
										);
						}
				}

				else {

						cursor = Logger.INSTANCE.queryHttpLogs();

						if (cursor != null) {
								try {
										int responseIndex = cursor
												.getColumnIndex
												("log");
										int timeIndex = cursor
												.getColumnIndex
												("time");

										// Only the first row becomes an entry, with level 2 and
										// the response text as its tag.
										if (cursor.moveToFirst()) {
												String response
														=
														cursor
														.getString
														(responseIndex);

												long time =
														cursor
														.getLong(timeIndex);

												MyLog data = new MyLog(
																2,
																response,
																null,
																null,
																time);
												list.add(data);

										}

										Logger.INSTANCE.logDebug("LOGGER",
														"Http cursor count: "
														+
														cursor.getCount());
								} finally {
										cursor.close();

								}
						} else
								Logger.INSTANCE.logDebug("LOGGER",
										"Http cursor is null");

				}
				return list;

		}

		protected void showLogs(ArrayList<MyLog> result) {
				// Does nothing if the activity has been collected.
				LogActivity activity = activityRef.get();
				if (activity != null) {
						// allLogs keeps the loaded entries for later searches; the adapter gets
						// its own copy.
						activity.allLogs.addAll(result);
						activity.adapter.setItems(result);
						activity.runOnUiThread(new Runnable() {

								@Override
								public
										void
										run() {
										LogActivity
												activity
												= activityRef
														.get();
										if (activity != null) {
												activity
														.adapter
														.notifyDataSetChanged
														();
										}
								}
						});
								// Registered only after the stored list is in place, so live
								// entries are inserted on top of it.
								Logger
								.INSTANCE
								.addListener
								(
								activity
								.logListener)
										;
				}

		}

}
