package com.example.listener;

import com.example.bean.Order;

import java.util.ArrayList;
import java.util.Set;

public interface OrderListener {
	/**
	 * Delivers the order list and a set of car strings, with a success flag.
	 */
	public void hasData(boolean isSuccess,ArrayList<Order> orderlist,Set<String> cars);

}
