/*
 * Shows twelve on/off switches for notification and alarm settings and loads their state from the
 * local JSON text returned by Util.readFile. When the user leaves, it writes any changed states
 * back locally and uploads them. onCreate finds the views and then calls initUI, which turns a
 * switch off only when its stored value is "0". The back image, onBackPressed and onStop each call
 * isSameAsStored, and only when it finds a difference do they run storeToText and then
 * uploadToServer. All four of these methods share the JSON keys and the "1"/"0" encoding, and
 * loginName comes from the launching intent.
 */
package com.example.gpstest1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.util.SystemBarTintManager;
import com.example.util.UploadUserUtil;
import com.example.util.Util;
import com.org.switchbtn.SwitchButton;

import java.util.HashMap;

public class SystemSetActivity extends Activity implements View.OnClickListener{

	private TextView topTextView;
	private ImageView backImg;
	/**
	 * Set by actionStart, which casts its context, so whoever launches this screen must be a
	 * MainActivity.
	 */
	private static MainActivity mActivity;
	private SwitchButton duandianBtn;
	private SwitchButton chaichuBtn;
	private SwitchButton chaosuBtn;
	private SwitchButton quyuBtn;
	private SwitchButton totleBtn;
	private SwitchButton onlineBtn;
	private SwitchButton offlineBtn;
	private SwitchButton otherBtn;
	private SwitchButton kucunBtn;
	private SwitchButton guoqiBtn;
	private SwitchButton alarmBtn;
	private SwitchButton sleepBtn;
	/**
	 * Taken from the "loginName" intent extra; it is passed to Util.updateFile and sent as
	 * USERNAME in the upload.
	 */
	private String loginName;
	/**
	 * Replaced by a new instance on each upload, and this activity is handed to it as its second
	 * argument.
	 */
	private UploadUserUtil uploadUserUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which would otherwise throw. The
		// tint block is guarded because FLAG_TRANSLUCENT_STATUS needs API 19.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        setTranslucentStatus(true);
	        SystemBarTintManager tintManager = new SystemBarTintManager(this);
	        tintManager.setStatusBarTintEnabled(true);
	        tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
		setContentView(R.layout.activity_systemset);
		// Added to MainActivity.activityList here and removed in onDestroy, so the list holds this
		// instance only while it is alive.
		MainActivity.activityList.add(this);
		// findViews has to run before initUI, because initUI sets the switches that findViews
		// assigns.
		findViews();
		loginName = getIntent().getStringExtra("loginName");
		initUI();
	}
	
	/**
	 * Any stored value other than "0" turns a switch on, so "1", "2" or any other text all read as
	 * on.
	 */
	private void initUI(){
		String jsonString = Util.readFile();
		if (!TextUtils.isEmpty(jsonString)) {
			// If a key is missing, fastjson's getString returns null and the equals call throws.
			// The catch then leaves every switch at its layout default.
			try {
				JSONObject obj = JSONObject.parseObject(jsonString);
				boolean totleflag = true;
				if (obj.getString("TOTALSETTING").equals("0")) {
					totleflag = false;
				}
				boolean onlineflag = true;
				if (obj.getString("ONLINESETTING").equals("0")) {
					onlineflag = false;
				}
				boolean offlineflag = true;
				if (obj.getString("OFFLINESETTING").equals("0")) {
					offlineflag = false;
				}
				boolean otherflag = true;
				if (obj.getString("OTHERSETTING").equals("0")) {
					otherflag = false;
				}
				boolean chaichuflag = true;
				if (obj.getString("DEMOLITIONALARM").equals("0")) {
					chaichuflag = false;
				}
				boolean chaosuflag = true;
				if (obj.getString("OVERSPEEDALARM").equals("0")) {
					chaosuflag = false;
				}
				boolean quyuflag = true;
				if (obj.getString("ZONEALARM").equals("0")) {
					quyuflag = false;
				}
				boolean duandianflag = true;
				if (obj.getString("POWEROFFALARM").equals("0")) {
					duandianflag = false;
				}
				boolean kucunflag = true;
				if (obj.getString("STOCKSETTING").equals("0")) {
					kucunflag = false;
				}
				boolean guoqiflag = true;
				if (obj.getString("EXPIREDSETTING").equals("0")) {
					guoqiflag = false;
				}
				boolean alarmflag = true;
				if (obj.getString("WARNSETTING").equals("0")) {
					alarmflag = false;
				}
				boolean sleepflag = true;
				if (obj.getString("SLEEPSETTING").equals("0")) {
					sleepflag = false;
				}
				// The switches are set only after all twelve flags are parsed, so a failure
				// partway through changes none of them.
				duandianBtn.setChecked(duandianflag);
				chaichuBtn.setChecked(chaichuflag);
				chaosuBtn.setChecked(chaosuflag);
				quyuBtn.setChecked(quyuflag);
				totleBtn.setChecked(totleflag);
				onlineBtn.setChecked(onlineflag);
				offlineBtn.setChecked(offlineflag);
				otherBtn.setChecked(otherflag);
				kucunBtn.setChecked(kucunflag);
				guoqiBtn.setChecked(guoqiflag);
				alarmBtn.setChecked(alarmflag);
				sleepBtn.setChecked(sleepflag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// With no stored text every switch starts on. Because isSameAsStored returns false in
			// that case, leaving the screen saves and uploads these defaults even if nothing was
			// touched.
			duandianBtn.setChecked(true);
			chaichuBtn.setChecked(true);
			chaosuBtn.setChecked(true);
			quyuBtn.setChecked(true);
			totleBtn.setChecked(true);
			onlineBtn.setChecked(true);
			offlineBtn.setChecked(true);
			otherBtn.setChecked(true);
			kucunBtn.setChecked(true);
			guoqiBtn.setChecked(true);
			alarmBtn.setChecked(true);
			sleepBtn.setChecked(true);
		}
	}
	
	public void findViews(){
		topTextView = (TextView) findViewById(R.id.TitleText);
		backImg = (ImageView) findViewById(R.id.backImage);
		backImg.setOnClickListener(this);
		topTextView.setText(getResources().getString(R.string.SystemSet));
		duandianBtn = (SwitchButton) findViewById(R.id.duandian_switch);
		chaichuBtn = (SwitchButton) findViewById(R.id.chaichu_switch);
		chaosuBtn = (SwitchButton) findViewById(R.id.chaosu_switch);
		quyuBtn = (SwitchButton) findViewById(R.id.quyu_switch);
		totleBtn = (SwitchButton) findViewById(R.id.totle_switch);
		onlineBtn = (SwitchButton) findViewById(R.id.online_switch);
		offlineBtn = (SwitchButton) findViewById(R.id.offline_switch);
		otherBtn = (SwitchButton) findViewById(R.id.other_switch);
		kucunBtn = (SwitchButton) findViewById(R.id.kucun_switch);
		guoqiBtn = (SwitchButton) findViewById(R.id.guoqi_switch);
		alarmBtn = (SwitchButton) findViewById(R.id.alarm_switch);
		sleepBtn = (SwitchButton) findViewById(R.id.sleep_switch);
	}
	
	/**
	 * The caller must pass a MainActivity context, or the cast throws ClassCastException before
	 * the intent is sent.
	 */
	public static void actionStart(Context context,String loginName){
		mActivity = (MainActivity) context;
		Intent intent = new Intent(context,SystemSetActivity.class);
		intent.putExtra("loginName", loginName);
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
		case R.id.backImage:{
			// finish() only schedules the close, so the code below still runs and reads the
			// switches before the activity is torn down.
			finish();
			if (!isSameAsStored()) {
				storeToText();
				uploadToServer();
			}
		}
			break;

		default:
			break;
		}
	}
	
	private void storeToText(){
		// The twelve states are passed in the same order as the keys in uploadToServer: total,
		// online, offline, other, demolition, overspeed, zone, power-off, stock, expired, warn,
		// sleep.
		Util.updateFile(loginName, "1", totleBtn.isChecked(), onlineBtn.isChecked(), 
				offlineBtn.isChecked(), otherBtn.isChecked(), chaichuBtn.isChecked(), 
				chaosuBtn.isChecked(), quyuBtn.isChecked(), duandianBtn.isChecked(), 
				kucunBtn.isChecked(), guoqiBtn.isChecked(), alarmBtn.isChecked(), 
				sleepBtn.isChecked());
	}
	
	/**
	 * The keys and the "1"/"0" encoding here must stay the same as those read by initUI and
	 * isSameAsStored. Otherwise the next start-up or comparison misreads the stored settings.
	 */
	private void uploadToServer(){
		JSONObject obj = new JSONObject();
		obj.put("USERNAME", loginName);
		obj.put("TOTALSETTING", totleBtn.isChecked()?"1":"0");
		obj.put("ONLINESETTING", onlineBtn.isChecked()?"1":"0");
		obj.put("OFFLINESETTING", offlineBtn.isChecked()?"1":"0");
		obj.put("OTHERSETTING", otherBtn.isChecked()?"1":"0");
		obj.put("DEMOLITIONALARM", chaichuBtn.isChecked()?"1":"0");
		obj.put("OVERSPEEDALARM", chaosuBtn.isChecked()?"1":"0");
		obj.put("ZONEALARM", quyuBtn.isChecked()?"1":"0");
		obj.put("POWEROFFALARM", duandianBtn.isChecked()?"1":"0");
		obj.put("STOCKSETTING", kucunBtn.isChecked()?"1":"0");
		obj.put("EXPIREDSETTING", guoqiBtn.isChecked()?"1":"0");
		obj.put("WARNSETTING", alarmBtn.isChecked()?"1":"0");
		obj.put("SLEEPSETTING", sleepBtn.isChecked()?"1":"0");
		String jsonString = obj.toString();
		// MyApplication.getInstance(), this activity and the JSON text go to UploadUserUtil, and
		// its task() is called right after construction.
		uploadUserUtil = new UploadUserUtil(MyApplication.getInstance(), this, jsonString);
		uploadUserUtil.task();
	}
	/**
	 * Public so that outside code can report the server reply. It shows a long toast only when the
	 * reply equals the exact failure text compared here, and ignores empty or other replies.
	 */
	public void getServerInfo(String str){
		if (!TextUtils.isEmpty(str)) {
			if (str.equals("操作失败")) {
				Toast.makeText(this, str, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Builds two maps over the twelve keys, one from the stored strings and one from "1"/"0" taken
	 * from the switches, and compares them with HashMap.equals. For example, a stored "1" with a
	 * checked switch gives equal entries. A stored "2" is shown as on by initUI, but it differs
	 * from "1" and counts as a change. With no stored text the method returns false, so callers
	 * write.
	 */
	private boolean isSameAsStored(){
		HashMap<String, String> localmap = new HashMap<String, String>();
		HashMap<String, String> currentmap = new HashMap<String, String>();
		boolean samewith = false;
		String localString = Util.readFile();
		if (!TextUtils.isEmpty(localString)) {
			JSONObject localObj = JSONObject.parseObject(localString);
			localmap.put("TOTALSETTING", localObj.getString("TOTALSETTING"));
			localmap.put("ONLINESETTING", localObj.getString("ONLINESETTING"));
			localmap.put("OFFLINESETTING", localObj.getString("OFFLINESETTING"));
			localmap.put("OTHERSETTING", localObj.getString("OTHERSETTING"));
			localmap.put("DEMOLITIONALARM", localObj.getString("DEMOLITIONALARM"));
			localmap.put("OVERSPEEDALARM", localObj.getString("OVERSPEEDALARM"));
			localmap.put("ZONEALARM", localObj.getString("ZONEALARM"));
			localmap.put("POWEROFFALARM", localObj.getString("POWEROFFALARM"));
			localmap.put("STOCKSETTING", localObj.getString("STOCKSETTING"));
			localmap.put("EXPIREDSETTING", localObj.getString("EXPIREDSETTING"));
			localmap.put("WARNSETTING", localObj.getString("WARNSETTING"));
			localmap.put("SLEEPSETTING", localObj.getString("SLEEPSETTING"));
			
			currentmap.put("TOTALSETTING", totleBtn.isChecked()?"1":"0");
			currentmap.put("ONLINESETTING", onlineBtn.isChecked()?"1":"0");
			currentmap.put("OFFLINESETTING", offlineBtn.isChecked()?"1":"0");
			currentmap.put("OTHERSETTING", otherBtn.isChecked()?"1":"0");
			currentmap.put("DEMOLITIONALARM", chaichuBtn.isChecked()?"1":"0");
			currentmap.put("OVERSPEEDALARM", chaosuBtn.isChecked()?"1":"0");
			currentmap.put("ZONEALARM", quyuBtn.isChecked()?"1":"0");
			currentmap.put("POWEROFFALARM", duandianBtn.isChecked()?"1":"0");
			currentmap.put("STOCKSETTING", kucunBtn.isChecked()?"1":"0");
			currentmap.put("EXPIREDSETTING", guoqiBtn.isChecked()?"1":"0");
			currentmap.put("WARNSETTING", alarmBtn.isChecked()?"1":"0");
			currentmap.put("SLEEPSETTING", sleepBtn.isChecked()?"1":"0");
			
			samewith = localmap.equals(currentmap);
		}
		return samewith;
	}
	
	@Override
	protected void onStop() {
		// Runs the same compare-then-save steps when the activity stops for any reason, not only
		// after the back paths.
		super.onStop();
		if (!isSameAsStored()) {
			storeToText();
			uploadToServer();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The check follows super.onBackPressed, which closes the activity, just as the back image
		// does.
		super.onBackPressed();
		if (!isSameAsStored()) {
			storeToText();
			uploadToServer();
		}
	}
}
