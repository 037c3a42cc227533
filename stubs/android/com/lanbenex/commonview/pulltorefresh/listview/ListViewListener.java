/*
 * Replaces the maker's pull-to-refresh library (it cannot be had), written here from the app's
 * calls: the listener that runs a list's refresh and load-more requests off the main thread.
 */
package com.lanbenex.commonview.pulltorefresh.listview;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;
import com.lanbenex.susong.util.RequestData;

/**
 * Runs the refresh or the load-more request on a new thread; the requests post their results
 * through the caller's Handler, which then calls refreshFinish/loadmoreFinish.
 */
public class ListViewListener implements PullToRefreshLayout.OnRefreshListener {
	private final RequestData refresh, loadmore;

	public ListViewListener(RequestData refresh, RequestData loadmore) {
		this.refresh = refresh;
		this.loadmore = loadmore;
	}

	@Override
	public void onRefresh(PullToRefreshLayout layout) {
		new Thread(refresh).start();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout layout) {
		new Thread(loadmore).start();
	}
}
