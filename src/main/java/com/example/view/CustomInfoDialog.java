/*
 * Shows a centered, animated confirmation dialog with a title and two buttons. Views are bound in
 * onCreate, so setEvent may come before showing, but setTitleMessage needs those views to exist
 * first. The OK button reports its view id to the registered ClickEvent and then dismisses; the
 * cancel button only dismisses.
 */
package com.example.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.gpstest1.R;
import com.example.util.LogUtil;

public class CustomInfoDialog extends AlertDialog{
	private TextView titleTv;
	private TextView okTv;
	private TextView cancleTv;
	private ClickEvent event;
	public CustomInfoDialog(Context context) {
		super(context);
	}
	public CustomInfoDialog(Context context, int theme) {
		super(context, theme);
	}
	public void setEvent(ClickEvent Event)
	{
		this.event=Event;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// The layout must be set before initView, because findViewById searches this content.
		setContentView(R.layout.dialog_fixcarconfirm);
		initView();
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.popwinAnim);
	}

	private void initView() {
		LogUtil.d("dfy", "初始化view");
		titleTv=(TextView) findViewById(R.id.cus_title);
		okTv=(TextView) findViewById(R.id.confirm_ok);
		cancleTv=(TextView) findViewById(R.id.confirm_cancle);
		okTv.setOnClickListener(new View.OnClickListener() {//确定
			@Override
			public void onClick(View v) {
				// The listener gets the clicked view id, so one ClickEvent can tell buttons apart.
				event.clickButton(v.getId());
				dismiss();
			}
		});
		cancleTv.setOnClickListener(new View.OnClickListener() {//取消
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	public void setTitleMessage(String text)
	{
		titleTv.setText(text);
	}
	
	public interface ClickEvent {
		void clickButton(int id);
	}
}
