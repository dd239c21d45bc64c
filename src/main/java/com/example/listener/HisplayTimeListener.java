package com.example.listener;

/**
 * Callbacks for Hisplay: animation string, no data, and initialisation.
 */
public interface HisplayTimeListener {
	
	public void loadAnimiation(String animation);

	public void showNodata();

	public void initHisplay();
	
}
