/*
 * Four control callbacks: enable or disable clicking, stop, reset marks, and start playing.
 */
package com.example.listener;

public interface StartHisplayListener {
	
	public void setCanClick(boolean isCanclick);

	public void stopHisplay();

	//先移除之前的标注，添加新的标注后，启动回放
	public void resetMark();

	public void startPlayHis();

}
