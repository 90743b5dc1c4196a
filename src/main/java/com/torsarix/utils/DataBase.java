/*
 * Holds one static db4o container that callers open on a file path, use through the static
 * helpers, then close; every helper except openDb needs it open. Monthly history is a set of
 * MonthlyTraffic records, the last one a query returns being the running period, which
 * updateLastMonthlyTraffic closes out before a new one is stored.
 */
package com.torsarix.utils;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.torsarix.objects.MonthlyTraffic;

import java.util.ArrayList;

public class DataBase {

  public static String DATA_BASE_MONTHLY_TRAFFIC = "data/data/com.torsarix.fondatatutor/monthly_traffic";

  /**
   * Set by openDb; every other helper uses whichever container was opened last.
   */
  private static ObjectContainer db;

  public static boolean openDb(String dataBase){

    boolean ok = false;

    // A null path leaves the container as it was and returns false.
    if(dataBase != null){
      db = Db4oEmbedded.openFile(Db4oEmbedded.newConfiguration(), dataBase);

      ok = true;
    }
    
    return ok;
  }

  public static void closeDb(){
    db.close();
  }

  public static void emptyDb(){

    Object example = new Object();

    ObjectSet result = db.queryByExample(example);

    while (result.hasNext()) {

      Object obj =  result.next();

      db.delete(obj);

    }

  }
  
  public static void storeMonthlyTraffic(MonthlyTraffic mTraffic){
	  
	  db.store(mTraffic);
	  // Commits so the stored record is written before the caller closes the container.
	  db.commit();
  }
  
  public static ArrayList<MonthlyTraffic> getAllMonthlyTraffic(){
	  
	  ArrayList<MonthlyTraffic> monthlyTraffic = new ArrayList<MonthlyTraffic>();
	  MonthlyTraffic example = new MonthlyTraffic();
	  
	  // Query by example: the template's class selects MonthlyTraffic objects, and db4o constrains
	  // only on template fields that are not null or zero.
	  ObjectSet <MonthlyTraffic> result = db.queryByExample(example);
	  
	  while(result.hasNext()){
		  
		  monthlyTraffic.add(result.next());  
	  }
	  
	  return monthlyTraffic;
  }
  
  public static boolean updateLastMonthlyTraffic(MonthlyTraffic newMonth){
	  
	  boolean updated = false;
	  
	  MonthlyTraffic example = new MonthlyTraffic();
	  
	  ObjectSet<MonthlyTraffic> oldMonth = db.queryByExample(example);
	  
	  // With no stored record nothing is written and false is returned.
	  if(oldMonth.hasNext()){
		  
		  // The last element of the result is taken as the running period.
		  MonthlyTraffic updatedMonthlyTraffic = oldMonth.get(oldMonth.size()-1);
		  
		  updatedMonthlyTraffic.setEndDay(newMonth.getEndDay());
		  updatedMonthlyTraffic.setMobileTraffic(newMonth.getMobileTraffic());
		  updatedMonthlyTraffic.setWifiTraffic(newMonth.getWifiTraffic());
		  db.store(updatedMonthlyTraffic);
		  db.commit();
		  
		  updated = true;
	  }
	  
	  return updated;
  }

}
