package com.example.listener;

import com.example.bean.Order;

import java.util.ArrayList;
import java.util.Set;

public interface OrderListener {
	/**
	 * Delivers the order list and the set of work-mode names in it, with a success flag.
	 */
	public void hasData(boolean isSuccess,ArrayList<Order> orderlist,Set<String> modes);

}
