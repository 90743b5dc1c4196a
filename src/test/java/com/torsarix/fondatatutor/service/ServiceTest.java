/*
 * Checks TutorService's single pass and the notification helpers under Robolectric. Building and
 * creating the service runs one whole pass. The pass reads the counters against the plan, posts
 * notifications, may close the month in the log or switch mobile data, schedules its next run
 * through an alarm aimed at BootBroadcastReceiver, and stops itself. Alerts are posted under id 0,
 * each replacing the last, and the persistent bar under id 1. The helpers read those by id, read
 * the next alarm, and read the stored months, opening and closing the database around each read.
 */
package com.torsarix.fondatatutor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.torsarix.AppCase;
import com.torsarix.fondatatutor.R;
import com.torsarix.objects.MonthlyTraffic;
import com.torsarix.utils.BootBroadcastReceiver;
import com.torsarix.utils.DataBase;
import com.torsarix.utils.Notifications;
import com.torsarix.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public class ServiceTest extends AppCase {

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Null when nothing is posted under that id.
	 */
	private Notification posted(int id) {
		return shadowOf(notifications()).getNotification(id);
	}

	private String ticker(int id) {
		return posted(id).tickerText.toString();
	}

	private TutorService pass() {
		// create alone runs the whole pass, ending in stopSelf.
		return Robolectric.buildService(TutorService.class).create().get();
	}

	private ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	private List<MonthlyTraffic> months() {
		DataBase.openDb(DataBase.DATA_BASE_MONTHLY_TRAFFIC);
		List<MonthlyTraffic> months = DataBase.getAllMonthlyTraffic();
		DataBase.closeDb();
		return months;
	}

	@Test
	public void passPostsTheBarSetsTheNextPassByAlarmAndStops() {
		plan(10, 100);
		// 1 MB of mobile against a 10 MB plan is well under it, so only the bar is posted and no
		// alert.
		counters(2 * MB, MB);
		TutorService service = pass();

		assertEquals(R.layout.notification_network_row, posted(Notifications.NOTIFICATION_TAG_1).contentView.getLayoutId());
		assertNull(posted(Notifications.NOTIFICATION_TAG_0));
		assertEquals(BootBroadcastReceiver.class.getName(),
				shadowOf(alarm().operation).getSavedIntent().getComponent().getClassName());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void bootAndThePassAlarmStartTheService() throws Exception {
		// The boot broadcast reaches the receiver, which starts the service.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(TutorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		pass();
		// Fires the alarm the pass set; its PendingIntent targets the receiver, which starts the
		// service again.
		alarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TutorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void exceededAlertComesOncePerPeriodAndTheNearAlertOnlyBetween90And100() {
		plan(10, 100);
		// 8 of 10 MB is below 90%, so no alert is posted.
		counters(20 * MB, 8 * MB);
		pass();
		assertNull(posted(Notifications.NOTIFICATION_TAG_0));
		// 9.5 MB is 95%, inside the near band.
		counters(20 * MB, 19 * MB / 2);
		pass();
		assertEquals(app.getString(R.string.notification_data_plan_near_to_be_exceeded_ticker), ticker(0));

		// 11 MB is over the plan, so the exceeded alert replaces the near one under id 0.
		counters(20 * MB, 11 * MB);
		pass();
		assertEquals(app.getString(R.string.notification_data_plan_exceeded_ticker), ticker(0));
		// The pass remembers that this period's alert was given, so once cleared it is not posted
		// again.
		Notifications.clearNotifications(app);
		pass();
		assertNull(posted(Notifications.NOTIFICATION_TAG_0));
	}

	@Test
	public void resetDayClosesTheMonthOpensTheNextMovesBaselinesOnItsFirstPassOnly() {
		plan(10, 100);
		// Set so the test can see the reset clear it.
		Utils.setBooleanPreference(app, "dataPlanExcededPreviusly", true);
		DataBase.openDb(DataBase.DATA_BASE_MONTHLY_TRAFFIC);
		DataBase.storeMonthlyTraffic(new MonthlyTraffic(new Date(0), null, 0, 0, 0));
		DataBase.closeDb();
		// Stored as the spinner index, today() - 1 names today, so this pass falls on the reset
		// day.
		Utils.setIntPreference(app, "resetDayInt", today() - 1);
		// The closing month takes 1 MB of mobile and the 2 MB rest as Wi-Fi.
		counters(3 * MB, MB);
		// Off, so the test can see the reset turn mobile data back on.
		connectivity.setMobileDataEnabled(false);
		TutorService service = pass();

		List<MonthlyTraffic> months = months();
		assertEquals(2, months.size());
		assertEquals(MB, months.get(0).getMobileTraffic());
		assertEquals(2 * MB, months.get(0).getWifiTraffic());
		assertTrue(months.get(0).getEndDay() != null && months.get(1).getStartDay() != null);
		// The baselines move to the counters at the reset.
		assertEquals(3 * MB, pref("totalTrafficBeforeRestart"));
		assertEquals(MB, pref("mobileTrafficBeforeRestart"));
		assertFalse(Utils.getBooleanPreference(app, "dataPlanExcededPreviusly", true));
		assertTrue(connectivity.getMobileDataEnabled());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNotNull(alarm());

		// A second pass on the same day adds no month and keeps the baselines, though the counters
		// rose.
		counters(4 * MB, 2 * MB);
		pass();
		assertEquals(2, months().size());
		assertEquals(3 * MB, pref("totalTrafficBeforeRestart"));
		// Index today() names tomorrow, so this pass is past the reset and clears
		// countersResetToday.
		Utils.setIntPreference(app, "resetDayInt", today());
		pass();
		assertFalse(Utils.getBooleanPreference(app, "countersResetToday", true));
	}

	@Test
	public void passOverThePlanTurnsMobileDataOffOnlyWhenAllowedThenSetsItsAlarmAndStops() throws Exception {
		plan(10, 100);
		counters(20 * MB, 11 * MB);
		pass();
		assertEquals(app.getString(R.string.notification_data_plan_exceeded_ticker), ticker(0));
		// allow_data_plan_enabled is unset, so mobile data stays on.
		assertTrue(connectivity.getMobileDataEnabled());
		assertNotNull(alarm());

		// Cleared so that this pass acts on the exceeded plan again, now with the switch allowed.
		Utils.setBooleanPreference(app, "dataPlanExcededPreviusly", false);
		Utils.setBooleanPreference(app, "allow_data_plan_enabled", true);
		TutorService service = pass();
		assertFalse(connectivity.getMobileDataEnabled());
		assertNotNull(alarm());
		assertTrue(shadowOf(service).isStoppedBySelf());

		// A device whose connectivity service lacks the hidden switch: the pass still ends as ever.
		Field field = ConnectivityManager.class.getDeclaredField("mService");
		field.setAccessible(true);
		field.set(app.getSystemService(Context.CONNECTIVITY_SERVICE), new IConnectivityManager.Default());
		Utils.setBooleanPreference(app, "dataPlanExcededPreviusly", false);
		assertTrue(shadowOf(pass()).isStoppedBySelf());
	}

	@Test
	public void eachNotificationKindPostsUnderItsId() {
		plan(10, 100);
		counters(2 * MB, MB);
		// The three alert kinds all post under id 0, each replacing the last.
		int[] kinds = { Notifications.DATA_PLAN_EXCEEDED, Notifications.DATA_PLAN_NEAR_TO_BE_EXCEEDED,
				Notifications.DIALY_REMINDER };
		int[] tickers = { R.string.notification_data_plan_exceeded_ticker,
				R.string.notification_data_plan_near_to_be_exceeded_ticker, R.string.notification_daily_reminder_ticker };
		for (int i = 0; i < kinds.length; i++) {
			Notifications.createNotification(app, kinds[i]);
			assertEquals(app.getString(tickers[i]), ticker(0));
		}
		// The alert text begins with the plan size formatted, so 10 MB gives "10.00".
		assertTrue(posted(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("10.00"));
		Notifications.createNotification(app, Notifications.PERSISTENT_BAR);
		assertEquals(R.layout.notification_network_row, posted(1).contentView.getLayoutId());
		// One alert and the bar.
		assertEquals(2, shadowOf(notifications()).size());

		Utils.setBooleanPreference(app, "allow_notifications", false);
		// With notifications disallowed, this call leaves none posted, not even the earlier ones.
		Notifications.createNotification(app, Notifications.DIALY_REMINDER);
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void noPlanGivesTheSetPlanNoticeAndTheBarFollowsItsOptionAndRoaming() {
		// With no plan set, the bar call posts the set-plan notice under id 0 instead.
		Notifications.createNotification(app, Notifications.PERSISTENT_BAR);
		assertEquals(app.getString(R.string.notification_set_data_plan_ticker), ticker(0));
		assertNull(posted(1));

		plan(10, 100);
		Utils.setBooleanPreference(app, "romingCheckBox", true);
		// With roaming tracked but the network not roaming, no bar is posted.
		Notifications.createNotification(app, Notifications.PERSISTENT_BAR);
		assertNull(posted(1));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
		// While roaming, the bar is posted under the roaming title.
		Notifications.createNotification(app, Notifications.PERSISTENT_BAR);
		assertEquals(app.getString(R.string.notification_roaming_tittle),
				posted(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		Utils.setBooleanPreference(app, "allow_notification_bar", false);
		// With the bar option off, nothing is posted under id 1.
		Notifications.createNotification(app, Notifications.PERSISTENT_BAR);
		assertNull(posted(1));
	}
}
