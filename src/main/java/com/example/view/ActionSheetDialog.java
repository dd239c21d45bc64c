/*
 * A bottom sheet built in order: builder first creates the dialog, title and item container, and
 * every other method uses them. addSheetItem only queues entries; show turns the queue into rows
 * with dividers, clears it, and opens the dialog. Tapping a row dismisses the dialog and passes
 * its 1-based position to that row's listener. Cancelling through the cancel row, the back key or
 * a tap outside calls the ClickListener.
 */
package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单: 可选标题, 若干选项, 最下面一个"取消"
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView titleView;
	private LinearLayout itemLayout;
	/**
	 * Entries queued by addSheetItem until show builds them.
	 */
	private List<SheetItem> sheetItems = new ArrayList<SheetItem>();
	private ClickListener listener;
	private float density;

	public ActionSheetDialog(Context context) {
		this.context = context;
		this.density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * dimAmount 为弹出时背后变暗的程度(0-1)
	 */
	public ActionSheetDialog builder(float dimAmount) {
		int pad = dp(8);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		// 标题和选项在同一块白底里
		itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		// The title and the option rows share one rounded white card.
		itemLayout.setBackground(roundBg());
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(0xFF8F8F8F);
		titleView.setTextSize(13);
		titleView.setPadding(pad, dp(12), pad, dp(12));
		titleView.setVisibility(View.GONE);
		itemLayout.addView(titleView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(itemLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The cancel row is a separate rounded card below, spaced by the top margin.
		TextView cancel = createItemView("取消", 0xFF037BFF);
		cancel.setBackground(roundBg());
		cancel.getPaint().setFakeBoldText(true);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss does not fire the OnCancelListener, so the cancel row calls the listener
				// itself; back and outside taps reach it through onCancel.
				dialog.dismiss();
				if (listener != null) {
					listener.onClickEvent();
				}
			}
		});
		LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelLp.topMargin = pad;
		root.addView(cancel, cancelLp);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		// 返回键或点外部取消时也通知 ClickListener
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (listener != null) {
					listener.onClickEvent();
				}
			}
		});
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Pinned to the bottom edge; the MATCH_PARENT width below spans the screen.
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.x = 0;
		lp.y = 0;
		lp.dimAmount = dimAmount;
		window.setAttributes(lp);
		// dimAmount has an effect only with FLAG_DIM_BEHIND set.
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		return this;
	}

	/**
	 * Must come before show, which checks the title's visibility to decide on a divider above the
	 * first row.
	 */
	public ActionSheetDialog setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String name, SheetItemColor color,
			OnSheetItemClickListener itemClickListener) {
		sheetItems.add(new SheetItem(name, color, itemClickListener));
		return this;
	}

	/**
	 * 取消时(取消项、返回键或点外部)调用
	 */
	public void setListener(ClickListener listener) {
		this.listener = listener;
	}

	public void show() {
		// 选项从 1 开始编号
		for (int i = 0; i < sheetItems.size(); i++) {
			// A final copy per pass, so each click handler reports its own 1-based position.
			final int which = i + 1;
			final SheetItem item = sheetItems.get(i);
			// Dividers go between rows, and above the first row only when a title is shown.
			if (i > 0 || titleView.getVisibility() == View.VISIBLE) {
				View line = new View(context);
				line.setBackgroundColor(0xFFDDDDDD);
				itemLayout.addView(line, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2)));
			}
			TextView itemView = createItemView(item.name, item.color.color);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (item.listener != null) {
						item.listener.onClick(which);
					}
				}
			});
			itemLayout.addView(itemView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Clearing the queue stops a later show from adding the same rows again; rows already
		// built stay in itemLayout.
		sheetItems.clear();
		dialog.show();
	}

	private TextView createItemView(String text, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		tv.setMinHeight(dp(48));
		tv.setPadding(dp(8), dp(10), dp(8), dp(10));
		return tv;
	}

	private GradientDrawable roundBg() {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		return bg;
	}

	private int dp(int value) {
		// Rounds to the nearest pixel, so 8dp at density 1.5 gives 12.
		return (int) (value * density + 0.5f);
	}

	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener listener;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
			this.name = name;
			this.color = color;
			this.listener = listener;
		}
	}

	public enum SheetItemColor {
		Blue(0xFF037BFF), Red(0xFFFD4A2E);

		private final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public interface ClickListener {
		void onClickEvent();
	}
}
