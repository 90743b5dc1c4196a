/*
 * Treats a traffic counter that reads zero after a Wi-Fi state change as a counter restart and
 * folds the last saved reading into stored offsets. While Wi-Fi turns off or on it saves
 * snapshots, and when the following state shows a zero reading it adds the snapshot to
 * "totalTraffic" or "mobileTraffic", the offsets the service and notifications add to live
 * readings. Devices listed in problematicDevices skip the Wi-Fi state switch and alternate between
 * saving and folding, with first-time flags telling the two phases apart.
 */
package com.torsarix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.ArrayList;

public class ConnectivityReceiver extends BroadcastReceiver{

	/**
	 * Compared with Build.MODEL; a listed model takes the flag-based path instead of the Wi-Fi
	 * state switch.
	 */
	ArrayList<String> problematicDevices = new ArrayList<String>();

	@Override
	public void onReceive(Context context, Intent intent) {

		String device = Build.MODEL;
		long totalTrafficInReceiver;
		long mobileTrafficInReceiver;

		addProblematicDevices();

		if(!problematicDevices.contains(device)){

			// An intent without this extra yields WIFI_STATE_UNKNOWN, which does nothing.
			int extraWifiState = 
					intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
							WifiManager.WIFI_STATE_UNKNOWN);

			switch(extraWifiState){
			// Snapshots taken while Wi-Fi goes down, for the DISABLED case to fold in.
			case WifiManager.WIFI_STATE_DISABLING:
				totalTrafficInReceiver = TrafficStats.getTotalRxBytes() 
						+ TrafficStats.getTotalTxBytes();

				mobileTrafficInReceiver = TrafficStats.getMobileRxBytes()
						+ TrafficStats.getMobileTxBytes();

				long wifiTrafficInReceiver = totalTrafficInReceiver - mobileTrafficInReceiver;

				Utils.setLongPreference(context, "wifiTrafficInReceiver", wifiTrafficInReceiver);

				Utils.setLongPreference(context,"totalTrafficInReceiver", totalTrafficInReceiver);
				break;
			case WifiManager.WIFI_STATE_DISABLED:

				totalTrafficInReceiver = TrafficStats.getTotalRxBytes() 
						+ TrafficStats.getTotalTxBytes();

				mobileTrafficInReceiver = TrafficStats.getMobileRxBytes()
						+ TrafficStats.getMobileTxBytes();

				long wifiTraffic = totalTrafficInReceiver - mobileTrafficInReceiver;

				// A zero reading after disabling is taken to mean the counters restarted, and the
				// earlier snapshot is folded into the offset. The total snapshot already holds the
				// Wi-Fi one, so that is added alone when everything reads zero.
				if(wifiTraffic == 0 && totalTrafficInReceiver != 0){
					// Example: a 40 MB Wi-Fi snapshot and a 100 MB offset give a new offset of 140
					// MB.
					long wifiTrafficWhenProblemOccurred = Utils.getLongPreference(context, "wifiTrafficInReceiver", 0);
					long wifiTrafficAppended = wifiTrafficWhenProblemOccurred + Utils.getLongPreference(context, "totalTraffic", 0);
					Utils.setLongPreference(context, "totalTraffic", wifiTrafficAppended);
				}

				if(totalTrafficInReceiver == 0){
					long totalTrafficWhenProblemOccurred = Utils.getLongPreference(context, "totalTrafficInReceiver", 0);
					long totalTrafficAppended = totalTrafficWhenProblemOccurred + Utils.getLongPreference(context, "totalTraffic", 0);
					Utils.setLongPreference(context, "totalTraffic", totalTrafficAppended);
				}
				break;
			// Saves the mobile reading so the ENABLED case can fold it in if the counter then
			// reads zero or less.
			case WifiManager.WIFI_STATE_ENABLING:

				totalTrafficInReceiver = TrafficStats.getTotalRxBytes() 
						+ TrafficStats.getTotalTxBytes();

				mobileTrafficInReceiver = TrafficStats.getMobileRxBytes()
						+ TrafficStats.getMobileTxBytes();

				Utils.setLongPreference(context, "mobileTrafficInReceiver", mobileTrafficInReceiver);

				break;
			case WifiManager.WIFI_STATE_ENABLED:

				totalTrafficInReceiver = TrafficStats.getTotalRxBytes() 
						+ TrafficStats.getTotalTxBytes();

				mobileTrafficInReceiver = TrafficStats.getMobileRxBytes()
						+ TrafficStats.getMobileTxBytes();

				// Non-positive also covers the negative value TrafficStats returns when a
				// statistic is unsupported. Example: a 30 MB snapshot plus a 200 MB offset makes
				// the offset 230 MB.
				if(mobileTrafficInReceiver <= 0){
					long mobileTrafficWhenProblemOccurred = Utils.getLongPreference(context, "mobileTrafficInReceiver",0);		
					long mobileTrafficTotal = mobileTrafficWhenProblemOccurred + Utils.getLongPreference(context, "mobileTraffic", 0);
					Utils.setLongPreference(context, "mobileTraffic", mobileTrafficTotal);
				}
				break;

			case WifiManager.WIFI_STATE_UNKNOWN:

				break;
			}
		} 
		else{

			// Alternates per broadcast: with the flag clear it saves a total snapshot and sets the
			// flag; with the flag set and under 100 mobile bytes received, it folds the snapshot
			// into "totalTraffic" and clears the flag. With the flag set but 100 or more bytes, it
			// saves a new snapshot and keeps the flag.
			if(TrafficStats.getMobileRxBytes() < 100 
					&& 
					Utils.getBooleanPreference(context, "firstTimeFlagTotal", false)){

				long totalTrafficWhenProblemOccurred = Utils.getLongPreference(context, "totalTrafficInReceiver", 0);

				long totalTrafficTotal = totalTrafficWhenProblemOccurred 
						+ 
						Utils.getLongPreference(context, "totalTraffic", 0);

				Utils.setLongPreference(context, "totalTraffic", totalTrafficTotal);

				Utils.setBooleanPreference(context,"firstTimeFlagTotal",false);
			} 
			else{

				totalTrafficInReceiver = TrafficStats.getTotalRxBytes() 
						+ TrafficStats.getTotalTxBytes();

				Utils.setLongPreference(context, "totalTrafficInReceiver", totalTrafficInReceiver);

				Utils.setBooleanPreference(context,"firstTimeFlagTotal",true);
			}


			// Same alternation for the mobile offset with its own flag, so the two can be in
			// different phases.
			if(TrafficStats.getMobileRxBytes() < 100 
					&& 
					Utils.getBooleanPreference(context, "firstTimeFlagMobile", false)){

				long mobileTrafficWhenProblemOccurred = Utils.getLongPreference(context, "mobileTrafficInReceiver",0);		
				long mobileTrafficTotal = mobileTrafficWhenProblemOccurred + Utils.getLongPreference(context, "mobileTraffic", 0);
				Utils.setLongPreference(context,"mobileTraffic",mobileTrafficTotal);

				Utils.setBooleanPreference(context,"firstTimeFlagMobile",false);
			}
			else{

				mobileTrafficInReceiver = TrafficStats.getMobileRxBytes()
						+ TrafficStats.getMobileTxBytes();

				Utils.setLongPreference(context, "mobileTrafficInReceiver", mobileTrafficInReceiver);

				Utils.setBooleanPreference(context,"firstTimeFlagMobile",true);
			}

		}
	}

	private void addProblematicDevices() {
	}
}
