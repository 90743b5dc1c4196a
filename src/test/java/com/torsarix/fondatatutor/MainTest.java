/*
 * Checks Main's screen under Robolectric. Each test sets a plan and counters through AppCase,
 * builds the activity with setup so that onResume runs, then reads views, preferences, the monthly
 * log or started intents. Expected values are traced from byte counters to shown text:
 * percentages, sizes formatted in steps of 1024, progress in thousandths and money saved. The
 * default locale matters, since the currency shows USD under the test default and blank under a
 * locale with no country.
 */
package com.torsarix.fondatatutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsarix.AppCase;
import com.torsarix.fondatatutor.service.TutorService;
import com.torsarix.utils.DataBase;
import com.torsarix.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

public class MainTest extends AppCase {

	/**
	 * Each call builds a new Main, so a test can change preferences and resume again to see them
	 * applied.
	 */
	private Main resume() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/**
	 * Package-visible so ScreensTest reuses it for list rows and windows.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Searches the decor view, which is the activity's whole window.
		return text(activity.getWindow().getDecorView(), id);
	}

	private String dialogTitle() {
		// The title of the latest alert dialog shown by any screen in this test.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void firstRunStoresBaselinesSeedsTheLogAndStartsTheService() {
		// 3000 total and 1000 mobile bytes, so Wi-Fi is the 2000 difference.
		counters(3000, 1000);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Main.class.getName(), launch.getComponent().getClassName());
		// Launching through the launcher intent also checks that Main is the launch activity.
		Robolectric.buildActivity(Main.class, launch).setup();

		assertEquals(3000, pref("totalTrafficBeforeRestart"));
		assertEquals(1000, pref("mobileTrafficBeforeRestart"));
		assertEquals(2000, pref("wifiTrafficBeforeRestart"));
		assertFalse(Utils.getBooleanPreference(app, "firstTime", true));
		DataBase.openDb(DataBase.DATA_BASE_MONTHLY_TRAFFIC);
		// The first run seeds the log with one open month.
		assertEquals(1, DataBase.getAllMonthlyTraffic().size());
		DataBase.closeDb();
		assertEquals(TutorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void overviewShowsTotalsPieAndARowPerNetworkWithTrackedRoamingTakenOutOfMobile() {
		plan(1, 10);
		set("trafficVolumeWifi", 4);
		set("trafficVolumeRoaming", 2);
		set("roamingTraffic", 100 * 1024);
		Utils.setBooleanPreference(app, "romingCheckBox", true);
		// 4 MB total with 1 MB mobile. The percentages use the raw counters: 3 of 4 MB Wi-Fi is
		// 75% and 1 of 4 MB mobile is 25%, with no roaming taken out.
		counters(4 * MB, MB);
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();

		assertEquals("4.00 MB", text(main, R.id.total_traffic));
		assertEquals("75%", text(main, R.id.wifi_percent));
		assertEquals("25%", text(main, R.id.mobile_percent));
		ViewGroup pieContainer = (ViewGroup) main.findViewById(R.id.pie_container);
		assertEquals(1, pieContainer.getChildCount());
		// Wi-Fi sweeps 270 degrees clockwise from three o'clock, mobile the rest, the logo sits in the middle.
		Bitmap pie = ((BitmapDrawable) ((ImageView) pieContainer.getChildAt(0)).getDrawable()).getBitmap();
		// (60,140) lies below and left of the centre, inside Wi-Fi's clockwise sweep; (140,60)
		// lies above and right, in mobile's.
		assertEquals(Color.rgb(252, 176, 52), pie.getPixel(60, 140));
		assertEquals(Color.rgb(0, 153, 204), pie.getPixel(140, 60));
		assertEquals(Color.WHITE, pie.getPixel(100, 100));
		ListView list = (ListView) main.findViewById(R.id.network_list);
		// Mobile is 1 MB less the tracked 100 KB of roaming, 924 KB, which is 902 thousandths of 1
		// MB. Roaming is 100 KB of 2 MB, 48.8 truncated to 48. Limits are stored in MB.
		String[][] rows = { { "Wi-Fi", "3.00 MB", "4.00 MB", "750" }, { "Mobile", "924.00 KB", "1.00 MB", "902" },
				{ "Roaming", "100.00 KB", "2.00 MB", "48" } };
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], text(row, R.id.network_type));
			assertEquals(rows[i][1], text(row, R.id.network_volume));
			assertEquals(rows[i][2], text(row, R.id.network_limit));
			assertEquals(rows[i][3], "" + ((ProgressBar) row.findViewById(R.id.network_percent_bar)).getProgress());
		}
		// Back from another screen the pie holds this resume's two slices only.
		controller.pause().resume();
		// The slices are rebuilt on each resume; had they been appended to, there would be four.
		assertEquals(2, main.piedata.size());
	}

	@Test
	public void belowTenBytesNoPieIsDrawnAndMobileShowsZero() {
		plan(1, 10);
		// Below ten bytes the pie is skipped, and mobile is shown as 0% while Wi-Fi still reads 1
		// of 5 bytes, 20%.
		counters(5, 4);
		Main main = resume();

		assertEquals(0, ((ViewGroup) main.findViewById(R.id.pie_container)).getChildCount());
		assertEquals("20%", text(main, R.id.wifi_percent));
		assertEquals("0%", text(main, R.id.mobile_percent));
	}

	@Test
	public void planStatusAsksForAPlanThenShowsTheShareUsedAndTheTapExplains() {
		// No plan is stored, so trafficVolume reads as absent.
		Utils.setBooleanPreference(app, "firstTime", false);
		counters(2 * MB, MB / 2);
		Main main = resume();
		// Without a plan, the status line asks for one and the amount is hidden.
		assertEquals(app.getString(R.string.set_data_plan), text(main, R.id.text_money_saved));
		assertEquals(View.GONE, main.findViewById(R.id.money_saved).getVisibility());

		// With a 2 MB plan and 0.5 MB of mobile used, the line reports 25.0% of the plan.
		plan(2, 100);
		main = resume();
		assertTrue(text(main, R.id.text_money_saved).contains("25.0%"));
		assertEquals("USD", text(main, R.id.currency));
		main.findViewById(R.id.money_saved_layout).performClick();
		assertEquals(app.getString(R.string.money_saved_dialog_tittle), dialogTitle());

		// A locale without a country has no currency: the code stays blank.
		Locale.setDefault(Locale.ENGLISH);
		assertEquals("", text(resume(), R.id.currency));
	}

	@Test
	public void moneySavedIsWifiAtThePlanPricePerMbFromTheLimitOnPlusTheRoamingShare() {
		plan(1, 10);
		// 3 MB total and 1 MB mobile: Wi-Fi's 2 MB at a price of 10 per MB gives 20.00.
		counters(3 * MB, MB);
		Main main = resume();
		assertEquals(app.getString(R.string.total_saved), text(main, R.id.text_money_saved));
		assertEquals("20.00", text(main, R.id.money_saved).trim());

		Utils.setBooleanPreference(app, "romingCheckBox", true);
		set("trafficVolumeRoaming", 1);
		set("priceRoaming", 30);
		set("roamingTraffic", MB / 2);
		// Mobile is 2 MB, of which 0.5 MB is tracked roaming, leaving 1.5 MB. So 20 + 0.5 × 30 ×
		// 1.5/4 = 25.625, shown as 25.63.
		counters(4 * MB, 2 * MB);
		main = resume();
		// Wi-Fi 2 MB at 10 plus roaming 0.5 MB at 30 times mobile's share, 1.5 of 4 MB.
		assertEquals("25.63", text(main, R.id.money_saved).trim());
		assertEquals(View.VISIBLE, main.findViewById(R.id.money_saved).getVisibility());
	}

	@Test
	public void liveRoamingIsTakenOutOfMobileAndTheTotalRebuilt() {
		plan(10, 10);
		Utils.setBooleanPreference(app, "romingCheckBox", true);
		set("mobileTrafficWhenRoamingStarts", MB);
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setIsNetworkRoaming(true);
		// Roaming began with the mobile counter at 1 MB and it now reads 2 MB, so 1 MB is roaming
		// and 1 MB stays mobile. The total is rebuilt from Wi-Fi 2 MB plus both, giving 4 MB.
		counters(4 * MB, 2 * MB);
		Main main = resume();

		ListView list = (ListView) main.findViewById(R.id.network_list);
		assertEquals("1.00 MB", text(list.getAdapter().getView(1, null, list), R.id.network_volume));
		assertEquals("1.00 MB", text(list.getAdapter().getView(2, null, list), R.id.network_volume));
		assertEquals("4.00 MB", text(main, R.id.total_traffic));
	}

	@Test
	public void countersBelowTheBaselinesResetThemAndShowTheError() {
		Utils.setBooleanPreference(app, "firstTime", false);
		set("totalTrafficBeforeRestart", 9000);
		set("mobileTrafficBeforeRestart", 100);
		set("totalTraffic", 50);
		// Counters lower than the stored baselines reset them. The baselines move to the counters,
		// the running total goes to 0, and 5000 bytes show as 5000/1024 = 4.88 KB.
		counters(5000, 1000);
		Main main = resume();

		assertEquals(5000, pref("totalTrafficBeforeRestart"));
		assertEquals(1000, pref("mobileTrafficBeforeRestart"));
		assertEquals(0, pref("totalTraffic"));
		assertEquals("4.88 KB", text(main, R.id.total_traffic));
		assertEquals(app.getString(R.string.error_occurred), dialogTitle());
	}

	@Test
	public void menuAndTheSetOperatorButtonOpenTheOtherScreens() {
		Main main = resume();
		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		// The three arrays are parallel: each menu item, its title and the screen it opens.
		int[] items = { R.id.menu_settings, R.id.menu_monthly_log, R.id.menu_whatis };
		int[] titles = { R.string.menu_settings, R.string.menu_monthlylog, R.string.menu_whatis };
		Class<?>[] screens = { Settings.class, MonthlyLog.class, WhatIsFon.class };
		assertEquals(items.length, menu.size());
		for (int i = 0; i < items.length; i++) {
			assertEquals(app.getString(titles[i]), menu.findItem(items[i]).getTitle());
			shadowOf(main).clickMenuItem(items[i]);
			// getNextStartedActivity consumes the intent, so each loop reads the one its own click
			// started.
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		main.findViewById(R.id.button_set_operator).performClick();
		assertEquals(OperatorDataPlan.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
