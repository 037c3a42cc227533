/*
 * Three flags drive the list: refreshing, set by a pull past headerHeight, and loading, set by
 * loadMore(), each block the other, while over blocks further pages. A pull is tracked in
 * onTouchEvent by changing the header wrapper's top padding between -headerHeight (hidden) and
 * +headerHeight (stretched). Callers answer onRefresh() with reflashComplete() and onLoadMore()
 * with loadComplete(); until then no new request of that kind is made.
 */
package com.lanbenex.susong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a load-more footer. The header is row 0, so the
 * callers' data rows start at position 1. When a scroll stops with the last row in view, the
 * listener is asked for the next page once, until the caller reports loadComplete();
 * setOver(true) stops further requests.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	public interface ILoadListener {
		void onRefresh();

		void onLoadMore();
	}

	private ILoadListener listener;
	private TextView header;
	private int headerHeight;
	private LinearLayout footerContent;
	private ProgressBar footerProgress;
	private TextView footerText;
	private boolean loading, refreshing, over;
	/**
	 * Y of the ACTION_DOWN that may start a pull, or -1 when this touch cannot pull (a refresh is
	 * running or the first row is off screen).
	 */
	private float downY = -1;
	/**
	 * Finger travel since downY, halved, in pixels.
	 */
	private int pull;

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 50dp in pixels; e.g. density 2 gives 100. It also scales the footer's paddings.
		headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setHeight(headerHeight);
		header.setText("下拉刷新");
		// The header sits in a wrapper so the wrapper's top padding can hide or stretch it;
		// setHeaderPadding reaches it through header.getParent().
		LinearLayout headerWrap = new LinearLayout(context);
		headerWrap.addView(header, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
		addHeaderView(headerWrap, null, false);
		// A top padding of -headerHeight moves the header out of view.
		setHeaderPadding(-headerHeight);

		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(0, headerHeight / 4, 0, headerHeight / 4);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerContent.addView(footerProgress);
		footerText = new TextView(context);
		footerText.setPadding(headerHeight / 5, 0, 0, 0);
		footerText.setText("加载中…");
		footerContent.addView(footerText);
		// The footer row always exists; only its content is hidden, so the wrap_content wrapper
		// takes no height.
		footerContent.setVisibility(View.GONE);
		LinearLayout footerWrap = new LinearLayout(context);
		footerWrap.addView(footerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerWrap, null, false);

		setOnScrollListener(this);
	}

	public void setLoadListener(ILoadListener listener) {
		this.listener = listener;
	}

	/**
	 * Asks the listener for the next page, as a scroll to the last row does. Nothing happens while
	 * a page or a refresh is loading, after setOver(true), or while the list has no data rows.
	 */
	public void loadMore() {
		ListAdapter adapter = getAdapter();
		// The count includes the header and footer rows, so a count of 2 here means no data rows.
		if (listener == null || loading || refreshing || over || adapter == null
				|| adapter.getCount() <= getHeaderViewsCount() + getFooterViewsCount()) {
			return;
		}
		loading = true;
		setMsg("加载中…", false);
		listener.onLoadMore();
	}

	/** The page asked for by loadMore() has arrived (or failed): hides the footer. */
	public void loadComplete() {
		loading = false;
		footerContent.setVisibility(View.GONE);
	}

	/** The refresh has ended: hides the header and the footer. */
	public void reflashComplete() {
		refreshing = false;
		loading = false;
		setHeaderPadding(-headerHeight);
		footerContent.setVisibility(View.GONE);
	}

	/** true: there is no further page, so loadMore() asks for none. */
	public void setOver(boolean over) {
		this.over = over;
	}

	/** Shows msg in the footer; end hides the footer's spinner (a final message). */
	public void setMsg(String msg, boolean end) {
		footerText.setText(msg);
		footerProgress.setVisibility(end ? View.GONE : View.VISIBLE);
		footerContent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() includes the footer, so this fires when the footer row is in view as
		// scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can only start with the first row in view and no refresh running.
			downY = !refreshing && getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			pull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0) {
				// Halved for resistance: 160 pixels of travel make pull 80.
				pull = (int) ((ev.getY() - downY) / 2);
				if (pull > 0) {
					// Padding runs from -headerHeight at pull 0 to +headerHeight at twice
					// headerHeight; e.g. headerHeight 100 and pull 50 give -50, pull 300 is capped
					// at 200 and gives 100.
					setHeaderPadding(Math.min(pull, headerHeight * 2) - headerHeight);
					header.setText(pull >= headerHeight ? "松开刷新" : "下拉刷新");
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A refresh starts only if the pull reached headerHeight and no page is loading;
			// CANCEL is handled like UP.
			if (downY >= 0 && pull >= headerHeight && listener != null && !loading) {
				refreshing = true;
				setHeaderPadding(0);
				header.setText("正在刷新…");
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderPadding(-headerHeight);
			}
			downY = -1;
			pull = 0;
			break;
		}
		// Every event still goes to ListView, so ordinary scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void setHeaderPadding(int top) {
		((View) header.getParent()).setPadding(0, top, 0, 0);
	}
}
