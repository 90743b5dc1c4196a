/*
 * Exercises the secondary screens under Robolectric: the data-plan form, the settings form, the
 * monthly log list and the information screen. Each test opens a screen through setup so that it
 * loads from preferences, fills views by id and clicks. It then checks the preferences written
 * through Utils, toasts, notifications, whether the screen is finishing, or the intents started.
 * The plan form stores volumes in MB, multiplying by 1024 where a GB unit applies, and refuses
 * empty or zero fields with a toast without writing anything. Settings are written only from the
 * OK button, and the log lists stored months with the open one filled in from the live counters.
 */
package com.torsarix.fondatatutor;

import static com.torsarix.fondatatutor.MainTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.torsarix.AppCase;
import com.torsarix.objects.MonthlyTraffic;
import com.torsarix.utils.DataBase;
import com.torsarix.utils.Notifications;
import com.torsarix.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.Locale;

public class ScreensTest extends AppCase {

	/**
	 * Runs the full lifecycle, so the form holds its stored values before the test types into it.
	 */
	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/**
	 * Sets the text directly; no key events are sent.
	 */
	private static void type(Activity screen, int id, String value) {
		((TextView) screen.findViewById(id)).setText(value);
	}

	private static void fill(Activity screen, String volume, String price, String wifi) {
		type(screen, R.id.edit_volume, volume);
		type(screen, R.id.edit_price, price);
		type(screen, R.id.edit_volume_wifi, wifi);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	@Test
	public void dataPlanSavesTheEnteredPlanAndClearsNotifications() {
		// Also where the locale has no country, and so no currency.
		Locale.setDefault(Locale.ENGLISH);
		// Posted first, so the test can see saving clear it.
		Notifications.createNotificationSetDataPlan(app);
		OperatorDataPlan screen = open(OperatorDataPlan.class);
		fill(screen, "3", "50", "4");
		((Spinner) screen.findViewById(R.id.spinner_volume)).setSelection(1);
		click(screen, R.id.roaming_check_box);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.roaming_layout).getVisibility());
		type(screen, R.id.edit_volume_roaming, "200");
		type(screen, R.id.edit_price_roaming, "20");
		click(screen, R.id.button_set_data_plan);

		assertEquals(3 * 1024, pref("trafficVolume"));
		assertEquals(50, pref("price"));
		assertEquals(4 * 1024, pref("trafficVolumeWifi"));
		assertEquals(200, pref("trafficVolumeRoaming"));
		assertEquals(20, pref("priceRoaming"));
		assertTrue(Utils.getBooleanPreference(app, "romingCheckBox", false));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Saving cleared the set-plan notification posted above.
		assertEquals(0, shadowOf(manager).size());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyOrZeroFieldsGiveTheToastAndRoamingCountsOnlyWhileTicked() {
		OperatorDataPlan screen = open(OperatorDataPlan.class);
		assertEquals("USD", text(screen.getWindow().getDecorView(), R.id.text_currency));
		// A zero price is refused like an empty field, and nothing is stored, so price still reads
		// -1.
		fill(screen, "1", "0", "5");
		click(screen, R.id.button_set_data_plan);
		assertEquals(app.getString(R.string.error_fields_required), ShadowToast.getTextOfLatestToast());
		assertEquals(-1, pref("price"));

		// An empty Wi-Fi field gives a second toast.
		fill(screen, "1", "10", "");
		click(screen, R.id.button_set_data_plan);
		assertEquals(2, ShadowToast.shownToastCount());

		fill(screen, "1", "10", "5");
		// Ticked roaming with its fields left empty is refused as well, and the screen stays open.
		click(screen, R.id.roaming_check_box);
		click(screen, R.id.button_set_data_plan);
		assertEquals(3, ShadowToast.shownToastCount());
		assertFalse(screen.isFinishing());

		// Unticking hides the roaming fields and the plan then saves without them, so
		// trafficVolumeRoaming stays unwritten. Volume 1 under the default unit is stored as 1.
		click(screen, R.id.roaming_check_box);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.roaming_layout).getVisibility());
		click(screen, R.id.button_set_data_plan);
		assertEquals(1, pref("trafficVolume"));
		assertEquals(-1, pref("trafficVolumeRoaming"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backKeySavesTheSameWayAndSavedValuesComeBack() {
		OperatorDataPlan screen = open(OperatorDataPlan.class);
		fill(screen, "2", "7", "3");
		// Back saves the same way as the button: 2 stays 2 and Wi-Fi's 3 becomes 3072.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertEquals(2, pref("trafficVolume"));
		assertEquals(3 * 1024, pref("trafficVolumeWifi"));

		// Roaming unit 1 with 2048 stored shows as "2", so loading divides by 1024. Wi-Fi's 3072
		// shows as "3" in the same way.
		Utils.setIntPreference(app, "unitsRoaming", 1);
		set("trafficVolumeRoaming", 2048);
		Utils.setBooleanPreference(app, "romingCheckBox", true);
		View again = open(OperatorDataPlan.class).getWindow().getDecorView();
		assertEquals("2", text(again, R.id.edit_volume));
		assertEquals("7", text(again, R.id.edit_price));
		assertEquals("3", text(again, R.id.edit_volume_wifi));
		assertEquals("2", text(again, R.id.edit_volume_roaming));
		assertTrue(((CheckBox) again.findViewById(R.id.roaming_check_box)).isChecked());
		assertEquals(View.VISIBLE, again.findViewById(R.id.roaming_layout).getVisibility());
	}

	@Test
	public void settingsShowTheOptionsAndOnlyOkSavesThem() {
		// The preference holds the spinner index, which is shown one higher: 14 appears as "15",
		// and selecting index 3 stores 3.
		Utils.setIntPreference(app, "resetDayInt", 14);
		Settings screen = open(Settings.class);
		Spinner day = (Spinner) screen.findViewById(R.id.spiner_reset_data_plan);
		assertEquals("15", day.getSelectedItem());
		// 31 entries, labelled 1 to 31.
		assertEquals(31, day.getCount());
		CheckBox notifications = (CheckBox) screen.findViewById(R.id.allow_notifications_check_box);
		// Defaults when nothing is stored: notifications and the bar are on, the mobile data
		// option is off.
		assertTrue(notifications.isChecked());
		assertTrue(((CheckBox) screen.findViewById(R.id.allow_notification_bar_check_box)).isChecked());
		assertFalse(((CheckBox) screen.findViewById(R.id.allow_mobile_data_enabled)).isChecked());
		day.setSelection(3);
		notifications.setChecked(false);
		// Back leaves without saving, so the stored day and the notification option keep their old
		// values.
		screen.onBackPressed();
		assertEquals(14, Utils.getIntPreference(app, "resetDayInt", -1));
		assertTrue(Utils.getBooleanPreference(app, "allow_notifications", true));

		screen = open(Settings.class);
		((Spinner) screen.findViewById(R.id.spiner_reset_data_plan)).setSelection(3);
		((CheckBox) screen.findViewById(R.id.allow_notifications_check_box)).setChecked(false);
		((CheckBox) screen.findViewById(R.id.allow_mobile_data_enabled)).setChecked(true);
		click(screen, R.id.button_ok);
		assertEquals(3, Utils.getIntPreference(app, "resetDayInt", -1));
		assertFalse(Utils.getBooleanPreference(app, "allow_notifications", true));
		assertTrue(Utils.getBooleanPreference(app, "allow_notification_bar", false));
		// The mobile data box is saved under allow_data_plan_enabled.
		assertTrue(Utils.getBooleanPreference(app, "allow_data_plan_enabled", false));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void monthlyLogWritesTheCurrentMonthIntoTheLastAndListsEveryMonth() {
		Date start = new Date(1764547200000L);
		Date end = new Date(1767139200000L);
		DataBase.openDb(DataBase.DATA_BASE_MONTHLY_TRAFFIC);
		// A closed month of 0.5 MB mobile and 1 MB Wi-Fi, then the open month starting where that
		// one ended.
		DataBase.storeMonthlyTraffic(new MonthlyTraffic(start, end, MB / 2, MB, 0));
		DataBase.storeMonthlyTraffic(new MonthlyTraffic(end, null, 0, 0, 0));
		DataBase.closeDb();
		set("trafficVolume", 2);
		set("trafficVolumeWifi", 4);
		// The open month's figures come from the live counters: 1 MB mobile and the 2 MB rest as
		// Wi-Fi.
		counters(3 * MB, MB);

		ListView list = (ListView) open(MonthlyLog.class).findViewById(R.id.month_list);
		String today = Utils.parseDateToString(new Date());
		// Closed month: 0.5 of 2 MB mobile and 1 of 4 MB Wi-Fi, 250 thousandths each. Open month:
		// 1 of 2 MB and 2 of 4 MB, 500 each, ending today.
		String[][] rows = { { "512.00 KB", "1.00 MB", "250", "250", Utils.parseDateToString(start),
				Utils.parseDateToString(end) }, { "1.00 MB", "2.00 MB", "500", "500", Utils.parseDateToString(end), today } };
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Every row carries both networks, Wi-Fi in the first set of views and mobile in the
			// second.
			assertEquals(app.getString(R.string.wifi), text(row, R.id.network_type));
			assertEquals(app.getString(R.string.mobile_traffic), text(row, R.id.network_type2));
			assertEquals(rows[i][0], text(row, R.id.network_volume2));
			assertEquals(rows[i][1], text(row, R.id.network_volume));
			assertEquals("2.00 MB", text(row, R.id.network_limit2));
			assertEquals("4.00 MB", text(row, R.id.network_limit));
			assertEquals(rows[i][2], "" + ((ProgressBar) row.findViewById(R.id.network_percent_bar)).getProgress());
			assertEquals(rows[i][3], "" + ((ProgressBar) row.findViewById(R.id.network_percent_bar2)).getProgress());
			assertEquals(rows[i][4], text(row, R.id.startDate));
			assertEquals(rows[i][5], text(row, R.id.endDate));
		}
	}

	@Test
	public void whatIsScreenShowsItsTitleFontScrollsAndOpensTheLink() {
		WhatIsFon screen = open(WhatIsFon.class);
		TextView title = (TextView) screen.findViewById(R.id.textView1);
		assertEquals(app.getString(R.string.what_is_fon_tittle), title.getText().toString());
		assertEquals(Typeface.createFromAsset(app.getAssets(), "handsean.ttf"), title.getTypeface());
		assertTrue(((TextView) screen.findViewById(R.id.textView2)).getMovementMethod() instanceof ScrollingMovementMethod);
		// The button starts a view intent for the link rather than opening a screen of the app.
		click(screen, R.id.button_link_fon);
		Intent browse = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.hotspot-network.example", browse.getDataString());
	}
}
