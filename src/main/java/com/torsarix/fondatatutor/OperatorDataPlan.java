/*
 * Lets the user enter a mobile plan, a Wi-Fi volume and an optional roaming plan, all stored as
 * preferences. onCreate looks up the views and attaches the listeners, and onResume fills the
 * fields from the stored values. Volumes are stored in MB. Each unit spinner converts between the
 * shown unit and MB, while the Wi-Fi volume is always converted by a factor of 1024. Saving goes
 * through the set-plan button, which the back key also presses, so leaving the screen always tries
 * to validate and save.
 */
package com.torsarix.fondatatutor;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarix.utils.Notifications;
import com.torsarix.utils.Utils;

import java.util.Currency;
import java.util.Locale;

public class OperatorDataPlan extends Activity {

	private EditText trafficVolume, trafficVolumeWifi, price,
			trafficVolumeRoaming, priceRoaming;
	private Spinner units, unitsRoaming;
	private View setPlanButton;
	private RelativeLayout roamingLayout;
	private CheckBox roamingCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operator_data_plan);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initDataPlanValues();
		initRoamingDataPlanValues();
		// The roaming section is only made visible here, never hidden, so an unchecked box relies
		// on the layout's initial visibility.
		if (Utils.getBooleanPreference(this, "romingCheckBox", false)) {
			roamingCheckBox.setChecked(true);
		}
		if (roamingCheckBox.isChecked()) {
			roamingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must run before onResume, because the init methods there use the fields assigned here.
	 */
	private void initViews() {
		trafficVolume = (EditText) findViewById(R.id.edit_volume);
		units = (Spinner) findViewById(R.id.spinner_volume);
		price = (EditText) findViewById(R.id.edit_price);
		trafficVolumeWifi = (EditText) findViewById(R.id.edit_volume_wifi);
		roamingCheckBox = (CheckBox) findViewById(R.id.roaming_check_box);

		trafficVolumeRoaming = (EditText) findViewById(R.id.edit_volume_roaming);
		unitsRoaming = (Spinner) findViewById(R.id.spinner_volume_roaming);
		priceRoaming = (EditText) findViewById(R.id.edit_price_roaming);
		roamingLayout = (RelativeLayout) findViewById(R.id.roaming_layout);

		// A locale with no supported country has no currency: the codes then stay blank.
		try {
			TextView currency = (TextView) findViewById(R.id.text_currency);
			currency.setText(Currency.getInstance(Locale.getDefault())
					.getCurrencyCode());

			TextView currencyRoaming = (TextView) findViewById(R.id.text_currency_roaming);
			currencyRoaming.setText(Currency.getInstance(Locale.getDefault())
					.getCurrencyCode());
		} catch (IllegalArgumentException e) {
		}

		setPlanButton = findViewById(R.id.button_set_data_plan);
		setPlanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The length checks come first so that the short-circuit never lets parseLong see
				// an empty field. A zero mobile volume, price or Wi-Fi volume is rejected, while
				// roaming values are only checked for emptiness.
				if (trafficVolume.length() == 0
						|| price.length() == 0
						|| trafficVolumeWifi.length() == 0
						|| (roamingCheckBox.isChecked() && ((trafficVolumeRoaming
								.length() == 0) || priceRoaming.length() == 0))
						|| Long.parseLong(trafficVolume.getText().toString()) == 0
						|| Long.parseLong(price.getText().toString()) == 0
						|| Long.parseLong(trafficVolumeWifi.getText()
								.toString()) == 0) {
					Toast.makeText(getApplicationContext(),
							R.string.error_fields_required, Toast.LENGTH_LONG)
							.show();
				} else {
					long volumeInMB = Long.parseLong(trafficVolume.getText()
							.toString());
					// Spinner position 1 is the larger unit, so the entry is scaled by 1024. For
					// example, 2 becomes 2048 MB.
					if (units.getSelectedItemPosition() == 1)
						volumeInMB = volumeInMB * 1024;
					// Roaming values are written only while the box is checked; otherwise the
					// previously stored roaming preferences stay as they were.
					if (roamingCheckBox.isChecked()) {
						long volumeInMBRoaming = Long
								.parseLong(trafficVolumeRoaming.getText()
										.toString());
						if (unitsRoaming.getSelectedItemPosition() == 1)
							volumeInMBRoaming = volumeInMBRoaming * 1024;
						Utils.setLongPreference(getApplicationContext(),
								"trafficVolumeRoaming", volumeInMBRoaming);
						Utils.setLongPreference(getApplicationContext(),
								"priceRoaming",
								Long.parseLong(priceRoaming.getText()
										.toString()));
						Utils.setIntPreference(getApplicationContext(),
								"unitsRoaming",
								unitsRoaming.getSelectedItemPosition());

					}

					Utils.setLongPreference(getApplicationContext(),
							"trafficVolume", volumeInMB);
					Utils.setLongPreference(getApplicationContext(), "price",
							Long.parseLong(price.getText().toString()));
					Utils.setIntPreference(getApplicationContext(), "units",
							units.getSelectedItemPosition());
					long volumeInMBWifi = Long
							.parseLong(trafficVolumeWifi.getText().toString());
					// Wi-Fi has no unit choice applied, so the entry is always scaled. For
					// example, 5 is stored as 5120 MB, which MonthlyLog reads as its Wi-Fi limit
					// in MB.
					volumeInMBWifi = volumeInMBWifi * 1024;
					Utils.setLongPreference(getApplicationContext(),
							"trafficVolumeWifi", volumeInMBWifi);
					Notifications.clearNotifications(getApplicationContext());
					finish();
				}
			}
		});

		// The checkbox state is saved immediately on each click, whether or not the plan is later
		// saved.
		roamingCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					roamingLayout.setVisibility(View.VISIBLE);
					Utils.setBooleanPreference(getApplicationContext(),
							"romingCheckBox", true);
				} else {
					// INVISIBLE hides the roaming fields but keeps the space they take in the
					// layout.
					roamingLayout.setVisibility(View.INVISIBLE);
					Utils.setBooleanPreference(getApplicationContext(),
							"romingCheckBox",
							false);
				}
			}
		});

	}

	private void initDataPlanValues() {

		long trafficValue = Utils.getLongPreference(getApplicationContext(),
				"trafficVolume", 0);

		// This reverses the save-time scaling. For example, 2048 MB stored with units set to 1
		// shows as 2 with the larger unit selected.
		if (Utils.getIntPreference(getApplicationContext(), "units", 0) == 1) {
			trafficValue = trafficValue / 1024;
			units.setSelection(1);
		}
		// A stored 0 (also the default) leaves the field empty instead of showing "0".
		if (trafficValue != 0)
			trafficVolume.setText(String.valueOf(trafficValue));
		long priceValue = Utils.getLongPreference(getApplicationContext(),
				"price", 0);
		if (priceValue != 0)
			price.setText(String.valueOf(priceValue));
		// With nothing stored, the default of 5*1024 MB shows as 5.
		long trafficValueWifi = Utils.getLongPreference(getApplicationContext(),
				"trafficVolumeWifi", 5 * 1024);
		if (trafficValueWifi != 0)
			trafficValueWifi = trafficValueWifi / 1024;
		trafficVolumeWifi.setText(String.valueOf(trafficValueWifi));

	}

	private void initRoamingDataPlanValues() {

		long trafficValueRoaming = Utils.getLongPreference(
				getApplicationContext(), "trafficVolumeRoaming", 0);

		// Roaming uses the same reverse scaling and spinner restore as the main plan.
		if (Utils.getIntPreference(getApplicationContext(), "unitsRoaming", 0) == 1) {
			trafficValueRoaming = trafficValueRoaming / 1024;
			unitsRoaming.setSelection(1);
		}
		if (trafficValueRoaming != 0)
			trafficVolumeRoaming
					.setText(String.valueOf(trafficValueRoaming));
		long priceValueRoaming = Utils.getLongPreference(
				getApplicationContext(), "priceRoaming", 0);
		if (priceValueRoaming != 0)
			priceRoaming.setText(String.valueOf(priceValueRoaming));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// With valid input the click saves and finishes. With invalid input it only shows the
		// toast, and the key is still consumed, so the screen stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setPlanButton.performClick();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
