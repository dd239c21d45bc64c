// Stand-in for ViewBadger's com.readystatesoftware.viewbadger.BadgeView (only the members the app calls).
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：把目标 View 换进一个 FrameLayout(放在目标原来的位置，沿用其布局参数)，
 * 自己作为红底白字的小标签叠在角上。新建时隐藏，show()/hide() 切换。
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		// The badge is solid red here; ViewBadger's default badge colour is a translucent red.
		bg.setColor(Color.RED);
		bg.setCornerRadius(8 * density);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (16 * density));
		setPadding((int) (5 * density), 0, (int) (5 * density), 0);
		setVisibility(View.GONE);
		setBadgePosition(POSITION_TOP_RIGHT);
		if (target != null && target.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(context);
			parent.addView(frame, index, lp);
			frame.addView(target, new FrameLayout.LayoutParams(lp.width, lp.height));
			frame.addView(this);
		}
	}

	/** 角标所在的角 */
	public void setBadgePosition(int position) {
		int gravity;
		switch (position) {
		case POSITION_TOP_LEFT:
			gravity = Gravity.TOP | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_LEFT:
			gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_RIGHT:
			gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		default:
			gravity = Gravity.TOP | Gravity.RIGHT;
			break;
		}
		// The layout params take effect at once and carry no margin, whereas ViewBadger only
		// stores the position and applies it, with a default margin, on show().
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
