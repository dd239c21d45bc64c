/*
 * Lets the user write a question with a title and a body, then sends both to the server through
 * MainActivity's socket client. actionStart keeps the launching context and MainActivity in static
 * fields. These are used for the send and for every toast and dialog. The submit action is refused
 * if either field is empty or the link flag MainActivity.p_bLinkCenterON is false. Otherwise a
 * progress dialog is shown and submitCallBack is passed with the request. When the socket reply
 * arrives, the callback shows a success dialog and broadcasts "refreshList" locally. It then
 * closes the screen a second later.
 */
package com.example.gpstest1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.listener.NetCallBack;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.view.CustomDialog;
import com.example.view.CustomProgress;

public class SubmitActivity extends Activity implements View.OnClickListener{

	/**
	 * Created while the activity is being built on the main thread, so the delayed finish posted
	 * from the callback also runs there.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Both are set only by actionStart. Dialogs and toasts use mContext, the launching context,
	 * rather than this activity. Without them (recreated in a new process) onCreate closes the
	 * screen.
	 */
	private static MainActivity mActivity ;
	private static Context mContext ;
	private TextView topTextView,titleLimitTV,contentLimitTV,submitTv;
	private ImageView backImg;
	private EditText titleED,contentED;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Handed to ClientSendBcCommData on each submit. Only getSocketResult reacts, and it does so
	 * whatever the result content.
	 */
	private NetCallBack submitCallBack = new NetCallBack() {
		
		@Override
		public void getResult(String strvalue) {
			
		}
		
		@Override
		public void getSocketResult(String[][] socketResult, int count) {
			CustomProgress.dismissDialog();
			CustomDialog.show(mContext, "提交成功", true, null,R.layout.text_dialog);
			// The dialog dismisses itself after 1500 ms. The activity is finished after 1000 ms,
			// so the dialog, shown on mContext, outlasts this screen.
			CustomDialog.setAutoDismiss(true,1500L);
			localBroadcastManager.sendBroadcast(new Intent("refreshList"));
			mHandler.postDelayed(new Runnable() {
		        public void run() {
		        	SubmitActivity.this.finish();
		        }
		    }, 1000);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
		setContentView(R.layout.activity_submit);
		MainActivity.activityList.add(this);
		localBroadcastManager = LocalBroadcastManager.getInstance(this); 
		findViews();
	}
	public void findViews(){
		topTextView = (TextView) findViewById(R.id.TitleText);
		backImg = (ImageView) findViewById(R.id.backImage);
		backImg.setOnClickListener(this);
		topTextView.setText(getResources().getString(R.string.PublishAdv));
		
		titleED = (EditText) findViewById(R.id.adv_tv);
		titleLimitTV = (TextView) findViewById(R.id.limit_tv);
		contentED = (EditText) findViewById(R.id.adv_content);
		contentLimitTV = (TextView) findViewById(R.id.limitcontent_tv);
		submitTv = (TextView) findViewById(R.id.submitAdv);
		submitTv.setOnClickListener(this);
		
		titleED.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Places the cursor after any text the field already holds.
		titleED.setSelection(titleED.getText().length(),titleED.getText().length());
		contentED.setMovementMethod(ScrollingMovementMethod.getInstance());
		contentED.setSelection(contentED.getText().length(),contentED.getText().length());
		
		
		titleED.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Shows how many characters are left out of 50. For example, 12 typed characters
				// display "38".
				titleLimitTV.setText(""+(50 - editable.length()));
			}
		});
		
		contentED.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Same counter for the body, out of 200. For example, 150 characters display "50".
				contentLimitTV.setText(""+(200 - editable.length()));
			}
		});
		
	}
	public static void actionStart(Context context,MainActivity instance) {
		mActivity = instance;
		mContext = context;
		Intent intent = new Intent(context, SubmitActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MainActivity.activityList.contains(SubmitActivity.this)) {
			MainActivity.activityList.remove(this);
		}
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
		case R.id.submitAdv:
			submitQuestion();
			break;
		case R.id.backImage:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void submitQuestion() {
		String titleStr = titleED.getText().toString();
		String contentStr = contentED.getText().toString();
		// Both fields must be non-empty. A single space counts as content.
		if (!TextUtils.isEmpty(titleStr) && !TextUtils.isEmpty(contentStr)) {
			if (!MainActivity.p_bLinkCenterON) {
				MyToast.showTextToast(mContext,"网络连接中断,不能提交数据");
			} else {
				CustomProgress.show(mContext, "提交中...", true, null);
				mActivity.InitTemp();
				// Command 1107 carries the title, the body and the login name in fixed argument
				// positions. The reply comes back through submitCallBack.getSocketResult.
				mActivity.ClientSendBcCommData(1107, "60", "", "", "", "", "", "", "", "", "", titleStr, contentStr, MainActivity.p_strWGLoginName, "", "", "","","",submitCallBack);
			}
		} else {
			MyToast.showTextToast(mContext,"标题或问题详述不能为空！");
		}
	
	}

}
