/*
 * Holds one FenceListener and forwards fence data and car-locating requests to it.
 * setFenceListener must run before either forwarding method, because both call mListener directly
 * and a later call replaces the earlier listener.
 */
package com.example.listener;

// 管理电子围栏监听器，转发通知
public class FenceListenerManager {
	
	private  FenceListener mListener;

	public  void setFenceListener(FenceListener listener){
		mListener = listener;
	}
	
	public void sendNotifyMessage(String deviceId, String flag,
			String areaType, String areaData, String centerLnZoom) {
        mListener.showFence(deviceId, flag, areaType, areaData, centerLnZoom);
		
	}

	public void locateCarPos() {
		mListener.showCarLoc();
		
	}
}
