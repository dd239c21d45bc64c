// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.charts.Chart (base of the charts; only the members the app calls).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** 图表基类：数据、说明文字、图例 */
public abstract class Chart<T> extends View {

	protected T mData;
	protected final Legend mLegend = new Legend();
	protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The description starts empty here, so nothing is drawn until one is set; MPAndroidChart 2.x
	 * starts with a default description text.
	 */
	private String mDescription = "";
	private OnChartValueSelectedListener mSelectionListener;

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextSize(dp(11));
	}

	protected float dp(float v) {
		return v * getResources().getDisplayMetrics().density;
	}

	public void setData(T data) {
		mData = data;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	/** 清空数据 */
	public void clear() {
		mData = null;
		invalidate();
	}

	public void setDescription(String desc) {
		mDescription = desc == null ? "" : desc;
		invalidate();
	}

	public Legend getLegend() {
		return mLegend;
	}

	/**
	 * The listener is only stored. Nothing in this stub ever calls it, whereas MPAndroidChart
	 * reports touched values to it.
	 */
	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		mSelectionListener = l;
	}

	/** 不做动画，直接重画 */
	public void animateXY(int durationX, int durationY) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData != null) {
			drawData(canvas);
		}
		if (mDescription.length() > 0) {
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(4), getHeight() - getPaddingBottom() - dp(4), mTextPaint);
		}
	}

	protected abstract void drawData(Canvas canvas);
}
