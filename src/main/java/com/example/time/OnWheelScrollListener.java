package com.example.time;

/**
 *滚轮滚动监听
 */
public interface OnWheelScrollListener {
    /**
     * 开始滚动
     * @param wheel 滚动的对象
     */
	void onScrollingStarted(WheelView wheel);
	
    /**
     * 滚动结束
     * @param wheel 滚动的对象
     */
	void onScrollingFinished(WheelView wheel);
}
