package com.evtaria.api.debug;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows log entries as text rows coloured by level, newest first.
 */
public class LogAdapter extends BaseAdapter {

		ArrayList<MyLog> items;
		int rowHeight;
		int padding;
		boolean wrapText;

		public void addItem(MyLog logItem) {

				// Inserted at the top so the newest entry is shown first.
				this.items.add(0, logItem);

		}

		/**
		 * Copies into the adapter's own list, so later changes to the caller's list are not shown.
		 */
		public void setItems(ArrayList<MyLog> logs) {
				this.items.clear();
				this.items.addAll(logs);
		}

		@Override
		public int getCount() {
				return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int index) {
				return this.items.get(index);
		}

		@Override
		public long getItemId(int index) {
				return 0;
		}

		Context context;

		@Override
		public View getView(int index, View convertView,
				ViewGroup parent) {

				TextView myView;

				if (convertView == null)
						myView = new TextView(this.context);
				else
						myView = (TextView) convertView;

				myView.setMinHeight(this.rowHeight);

				myView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);

				myView.setPadding(padding, 0, padding, 0);

				// wrap text, else at most four lines
				// ending with ....
				if (!this.wrapText) {
						// Longer text ends in an ellipsis after four lines.
						myView.setMaxLines(4);

				}

				myView.setEllipsize(TextUtils.TruncateAt.END);

				// colour by log level
				MyLog data = items.get(index);
				if (data.level == 4)
						myView.setTextColor(Color.GREEN);
				else if (data.level == 1)
						myView.setTextColor(Color.YELLOW);

				else if (data.level == 3)
						myView.setTextColor(Color.RED);

				else if (data.level == 2)
						myView.setTextColor(Color.WHITE);

				myView.setText(data.toString());
				return myView;
		}

		public LogAdapter(Context context, boolean wrapText) {
				this.wrapText = wrapText;
				this.items = new ArrayList<MyLog>();
				this.context = context;

				// 45 dp converted to pixels: at density 2.0 this is 90 px, and the 5 dp padding
				// becomes 10 px.
				this.rowHeight =
						(int) (45
								* context
								.getResources()
								.getDisplayMetrics().density);

				this.padding =
						(int) (5
								* context
								.getResources()
								.getDisplayMetrics().density);

		}

}
