/*
 * Single callback that delivers an ArrayList of MyObjectBean items to the implementer.
 */
package com.example.listener;

import com.example.bean.MyObjectBean;

import java.util.ArrayList;

public interface SearchGroupListener {
	public void getSearchData(ArrayList<MyObjectBean> searchgroups);

}
