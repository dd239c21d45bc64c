/*
 * A vertical LinearLayout that puts a header row above its inflated children and hides it with a
 * negative top margin equal to its height. onInterceptTouchEvent takes over a downward drag once
 * the first AdapterView child is scrolled to its top. onTouchEvent turns the drag into a header
 * margin and a pull or release state, and a release at zero margin or more enters the refreshing
 * state and calls the listener. The header then stays open and touches are ignored until
 * onHeaderRefreshComplete hides it.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新容器: 包着一个 AdapterView, 列表在顶部时下拉出现头部, 拉过头部高度松手即刷新,
 * 一直显示"正在刷新..."直到 onHeaderRefreshComplete
 */
public class PullToRefreshView extends LinearLayout {
	private static final int STATE_PULL = 0;		// 下拉刷新
	private static final int STATE_RELEASE = 1;		// 松开刷新
	private static final int STATE_REFRESHING = 2;	// 正在刷新

	private View headerView;
	private TextView headerText;
	private ProgressBar headerProgress;
	private int headerHeight;
	/**
	 * Touch moves between PULL and RELEASE and on to REFRESHING; only onHeaderRefreshComplete
	 * leaves REFRESHING.
	 */
	private int state = STATE_PULL;
	/**
	 * Set by whichever touch method saw ACTION_DOWN; after an intercept the child received the
	 * down event, so onTouchEvent measures from the value stored here by onInterceptTouchEvent.
	 */
	private int downY;
	private int touchSlop;
	private AdapterView<?> adapterView;
	private OnHeaderRefreshListener headerRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		header.addView(headerProgress);
		headerText = new TextView(context);
		headerText.setText("下拉刷新");
		headerText.setTextColor(0xFF666666);
		headerText.setTextSize(14);
		headerText.setPadding((int) (8 * density), 0, 0, 0);
		header.addView(headerText);
		headerView = header;

		// 头部在最上面, 平时用负的上边距藏起来
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		lp.topMargin = -headerHeight;
		// Index 0 keeps the header first; children inflated from XML are added after the
		// constructor and follow it.
		addView(headerView, 0, lp);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first AdapterView child is watched; without one, isContentAtTop is always true.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				adapterView = (AdapterView<?>) getChildAt(i);
				break;
			}
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerRefreshListener = listener;
	}

	/**
	 * 本控件只有下拉头部, 没有上拉尾部, 所以不用再隐藏什么
	 */
	public void hideFooterView() {
	}

	/**
	 * 刷新结束, 收起头部
	 */
	public void onHeaderRefreshComplete() {
		state = STATE_PULL;
		headerText.setText("下拉刷新");
		headerProgress.setVisibility(View.GONE);
		setHeaderTopMargin(-headerHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw screen coordinates, because changing the header margin shifts this layout's content
		// under the finger.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// 列表在顶部且向下拉时才接管
			if (state != STATE_REFRESHING && y - downY > touchSlop && isContentAtTop()) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (state == STATE_REFRESHING) {
			return false;
		}
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = y - downY;
			if (dy <= 0 || !isContentAtTop()) {
				dy = 0;
			}
			// 拉动距离减半, 最多拉出两个头部高度
			int top = Math.min(-headerHeight + dy / 2, headerHeight);
			setHeaderTopMargin(top);
			if (top >= 0 && state != STATE_RELEASE) {
				state = STATE_RELEASE;
				headerText.setText("松开刷新");
			} else if (top < 0 && state != STATE_PULL) {
				state = STATE_PULL;
				headerText.setText("下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released with the margin at or above zero, the header stays open and refreshes;
			// otherwise it snaps back hidden.
			if (state == STATE_RELEASE) {
				headerRefreshing();
			} else {
				setHeaderTopMargin(-headerHeight);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void headerRefreshing() {
		state = STATE_REFRESHING;
		headerText.setText("正在刷新...");
		headerProgress.setVisibility(View.VISIBLE);
		setHeaderTopMargin(0);
		if (headerRefreshListener != null) {
			headerRefreshListener.onHeaderRefresh(this);
		}
	}

	private boolean isContentAtTop() {
		if (adapterView == null || adapterView.getChildCount() == 0) {
			return true;
		}
		// At the top means the first row is position 0 and is not scrolled above the list's top
		// padding.
		return adapterView.getFirstVisiblePosition() == 0
				&& adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.topMargin = topMargin;
		headerView.setLayoutParams(lp);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}
}
