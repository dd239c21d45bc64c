/*
 * Holds one named group and its string items, exposed as a flat sequence whose first entry is the
 * group name and whose later entries are the items in insertion order.
 */
package com.example.bean;

import java.util.ArrayList;
import java.util.List;

public class FixCarDevice {

	/**
	 * 组名字
	 */
	private String mCategoryName = null;
	/**
	 * 组对应的子项数据
	 */
	private List<String> mCategoryItem = new ArrayList<String>();

	public FixCarDevice(String categoryName) {
		this.mCategoryName = categoryName;
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public void addItem(String pItemName) {
		mCategoryItem.add(pItemName);
	}

	public List<String> getCategoryItem() {
		return mCategoryItem;
	}

	/**
	 * 新增
	 */
	public void addItemList(ArrayList<String> datalist) {
		mCategoryItem.addAll(datalist);
	}

	/**
	 * 由于视图中第一项是组名字，所以所有子项必须加一
	 */
	public String getItem(int pPosition) {
		// For items A and B, position 0 gives the name, 2 gives B, and 3 throws from the list.
		return (pPosition == 0) ? mCategoryName : mCategoryItem
				.get(pPosition - 1);
	}

	/**
	 * 组中所有项目数，加一是由于第一项是组名字
	 */
	public int getItemCount() {
		return mCategoryItem.size() + 1;
	}

	/**
	 * 类中所有项目数，不加一
	 */
	public int getItemContentCount() {
		return mCategoryItem.size();
	}
}
