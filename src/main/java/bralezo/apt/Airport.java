package bralezo.apt;

import java.util.ArrayList;
import java.util.List;

import bralezo.util.GeoPoint;
import bralezo.util.GeoUtils;

/**
 * A land airport and its runways.
 */
public class Airport {

	public String icaoCode;
	public String name;
	public double elevationFeetAMSL;
	public List<Runway> runways = new ArrayList<Runway>();

	public Airport(String icaoCode, String name, double elevationFeetAMSL) {
		this.icaoCode = icaoCode;
		this.name = name;
		this.elevationFeetAMSL = elevationFeetAMSL;
	}

	/**
	 * Returns the runway that has an end with the given number, or null.
	 */
	public Runway getRunwayByNumber(String number) {
		for (Runway runway : this.runways) {
			if (runway.firstNumber.equals(number) || runway.secondNumber.equals(number)) {
				return runway;
			}
		}
		return null;
	}

	/**
	 * Returns the number of the runway end nearest the given point.
	 */
	public String findNearestRunway(GeoPoint point) {
		String nearestNumber = null;
		double nearest = Double.MAX_VALUE;
		for (Runway runway : this.runways) {
			double d = GeoUtils.distance(point, runway.firstPosition, 'K');
			if (d < nearest) {
				nearest = d;
				nearestNumber = runway.firstNumber;
			}
			d = GeoUtils.distance(point, runway.secondPosition, 'K');
			if (d < nearest) {
				nearest = d;
				nearestNumber = runway.secondNumber;
			}
		}
		return nearestNumber;
	}
}
