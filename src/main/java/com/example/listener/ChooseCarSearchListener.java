/*
 * Single callback that hands the implementer a string table plus a separately passed count.
 */
package com.example.listener;

public interface ChooseCarSearchListener {

	public void getSearchChooseCarData(String[][] carstotalinfo, int count);

}
