package bralezo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	/** The one format in which dates are written to and read from files. */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private StringUtils() { }

	public static String formatDate(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	public static Date parseDate(String s) throws ParseException {
		return new SimpleDateFormat(DATE_FORMAT).parse(s);
	}
}
