/*
 * Shows how much data the device has moved since the first launch, split into Wi-Fi, mobile and,
 * optionally, roaming, measured against limits from user preferences, and estimates money saved
 * through Wi-Fi use. onCreate binds the views and, on first launch only, records baseline counters
 * and stores an empty monthly record. Each onResume calls loadTrafficData, fillNetworkListview and
 * calcMoneySaved in that order, because the last two read the traffic and limit fields the first
 * one sets, and then starts TutorService if it is not running. Every byte count comes from the
 * live TrafficStats counters plus stored offsets minus the stored baselines, and these preferences
 * are shared with other code.
 */
package com.torsarix.fondatatutor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.TrafficStats;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsarix.fondatatutor.service.TutorService;
import com.torsarix.objects.MonthlyTraffic;
import com.torsarix.objects.NetworkRow;
import com.torsarix.utils.DataBase;
import com.torsarix.utils.PieDetailsItem;
import com.torsarix.utils.Utils;
import com.torsarix.utils.View_PieChart;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Main extends Activity
{

	private TextView textMoneySaved;
	private TextView moneySaved;
	private TextView currency;
	private TextView totalTrafficTextView;
	private TextView wifiPercentTextView;
	private TextView mobilePercentTextView;
	private RelativeLayout moneySavedLayout;

	/**
	 * Byte counts that loadTrafficData sets on each resume. fillNetworkListview may raise
	 * totalTraffic from 0 to 1, and the later steps then read that changed value.
	 */
	private long totalTraffic;
	private long wifiTraffic;
	private long mobileTraffic;
	private long roamingTraffic;

	/**
	 * Limits in bytes, converted from megabyte preferences. fillNetworkListview raises any zero
	 * limit to 1 so that its per-mille divisions cannot divide by zero.
	 */
	private long wifiLimit;
	private long mobileLimit;
	private long totalLimit;
	private long roamingLimit;
	private View operatorPlanButton;

	/**
	 * One list is reused across resumes; fillNetworkListview clears it before it adds rows.
	 */
	private ArrayList<NetworkRow> listNetworks = new ArrayList<NetworkRow>();
	private ArrayAdapter<NetworkRow> arrayAdapterNetworks = null;
	private ListView lv;

	/**
	 * Slices for the pie chart, rebuilt by loadPieChart each time the chart is drawn.
	 */
	List<PieDetailsItem> piedata = new ArrayList<PieDetailsItem>(0);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Must run first, because the fields it fills are read by the onResume steps and by the
		// first-launch reset.
		intiViews();

		// Prvo pokretanje?
		if (Utils.getBooleanPreference(this, "firstTime", true))
		{
			// Resetuj brojace pri prvom pokretanju
			restartCountersAtFirstExecution();

			// Cleared only after the baselines are written, so the reset and the empty monthly
			// record happen once per install unless preferences are wiped.
			Utils.setBooleanPreference(this, "firstTime", false);

			// Inicijalizujemo mesecni izvestaj
			DataBase.openDb(DataBase.DATA_BASE_MONTHLY_TRAFFIC);
			// Both dates are now and all three counts are 0, which starts the monthly log at an
			// empty entry. The database is opened before the store and closed after it.
			MonthlyTraffic month = new MonthlyTraffic(new Date(), new Date(), 0L, 0L, 0L);
			DataBase.storeMonthlyTraffic(month);
			DataBase.closeDb();

		}

		operatorPlanButton = findViewById(R.id.button_set_operator);
		// Opens the data plan screen. The new price and volume show up on return, because onResume
		// recalculates everything.
		operatorPlanButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(getApplicationContext(), OperatorDataPlan.class);
				startActivity(i);
			}
		});
	}

	@Override
	protected void onResume()
	{
		// All figures are recomputed on each resume rather than once in onCreate, so values
		// changed in Settings or the plan screen appear as soon as this screen is shown again.
		super.onResume();

		// Kolicina prenetih bajtova
		loadTrafficData();

		// Prikazi u listViewu
		fillNetworkListview();

		// Izracunaj ustedjeno
		calcMoneySaved();

		// Ako servis nije pokrenut, pokreni ga
		if (!isMyServiceRunning()) startService(new Intent(this, TutorService.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_settings:
				Intent i = new Intent(getApplicationContext(), Settings.class);
				startActivity(i);
				break;
			case R.id.menu_monthly_log:
				Intent i3 = new Intent(getApplicationContext(), MonthlyLog.class);
				startActivity(i3);
				break;
			case R.id.menu_whatis:
				Intent i2 = new Intent(getApplicationContext(), WhatIsFon.class);
				startActivity(i2);
				break;
		}
		// After starting any matching screen the event still goes to the superclass, and its
		// result is returned.
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Inicijalizuje view-ove i fontove
	 */
	private void intiViews()
	{
		textMoneySaved = (TextView) findViewById(R.id.text_money_saved);
		moneySaved = (TextView) findViewById(R.id.money_saved);
		currency = (TextView) findViewById(R.id.currency);
		totalTrafficTextView = (TextView) findViewById(R.id.total_traffic);
		wifiPercentTextView = (TextView) findViewById(R.id.wifi_percent);
		mobilePercentTextView = (TextView) findViewById(R.id.mobile_percent);

		// Postavi fontove
		Typeface font = Typeface.createFromAsset(getAssets(), "handsean.ttf");
		textMoneySaved.setTypeface(font);
		moneySaved.setTypeface(font);

		// Applied after handsean.ttf, so moneySaved ends up with this font and only textMoneySaved
		// keeps handsean.
		font = Typeface.createFromAsset(getAssets(), "netto.ttf");
		moneySaved.setTypeface(font);
		currency.setTypeface(font);

		moneySavedLayout = (RelativeLayout) findViewById(R.id.money_saved_layout);
		moneySavedLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				moneySavedDialog();
			}
		});

	}

	/**
	 * Ucitava podatke o saobracaju, na osnovu ove metode setuju se vrednosti
	 * za textView-ove koje prikazuju na ekranu
	 */
	private void loadTrafficData()
	{
		// Live counters plus the stored offset minus the first-launch baseline. For example,
		// counters of 300 MB, an offset of 50 MB and a baseline of 200 MB give 150 MB since the
		// first launch.
		totalTraffic = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes() + Utils.getLongPreference(getApplicationContext(), "totalTraffic", 0)
				- Utils.getLongPreference(getApplicationContext(), "totalTrafficBeforeRestart", 0);
		mobileTraffic = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes() + Utils.getLongPreference(getApplicationContext(), "mobileTraffic", 0)
				- Utils.getLongPreference(getApplicationContext(), "mobileTrafficBeforeRestart", 0);
		// Wi-Fi has no counter of its own; it is whatever part of the total is not mobile.
		wifiTraffic = totalTraffic - mobileTraffic;

		// Ako dodje do greske pri racunanju vraca se na default vrednosti
		restartIfSomethingWrong();

		// Ukoliko korisnik ne zeli da prati roming saobracaj, po defaultu je
		// on u mobile_traffic
		if (Utils.getBooleanPreference(getApplicationContext(), "romingCheckBox", false))
		{
			// Stored roaming bytes come out of mobileTraffic so that they count only in the
			// roaming row.
			roamingTraffic = Utils.getLongPreference(getApplicationContext(), "roamingTraffic", 0);
			mobileTraffic -= roamingTraffic;

			// Ako je korisnik trenutno u romingu, telephonemanagerom citamo i
			// sami belezimo
			TelephonyManager tel = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
			// Ako je trenutno u romingu
			if (tel.isNetworkRoaming()
					&& Utils.getBooleanPreference(getApplicationContext(), "romingCheckBox", false))
			{
				// Bytes moved in the current roaming session: today's mobile total minus the
				// mobile total saved in "mobileTrafficWhenRoamingStarts". For example, 900 MB now
				// against 850 MB at roaming start adds 50 MB to roaming and removes 50 MB from
				// mobile.
				long sessionRoamingTraffic = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes()
						+ Utils.getLongPreference(getApplicationContext(), "mobileTraffic", 0)
						- Utils.getLongPreference(getApplicationContext(), "mobileTrafficWhenRoamingStarts", 0);
				roamingTraffic += sessionRoamingTraffic;
				// Preracunaj mobile saobracaj roming odmiti
				mobileTraffic -= sessionRoamingTraffic;
				// Moving session bytes out of mobile can push it below zero; 0 is the floor.
				if (mobileTraffic < 0)
				{
					mobileTraffic = 0;
				}
				// Preracunaj ukupan saobracaj
				totalTraffic = roamingTraffic + mobileTraffic + wifiTraffic;
			}
		}

		// Izracunavanje plana
		long mobileTrafficVolume = Utils.getLongPreference(getApplicationContext(), "trafficVolume", 5 * 1024);
		// The preference is in megabytes. The default of 5 * 1024 MB becomes 5 * 1024 * 1024 *
		// 1024 = 5,368,709,120 bytes.
		mobileTrafficVolume = mobileTrafficVolume * 1024 * 1024;
		mobileLimit = mobileTrafficVolume;

		long wifiTrafficVolume = Utils.getLongPreference(getApplicationContext(), "trafficVolumeWifi", 5 * 1024);
		wifiTrafficVolume = wifiTrafficVolume * 1024 * 1024;
		wifiLimit = wifiTrafficVolume;

		// The overall limit is whichever of the Wi-Fi and mobile limits is larger.
		totalLimit = wifiLimit >= mobileLimit ? wifiLimit : mobileLimit;

		// Unlike the other two limits, the roaming default is only 5 MB, which is 5,242,880 bytes.
		long roamingTrafficVolume = Utils.getLongPreference(getApplicationContext(), "trafficVolumeRoaming", 5);
		roamingTrafficVolume = roamingTrafficVolume * 1024 * 1024;
		roamingLimit = roamingTrafficVolume;

	}

	/**
	 * Prikazuje saobracaj po interfejsima u list view-u
	 */
	private void fillNetworkListview()
	{
		listNetworks.clear();

		// Zero guards for the divisions below. The raised totalTraffic of 1 is also what
		// loadPieChart and calcMoneySaved then see.
		if (totalTraffic == 0)
		{
			totalTraffic = 1;
		}
		if (wifiLimit == 0)
		{
			wifiLimit = 1;
		}
		if (mobileLimit == 0)
		{
			mobileLimit = 1;
		}
		if (roamingLimit == 0)
		{
			roamingLimit = 1;
		}

		// Integer division truncates and mobile takes the rest. For example, 2 MB of Wi-Fi out of
		// 3 MB total gives 66 and 34.
		int wifiPercent = (int) ((wifiTraffic * 100) / totalTraffic);
		int mobilePercent = 100 - wifiPercent;
		loadPieChart(wifiPercent, mobilePercent);

		// Stil: 0 - obican progress bar, 1 - inverzni, 2 - dva progress bara

		// Wifi u listview-u
		listNetworks.add(new NetworkRow(getApplicationContext().getResources().getString(R.string.wifi), wifiTraffic,
				wifiLimit, wifiTraffic * 1000 / wifiLimit, 0.0, 0));

		// Mobile u listview-u
		listNetworks.add(new NetworkRow(getApplicationContext().getResources().getString(R.string.mobile_traffic),
				mobileTraffic, mobileLimit, mobileTraffic * 1000 / mobileLimit, 0.0,
				1));

		// Roming u listview-u
		if (Utils.getBooleanPreference(getApplicationContext(), "romingCheckBox", false))
		{
			// Progress values are in tenths of a percent, e.g. 2.5 GB used of a 5 GB limit gives
			// 2.5 * 1000 / 5 = 500. The roaming row is added only when roaming tracking is on.
			listNetworks.add(new NetworkRow(getApplicationContext().getResources().getString(R.string.roaming_traffic),
					roamingTraffic, roamingLimit, roamingTraffic * 1000 / roamingLimit, 0.0,
					1));
		}

		// Each getView call inflates a new network_row2 view and fills it from the NetworkRow at
		// that position. Byte values are formatted for reading and the progress bar is styled by
		// the row's style code.
		arrayAdapterNetworks = new ArrayAdapter<NetworkRow>(this.getApplicationContext(), R.layout.network_row2,
				listNetworks)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				NetworkRow networkList = getItem(position);
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.network_row2, null);

				TextView typeNetwork = (TextView) view.findViewById(R.id.network_type);
				typeNetwork.setText(networkList.getName());

				TextView volumeNetwork = (TextView) view.findViewById(R.id.network_volume);
				volumeNetwork.setText(Utils.parseBytesToReadableValue(networkList.getVolume()));

				TextView limitNetwork = (TextView) view.findViewById(R.id.network_limit);
				limitNetwork.setText(Utils.parseBytesToReadableValue(networkList.getLimit()));

				ProgressBar percentBar = (ProgressBar) view.findViewById(R.id.network_percent_bar);
				double percent = networkList.getPercent();
				double secondaryPercent = networkList.getSecondaryPercent();

				// Styles 0 and 1 differ only in the drawable. Style 2 always puts the larger value
				// in the primary progress and the smaller in the secondary. For example, percent
				// 300 and secondary 600 give the inverse drawable with progress 600 and secondary
				// 300.
				switch (networkList.getStyle())
				{
					case 0:
						percentBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_states));
						percentBar.setProgress((int) percent);
						break;
					case 1:
						percentBar.setProgressDrawable(getResources().getDrawable(
								R.drawable.progress_bar_states_inverse));
						percentBar.setProgress((int) percent);
						break;
					case 2:
						if (percent <= secondaryPercent)
						{
							percentBar.setProgressDrawable(getResources().getDrawable(
									R.drawable.progress_bar_states_inverse));
							percentBar.setSecondaryProgress((int) percent);
							percentBar.setProgress((int) secondaryPercent);
						}
						else
						{
							percentBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_states));
							percentBar.setSecondaryProgress((int) secondaryPercent);
							percentBar.setProgress((int) percent);
						}
						break;
				}
				return view;
			}
		};

		// Setting a new adapter on each resume replaces the rows shown before.
		lv = (ListView) findViewById(R.id.network_list);
		lv.setAdapter(arrayAdapterNetworks);
	}

	/**
	 * Metoda za iscrtavanje pie chart-a na osnovu procenata WiFi i Mobile
	 * saobracaja
	 * @param wifiPercent Procenat WiFi saobracaja
	 * @param mobilePercent Procenat Mobile saobracaja
	 */
	private void loadPieChart(int wifiPercent, int mobilePercent)
	{
		// With fewer than 10 bytes in total no chart is drawn; the old chart stays and only the
		// texts change. After the zero guard a total of 1 lands here, and mobile is shown as 0%.
		if (totalTraffic >= 10)
		{

			int maxCount = 0; // Zbir vrednosti
			int itemCount;
			int[] items = new int[] { wifiPercent, mobilePercent };
			int[] colors = new int[] { Color.rgb(252, 176, 52), Color.rgb(0, 153, 204) };
			String[] itemslabel = new String[] { " WiFi Traffic", " Mobile Traffic" };

			// Slices of an earlier resume go, so the chart holds only these two.
			piedata.clear();
			for (int i = 0; i < items.length; i++)
			{
				itemCount = items[i];
				PieDetailsItem item = new PieDetailsItem();
				item.count = itemCount; // Vrednost stavke
				item.label = itemslabel[i]; // Opis stavke
				item.color = colors[i]; // Boja stavke
				piedata.add(item); // Dodaje stavki chartu
				maxCount += itemCount; // Ukupna vrijednosti na chartu
			}

			// The chart is drawn to a 200 by 200 pixel ARGB bitmap with a transparent background.
			int size = 200; // Dimenzije bit mape
			int BgColor = Color.TRANSPARENT; // Boja pozadine
			// Bitmapa za crtanje
			Bitmap mBaggroundImage = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			// Dobija i postavlja velicinu grafickog kola
			View_PieChart piechart = new View_PieChart(this);
			piechart.setLayoutParams(new ViewGroup.LayoutParams(size, size));
			piechart.setGeometry(size, size, 2, 2, 2, 2, R.drawable.fon_logo);
			piechart.setSkinparams(BgColor);
			piechart.setData(piedata, maxCount);
			// The chart view is never attached to a window, so the explicit draw onto a Canvas
			// that wraps the bitmap is what actually renders the slices.
			piechart.invalidate(); // onDraw()-a poziva
			piechart.draw(new Canvas(mBaggroundImage)); // Crtati na bitmapu

			// Prikaz bitmape u ImageView-u
			ImageView mImageView = new ImageView(this);
			mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mImageView.setBackgroundColor(BgColor);
			mImageView.setImageBitmap(mBaggroundImage);

			// Dodaj sliku u kontejner
			LinearLayout finalLayout = (LinearLayout) findViewById(R.id.pie_container);
			// Removing earlier children keeps one chart in the container across resumes.
			finalLayout.removeAllViewsInLayout();
			finalLayout.addView(mImageView);
			totalTrafficTextView.setText(Utils.parseBytesToReadableValue(totalTraffic));
			wifiPercentTextView.setText(wifiPercent + "%");
			mobilePercentTextView.setText(mobilePercent + "%");
		}
		else
		{
			// Even without a chart the total and the Wi-Fi percent are still shown.
			totalTrafficTextView.setText(Utils.parseBytesToReadableValue(totalTraffic));
			wifiPercentTextView.setText(wifiPercent + "%");
			mobilePercentTextView.setText("0%");
		}
	}

	/**
	 * Izracunava koji iznos je ustedjen u zavisnosti od WiFi saobracaja i prikazuje ga; ako Mobile saobracaj
	 * nije premasio limit, prikazuje procenat potrosenog plana
	 */
	private void calcMoneySaved()
	{
		// A price or plan volume of 0 means no plan is set. The screen then asks for one and hides
		// the amount and the currency.
		Long priceLong = Utils.getLongPreference(getApplicationContext(), "price", 0);
		Long trafficLong = Utils.getLongPreference(getApplicationContext(), "trafficVolume", 0);
		if (priceLong == 0 || trafficLong == 0)
		{
			textMoneySaved.setText(R.string.set_data_plan);
			moneySaved.setVisibility(View.GONE);
			currency.setVisibility(View.GONE);
		}
		else
		{
			textMoneySaved.setText(R.string.total_saved);
			moneySaved.setVisibility(View.VISIBLE);
			currency.setVisibility(View.VISIBLE);

			// Price per byte is price divided by plan megabytes divided by 1,048,576. For example,
			// a price of 1000 for a 5120 MB plan is about 0.195 per MB, so 1 GB of Wi-Fi counts as
			// about 200 saved.
			double costPerByte = priceLong.doubleValue() / trafficLong.doubleValue() / (1024 * 1024);

			double result = costPerByte * wifiTraffic;

			/* Racunanje roming saobracaja */
			if (Utils.getBooleanPreference(getApplicationContext(), "romingCheckBox", false))
			{
				// Ucitati podatke korisnika o limitu i ceni prenetog podatka na u
				// romingu
				Long priceLongRoaming = Utils.getLongPreference(getApplicationContext(), "priceRoaming", 0);
				Long trafficLongRoaming = Utils.getLongPreference(getApplicationContext(), "trafficVolumeRoaming",
						0);

				// Ako je uneo paket za roming saobracaj
				if (priceLongRoaming != 0 && trafficLongRoaming != 0)
				{
					double costPerByteRoaming = priceLongRoaming.doubleValue() / trafficLongRoaming.doubleValue()
							/ (1024 * 1024);
					double resultRoaming = costPerByteRoaming * roamingTraffic;
					// Procena udela roming troskova prema udelu mobilnog saobracaja
					double percentMobileWithTotal = ((double) mobileTraffic) / totalTraffic;
					double aproximationResultRoaming = resultRoaming * percentMobileWithTotal;
					result += aproximationResultRoaming;
				}
			}

			// Ako limit nije premasen, prikazi procenat potrosenog plana
			if (mobileLimit > mobileTraffic)
			{
				float percentConsumed = (((float) mobileTraffic) / mobileLimit) * 100;
				String percentConsumedString = String.format("%.1f", percentConsumed) + "%";
				textMoneySaved.setText(Html.fromHtml(getString(R.string.mobile_data_plan_percent_start) + " "
						+ "<font color=#fcb034>" + percentConsumedString + "</font><br>" + " "
						+ getString(R.string.mobile_data_plan_percent_end)));
				moneySaved.setVisibility(View.GONE);
				currency.setVisibility(View.GONE);
			}
			else
			{
				// Two decimals in the default locale; %n adds a line separator after the number.
				String resultFormatted = String.format("%.2f%n", result);
				moneySaved.setText(resultFormatted);
			}
		}
		// Currency.getInstance throws IllegalArgumentException when the default locale has no
		// supported ISO 3166 country; the code then stays blank.
		try
		{
			// Runs on every path, including the no-plan one, so the currency text is filled even
			// while it is hidden.
			currency.setText(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
		}
		catch (IllegalArgumentException e)
		{
		}
	}

	/**
	 * Da li je servis pokrenut
	 * @return da li je servis pokrenut false/true
	 */
	private boolean isMyServiceRunning()
	{
		// A service counts as running only when a running service's class name matches this exact
		// string, so the check depends on the service keeping that fully qualified name.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
		{
			if ("com.torsarix.fondatatutor.service.TutorService".equals(service.service.getClassName()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Pri prvom pokretanju pamti trenutne vrednosti brojaca
	 */
	public void restartCountersAtFirstExecution()
	{
		// The baseline equals what loadTrafficData's first two terms give at this moment, so right
		// after the first launch the computed total and mobile values start at 0.
		long totalTrafficBeforeRestart = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()
				+ Utils.getLongPreference(getApplicationContext(), "totalTraffic", 0);
		long mobileTrafficBeforeRestart = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes()
				+ Utils.getLongPreference(getApplicationContext(), "mobileTraffic", 0);
		long wifiTrafficBeforeRestart = totalTrafficBeforeRestart - mobileTrafficBeforeRestart;

		Utils.setLongPreference(getApplicationContext(), "totalTrafficBeforeRestart", totalTrafficBeforeRestart);
		Utils.setLongPreference(getApplicationContext(), "mobileTrafficBeforeRestart", mobileTrafficBeforeRestart);
		Utils.setLongPreference(getApplicationContext(), "wifiTrafficBeforeRestart", wifiTrafficBeforeRestart);
		// Roaming starts from zero, so no roaming is shown before tracking collects any.
		Utils.setLongPreference(getApplicationContext(), "roamingTraffic", 0);
	}

	/**
	 * Ako su izracunate vrednosti negativne, resetuje brojace i prikazuje
	 * poruku o gresci
	 */
	private void restartIfSomethingWrong()
	{
		// A negative result means the counters and the stored values no longer line up. Offsets go
		// back to 0 and baselines to the current counters, so the next load starts from zero. For
		// this resume the fields still hold the raw counters.
		if (totalTraffic < 0 || wifiTraffic < 0 || mobileTraffic < 0)
		{

			totalTraffic = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
			mobileTraffic = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
			wifiTraffic = totalTraffic - mobileTraffic;

			// Resetuj default vrednosti
			Utils.setLongPreference(getApplicationContext(), "mobileTraffic", 0);
			Utils.setLongPreference(getApplicationContext(), "mobileTrafficBeforeRestart", mobileTraffic);

			Utils.setLongPreference(getApplicationContext(), "totalTraffic", 0);
			Utils.setLongPreference(getApplicationContext(), "totalTrafficBeforeRestart", totalTraffic);

			Utils.setLongPreference(getApplicationContext(), "roamingTraffic", 0);

			// The dialog tells the user the counters were reset.
			errorDialog();
		}
	}

	/**
	 * Prikazuje poruku o gresci u dijalogu
	 */
	private void errorDialog()
	{
		// With setCancelable(false) the back key does not dismiss the dialog; only the OK button
		// closes it.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getString(R.string.error_occurred));
		alertDialogBuilder.setMessage(getString(R.string.error_occurred_text)).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * Prikazuje dijalog koji objasnjava kako se izracunava ustedjeno
	 */
	private void moneySavedDialog()
	{
		// Built the same way as errorDialog: only OK closes it. It opens when the money-saved area
		// is tapped.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle(getString(R.string.money_saved_dialog_tittle));
		alertDialogBuilder.setMessage(getString(R.string.money_saved_dialog_text)).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}
}
