/*
 * Shows one tracked device's vehicle record, lets the user edit or unbind it, and reports the
 * outcome back to the list screen. MainActivity carries all traffic: each request is a
 * ClientSendBcCommData call with code 1107 and a sub-code, and the replies come back through the
 * CarInfoListener methods getCarinfos and modifyCarinfo. The screen must be opened with
 * actionStart, which stores the MainActivity that every send and listener registration depends on.
 * The type and bindcartype fields are set before a send and read when the reply arrives, and they
 * decide how the reply changes the screen. A successful change sets changeFlag, and leaving the
 * screen then sends a local "refresh" broadcast listing the affected device ids.
 */
package com.example.gpstest1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.listener.CarInfoListener;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.util.Util;
import com.example.view.ActionSheetDialog;
import com.example.view.CustomDialog;
import com.example.view.CustomInfoDialog;
import com.example.view.CustomProgress;

import java.util.ArrayList;

/**
 * Receives replies through CarInfoListener and handles its own buttons as their
 * View.OnClickListener.
 */
public class CarinfoActivity extends Activity implements View.OnClickListener,
		CarInfoListener {

	/**
	 * Static and set only in actionStart. Without it (the screen recreated in a new process)
	 * onCreate closes the screen.
	 */
	private static MainActivity mActivity;
	private LocalBroadcastManager mLocalBroadcastManager;
	private EditText ownername, carnumber, carcolor, devicecode, cartype,
			departname, workmode, locatemode, curstate, warnstate, version,
			carVIN, liandongId;
	private LinearLayout ll_liandong;
	private TextView topTextView, editTextView, submitTv, unbindTv;
	private ImageView backImg;
	private String deviceId;
	/**
	 * Reused buffer for the plate-colour field; it is emptied before each submit so that earlier
	 * text is not appended again.
	 */
	private StringBuilder sbuilder = new StringBuilder();
	private AlertDialog dialog;
	private ActionSheetDialog actionSheetDialog;
	private CustomInfoDialog infoDialog;
	/**
	 * Plate number captured when editing starts; the "551" send uses it in place of the device
	 * code.
	 */
	private String oldCarnumber;
	/**
	 * Taken from the fetched record and sent back unchanged with every edit.
	 */
	private String departCode;
	/**
	 * 1 when the record lists linked ids and 0 when it does not; it picks the send sub-codes, the
	 * unbind button and whether an empty plate may be submitted.
	 */
	private int bindcartype;
	/**
	 * Rebuilt on each exit as the device code followed by each linked id.
	 */
	private ArrayList<String> idlist = new ArrayList<String>();
	private String msg = "";
	/**
	 * "1" marks a pending unbind and "" a pending edit; modifyCarinfo reads it to choose the
	 * success handling.
	 */
	private String type = "";
	/**
	 * Set after any successful reply; only then does leaving the screen broadcast "refresh".
	 */
	private boolean changeFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
			finish();
			return;
		}
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_TRANSLUCENT_STATUS needs API 19, which is why setTranslucentStatus is marked
		// @TargetApi(Build.VERSION_CODES.KITKAT).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);// 通知栏所需颜色
		}
		setContentView(R.layout.activity_carinfo);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Paired with the removal in onDestroy.
		MainActivity.activityList.add(this);
		findViews();
		// Must be read before requestCarInfo, which sends it.
		deviceId = getIntent().getStringExtra("deviceId");
		// Registered here and in onResume, and cleared in onPause only when the screen closes.
		mActivity.setCarinfoListener(this);
		requestCarInfo();
	}

	public void findViews() {
		ownername = (EditText) findViewById(R.id.ownername);
		carnumber = (EditText) findViewById(R.id.carnumber);
		carcolor = (EditText) findViewById(R.id.carcolor);
		carVIN = (EditText) findViewById(R.id.carVIN);
		departname = (EditText) findViewById(R.id.fix_departname);
		devicecode = (EditText) findViewById(R.id.devicecode);
		cartype = (EditText) findViewById(R.id.cartype);
		workmode = (EditText) findViewById(R.id.workmode);
		locatemode = (EditText) findViewById(R.id.locatemode);
		curstate = (EditText) findViewById(R.id.curstate);
		warnstate = (EditText) findViewById(R.id.warnstate);
		version = (EditText) findViewById(R.id.version);
		liandongId = (EditText) findViewById(R.id.liandongId);
		ll_liandong = (LinearLayout) findViewById(R.id.ll_liandongId);
		topTextView = (TextView) findViewById(R.id.TitleText);
		editTextView = (TextView) findViewById(R.id.edit_tv);
		submitTv = (TextView) findViewById(R.id.submitchange);
		backImg = (ImageView) findViewById(R.id.backImage);
		unbindTv = (TextView) findViewById(R.id.unbindtv);
		unbindTv.setOnClickListener(this);
		backImg.setOnClickListener(this);
		editTextView.setOnClickListener(this);
		submitTv.setOnClickListener(this);
		topTextView.setText(getResources().getString(R.string.showCarInfo));

		// Each watcher reads the whole text, runs it through its Util filter and writes it back
		// only if the filter changed it. Writing it back fires onTextChanged again, but the
		// filtered text then equals itself, so the loop ends after one extra pass. The cursor is
		// moved to the end because setText resets it, even when the edit was made mid-text.
		ownername.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				String editable = ownername.getText().toString();
				String str = Util.stringFilterForLetterNdText(editable
						.toString());
				if (!editable.equals(str)) {
					ownername.setText(str);
					// 设置新的光标所在位置
					ownername.setSelection(str.length());
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		carnumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				String editable = carnumber.getText().toString();
				String str = Util.stringFilter(editable.toString());
				if (!editable.equals(str)) {
					carnumber.setText(str);
					// 设置新的光标所在位置
					carnumber.setSelection(str.length());
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		carcolor.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				String editable = carcolor.getText().toString();
				String str = Util.stringFilterForText(editable.toString());
				if (!editable.equals(str)) {
					carcolor.setText(str);
					// 设置新的光标所在位置
					carcolor.setSelection(str.length());
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		carVIN.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String editable = carVIN.getText().toString();
				String str = Util.stringFilterForLetterNdNumber(editable
						.toString());
				if (!editable.equals(str)) {
					carVIN.setText(str);
					// 设置新的光标所在位置
					carVIN.setSelection(str.length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * The record array needs at least 36 entries, since index 35 is read. runOnUiThread lets the
	 * listener call this from any thread. Dismissing CustomProgress here closes the progress
	 * dialog opened by requestCarInfo.
	 */
	public void showData(final String[] carInfos) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomProgress.dismissDialog();
				departCode = carInfos[1];
				ownername.setText(carInfos[6]);
				carnumber.setText(carInfos[3]);// 车牌号码
				LogUtil.d("dfy", "车主姓名 = " + carInfos[6]);
				carVIN.setText(carInfos[35]);
				// A non-empty linked-id entry marks the record as linked: the linked row is shown
				// and bindcartype becomes 1.
				if (!TextUtils.isEmpty(carInfos[13])) {
					bindcartype = 1;
					ll_liandong.setVisibility(View.VISIBLE);
					liandongId.setText(carInfos[13]);
				} else {
					bindcartype = 0;
					ll_liandong.setVisibility(View.GONE);
				}
				// The edit button only appears when a plate exists; with no plate the edit, submit
				// and unbind buttons all stay hidden.
				if (!TextUtils.isEmpty(carnumber.getText().toString())) {
					editTextView.setVisibility(View.VISIBLE);
				} else {
					editTextView.setVisibility(View.INVISIBLE);
					submitTv.setVisibility(View.INVISIBLE);
					unbindTv.setVisibility(View.INVISIBLE);
				}
				if ((carInfos[7] != null) && (!carInfos[7].equals(""))) {
					// Expects the colour after the first '|', the same layout the submit dialog
					// builds. For example "|blue|||" splits, with limit -1, into "", "blue", "",
					// "", "", so "blue" is shown.
					carcolor.setText(carInfos[7].split("\\|", -1)[1]);// 车牌颜色
				}
				departname.setText(carInfos[34]);
				devicecode.setText(carInfos[2]);// 设备号码
				cartype.setText(Util.getDeviceType(carInfos[5]));// 设备分类
				workmode.setText(Util.getWorkType(carInfos[23]));// GPS工作模式
				locatemode.setText(Util.getLocateType(carInfos[5], carInfos[18]));// 定位模式
				curstate.setText(Util.getDeviceState(carInfos[5], carInfos[22]));// 当前状态
				warnstate.setText(Util.getWarnState(carInfos[5], carInfos[10],
						carInfos[22]));// 报警状态
				version.setText(Util.getVersion(carInfos[21]));// 版本信息
			}
		});
	}

	/**
	 * The context must be a MainActivity, or the cast throws. It is kept in the static field that
	 * onCreate checks.
	 */
	public static void actionStart(Context context, String deviceId) {
		mActivity = (MainActivity) context;
		Intent intent = new Intent(context, CarinfoActivity.class);
		intent.putExtra("deviceId", deviceId);
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the screen, but the code below still runs, so the refresh
		// broadcast goes out as the screen closes.
		super.onBackPressed();
		if (changeFlag) {
			Intent intent = new Intent("refresh");// 发起广播就是发送一个特定标识的Intent
			idlist.clear();
			idlist.add(devicecode.getText().toString());
			if (bindcartype == 1) {
				// The limit -1 keeps trailing empty entries, so "A,B," adds A, B and an empty
				// string after the device code.
				String[] liandongIds = liandongId.getText().toString().split(",", -1);
				for (String temp : liandongIds) {
					idlist.add(temp);
				}
			}
			intent.putExtra("id", idlist);
			mLocalBroadcastManager.sendBroadcast(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unlocks the four editable fields and greys out and disables the edit button until a
		// reply re-enables it. It also records the plate before any change.
		case R.id.edit_tv:
			editTextView
					.setEnabled(false);
			editTextView.setTextColor(getResources().getColor(R.color.cf));
			ownername.setFocusable(true);
			ownername.setFocusableInTouchMode(true);
			ownername.setEnabled(true);
			carcolor.setFocusable(true);
			carcolor.setFocusableInTouchMode(true);
			carcolor.setEnabled(true);
			carVIN.setFocusable(true);
			carVIN.setFocusableInTouchMode(true);
			carVIN.setEnabled(true);
			carnumber.setFocusable(true);
			carnumber.setFocusableInTouchMode(true);
			carnumber.setEnabled(true);
			oldCarnumber = carnumber.getText().toString();
			LogUtil.d("dfy", "oldCarnumber = " + oldCarnumber);
			// On a linked record the submit button is moved to the left edge with a 10dp margin so
			// the unbind button can sit beside it.
			if (bindcartype == 1) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) submitTv
						.getLayoutParams();
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.leftMargin = Util.dip2px(CarinfoActivity.this, 10);
				submitTv.setLayoutParams(lp);
				unbindTv.setVisibility(View.VISIBLE);
			}
			submitTv.setVisibility(View.VISIBLE);
			break;
		case R.id.submitchange:
			// With the link to the centre down, only a toast is shown and nothing is sent.
			if (MainActivity.p_bLinkCenterON == false) {
				MyToast.showTextToast(CarinfoActivity.this, "网络连接中断,不能提交信息");
			} else {
				if (bindcartype == 0) {
					// On an unlinked record, submitting with an empty plate is treated as an
					// unbind, so type is set to "1" and the dialog asks for confirmation.
					if (TextUtils.isEmpty(carnumber.getText().toString())) {
						msg = "提交后将会进行车辆解绑,确定吗?";
						type = "1";
					} else {
						msg = "确定修改吗?";
						type = "";
					}
					showSubmitDialog(CarinfoActivity.this, msg);
				} else if (bindcartype == 1) {
					// On a linked record an empty plate is refused here; unbinding goes through
					// the unbind button instead.
					if (TextUtils.isEmpty(carnumber.getText().toString())) {
						MyToast.showTextToast(CarinfoActivity.this, "车牌号不允许为空");
					} else {
						msg = "确定修改吗?";
						type = "";
						showSubmitDialog(CarinfoActivity.this, msg);
					}
				}
			}

			break;
		case R.id.unbindtv:
			if (MainActivity.p_bLinkCenterON == false) {
				MyToast.showTextToast(CarinfoActivity.this, "网络连接中断,不能提交信息");
			} else {
				if (TextUtils.isEmpty(carnumber.getText().toString())) {
					MyToast.showTextToast(CarinfoActivity.this, "车牌号不允许为空");
				} else {
					// type is set before the prefix check, so a code starting with neither "M" nor
					// "L" leaves it at "1" while showing nothing.
					type = "1";
					final String code = devicecode.getText().toString();
					// A code starting with "M" gets a yes/no dialog, and confirming sends sub-code
					// "63" with only the plate filled in.
					if (code.startsWith("M")) {
						infoDialog = new CustomInfoDialog(CarinfoActivity.this);
						infoDialog
								.setEvent(new CustomInfoDialog.ClickEvent() {
									@Override
									public void clickButton(int id) {
										switch (id) {
										case R.id.confirm_ok:
											infoDialog.dismiss();
											infoDialog = null;
											CustomProgress.show(
													CarinfoActivity.this,
													"请等待...", true, null);
											mActivity.InitTemp();
											mActivity
													.ClientSendBcCommData(
															1107,
															"63",
															"",
															"",
															"",
															"",
															"",
															"",
															"",
															"",
															"",
															carnumber.getText()
																	.toString(),
															"", "", "", "", "",
															"",
															MainActivity.p_strWGLoginName);
											break;
										case R.id.confirm_cancle:
											infoDialog.dismiss();
											infoDialog = null;
											break;
										default:
											break;
										}
									}
								});
						infoDialog.show();
						infoDialog.setTitleMessage("确定解绑?");
					} else if (code.startsWith("L")) {
						showSheetDialog(code);
					}
				}
			}

			break;
		case R.id.backImage:
			// Same broadcast as in onBackPressed, sent before the screen finishes.
			if (changeFlag) {
				Intent intent = new Intent("refresh");// 发起广播就是发送一个特定标识的Intent
				idlist.clear();
				idlist.add(devicecode.getText().toString());
				if (bindcartype == 1) {
					String[] liandongIds = liandongId.getText().toString()
							.split(",", -1);
					for (String temp : liandongIds) {
						idlist.add(temp);
					}
				}
				intent.putExtra("id", idlist);
				mLocalBroadcastManager.sendBroadcast(intent);
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Each item first clears the dialog reference, then shows the progress dialog and sends.
	 * "Unbind all" sends "63" keyed by plate. "Unbind this device" sends "631" with the device
	 * code in the fourth argument as well. The listener set after show also clears the reference
	 * when the sheet closes another way.
	 */
	private void showSheetDialog(final String devicecode) {
		LogUtil.d("dfy", "actionSheetDialog = " + actionSheetDialog);
		actionSheetDialog = new ActionSheetDialog(CarinfoActivity.this)
				.builder(0.4f).setTitle("确定解绑吗？").setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("解绑全部", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								actionSheetDialog = null;
								CustomProgress.show(CarinfoActivity.this,
										"请等待...", true, null);
								mActivity.InitTemp();
								mActivity
										.ClientSendBcCommData(
												1107,
												"63",
												"",
												"",
												"",
												"",
												"",
												"",
												"",
												"",
												"",
												carnumber.getText().toString(),
												"", "", "", "", "", "",
												MainActivity.p_strWGLoginName);
							}
						})
				.addSheetItem("解绑此设备", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								actionSheetDialog = null;
								CustomProgress.show(CarinfoActivity.this,
										"请等待...", true, null);
								mActivity.InitTemp();
								mActivity
										.ClientSendBcCommData(
												1107,
												"631",
												"",
												devicecode,
												"",
												"",
												"",
												"",
												"",
												"",
												"",
												carnumber.getText().toString(),
												"", "", "", "", "", "",
												MainActivity.p_strWGLoginName);
							}
						});
		actionSheetDialog.show();
		actionSheetDialog.setListener(new ActionSheetDialog.ClickListener() {
			@Override
			public void onClickEvent() {
				actionSheetDialog = null;
			}
		});
	}

	/**
	 * The button handlers use the dialog field, which is only assigned at the end, after the view
	 * is built. That works because clicks happen only after Util.alertDialog has returned.
	 */
	private void showSubmitDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_editcarinfo, null);
		TextView title = (TextView) view.findViewById(R.id.cus_title);
		title.setText(msg);
		view.findViewById(R.id.confirm_ok)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						dialog = null;
						// Builds the colour field as "|" + colour + a run of empty slots. For
						// example "blue" gives "|blue||...", which showData later reads back as
						// element 1.
						sbuilder.delete(0, sbuilder.length());
						sbuilder.append("|").append(carcolor.getText().toString())
								.append("|||||||||||||||||||||||||||||");// 车牌颜色,剩余保留的属性
						CustomProgress.show(CarinfoActivity.this, "请等待...",
								true, null);
						mActivity.InitTemp();
						// An unlinked record is updated under "55", keyed by device code. A linked
						// one uses "551", keyed by the plate saved when editing began, since the
						// plate itself may have changed.
						if (bindcartype == 0) {
							mActivity
									.ClientSendBcCommData(1107, "55", "",
											devicecode.getText().toString(), "",
											"", "", "", "", "", "", departCode,
											carnumber.getText().toString(),
											sbuilder.toString(), ownername
													.getText().toString(),
											carVIN.getText().toString(), "",
											"", MainActivity.p_strWGLoginName);
						} else if (bindcartype == 1) {
							mActivity.ClientSendBcCommData(1107, "551", "",
									oldCarnumber, "", "", "", "", "", "", "",
									departCode, carnumber.getText().toString(),
									sbuilder.toString(), ownername.getText()
											.toString(), carVIN.getText()
											.toString(), "", "",
									MainActivity.p_strWGLoginName);
						}
					}
				});
		view.findViewById(R.id.confirm_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						dialog = null;
					}
				});
		// The dialog is shown and stored here; both buttons dismiss it and clear the field.
		dialog = Util.alertDialog(context, view);
	}

	@Override
	public void getCarinfos(String[] carInfos) {
		showData(carInfos);
	}

	/**
	 * Sends sub-code "52" with the device id passed to actionStart. When the link is down, no
	 * progress dialog is shown and no request is sent.
	 */
	public void requestCarInfo() {
		if (MainActivity.p_bLinkCenterON == false) {
			MyToast.showTextToast(CarinfoActivity.this, "网络连接中断,不能搜索数据");
		} else {
			CustomProgress.show(CarinfoActivity.this, "请等待..", true, null);
			// Every send in this class is preceded by mActivity.InitTemp(); keep that order.
			mActivity.InitTemp();
			mActivity.ClientSendBcCommData(1107, "52", "", deviceId, "", "", "",
					"", "", "", "", "", "", "", "", "", "", "", "");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also runs when onCreate finished early without adding this screen; remove then finds
		// nothing and leaves the list unchanged.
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
	protected void onPause() {
		// While paused but not finishing, the screen stays registered, so replies that arrive
		// while another window covers it still reach it.
		if (isFinishing()) {
			mActivity.setCarinfoListener(null);
		}
		LogUtil.d("dfy", "CarinfoActivity  onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Registers this screen again after it returns to the front.
		mActivity.setCarinfoListener(this);
		super.onResume();
	}

	@Override
	public void modifyCarinfo(boolean flag) {
		// A false flag (the centre refused) closes the progress dialog shown at submit and says so.
		if (flag) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// On a successful unbind the edited fields are cleared and the edit and submit
					// buttons hidden. A linked record also loses its plate, linked ids and unbind
					// button. A confirmation closes by itself after 1500 ms.
					if (type.equals("1")) {
						carcolor.setText("");
						ownername.setText("");
						carVIN.setText("");
						editTextView.setVisibility(View.INVISIBLE);
						submitTv.setVisibility((View.INVISIBLE));
						if (bindcartype == 1) {
							carnumber.setText("");
							liandongId.setText("");
							ll_liandong.setVisibility(View.GONE);
							unbindTv.setVisibility(View.INVISIBLE);
						}

						CustomDialog.show(CarinfoActivity.this, "解绑成功", true,
								null, R.layout.text_dialog);
						CustomDialog.setAutoDismiss(true, 1500);
					} else if (type.equals("")) {
						editTextView
								.setEnabled(true);
						editTextView.setTextColor(getResources().getColor(
								R.color.lanse));
						editTextView.setVisibility(View.VISIBLE);
						ownername.setFocusable(false);
						ownername.setFocusableInTouchMode(false);
						ownername.setEnabled(false);
						carcolor.setFocusable(false);
						carcolor.setFocusableInTouchMode(false);
						carcolor.setEnabled(false);
						carVIN.setFocusable(false);
						carVIN.setFocusableInTouchMode(false);
						carVIN.setEnabled(false);
						carnumber.setFocusable(false);
						carnumber.setFocusableInTouchMode(false);
						carnumber.setEnabled(false);
						submitTv.setVisibility((View.INVISIBLE));
						if (bindcartype == 1) {
							unbindTv.setVisibility(View.INVISIBLE);
						}
						CustomDialog.show(CarinfoActivity.this, "修改成功", true,
								null, R.layout.text_dialog);
						CustomDialog.setAutoDismiss(true, 1500);
					}
					// Set on every success, so leaving the screen will send the refresh broadcast.
					changeFlag = true;
					CustomProgress.dismissDialog();
				}
			});
		} else {
			CustomProgress.dismissDialog();
			MyToast.showTextToast(this, type.equals("1") ? "解绑失败" : "修改失败");
		}
	}
}
