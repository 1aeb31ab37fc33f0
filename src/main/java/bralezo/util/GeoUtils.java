package bralezo.util;

/**
 * Calculations on the earth's surface, taken as a sphere, and unit conversions.
 */
public class GeoUtils {

	/** The mean radius of the earth in kilometres. */
	private static final double EARTH_RADIUS_KM = 6371.0;

	private static final double KM_PER_NAUTICAL_MILE = 1.852;

	private static final double METRES_PER_FOOT = 0.3048;

	private GeoUtils() { }

	/**
	 * Great-circle distance between two points, in kilometres (unit 'K') or nautical miles (unit 'N').
	 */
	public static double distance(GeoPoint from, GeoPoint to, char unit) {
		return distance(from.latitude, from.longitude, to, unit);
	}

	/**
	 * Great-circle distance from a latitude and longitude to a point, in kilometres (unit 'K') or
	 * nautical miles (unit 'N').
	 */
	public static double distance(double latitude, double longitude, GeoPoint to, char unit) {
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(to.latitude);
		double sinHalfLat = Math.sin((lat2 - lat1) / 2);
		double sinHalfLon = Math.sin(Math.toRadians(to.longitude - longitude) / 2);
		double a = sinHalfLat * sinHalfLat + Math.cos(lat1) * Math.cos(lat2) * sinHalfLon * sinHalfLon;
		double km = 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
		switch (unit) {
			case 'K': return km;
			case 'N': return km / KM_PER_NAUTICAL_MILE;
			default: throw new IllegalArgumentException("Unknown distance unit: " + unit);
		}
	}

	/**
	 * Initial bearing of the great circle from the first point to the second, in degrees 0-360.
	 */
	public static double bearing(double lat1, double lon1, double lat2, double lon2) {
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double deltaLon = Math.toRadians(lon2 - lon1);
		double y = Math.sin(deltaLon) * Math.cos(phi2);
		double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(deltaLon);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	public static double bearing(double latitude, double longitude, GeoPoint to) {
		return bearing(latitude, longitude, to.latitude, to.longitude);
	}

	/**
	 * The signed smallest turn from the first bearing to the second, in degrees -180 to 180.
	 */
	public static double getDifferenceBetweenBearings(double from, double to) {
		double difference = (to - from) % 360;
		if (difference > 180) {
			difference -= 360;
		} else if (difference < -180) {
			difference += 360;
		}
		return difference;
	}

	public static double feetToMetres(double feet) {
		return feet * METRES_PER_FOOT;
	}

	public static double metersToFeet(double metres) {
		return metres / METRES_PER_FOOT;
	}

	/**
	 * Of the two numbers of a runway, such as "08R" and "26L", returns the one whose number times
	 * ten degrees lies nearest the given heading.
	 */
	public static String getRunwayNumberClosestToMagneticHeading(double heading, String number, String otherNumber) {
		double difference = Math.abs(getDifferenceBetweenBearings(heading, runwayHeading(number)));
		double otherDifference = Math.abs(getDifferenceBetweenBearings(heading, runwayHeading(otherNumber)));
		return difference <= otherDifference ? number : otherNumber;
	}

	/**
	 * The heading of a runway number: "26L" gives 260.
	 */
	private static int runwayHeading(String number) {
		return 10 * Integer.parseInt(number.replaceAll("\\D", ""));
	}
}
