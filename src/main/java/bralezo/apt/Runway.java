package bralezo.apt;

import bralezo.util.GeoPoint;
import bralezo.util.GeoUtils;

/**
 * A land runway, with its two ends. Each end has an aiming point 1,000 ft beyond its landing
 * threshold, toward the other end.
 */
public class Runway {

	/** The distance of the aiming point beyond the landing threshold: 1,000 ft in metres. */
	private static final double AIMING_POINT_METRES = 304.8;

	/** The glideslope of an end without VASI or PAPI, in degrees. */
	private static final double DEFAULT_GLIDESLOPE = 3.0;

	public String firstNumber;
	public String secondNumber;
	public GeoPoint firstPosition;
	public GeoPoint secondPosition;
	public GeoPoint firstAimingPoint;
	public GeoPoint secondAimingPoint;

	private double firstGlideslope = DEFAULT_GLIDESLOPE;
	private double secondGlideslope = DEFAULT_GLIDESLOPE;

	/**
	 * Makes a runway from the number, position and displaced threshold (metres) of each end.
	 */
	public Runway(String firstNumber, GeoPoint firstPosition, double firstDisplacedThreshold,
			String secondNumber, GeoPoint secondPosition, double secondDisplacedThreshold) {
		this.firstNumber = firstNumber;
		this.secondNumber = secondNumber;
		this.firstPosition = firstPosition;
		this.secondPosition = secondPosition;
		this.firstAimingPoint = pointAlongCentreLine(firstPosition, secondPosition, firstDisplacedThreshold + AIMING_POINT_METRES);
		this.secondAimingPoint = pointAlongCentreLine(secondPosition, firstPosition, secondDisplacedThreshold + AIMING_POINT_METRES);
	}

	/**
	 * The point the given number of metres from one end toward the other. Over the length of a
	 * runway the straight line between the two ends' coordinates is close enough.
	 */
	private static GeoPoint pointAlongCentreLine(GeoPoint from, GeoPoint to, double metres) {
		double fraction = metres / (1000 * GeoUtils.distance(from, to, 'K'));
		return new GeoPoint(from.latitude + fraction * (to.latitude - from.latitude),
				from.longitude + fraction * (to.longitude - from.longitude));
	}

	private boolean isFirst(String number) {
		return this.firstNumber.equals(number);
	}

	public GeoPoint getAimingPoint(String number) {
		return isFirst(number) ? this.firstAimingPoint : this.secondAimingPoint;
	}

	/**
	 * The VASI or PAPI glideslope of the given end, in degrees; 3.0 without one.
	 */
	public double getGlideslope(String number) {
		return isFirst(number) ? this.firstGlideslope : this.secondGlideslope;
	}

	void setGlideslope(String number, double glideslope) {
		if (isFirst(number)) {
			this.firstGlideslope = glideslope;
		} else {
			this.secondGlideslope = glideslope;
		}
	}

	public String getNumberOfOtherEnd(String number) {
		return isFirst(number) ? this.secondNumber : this.firstNumber;
	}

	/**
	 * The distance in metres from the given end to its aiming point.
	 */
	public double getDistanceBetweenAimingPointAndThreshold(boolean firstEnd) {
		return firstEnd ?
				1000 * GeoUtils.distance(this.firstPosition, this.firstAimingPoint, 'K') :
				1000 * GeoUtils.distance(this.secondPosition, this.secondAimingPoint, 'K');
	}
}
