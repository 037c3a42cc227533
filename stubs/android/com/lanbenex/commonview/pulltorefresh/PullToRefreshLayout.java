/*
 * Replaces the maker's pull-to-refresh library (it cannot be had), written here from the app's
 * calls: the layout that hosts a PullableListView, with a header for refresh and a footer for
 * load-more. Its views are built in code.
 */
package com.lanbenex.commonview.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Hosts one list (the child of the layout XML). autoRefresh() or a pull down at the top starts a
 * refresh; loadMore() (a pull up at the end, or a scroll to the end of the list) starts a
 * load-more. The caller ends them with refreshFinish/loadmoreFinish: 0 succeeded, 1 failed,
 * 2 no (more) rows.
 */
public class PullToRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout layout);

		void onLoadMore(PullToRefreshLayout layout);
	}

	private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
	private static final int SHOW_RESULT_MS = 1000;

	private OnRefreshListener listener;
	private TextView header, footer;
	private View content;
	private int state = IDLE;
	private int barHeight;
	private int offset;
	private int touchSlop;
	private float downY;
	private int pulling; // 0 none, 1 down, -1 up

	private final Runnable hideBars = new Runnable() {
		@Override
		public void run() {
			offset = 0;
			requestLayout();
		}
	};

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		barHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = bar(context, "下拉刷新");
		footer = bar(context, "上拉加载更多");
	}

	private static TextView bar(Context context, String text) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setTextColor(Color.GRAY);
		t.setTextSize(14);
		t.setText(text);
		return t;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(0);
		addView(header);
		addView(footer);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Starts a refresh, with the header showing. */
	public void autoRefresh() {
		removeCallbacks(hideBars);
		state = REFRESHING;
		header.setText("正在刷新...");
		offset = barHeight;
		requestLayout();
		if (listener != null) {
			listener.onRefresh(this);
		}
	}

	/** Starts a load-more, with the footer showing, unless a refresh or a load-more runs. */
	public void loadMore() {
		if (state != IDLE) {
			return;
		}
		removeCallbacks(hideBars);
		state = LOADING;
		footer.setText("正在加载...");
		offset = -barHeight;
		requestLayout();
		if (listener != null) {
			listener.onLoadMore(this);
		}
	}

	/** Ends a refresh: 0 succeeded, 1 failed, 2 no rows. */
	public void refreshFinish(int code) {
		finish(header, barHeight, code == 0 ? "刷新成功" : code == 1 ? "刷新失败" : "暂无数据");
	}

	/** Ends a load-more (or a refresh that failed): 0 succeeded, 1 failed, 2 no more rows. */
	public void loadmoreFinish(int code) {
		finish(footer, -barHeight, code == 0 ? "加载成功" : code == 1 ? "加载失败" : "没有更多数据了");
	}

	private void finish(TextView bar, int barOffset, String text) {
		state = IDLE;
		bar.setText(text);
		offset = barOffset;
		requestLayout();
		removeCallbacks(hideBars);
		postDelayed(hideBars, SHOW_RESULT_MS);
	}

	private boolean listHasRows() {
		return content instanceof android.widget.AdapterView
				&& ((android.widget.AdapterView<?>) content).getCount() > 0;
	}

	private boolean canPullDown() {
		return content != null && !content.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		return content != null && listHasRows() && !content.canScrollVertically(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (pulling == 0 && state == IDLE) {
				if (dy > touchSlop && canPullDown()) {
					pulling = 1;
				} else if (dy < -touchSlop && canPullUp()) {
					pulling = -1;
				}
				if (pulling != 0) {
					removeCallbacks(hideBars);
					// the list stops following this gesture
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (pulling != 0) {
				offset = pulling > 0 ? (int) Math.max(0, dy / 2) : (int) Math.min(0, dy / 2);
				if (pulling > 0) {
					header.setText(offset >= barHeight ? "释放立即刷新" : "下拉刷新");
				} else {
					footer.setText(-offset >= barHeight ? "释放立即加载" : "上拉加载更多");
				}
				requestLayout();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling != 0) {
				boolean far = Math.abs(offset) >= barHeight;
				int dir = pulling;
				pulling = 0;
				if (far && dir > 0) {
					autoRefresh();
				} else if (far) {
					loadMore();
				} else {
					offset = 0;
					requestLayout();
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		if (content != null) {
			content.measure(w, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		int bar = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
		header.measure(w, bar);
		footer.measure(w, bar);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l, height = b - t;
		header.layout(0, offset - barHeight, width, offset);
		if (content != null) {
			content.layout(0, offset, width, offset + height);
		}
		footer.layout(0, height + offset, width, height + offset + barHeight);
	}
}
