/*
 * Drives a smoke run of the whole app. It resolves the launcher intent to an activity class by
 * name, builds that activity through its lifecycle, then reads its views and list rows by id and
 * prints them. Next it takes the service the activity asked to start, creates it, and prints the
 * notifications, the next alarm time and the mobile data switch the pass left. Both class names
 * come from intents, so the run follows whatever the manifest and the activity choose rather than
 * naming classes itself.
 */
package com.torsarix.fondatatutor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torsarix.objects.NetworkRow;
import com.torsarix.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import device.ConnectivityService;

/**
 * The start: runs the app as a launcher does and prints what the main screen shows, then runs the
 * service Main starts, as the device would, and prints what its pass left. It asserts nothing; run it
 * with mvn test -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Installed before anything runs, so the mobile data state printed at the end is this
		// instance's.
		ConnectivityService connectivity = ConnectivityService.install(app);
		Intent launch = app.getPackageManager()
				.getLaunchIntentForPackage("com.torsarix.fondatatutor");
		// setup runs create, start and resume, so the screen shows what a resume computes.
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("Screen:        " + main.getTitle());
		System.out.println("Total traffic: " + text(main, R.id.total_traffic));
		System.out.println("Wi-Fi:         " + text(main, R.id.wifi_percent));
		System.out.println("Mobile:        " + text(main, R.id.mobile_percent));
		ListView list = (ListView) main.findViewById(R.id.network_list);
		// Each item is the adapter's NetworkRow; volume and limit are bytes, formatted in steps of
		// 1024.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			NetworkRow row = (NetworkRow) list.getAdapter().getItem(i);
			System.out.println("Network:       " + row.getName() + " " + Utils.parseBytesToReadableValue(row.getVolume())
					+ " of " + Utils.parseBytesToReadableValue(row.getLimit()));
		}
		System.out.println("Money saved:   " + text(main, R.id.text_money_saved) + " " + text(main, R.id.money_saved)
				+ " " + text(main, R.id.currency));
		// Null when the activity started no service, and the next line then throws a
		// NullPointerException.
		Intent started = shadowOf(main).getNextStartedService();
		System.out.println("Started:       " + started.getComponent().getClassName());
		// Only create is called; the service's whole pass runs there, as ServiceTest's pass() also
		// relies on.
		Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
				.create();
		for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			System.out.println("Notification:  " + notification.tickerText);
		}
		// getNextScheduledAlarm returns null if the pass set no alarm.
		System.out.println("Next pass at:  " + new Date(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm().triggerAtTime));
		System.out.println("Mobile data:   " + (connectivity.getMobileDataEnabled() ? "on" : "off"));
	}

	/**
	 * Casts, so the id must name a TextView in the activity's layout.
	 */
	private static CharSequence text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText();
	}
}
