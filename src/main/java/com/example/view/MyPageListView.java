/*
 * A ListView that asks for more data when it is scrolled to its end. onScroll records the last
 * visible position and the total count. When scrolling stops with both equal, the footer is shown
 * and OnLoadListener.onLoad runs once. isLoading then blocks further loads until loadComplete
 * hides the footer again. Nothing happens until setMyScrollListener installs the scroll listener.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.gpstest1.R;
import com.example.util.LogUtil;

public class MyPageListView extends ListView {
	private View footerView;  
	private OnLoadListener onLoadListener;
	int mytotalItemCount = 0;  
	int lastVisibleItem = 0;  
	boolean isLoading = false;  
	boolean isScrollToUp=false;
	private int mListViewFirstItem = 0;
	private int mScreenY = 0;
	private Context mContext;
	private int maxSize;
	private int pageNum;
	private int curPageNum;
	public void setPageNum(int pageSize)
	{
		this.pageNum=pageSize;
	}
	public void setCurPageNum(int curIndex)
	{
		this.curPageNum=curIndex;
	}
	public void setMaxCount(int size)
	{
		this.maxSize=size;
	}
	public MyPageListView(Context context) {  
		super(context);  
		initView(context);  
	}  

	public MyPageListView(Context context, AttributeSet attrs) {  
		super(context, attrs);  
		initView(context);  
	} 

	public MyPageListView(Context context, AttributeSet attrs, int defStyle) {  
		super(context, attrs, defStyle);  
		initView(context);  
	}  

	OnScrollListener mScrollListener = new OnScrollListener() {

		@Override  
		public void onScrollStateChanged(AbsListView view, int scrollState) {  
			// totalItemCount includes the footer. For example, first 10 plus 5 visible against a
			// total of 15 means the footer row is on screen, so loading starts.
			if (lastVisibleItem == mytotalItemCount  
					&& scrollState == SCROLL_STATE_IDLE) {  
				LogUtil.d("dfy", "mytotalItemCount = "+mytotalItemCount );
				LogUtil.d("dfy", "maxSize = "+ maxSize);
			    // isLoading stops repeated idle events from firing onLoad again before
			    // loadComplete is called.
			    if(!isLoading)
			    {
			    	isLoading = true;  
					footerView.setVisibility(View.VISIBLE); 
					onLoadListener.onLoad();
			    }
			 
				
			}  
		}  
		@Override  
		public void onScroll(AbsListView view, int firstVisibleItem,  
				int visibleItemCount, int totalItemCount) {  
			lastVisibleItem = firstVisibleItem + visibleItemCount;  
			mytotalItemCount = totalItemCount;  
		}  
	};  

	//用来给外面设置监听的
	public void setMyScrollListener()
	{
		setOnScrollListener(mScrollListener);
	}
	//用来取消监听用
	public void setCancleScrollListener()
	{
		setOnScrollListener(null);
	}
	private void initView(Context context) 
	{  
		mContext=context;
		footerView = LayoutInflater.from(context).inflate(R.layout.footer, null);  
		footerView.setVisibility(View.GONE);  
		// The footer is added once here with selectable set to false, so it is not clickable as a
		// list item; it stays hidden until a load starts.
		addFooterView(footerView, null, false);  


	}  

	public void setOnLoadListener(OnLoadListener onLoadListener) {  
		this.onLoadListener = onLoadListener;  
	}  

	public interface OnLoadListener {  
		public void onLoad();  
	}  

	public void loadComplete() {  
		footerView.setVisibility(View.GONE);  //隐藏footerView
		isLoading = false;  

		invalidate();//重绘
	}  


}
