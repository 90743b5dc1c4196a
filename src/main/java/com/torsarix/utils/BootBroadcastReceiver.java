/*
 * Starts the tracking service whenever a broadcast it is registered for arrives, including the
 * alarm the service schedules.
 */
package com.torsarix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsarix.fondatatutor.service.TutorService;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent startServiceIntent = new Intent(context, TutorService.class);
		context.startService(startServiceIntent);
	}
}
