/*
 * Extends the AlarmGrid cell with a single int, section; MainActivity passes such cells to the two
 * home car-list screens.
 */
package com.example.bean;

/**
 * One cell of the home grid: a vehicle state (section 1) or an alarm kind (section 2) with its
 * count. It is Serializable (through AlarmGrid) so it can be put into a Bundle.
 */
public class AlarmCarGrid extends AlarmGrid {
	private int section;

	public int getSection() {
		return section;
	}
	public void setSection(int section) {
		this.section = section;
	}
}
