/*
 * Lets the user pick a department for alarm or online statistics, starting from the single
 * department passed in the launch intent. Tapping a department row either opens a child-department
 * screen built from the child codes in MainActivity.p_strDepList, or asks the server with command
 * 1107 when none are cached. Typing a keyword and pressing search also sends command 1107, scoped
 * to the starting department. Replies come back through the SearchGroupListener, SonGroupListener
 * and NetWorkListener callbacks registered on mActivity, and isloadShow marks a request as pending
 * until one of them runs. A department code and name go back to the caller with result code 2.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.adapter.TongjiGroupAdapter;
import com.example.bean.MyObjectBean;
import com.example.listener.NetWorkListener;
import com.example.listener.SearchGroupListener;
import com.example.listener.SonGroupListener;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;

import java.util.ArrayList;

public class TongjiGroupActivity extends Activity implements View.OnClickListener,
	SearchGroupListener,SonGroupListener,NetWorkListener{
    
    /**
     * These statics are filled by actionStartFromAlarm or actionStartFromOnline before the
     * activity starts. onCreate needs mActivity to be set already and closes the screen without
     * it, so the activity must be opened through one of those methods.
     */
    private static AlarmTongjiActivity alarmTongjiActivity;
    private static OnlineTongjiActivity onlineTongjiActivity;
    private static  MainActivity mActivity;
    private static String tongjiType;
    
    /**
     * Rows shown by mAdapter; it starts as the single starting department and is replaced by
     * search results or by a fresh single-row list when the search box is cleared.
     */
    private ArrayList<MyObjectBean> mList = new ArrayList<MyObjectBean>();
    private TongjiGroupAdapter mAdapter;
    private ListView mListView;
    
    private ImageView searchBtn,backImg,departImage;
    private TextView topTextView;

    /**
     * The department from the launch intent; it is returned on back and used to rebuild the list
     * when the search text is emptied.
     */
    private String currentDepCode,currentDepName;
    /**
     * Set by the last row tap and read again by getSonGroup, so the server reply is matched to the
     * row tapped before the request went out.
     */
    private String strCurrentDepCode;
    private String strCurrentDepName;
    
    private RelativeLayout rr_loadPro;
    private EditText searchEditText;
    private InputMethodManager inputManager;
    
    private MyObjectBean mBean;
    
    /**
     * Reused for every drill-down: it is cleared on each tap and on each getSonGroup call, then
     * handed to TongjiSonGroupActivity.actionStart.
     */
    private ArrayList<MyObjectBean> mSonGroupList= new ArrayList<MyObjectBean>();
    
    int intFirstDepIdLen = 0;  //当前部门编码的长度
    int intNextDepIdLen = 0;   //遍历到的部门编码长度，用于判别是否为直接下级
    
    /**
     * True while a 1107 request is outstanding; taps and searches are ignored until getSearchData,
     * getSonGroup or netWorkBad resets it.
     */
    private boolean isloadShow=false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
			finish();
			return;
		}
		// Android requires window features to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        //API 19以上的状态栏，设置成和应用内的导航条一致的颜色
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
		
		setContentView(R.layout.activity_tongjigroup);
		
		MainActivity.activityList.add(this);
		findViews();
		// Routes MainActivity's replies to this screen; onResume registers them again each time
		// the screen returns to the front.
		mActivity.setSearchGroupListener(this);
		mActivity.setSonGroupListener(this);
		mActivity.setNetWorkListener(this);
		showData();
	}
	
	public void findViews(){
		mListView = (ListView)findViewById(R.id.orderList);
		rr_loadPro = (RelativeLayout) findViewById(R.id.re_loadPro);
		topTextView = (TextView) findViewById(R.id.TitleText);
		
		backImg = (ImageView) findViewById(R.id.backImage);
		searchBtn = (ImageView) findViewById(R.id.searchBtn);
		searchEditText = (EditText) findViewById(R.id.searchText);
		
		searchBtn.setOnClickListener(this);
		backImg.setOnClickListener(this);
		topTextView.setText(getResources().getString(R.string.queryGroup));
		
		// The bean put under "data" by actionStartFromAlarm or actionStartFromOnline.
		mBean = (MyObjectBean) getIntent().getSerializableExtra("data");
		currentDepCode = mBean.getDepartCode();
		currentDepName = mBean.getDepartName();
		
		mList.clear();
		mList.add(mBean);
		
		// The keyboard service is looked up through mActivity; onClick uses it to hide the
		// keyboard before a search.
		inputManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				    
				    mSonGroupList.clear();
				    
				    // A tap does nothing unless the first row has type 0 and no request is
				    // pending, so a second tap cannot send a duplicate request.
				    if(mList.size() > 0&&mList.get(0).getType()==0&&!isloadShow){

				strCurrentDepName = mList.get(position).getDepartName();
				strCurrentDepCode = mList.get(position).getDepartCode();
				
					    
			            boolean bDepListON = false;  //判别该地域下是否有子地域的标志
			            
			            // A direct child's code is the parent code plus four characters: for
			            // parent "0001" (length 4), "00010003" has length 8 and prefix "0001" and
			            // matches, while "000100030001" (length 12) is a grandchild and is
			            // skipped.
			            intFirstDepIdLen = strCurrentDepCode.length();  //depcode 的长度
			            
			            //判别该地域下是否有子地域
						for(int i=0; i<MainActivity.p_intDepCount; i++){    //全部巡查
							// Column 1 of each p_strDepList row is the department code and column
							// 2 its name, as the bean setters below read them.
							intNextDepIdLen = MainActivity.p_strDepList[i][1].length();
							if(intNextDepIdLen == (intFirstDepIdLen+4)){
							    if(MainActivity.p_strDepList[i][1].substring(0, intFirstDepIdLen).equals(strCurrentDepCode)){   
							        bDepListON = true;
							        break;
							    }
							}
						}

						//有子地域，则保存子地域信息并跳转到子地域界面
						if(bDepListON == true){
						    
				            intFirstDepIdLen = strCurrentDepCode.length();   //depcode 的长度
				            
							//将子地域的信息都保存在这一级别
							for(int i=0; i<MainActivity.p_intDepCount; i++){    //全部巡查
								intNextDepIdLen = MainActivity.p_strDepList[i][1].length();
								if(intNextDepIdLen == (intFirstDepIdLen+4)){
								    if(MainActivity.p_strDepList[i][1].substring(0, intFirstDepIdLen).equals(strCurrentDepCode)){
									     //添加地域信息
									    MyObjectBean objBean = new   MyObjectBean();
					                	 objBean.setType(0);
					                	 objBean.setDepartCode(MainActivity.p_strDepList[i][1]);
					                	 objBean.setDepartName(MainActivity.p_strDepList[i][2]);
						                 mSonGroupList.add(objBean);
								    }
								}
							}
								//跳转到子地域界面
								 TongjiSonGroupActivity.actionStart(TongjiGroupActivity.this,mActivity,mSonGroupList,strCurrentDepCode,strCurrentDepName,tongjiType);
						}else{
							// No cached children: the server is asked for this department's
							// children, but only while the center link is up; otherwise a toast
							// explains that the search is not possible.
							if(MainActivity.p_bLinkCenterON == true){
							    
							    rr_loadPro.setVisibility(View.VISIBLE);
								mActivity.InitTemp();
								mActivity.ClientSendBcCommData(1107,"0","1","2","","","","","","","",strCurrentDepCode,strCurrentDepName,"","","","","","");
								// Set only after the send so the loading panel and the flag change
								// together; the callback clears both.
								isloadShow=true;
							}else{
								MyToast.showTextToast(TongjiGroupActivity.this, "网络连接中断,不能搜索数据");
							}
							
						}
				    
						}

				   return;
		
			}
			
		});
		
		searchEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable editable) {
				// Emptying the box restores the starting department as the only row. A new list is
				// built because mList may be the list object passed in by getSearchData.
				if(editable.length() == 0){
					ArrayList<MyObjectBean> tempList = new ArrayList<MyObjectBean>();
					MyObjectBean objBean = new MyObjectBean();
					objBean.setType(0);
					objBean.setDepartCode(currentDepCode);
					objBean.setDepartName(currentDepName);
					tempList.add(objBean);
					mList = tempList;
					if(mAdapter==null){
						mAdapter = new TongjiGroupAdapter(TongjiGroupActivity.this,mList);
						mListView.setAdapter(mAdapter);
					}else{
						mAdapter.notifyList(mList);
						}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		
	}

	/**
	 * Creates the adapter on the first call and only refreshes it after that.
	 */
	public void showData(){
		if(mAdapter==null){
			mAdapter = new TongjiGroupAdapter(this,mList);
			mListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyList(mList);
		}
	 }
	
	
	/**
	 * Context must be an AlarmTongjiActivity because of the cast; that activity starts this screen
	 * with request code 1 and receives its result code 2.
	 */
	public static void actionStartFromAlarm(Context context,MainActivity myActivity,MyObjectBean bean){
		tongjiType = "Alarm";
		mActivity = myActivity;
		alarmTongjiActivity = (AlarmTongjiActivity)context;
		Intent intent = new Intent(context,TongjiGroupActivity.class);
		intent.putExtra("data", bean);
		alarmTongjiActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * Same as actionStartFromAlarm, but context must be an OnlineTongjiActivity and tongjiType
	 * becomes "Online".
	 */
	public static void actionStartFromOnline(Context context,MainActivity myActivity,MyObjectBean bean){
		tongjiType = "Online";
		mActivity = myActivity;
		onlineTongjiActivity = (OnlineTongjiActivity)context;
		Intent intent = new Intent(context,TongjiGroupActivity.class);
		intent.putExtra("data", bean);
		onlineTongjiActivity.startActivityForResult(intent, 1);
	}

	/**
	 * Returns the given code and name with result code 2 and closes the screen.
	 */
	public void goBack(String deCode,String deCodeName){
		Intent intent = new Intent();
		intent.putExtra("deCode", deCode);
		intent.putExtra("deCodeName", deCodeName);
		setResult(2,intent);
		finish();
	}
	
	@Override
	public void onBackPressed(){
		Intent intent = new Intent();
		intent.putExtra("deCode", currentDepCode);
		intent.putExtra("deCodeName", currentDepName);
		setResult(2,intent);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.searchBtn:
				// The keyboard is hidden before the network check, so it closes even when the
				// search is refused.
				inputManager.hideSoftInputFromWindow(v.getWindowToken(),0);
				if(MainActivity.p_bLinkCenterON){
					doSearch();
				}else{
					MyToast.showTextToast(TongjiGroupActivity.this, "网络连接中断,不能搜索数据");
				}
			   break;
			case R.id.backImage:
			    
			    Intent intent = new Intent();
				intent.putExtra("deCode", currentDepCode);
				intent.putExtra("deCodeName", currentDepName);
				setResult(2,intent);
				finish();
			
				
			    break;
		}
	}
	
	/**
	 * An empty keyword gives a toast; a pending request silently drops the search; otherwise
	 * command 1107 with "38" sends the keyword together with the starting department's code.
	 */
	public void doSearch(){
		String value = searchEditText.getText().toString();
		if(TextUtils.isEmpty(value)){
			MyToast.showTextToast(TongjiGroupActivity.this, "请输入要查询的关键字");
		}else{
			if(!isloadShow){
			rr_loadPro.setVisibility(View.VISIBLE);
			mActivity.InitTemp();
			mActivity.ClientSendBcCommData(1107,"38","",value,"","","","","","","",mBean.getDepartCode(),"","","","","","","");
			isloadShow=true;
		}
	 }
 }

	/**
	 * The loading state is cleared even when objlist is null; a null list leaves the current rows
	 * in place.
	 */
	@Override
	public void getSearchData(ArrayList<MyObjectBean> objlist) {
		rr_loadPro.setVisibility(View.GONE);
		isloadShow=false;
		if(objlist!=null){
			mList = objlist;
			if(mAdapter==null){
				mAdapter = new TongjiGroupAdapter(TongjiGroupActivity.this,objlist);
				mListView.setAdapter(mAdapter);
			}else{
				mAdapter.notifyList(objlist);
			}
		}
	}
	
	@Override
	public void getSonGroup() {
		    boolean bDepListON = false;  //判别该地域下是否有子地域的标志
		    
		    rr_loadPro.setVisibility(View.GONE);
			isloadShow=false;
		    
		    mSonGroupList.clear();
		    
	        intFirstDepIdLen = strCurrentDepCode.length();
			//判别该地域下是否有子地域
			for(int i=0; i<MainActivity.p_intDepCount; i++){    //全部巡查
				intNextDepIdLen = MainActivity.p_strDepList[i][1].length();
				if(intNextDepIdLen == (intFirstDepIdLen+4)){
				    if(MainActivity.p_strDepList[i][1].substring(0, intFirstDepIdLen).equals(strCurrentDepCode)){
				        bDepListON = true;
				        break;
				    }
				}
			}
			//有子地域，则保存子地域信息
			if(bDepListON == true){
		            intFirstDepIdLen = strCurrentDepCode.length();
					//将子地域的信息都保存在这一级别
					for(int i=0; i<MainActivity.p_intDepCount; i++){    //全部巡查
						intNextDepIdLen = MainActivity.p_strDepList[i][1].length();
						if(intNextDepIdLen == (intFirstDepIdLen+4)){
						    if(MainActivity.p_strDepList[i][1].substring(0, intFirstDepIdLen).equals(strCurrentDepCode)){
							     //添加地域信息
							    MyObjectBean objBean = new   MyObjectBean();
			                	 objBean.setType(0);
			                	 objBean.setDepartCode(MainActivity.p_strDepList[i][1]);
			                	 objBean.setDepartName(MainActivity.p_strDepList[i][2]);
				                 mSonGroupList.add(objBean);
						    }
						}
					}
		       }else{
		    	    // The child screen still opens when nothing was found, with an empty list,
		    	    // after this toast.
		    	    MyToast.showTextToast(TongjiGroupActivity.this, "无子部门数据");
		       }
			
			
				TongjiSonGroupActivity.actionStart(TongjiGroupActivity.this,mActivity,mSonGroupList,strCurrentDepCode,strCurrentDepName,tongjiType);
        
	}

	@Override
	protected void onPause() {
		// MainActivity's callbacks are dropped only when this screen is closing, so a reply that
		// arrives while another screen is on top still clears isloadShow. They are re-registered
		// in onResume.
		if (isFinishing()) {
			mActivity.setSearchGroupListener(null);
			mActivity.setSonGroupListener(null);
			mActivity.setNetWorkListener(null);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Registration happens before super.onResume, so the callbacks point here again after
		// another screen registered its own.
		mActivity.setSearchGroupListener(TongjiGroupActivity.this);
		mActivity.setSonGroupListener(TongjiGroupActivity.this);
		mActivity.setNetWorkListener(TongjiGroupActivity.this);
		super.onResume();
	}
	
	@Override
	public void netWorkBad() {
		rr_loadPro.setVisibility(View.GONE);
		isloadShow=false;
		MyToast.showTextToast(TongjiGroupActivity.this, "无法连接服务器");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Taken off MainActivity's shared activity list, which onCreate added it to.
		MainActivity.activityList.remove(this);
	}
	
	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS on the window; onCreate calls it with true only on
	 * API 19 and above, before the status bar tint is applied.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if(on){
			winParams.flags |= bits;
		}else{
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
}
