/*
 * Base for the Robolectric tests. Before each test it takes the application, installs
 * ConnectivityService, points the monthly-log database at a fresh temporary folder and sets the
 * reset day. Its helpers then set the traffic counters, read and write long preferences, and
 * deliver broadcasts. The database path must be set before any screen or service opens it, which
 * is why it is set here in @Before.
 */
package com.torsarix;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torsarix.utils.DataBase;
import com.torsarix.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.Calendar;

import device.ConnectivityService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: the monthly log in a temporary file, and the counters and preferences the app reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	protected static final int MB = 1024 * 1024;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected Application app;

	/** The device's connectivity service, with its mobile data switch. */
	protected ConnectivityService connectivity;

	@Before
	public void openApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		connectivity = ConnectivityService.install(app);
		// Each test gets its own file, so months stored by one test never reach another.
		DataBase.DATA_BASE_MONTHLY_TRAFFIC = folder.getRoot() + "/db/monthly_traffic";
		// The reset day is tomorrow (or a day no month has), so no pass rolls the month over by chance.
		Utils.setIntPreference(app, "resetDayInt", today());
	}

	protected static int today() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Received bytes carry the whole count and sent bytes are zeroed, so total and mobile traffic
	 * read exactly the values given.
	 */
	protected static void counters(int total, int mobile) {
		ShadowTrafficStats.setTotalRxBytes(total);
		ShadowTrafficStats.setTotalTxBytes(0);
		ShadowTrafficStats.setMobileRxBytes(mobile);
		ShadowTrafficStats.setMobileTxBytes(0);
	}

	/**
	 * -1 marks a key never written.
	 */
	protected long pref(String key) {
		return Utils.getLongPreference(app, key, -1);
	}

	protected void set(String key, long value) {
		Utils.setLongPreference(app, key, value);
	}

	/** A plan of the given MB at the given price, with the first run already behind. */
	protected void plan(long volumeMb, long price) {
		Utils.setBooleanPreference(app, "firstTime", false);
		set("trafficVolume", volumeMb);
		set("price", price);
	}

	protected void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Runs the main looper so the receivers have run before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
