/*
 * Holds one month's byte counts per network with the days it spans. It has only getters and
 * setters, and the start day is fixed at construction because it has no setter. A stored instance
 * is read back as a whole through DataBase, so a change to a field counts only once the month is
 * stored again.
 */
package com.torsarix.objects;

import java.util.Date;

/**
 * One month of the monthly log, stored through DataBase. A blank instance is the query example
 * that matches every month.
 */
public class MonthlyTraffic {

	private Date startDay;
	/**
	 * Null while the month is still running. The monthly log then shows today as its end, and a
	 * pass on the reset day fills it in.
	 */
	private Date endDay;
	/**
	 * Byte counts: a month stored with MB / 2 here is listed as 512.00 KB.
	 */
	private long mobileTraffic;
	private long wifiTraffic;
	private long roamingTraffic;

	public MonthlyTraffic() {
	}

	public MonthlyTraffic(Date startDay, Date endDay, long mobileTraffic, long wifiTraffic, long roamingTraffic) {
		this.startDay = startDay;
		this.endDay = endDay;
		this.mobileTraffic = mobileTraffic;
		this.wifiTraffic = wifiTraffic;
		this.roamingTraffic = roamingTraffic;
	}

	public Date getStartDay() {
		return startDay;
	}

	public Date getEndDay() {
		return endDay;
	}

	public void setEndDay(Date endDay) {
		this.endDay = endDay;
	}

	public long getMobileTraffic() {
		return mobileTraffic;
	}

	public void setMobileTraffic(long mobileTraffic) {
		this.mobileTraffic = mobileTraffic;
	}

	public long getWifiTraffic() {
		return wifiTraffic;
	}

	public void setWifiTraffic(long wifiTraffic) {
		this.wifiTraffic = wifiTraffic;
	}
}
