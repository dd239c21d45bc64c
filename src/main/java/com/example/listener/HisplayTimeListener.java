/*
 * Three callbacks: load an animation named by a string, show no data, and initialise.
 */
package com.example.listener;

public interface HisplayTimeListener {
	
	public void loadAnimation(String animation);

	public void showNodata();

	public void initHisplay();
	
}
