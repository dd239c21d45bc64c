/*
 * Shows one device's car and alarm details fetched through the main screen and lets the user
 * change owner name, car number and colour. actionStart records the calling MainActivity in a
 * static field and starts the screen with a device id, and onCreate registers this screen as that
 * activity's car-info listener before sending a query. The reply arrives through getCarinfos,
 * which fills the fields on the UI thread via showData. Tapping edit unlocks three fields, submit
 * asks for confirmation in a dialog and sends the change, and modifyCarinfo reports the outcome
 * using the type flag set at submit time.
 */
package com.example.gpstest1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.listener.CarInfoListener;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.util.Util;
import com.example.view.CustomDialog;
import com.example.view.CustomProgress;

/**
 * Acts as its own click handler for back, edit and submit, and as the CarInfoListener that
 * MainActivity calls back with query replies and change results.
 */
public class AlarmCarinfoActivity extends Activity implements View.OnClickListener,
        CarInfoListener {

    private ImageView backImg;
    private TextView editTextView;
    private TextView submitTv;
    private EditText carnumber, ownername, carcolor;
    private EditText departname, devicecode, cartype, alarmTime, locatemode,
            curstate, warnstate, version;
    /**
     * Taken from field 1 of the last query reply and sent back unchanged with every change
     * request; null until showData has run once.
     */
    private String departCode;
    /**
     * Set only by actionStart, which casts its context to MainActivity; starting this activity any
     * other way leaves it null and onCreate closes the screen.
     */
    private static MainActivity mActivity;
    /**
     * Reused buffer for the pipe-separated colour value; it is cleared before each submit so text
     * from an earlier submit never carries over.
     */
    private StringBuilder sbuilder = new StringBuilder();
    /**
     * The open confirmation dialog, or null once either of its buttons has dismissed it.
     */
    private AlertDialog dialog;
    private TextView topTextView;
    /**
     * Device id from the launching intent, used only for the query; a submit sends the device code
     * shown on screen instead.
     */
    private String deviceId;
    /**
     * type is "1" when the last submit had an empty car number and "" otherwise; modifyCarinfo
     * reads it when the reply arrives, so it must be set before the request goes out.
     */
    private String msg = "", type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
            finish();
            return;
        }
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.top_bg_color);
        }
        setContentView(R.layout.activity_alarmcarinfo);
        // Added here and removed in onDestroy, so the main screen's list holds this screen only
        // while it exists.
        MainActivity.activityList.add(this);
        findViews();
        deviceId = getIntent().getStringExtra("deviceId");
        // Registered here and in onResume and cleared in onPause when the screen closes, so
        // car-info replies reach this screen while it is open, even when it is covered.
        mActivity.setCarinfoListener(this);
        // Sent only after the listener is set, so the reply always has a screen to reach.
        requestCarInfo();
    }

    public void findViews() {
        ownername = (EditText) findViewById(R.id.ownername);
        carnumber = (EditText) findViewById(R.id.carnumber);
        carcolor = (EditText) findViewById(R.id.carcolor);
        departname = (EditText) findViewById(R.id.fix_departname);
        devicecode = (EditText) findViewById(R.id.devicecode);
        cartype = (EditText) findViewById(R.id.cartype);
        alarmTime = (EditText) findViewById(R.id.alarmtime);
        locatemode = (EditText) findViewById(R.id.locatemode);
        curstate = (EditText) findViewById(R.id.curstate);
        warnstate = (EditText) findViewById(R.id.warnstate);
        version = (EditText) findViewById(R.id.version);
        topTextView = (TextView) findViewById(R.id.TitleText);
        editTextView = (TextView) findViewById(R.id.edit_tv);
        submitTv = (TextView) findViewById(R.id.submitchange);
        backImg = (ImageView) findViewById(R.id.backImage);
        backImg.setOnClickListener(this);
        editTextView.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        topTextView.setText(getResources().getString(R.string.AlarmCarInfo));

        // Each watcher filters its field on every change: when the filter removes characters, the
        // text is replaced and the cursor moved to the end, since setText resets it. The
        // replacement fires the watcher again, and the cycle stops once the filter returns the
        // text unchanged. Owner name uses the letter-and-text filter, car number the general
        // filter and colour the text filter.
        ownername.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String content = ownername.getText().toString();
                String tmp = Util.stringFilterForLetterNdText(content
                        .toString());
                if (!content.equals(tmp)) {
                    ownername.setText(tmp);
                    ownername.setSelection(tmp.length());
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
        carnumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String content = carnumber.getText().toString();
                String tmp = Util.stringFilter(content.toString());
                if (!content.equals(tmp)) {
                    carnumber.setText(tmp);
                    carnumber.setSelection(tmp.length());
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
        carcolor.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String content = carcolor.getText().toString();
                String tmp = Util.stringFilterForText(content.toString());
                if (!content.equals(tmp)) {
                    carcolor.setText(tmp);
                    carcolor.setSelection(tmp.length());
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

    /**
     * Posts the work to the UI thread, so it may be called from whichever thread delivers replies.
     * Fields are read by fixed position up to index 34, so the reply array needs at least 35
     * entries.
     */
    public void showData(final String[] carInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the wait dialog that requestCarInfo opened.
                CustomProgress.dismissDialog();
                departCode = carInfo[1];
                LogUtil.d("dfy", "depaertCode ==" + departCode);
                ownername.setText(carInfo[6]);
                carnumber.setText(carInfo[3]);
                // The edit link shows only when the reply has a car number; an empty carInfo[3],
                // for example, keeps it invisible.
                if (!TextUtils.isEmpty(carnumber.getText().toString())) {
                    editTextView.setVisibility(View.VISIBLE);
                } else {
                    editTextView.setVisibility(View.INVISIBLE);
                }
                if (carInfo[7] != null && !carInfo[7].equals("")) {
                    // The limit -1 keeps trailing empty fields; the value needs at least one '|'
                    // or parts[1] throws, and the colour is read from field 1 to match how submit
                    // writes it.
                    String[] parts = carInfo[7].split("\\|", -1);
                    carcolor.setText(parts[1]);
                }
                departname.setText(carInfo[34]);
                devicecode.setText(carInfo[2]);
                // Several display values are derived by Util from field 5 combined with another
                // field, e.g. the location mode from fields 5 and 18.
                cartype.setText(Util.getDeviceType(carInfo[5]));
                alarmTime.setText(Util.getWorkType(carInfo[9]));
                locatemode.setText(Util.getLocateType(carInfo[5], carInfo[18]));
                curstate.setText(Util.getDeviceState(carInfo[5], carInfo[22]));
                warnstate.setText(Util.getWarnState(carInfo[5], carInfo[10],
                        carInfo[22]));
                version.setText(Util.getVersion(carInfo[21]));
            }
        });

    }

    /**
     * Must be called with a MainActivity context, since the cast throws for any other context; the
     * device id travels as the "deviceId" extra that onCreate reads.
     */
    public static void actionStart(Context context, String deviceId) {
        mActivity = (MainActivity) context;
        Intent intent = new Intent(context, AlarmCarinfoActivity.class);
        intent.putExtra("deviceId", deviceId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_tv:
                // Makes owner name, car number and colour accept input and reveals submit.
                ownername.setFocusable(true);
                ownername.setFocusableInTouchMode(true);
                ownername.setEnabled(true);

                carnumber.setFocusable(true);
                carnumber.setFocusableInTouchMode(true);
                carnumber.setEnabled(true);

                carcolor.setFocusable(true);
                carcolor.setFocusableInTouchMode(true);
                carcolor.setEnabled(true);

                submitTv.setVisibility(View.VISIBLE);
                break;

            case R.id.submitchange:
                // While the link flag is off, no request is sent and only a toast is shown.
                if (!MainActivity.p_bLinkCenterON) {
                    MyToast.showTextToast(this, "网络连接中断,不能提交信息");
                } else {
                    // An empty car number means the change unbinds the car: clearing the number
                    // gives type "1" and the unbind warning, and on success modifyCarinfo also
                    // blanks colour and owner.
                    if (TextUtils.isEmpty(carnumber.getText().toString())) {
                        msg = "提交后将会进行车辆解绑,确定吗?";
                        type = "1";
                    } else {
                        msg = "确定修改吗?";
                        type = "";
                    }
                    showSubmitDialog(this, msg);
                }

                break;
            case R.id.backImage:
                finish();
                break;

        }
    }

    /**
     * Builds the confirmation view from a layout with msg as its title; the dialog returned by
     * Util.alertDialog is stored so either button can dismiss it and clear the field.
     */
    private void showSubmitDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_editcarinfo, null);
        TextView titleTextView = (TextView) dialogView
                .findViewById(R.id.cus_title);
        titleTextView.setText(msg);
        dialogView.findViewById(R.id.confirm_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialog = null;
                        // color goes in the second field, the remaining fields stay empty
                        sbuilder.delete(0, sbuilder.length());
                        sbuilder.append("|").append(carcolor.getText().toString())
                                .append("|||||||||||||||||||||||||||||");
                        // This wait dialog stays open until modifyCarinfo dismisses it.
                        CustomProgress.show(AlarmCarinfoActivity.this,
                                "请等待...", true, null);
                        // Same InitTemp then ClientSendBcCommData order as requestCarInfo, here
                        // with the "55" argument and the edited car number, the pipe-separated
                        // colour value, the owner name, the stored departCode and the login name.
                        mActivity.InitTemp();
                        mActivity.ClientSendBcCommData(1107,
                                "55", "", devicecode
                                        .getText().toString(), "", "", "", "",
                                "", "", "", departCode, carnumber.getText()
                                        .toString(), sbuilder.toString(),
                                ownername.getText().toString(), "", "", "",
                                MainActivity.p_strWGLoginName);

                    }
                });
        dialogView.findViewById(R.id.confirm_cancle).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialog = null;
                    }
                });
        dialog = Util.alertDialog(context, dialogView);
    }

    @Override
    public void getCarinfos(String[] carInfo) {
        showData(carInfo);
    }

    /**
     * Checks the link flag first; when it is off, only a toast appears and no wait dialog opens,
     * so nothing is left to dismiss. Otherwise it shows the wait dialog that showData closes and
     * sends the query with the "52" argument and this screen's device id.
     */
    public void requestCarInfo() {
        if (!MainActivity.p_bLinkCenterON) {
            MyToast.showTextToast(this, "网络连接中断,不能搜索数据");
        } else {
            CustomProgress.show(this, "请等待..", true, null);
            mActivity.InitTemp();
            mActivity.ClientSendBcCommData(1107,
                    "52", "", deviceId, "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "");
        }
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
    protected void onPause() {
        // Detached only when the screen is closing; a screen that is merely covered still takes
        // its reply.
        if (isFinishing()) {
            mActivity.setCarinfoListener(null);
        }
        LogUtil.d("dfy", "CarinfoActivity  onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Re-registers whenever the screen comes to the front, in case another screen took it.
        mActivity.setCarinfoListener(this);
        LogUtil.d("dfy", "CarinfoActivity  onResume");
        super.onResume();
    }

    @Override
    public void modifyCarinfo(boolean isSuccess) {
        // The UI change runs on the UI thread; a refused change closes the wait dialog and says so.
        if (isSuccess) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The type flag from the submit decides whether the unbind cleanup runs; a
                    // plain change leaves the fields as the user entered them.
                    if (type.equals("1")) {
                        carcolor.setText("");
                        ownername.setText("");
                        editTextView.setVisibility(View.INVISIBLE);
                        submitTv.setVisibility(View.INVISIBLE);
                    }
                    CustomProgress.dismissDialog();
                    CustomDialog.show(AlarmCarinfoActivity.this, "修改成功", true,
                            null, R.layout.text_dialog);
                    CustomDialog.setAutoDismiss(true, 1500);
                }
            });
        } else {
            CustomProgress.dismissDialog();
            MyToast.showTextToast(this, "修改失败");
        }
    }
}
