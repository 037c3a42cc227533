/*
 * Touch goes through a GestureDetector: a drag moves the items at once through doScroll(), while a
 * fling or a settle runs the Scroller on the animation Runnable, which feeds doScroll() the change
 * since the last frame. doScroll() keeps scrollingOffset under one item by moving currentItem for
 * every whole item passed, and setCurrentItem() tells the changing listeners. When movement ends
 * between items, settle() animates the rest of the offset away, and finishScrolling() then tells
 * the scrolling listeners. All of this runs on the UI thread.
 */
package com.lanbenex.susong.view.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that shows a few items of its adapter around the current one; it turns by touch or by a
 * fling and then settles on the item nearest the middle.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int SETTLE_MS = 300;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * Twice the text size; measuring, drawing and the scroll arithmetic all use it.
	 */
	private int itemHeight;
	/** How far the items are moved from their resting place, in pixels; down is positive. */
	private int scrollingOffset;
	private boolean scrolling;
	private final GestureDetector gestures;
	private final Scroller scroller;
	/**
	 * Scroller position at the previous frame; set to 0 whenever a fling or settle starts, since
	 * both start the Scroller at 0.
	 */
	private int lastScrollY;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			// Only the change since the last frame goes to doScroll, which adds it to its own
			// offset.
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// While the Scroller runs the next frame is posted; when it stops between items
			// settle() starts a new animation on this Runnable, and a stop at offset 0 ends the
			// scroll.
			if (more && !scroller.isFinished()) {
				postOnAnimation(this);
			} else if (scrollingOffset != 0) {
				settle();
			} else {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Sets the default size, and with it itemHeight, before the first measure.
		setTextSize(0);
		paint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFF1C4364);
		linePaint.setStrokeWidth(2);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if (scrolling) {
					// Touching a moving wheel stops it where it is.
					scroller.forceFinished(true);
					removeCallbacks(animation);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old position minus the new one, so it is negated: dragging down
				// gives a positive delta and moves to earlier items.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// Starts at 0 with bounds so wide they never stop a fling; on a wheel that is not
				// cyclic doScroll stops the Scroller at either end.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				removeCallbacks(animation);
				postOnAnimation(animation);
				return true;
			}
		});
	}

	/** Text size in pixels; 0 or less means the default of 18sp. */
	public void setTextSize(int px) {
		// e.g. a scaled density of 2 makes 18sp 36 pixels and itemHeight 72.
		float size = px > 0 ? px : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		paint.setTextSize(size);
		itemHeight = (int) (size * 2);
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps currentItem valid for a shorter adapter, e.g. item 30 with 29 items becomes 28,
		// without calling the changing listeners.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes index the current item (wrapped round on a cyclic wheel) and tells the listeners. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// Wraps negative indices too: -1 with 12 items gives ((-1 % 12) + 12) % 12 = 11.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}

	/** Moves the items by delta pixels, changing the current item for each whole item passed. */
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int offset = scrollingOffset + delta;
		// Integer division truncates toward zero, so only whole items move currentItem; e.g.
		// itemHeight 72 and offset 160 give 2 steps, target currentItem - 2 and 16 left over.
		int steps = offset / itemHeight;
		int target = currentItem - steps;
		// On a wheel that is not cyclic the target is clamped and steps recomputed, so the offset
		// only loses the items actually passed.
		if (!cyclic) {
			target = Math.max(0, Math.min(adapter.getItemsCount() - 1, target));
			steps = currentItem - target;
		}
		setCurrentItem(target);
		offset -= steps * itemHeight;
		// At either end, further movement outward is dropped and the fling stopped, so the wheel
		// stops at its first or last item.
		if (!cyclic && ((currentItem == 0 && offset > 0)
				|| (currentItem == adapter.getItemsCount() - 1 && offset < 0))) {
			offset = 0;
			scroller.forceFinished(true);
		}
		scrollingOffset = offset;
		invalidate();
	}

	/** Turns the wheel so that the item nearest the middle rests there. */
	private void settle() {
		int delta;
		// Past half an item the wheel settles on the neighbour; e.g. itemHeight 72 and offset 40
		// give delta 32, which brings the offset to 72, one whole item, and leaves 0, while offset
		// 20 gives -20.
		if (scrollingOffset > itemHeight / 2) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollingOffset;
		} else {
			delta = -scrollingOffset;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, SETTLE_MS);
		removeCallbacks(animation);
		postOnAnimation(animation);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return true;
		}
		// Stops a scrolling parent from taking the drag away from the wheel.
		if (getParent() != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// When the release is not a fling and no animation runs, a slow drag is settled here.
		if (!gestures.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
				&& scroller.isFinished()) {
			settle();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int textWidth = 0;
		if (adapter != null) {
			StringBuilder widest = new StringBuilder();
			// Measures a run of zeros as long as the longest item, then adds one itemHeight of
			// margin.
			for (int i = 0; i < Math.max(1, adapter.getMaximumLength()); i++) {
				widest.append('0');
			}
			textWidth = (int) paint.measureText(widest.toString());
		}
		int width = resolveSize(textWidth + itemHeight, widthMeasureSpec);
		// Five items tall unless the layout fixes the height.
		int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		// Half of ascent plus descent; subtracting it from y centres the text on its row.
		float textCenter = (paint.descent() + paint.ascent()) / 2;
		// Draws one item more than VISIBLE_ITEMS / 2 on each side, 3 for 5, so items entering
		// during a scroll are already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			// The middle item is black only while it is within half an item of the centre.
			paint.setColor(i == 0 && Math.abs(scrollingOffset) < itemHeight / 2 ? Color.BLACK : Color.GRAY);
			String text = adapter.getItem(index);
			if (text != null) {
				canvas.drawText(text, x, y - textCenter, paint);
			}
		}
		// The two lines frame the middle row, one itemHeight apart.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}
}
