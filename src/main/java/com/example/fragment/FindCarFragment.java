/*
 * Shows tracked vehicles from server results on a Baidu map, with a selectable list, markers, an
 * info window and a measured line from the user to the chosen car. Car data arrives through the
 * host activity's callbacks, local broadcasts and the host's chosen list, and is turned into rows
 * of ten strings before searchCarinfo or refreshCarinfo rebuilds the adapter and calls mapFresh to
 * place markers. The selected car's device id in p_strInfoSetName is the shared key into mapList,
 * pointMap and routepointMap. It drives the info window, the lock button, the user-to-car polyline
 * and the trail drawn on position refreshes. Requests go out through MainActivity.InitTemp
 * followed by ClientSendBcCommData, and the loading flag blocks a second search until a result or
 * a network failure arrives.
 */
package com.example.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.adapter.SearchCarAdapter;
import com.example.bean.MyObjectBean;
import com.example.gpstest1.GroupActivity1;
import com.example.gpstest1.MainActivity;
import com.example.gpstest1.R;
import com.example.listener.GetLocateInfoListener;
import com.example.listener.JumpToActivityListener;
import com.example.listener.LocateCarListener;
import com.example.listener.NetWorkListener;
import com.example.listener.SearchListener;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.Util;
import com.example.view.Mydialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查找车辆界面
 */
public class FindCarFragment extends Fragment implements View.OnClickListener, SearchListener, AdapterView
        .OnItemClickListener, NetWorkListener, LocateCarListener, GetLocateInfoListener {
    /**
     * Public and static, so it outlives this instance; onHiddenChanged runs its one-time reset
     * only while this is false and sets it true afterwards.
     */
    public static boolean initFlag = false; //是否已经初始化
    private View mView; // 保存View对象
    private Context mContext;//上下文Context
    private IntentFilter mFilter;
    /**
     * Registered in onActivityCreated and used again in onDestroy to unregister mReceiver.
     */
    private static LocalBroadcastManager mLocalBroadcastManager;
    /**
     * The host activity, cast in onAttach; the action menu text views forward the selected device
     * id through it.
     */
    private JumpToActivityListener mListener;
    public MapView mapView = null;
    public BaiduMap baiduMap = null;
    /**
     * Always NORMAL here; lockUserLocation passes it to MyLocationConfiguration.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode;//定位图标模式的枚举对象
    private ImageView imagBtnLeft, imagBtnRight, switchMapImg, locklocationImg, searchImg;
    private ImageView groupBtn;//group地图图标
    private RelativeLayout gpsOverlay, searchLayout;
    /**
     * ll_top and ll_jiantouTop are bound to the same view in findViews, so clicks on it reach
     * onClick under R.id.ll_jiantouTop.
     */
    private LinearLayout carinfolayout, gpsitemLayout, ll_jiantouLeft, ll_jiantouTop, ll_top, ll_bottom;
    private RelativeLayout rl_groupImg;//group地图图标布局

    private TextView carInfo,//车辆信息
            orderSet, trackPlay, fenceSet, routNavi, showDistanceTV, showDistanceBottomTv;
    private EditText searchEd;//查找车辆中编辑框
    /**
     * p_strInfoSetName is the device id of the selected car and the key into the marker and point
     * maps; p_tempName remembers the previous selection so that a change of car can clear the old
     * trail.
     */
    private String p_strInfoSetName = "", p_tempName = "";//车辆ID;
    private String p_strInfoMsgData = "";//信息的数据
    private String p_strInfoMsgData1 = "";//信息的数据2
    private ProgressBar progressBar;//查找车辆的图标
    /**
     * Set when a search is sent and cleared by searchCarinfo, refreshCarinfo and netWorkBad; while
     * it is true, a second tap on the search button sends nothing.
     */
    private boolean isloadShow = false;//是否正在加载
    private ListView myListView;//listview容器
    private SearchCarAdapter mAdapter;//查找车辆获得到的数据
    private MainActivity mActivity;//主界面的对象
    private View p_InfoView;//信息窗口的view对象
    /*自定义信息窗口*/
    private InfoWindow p_InfoWindow;//自定义信息窗口View
    private ViewInfoHolder p_Infoholder;//信息窗口上控件的容器
    // 创建GPS定位覆盖物
    private Marker[] gpsMarker = new Marker[1000];
    /**
     * Filled by mapFresh; refreshCarPos removes a car's marker from here before mapFresh draws the
     * new one.
     */
    private HashMap<String, Marker> mapList = new HashMap<>();//车辆ID和车辆标签的集合
    /**
     * Converted map coordinates per device id; drawRouteLine and the lock button read the selected
     * car's point here and treat a missing entry as an invalid position.
     */
    private HashMap<String, LatLng> pointMap = new HashMap<>();//车辆ID和点的集合
    /**
     * Holds each car's last drawn position; refreshCarPos uses it as the start of the trail
     * segment, and mapFresh overwrites it with the new position afterwards.
     */
    private HashMap<String, LatLng> routepointMap = new HashMap<>();//获取点的集合
    private Text[] gpsText = new Text[1000];//地图上文字标签
    /**
     * Later assigned the list object MainActivity.chooseList itself, so clearing it in
     * onHiddenChanged clears that same list.
     */
    private ArrayList<MyObjectBean> chosenList = new ArrayList<>();//选中车辆的集合
    /**
     * Filled by getLocationOnScreen with the x and y of the map type button so the type dialog can
     * be placed next to it.
     */
    private int[] location = new int[2];//控件在屏幕上的位置
    /**
     * Converted position of the row last chosen in the list; set to null when that row's
     * coordinates are empty or out of range.
     */
    private LatLng selectedCarLatLng;
    /**
     * Toggled by the lock button: while false the next press centres on the user and draws the
     * line, while true the next press centres on the locked car.
     */
    private boolean isClicked = false;//是否已锁定车辆
    private DecimalFormat numberFormat;//距离的格式化
    /**
     * The user-to-car line; once it exists, selecting another car redraws it, and while it is null
     * a change of selection draws no line.
     */
    private Polyline mPolyline; //点的画出的线
    /**
     * Holds the user position then the car position when a line is drawn; initRoute needs at least
     * two entries.
     */
    private List<LatLng> points = new ArrayList<LatLng>(); //点的集合
    /**
     * Dot overlays marking the old and new positions from refreshCarPos, removed together by
     * clearRouteLine.
     */
    private List<Overlay> overlays = new ArrayList<>(); //覆盖物的集合
    /**
     * Red segments between successive positions of the selected car, also removed by
     * clearRouteLine.
     */
    private List<Polyline> Routeoverlays = new ArrayList<>();//轨迹线的集合
    private ImageView ivDeleteText; //删除文本消息
    private InputMethodManager inputManager;//输入法管理
    private MyObjectBean departBean;//部门的实体
    private ArrayList<MyObjectBean> mList = new ArrayList<MyObjectBean>();//创建真实实体集合
    /**
     * Reused for the "&"-joined device id list and emptied before each use, e.g. ids A and B give
     * "A&B&".
     */
    private StringBuilder strBuilder = new StringBuilder();//拼接设备ID
    private boolean needRefreshFlag = false;//是否刷新的标志
    // 接收广播
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();//获取意图
            if (action.equalsIgnoreCase("returndata")) {
                // Each bean becomes a row of ten strings in the column order used by
                // searchCarinfo, refreshCarPos and reListInit: id, type, number, return time,
                // speed, longitude, latitude, direction, state and alarm state.
                ArrayList<MyObjectBean> mdatalist = (ArrayList<MyObjectBean>) intent.getSerializableExtra("listdata");
                int length = mdatalist.size();
                String[][] strArr = new String[length][10];
                for (int i = 0; i < length; i++) {
                    strArr[i][0] = mdatalist.get(i).getDeviceId();
                    strArr[i][1] = mdatalist.get(i).getDeviceType();
                    strArr[i][2] = mdatalist.get(i).getCarNumber();
                    strArr[i][3] = mdatalist.get(i).getReturnTime();
                    strArr[i][4] = mdatalist.get(i).getSpeed();
                    strArr[i][5] = mdatalist.get(i).getLongitude();
                    strArr[i][6] = mdatalist.get(i).getLatitude();
                    strArr[i][7] = mdatalist.get(i).getDirection();
                    strArr[i][8] = mdatalist.get(i).getCarStateType();
                    strArr[i][9] = mdatalist.get(i).getCarAlarmState();
                }
                if (strArr != null && strArr.length > 0) {
                    // Position 0 is selected first to match searchCarinfo, which then clicks the
                    // first row.
                    mAdapter.setSelectPos(0);
                    searchCarinfo(strArr, strArr.length);
                }
            } else if (action.equalsIgnoreCase("alarmnotify")) {
                // Same conversion as for "returndata", but a missing list is ignored here.
                ArrayList<MyObjectBean> mdatalist = (ArrayList<MyObjectBean>) intent.getSerializableExtra("listdata");
                if (mdatalist != null) {
                    int length = mdatalist.size();
                    String[][] strArr = new String[length][10];
                    for (int i = 0; i < length; i++) {
                        strArr[i][0] = mdatalist.get(i).getDeviceId();
                        strArr[i][1] = mdatalist.get(i).getDeviceType();
                        strArr[i][2] = mdatalist.get(i).getCarNumber();
                        strArr[i][3] = mdatalist.get(i).getReturnTime();
                        strArr[i][4] = mdatalist.get(i).getSpeed();
                        strArr[i][5] = mdatalist.get(i).getLongitude();
                        strArr[i][6] = mdatalist.get(i).getLatitude();
                        strArr[i][7] = mdatalist.get(i).getDirection();
                        strArr[i][8] = mdatalist.get(i).getCarStateType();
                        strArr[i][9] = mdatalist.get(i).getCarAlarmState();
                    }
                    if (strArr != null && strArr.length > 0) {
                        mAdapter.setSelectPos(0);
                        searchCarinfo(strArr, strArr.length);
                    }
                }
            } else if (action.equals("refresh")) {
                LogUtil.d("dfy", "刷新列表数据。。。。。");
                ArrayList<String> idlist = intent.getStringArrayListExtra("id");//得到id的list
                LogUtil.d("dfy", "idlist size = " + idlist.size());
                // The builder and flag are reset on every refresh broadcast so an earlier result
                // cannot carry into this one.
                strBuilder.delete(0, strBuilder.length());
                needRefreshFlag = false;
                // Stops at the first listed car whose id appears in the broadcast; only then is a
                // request sent.
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    if (idlist.contains(SearchCarAdapter.ReData.get(i).get("resetname"))) {
                        needRefreshFlag = true;
                        break;
                    }
                }
                LogUtil.d("dfy", "needRefreshFlag = " + needRefreshFlag);

                if (mAdapter.getCount() > 0 && needRefreshFlag) {
                    // All listed ids are sent, not only the changed ones, e.g. a list of A and B
                    // with only B changed still sends "A&B&".
                    for (int i = 0; i < myListView.getCount(); i++) {
                        strBuilder.append(SearchCarAdapter.ReData.get(i).get("resetname")).append("&");
                    }
                    if (mActivity != null) {
                        // Every request in this class calls InitTemp before ClientSendBcCommData.
                        mActivity.InitTemp();
                        mActivity.ClientSendBcCommData(1107, "30", "",
                                strBuilder.toString(), "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", "");
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; the views are looked up in findViews once the activity exists.
        mView = inflater.inflate(R.layout.findcar_fragment, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.d("dfy", "findCar onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The host must be a MainActivity or the cast throws; mActivity must be set before
        // findViews, because getPersonalCarInfo may send a request from there.
        mContext = getActivity();//获取背景activity
        mActivity = (MainActivity) mContext;
        // Views must be found before setListener attaches handlers to them.
        findViews();//绑定ID到控件上
        setListener();//设置监听
        numberFormat = new DecimalFormat("0.00");

        /**
         *  注册广播
         */
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        mFilter = new IntentFilter("returndata");
        mFilter.addAction("alarmnotify");
        mFilter.addAction("refresh");
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // life of the fragment, also while it is hidden.
        mLocalBroadcastManager.registerReceiver(mReceiver, mFilter);
        LogUtil.d("dfy", "findCar 注册广播");
        mActivity.setSearchListener(this);//查询监听器
        mActivity.setNetWorkListener(this);//网络连接监听
        // Cars already chosen in the host are shown at once; an empty list leaves the map empty.
        chosenList = MainActivity.chooseList;//获取到模型集合
        if (chosenList.size() > 0) {
            showCarInfo(chosenList);//显示车辆信息
        }
    }


    /**
     * 定义控件
     */
    private void findViews() {
        mapView = (MapView) mView.findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        // With rotation gestures off, the map bearing stays fixed while the user pans or zooms.
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);//设置视图的角度不会被改变
        imagBtnLeft = (ImageView) mView.findViewById(R.id.jiantouLeft);
        imagBtnRight = (ImageView) mView.findViewById(R.id.jiantouRight);
        gpsOverlay = (RelativeLayout) mView.findViewById(R.id.gps_overlay);
        carinfolayout = (LinearLayout) mView.findViewById(R.id.carinfolayout);
        // 定位图标
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // The location layer must be enabled for the data set in lockUserLocation to be drawn.
        baiduMap.setMyLocationEnabled(true);
        switchMapImg = (ImageView) mView.findViewById(R.id.switchmaptype);
        locklocationImg = (ImageView) mView.findViewById(R.id.locklocation);
        carInfo = (TextView) mView.findViewById(R.id.text_Carinfo);
        orderSet = (TextView) mView.findViewById(R.id.text_OrderSet);
        trackPlay = (TextView) mView.findViewById(R.id.text_TrackPlay);
        fenceSet = (TextView) mView.findViewById(R.id.text_FenceSet);
        routNavi = (TextView) mView.findViewById(R.id.text_RoutNavi);
        showDistanceTV = (TextView) mView.findViewById(R.id.showDistanceTV);
        showDistanceBottomTv = (TextView) mView.findViewById(R.id.showDistanceTV1);
        searchEd = (EditText) mView.findViewById(R.id.searchEd);
        ll_jiantouLeft = (LinearLayout) mView.findViewById(R.id.ll_jiantouLeft);
        ll_jiantouTop = (LinearLayout) mView.findViewById(R.id.ll_jiantouTop);
        ll_top = (LinearLayout) mView.findViewById(R.id.ll_jiantouTop);
        ll_bottom = (LinearLayout) mView.findViewById(R.id.ll_jiantouBottom);
        searchLayout = (RelativeLayout) mView.findViewById(R.id.searchlayout);
        myListView = (ListView) mView.findViewById(R.id.mylistview);
        searchImg = (ImageView) mView.findViewById(R.id.searchImg);
        groupBtn = (ImageView) mView.findViewById(R.id.groupImg);
        rl_groupImg = (RelativeLayout) mView.findViewById(R.id.rl_groupImg);
        mAdapter = new SearchCarAdapter(mContext);
        // The adapter's rows live in the static SearchCarAdapter.ReData, which the rest of this
        // class reads directly; resetting it here makes each new view start with no cars.
        SearchCarAdapter.ReData = new ArrayList<>();
        myListView.setAdapter(mAdapter);

		/*初始化自定义信息窗口*/
        p_InfoView = LayoutInflater.from(mContext).inflate(R.layout.infomsg, null);
        p_Infoholder = new ViewInfoHolder();
        p_Infoholder.infoText = (TextView) p_InfoView.findViewById(R.id.InfoText);
        progressBar = (ProgressBar) mView.findViewById(R.id.searchloadPro);

        inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        BaiduMapOptions options = new BaiduMapOptions();
        // 隐藏缩放控件
        mapView.showZoomControls(false);
        // 设置地图放缩比例
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13);
        baiduMap.setMapStatus(msu);
        // 关闭指南针
        options.compassEnabled(false);

        //根据需求设置
        if (MainActivity.p_strCurrentDepCode.equals("9999")) {
            rl_groupImg.setVisibility(View.INVISIBLE);
            searchLayout.setVisibility(View.INVISIBLE);
            getPersonalCarInfo();
        } else {
            rl_groupImg.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 为各控件添加监听器
     */
    private void setListener() {
        imagBtnLeft.setOnClickListener(this);
        imagBtnRight.setOnClickListener(this);
        ll_top.setOnClickListener(this);
        ll_bottom.setOnClickListener(this);
        groupBtn.setOnClickListener(this);
        switchMapImg.setOnClickListener(this);
        locklocationImg.setOnClickListener(this);
        carInfo.setOnClickListener(this);
        orderSet.setOnClickListener(this);
        trackPlay.setOnClickListener(this);
        fenceSet.setOnClickListener(this);
        routNavi.setOnClickListener(this);
        /**
         * 查找车辆按钮点击事件
         */
        searchImg.setOnClickListener(this);
        /**
         * listview事件响应
         */
        myListView.setOnItemClickListener(this);//子项被单击
        /**
         * 信息窗口点击事件
         */
        p_InfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Tapping the info window closes it.
                baiduMap.hideInfoWindow();
            }
        });

        /**
         * 标注物覆盖点击事件
         */
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The marker title is the device id set in mapFresh, so tapping a marker selects
                // that car.
                p_strInfoSetName = marker.getTitle();
                LogUtil.d("dfy", "p_tempName = " + p_tempName);
                if (TextUtils.isEmpty(p_tempName)) {
                    p_tempName = p_strInfoSetName;
                } else {
                    // A car other than the previous one clears the previous car's trail overlays.
                    if (!p_tempName.equals(p_strInfoSetName)) {
                        p_tempName = p_strInfoSetName;
                        clearRouteLine();
                    }
                }

                // The line is redrawn only if one already exists, so it follows the new selection
                // only after the lock button has drawn it once.
                if (mPolyline != null) {
                    drawRouteLine();//开始画线
                }
                LatLng infoLatLng = marker.getPosition();
                // The window opens at the marker position with data type 0, the type used by every
                // call in this class.
                ShowCarInfoWindow(0, infoLatLng);
                return false;
            }
        });
    }

    /**
     * 为控件添加上点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.groupImg: {
                departBean = new MyObjectBean();
                departBean.setType(0);
                departBean.setDepartCode(MainActivity.p_strDepList[0][1]);
                departBean.setDepartName(MainActivity.p_strDepList[0][2]);
                // Opens the group screen for the first department in MainActivity.p_strDepList,
                // using its columns 1 and 2 as code and name.
                GroupActivity1.actionStart(FindCarFragment.this, mContext, departBean);
                break;
            }
            case R.id.searchImg: {
                // The keyboard is hidden before the checks, so it closes even when the search is
                // refused.
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (!MainActivity.p_bLinkCenterON) {
                    MyToast.showTextToast(mContext, "网络连接中断,不能搜索数据");
                    break;
                }
                if (searchEd.getText().length() == 0) {
                    MyToast.showTextToast(mContext, "搜索关键字不能为空!");
                    break;
                }
                // isloadShow keeps a second request from being sent before the first is answered.
                if (mActivity != null && !isloadShow) {
                    progressBar.setVisibility(View.VISIBLE);//搜索车辆加载
                    isloadShow = true;
                    // 显示自定义搜索查询toast
                    MyToast.showTextToast(mContext, "正在搜索...");
                    // curPageFlag is reset to 0 before every new search.
                    mActivity.curPageFlag = 0;
                    this.mActivity.InitTemp();
                    // 发出查询命令
                    this.mActivity.ClientSendBcCommData(1107, "33", "", searchEd.getText().toString(), "", "", "", "", "", "", "", MainActivity.p_strManagerCode, "", "", "", "", "", "", "");
                    // The car list slides in and the side menu slides out, as in searchCarinfo, so
                    // the list is visible while waiting.
                    if (carinfolayout.getVisibility() == View.GONE) {//获取到界面是隐藏状态
                        ll_jiantouTop.setVisibility(View.INVISIBLE);
                        showDistanceBottomTv.setVisibility(View.INVISIBLE);
                        carinfolayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.car_anim_from));
                        carinfolayout.setVisibility(View.VISIBLE);
                    }
                    if (gpsOverlay.getVisibility() == View.VISIBLE) {
                        ll_jiantouLeft.setVisibility(View.VISIBLE);
                        gpsOverlay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.menu_anim_exit));
                        gpsOverlay.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            }
            case R.id.switchmaptype: {
                // Fills location with the button's screen position; the dialog is placed from it
                // and the button's top margin.
                switchMapImg.getLocationOnScreen(location);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) switchMapImg.getLayoutParams();
                int type = baiduMap.getMapType();

                Mydialog.show(mContext, "", true, null, location, lp.topMargin, type);//调用Mydialog的静态方法
                // The current map type is passed so the dialog can mark it.
                Mydialog.showSelect(type);

                // The listener is replaced on every tap; choosing normal or satellite changes the
                // map type, and the close item dismisses the dialog.
                Mydialog.setListener(new Mydialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        if (id == R.id.normal) {
                            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        } else if (id == R.id.stalite) {
                            baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                        } else if (id == R.id.closedialog) {
                            Mydialog.dismissDialog();
                        }
                    }
                });
                break;
            }
            case R.id.locklocation: {
                // Nothing happens until a car is selected, and a selected car without a stored
                // point only shows a toast.
                if (!TextUtils.isEmpty(p_strInfoSetName)) {
                    if (pointMap.get(p_strInfoSetName) != null) {
                        // With no cars listed, the button only centres on the user and does not
                        // toggle.
                        if (getDataCount() > 0) {
                            if (!isClicked) {
                                // First press: shows the user's location, centres on it at zoom
                                // 14, switches the icon and draws the user-to-car line with its
                                // distance.
                                lockUserLocation();
                                userLockCenter();
                                locklocationImg.setImageResource(R.drawable.carlock);
                                // 初始化线路
                                drawRouteLine();
                                isClicked = !isClicked;
                            } else {
                                // Second press: switches the icon back and centres on the locked
                                // car, leaving the drawn line in place.
                                locklocationImg.setImageResource(R.drawable.userlock);
                                isClicked = !isClicked;
                                lockUserLocation();
                                if (!TextUtils.isEmpty(p_strInfoSetName)) {
                                    LatLng carll = pointMap.get(p_strInfoSetName);
                                    if (carll != null) {
                                        MapStatusUpdate mapCenterUpdate = MapStatusUpdateFactory.newLatLng(carll);
                                        // 动画效果移动到某经纬度,默认效果渐进,建议不要超过两百万米.
                                        baiduMap.animateMapStatus(mapCenterUpdate);
                                    }
                                }
                            }
                        } else {
                            // 用户定位锁定中心
                            lockUserLocation();
                            userLockCenter();
                        }
                    } else {
                        MyToast.showTextToast(mContext, "经纬度无效，无法计算距离");
                    }
                }
                break;
            }
            case R.id.jiantouLeft: {
                ll_jiantouTop.setVisibility(View.VISIBLE);
                showDistanceBottomTv.setVisibility(View.VISIBLE);
                ll_jiantouLeft.setVisibility(View.INVISIBLE);
                gpsOverlay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.menu_anim_from));
                gpsOverlay.setVisibility(View.VISIBLE);

                // authorityStr "1" hides all four action items, "2" hides only the subscription
                // item and "0" shows it; other values leave the items as they were.
                if (MainActivity.authorityStr.equals("1")) {// 判断用户权限
                    orderSet.setVisibility(View.GONE);//订阅功能取消
                    trackPlay.setVisibility(View.GONE);
                    fenceSet.setVisibility(View.GONE);
                    routNavi.setVisibility(View.GONE);
                } else if (MainActivity.authorityStr.equals("2")) {
                    orderSet.setVisibility(View.GONE);//订阅功能取消
                } else if (MainActivity.authorityStr.equals("0")) {
                    orderSet.setVisibility(View.VISIBLE);
                }
                // Opening the side menu slides the car list out, just as opening the list slides
                // the menu out in the other handlers.
                if (carinfolayout.getVisibility() == View.VISIBLE) {
                    carinfolayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.car_anim_exit));
                    carinfolayout.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.jiantouRight: {
                ll_jiantouLeft.setVisibility(View.VISIBLE);
                ll_jiantouTop.setVisibility(View.VISIBLE);
                showDistanceBottomTv.setVisibility(View.VISIBLE);
                gpsOverlay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.menu_anim_exit));
                gpsOverlay.setVisibility(View.INVISIBLE);
                if (carinfolayout.getVisibility() == View.VISIBLE) {
                    carinfolayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.car_anim_exit));
                    carinfolayout.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.text_Carinfo: {
                // Each action forwards the selected device id to the host; it is empty when no car
                // is selected.
                mListener.jumpToCarInfoActivity(p_strInfoSetName);
                break;
            }
            case R.id.text_OrderSet: {
                mListener.jumpToOrderSetActivity(p_strInfoSetName);
                break;
            }
            case R.id.text_TrackPlay: {
                mListener.jumpToTrackPlayActivity(p_strInfoSetName);
                break;
            }
            case R.id.text_FenceSet: {
                // selectedCarLatLng is null when the selected row had no valid coordinates.
                mListener.jumpToFenceActivity(p_strInfoSetName, selectedCarLatLng);
                break;
            }
            case R.id.text_RoutNavi: {
                mListener.jumpToRoutNaviActivity(p_strInfoSetName);
                break;
            }
            case R.id.ll_jiantouTop: {
                // The top arrow is hidden while the car list is shown; the bottom arrow does the
                // reverse and brings the top arrow back.
                ll_jiantouTop.setVisibility(View.INVISIBLE);
                showDistanceBottomTv.setVisibility(View.INVISIBLE);
                ll_jiantouLeft.setVisibility(View.VISIBLE);
                carinfolayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.car_anim_from));
                carinfolayout.setVisibility(View.VISIBLE);
                if (gpsOverlay.getVisibility() == View.VISIBLE) {
                    gpsOverlay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.menu_anim_exit));
                    gpsOverlay.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case R.id.ll_jiantouBottom: { //下三角按钮
                ll_jiantouTop.setVisibility(View.VISIBLE);
                showDistanceBottomTv.setVisibility(View.VISIBLE);
                ll_jiantouLeft.setVisibility(View.VISIBLE);
                carinfolayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.car_anim_exit));
                carinfolayout.setVisibility(View.GONE);
                if (gpsOverlay.getVisibility() == View.VISIBLE) {
                    gpsOverlay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.menu_anim_exit));
                    gpsOverlay.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }
    }

    /**
     * 用户定位图标锁定中心位置
     */
    private void userLockCenter() {
        // Reads the user position stored in MainActivity and animates there at zoom 14 in a single
        // status update.
        LatLng ll = new LatLng(MainActivity.myLocationLatitude, MainActivity.myLocationLongitude);// 定义Maker坐标点
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(14.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * 清空距离测量TextView
     */
    private void clearDistanceData() {
        // Hides and empties both distance labels so no stale distance stays after the list or lock
        // is reset.
        showDistanceBottomTv.setVisibility(View.INVISIBLE);
        showDistanceBottomTv.setBackgroundColor(getResources().getColor(R.color.transparent));
        showDistanceBottomTv.setText("");

        showDistanceTV.setVisibility(View.INVISIBLE);
        showDistanceTV.setBackgroundColor(getResources().getColor(R.color.transparent));
        showDistanceTV.setText("");
    }

    /**
     * 设置距离测量TextView
     *
     * @param points
     */
    private void setDistanceTvData(List<LatLng> points) {
        showDistanceTV.setVisibility(View.VISIBLE);
        showDistanceTV.setBackgroundColor(getResources().getColor(R.color.white));
        // DistanceUtil returns metres, divided here into kilometres and formatted with two
        // decimals, e.g. 12345.6 m gives 12.3456 and "12.35"; only the first two entries of points
        // are used.
        double value = DistanceUtil.getDistance(points.get(0), points.get(1)) / 1000;
        showDistanceTV.setText("距离" + numberFormat.format(value) + "公里"); // 调用DistanceUtil类获取距离
    }

    /**
     * 设置距离测量TextView
     *
     * @param points
     */
    private void setDistanceBottomTvData(List<LatLng> points) {
        showDistanceBottomTv.setVisibility(View.VISIBLE);
        showDistanceBottomTv.setBackgroundColor(getResources().getColor(R.color.white));
        // Same value as setDistanceTvData, written to the label shown next to the top arrow.
        double value = DistanceUtil.getDistance(points.get(0), points.get(1)) / 1000;
        showDistanceBottomTv.setText("距离" + numberFormat.format(value) + "公里"); // 调用DistanceUtil类获取距离
    }

    /**
     * 画线
     */
    public void initRoute() {
        // The old line is removed first, so a call with fewer than two points leaves no line at
        // all.
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        // The points are the user and car from drawRouteLine; a car without a point leaves the
        // list empty and ends in the toast.
        if (points.size() >= 2) {
            OverlayOptions ooPolyline = new PolylineOptions().width(6).color(0xAA0000FF).points(points);
            mPolyline = (Polyline) baiduMap.addOverlay(ooPolyline);
            // The labels are updated only when the top arrow or the car list is visible; otherwise
            // the line is drawn without distance text.
            if (ll_jiantouTop.getVisibility() == View.VISIBLE) {
                setDistanceBottomTvData(points);
                setDistanceTvData(points);
            } else if (carinfolayout.getVisibility() == View.VISIBLE) {
                setDistanceBottomTvData(points);
                setDistanceTvData(points);
            }
        } else {
            MyToast.showTextToast(mContext, "经纬度无效，无法计算");
        }
    }

    /**
     * 画出用户位置到选中车辆的连线
     */
    public void drawRouteLine() {
        // Cleared every time so the list never holds more than the two points added below.
        points.clear();
        LatLng userll = new LatLng(MainActivity.myLocationLatitude, MainActivity.myLocationLongitude);
        // Without a selection nothing is drawn and any old line stays.
        if (!TextUtils.isEmpty(p_strInfoSetName)) {
            LatLng carll = pointMap.get(p_strInfoSetName);
            if (carll != null) {
                points.add(userll);
                points.add(carll);
            }
            // Called even when the car has no point, which removes the old line and shows the
            // invalid-coordinates toast.
            initRoute();
        } else {
            MyToast.showTextToast(mContext, "请选定车辆");
        }
    }

    /**
     * 自定义定位图标中心
     */
    public void lockUserLocation() {
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(MainActivity.myRadius)
                .direction(MainActivity.myDirection)// 此处设置开发者获取到的方向信息，顺时针0-360
                .latitude(MainActivity.myLocationLatitude)
                .longitude(MainActivity.myLocationLongitude)
                .build();
        // 设置定位数据
        baiduMap.setMyLocationData(locData);
        // 设置定位图层的配置
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("dfy", "findCar onResume");
        // Set again on every resume so locate results reach this fragment through getLocateInfo.
        mActivity.setGetLocateInfoListener(this);
        // fromStr is cleared before sendMyBroadcast, so the notification path runs once per
        // arrival.
        if (!TextUtils.isEmpty(MainActivity.fromStr) && MainActivity.fromStr.equals("NotifyMessage")) {
            MainActivity.fromStr = "";
            MainActivity.sendMyBroadcast();
        }
        // The MapView lifecycle calls follow the fragment's own onResume, onPause and onDestroy.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.d("dfy", "findCar onPause");
        super.onPause();
        mapView.onPause();
    }

    /**
     * destroy调用后地图页面不可用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("dfy", "findCar onDestroy");
        // 取消广播注册
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        // Overlays are removed while the map still exists; mapView.onDestroy comes last because
        // the map cannot be used after it.
        baiduMap.clear();//清除所有的标签
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        clearRouteLine();
        points.clear();
        mapView.onDestroy();
    }

    /**
     * 普通基类方法
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);                //转型为接口
        // The host must implement JumpToActivityListener or this cast throws ClassCastException.
        mListener = (JumpToActivityListener) activity;
    }

    /**
     * 重写接口中的方法
     */
    @Override
    public void searchCarinfo(String[][] arr, int count) {
        // Whatever the result, loading ends, the car list slides in and the side menu closes.
        progressBar.setVisibility(View.GONE);//搜索完车辆后加载停止
        isloadShow = false;
        if (carinfolayout.getVisibility() == View.GONE) {
            /**
             *  先执行loadin动画再设置View为可见状态,避免一进入界面就执行进入动画.
             */
            ll_jiantouTop.setVisibility(View.INVISIBLE);
            carinfolayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.car_anim_from));
            carinfolayout.setVisibility(View.VISIBLE);
        }
        if (gpsOverlay.getVisibility() == View.VISIBLE) {
            ll_jiantouLeft.setVisibility(View.VISIBLE);
            gpsOverlay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.menu_anim_exit));
            gpsOverlay.setVisibility(View.INVISIBLE);
        }

        // A non-empty result replaces all markers and rows, draws the new markers, then clicks row
        // 0 so the first car is selected, centred and shown in the info window.
        if (arr != null && arr.length > 0) {
            /**
             * 清空ListView和地图上的标注物
             */
            GpsMapHide();//清除地图上的数据
            mAdapter.clearData();//清空
            for (int i = 0; i < count; i++) {
                mAdapter.reListInit(1, arr[i][0], arr[i][1], arr[i][2],
                        arr[i][3], arr[i][4], arr[i][5], arr[i][6], arr[i][7], arr[i][8], arr[i][9]);
            }
            mAdapter.notifyDataSetChanged();//更新UI界面
            mapFresh();
            // getView(0, null, null) builds a fresh row view only to pass to performItemClick; the
            // selection itself happens in onItemClick at position 0.
            myListView.performItemClick(
                    myListView.getAdapter().getView(0, null, null),
                    0,
                    myListView.getAdapter().getItemId(0));
        } else {
            // An empty result also drops the lock state, the route trail and the distance labels,
            // leaving an empty list.
            GpsMapHide();
            locklocationImg.setImageResource(R.drawable.userlock);
            isClicked = false;
            clearRouteLine();
            clearDistanceData();//清空距离显示
            mAdapter.clearData();
            for (int i = 0; i < count; i++) {
                mAdapter.reListInit(1, arr[i][0], arr[i][1], arr[i][2],
                        arr[i][3], arr[i][4], arr[i][5], arr[i][6], arr[i][7], arr[i][8], arr[i][9]);
            }
            mAdapter.notifyDataSetChanged();
            mapFresh();
        }
    }

    /**
     * 获取列表中车辆数量
     *
     * @return
     */
    public int getDataCount() {
        // The lock button uses this count to choose between locking on a car and centring on the
        // user.
        return mAdapter.getCount();
    }

    /**
     * 获取adapter实例
     *
     * @return
     */
    public SearchCarAdapter getMyAdapter() {
        return mAdapter;
    }

    /**
     * 获取locked中Car的ID
     *
     * @return
     */
    public String getLockedCarId() {
        // Empty when no car is selected, as after GpsMapHide.
        return p_strInfoSetName;
    }

    /**
     * 查找车辆ListView的Item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is highlighted even when its coordinates turn out to be unusable.
        mAdapter.setSelectPos(position);
        String strLong = SearchCarAdapter.ReData.get(position).get("relong").toString();
        String strLat = SearchCarAdapter.ReData.get(position).get("relat").toString();
        // An empty coordinate still selects the car, so menu actions target it, but nothing is
        // centred and selectedCarLatLng is null.
        if (strLong.equals("") || strLat.equals("")) {
            selectedCarLatLng = null;
            p_strInfoSetName = SearchCarAdapter.ReData.get(position).get("resetname").toString();
            MyToast.showTextToast(mContext, "未返回数据,不能定位");
            return;
        }
        double dLong = Double.parseDouble(strLong);
        double dLat = Double.parseDouble(strLat);
        // Only coordinates strictly inside longitude 70 to 140 and latitude 15 to 55 are placed,
        // e.g. longitude 116.4 with latitude 39.9 passes while exactly 70.0 is rejected; mapFresh
        // uses the same bounds.
        if ((dLong <= 70.0) || (dLong >= 140.0) || (dLat <= 15.0) || (dLat >= 55.0)) {
            selectedCarLatLng = null;
            p_strInfoSetName = SearchCarAdapter.ReData.get(position).get("resetname").toString();
            MyToast.showTextToast(mContext, "经纬度超出范围,不能定位");
            return;
        }
        // The stored values are GPS coordinates and are converted to the map's coordinate system
        // before centring, so the view matches the marker placed by mapFresh.
        CoordinateConverter converter = new CoordinateConverter();// 转换经纬度
        converter.from(CoordinateConverter.CoordType.GPS);
        LatLng srcLatLng = new LatLng(dLat, dLong);
        converter.coord(srcLatLng);
        LatLng desLatLng = converter.convert();
        selectedCarLatLng = desLatLng;
        MapStatusUpdate mapCenterUpdate = MapStatusUpdateFactory.newLatLng(desLatLng);
        // 动画效果移动到某经纬度,默认效果渐进,建议不要超过两百万米.
        baiduMap.animateMapStatus(mapCenterUpdate);
        p_strInfoSetName = SearchCarAdapter.ReData.get(position).get("resetname").toString();
        // Selection changes are tracked as for a marker tap: a different car clears the previous
        // car's trail.
        if (TextUtils.isEmpty(p_tempName)) {
            p_tempName = p_strInfoSetName;
        } else {
            if (!p_tempName.equals(p_strInfoSetName)) {
                p_tempName = p_strInfoSetName;
                clearRouteLine();
            }
        }
        // The window is shown before the line is redrawn; the line only follows if the lock button
        // drew one earlier.
        ShowCarInfoWindow(0, desLatLng);
        if (mPolyline != null) {
            drawRouteLine();
        }
    }

    /**
     * 显示车辆信息窗口
     *
     * @param intDataType 信息数据类型
     * @param desLatLng   信息窗口显示的经纬度
     */
    public void ShowCarInfoWindow(int intDataType, LatLng desLatLng) {
        // The text comes from Util.getShowInfoText for this car id and position; both message
        // fields end up holding the same string.
        p_strInfoMsgData1 = Util.getShowInfoText(intDataType, desLatLng, p_strInfoSetName);
        p_strInfoMsgData = p_strInfoMsgData1;
        p_Infoholder.infoText.setText(p_strInfoMsgData);
        // 在marker所在的经纬度上方创建信息窗口
        p_InfoWindow = new InfoWindow(p_InfoView, desLatLng, -40);
        // 显示infowindow
        baiduMap.showInfoWindow(p_InfoWindow);
    }

    /**
     * 屏幕标注物刷新
     */
    public void mapFresh() {

        // One converter serves every row, with coord set before each convert.
        CoordinateConverter converter = new CoordinateConverter();// 转换经纬度
        converter.from(CoordinateConverter.CoordType.GPS);

        BitmapDescriptor gpsMarkerImg = null;

        // Only rows whose "recurrent" flag is "1" are drawn, and each handled row's flag becomes
        // "0", so repeated calls do not add the same row again.
        for (int i = 0; i < SearchCarAdapter.ReData.size(); i++) {
            String strReCurrent = SearchCarAdapter.ReData.get(i).get("recurrent").toString();
            if (strReCurrent.equals("1")) {
                String strSetListName = SearchCarAdapter.ReData.get(i).get("resetname").toString();
                String strLong = SearchCarAdapter.ReData.get(i).get("relong").toString();
                String strLat = SearchCarAdapter.ReData.get(i).get("relat").toString();
                String rotate = SearchCarAdapter.ReData.get(i).get("direction").toString();
                String carStateType = SearchCarAdapter.ReData.get(i).get("carstate").toString();
                String carAlarmState = SearchCarAdapter.ReData.get(i).get("caralarmstate").toString();
                //撤防
                if (!TextUtils.isEmpty(carStateType) && carStateType.equals("500")) {
                    continue;
                } else {//布防
                    // 根据车辆状态获取相应图片
                    if (!TextUtils.isEmpty(carStateType)) {
                        // Icon choice: state "200" or an empty state gives the gray car; any other
                        // state gives red when an alarm value is present and green otherwise.
                        if (carStateType.equals("200")) { //离线
                            gpsMarkerImg = BitmapDescriptorFactory.fromResource(R.drawable.graycar);
                        } else {
                            if (!TextUtils.isEmpty(carAlarmState)) {//报警
                                gpsMarkerImg =
                                        BitmapDescriptorFactory.fromResource(R.drawable.redcar);
                            } else { //各种状态
                                gpsMarkerImg =
                                        BitmapDescriptorFactory.fromResource(R.drawable.greencar);//正常
                            }
                        }
                    } else { //状态未知, 同离线
                        gpsMarkerImg = BitmapDescriptorFactory.fromResource(R.drawable.graycar);
                    }
                    // Rows with empty or out-of-range coordinates get no marker and no point, but
                    // their flag is still reset.
                    if (!strLong.equals("") && !strLat.equals("")) {
                        // 获取车辆经纬度坐标
                        double dLong = Double.parseDouble(strLong);
                        double dLat = Double.parseDouble(strLat);
                        if ((dLong > 70.0) && (dLong < 140.0) && (dLat > 15.0) && (dLat < 55.0)) {
                            LatLng srcLatLng = new LatLng(dLat, dLong);
                            converter.coord(srcLatLng);
                            LatLng desLatLng = converter.convert();
                            // 生成Marker,设置覆盖物绑定InfoWindow的ANCHOR属性
                            MarkerOptions gpsMarkerOption = new MarkerOptions().icon(gpsMarkerImg).
                                    position(desLatLng).title(strSetListName).anchor(0.5f, 0.5f);
                            // 改变车辆图标显示
                            if (!TextUtils.isEmpty(rotate)) {
                                // Marker rotation is 360 minus the direction, e.g. direction "90"
                                // rotates by 270; an empty direction means 0.
                                gpsMarkerOption.rotate(360 - Float.parseFloat(rotate)); // 设置车辆方向
                            } else {
                                gpsMarkerOption.rotate(0);
                            }
                            Marker tempMark = (Marker) baiduMap.addOverlay(gpsMarkerOption);//添加覆盖地图上
                            // All three maps are keyed by device id, so a car placed again
                            // overwrites its earlier entries.
                            mapList.put(strSetListName, tempMark);
                            pointMap.put(strSetListName, desLatLng);
                            routepointMap.put(strSetListName, desLatLng);

                            // Each placed car becomes the selection in turn, so after the loop the
                            // last placed car is selected.
                            p_strInfoSetName = strSetListName;

                            // When a line already exists, it is redrawn toward the newly selected
                            // car for each placed row.
                            if (mPolyline != null) {
                                drawRouteLine();
                            }
                        }
                    }
                    SearchCarAdapter.ReData.get(i).put("recurrent", "0");
                }
            }
        }
    }

    @Override
    public void netWorkBad() {
        // Stops the spinner and frees the search guard so the user can search again.
        LogUtil.d("dfy", "enter FindCarFragment netWorkBad");
        progressBar.setVisibility(View.GONE);
        isloadShow = false;
        MyToast.showTextToast(mContext, "无法连接服务器");
    }

    @Override
    public void ShowLocateCar(String[][] strArr) {
        // The whole array is shown with row 0 selected, as for a search result.
        int count = strArr.length;
        mAdapter.setSelectPos(0);
        searchCarinfo(strArr, count);
    }

    /**
     * 隐藏屏幕上所有标注物
     */
    public void GpsMapHide() {
        // Overlays and the three maps are cleared inside the row loop, so only when ReData holds
        // rows; the selection names and the info window are reset whenever ReData exists, so the
        // next selection counts as new.
        if (SearchCarAdapter.ReData != null) {
            for (int i = 0; i < SearchCarAdapter.ReData.size(); i++) {
                mapList.clear();
                pointMap.clear();
                routepointMap.clear();
                baiduMap.clear();
            }
            p_strInfoSetName = "";
            p_tempName = "";
            baiduMap.hideInfoWindow();
        }
    }

    /**
     * 清空线路
     */
    private void clearRouteLine() {
        // Removes the red segments and dots from refreshCarPos but leaves the user-to-car line in
        // mPolyline untouched.
        for (Polyline mrouteLine : Routeoverlays) {
            mrouteLine.remove();
        }
        Routeoverlays.clear();
        for (int i = 0; i < overlays.size(); i++) {
            overlays.get(i).remove();
        }
        overlays.clear();
    }

    /**
     * 刷新车辆位置
     *
     * @param arr
     * @param count
     */
    private void refreshCarPos(String[][] arr, int count) {
        CoordinateConverter converter = new CoordinateConverter();// 转换经纬度
        converter.from(CoordinateConverter.CoordType.GPS);
        for (int i = 0; i < count; i++) {
            String strSetListName = arr[i][0];
            String strLong = arr[i][5];
            String strLat = arr[i][6];
            // A row without coordinates keeps the car's old marker; no range check is applied here.
            if (TextUtils.isEmpty(strLong) || TextUtils.isEmpty(strLat)) {
                continue;
            }
            double dLong = Double.parseDouble(strLong);
            double dLat = Double.parseDouble(strLat);
            // 删除以前的点
            Marker tempMarker = mapList.get(strSetListName);
            if (tempMarker != null) {
                tempMarker.remove();
            }
            mapList.remove(strSetListName);
            // Only the selected car gets a trail: a dot at its last position from routepointMap, a
            // dot at the new one and a red segment between them.
            if (!TextUtils.isEmpty(p_strInfoSetName) && p_strInfoSetName.equals(strSetListName)) {
                LatLng tempLng = routepointMap.get(p_strInfoSetName);
                if (tempLng != null) {
                    //初始化上次的点
                    OverlayOptions ooDot = new DotOptions().color(0xAA0000FF).radius(7).center(tempLng);
                    Overlay myOverlay = baiduMap.addOverlay(ooDot);
                    //初始化当前的点
                    LatLng srcLatLng = new LatLng(dLat, dLong);
                    converter.coord(srcLatLng);
                    LatLng desLatLng = converter.convert();
                    //显示车辆详情
                    ShowCarInfoWindow(0, desLatLng);
                    OverlayOptions ooDot2 = new DotOptions().color(0xAA0000FF).radius(7).center(desLatLng);
                    Overlay myOverlay2 = baiduMap.addOverlay(ooDot2);

                    // Kept so clearRouteLine can remove them when the selection changes or the
                    // list is reset.
                    overlays.add(myOverlay);
                    overlays.add(myOverlay2);

                    //画出线段
                    List<LatLng> temppoints = new ArrayList<LatLng>();
                    temppoints.add(tempLng);
                    temppoints.add(desLatLng);
                    OverlayOptions ooPolyline = new PolylineOptions().width(6).
                            color(0xaaff0000).points(temppoints);
                    Polyline mRoutePolyline = (Polyline) baiduMap.addOverlay(ooPolyline);
                    Routeoverlays.add(mRoutePolyline);
                } else {
                    // Without a previous position for the selected car there is no start point for
                    // a segment.
                    MyToast.showTextToast(mContext, "经纬度无效，无法刷新");
                }
            }
        }
    }

    /**
     * Updates car positions without clearing the list: trail overlays first, then the panel state,
     * then the rows and markers.
     */
    @Override
    public void refreshCarinfo(String[][] arr, int count) {
        //刷新车辆位置
        refreshCarPos(arr, count);
        progressBar.setVisibility(View.GONE);
        isloadShow = false;
        if (carinfolayout.getVisibility() == View.GONE) {
            /**
             *  先执行loadin动画再设置View为可见状态,避免一进入界面就执行进入动画.
             */
            ll_jiantouTop.setVisibility(View.INVISIBLE);
            carinfolayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.car_anim_from));
            carinfolayout.setVisibility(View.VISIBLE);
        }
        if (gpsOverlay.getVisibility() == View.VISIBLE) {
            ll_jiantouLeft.setVisibility(View.VISIBLE);
            gpsOverlay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.menu_anim_exit));
            gpsOverlay.setVisibility(View.INVISIBLE);
        }
        /**
         * 进行添加和更改数据
         */
        for (int i = 0; i < count; i++) {
            mAdapter.reListInit(1, arr[i][0], arr[i][1], arr[i][2],
                    arr[i][3], arr[i][4], arr[i][5], arr[i][6], arr[i][7], arr[i][8], arr[i][9]);
        }
        mAdapter.notifyDataSetChanged();//更新UI界面
        // mapFresh then draws markers for rows flagged "1" and stores their new positions for the
        // next refresh.
        mapFresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.d("dfy", "findCar onHiddenChanged = " + hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The reset runs only for enterType 1 or 2 and only while initFlag is false.
            if (MainActivity.enterType == 1 || MainActivity.enterType == 2) {
                if (!initFlag) {
                    searchEd.setText("");//查找车辆编辑框的重设
                    GpsMapHide();//清除地图上的车辆点
                    mAdapter.clearData();//清除车辆列表
                    mAdapter.notifyDataSetChanged();
                    LogUtil.d("dfy", "p_tempName = " + p_tempName);
                    LogUtil.d("dfy", "p_strInfoSetName = " + p_strInfoSetName);
                    locklocationImg.setImageResource(R.drawable.userlock);//锁定对象改变图片
                    isClicked = false;//取消车辆锁定
                    //清空画线的内容
                    if (mPolyline != null) {
                        mPolyline.remove();
                        mPolyline = null;
                    }

                    clearRouteLine();
                    clearDistanceData();//清空TextView
                    ll_jiantouTop.setVisibility(View.VISIBLE);
                    ll_jiantouLeft.setVisibility(View.VISIBLE);
                    if (gpsOverlay.getVisibility() == View.VISIBLE) {
                        gpsOverlay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.menu_anim_exit));
                        gpsOverlay.setVisibility(View.INVISIBLE);
                    }
                    if (carinfolayout.getVisibility() == View.VISIBLE) {
                        carinfolayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.car_anim_exit));
                        carinfolayout.setVisibility(View.GONE);
                    }

                    //根据需求设置
                    if (MainActivity.p_strCurrentDepCode.equals("9999")) {
                        rl_groupImg.setVisibility(View.INVISIBLE);
                        searchLayout.setVisibility(View.INVISIBLE);
                        getPersonalCarInfo();
                    } else {
                        rl_groupImg.setVisibility(View.VISIBLE);
                        searchLayout.setVisibility(View.VISIBLE);
                    }

                    //表示已经初始化了
                    initFlag = true;
                }
            }
            // On every show, cars chosen in the host are displayed.
            chosenList = MainActivity.chooseList;
            if (chosenList.size() > 0) {
                showCarInfo(chosenList);
            }
        } else {
            // Hiding empties the chosen list in both fields, so a later show does not display it
            // again.
            chosenList.clear();
            MainActivity.chooseList.clear();
        }
    }

    /**
     * Same bean-to-row conversion as in the broadcast handler; an empty list shows nothing and
     * leaves the current cars in place.
     */
    private void showCarInfo(ArrayList<MyObjectBean> mlist) {
        int length = mlist.size();
        String[][] strArr = new String[length][10];
        for (int i = 0; i < length; i++) {
            strArr[i][0] = mlist.get(i).getDeviceId();
            strArr[i][1] = mlist.get(i).getDeviceType();
            strArr[i][2] = mlist.get(i).getCarNumber();
            strArr[i][3] = mlist.get(i).getReturnTime();
            strArr[i][4] = mlist.get(i).getSpeed();
            strArr[i][5] = mlist.get(i).getLongitude();
            strArr[i][6] = mlist.get(i).getLatitude();
            strArr[i][7] = mlist.get(i).getDirection();
            strArr[i][8] = mlist.get(i).getCarStateType();
            strArr[i][9] = mlist.get(i).getCarAlarmState();
        }
        if (strArr != null && strArr.length > 0) {
            mAdapter.setSelectPos(0);
            searchCarinfo(strArr, strArr.length);
        }
    }

    /**
     * 个人用户的车辆信息
     */
    private void getPersonalCarInfo() {
        // 清空车辆集合和设备ID拼接
        mList.clear();
        // The builder and mList are emptied first so repeated calls do not resend old ids.
        strBuilder.delete(0, strBuilder.length());
        boolean bCarListON = false;
        // The first pass only checks whether any car row belongs to the current department;
        // without a match no request is sent.
        for (int i = 0; i < MainActivity.p_intCarInfoCount; i++) {
            if (MainActivity.p_strCarInfoList[i][1].equals(
                    MainActivity.p_strCurrentDepCode)) {
                bCarListON = true;
                break;
            }
        }
        if (bCarListON) {
            // 把对应的车辆数据封装成实体,并添加到集合中
            for (int i = 0; i < MainActivity.p_intCarInfoCount; i++) {
                if (MainActivity.p_strCarInfoList[i][1].equals(
                        MainActivity.p_strCurrentDepCode)) {
                    // Columns of p_strCarInfoList map to bean fields: 2 device id, 5 type, 3
                    // number, 9 return time, 16 speed, 11 longitude and 12 latitude; direction and
                    // states are left unset.
                    MyObjectBean objBean = new MyObjectBean();
                    objBean.setType(1);
                    objBean.setDeviceId(MainActivity.p_strCarInfoList[i][2]);
                    objBean.setDeviceType(MainActivity.p_strCarInfoList[i][5]);
                    objBean.setCarNumber(MainActivity.p_strCarInfoList[i][3]);
                    objBean.setReturnTime(MainActivity.p_strCarInfoList[i][9]);
                    objBean.setSpeed(MainActivity.p_strCarInfoList[i][16]);
                    objBean.setLongitude(MainActivity.p_strCarInfoList[i][11]);
                    objBean.setLatitude(MainActivity.p_strCarInfoList[i][12]);
                    mList.add(objBean);
                }
            }
            int size = mList.size();
            for (int i = 0; i < size; i++) {
                // e.g. two matching devices X and Y give "X&Y&".
                strBuilder.append(mList.get(i).getDeviceId()).append("&");
            }
            if (mActivity != null) {
                mActivity.InitTemp();
                mActivity.ClientSendBcCommData(1107, "30", "",
                        strBuilder.toString(), "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "");
            }

        }
    }

    @Override
    public void getLocateInfo(ArrayList<MyObjectBean> mdatalist) {
        int length = mdatalist.size();
        String[][] strArr = new String[length][10];
        for (int i = 0; i < length; i++) {
            // Null fields become empty strings here, so the TextUtils and equals checks in
            // searchCarinfo and mapFresh see "" instead of null.
            strArr[i][0] = mdatalist.get(i).getDeviceId() == null ? "" :
                    mdatalist.get(i).getDeviceId();
            strArr[i][1] = mdatalist.get(i).getDeviceType() == null ? "" :
                    mdatalist.get(i).getDeviceType();
            strArr[i][2] = mdatalist.get(i).getCarNumber() == null ? "" :
                    mdatalist.get(i).getCarNumber();
            strArr[i][3] = mdatalist.get(i).getReturnTime() == null ? "" :
                    mdatalist.get(i).getReturnTime();
            strArr[i][4] = mdatalist.get(i).getSpeed() == null ? "" :
                    mdatalist.get(i).getSpeed();
            strArr[i][5] = mdatalist.get(i).getLongitude() == null ? "" :
                    mdatalist.get(i).getLongitude();
            strArr[i][6] = mdatalist.get(i).getLatitude() == null ? "" :
                    mdatalist.get(i).getLatitude();
            strArr[i][7] = mdatalist.get(i).getDirection() == null ? "" :
                    mdatalist.get(i).getDirection();
            strArr[i][8] = mdatalist.get(i).getCarStateType() == null ? "" :
                    mdatalist.get(i).getCarStateType();
            strArr[i][9] = mdatalist.get(i).getCarAlarmState() == null ? "" :
                    mdatalist.get(i).getCarAlarmState();
        }
        // A non-empty result replaces the shown cars through searchCarinfo with row 0 selected.
        if (strArr != null && strArr.length > 0) {
            mAdapter.setSelectPos(0);
            searchCarinfo(strArr, strArr.length);
        }
    }

    /**
     * Holds the info window's text view so ShowCarInfoWindow can update it without another lookup.
     */
    public final class ViewInfoHolder {
        public TextView infoText;
    }
}
