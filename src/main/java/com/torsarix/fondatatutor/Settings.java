/*
 * Edits four settings stored as preferences: a reset-day choice and three on/off options.
 * initViews loads the current values into the spinner and checkboxes, using defaults when nothing
 * is stored. The OK button writes all four values back and closes the screen.
 */
package com.torsarix.fondatatutor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.torsarix.utils.Utils;

public class Settings extends Activity {
	private Spinner dayReset;
	private CheckBox allowNotifications, allowNotificationBar,
			alloMobileDataEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initViews() {
		dayReset = (Spinner) findViewById(R.id.spiner_reset_data_plan);
		// The spinner position index is what is stored, not a day value; the default is the first
		// entry.
		dayReset.setSelection(Utils.getIntPreference(getApplicationContext(),
				"resetDayInt", 0));
		allowNotifications = (CheckBox) findViewById(R.id.allow_notifications_check_box);
		allowNotifications.setChecked(Utils.getBooleanPreference(
				getApplicationContext(), "allow_notifications", true));
		allowNotificationBar = (CheckBox) findViewById(R.id.allow_notification_bar_check_box);
		allowNotificationBar.setChecked(Utils.getBooleanPreference(
				getApplicationContext(), "allow_notification_bar", true));
		alloMobileDataEnabled = (CheckBox) findViewById(R.id.allow_mobile_data_enabled);
		alloMobileDataEnabled.setChecked(Utils.getBooleanPreference(
				getApplicationContext(), "allow_data_plan_enabled", false));

		// Values are persisted only here, so leaving the screen any other way discards the
		// changes.
		final View okButton = findViewById(R.id.button_ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int resetDayInt = dayReset.getSelectedItemPosition();
				Utils.setIntPreference(getApplicationContext(), "resetDayInt",
						resetDayInt);
				Utils.setBooleanPreference(getApplicationContext(),
						"allow_notifications", allowNotifications.isChecked());

				Utils.setBooleanPreference(getApplicationContext(),
						"allow_notification_bar",
						allowNotificationBar.isChecked());
				Utils.setBooleanPreference(getApplicationContext(),
						"allow_data_plan_enabled",
						alloMobileDataEnabled.isChecked());
				finish();
			}
		});
	}

}
