package com.evtaria.api.debug;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One log line; the natural order is newest first.
 */
public class MyLog implements Comparable<MyLog> {
		int level;
		long time;
		String tag;
		String message;

		String method;

		public MyLog(int level, String tag, String method, String message,
										long time) {
				this.level = level;
				this.tag = tag;
				this.message = message;
				this.method = method;
				this.time = time;
		}

		/**
		 * Date, then tag; method and message are appended only when non-null.
		 */
		public String toString() {
				Date d = new Date(time);
				String text;
				SimpleDateFormat sdf =
					new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				text = sdf.format(d);
				text += " : " + tag;
				if (method != null)
						text += " : " + method;
				if (message != null)
						text += " : " + message;

				return text;
		}

		public int compareTo(MyLog other) {

				return this.compareByTime(other);
		}

		/**
		 * Reversed on purpose: a later time sorts first, so 2000 against 1000 gives -1.
		 */
		public int compareByTime(MyLog log) {
				if (this.time > log.time)
						return -1;
				else if (this.time < log.time)
						return 1;
				else
						return 0;
		}

}
