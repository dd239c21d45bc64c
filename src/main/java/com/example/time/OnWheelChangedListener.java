package com.example.time;

/**
 *滑动监听器
 */
public interface OnWheelChangedListener {
    /**
     * 滑动监听
     * @param wheel 滑动对象
     * @param oldValue 滑动前值
     * @param newValue 滑动后值
     */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
