/*
 * Draws a vertical picker of adapter items, with the current item centered between two lines and
 * neighbouring rows fading out. Finger drags go from the GestureDetector straight into doScroll. A
 * fling starts the Scroller, and the animStep runnable polls it about every 16 ms on the
 * main-thread handler, turning its positions into pixel deltas for doScroll. doScroll keeps the
 * part of a row not yet scrolled in scrollingOffset and turns each full itemHeight into a
 * currentItem change that notifies listeners. When motion stops, justify animates the leftover
 * offset to the nearest row, and the justifying and flinging flags tell animStep which follow-up
 * to run when the Scroller finishes.
 */
package com.example.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件: 画出适配器的各项, 当前项在正中, 拖动或快滑切换
 */
public class WheelView extends View {
	private static final int CURRENT_COLOR = 0xFF111111;
	private static final int ITEM_COLOR = 0xFF888888;
	private static final int LINE_COLOR = 0xFFCCCCCC;
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * Five rows set the measured height; onDraw also paints one extra row above and below them.
	 */
	private static final int visibleItems = 5;
	private boolean cyclic = false;
	private String label;

	private TextPaint itemPaint;
	private TextPaint labelPaint;
	private Paint linePaint;
	private int itemHeight;
	private int labelGap;

	// 当前项相对中心的偏移(像素), 正值表示向下拖
	private int scrollingOffset = 0;
	/**
	 * At most one of these flags is meant to be set; animStep reads them to choose between
	 * finishScrolling and justify once the Scroller stops.
	 */
	private boolean justifying = false;
	private boolean flinging = false;
	/**
	 * Every fling or justify run starts the Scroller at 0, so animStep keeps the previous Y to
	 * turn absolute positions into deltas; it is reset to 0 before each run.
	 */
	private int lastScrollY;
	/**
	 * Fractional drag pixels that have not yet been applied to scrollingOffset.
	 */
	private float scrollRemainder;
	private Scroller scroller;
	private Handler handler = new Handler(Looper.getMainLooper());
	private GestureDetector gestureDetector;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		float labelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				context.getResources().getDisplayMetrics());
		float density = context.getResources().getDisplayMetrics().density;

		itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);

		labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(labelSize);
		labelPaint.setColor(CURRENT_COLOR);
		labelPaint.setTextAlign(Paint.Align.LEFT);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, density));

		Paint.FontMetricsInt fm = itemPaint.getFontMetricsInt();
		// Row pitch of text height plus 16dp, shared by measuring, drawing, scrolling and justify.
		itemHeight = (fm.descent - fm.ascent) + (int) (16 * density);
		labelGap = (int) (4 * density);

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// 新适配器项数变少时(如天数从31变30), 当前项落到最后一项
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		// The old partial offset belongs to the old items. The clamp above assigns currentItem
		// directly, so listeners are not told about it.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.cyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String newLabel) {
		this.label = newLabel;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Stops any running fling or justify first, so animStep cannot move the wheel away again. An
	 * empty adapter is ignored, out-of-range indexes wrap or clamp through normalize, and
	 * listeners fire only if the index really changes.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scroller.forceFinished(true);
		handler.removeCallbacks(animStep);
		justifying = false;
		flinging = false;
		scrollingOffset = 0;
		changeItem(normalize(index));
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	// 循环时取模, 否则限制在范围内
	private int normalize(int index) {
		int count = getItemsCount();
		if (cyclic) {
			// Java's % keeps the sign of the dividend, so negatives are shifted up: with 12 items,
			// -1 % 12 = -1, which becomes 11.
			index = index % count;
			return index < 0 ? index + count : index;
		}
		// Without cycling the index is clamped: with 12 items, 15 becomes 11 and -3 becomes 0.
		return Math.max(0, Math.min(count - 1, index));
	}

	private void changeItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Iterates over a copy so a listener can register listeners during its callback without a
		// ConcurrentModificationException.
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, currentItem);
		}
	}

	/**
	 * Returns null for rows past either end when not cyclic; onDraw skips those rows, which leaves
	 * blank space at the ends.
	 */
	private String itemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (cyclic) {
			index = normalize(index);
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = widthSize;
		if (widthMode != MeasureSpec.EXACTLY) {
			// Width is the estimated widest item plus half a row as margin, plus the label and
			// gap; AT_MOST then caps it at the parent's limit.
			float w = maxItemWidth() + itemHeight / 2;
			if (label != null) {
				w += labelGap + labelPaint.measureText(label);
			}
			width = (int) Math.ceil(w) + getPaddingLeft() + getPaddingRight();
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		int height = heightSize;
		if (heightMode != MeasureSpec.EXACTLY) {
			height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	private float maxItemWidth() {
		if (adapter == null) {
			return 0;
		}
		// Estimates width as the width of "0" times the adapter's maximum length, which fits
		// digit-like items.
		return itemPaint.measureText("0") * adapter.getMaximumLength();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		float labelWidth = label == null ? 0 : labelGap + labelPaint.measureText(label);
		// The item column is shifted left by half the label width, so items and label together sit
		// centered.
		float centerX = left + (right - left - labelWidth) / 2f;

		// 选中区的上下两条线
		canvas.drawLine(left, centerY - itemHeight / 2, right, centerY - itemHeight / 2, linePaint);
		canvas.drawLine(left, centerY + itemHeight / 2, right, centerY + itemHeight / 2, linePaint);

		if (getItemsCount() == 0) {
			return;
		}
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Moves the baseline so the glyphs are centered vertically on y rather than resting on it.
		float textOffset = -(fm.ascent + fm.descent) / 2f;
		// half = 3 draws rows -3..3: the five visible rows plus one row on each side that slides
		// in while scrolling.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = itemText(currentItem + i);
			if (text == null) {
				continue;
			}
			// Example: itemHeight 60 and offset 20 put row i = -1 at centerY - 40.
			float y = centerY + i * itemHeight + scrollingOffset;
			float dist = Math.abs(y - centerY) / itemHeight;
			itemPaint.setColor(dist < 0.5f ? CURRENT_COLOR : ITEM_COLOR);
			// Alpha falls linearly with distance over 3.5 rows. A row 1 away gets 1 - 1/3.5 ≈
			// 0.71, which is 182, and the 0.2 floor keeps far rows at 51.
			itemPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - dist / (half + 0.5f))));
			canvas.drawText(text, centerX, y + textOffset, itemPaint);
		}
		if (label != null) {
			Paint.FontMetrics lfm = labelPaint.getFontMetrics();
			// The label starts just right of the widest-item estimate, so it does not shift as the
			// item text changes.
			canvas.drawText(label, centerX + maxItemWidth() / 2 + labelGap,
					centerY - (lfm.ascent + lfm.descent) / 2f, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// 外层可滚动的容器不要抢走滚轮的拖动
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// A fling is consumed by the detector and ends with a justify from animStep, so only
		// unconsumed up or cancel events justify here.
		if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		// Always returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Stops any animation so the finger catches the wheel where it is; returning true is
			// what makes the detector deliver scroll and fling events.
			scroller.forceFinished(true);
			handler.removeCallbacks(animStep);
			justifying = false;
			flinging = false;
			scrollRemainder = 0;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// 小数部分留到下次, 拖动距离不丢
			scrollRemainder -= distanceY;
			// distanceY is previous minus current, so it is subtracted to make a downward drag
			// positive. Example: 2.7 gives a remainder of -2.7, delta -2, and -0.7 carried over.
			int delta = (int) scrollRemainder;
			scrollRemainder -= delta;
			doScroll(delta);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			justifying = false;
			flinging = true;
			lastScrollY = 0;
			// The fling range is bounded by the whole list height in either direction, measured
			// from the Scroller's start at 0.
			int max = getItemsCount() * itemHeight;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
			handler.post(animStep);
			return true;
		}
	};

	/**
	 * 按像素移动, 偏移满一项时换当前项; 不循环时在两端停住
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int count = scrollingOffset / itemHeight;
		// Integer division truncates toward zero, so the remainder keeps the sign of the offset.
		// With itemHeight 60, an offset of 130 gives count 2 and offset 10, so the item moves back
		// two; -130 gives count -2 and offset -10, so it moves forward two.
		int offset = scrollingOffset - count * itemHeight;
		changeItem(normalize(currentItem - count));
		scrollingOffset = offset;
		if (!cyclic) {
			int last = getItemsCount() - 1;
			// At either end the offset is pushed back to 0 so the wheel cannot be dragged past it.
			// During a fling the Scroller is stopped so animStep goes straight on to justify.
			if ((currentItem == 0 && scrollingOffset > 0) || (currentItem == last && scrollingOffset < 0)) {
				scrollingOffset = 0;
				if (flinging) {
					scroller.forceFinished(true);
				}
			}
		}
		invalidate();
	}

	// 快滑和对齐的动画, 每帧按 Scroller 的位置移动
	private final Runnable animStep = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset returns false once the animation is done; getCurrY then gives
			// the final position, so the last delta is still applied.
			boolean running = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (running && !scroller.isFinished()) {
				// Reposts itself about once per frame while the Scroller runs.
				handler.postDelayed(this, 16);
			} else if (justifying) {
				finishScrolling();
			} else if (flinging) {
				// 快滑停下后再对齐
				flinging = false;
				justify();
			}
		}
	};

	// 停下后对齐到最近的一项
	private void justify() {
		if (getItemsCount() == 0) {
			return;
		}
		// Snaps to whichever row is nearer. With itemHeight 60, an offset of 40 gives target 20;
		// the offset then reaches 60, and doScroll turns that into the previous item with offset
		// 0. An offset of -20 gives target 20, which returns to 0.
		int half = itemHeight / 2;
		int target;
		if (scrollingOffset > half) {
			target = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -half) {
			target = -itemHeight - scrollingOffset;
		} else {
			target = -scrollingOffset;
		}
		if (target == 0) {
			finishScrolling();
			return;
		}
		// Set so that animStep calls finishScrolling when this animation ends.
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, target, JUSTIFY_DURATION);
		handler.post(animStep);
	}

	private void finishScrolling() {
		justifying = false;
		// Zeroing the offset drops any pixel left over after the animation.
		scrollingOffset = 0;
		invalidate();
	}
}
