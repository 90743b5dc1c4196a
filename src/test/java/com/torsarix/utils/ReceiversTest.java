/*
 * Drives the app's broadcast receivers with Wi-Fi state, connectivity and shutdown intents and
 * checks the traffic preferences they leave behind. Each test sets the counters and preferences
 * first, sends one broadcast, and then reads the preferences back. Snapshots taken on the way into
 * a state are added to the totals only when the counters later read zero. Roaming traffic is
 * counted from the mobile total at the start of roaming to the one at its end.
 */
package com.torsarix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.torsarix.AppCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ReceiversTest extends AppCase {

	private void wifiState(int state) {
		broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
	}

	/**
	 * Sets the telephony roaming flag, marks Wi-Fi connected or disconnected, and then sends the
	 * connectivity broadcast, so the receiver sees both values at once.
	 */
	private void roaming(boolean roaming, boolean wifi) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(roaming);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
						: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void wifiStateSnapshotsTheCountersAndRestoresThemWhenTheyReadZero() {
		counters(5000, 1000);
		wifiState(WifiManager.WIFI_STATE_DISABLING);
		// With counters 5000 and 1000, the Wi-Fi snapshot is their difference, 4000, and the total
		// snapshot is 5000.
		assertEquals(4000, pref("wifiTrafficInReceiver"));
		assertEquals(5000, pref("totalTrafficInReceiver"));
		set("totalTraffic", 100);
		// The counters still read non-zero, so the stored total of 100 is left alone.
		wifiState(WifiManager.WIFI_STATE_DISABLED);
		assertEquals(100, pref("totalTraffic"));
		counters(0, 0);
		wifiState(WifiManager.WIFI_STATE_DISABLED);
		// The total snapshot already holds the Wi-Fi one.
		assertEquals(100 + 5000, pref("totalTraffic"));

		counters(2000, 300);
		wifiState(WifiManager.WIFI_STATE_ENABLING);
		assertEquals(300, pref("mobileTrafficInReceiver"));
		set("mobileTraffic", 10);
		wifiState(WifiManager.WIFI_STATE_ENABLED);
		assertEquals(10, pref("mobileTraffic"));
		// Only the mobile counter reads zero here, while the total reads 50. The restore still
		// happens: 10 plus the 300 snapshot gives 310.
		counters(50, 0);
		wifiState(WifiManager.WIFI_STATE_ENABLED);
		assertEquals(310, pref("mobileTraffic"));
	}

	@Test
	public void shutdownFoldsTheLiveCountersIntoTheTotalsAndClearsTheSnapshots() {
		counters(2000, 500);
		set("totalTraffic", 5000);
		set("mobileTraffic", 100);
		set("totalTrafficInReceiver", 7);
		set("mobileTrafficInReceiver", 7);
		set("wifiTrafficInReceiver", 7);
		// The live counters are added to the stored values, 5000 + 2000 and 100 + 500. The
		// snapshots of 7 are cleared without being added.
		broadcast(new Intent(Intent.ACTION_SHUTDOWN));
		assertEquals(7000, pref("totalTraffic"));
		assertEquals(600, pref("mobileTraffic"));
		assertEquals(0, pref("totalTrafficInReceiver") + pref("mobileTrafficInReceiver") + pref("wifiTrafficInReceiver"));
	}

	@Test
	public void roamingWithoutWifiStoresTheStartAndItsEndAddsTheSpan() {
		set("mobileTraffic", 100);
		set("roamingTraffic", 1000);
		counters(500, 500);
		roaming(true, true);
		// Wi-Fi is connected, so roaming does not start.
		assertFalse(Utils.getBooleanPreference(app, "roamingFlag", false));
		roaming(true, false);
		assertTrue(Utils.getBooleanPreference(app, "roamingFlag", false));
		// The start is the stored mobile traffic plus the live mobile counter: 100 + 500.
		assertEquals(600, pref("mobileTrafficWhenRoamingStarts"));

		counters(800, 800);
		roaming(false, false);
		// A default of true makes the check fail unless false was actually stored.
		assertFalse(Utils.getBooleanPreference(app, "roamingFlag", true));
		assertEquals(1000 + 900 - 600, pref("roamingTraffic"));
		roaming(false, false);
		// The flag is already off, so a second end adds nothing.
		assertEquals(1300, pref("roamingTraffic"));

		// Roaming over a restart, with no traffic since: the span is zero.
		roaming(true, false);
		broadcast(new Intent(Intent.ACTION_SHUTDOWN));
		counters(0, 0);
		// The restart starts roaming at 100 + 800 = 900, and shutdown folds 800 into
		// mobileTraffic, making 900. With the counters at zero, the end adds 900 + 0 - 900 = 0.
		roaming(false, false);
		assertEquals(1300, pref("roamingTraffic"));
	}
}
