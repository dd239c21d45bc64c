// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.charts.PieChart (only the members the app calls).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/** 饼图：按数值比例画各块，可留中间的洞(画成圆环) */
public class PieChart extends Chart<PieData> {

	private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private boolean mHoleTransparent = false;
	private boolean mDrawHole = true;
	private float mHoleRadius = 50f;
	private float mTransparentCircleRadius = 55f;
	private int mTransparentCircleColor = Color.WHITE;
	private boolean mDrawSliceText = true;
	private boolean mDrawCenterText = true;
	private float mRotationAngle = 270f;
	private boolean mRotationEnabled = true;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHoleColorTransparent(boolean enable) {
		mHoleTransparent = enable;
		invalidate();
	}

	/** 洞的半径，占饼半径的百分比 */
	public void setHoleRadius(float percent) {
		mHoleRadius = percent;
		invalidate();
	}

	/** 洞外半透明圈；本替身不画 */
	public void setTransparentCircleRadius(float percent) {
		mTransparentCircleRadius = percent;
	}

	public void setTransparentCircleColor(int color) {
		// The colour is stored but never drawn, while MPAndroidChart paints the translucent circle
		// around the hole in this colour.
		mTransparentCircleColor = color;
	}

	public void setDrawSliceText(boolean enabled) {
		mDrawSliceText = enabled;
		invalidate();
	}

	/** 中间文字；本替身没有中间文字 */
	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
		invalidate();
	}

	/** 第一块的起始角度(度，270为正上方) */
	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
		invalidate();
	}

	/** 手势旋转；本替身不旋转 */
	public void setRotationEnabled(boolean enabled) {
		mRotationEnabled = enabled;
	}

	@Override
	protected void drawData(Canvas canvas) {
		PieDataSet set = mData.getDataSet();
		if (set == null) {
			return;
		}
		List<Entry> entries = set.getEntries();
		float total = 0f;
		for (Entry e : entries) {
			total += Math.max(0f, e.getVal());
		}
		if (total <= 0f) {
			return;
		}
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float r = Math.min(w, h) / 2f;
		float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
		// 有洞时画成圆环：描边宽度为 洞到外圈 的距离
		float ringWidth = mDrawHole ? r * (1f - mHoleRadius / 100f) : 0f;
		float rr = mDrawHole ? r - ringWidth / 2f : r;
		mOval.set(cx - rr, cy - rr, cx + rr, cy + rr);
		mSlicePaint.setStyle(mDrawHole ? Paint.Style.STROKE : Paint.Style.FILL);
		mSlicePaint.setStrokeWidth(ringWidth);
		float angle = mRotationAngle;
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float sweep = 360f * Math.max(0f, e.getVal()) / total;
			if (sweep > 0f) {
				mSlicePaint.setColor(set.getColor(i));
				canvas.drawArc(mOval, angle, Math.max(0f, sweep - set.getSliceSpace()), !mDrawHole, mSlicePaint);
				// 块上的文字：x标签和/或数值
				String text = "";
				if (mDrawSliceText && mData.getXVals() != null && e.getXIndex() < mData.getXVals().size()) {
					text = mData.getXVals().get(e.getXIndex());
				}
				if (mData.isDrawValuesEnabled()) {
					text = (text + " " + e.getVal()).trim();
				}
				if (text.length() > 0) {
					double mid = Math.toRadians(angle + sweep / 2f);
					mTextPaint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(text, cx + (float) Math.cos(mid) * rr, cy + (float) Math.sin(mid) * rr, mTextPaint);
				}
			}
			angle += sweep;
		}
		if (mDrawHole && !mHoleTransparent) {
			mSlicePaint.setStyle(Paint.Style.FILL);
			mSlicePaint.setColor(Color.WHITE);
			// The hole here is always filled white, while MPAndroidChart takes the hole colour
			// from setHoleColor.
			canvas.drawCircle(cx, cy, r * mHoleRadius / 100f, mSlicePaint);
		}
	}
}
