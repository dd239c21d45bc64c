/*
 * Maps a wheel index to the integer minValue + index, shown with the optional format.
 */
package com.example.time;

/**
 * 数字滚轮适配器: min 到 max 的整数, 可按 format (如 "%02d") 格式化
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive, so 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getMaximumLength() {
		// Measures only the two end values, and needs maxValue >= minValue.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
