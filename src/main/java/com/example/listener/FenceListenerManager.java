package com.example.listener;

// 管理电子围栏监听器，转发通知
public class FenceListenerManager {
	
	/**
	 * Null until setFenceListener is called.
	 */
	private  FenceListener mListener;

	public  void setFenceListener(FenceListener listener){
		mListener = listener;
	}
	
	/**
	 * Forwards straight to the listener, so set one before calling.
	 */
	public void sendNotifyMessage(String fencelog, String fencelat,
			String centerlog, String centerlat, String bundle) {
        mListener.showFence(fencelog, fencelat, centerlog, centerlat, bundle);
		
	}

	public void locateCarPos() {
		mListener.showCarLoc();
		
	}
}
