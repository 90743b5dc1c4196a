/*
 * Shows a history of monthly mobile and Wi-Fi traffic, one list row per stored month. Each time
 * the screen resumes, onResume works out current totals from the device traffic counters and
 * stored offsets, writes them into the latest month record, and reloads every month from the
 * database. It then calls fillListView, which builds an adapter showing each month's usage against
 * the mobile and Wi-Fi limits saved as preferences. The database is opened and closed within
 * onResume, so the list works only from the in-memory copy.
 */
package com.torsarix.fondatatutor;

import android.app.Activity;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsarix.objects.MonthlyTraffic;
import com.torsarix.utils.DataBase;
import com.torsarix.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

public class MonthlyLog extends Activity {
	private ListView lv;
	/**
	 * Filled in onResume before fillListView runs; the adapter is built directly over this list.
	 */
	private ArrayList<MonthlyTraffic> listMonth;
	private ArrayAdapter<MonthlyTraffic> arrayAdapterMonths = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monthly_log);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The update and the read below both need the database open, so it is closed only after
		// listMonth has been loaded.
		DataBase.openDb(DataBase.DATA_BASE_MONTHLY_TRAFFIC);
		// Adds the since-boot counters to the stored "totalTraffic" value and subtracts
		// "totalTrafficBeforeRestart". Both default to 0, so with nothing stored the result is
		// just the current counters.
		long totalTraffic = TrafficStats.getTotalRxBytes()
				+ TrafficStats.getTotalTxBytes()
				+ Utils.getLongPreference(getApplicationContext(),
						"totalTraffic", 0)
				- Utils.getLongPreference(getApplicationContext(),
						"totalTrafficBeforeRestart", 0);
		long mobileTraffic = TrafficStats.getMobileRxBytes()
				+ TrafficStats.getMobileTxBytes()
				+ Utils.getLongPreference(getApplicationContext(),
						"mobileTraffic", 0)
				- Utils.getLongPreference(getApplicationContext(),
						"mobileTrafficBeforeRestart", 0);

		// Wi-Fi is not measured directly; it is whatever remains of the total after mobile. For
		// example, a 300 MB total with 100 MB mobile gives 200 MB Wi-Fi.
		long wifiTraffic = totalTraffic - mobileTraffic;

		// Runs on every resume, so the newest month record always holds the figures computed just
		// above.
		DataBase.updateLastMonthlyTraffic(new MonthlyTraffic(null, new Date(),
				mobileTraffic, wifiTraffic, 0));
		listMonth = DataBase.getAllMonthlyTraffic();
		DataBase.closeDb();
		fillListView();
	}

	private void fillListView() {
		long mobileTrafficVolume = Utils.getLongPreference(getApplicationContext(), "trafficVolume",
				5 * 1024);

		// Limits are stored in MB and converted to bytes here to match the traffic values. The
		// default of 5*1024 MB becomes 5368709120 bytes.
		mobileTrafficVolume = mobileTrafficVolume * 1024 * 1024;
		// These final copies let the anonymous adapter below read the limits.
		final long mobileLimit = mobileTrafficVolume;

		long wifiTrafficVolume = Utils.getLongPreference(getApplicationContext(), "trafficVolumeWifi",
				5 * 1024);

		wifiTrafficVolume = wifiTrafficVolume * 1024 * 1024;
		final long wifiLimit = wifiTrafficVolume;

		arrayAdapterMonths = new ArrayAdapter<MonthlyTraffic>(
				getApplicationContext(), R.layout.month_row, listMonth) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final MonthlyTraffic monthList = getItem(position);
				// Each call inflates a new row and does not reuse convertView.
				View view = ((LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.month_row, null);

				TextView typeNetwork = (TextView) view
						.findViewById(R.id.network_type);
				typeNetwork.setText(getText(R.string.wifi));

				TextView typeNetwork2 = (TextView) view
						.findViewById(R.id.network_type2);
				typeNetwork2.setText(getText(R.string.mobile_traffic));

				TextView volumeNetwork = (TextView) view
						.findViewById(R.id.network_volume);
				volumeNetwork.setText(Utils.parseBytesToReadableValue(monthList
						.getWifiTraffic()));
				TextView volumeNetwork2 = (TextView) view
						.findViewById(R.id.network_volume2);
				volumeNetwork2.setText(Utils.parseBytesToReadableValue(monthList
						.getMobileTraffic()));

				TextView limitNetwork = (TextView) view
						.findViewById(R.id.network_limit);
				limitNetwork.setText(Utils.parseBytesToReadableValue(wifiLimit));
				TextView limitNetwork2 = (TextView) view
						.findViewById(R.id.network_limit2);
				limitNetwork2
						.setText(Utils.parseBytesToReadableValue(mobileLimit));

				ProgressBar percentBar = (ProgressBar) view
						.findViewById(R.id.network_percent_bar);
				// Progress is in thousandths of the limit. For example, 2.5 GB of Wi-Fi against a
				// 5 GB limit gives 500.
				percentBar
						.setProgress((int) (monthList.getWifiTraffic() * 1000 / wifiLimit));
				ProgressBar percentBar2 = (ProgressBar) view
						.findViewById(R.id.network_percent_bar2);
				percentBar2
						.setProgress((int) (monthList.getMobileTraffic() * 1000 / mobileLimit));

				TextView startDate = (TextView) view
						.findViewById(R.id.startDate);
				startDate.setText(Utils.parseDateToString(monthList
						.getStartDay()));
				TextView endDate = (TextView) view.findViewById(R.id.endDate);
				endDate.setText(Utils.parseDateToString(monthList.getEndDay()));
				return view;

			}
		};
		lv = (ListView) findViewById(R.id.month_list);
		lv.setAdapter(arrayAdapterMonths);
	}

}
