// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.charts.LineChart (only the members the app calls).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** 折线图：各点连线，点上写格式化后的数值，x标签在轴旁；一屏最多显示若干个点，多的横向拖动 */
public class LineChart extends Chart<LineData> {

	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisRight = new YAxis();
	private final ViewPortHandler mViewPort = new ViewPortHandler();
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private boolean mScaleXEnabled = true, mScaleYEnabled = true;
	private float mVisibleXMax = 0f;
	private float mOffset = 0f, mLastX;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAxisPaint.setColor(Color.GRAY);
		mAxisPaint.setStrokeWidth(dp(1));
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	/** 本替身不做手势缩放 */
	public void setScaleXEnabled(boolean enabled) {
		mScaleXEnabled = enabled;
	}

	public void setScaleYEnabled(boolean enabled) {
		mScaleYEnabled = enabled;
	}

	/** 一屏横向最多显示的点数 */
	public void setVisibleXRangeMaximum(float maxXRange) {
		mVisibleXMax = maxXRange;
		invalidate();
	}

	@Override
	public void setData(LineData data) {
		mOffset = 0f;
		super.setData(data);
	}

	private int xCount() {
		int n = mData.getXVals() == null ? 0 : mData.getXVals().size();
		for (LineDataSet set : mData.getDataSets()) {
			for (Entry e : set.getEntries()) {
				n = Math.max(n, e.getXIndex() + 1);
			}
		}
		return n;
	}

	private float step() {
		int n = xCount();
		int visible = mVisibleXMax > 0 ? Math.min(n, (int) mVisibleXMax) : n;
		return mViewPort.getContentRect().width() / Math.max(1, visible);
	}

	private float maxOffset() {
		return Math.max(0f, step() * xCount() - mViewPort.getContentRect().width());
	}

	@Override
	protected void drawData(Canvas canvas) {
		List<LineDataSet> sets = mData.getDataSets();
		if (sets == null || xCount() == 0) {
			return;
		}
		int n = xCount();
		boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		float left = getPaddingLeft() + dp(12), right = getWidth() - getPaddingRight() - dp(12);
		float top = getPaddingTop() + dp(bottom ? 16 : 30), bot = getHeight() - getPaddingBottom() - dp(bottom ? 24 : 10);
		mViewPort.getContentRect().set(left, top, right, bot);
		float step = step();
		mOffset = Math.min(mOffset, maxOffset());
		float yMin = 0f, yMax = 0f;
		for (LineDataSet set : sets) {
			for (Entry e : set.getEntries()) {
				yMin = Math.min(yMin, e.getVal());
				yMax = Math.max(yMax, e.getVal());
			}
		}
		float range = yMax - yMin > 0f ? yMax - yMin : 1f;
		// 轴线
		canvas.drawLine(left, bot, right, bot, mAxisPaint);
		canvas.drawLine(left, top, left, bot, mAxisPaint);
		if (mAxisRight.isEnabled()) {
			canvas.drawLine(right, top, right, bot, mAxisPaint);
		}
		canvas.save();
		canvas.clipRect(left, 0, right, getHeight());
		// x标签与竖网格线
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		float labelY = bottom ? bot + dp(16) : top - dp(8);
		for (int i = 0; i < n; i++) {
			float x = left + step * (i + 0.5f) - mOffset;
			if (mXAxis.isDrawGridLinesEnabled()) {
				canvas.drawLine(x, top, x, bot, mAxisPaint);
			}
			if (mData.getXVals() != null && i < mData.getXVals().size()) {
				String label = mData.getXVals().get(i);
				if (mXAxis.isAvoidFirstLastClippingEnabled()) {
					float half = mTextPaint.measureText(label) / 2f;
					x = Math.max(left + half, Math.min(right - half, x));
				}
				canvas.drawText(label, x, labelY, mTextPaint);
			}
		}
		// 折线、圆点与数值
		for (int s = 0; s < sets.size(); s++) {
			LineDataSet set = sets.get(s);
			mLinePaint.setColor(set.getColor());
			mLinePaint.setStrokeWidth(dp(1.5f));
			mPath.reset();
			List<Entry> entries = set.getEntries();
			for (int i = 0; i < entries.size(); i++) {
				Entry e = entries.get(i);
				float x = left + step * (e.getXIndex() + 0.5f) - mOffset;
				float y = bot - (e.getVal() - yMin) / range * (bot - top);
				if (i == 0) {
					mPath.moveTo(x, y);
				} else {
					mPath.lineTo(x, y);
				}
				mLinePaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, dp(3), mLinePaint);
				ValueFormatter f = set.getValueFormatter();
				String text = f != null ? f.getFormattedValue(e.getVal(), e, s, mViewPort) : String.valueOf(e.getVal());
				canvas.drawText(text, x, y - dp(6), mTextPaint);
			}
			mLinePaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(mPath, mLinePaint);
		}
		canvas.restore();
	}

	/** 点多于一屏时横向拖动 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch only scrolls, and only when the points overflow the view. It never highlights a
		// value, unlike MPAndroidChart.
		if (mData == null || maxOffset() <= 0f) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			mOffset = Math.max(0f, Math.min(maxOffset(), mOffset + mLastX - event.getX()));
			mLastX = event.getX();
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
