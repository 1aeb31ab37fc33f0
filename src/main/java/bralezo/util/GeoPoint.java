package bralezo.util;

import bralezo.model.data.Position;

/**
 * A point on the earth, in degrees.
 */
public class GeoPoint {

	public double latitude;

	public double longitude;

	public GeoPoint() {
	}

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Moves this point to the latitude and longitude of the given position.
	 */
	public void setFrom(Position position) {
		this.latitude = position.getLatitude();
		this.longitude = position.getLongitude();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
