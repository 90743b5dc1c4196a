/*
 * Folds the byte counters kept since boot into stored running totals for all traffic and mobile
 * traffic, which keeps them across the boot-time reset of TrafficStats. It then zeroes the three
 * stored per-receiver counts.
 */
package com.torsarix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

public class ShutDownReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Each total is the live since-boot count plus the earlier saved sum, so every run grows
		// the stored value.
		final long totalTraffic = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes() + Utils.getLongPreference(context, "totalTraffic", 0L);
		final long mobileTraffic = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes() + Utils.getLongPreference(context, "mobileTraffic", 0L);
		
		Utils.setLongPreference(context, "totalTraffic", totalTraffic);
		Utils.setLongPreference(context, "mobileTraffic", mobileTraffic);
		
		Utils.setLongPreference(context, "totalTrafficInReceiver", 0L);
		Utils.setLongPreference(context, "mobileTrafficInReceiver", 0L);
		Utils.setLongPreference(context, "wifiTrafficInReceiver", 0L);
		
	}

}
