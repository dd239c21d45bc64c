/*
 * Two callbacks with the same string-table-plus-count signature, told apart only as search versus
 * refresh.
 */
package com.example.listener;

public interface SearchListener {
	public void searchCarinfo(String[][] carstotalinfo, int countnum);
	public void refreshCarinfo(String[][] carstotalinfo, int countnum);

}
