/*
 * Shows one level of a department tree, either as plain rows or, when the first row has type 1, as
 * checkable rows, and lets the user drill down, search and reset the search. The list comes in
 * through the Intent from actionStart, which also fills the static fields mActivity and
 * sourcetype, so the screen only works when opened through actionStart. Tapping a plain row looks
 * in MainActivity.p_strDepList for direct children and opens a new instance of this screen with
 * them. If none exist locally, it sends request 1107 through mActivity and waits for getSonGroup.
 * The search button sends another 1107 request, and its reply comes back through getSearchData.
 * isloadShow blocks further requests until a reply or netWorkBad clears it.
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

import com.example.adapter.GroupAdapter;
import com.example.adapter.TongjiSonGroupAdapter;
import com.example.bean.MyObjectBean;
import com.example.listener.NetWorkListener;
import com.example.listener.SearchGroupListener;
import com.example.listener.SonGroupListener;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.SystemBarTintManager;

import java.util.ArrayList;

public class TongjiSonGroupActivity extends Activity implements  View.OnClickListener,
          SearchGroupListener,SonGroupListener,NetWorkListener{
	private ListView mListView;
	private TongjiSonGroupAdapter mAdapter;
	/**
	 * Rows shown right now; item clicks index into this list, so every path that changes the
	 * display also replaces it.
	 */
	private ArrayList<MyObjectBean> mListdata = new ArrayList<MyObjectBean>();
	/**
	 * Scratch list reused by clicks, getSonGroup and clearing the search box; each of them clears
	 * it before refilling.
	 */
	private ArrayList<MyObjectBean> tempList = new ArrayList<MyObjectBean>();
	private TextView topTextView;
	private RelativeLayout rr_loadPro;
	/**
	 * True while a server request is outstanding; new requests are refused until a reply or
	 * netWorkBad resets it.
	 */
	private boolean isloadShow = false;
	private String titleName;
	private ImageView backImg;
	private ImageView searchBtn;
	private EditText searchEditText;
	/**
	 * Department code of this screen, used as the prefix when the search box is cleared and as the
	 * search scope in doSearch.
	 */
	private String titleCode;
    /**
     * Shared by every instance and set only by actionStart; it is null when the system recreates
     * this screen without going through actionStart, which onCreate checks.
     */
    private static MainActivity mActivity;
    private InputMethodManager inputManager; 
    /**
     * Statistics type passed on unchanged to each child screen opened by a drill-down.
     */
    public static String sourcetype;
    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        if (mActivity == null) { // 进程被回收后系统直接重建本页时没有主界面, 关闭本页
            finish();
            return;
        }
      
        // Must run before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        // On KitKat and later the status bar is made translucent and tinted with the title bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.top_bg_color);
		}
        setContentView(R.layout.activity_tongjison_group); 
        LogUtil.d("dfy", this.toString());
        // Registered in MainActivity's list of open screens and removed again in onDestroy.
        MainActivity.activityList.add(this);
        findViews();
        // Runs after findViews, because only there is mListdata replaced with the list from the
        // Intent.
        showData(mListdata);

    }
    public void findViews() {
		mListView = (ListView) findViewById(R.id.orderList);
		rr_loadPro = (RelativeLayout) findViewById(R.id.re_loadPro);
		topTextView = (TextView) findViewById(R.id.TitleText);
		backImg = (ImageView) findViewById(R.id.backImage);
		searchBtn = (ImageView) findViewById(R.id.searchSonBtn);
		searchEditText = (EditText) findViewById(R.id.search_Text);
		searchBtn.setOnClickListener(this);
		backImg.setOnClickListener(this);
		// Unchecked cast; the extra is the ArrayList that actionStart put in under "sonlist".
		mListdata = (ArrayList<MyObjectBean>) getIntent().getSerializableExtra("sonlist");
		titleName = getIntent().getStringExtra("titleName");
		titleCode = getIntent().getStringExtra("titleCode");
		topTextView.setText(titleName);
		// Makes this screen the receiver of search and network callbacks; inputManager is used by
		// the search button in onClick.
		if(mActivity != null){
			mActivity.setSearchGroupListener(this);
			mActivity.setNetWorkListener(this);
			inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Stored in fields, not locals, because getSonGroup needs them later when the
				// server replies.
				currentDepCode = mListdata.get(position).getDepartCode();
				currentDepName = mListdata.get(position).getDepartName();
				int intFirstDepIdLen;
				int intNextDepIdLen;
				boolean bDepListON;
				int i;
				// The mode of the whole list is taken from the first row's type.
				if(mListdata.size() > 0){
				    if(mListdata.get(0).getType() == 1){
				    	    // In type 1 mode the row views carry TongjiSonGroupAdapter.CarViewHolder
				    	    // tags, and the checked state is stored by position in its shared
				    	    // selection map.
				    	    TongjiSonGroupAdapter.CarViewHolder holder = (TongjiSonGroupAdapter.CarViewHolder) view
									.getTag();
							holder.mCheck.toggle();
							TongjiSonGroupAdapter.getIsSelected().put(
									position, holder.mCheck.isChecked());
							
					}else if(mListdata.get(0).getType() == 0){
					    // While a request is pending, taps on plain rows are ignored.
					    if(!isloadShow){
							tempList.clear();
							// Direct children have codes exactly four characters longer that start
							// with the parent code. For example, with parent "0001", "00010002"
							// matches, while "000100020003" (a grandchild) and "00020003" do not.
							intFirstDepIdLen = currentDepCode.length();
							bDepListON = false;
							// This first pass only checks whether any child exists; the second
							// pass builds the rows.
							for(i = 0; i < MainActivity.p_intDepCount; i++){
								intNextDepIdLen = MainActivity.p_strDepList[i][1].length();
								if(intNextDepIdLen == intFirstDepIdLen + 4){
									if (MainActivity.p_strDepList[i][1]
											.substring(0, intFirstDepIdLen)
											.equals(currentDepCode)) {
										bDepListON = true;
										break;
									}
								}
							}
							if(bDepListON){
								intFirstDepIdLen = currentDepCode.length();
								for(i = 0; i < MainActivity.p_intDepCount; i++){
									intNextDepIdLen = MainActivity.p_strDepList[i][1].length();
									if(intNextDepIdLen == intFirstDepIdLen + 4){
										if (MainActivity.p_strDepList[i][1].substring(0, intFirstDepIdLen).equals(currentDepCode)) {
											MyObjectBean objBean = new MyObjectBean();
											objBean.setType(0);
											objBean.setDepartCode(MainActivity.p_strDepList[i][1]);
											objBean.setDepartName(MainActivity.p_strDepList[i][2]);
											tempList.add(objBean);
										}
									}
								}
								// Opens a new instance of this screen one level down, keeping the
								// same source type.
								TongjiSonGroupActivity.actionStart(TongjiSonGroupActivity.this,mActivity,tempList,currentDepCode,currentDepName,sourcetype);		
								
								}else{	
								// No local children: if the link is down, only a toast is shown;
								// otherwise the server is asked.
								if (MainActivity.p_bLinkCenterON == false) {
									MyToast.showTextToast(TongjiSonGroupActivity.this,
											"网络连接中断,不能搜索数据");
								} else {
									// The reply to this request is delivered to getSonGroup on
									// this instance.
									mActivity.setSonGroupListener(TongjiSonGroupActivity.this);
									rr_loadPro.setVisibility(View.VISIBLE);
									mActivity.InitTemp();
									// The reply is handled in getSonGroup, which uses the
									// currentDepCode and currentDepName stored above.
									mActivity.ClientSendBcCommData(1107, "0", "1", "2",
											"", "", "", "", "", "", "", currentDepCode,currentDepName, "", "", "", "", "","");
									isloadShow = true;
								}
							}
						}
					}
				}
			}
		 });
			searchEditText.addTextChangedListener(new TextWatcher() { 
				  
	            @Override  
	            public void afterTextChanged(Editable editable) {
	            	// Only an emptied box reacts; typing does not filter, and searching needs the
	            	// button. Clearing restores the direct children of titleCode, or an empty list
	            	// if none are stored locally.
	            	if(editable.length() == 0){
	            		int  intFirstDepIdLen = 0;
						int intNextDepIdLen = 0;
						boolean bDepListON = false;
						tempList.clear();
						intFirstDepIdLen = titleCode.length();
						for(int i = 0; i < MainActivity.p_intDepCount; i++){
							intNextDepIdLen = MainActivity.p_strDepList[i][1].length();
							if(intNextDepIdLen == intFirstDepIdLen + 4){
								if (MainActivity.p_strDepList[i][1]
										.substring(0, intFirstDepIdLen)
										.equals(titleCode)) {
									bDepListON = true;
									break;
								}
							}
						}
						if(bDepListON){
							intFirstDepIdLen = titleCode.length();
							for(int i = 0; i < MainActivity.p_intDepCount; i++){
								intNextDepIdLen = MainActivity.p_strDepList[i][1].length();
								if(intNextDepIdLen == intFirstDepIdLen + 4){
									if (MainActivity.p_strDepList[i][1].substring(0, intFirstDepIdLen).equals(titleCode)) {
										MyObjectBean objBean = new MyObjectBean();
										objBean.setType(0);
										objBean.setDepartCode(MainActivity.p_strDepList[i][1]);
										objBean.setDepartName(MainActivity.p_strDepList[i][2]);
										tempList.add(objBean);
									}
								}
							}
						}
						// mListdata is replaced as well, so that item clicks index into the list
						// that is now shown. It is a copy, because clicks and getSonGroup refill
						// tempList.
						TongjiSonGroupActivity.this.mListdata = new ArrayList<MyObjectBean>(tempList);
						showData(mListdata);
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
			 * Opens the screen that matches the type string and passes the department code and
			 * name as extras; an empty or unmatched type does nothing.
			 */
			public void goBack(String type, String deCode, String deCodeName) {
				LogUtil.d("dfy", "type ="+type);
				if (!TextUtils.isEmpty(type)) {
					if (type.equals("Alarm")) {
						Intent intent = new Intent(TongjiSonGroupActivity.this,
								AlarmTongjiActivity.class);
						intent.putExtra("departCode", deCode);
						intent.putExtra("departName", deCodeName);
						startActivity(intent);
	
					} else if (type.equals("Online")) {
						Intent intent = new Intent(TongjiSonGroupActivity.this,
								OnlineTongjiActivity.class);
						intent.putExtra("departCode", deCode);
						intent.putExtra("departName", deCodeName);
						startActivity(intent);
	
					} else if (type.equals("Group")) {
						Intent intent = new Intent(TongjiSonGroupActivity.this,
								GroupActivity1.class);
						intent.putExtra("departCode", deCode);
						intent.putExtra("departName", deCodeName);
						startActivity(intent);
	
					} else if (type.equals("GroupTongji")) {
						Intent intent = new Intent(TongjiSonGroupActivity.this,
								MeliageActivity2.class);
						intent.putExtra("departCode", deCode);
						intent.putExtra("departName", deCodeName);
						startActivity(intent);
					}
				}
			}
		    /**
		     * The adapter is created on the first call; later calls hand the new list to the same
		     * adapter.
		     */
		    public void showData(ArrayList<MyObjectBean> listdata){
		    	if (mAdapter == null) {
		    	    mAdapter=new TongjiSonGroupAdapter(this,listdata);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyList(listdata); 
				}
		    }
		    /**
		     * 显示子部门
		     * 
		     * @param context
		     *            弹出该页面的父界面
		     * @param listdata
		     *            显示选项
		     */
    	    public static void actionStart(Context context,MainActivity myActivity,
    				ArrayList<MyObjectBean> listdata, 
    				String titleCode,String titleName,String tongjitype) {
    			// The statics are set before startActivity so that the new instance's onCreate
    			// finds mActivity; each call overwrites them for all open instances.
    			sourcetype=tongjitype;
    			mActivity = myActivity;
    			Intent intent = new Intent(context, TongjiSonGroupActivity.class);
    			intent.putExtra("sonlist", listdata);
    			intent.putExtra("titleName", titleName);
    			intent.putExtra("titleCode", titleCode);
    			context.startActivity(intent);
    		}
    		@Override
    		public void onClick(View v) {
    			switch (v.getId()) {
    			case R.id.searchSonBtn:
    				// inputManager is set in findViews only when mActivity is non-null.
    				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    				if(MainActivity.p_bLinkCenterON){
	    			    doSearch();
    				}else{
    					MyToast.showTextToast(this,
								"网络连接中断,不能搜索数据");
    				}
    				break;
    			case R.id.backImage:
    				this.finish();
    				break;
    			default:
    				break;
    			}
    		}
    		/**
    		 * Sends a keyword search scoped to titleCode. An empty keyword shows a toast, and a
    		 * second press while a request is pending is silently ignored.
    		 */
    		public void doSearch() {
    			String keyword = searchEditText.getText().toString();
    			if (TextUtils.isEmpty(keyword)) {
    				MyToast.showTextToast(this, "请输入要查询的部门关键字");
    				return;
    			} else {
    				if (!isloadShow) {
    					rr_loadPro.setVisibility(View.VISIBLE);
						isloadShow = true;
						mActivity.InitTemp();
						mActivity.ClientSendBcCommData(1107, "38", "", keyword, "",
    							"", "", "", "", "", "", titleCode, "", "", "", "", "",
    							"", "");
    				}else{
            			return;
    				}
    			}

    		}
    	    @Override  
    		public void getSearchData(ArrayList<MyObjectBean> objlist) {
    			rr_loadPro.setVisibility(View.GONE);
    			isloadShow = false;
    			if (objlist != null) {
    				mListdata = objlist;
    				if (mAdapter == null) {
    					mAdapter = new TongjiSonGroupAdapter(this,objlist);
    					mListView.setAdapter(mAdapter);
    				} else {
    					mAdapter.notifyList(objlist);
    				}
    			}
    		}
    	    /**
    	     * Used by getSonGroup; the click handler declares locals of the same names that shadow
    	     * these fields.
    	     */
    	    int  intFirstDepIdLen = 0;
			int  intNextDepIdLen = 0;
			String currentDepCode;
			String currentDepName;
    		@Override
    		protected void onPause() {
    			LogUtil.d("dfy", "enter TongjiSonGroupActivity  onPause");
    			// The listeners are cleared only when the screen is closing, so a reply that arrives
    			// while another screen is on top still clears isloadShow. onResume registers them
    			// again.
    			if (isFinishing()) {
    				mActivity.setSonGroupListener(null);
    				mActivity.setSearchGroupListener(null);
    				mActivity.setNetWorkListener(null);
    			}
    			super.onPause();
    		}
    		@Override
    		protected void onDestroy() {
    			super.onDestroy();
    			MainActivity.activityList.remove(this);
    		}
    		@Override
    		protected void onResume() {
    	        LogUtil.d("dfy", "enter TongjiSonGroupActivity  onResume");

    			// Registers this screen again each time it returns to the foreground; the
    			// son-group listener is not registered here, only when a row click sends a
    			// request.
    			mActivity.setSearchGroupListener(this);
    			mActivity.setNetWorkListener(this);
    			super.onResume();
    		}

    		@Override 
    		    public void getSonGroup() {
    			boolean bDepListON = false;
    			rr_loadPro.setVisibility(View.GONE);
    			isloadShow = false;
    			tempList.clear();
    		    LogUtil.d("dfy", "getSonGroup currentDepCode="+currentDepCode);
				intFirstDepIdLen = currentDepCode.length();
				bDepListON = false;
				int i;
				//判断有否子部门
				for(i = 0; i < MainActivity.p_intDepCount; i++){
					intNextDepIdLen = MainActivity.p_strDepList[i][1].length();
					//子部门编号比父部门编号长4位
					if(intNextDepIdLen == intFirstDepIdLen + 4){
						if (MainActivity.p_strDepList[i][1]
								.substring(0, intFirstDepIdLen)
								.equals(currentDepCode)) {
							bDepListON = true;
							break;
						}
					}
				}
				if(bDepListON){
					intFirstDepIdLen = currentDepCode.length();
					for(i = 0; i < MainActivity.p_intDepCount; i++){
						intNextDepIdLen = MainActivity.p_strDepList[i][1].length();
						if(intNextDepIdLen == intFirstDepIdLen + 4){
							if (MainActivity.p_strDepList[i][1].substring(0, intFirstDepIdLen).equals(currentDepCode)) {
								MyObjectBean objBean = new MyObjectBean();
								objBean.setType(0);
								objBean.setDepartCode(MainActivity.p_strDepList[i][1]);
								objBean.setDepartName(MainActivity.p_strDepList[i][2]);
								tempList.add(objBean);
							}
						}
					}
				}else{
					//提示无子部门
					MyToast.showTextToast(this, "无子部门数据");
				  }
				  TongjiSonGroupActivity.actionStart(TongjiSonGroupActivity.this,mActivity,tempList,currentDepCode,currentDepName,sourcetype);		
    	    }
    	    @Override
    		public void netWorkBad() {
    			LogUtil.d("dfy", "enter SonGroupActivity netWorkBad");
    			rr_loadPro.setVisibility(View.GONE);
    			isloadShow = false;
    			MyToast.showTextToast(TongjiSonGroupActivity.this,
					"无法连接服务器");
    		}
    	    
    	    /**
    	     * Sets or clears only the translucent status bit, leaving the other window flags as
    	     * they were; onCreate calls it with true.
    	     */
    	    @TargetApi(Build.VERSION_CODES.KITKAT)
    		private void setTranslucentStatus(boolean on) {
    			Window win = getWindow();
    			WindowManager.LayoutParams winParams = win.getAttributes();
    			if (on) {
    				winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    			} else {
    				winParams.flags &= ~(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    			}
    			win.setAttributes(winParams);
    		}
}
