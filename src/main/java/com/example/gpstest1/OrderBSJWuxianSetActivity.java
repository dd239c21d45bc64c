/*
 * Shows a screen for composing and sending a timed-report command to one device, either as a fixed
 * interval (time mode) or as a set of weekdays plus a clock time (week mode). The caller opens it
 * through actionStart, which stores the calling MainActivity in a static field. All network sends
 * and the order query go through that MainActivity, which also reports query results back through
 * the OrderListener callback hasData. The week grid, the weeklist models and positionSet have to
 * be kept in step: positionSet holds the indices of the chosen days, and it is what the week-mode
 * command is built from.
 */
package com.example.gpstest1;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.adapter.WeekAdapter;
import com.example.bean.Order;
import com.example.bean.WeekContent;
import com.example.listener.OrderListener;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;
import com.example.view.CustomInfoDialog;
import com.example.view.CustomLinearLayout;
import com.example.view.MyPopupWin;
import com.example.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers itself as MainActivity's OrderListener so that the results of the query started by the
 * check button come back into hasData.
 */
public class OrderBSJWuxianSetActivity extends Activity implements  View.OnClickListener,OrderListener{
/**
 * Set only by actionStart, which casts the caller to MainActivity. Starting this screen any other
 * way (e.g. recreated in a new process) leaves it null, and onCreate closes the screen.
 */
private static MainActivity mActivity;
private TextView topTextView,carCodeTextView;
private ImageView backImg;
private TextView settingBtn,checkBtn;
private String deviceId,loginName,type;
/**
 * Holds the command text. It is cleared at the start of each send attempt and read only when the
 * confirm button is tapped, so the dialog sends whatever was built last.
 */
private StringBuilder commandBuilder=new StringBuilder();
private CustomInfoDialog infoDialog;
private RecyclerView recyclerView;
private WeekAdapter adapter;
private List<WeekContent> weeklist=new ArrayList<WeekContent>();
/**
 * Starts true because initWeekList marks every item selected; selectAll flips it on each tap of
 * the select-all item.
 */
private boolean isSelectAll=true;
private EditText timeEdtext;
/**
 * Holds the indices 0 to 6 of the chosen weekdays; the select-all item at the end of the list is
 * never stored in it.
 */
private HashSet<Integer> positionSet;
private CheckedTextView timecheckedTextView,weekcheckedTextView;
private LinearLayout timeLayout,weekLayout;
private MyPopupWin win;
private CustomLinearLayout customLinearLayout;
private int currentMode=0;//0时间模式1星期模式

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
		finish();
		return;
	}
	requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏应用程序的标题栏

	// 创建状态栏的管理实例
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
		setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.top_bg_color);
	}
	setContentView(R.layout.activity_tab_bsjwuxian);
	// Removed again in onDestroy, so the shared list holds this screen only while it exists.
	MainActivity.activityList.add(this);
	// Must run before findViews, because findViews builds the WeekAdapter from weeklist.
	initWeekList();
	findViews();
	// Fills all seven day indices to match the all-selected state that initWeekList set up.
	initPositionSet();
	deviceId=getIntent().getStringExtra("param");
	loginName=getIntent().getStringExtra("loginName");
	type=getIntent().getStringExtra("type");
	// Without this, query results would go to whichever listener was registered last.
	mActivity.setOrderListener(this);
    topTextView.setText(getResources().getString(R.string.setOrder));
    carCodeTextView.setVisibility(View.VISIBLE);
    carCodeTextView.setText("(终端编号 : "+deviceId+")");
}

/**
 * Marks all seven weekdays as chosen, so a week-mode send without any taps covers every day.
 */
private void initPositionSet(){
	positionSet=new HashSet<Integer>();
	for (int i = 0; i <7; i++) {
		positionSet.add(i);
	}
}

/**
 * Builds one selected WeekContent per string in the weekday resource array, in the order of that
 * array, so each list index matches its grid position.
 */
private void initWeekList(){
	String [] weekNames=getResources().getStringArray(R.array.strWeekArr);
	for (String value : weekNames) {
		WeekContent model=new WeekContent();
		model.setContent(value);
		model.setSelect(true);
		weeklist.add(model);
	}

}

public void findViews(){
    topTextView = (TextView)findViewById(R.id.TitleText);
    carCodeTextView = (TextView)findViewById(R.id.carcode);
    backImg = (ImageView) findViewById(R.id.backImage);
    settingBtn = (TextView)findViewById(R.id.setting);
	checkBtn = (TextView)findViewById(R.id.checkorder);
	settingBtn.setOnClickListener(this);
    checkBtn.setOnClickListener(this);
    backImg.setOnClickListener(this);
    timeEdtext=(EditText)findViewById(R.id.jiangetimeed);
    recyclerView=(RecyclerView) findViewById(R.id.recycler_view);
	// Uses a three-column grid in which position 7 spans two columns, so that item shares the last
	// row with one single-width cell.
	GridLayoutManager gridLayoutManager=new GridLayoutManager(this, 3);
	gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
		
		@Override
		public int getSpanSize(int position) {
			return (position==7)?2:1; 
		}
	});
	recyclerView.setLayoutManager(gridLayoutManager);
	int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
	recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
	adapter=new WeekAdapter(weeklist);
	recyclerView.setAdapter(adapter);
	timecheckedTextView=(CheckedTextView) findViewById(R.id.timemodetv);
	weekcheckedTextView=(CheckedTextView) findViewById(R.id.weekmodetv);
	timeLayout=(LinearLayout) findViewById(R.id.timelayout);
	weekLayout=(LinearLayout) findViewById(R.id.weeklayout);
	timecheckedTextView.setOnClickListener(this);
	weekcheckedTextView.setOnClickListener(this);
	customLinearLayout=(CustomLinearLayout) findViewById(R.id.time_layout);
	customLinearLayout.addView(getTimePickerView());
	// Clicking the item whose text is "全选" toggles every day at once. Clicking any other item
	// flips that one model and its index in positionSet.
	adapter.setListener(new WeekAdapter.OnItemClickListener() {
		
		@Override
		public void onItemCheck(View view, int position) {
			WeekContent model=weeklist.get(position);
			if (model.getContent().equals("全选")) {
				selectAll();
			}else {
			// A view that reads as checked is deselected in the model, and an unchecked one is
			// selected. addOrRemove then flips the same index in positionSet.
			if ( ((CheckedTextView) view).isChecked()) {
				model.setSelect(false);
			}else {
				model.setSelect(true);
			}
			addOrRemove(position);
			}	
		}
	});
}

/**
 * Each call reverses the previous bulk state. It updates every model, but it adds or removes only
 * the indices below the last one, because the last item is the select-all entry itself.
 */
private void selectAll(){
	if (!isSelectAll) {
		isSelectAll=true;
		for (int i = 0; i < weeklist.size(); i++) {
			weeklist.get(i).setSelect(true);
			if (i!=weeklist.size()-1) {
				positionSet.add(i);
			}
		}
		adapter.notifyDataSetChanged();
	}else {
		isSelectAll=false;
		for (int i = 0; i < weeklist.size(); i++) {
			weeklist.get(i).setSelect(false);
			if (i!=weeklist.size()-1) {
				positionSet.remove(i);
			}
		}
		adapter.notifyDataSetChanged();
	}
}

/**
 * Toggles one index and redraws only that cell. For example, positionSet {0,1,2} with position 1
 * becomes {0,2}.
 */
private void addOrRemove(int position){
	if (positionSet.contains(position)) {
		positionSet.remove(position);
	}else{
		positionSet.add(position);
	}
	adapter.notifyItemChanged(position);
}

/**
 * The MyPopupWin kept in win owns the hour picker inside this view; week mode later reads the
 * chosen time from it through getTime.
 */
private View getTimePickerView() {
	View timepickerview = View.inflate(this, R.layout.ordertimepicker, null);
	win = new MyPopupWin();
	win.getTimeView(this, timepickerview, false, R.id.hour, false);
	return timepickerview;
}

/**
 * The context must be a MainActivity, because the cast fails for any other caller. That instance
 * serves every later send and query.
 */
public static void actionStart(Context context, String deviceId,
		String loginName, String type) {
	OrderBSJWuxianSetActivity.mActivity=(MainActivity) context;
	Intent intent = new Intent(context, OrderBSJWuxianSetActivity.class);
	intent.putExtra("param", deviceId);
	intent.putExtra("loginName", loginName);
	intent.putExtra("type", type);
	context.startActivity(intent);
}

@Override
public void onClick(View v) {

	switch (v.getId()) {
	case R.id.timemodetv:
		((CheckedTextView)v).setChecked(true);
		weekcheckedTextView.setChecked(false);
		timeLayout.setVisibility(View.VISIBLE);
		weekLayout.setVisibility(View.GONE);
		// currentMode decides which command format the send button builds.
		currentMode=0;
		break;
	case R.id.weekmodetv:
		currentMode=1;
		((CheckedTextView)v).setChecked(true);
		timecheckedTextView.setChecked(false);
		weekLayout.setVisibility(View.VISIBLE);
		timeLayout.setVisibility(View.GONE);
		break;
	case R.id.setting:// 下发指令
		if (!MainActivity.p_bLinkCenterON) {
			MyToast.showTextToast(this, "网络连接中断,不能发送指令");
			break;
		}
		// Clears the text left over from an earlier attempt, including a partial week prefix that
		// was abandoned because no day was chosen.
		commandBuilder.delete(0, commandBuilder.length());
		if (currentMode==0) {
			String timevalue=timeEdtext.getText().toString();
			int interval;
			try {
				// Non-numeric or empty input becomes -1, so it fails the range check the same way
				// as a negative value does.
				interval=Integer.parseInt(timevalue);
			} catch (NumberFormatException e) {
				interval=-1;// 非数字输入按无效处理
			}
			if (interval<0 || interval>999) {
				MyToast.showTextToast(this, "请输入正确的间隔时间");
				break;
			}
			timevalue=String.valueOf(interval);
			// Pads the value to three digits. For example, "7" becomes "007", giving
			// <SPBSJ*P:BSJGPS*D:007>. Input "045" parses to 45 and is padded back to "045".
			if (timevalue.length()==1) {
				timevalue="00"+timevalue;
			}else if (timevalue.length()==2) {
				timevalue="0"+timevalue;
			}
			commandBuilder.append("<SPBSJ*P:BSJGPS*D:").append(timevalue).append(">");
			LogUtil.d("dfy", "定时模式value = "+commandBuilder.toString());
		}else if (currentMode==1) {
			// Splits the picker time around ':'. If getTime returns "08:30", the parts are "08"
			// and "30", and they are joined without a separator.
			String time=win.getTime();
			// The limit -1 keeps empty trailing parts. timeParts[1] still needs getTime to
			// contain a ':'.
			String [] timeParts=time.split(":", -1);
			commandBuilder.append("<SPBSJ*P:BSJGPS*W:1,");
			if (positionSet.size()==0) {
				MyToast.showTextToast(this, "请选择回传时间");
				break;
			}
			// Appends the day numbers 1 to 7 in ascending order, whatever order they were picked
			// in. For example, {0,2,4} with time 08:30 gives <SPBSJ*P:BSJGPS*W:1,135,0830>.
			for (int i = 0; i < 7; i++) {
				if (positionSet.contains(i)) {
					commandBuilder.append((i+1));
				}
			}
		 commandBuilder.append(",").append(timeParts[0]).append(timeParts[1]).append(">");
		 LogUtil.d("dfy", "定时模式value = "+commandBuilder.toString());
		}
		// Nothing is sent until the user confirms. Both buttons dismiss the dialog and drop the
		// reference to it.
		infoDialog = new CustomInfoDialog(this);
		infoDialog.setEvent(new CustomInfoDialog.ClickEvent() {

			@Override
			public void clickButton(int id) {
				if (id == R.id.confirm_ok) {
					infoDialog.dismiss();
					infoDialog=null;
					// InitTemp is called before each ClientSendBcCommData call, both here and in
					// the query path.
					mActivity.InitTemp();
					mActivity.ClientSendBcCommData(1160, "0005", "112", deviceId.trim()
							+ "&", "", "715", "", "", "", "", "", "",
							commandBuilder.toString(), "", "", "",
							MainActivity.p_strWGLoginName, "", "");
				} else if (id == R.id.confirm_cancle) {
					infoDialog.dismiss();
					infoDialog=null;
				}
			}
		});
		infoDialog.show();
		infoDialog.setTitleMessage("确定发送指令?");
		break;

	case R.id.checkorder:// 查询指令
		if (!MainActivity.p_bLinkCenterON) {
			MyToast.showTextToast(this, "网络连接中断,不能查询指令");
			break;
		}
		// p_bLoadDepON is set once a query goes out, and while it stays true further taps send
		// nothing.
		if(!MainActivity.p_bLoadDepON){
			mActivity.InitTemp();
			// Finds the first device row whose column 2 or column 3 matches deviceId, and queries
			// by that row's column 2 value. If no row matches, nothing is sent and the flag stays
			// false.
			for (int j = 0; j < MainActivity.p_intCarInfoCount; j++) { 
				if (MainActivity.p_strCarInfoList[j][2].equals(deviceId)
						|| MainActivity.p_strCarInfoList[j][3].equals(deviceId)) { 
					mActivity.ClientSendBcCommData(1107, "34", "", MainActivity.p_strCarInfoList[j][2], "", "", "", "", "", "",
							"", "", "", "", "", "", "", "", "");
					MainActivity.p_bLoadDepON=true;
					break;
				}
			}
		}
		break;

	case R.id.backImage:
		OrderBSJWuxianSetActivity.this.finish();
		break;
	default:
		break;
	}
}

@Override
public void hasData(boolean flag, ArrayList<Order> orderList, Set<String> modeSet) {
	if (flag) {
		OrderCheckActivity.actionStart(this, orderList, modeSet, type);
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
	// Stops receiving query results once this screen closes; a covered screen still takes them.
	if (isFinishing()) {
		mActivity.setOrderListener(null);
	}
	super.onPause();
}
@Override
protected void onResume() {
	// Registers again whenever the screen comes to the front, in case another screen took it.
	mActivity.setOrderListener(this);
	super.onResume();
}

}
