/*
 * Shows one question with its replies and lets the user post a reply. actionStart stores
 * MainActivity in a static field and passes the Question as a serializable extra. onCreate fills
 * the header from it and calls getDataFromServer, which sends command 1107 "59" and shows a
 * loading overlay. Both that request and a posted reply (1107 "61") report through replyCallBack:
 * a non-null array is read as the reply list, a null array as a successful post, which clears the
 * input and reloads. isloadShow blocks both sends while a list load is pending.
 */
package com.example.gpstest1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.adapter.ReplyAdapter;
import com.example.bean.Question;
import com.example.bean.ReplyMessage;
import com.example.listener.NetCallBack;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.util.Util;
import com.example.view.CustomDialog;

import java.util.ArrayList;

public class ReplyActivity extends Activity implements View.OnClickListener {
	private TextView topTextView;
	private ImageView backImg;
	private Question myQuestionBean; // 提问bean
	private TextView mTitle, mTime, mContent;
	private TextView sendTv;
	private EditText replyEd;

	private ListView mListView; // ListView实例变量
	private ReplyAdapter mAdapter;

	// 加载动画提示所用
	private RelativeLayout rr_loadPro;
	/**
	 * True from sending a list request until its result arrives; getDataFromServer and the send
	 * button do nothing while it is set.
	 */
	private boolean isloadShow = false;// 判断是否是获取信令后弹窗
	private String sendStr;
	private InputMethodManager inputManager; //软件盘对象
	/**
	 * Cleared at each load and refilled by the callback; the adapter receives this same list
	 * object every time.
	 */
	private ArrayList<ReplyMessage> dataList = new ArrayList<ReplyMessage>();

	/**
	 * Set only by actionStart, which must run before this screen is created; without it
	 * (recreated in a new process) onCreate closes the screen.
	 */
	private static MainActivity mActivity;

	private boolean isSuccessFlag = false;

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
			tintManager.setStatusBarTintResource(R.color.top_bg_color);//通知栏所需颜色
		}
		setContentView(R.layout.activity_reply);
		MainActivity.activityList.add(this);
		// findViews reads the title, time and content from this bean right away, so the "bean"
		// extra must be present.
		myQuestionBean = (Question) getIntent().getSerializableExtra("bean");
		findViews();
		getDataFromServer();

	}

	public void findViews() {
		// 编辑相关
		mListView = (ListView) findViewById(R.id.answerList);
		replyEd = (EditText) findViewById(R.id.answerEdit);
		sendTv = (TextView) findViewById(R.id.sendreply);
		sendTv.setOnClickListener(this);
		// 加载圈
		rr_loadPro = (RelativeLayout) findViewById(R.id.re_loadPro);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		topTextView = (TextView) findViewById(R.id.TitleText);
		backImg = (ImageView) findViewById(R.id.backImage);
		backImg.setOnClickListener(this);
		topTextView.setText(getResources().getString(R.string.AdvInfo));
		mTitle = (TextView) findViewById(R.id.ask_title);
		mTime = (TextView) findViewById(R.id.ask_time);
		mContent = (TextView) findViewById(R.id.ask_content);
		mTitle.setText(myQuestionBean.getTitle());
		mTime.setText(myQuestionBean.getPublishTime());
		mContent.setText(myQuestionBean.getContent());

		// Strips characters rejected by StringFilterForReply as they are typed. setText re-enters
		// this method, but the filtered text then equals itself, so the second pass stops.
		replyEd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = replyEd.getText().toString();
				String filteredText = Util.StringFilterForReply(text);
				if (!text.equals(filteredText)) {
					replyEd.setText(filteredText);
					replyEd.setSelection(filteredText.length());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private NetCallBack replyCallBack = new NetCallBack() {
		@Override
		public void getSocketResult(String[][] strArr, int count) {
			if (strArr != null) {
				rr_loadPro.setVisibility(View.GONE);
				isloadShow = false;
				// With zero rows the list cleared by getDataFromServer is shown, so an empty
				// result empties the display.
				if (count == 0) {
					showData(dataList);
				} else {
					for (int i = 0; i < count; i++) { //回复bean
						ReplyMessage objBean = new ReplyMessage();
						// Column mapping: index 2 is the name, 3 the time and 1 the content; index
						// 0 is not read.
						objBean.setName(strArr[i][2]);
						objBean.setReplyTime(strArr[i][3]);
						objBean.setReplyContent(strArr[i][1]);
						dataList.add(objBean);
					}
					showData(dataList);
				}
			}else{
				// A null array means the server confirmed a posted reply.
				isSuccessFlag = true;
				CustomDialog.show(ReplyActivity.this, "回复成功",
						true, null, R.layout.text_dialog);
				CustomDialog.setAutoDismiss(true, 1500);
				replyEd.setText("");
				// Reloads the list; getDataFromServer clears dataList first, so rows are not added
				// twice.
				notifyUpdateList();
			}
		}
		public void getResult(String strvalue) {
		}
	};

	/**
	 * Clears dataList before checking the guard, so the list is emptied even when no request goes
	 * out.
	 */
	private void getDataFromServer() {
		dataList.clear();
		if(!isloadShow){
			if (MainActivity.p_bLinkCenterON) {
				mActivity.InitTemp();
				mActivity.ClientSendBcCommData(1107, "59", "", "", "",
						"", "", "", "", "", "",
						myQuestionBean.getQuestionId(), "", "", "", "", "", "",
						"", replyCallBack);
				rr_loadPro.setVisibility(View.VISIBLE);
				isloadShow = true;
			} else {
				MyToast.showTextToast(this, "网络连接中断,不能发送数据");
			}
		}
	}

	/**
	 * The first call creates the adapter bound to listdata; later calls hand the list to
	 * updateData.
	 */
	public void showData(ArrayList<ReplyMessage> listdata) {
		if (mAdapter == null) {
			mAdapter = new ReplyAdapter(ReplyActivity.this, listdata);
			mListView.setAdapter(mAdapter);
		}else{
			mAdapter.updateData(listdata);
		}
	}

	public static void actionStart(Context context, MainActivity instance,
			Question bean) {
		mActivity = instance;
		Intent intent = new Intent(context, ReplyActivity.class);
		intent.putExtra("bean", bean);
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
		case R.id.sendreply:
			// Hides the keyboard before any check, so it closes even when nothing is sent.
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if (!isloadShow) { // 如果为false，代表就没有显示等待圈圈
				if (MainActivity.p_bLinkCenterON) {
					sendStr = replyEd.getText().toString();
					if (!TextUtils.isEmpty(sendStr)) {
						mActivity.InitTemp();
						// Posting does not set isloadShow, so the guard only blocks while a list
						// load is pending.
						mActivity.ClientSendBcCommData(1107, "61", "", "",
								"", "", "", "", "", "", "",
								myQuestionBean.getQuestionId(), sendStr,
								MainActivity.p_strWGLoginName, "", "", "", "", "",
								replyCallBack);
					} else {

						MyToast.showTextToast(ReplyActivity.this, "发送内容为空，无法发送");
					}
				} else {
					MyToast.showTextToast(ReplyActivity.this, "网络连接中断,不能发送数据");
				}
			}
			break;
		case R.id.backImage:
			finish();
			break;
		}
	}

	private void notifyUpdateList() {
		getDataFromServer();
	}

}
