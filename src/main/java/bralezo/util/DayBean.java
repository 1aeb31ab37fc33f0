/*
 * Classifies the current local hour as morning, afternoon or evening, either as an int code or as
 * its word, through static methods only.
 */
package bralezo.util;

import java.util.Calendar;

public class DayBean {
	public static int MORNING = 1;
	public static int AFTERNOON = 2;
	public static int EVENING = 3;
	
	private DayBean() { }
	
	public static int getTimeOfDay() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int tod = 0;
		// Hours 0–11 are morning, 12–16 afternoon and 17–23 evening, so hour 17 falls to evening.
		if(hour >= 0 && hour < 12) 
			tod = MORNING;
		else if(hour >= 12 && hour < 17)
			tod = AFTERNOON;
		else 
			tod = EVENING;
		
		return tod;
	}
	
	public static String getTimeOfDayAsString() {
		int tod = getTimeOfDay();
		if(tod == MORNING)
			return "morning";
		else if(tod == AFTERNOON)
			return "afternoon";
		else if(tod == EVENING)
			return "evening";
		else 
			return null;
	}
}
