/*
 * Tracks the mobile bytes used while roaming. When the phone is roaming without Wi-Fi, it sets
 * "roamingFlag" and saves a start total. The first later broadcast that finds this no longer true
 * clears the flag. It then adds the traffic since that start to the running "roamingTraffic"
 * preference.
 */
package com.torsarix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;

public class RoamingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager tel = (TelephonyManager) context.getSystemService(
		        Context.TELEPHONY_SERVICE); 
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Roaming while Wi-Fi is connected counts as not roaming, so connecting to Wi-Fi also ends
		// a session in progress.
		if (tel.isNetworkRoaming() && !mWifi.isConnected()) {
			Utils.setBooleanPreference(context, "roamingFlag", true);
			// Adding the stored "mobileTraffic" puts this snapshot on the same scale as the end
			// total computed below.
			long mobileTrafficWhenRoamingStarts = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes() + Utils.getLongPreference(context, "mobileTraffic", 0L);
			Utils.setLongPreference(context, "mobileTrafficWhenRoamingStarts", mobileTrafficWhenRoamingStarts);
		} else {
			if (Utils.getBooleanPreference(context, "roamingFlag", false)) {
				Utils.setBooleanPreference(context, "roamingFlag", false);

				// Fall back to the stored mobile traffic when the live counters are unavailable; a live
				// count has it added once
				long mobileTrafficInReceiver = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
				// TrafficStats returns a negative value when mobile counters are unsupported, so
				// the sum is clamped before the zero test.
				if (mobileTrafficInReceiver < 0) mobileTrafficInReceiver = 0;
				if (mobileTrafficInReceiver == 0) mobileTrafficInReceiver = Utils.getLongPreference(context, "mobileTraffic", 0L);
				else mobileTrafficInReceiver += Utils.getLongPreference(context, "mobileTraffic", 0L);
				long mobileTrafficWhenRoamingEnds = mobileTrafficInReceiver;
				long mobileTrafficWhenRoamingStarts = Utils.getLongPreference(context, "mobileTrafficWhenRoamingStarts", 0L);
				// For example, a start of 500, an end of 800 and a stored 100 give 300 here and
				// 400 saved.
				long roamingTraffic = mobileTrafficWhenRoamingEnds - mobileTrafficWhenRoamingStarts;
				long previusRoamingTraffic = Utils.getLongPreference(context, "roamingTraffic", 0L);
				long totalRoamingTraffic = roamingTraffic + previusRoamingTraffic;
				Utils.setLongPreference(context, "roamingTraffic", totalRoamingTraffic);
			}
		}
	}
}
