/*
 * Builds a work-mode and state command for one device and sends it after confirmation, and also
 * asks MainActivity for the device's current settings. actionStart stores the calling MainActivity
 * in a static field and passes the device id, login name and type as extras; onCreate reads them
 * and registers this screen as MainActivity's order listener. The work-mode spinner decides which
 * of the two number fields is editable. The setting button validates that field, joins nine
 * backtick-separated slots and sends them with command 1160 once the dialog is confirmed. The
 * query button sends command 1107, and results arrive through hasData, which opens
 * OrderCheckActivity.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.bean.Order;
import com.example.listener.OrderListener;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.util.Util;

import java.util.ArrayList;
import java.util.Set;

public class OrderWuxianSetActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, OrderListener {
    private ImageView backImg;
    private TextView settingBtn;
    private TextView checkBtn;
    private TextView topTextView;
    private EditText locateTimes;
    private EditText intervalTimes;
    private LinearLayout ll_interval,ll_locate;
    private Spinner WorkModeSpin, StateSpin;

    /**
     * Holds the open confirmation dialog so its button handlers can dismiss it; both handlers set
     * it back to null afterwards.
     */
    private AlertDialog dialog;
    private String deviceId;
    private TextView carCodeTextView;
    private TextView nameTextView;
    private int btnId;
    /**
     * Reused for every command string; each build clears it with delete(0, length) first, so text
     * from an earlier command never carries over.
     */
    private StringBuilder sb = new StringBuilder();
    private String loginName;
    /**
     * Set only by actionStart, so this screen must be opened through actionStart with a
     * MainActivity context. Otherwise (e.g. recreated in a new process) onCreate closes the screen.
     */
    private static MainActivity mActivity;
    private String type;   //人员还是车辆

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
        setContentView(R.layout.activity_tab_wuxian);
        // Joins MainActivity's shared screen list; onDestroy removes it again, so the two calls
        // must stay paired.
        MainActivity.activityList.add(this);
        findViews();
        //设备ID
        deviceId = getIntent().getStringExtra("param");
        loginName = getIntent().getStringExtra("loginName");
        type = getIntent().getStringExtra("type");
        // Receives query results while open. onPause clears this listener when the screen closes
        // and onResume sets it again.
        mActivity.setOrderListener(this);
        topTextView.setText(getResources().getString(R.string.setOrder));
        carCodeTextView.setVisibility(View.VISIBLE);
        // The extra keys read above match those written by actionStart; a missing "param" extra
        // gives null, which this concatenation shows as "null".
        carCodeTextView.setText("(终端编号 : "+deviceId+")");

    }

    /**
     * Binds the views and click handlers, then calls init, so init only runs once the fields and
     * spinners exist.
     */
    public void findViews() {
        topTextView = (TextView) findViewById(R.id.TitleText);
        carCodeTextView =   (TextView) findViewById(R.id.carcode);
        backImg = (ImageView) findViewById(R.id.backImage);
        WorkModeSpin = (Spinner) findViewById(R.id.workmodeSpin);
        StateSpin = (Spinner) findViewById(R.id.mechineState);
        locateTimes = (EditText) findViewById(R.id.locateTimes);
        intervalTimes = (EditText) findViewById(R.id.intervalTime);
        ll_interval = (LinearLayout) findViewById(R.id.ll_interval);
        ll_locate = (LinearLayout) findViewById(R.id.ll_ll_locate);
        settingBtn = (TextView) findViewById(R.id.setting);
        checkBtn = (TextView) findViewById(R.id.checkorder);
        settingBtn.setOnClickListener(this);
        checkBtn.setOnClickListener(this);
        backImg.setOnClickListener(this);
        init();
    }

    /**
     * Clears and enables both inputs and fills the spinners from their string arrays; the
     * item-selected listener is attached last and then sets which field is editable for the
     * selected mode.
     */
    public void init() {
        intervalTimes.setEnabled(true);
        locateTimes.setEnabled(true);
        locateTimes.setText("");
        intervalTimes.setText("");
        ArrayAdapter<CharSequence> modeSelectadapter = ArrayAdapter.createFromResource(
                this, R.array.strWorkmodeArr, R.layout.item_spinner_defalut);
        modeSelectadapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        WorkModeSpin.setAdapter(modeSelectadapter);
        ArrayAdapter<CharSequence> StateSelectadapter = ArrayAdapter.createFromResource(
                this, R.array.strStateArr, R.layout.item_spinner_defalut);
        StateSelectadapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        StateSpin.setAdapter(StateSelectadapter);
        WorkModeSpin.setOnItemSelectedListener(this);
    }


    /**
     * Casts the context to MainActivity, so a caller that is not MainActivity fails with
     * ClassCastException before the screen starts; every later send goes through this stored
     * reference.
     */
    public static void actionStart(Context context, String deviceId, String loginName, String type) {
        mActivity = (MainActivity) context;
        Intent intent = new Intent(context, OrderWuxianSetActivity.class);
        intent.putExtra("param", deviceId);
        intent.putExtra("loginName", loginName);
        intent.putExtra("type", type);
        context.startActivity(intent);

    }

    /**
     * Reads the mode text from the spinner, not the position: the first two modes take a daily fix
     * count and lock the interval, the third takes an interval and locks the count, and any other
     * entry locks both.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        String mode = WorkModeSpin.getSelectedItem().toString();
        // Matches literal display text, so these strings must equal the entries of strWorkmodeArr
        // exactly; onClick repeats the same comparisons.
        if (mode.equals("精准模式") || mode.equals("标准模式")) {
            intervalTimes.setText("");
            intervalTimes.setEnabled(false);
            locateTimes.setEnabled(true);
            locateTimes.requestFocus();
        } else if (mode.equals("追车模式")) {
            locateTimes.setText("");
            locateTimes.setEnabled(false);
            intervalTimes.setEnabled(true);
            intervalTimes.requestFocus();
        } else {
            intervalTimes.setEnabled(false);
            locateTimes.setEnabled(false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                if (MainActivity.p_bLinkCenterON) {
                    String modeStr = WorkModeSpin.getSelectedItem().toString();
                    String stateStr = StateSpin.getSelectedItem().toString();
                    // Util.getCode maps the displayed text back to a code using the same array
                    // resources that fill the spinners.
                    String modeCode = Util.getCode(this, modeStr, R.array.strWorkmodeArr);
                    String stateCode = Util.getCode(this, stateStr, R.array.strStateArr);
                    if (modeStr.equals("精准模式") || modeStr.equals("标准模式")) {
                        String locateStr = locateTimes.getText().toString();
                        boolean locateEffective = checkLocateTimes(locateStr);
                        if (locateEffective) {
                            // checkLocateTimes returned true, so value is 1..24 here and the
                            // division below cannot divide by zero.
                            int value = Integer.parseInt(locateStr);
                            // Turns fixes per day into minutes between fixes, since a day has 1440
                            // minutes: 4 gives 360, 24 gives 60, and 7 gives 205 because integer
                            // division drops the remainder.
                            String sleepTime = String.valueOf(1440 / value);
                            sb.delete(0, sb.length());
                            // Nine slots: state code, mode code, then seven slots where "V" marks
                            // a slot this mode leaves unset; the sleep minutes go in the fourth
                            // slot.
                            sb.append(stateCode).append('`').append(modeCode).append('`').append("V").append('`')
                                    .append(sleepTime).append('`').append("V").append('`').append("V").append('`')
                                    .append("V").append('`').append("V").append('`').append("V");
                            showconfirmDialog(this, sb.toString());
                        }
                    } else if (modeStr.equals("追车模式")) {
                        String intervalStr = intervalTimes.getText().toString();
                        boolean intervalEffective = checkIntervalTimes(intervalStr);
                        if (intervalEffective) {
                            // The input is in minutes and the device slot takes seconds, so 5
                            // becomes 300. checkIntervalTimes limits the input to 1..60, so at most
                            // 3600.
                            int seconds = Integer.parseInt(intervalStr) * 60;
                            sb.delete(0, sb.length());
                            // Same nine-slot layout, but the interval seconds fill the sixth slot
                            // and the fourth stays "V".
                            sb.append(stateCode).append('`').append(modeCode).append('`').append("V").append('`')
                                    .append("V").append('`').append("V").append('`').append(String.valueOf(seconds)).append('`')
                                    .append("V").append('`').append("V").append('`').append("V");
                            showconfirmDialog(this, sb.toString());
                        }
                    } else if (modeStr.equals("不设置")) {
                        // With both spinners on the unset entry there is nothing to send, so a
                        // toast is shown instead of the dialog.
                        if (stateStr.equals("不设置")) {
                            MyToast.showTextToast(this, "未设置任何模式，无法发送指令！");
                        } else {
                            // Only the state slot carries a chosen value; the mode slot still
                            // holds the code looked up for the unset entry.
                            sb.delete(0, sb.length());
                            sb.append(stateCode).append('`').append(modeCode).append('`').append("V").append('`')
                                    .append("V").append('`').append("V").append('`').append("V").append('`')
                                    .append("V").append('`').append("V").append('`').append("V");
                            showconfirmDialog(this, sb.toString());
                        }
                    }
                } else {
                    MyToast.showTextToast(this, "网络连接中断,不能发送指令");
                }
                break;
            case R.id.checkorder:  //查询指令
                if (MainActivity.p_bLinkCenterON) {
                    // Skips the query while p_bLoadDepON is true; this class sets it to true after
                    // sending and never clears it.
                    if (!MainActivity.p_bLoadDepON) {
                        // InitTemp is called right before each ClientSendBcCommData call in this
                        // class.
                        mActivity.InitTemp();
                        // Looks for a row whose column 2 or 3 equals deviceId and sends that row's
                        // column 2; when no row matches, nothing is sent and no message appears.
                        for (int i = 0; i < MainActivity.p_intCarInfoCount; i++) {
                            if (MainActivity.p_strCarInfoList[i][2].equals(deviceId)
                                    || MainActivity.p_strCarInfoList[i][3].equals(deviceId)) {
                                mActivity.ClientSendBcCommData(1107, "34", "", MainActivity.p_strCarInfoList[i][2],
                                        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                                MainActivity.p_bLoadDepON = true;
                                break;
                            }
                        }
                    }
                } else {
                    MyToast.showTextToast(this, "网络连接中断,不能查询指令");
                }
                break;
            //返回键
            case R.id.backImage:
                finish();
                break;
        }
    }
    //Spinner选择定位时候检测输入
    private boolean checkLocateTimes(String text) {
        boolean valid = false;
        if (!TextUtils.isEmpty(text)) {
            int value = Integer.parseInt(text);
            if (value > 24) {
                MyToast.showTextToast(this, "定位次数不能超过24/天，请重新输入！");
                locateTimes.setText("");
            } else if (value <= 0) {
                MyToast.showTextToast(this, "定位次数范围1~24，请重新输入!");
                locateTimes.setText("");
            } else {
                valid = true;
            }
        } else {
            MyToast.showTextToast(this, "定位次数不能为空，请输入!");
        }
        return valid;
    }

    //Sppinner 追车模式输入框检测
    private boolean checkIntervalTimes(String text) {
        boolean valid = false;
        if (!TextUtils.isEmpty(text)) {
            int value = Integer.parseInt(text);
            if (value < 1) {
                MyToast.showTextToast(this, "时间间隔不能小于1分钟/次，请重新输入！");
                intervalTimes.setText("");
            } else if (value > 60) {
                MyToast.showTextToast(this, "时间间隔不能大于60分钟/次，请重新输入！");
                intervalTimes.setText("");
            } else {
                valid = true;
            }
        } else {
            MyToast.showTextToast(this, "时间间隔不能为空，请输入!");
        }
        return valid;
    }

    /**
     * Runs for results sent to the registered OrderListener; a false flag leaves this screen
     * unchanged.
     */
    @Override
    public void hasData(boolean flag, ArrayList<Order> orderList, Set<String> modeSet) {
        if (flag) {
            OrderCheckActivity.actionStart(this, orderList, modeSet, type);
        }

    }


    /**
     * Inflates the confirm layout, wires both buttons and keeps the dialog from Util.alertDialog
     * in the field they dismiss; the command is sent only from the OK handler.
     */
    public void showconfirmDialog(Context context, final String info) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ordersetconfirm, null);
        view.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The handler reads the dialog field when tapped, so the field must still hold
                // this dialog; it is cleared right after dismissing.
                dialog.dismiss();
                dialog = null;
                mActivity.InitTemp();
                // The trimmed device id is followed by "&", and the slot string and login name go
                // in fixed argument positions of ClientSendBcCommData.
                mActivity.ClientSendBcCommData(1160, "0005", "102", deviceId.trim() + "&",
                        "", "705", "", "", "", "", "", "", info, "", "", "", loginName, "", "");

            }
        });
        view.findViewById(R.id.confirm_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
        dialog = Util.alertDialog(context, view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this screen from the list it joined in onCreate.
        MainActivity.activityList.remove(this);
    }

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags as they
     * were; onCreate calls it only on KitKat and above.
     */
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
        // Stops query results from reaching this screen once it closes; a covered screen still
        // takes them.
        if (isFinishing()) {
            mActivity.setOrderListener(null);
        }
        LogUtil.d("dfy", "OrderWuxianSetActivity  onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs whenever the screen comes to the front, so this restores the listener if another
        // screen took it.
        mActivity.setOrderListener(this);
        LogUtil.d("dfy", "OrderWuxianSetActivity  onResume");
        super.onResume();
    }
}
