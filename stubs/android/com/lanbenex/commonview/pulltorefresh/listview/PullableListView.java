/*
 * Replaces the maker's pull-to-refresh library (it cannot be had), written here from the app's
 * calls: the list hosted by PullToRefreshLayout.
 */
package com.lanbenex.commonview.pulltorefresh.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;

/**
 * A ListView that asks its PullToRefreshLayout to load more when the user scrolls to its end.
 */
public class PullableListView extends ListView {

	public PullableListView(Context context) {
		this(context, null);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// only after the user's own scroll or fling has come to rest on the last row
				if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
						&& getLastVisiblePosition() == getCount() - 1
						&& getParent() instanceof PullToRefreshLayout) {
					((PullToRefreshLayout) getParent()).loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}
}
