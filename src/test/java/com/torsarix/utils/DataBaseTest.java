/*
 * Checks that DataBase keeps monthly traffic records across openDb and closeDb, that an update
 * changes only the last stored month, and that emptyDb removes every month. Each read or write
 * sits in its own openDb and closeDb pair, so every check reads what the previous closeDb left in
 * the file.
 */
package com.torsarix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torsarix.AppCase;
import com.torsarix.objects.MonthlyTraffic;

import org.junit.Test;

import java.util.Date;
import java.util.List;

public class DataBaseTest extends AppCase {

	@Test
	public void theUpdateChangesTheLastMonthOnlyAndMonthsSurviveCloseAndOpen() {
		Date first = new Date(1000), second = new Date(2000), now = new Date(3000);
		DataBase.openDb(DataBase.DATA_BASE_MONTHLY_TRAFFIC);
		// Nothing is stored yet, so there is no last month and the update reports false.
		assertFalse(DataBase.updateLastMonthlyTraffic(new MonthlyTraffic(null, now, 5, 6, 0)));
		DataBase.storeMonthlyTraffic(new MonthlyTraffic(first, second, 1, 2, 0));
		DataBase.storeMonthlyTraffic(new MonthlyTraffic(second, null, 0, 0, 0));
		DataBase.closeDb();

		DataBase.openDb(DataBase.DATA_BASE_MONTHLY_TRAFFIC);
		// The argument's null start day is not written. The last month keeps start second and
		// takes end now and counters 5 and 6, as the checks below show.
		assertTrue(DataBase.updateLastMonthlyTraffic(new MonthlyTraffic(null, now, 5, 6, 0)));
		DataBase.closeDb();
		DataBase.openDb(DataBase.DATA_BASE_MONTHLY_TRAFFIC);
		List<MonthlyTraffic> months = DataBase.getAllMonthlyTraffic();
		DataBase.closeDb();

		// Months come back in storage order: index 0 is the first month, left as stored, and index
		// 1 is the updated one.
		assertEquals(2, months.size());
		assertEquals(first, months.get(0).getStartDay());
		assertEquals(second, months.get(0).getEndDay());
		assertEquals(1, months.get(0).getMobileTraffic());
		assertEquals(2, months.get(0).getWifiTraffic());
		assertEquals(second, months.get(1).getStartDay());
		assertEquals(now, months.get(1).getEndDay());
		assertEquals(5, months.get(1).getMobileTraffic());
		assertEquals(6, months.get(1).getWifiTraffic());

		DataBase.openDb(DataBase.DATA_BASE_MONTHLY_TRAFFIC);
		DataBase.emptyDb();
		DataBase.closeDb();
		// Reading after a fresh open shows that the removal reached the file, not just the open
		// container.
		DataBase.openDb(DataBase.DATA_BASE_MONTHLY_TRAFFIC);
		assertTrue(DataBase.getAllMonthlyTraffic().isEmpty());
		DataBase.closeDb();
	}
}
