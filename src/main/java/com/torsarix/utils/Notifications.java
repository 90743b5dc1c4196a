/*
 * Builds and posts the app's notifications from stored preferences and live TrafficStats readings.
 * createNotification dispatches: with notifications off it clears everything, with no price or
 * plan volume stored it asks the user to set a plan, and otherwise it posts the requested kind.
 * Alerts share id NOTIFICATION_TAG_0, so a newer alert replaces an older one, while the ongoing
 * usage bar uses NOTIFICATION_TAG_1 and stays beside them. Period usage is computed as in the
 * service: live mobile bytes plus the stored offset minus the period baseline.
 */
package com.torsarix.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.torsarix.fondatatutor.Main;
import com.torsarix.fondatatutor.OperatorDataPlan;
import com.torsarix.fondatatutor.R;
import com.torsarix.fondatatutor.WhatIsFon;

public class Notifications {

	/**
	 * Id 0 is shared by every one-off alert, id 1 is the persistent usage bar; clearNotifications
	 * cancels both.
	 */
	public final static int NOTIFICATION_TAG_0 = 0; 
	public final static int NOTIFICATION_TAG_1 = 1;

	/**
	 * Values for createNotification's what argument; WHAT_IS_FON has no case in its switch, so
	 * passing it posts nothing.
	 */
	public final static int DATA_PLAN_EXCEEDED = 0;
	public final static int DATA_PLAN_NEAR_TO_BE_EXCEEDED = 1;
	public final static int DIALY_REMINDER = 2;
	public final static int WHAT_IS_FON = 3;
	public final static int PERSISTENT_BAR = 4;


	public static void createNotification(Context mContext, int what){

		if(Utils.getBooleanPreference(mContext, "allow_notifications", true)){

			Long priceLong = Utils.getLongPreference(mContext, "price", 0);
			Long trafficLong = Utils.getLongPreference(mContext, "trafficVolume", 0);


			// Both price and plan volume must be nonzero; otherwise the set-plan prompt is posted
			// in place of the requested kind, so requests routed here do not reach the code that
			// divides by the plan size.
			if(!(priceLong != 0 && trafficLong != 0)){
				createNotificationSetDataPlan(mContext);
			}
			else{
				switch(what){

				case DATA_PLAN_EXCEEDED:
					createNotificationDataPlanExceded(mContext);
					break;
				case DATA_PLAN_NEAR_TO_BE_EXCEEDED:
					createNotificationDataPlanNearToBeExceded(mContext);
					break;
				case DIALY_REMINDER:
					createNotificationDailyReminder(mContext);
					break;
				case PERSISTENT_BAR:
					// With the bar turned off, clearNotifications cancels id 0 too, so any alert
					// on screen is removed along with the bar.
					if (Utils.getBooleanPreference(mContext, "allow_notification_bar", true)) {
						createNotificationBar(mContext);
					}else
						clearNotifications(mContext);

					break;
				}
			}
		} else{
			clearNotifications(mContext);
		}
	}

	public static void createNotificationDailyReminder(Context context) {	

		long dataPlanMB = Utils.getLongPreference(context, "trafficVolume", 0L);
		// The plan is stored in megabytes: 500 gives 524288000 bytes.
		long dataPlanBytes = 1024L * 1024L * dataPlanMB;
		long mobileTraffic = 
				(TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes()
						+ Utils.getLongPreference(context, "mobileTraffic", 0L)) 
				- 
				Utils.getLongPreference(context, "mobileTrafficBeforeRestart", 0L);

		// Float arithmetic: 472 MB used of a 500 MB plan gives 94.4.
		float percentConsumed = ((float)mobileTraffic/(float)dataPlanBytes) * 100;
		// 94.4 gives "94.40", and the "%" text follows it.
		String percentConsumedString = String.format("%.2f", percentConsumed);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_stat_notify_1, context.getString(R.string.notification_daily_reminder_ticker), System.currentTimeMillis());
		// FLAG_AUTO_CANCEL removes the reminder once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(context, Main.class);
		intent.putExtra("not_type", NOTIFICATION_TAG_0);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.setLatestEventInfo(context,  
				context.getString(R.string.notification_daily_reminder_tittle), 
				percentConsumedString + "% " + context.getString(R.string.notification_daily_reminder_text), 
				pendingIntent);
		notificationManager.notify(NOTIFICATION_TAG_0, notification);
	}


	public static void createNotificationSetDataPlan(Context context){

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posted under id 0, so this prompt replaces any alert already shown and is replaced by
		// the next one.
		Notification notification = new Notification(R.drawable.ic_stat_notify_3, context.getString(R.string.notification_set_data_plan_ticker), System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(context, OperatorDataPlan.class);
		intent.putExtra("not_type", NOTIFICATION_TAG_0);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.setLatestEventInfo(context, 
				context.getString(R.string.notification_set_data_plan_tittle), 
				context.getString(R.string.notification_set_data_plan_text), 
				pendingIntent);
		notificationManager.notify(NOTIFICATION_TAG_0, notification);
	}

	public static void createNotificationDataPlanExceded(Context context){

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_stat_notify_2, context.getString(R.string.notification_data_plan_exceeded_ticker), System.currentTimeMillis());
		// DEFAULT_ALL adds the default sound, vibration and lights; among these alerts only the
		// exceeded one uses it.
		notification.defaults = Notification.DEFAULT_ALL;
		// FLAG_NO_CLEAR keeps the alert through clear-all, while FLAG_AUTO_CANCEL still removes it
		// when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent(context, WhatIsFon.class);
		intent.putExtra("not_type", NOTIFICATION_TAG_0);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.setLatestEventInfo(context, 
				context.getString(R.string.notification_data_plan_exceeded_tittle), 
				context.getString(R.string.notification_data_plan_exceeded_text), 
				pendingIntent);
		notificationManager.notify(NOTIFICATION_TAG_0, notification);
	}

	public static void createNotificationDataPlanNearToBeExceded(Context context){

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_stat_notify_2, context.getString(R.string.notification_data_plan_near_to_be_exceeded_ticker), System.currentTimeMillis());
		// Same flags as the exceeded alert but without DEFAULT_ALL, so the near-limit warning
		// arrives silently.
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent(context, Main.class);
		intent.putExtra("not_type", NOTIFICATION_TAG_0);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.setLatestEventInfo(context, 
				context.getString(R.string.notification_data_plan_near_to_be_exceeded_tittle), 
				context.getString(R.string.notification_data_plan_near_to_be_exceeded_text), 
				pendingIntent);
		notificationManager.notify(NOTIFICATION_TAG_0, notification);
	}

	/**
	 * Posts the ongoing bar under id 1. With the roaming preference on, it shows a roaming notice
	 * while the phone roams and otherwise returns before posting, leaving any earlier bar
	 * unchanged; with it off, it fills a custom layout with the usage text and a progress bar.
	 */
	public static void createNotificationBar(Context context) {

		long dataPlanMB = Utils.getLongPreference(context, "trafficVolume", 0L);
		long dataPlanBytes = 1024L * 1024L * dataPlanMB;
		long mobileTraffic = 
				(
						TrafficStats.getMobileRxBytes() 
						+ TrafficStats.getMobileTxBytes()
						+ Utils.getLongPreference(context, "mobileTraffic", 0L)) 
						- 
						Utils.getLongPreference(context, "mobileTrafficBeforeRestart", 0L);

		NotificationManager notificationManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_stat_notify_1, context.getString(R.string.notification_daily_reminder_ticker), System.currentTimeMillis());

		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		//Check if device is roaming. If it is, notification will say this. 
		if(Utils.getBooleanPreference(context, "romingCheckBox", false)){

			if(!tel.isNetworkRoaming()){
				return;
			}
			else{
				notification.setLatestEventInfo(context, 
						context.getString(R.string.notification_roaming_tittle), 
						context.getString(R.string.notification_roaming_text), 
						null);
			}
		}
		else{

			notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_network_row);
			notification.contentView.setTextViewText(R.id.network_type, context.getString(R.string.mobile_traffic));
			notification.contentView.setTextViewText(R.id.network_volume, 
					Utils.parseBytesToReadableValue(mobileTraffic));
			// The bar runs from 0 to 1000, tenths of a percent: 250 MB of a 500 MB plan gives 1000
			// * 262144000 / 524288000 = 500, half full. The product is taken in long before the
			// cast to int.
			notification.contentView.setProgressBar(R.id.network_percent_bar, 1000, (int)(1000 * mobileTraffic / dataPlanBytes), false);

		}

		notification.when = 0;
		// Assigning flags replaces any set earlier; without auto-cancel the bar stays until
		// clearNotifications cancels it.
		notification.flags = Notification.FLAG_NO_CLEAR;

		Intent intent = new Intent(context, Main.class);
		// SINGLE_TOP with CLEAR_TOP brings an existing Main to the front instead of stacking
		// another on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent notifIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.contentIntent = notifIntent;
		notificationManger.notify(NOTIFICATION_TAG_1, notification);
	}
	/**
	 * Cancels both ids, removing the bar and whichever alert was posted last.
	 */
	public static void clearNotifications(Context context){

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_TAG_0);
		notificationManager.cancel(NOTIFICATION_TAG_1);
	}

}
