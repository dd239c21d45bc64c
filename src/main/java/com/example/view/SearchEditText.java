/*
 * An EditText whose right compound drawable acts as a clear button. It is shown only while the
 * field has focus and text, toggled from the focus and text-change callbacks, and a tap released
 * over it empties the text. The field registers itself as its own focus listener, so another
 * setOnFocusChangeListener call would replace it and the icon would stop following focus.
 */
package com.example.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 搜索框: 有文字且有焦点时右侧显示清除图标, 点图标清空
 */
public class SearchEditText extends EditText implements View.OnFocusChangeListener {
	private Drawable clearDrawable;
	/**
	 * Mirrors the last focus change so onTextChanged knows whether the icon may be shown.
	 */
	private boolean hasFocus;

	public SearchEditText(Context context) {
		super(context);
		init();
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 布局里给了右侧图标就用它, 否则用系统的清除图标
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		int size = (int) (getTextSize() * 1.2f);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here: a 30 px
		// text size gives a 36 px square icon.
		clearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit area covers the icon and its drawable padding but not the view's own right
			// padding.
			boolean touchIcon = event.getX() > getWidth() - getTotalPaddingRight()
					&& event.getX() < getWidth() - getPaddingRight();
			if (touchIcon) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 焦点变化时显示或隐藏清除图标; 代码里直接以 (null, false) 调用时还会放开焦点并收起键盘
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
		if (v == null && !hasFocus) {
			clearFocus();
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		}
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 构造时 TextView 已会调到这里, 那时图标还没准备好
		if (hasFocus && clearDrawable != null) {
			setClearIconVisible(text.length() > 0);
		}
	}
}
