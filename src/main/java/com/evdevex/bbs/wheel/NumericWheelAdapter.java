/*
 * Supplies a WheelView with the consecutive integers from minValue to maxValue as strings, index 0
 * mapping to minValue.
 */
package com.evdevex.bbs.wheel;

/**
 * 数字范围 min..max 的滚轮数据
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Inclusive range: 1..12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		return Integer.toString(minValue + index);
	}

	@Override
	public int getMaximumLength() {
		return Integer.toString(maxValue).length();
	}
}
