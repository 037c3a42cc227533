/*
 * Replaces the maker's content library (it cannot be had), written here from the app's calls:
 * a reply of AppContent.getResourceList, the rows of published content it carries.
 */
package com.lanbenex.mobile.mutil.android.content;

import java.util.List;

public class MContent {
	boolean result;
	List<MRow> row;

	/** true when the server answered the request */
	public boolean getResult() {
		return result;
	}

	/** the rows of the page asked for; null when the request failed */
	public List<MRow> getRow() {
		return row;
	}

	/** One published item: its title, source, release date, picture and the page that shows it. */
	public class MRow {
		String title;
		String from;
		String releaseTime;
		String viewpic;
		String url;

		public String getTitle() {
			return title;
		}

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		/** yyyy-MM-dd */
		public String getReleaseTime() {
			return releaseTime;
		}

		/** address of the item's picture, "" when it has none */
		public String getViewpic() {
			return viewpic;
		}

		/** address of the page (or the file) that shows the item */
		public String getUrl() {
			return url;
		}
	}
}
