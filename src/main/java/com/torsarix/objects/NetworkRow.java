/*
 * An immutable value that the network list's adapter reads. It holds a display name, the bytes
 * used and the byte limit, plus the bar values and drawable choice, all fixed at construction.
 */
package com.torsarix.objects;

/**
 * One row of Main's network list. Percent and secondaryPercent are in thousandths of the limit;
 * style picks the progress drawable (0 plain, 1 inverse, 2 two bars).
 */
public class NetworkRow {

	private String name;
	private long volume;
	private long limit;
	/**
	 * In thousandths of the limit, so 3 MB used of a 4 MB Wi-Fi limit gives 750, the progress
	 * shown on that row's bar.
	 */
	private double percent;
	private double secondaryPercent;
	private int style;

	public NetworkRow(String name, long volume, long limit, double percent, double secondaryPercent, int style) {
		this.name = name;
		this.volume = volume;
		this.limit = limit;
		this.percent = percent;
		this.secondaryPercent = secondaryPercent;
		this.style = style;
	}

	public String getName() {
		return name;
	}

	public long getVolume() {
		return volume;
	}

	public long getLimit() {
		return limit;
	}

	public double getPercent() {
		return percent;
	}

	public double getSecondaryPercent() {
		return secondaryPercent;
	}

	public int getStyle() {
		return style;
	}
}
