// Stand-in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuCreator (only the members the app calls).
package com.baoyz.swipemenulistview;

/** 为每一行建菜单 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
