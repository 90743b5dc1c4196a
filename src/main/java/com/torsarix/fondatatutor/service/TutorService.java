/*
 * Checks mobile data use each time the service is created: it refreshes the usage notification,
 * compares period usage with the planned volume, and on the reset day archives the period and
 * rebases the counters, then arms a one-shot alarm and stops itself. Period usage is the live
 * TrafficStats reading plus the stored "mobileTraffic" offset minus the
 * "mobileTrafficBeforeRestart" baseline, preferences it shares with ConnectivityReceiver and
 * Notifications. The alarm goes to the boot receiver, which starts the service again, so the
 * checks repeat about every ten minutes.
 */
package com.torsarix.fondatatutor.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.IBinder;

import com.torsarix.objects.MonthlyTraffic;
import com.torsarix.utils.BootBroadcastReceiver;
import com.torsarix.utils.DataBase;
import com.torsarix.utils.Notifications;
import com.torsarix.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

public class TutorService extends Service{
	/**
	 * Created once per service instance, so onBind hands the same binder to every client.
	 */
	private final IBinder mBinder = new LocalBinder();
	/**
	 * A fixed request code with FLAG_UPDATE_CURRENT makes each run reuse one pending broadcast,
	 * and AlarmManager.set with a matching PendingIntent replaces the earlier alarm instead of
	 * adding another.
	 */
	private static int REQUEST_CODE_TUTORSERVICE = 1000;

	/**
	 * The 100% test runs before the 90% test, and the 90% test holds only strictly between 90 and
	 * 100 percent, so at most one warning is raised per pass. Archiving and rebasing come after
	 * both tests, so the reset-day pass still judges the period that is ending.
	 */
	private void startService() throws Exception {

		Notifications.createNotification(getApplicationContext(),Notifications.PERSISTENT_BAR);
		// The first pass over the plan sets "dataPlanExcededPreviusly", so the exceeded notice and
		// the optional cut-off happen once per period until restartCounters clears the flag.
		if (dataPlanConsumed(100)) {
			Notifications.createNotification(getApplicationContext(),Notifications.DATA_PLAN_EXCEEDED);
			if (Utils.getBooleanPreference(getApplicationContext(), "allow_data_plan_enabled",false)) {
				setMobileDataEnabled(getApplicationContext(), false);
			}
		}

		if (dataPlanConsumed(90)) {
			Notifications.createNotification(getApplicationContext(),Notifications.DATA_PLAN_NEAR_TO_BE_EXCEEDED);
		}

		// True only on the first pass of the reset day, so the period is archived once although
		// the service runs many times that day.
		if (isMomentToRestartCounters()) {
			saveMonthlyLog();
			restartCounters();
		}

		/********************************************************************
		 * Schedule the next run of the service through the boot receiver
		 *********************************************************************/
		long intervalToStartService = 10 * 60 * 1000;
		Intent intent= new Intent(getApplicationContext(), BootBroadcastReceiver.class); 
		PendingIntent sender= PendingIntent.getBroadcast(getApplicationContext(), REQUEST_CODE_TUTORSERVICE, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE); 
		// The delay is 10 * 60 * 1000 = 600000 ms against wall-clock time, and RTC_WAKEUP wakes
		// the device; set arms a single firing, so every pass must schedule the next one.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +  intervalToStartService, sender);
		stopSelf();
	}

	private void stopService() {

	}

	/**
	 * Stores the current cumulative readings (live counters plus offsets) as the new baselines, so
	 * usage computed elsewhere as reading minus baseline restarts at zero. Example: live mobile
	 * 700 MB plus offset 300 MB gives a 1000 MB baseline, and a later 1050 MB reading counts as 50
	 * MB used. It also clears the roaming total and the exceeded flag and switches mobile data
	 * back on.
	 */
	public void restartCounters() {
		long totalTrafficBeforeRestart = TrafficStats.getTotalRxBytes() 
				+ TrafficStats.getTotalTxBytes()
				+ Utils.getLongPreference(getApplicationContext(),"totalTraffic", 0);

		long mobileTrafficBeforeRestart = TrafficStats.getMobileRxBytes() 
				+ TrafficStats.getMobileTxBytes()
				+ Utils.getLongPreference(getApplicationContext(),"mobileTraffic", 0);

		long wifiTrafficBeforeRestart = totalTrafficBeforeRestart - mobileTrafficBeforeRestart;

		Utils.setLongPreference(getApplicationContext(),"totalTrafficBeforeRestart",totalTrafficBeforeRestart);
		Utils.setLongPreference(getApplicationContext(),"mobileTrafficBeforeRestart",mobileTrafficBeforeRestart);
		Utils.setLongPreference(getApplicationContext(),"wifiTrafficBeforeRestart",wifiTrafficBeforeRestart);
		Utils.setLongPreference(getApplicationContext(), "roamingTraffic", 0);
		Utils.setBooleanPreference(getApplicationContext(), "dataPlanExcededPreviusly", false);
		setMobileDataEnabled(getApplicationContext(),true);
	}

	/**
	 * Uses "countersResetToday" as a latch: the first call on the matching day sets it and returns
	 * true, later calls that day return false, and a call on any other day clears it so the next
	 * reset day fires again. The stored "resetDayInt" is zero-based: 0 means day 1, 14 means day
	 * 15.
	 */
	private boolean isMomentToRestartCounters() {
		boolean restart = true;
		int restartDay = Utils.getIntPreference(getApplicationContext(), "resetDayInt", 0) + 1;
		boolean countersResetToday = Utils.getBooleanPreference(getApplicationContext(), "countersResetToday", false);

		Calendar cal = Calendar.getInstance();

		if (cal.get(Calendar.DAY_OF_MONTH) == restartDay && !countersResetToday) {
			Utils.setBooleanPreference(getApplicationContext(), "countersResetToday", true);
		} else if (cal.get(Calendar.DAY_OF_MONTH) == restartDay) {
			restart = false;
		} else {
			Utils.setBooleanPreference(getApplicationContext(), "countersResetToday", false);
			restart = false;
		}
		return restart;
	}

	public class LocalBinder extends Binder {
		TutorService getService() {
			// Return this instance of TutorService so clients can call public methods
			return TutorService.this;
		}
	}

	/**
	 * All work happens in onCreate; an exception from startService is printed, not rethrown, and
	 * the steps after the throwing one do not run.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			startService();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopService();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Handles only 100 and 90; any other argument returns false. The plan is stored in megabytes,
	 * and a plan of 0 returns false in both cases. Example: a 500 MB plan is 524288000 bytes; 480
	 * MB used is 96 percent, so 90 returns true and 100 returns false.
	 */
	private boolean dataPlanConsumed(int percentage) {

		boolean exceededOrDataPlanConsumed = false;

		Long dataPlanBytes = 1048576L * Utils.getLongPreference(getApplicationContext(), "trafficVolume", 0L); 
		Long mobileTraffic = (TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes()
				+ Utils.getLongPreference(getApplicationContext(), "mobileTraffic", 0L)) // <-- current mobile traffic
				- Utils.getLongPreference(getApplicationContext(), "mobileTrafficBeforeRestart", 0L); // <-- restart the counter on fixed day

		switch(percentage){
		case 100:
			// With the flag set this case returns false for the rest of the period, even while
			// usage stays over the plan.
			if (!Utils.getBooleanPreference(getApplicationContext(), "dataPlanExcededPreviusly", false) && dataPlanBytes != 0) {

				if (mobileTraffic > dataPlanBytes) {
					Utils.setBooleanPreference(getApplicationContext(), "dataPlanExcededPreviusly", true);
				}
				exceededOrDataPlanConsumed = (mobileTraffic > dataPlanBytes);
			}
			break;
		case 90:
			if (dataPlanBytes != 0) {

				double consumedPercent = (double)mobileTraffic/(double)dataPlanBytes * 100;
				// Exactly 90 or exactly 100 percent triggers neither case.
				exceededOrDataPlanConsumed = (consumedPercent > percentage && consumedPercent < 100);
			}
			break;
		}
		return exceededOrDataPlanConsumed; 
	}

	/**
	 * Reaches ConnectivityManager's internal "mService" field by reflection and calls its
	 * setMobileDataEnabled(boolean). Each step prints its checked exception, and one that leaves
	 * nothing to go on ends the call, so the pass goes on.
	 */
	private void setMobileDataEnabled(Context context, boolean enabled) {

		ConnectivityManager conman = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE); 
		Class conmanClass = null;
		try {
			// Resolves the runtime class, because getDeclaredField below looks only at fields that
			// class itself declares, not inherited ones.
			conmanClass = Class.forName(conman.getClass().getName()); 
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}

		Field iConnectivityManagerField = null;
		try {
			iConnectivityManagerField = conmanClass.getDeclaredField("mService"); 
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return;
		}

		iConnectivityManagerField.setAccessible(true); 
		Object service = null;
		try {
			service = iConnectivityManagerField.get(conman);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return;
		} 

		Class iConnectivityManagerClass = null;
		try {
			iConnectivityManagerClass = Class.forName(service.getClass().getName()); 
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}

		Method setMobileDataEnabledMethod = null;
		try {
			// Matched by name and a primitive boolean parameter, hence Boolean.TYPE rather than
			// Boolean.class.
			setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled",	Boolean.TYPE); 
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return;
		}

		setMobileDataEnabledMethod.setAccessible(true); 
		try {
			setMobileDataEnabledMethod.invoke(service, enabled);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Must run before restartCounters: afterwards the baselines equal the current readings and the
	 * period would compute as zero. It writes period usage and today's date onto the last stored
	 * record, then stores a fresh record starting today with zero usage.
	 */
	private void saveMonthlyLog() {

		long totalTraffic = TrafficStats.getTotalRxBytes() 
				+ TrafficStats.getTotalTxBytes()
				+ Utils.getLongPreference(getApplicationContext(),"totalTraffic", 0)
				- Utils.getLongPreference(getApplicationContext(),"totalTrafficBeforeRestart", 0);

		long mobileTraffic = TrafficStats.getMobileRxBytes() 
				+ TrafficStats.getMobileTxBytes()
				+ Utils.getLongPreference(getApplicationContext(),"mobileTraffic", 0)
				- Utils.getLongPreference(getApplicationContext(),"mobileTrafficBeforeRestart", 0);

		long wifiTraffic = totalTraffic - mobileTraffic;

		DataBase.openDb(DataBase.DATA_BASE_MONTHLY_TRAFFIC);

		Date now = new Date();
		MonthlyTraffic month = new MonthlyTraffic(null, now, mobileTraffic, wifiTraffic, 0L);			
		DataBase.updateLastMonthlyTraffic(month);

		// If no record existed, the update above changes nothing and this becomes the first
		// record.
		DataBase.storeMonthlyTraffic(new MonthlyTraffic(new Date(), null, 0L, 0L, 0L));

		DataBase.closeDb();
	}
}
