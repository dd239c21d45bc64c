/*
 * Lets the user change the login password. The three fields are checked locally against the
 * password cached from MainActivity, the user confirms in a dialog, and then command 1107 with
 * sub-code "53", the login name and the new password go out through MainActivity. The result comes
 * back through onSuccess, which updates MainActivity's stored password and closes the screen, or
 * through onFailure, which shows a short-lived message.
 */
package com.example.gpstest1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.listener.ModifyPawListener;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.util.Util;
import com.example.view.CustomDialog;

public class ModifyPawActivity extends Activity implements OnClickListener, ModifyPawListener {

	private ImageView backImg;
	private TextView topTextView, submitTv;
	private Context mContext;
	/**
	 * Set by actionStart. The context passed there must be a MainActivity, or the cast throws.
	 * Without it (the screen recreated in a new process) onCreate closes the screen.
	 */
	private static MainActivity mActivity;
	private EditText oldEd, newEd, repeatNewEd;
	private String new_password, old_password, repeat_password, loginPaw, loginName;
	/**
	 * Held so the dialog's own buttons can dismiss it; it is set to null after each dismissal.
	 */
	private AlertDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
			finish();
			return;
		}
		// 去除标题，需要放在setContentView()前面
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 状态栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
		setContentView(R.layout.activity_modifypaw);
		MainActivity.activityList.add(this);
		findViews();
		// Cached at creation. checkValid compares the old password against this copy.
		loginName = MainActivity.p_strWGLoginName;
		loginPaw = MainActivity.p_strWGPassword;
		// Registered so the reply to the change request reaches onSuccess or onFailure.
		mActivity.setModifyPawListener(this);
	}

	public void findViews() {
		topTextView = (TextView) findViewById(R.id.TitleText);
		backImg = (ImageView) findViewById(R.id.backImage);
		backImg.setOnClickListener(this);
		topTextView.setText(getResources().getString(R.string.ModifyPassword));
		submitTv = (TextView) findViewById(R.id.submit_tv);
		submitTv.setOnClickListener(this);
		
		oldEd = (EditText) findViewById(R.id.old_paw_ed);
		newEd = (EditText) findViewById(R.id.new_paw_ed);
		repeatNewEd = (EditText) findViewById(R.id.repeat_newpaw);
	}


	public static void actionStart(Context context) {
		mActivity = (MainActivity) context;
		Intent intent = new Intent(context, ModifyPawActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		MainActivity.activityList.remove(this);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_tv:
			// With the link down nothing is validated or sent.
			if (MainActivity.p_bLinkCenterON == false) {
				MyToast.showTextToast(ModifyPawActivity.this, "网络连接中断,不能搜索数据");
			}else {
				if (checkValid()) {
					showMydialog(this);
				}
			}
			break;
		case R.id.backImage:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the OK button sends the request, and it skips the send when mActivity is null; either
	 * button dismisses the dialog.
	 */
	public void showMydialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_modifypaw, null);
		view.findViewById(R.id.confirm_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mActivity != null) {
					mActivity.InitTemp();
					mActivity.ClientSendBcCommData(1107, "53", "",
							"", "", "", "", "", "", "", "",
							loginName, new_password, "", "", "",
							"", "", "");
				}
				dialog.dismiss();
				dialog = null;
			}
		});
		view.findViewById(R.id.confirm_cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
			}
		});
		dialog = Util.alertDialog(context, view);
	}

	/**
	 * The checks run in order, and the first failure shows its toast and returns false: any field
	 * empty, old password not equal to the cached login password, new equal to old, repeat not
	 * equal to new. It also stores the three field values, which the confirm button and onSuccess
	 * use.
	 */
	private boolean checkValid() {
		boolean check = false;
		old_password = oldEd.getText().toString();
		new_password = newEd.getText().toString();
		repeat_password = repeatNewEd.getText().toString();
		if (TextUtils.isEmpty(old_password) || TextUtils.isEmpty(new_password) || TextUtils.isEmpty(repeat_password)) {
			MyToast.showTextToast(this, "密码不能为空");
		} else if (!old_password.equals(loginPaw)) {
			MyToast.showTextToast(this, "原始密码错误");
		} else if (new_password.equals(old_password)) {
			MyToast.showTextToast(this, "新密码不能和原始密码一样,请重新设置");
		} else if (!new_password.equals(repeat_password)) {
			MyToast.showTextToast(this, "新密码和重复密码不一致,请重新设置");
		} else {
			check = true;
		}
		return check;
	}

	@Override
	public void onSuccess() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A later visit to this screen caches this value in onCreate, so the old-password
				// check then compares against the new password.
				MainActivity.p_strWGPassword = new_password;
				ModifyPawActivity.this.finish();
			}
		});
	}

	@Override
	public void onFailure() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The dialog closes itself after 1500 ms; the screen stays open with the fields
				// unchanged, so the user can submit again.
				CustomDialog.show(ModifyPawActivity.this, "修改密码失败", true, null, R.layout.text_dialog);
				CustomDialog.setAutoDismiss(true, 1500);
				
			}
		});
	}

}
