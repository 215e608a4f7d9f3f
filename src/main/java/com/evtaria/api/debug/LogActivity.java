package com.evtaria.api.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.evtaria.api.PGAgent;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.pgfoundation.util.Logger.LogListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Debug screen listing stored logs, or HTTP logs when the "http" extra is true, with live updates
 * and text search.
 */
public class LogActivity extends Activity {

		public LogAdapter adapter;
		EditText searchBox;
		public ArrayList<MyLog> allLogs = new ArrayList<MyLog>();

		String searchQuery = "";

		public LogListener logListener;
		boolean httpMode = false;

		@Override
		protected void onCreate(Bundle savedInstanceState) {

				super.onCreate(savedInstanceState);

				this.buildLayout();

		}

		@Override
		protected void onStart() {
				super.onStart();
				PGAgent.onActivityStart(this);
		}

		@Override
		protected void onStop() {
				super.onStop();
				PGAgent.onActivityStop(this);
		}

		// all the ui elements are built programmatically
		ListView logList;

		private void buildLayout() {

				httpMode = getIntent().getBooleanExtra("http", false);

				LinearLayout parent = new LinearLayout(this);
				LayoutParams layoutparamsParent
						= new LayoutParams(LayoutParams.FILL_PARENT
								,
								LayoutParams.FILL_PARENT);

				parent.setOrientation(LinearLayout.VERTICAL);

				LinearLayout searchBar = new LinearLayout(this);
				searchBar.setOrientation(LinearLayout.HORIZONTAL);

				// In HTTP mode there is no search bar, and rows wrap instead of being cut to four
				// lines.
				if (!httpMode) {
						LayoutParams searchLayoutParams
							= new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						searchLayoutParams.weight = 1;

						searchBox = new EditText(this);
						searchBox.setLayoutParams(searchLayoutParams);
						Button searchBtn = new Button(this);
						searchBtn.setText("Search");

						Button clearBtn = new Button(this);
						clearBtn.setText("X");
						clearBtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

										clearSearch();
								}
						});

						searchBtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

										applySearch();

								}
						});
						searchBar.addView(searchBox);
						searchBar.addView(clearBtn);
						searchBar.addView(searchBtn);
				}
				logList = new ListView(this);
				logList.setCacheColorHint(Color.TRANSPARENT);
				adapter = new LogAdapter(this, this.httpMode);
				logList.setAdapter(adapter);
				logListener = new LogListener() {

						@Override
						public void onLog(
										final int logLevel,
										final String logTitle,
										final String txt) {

								// onLog may be called off the UI thread, so list changes are
								// posted to it.
								LogActivity.this.runOnUiThread(new Runnable() {

										@Override
										public void run() {
												// Live entries are only shown in log mode; HTTP mode
												// shows just what was loaded.
												if (!httpMode) {
														MyLog log =
														new MyLog(
														logLevel, logTitle,
														null,
														txt,
														System
														.currentTimeMillis());
														// Every entry is kept in allLogs so a later search
														// or clear can rebuild the list from it.
														allLogs.add(log);

														if (TextUtils
														.isEmpty(searchQuery)) {
																adapter
																.addItem(log);
																adapter
																.notifyDataSetChanged();
														}

														else {

																// With a filter active, only matching entries reach
																// the top of the visible list.
																if
																(matches(log
																,
																searchQuery)) {
																		adapter
																		.addItem(
																		log);
																		adapter
																		.notifyDataSetChanged();

																}

														}
												}
										}
								});
						}
				};

				logList.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

								AlertDialog dialog =
										new AlertDialog.Builder(
												LogActivity.this)
										.create();
								// Shows the full text, since rows may be truncated.
								dialog.setMessage(adapter
										.getItem(position)
										.toString());
								dialog.setButton("OK",
										new DialogInterface
										.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog
														,
														int which) {

												}
										});
								dialog.show();

						}
				});
				if (!httpMode)
						parent.addView(searchBar);

				parent.addView(logList);

				parent.setBackgroundColor(Color.BLACK);
				parent.setLayoutParams(layoutparamsParent);
				this.setContentView(parent);

				// Loads stored logs in the background; the live listener is registered only once
				// that finishes.
				new LogLoader(this, httpMode).execute();
		}

		private void applySearch() {

				// Lower-cased here because matches compares against a lower-cased line.
				this.searchQuery = searchBox.getText().toString().toLowerCase();

				int length = allLogs.size();
				ArrayList<MyLog> newList = new ArrayList<MyLog>();

				for (int i = 0; i < length; i++) {
						MyLog item = allLogs.get(i);

						if (matches(item, searchQuery))
								newList.add(item);

				}

				// Sorted newest first, as compareTo orders by descending time.
				Collections.sort(newList);
				adapter.setItems(newList);
				adapter.notifyDataSetChanged();

		}

		// Not a very efficient match method
		private boolean matches(MyLog log, String query) {
				// Also true when the query contains the whole line; an empty query matches
				// everything.
				String text = log.toString().toLowerCase();

				return text.contains(query)
						|| query.contains(text)
						|| query.equalsIgnoreCase(text);

		}

		private void clearSearch() {
				this.searchQuery = "";

				this.searchBox.setText("");
				// Sorts allLogs in place; the adapter then copies it into its own list.
				Collections.sort(allLogs);

				this.adapter.setItems(allLogs);
				adapter.notifyDataSetChanged();

		}

		@Override
		protected void onDestroy() {
				// Unregistered here so the logger stops posting to a destroyed activity.
				Logger.INSTANCE.removeListener(logListener);
				super.onDestroy();
		}

}
