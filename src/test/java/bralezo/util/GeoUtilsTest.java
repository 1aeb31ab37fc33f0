/*
 * Checks GeoUtils against fixed London and Paris coordinates: distance in two units, the initial
 * bearing each way, the signed short turn between two bearings, and picking the runway end nearest
 * a magnetic heading.
 */
package bralezo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class GeoUtilsTest {

	private static final GeoPoint LONDON = new GeoPoint(51.5074, -0.1278);
	private static final GeoPoint PARIS = new GeoPoint(48.8566, 2.3522);

	@Test
	public void distanceAndBearingBetweenLondonAndParis() {
		// 343.6 km divided by 1.852 gives the 185.5 nautical miles asserted next, so 'K' and 'N'
		// select those units.
		assertEquals(343.6, GeoUtils.distance(LONDON, PARIS, 'K'), 0.5);
		assertEquals(185.5, GeoUtils.distance(LONDON.latitude, LONDON.longitude, PARIS, 'N'), 0.5);
		assertEquals(148.1, GeoUtils.bearing(LONDON.latitude, LONDON.longitude, PARIS), 0.2);
		assertEquals(330.1, GeoUtils.bearing(PARIS.latitude, PARIS.longitude, LONDON), 0.2);
	}

	@Test
	public void differenceBetweenBearingsTakesTheShortWayRound() {
		assertEquals(20, GeoUtils.getDifferenceBetweenBearings(350, 10), 1e-9);
		assertEquals(-20, GeoUtils.getDifferenceBetweenBearings(10, 350), 1e-9);
		assertEquals(-90, GeoUtils.getDifferenceBetweenBearings(90, 0), 1e-9);
	}

	@Test
	public void runwayNumberClosestToHeading() {
		assertEquals("26L", GeoUtils.getRunwayNumberClosestToMagneticHeading(255, "08R", "26L"));
		assertEquals("08R", GeoUtils.getRunwayNumberClosestToMagneticHeading(75, "08R", "26L"));
		// A heading of 5 is 5 degrees from 360 but 175 from 180, so the choice must wrap past
		// north.
		assertEquals("36", GeoUtils.getRunwayNumberClosestToMagneticHeading(5, "18", "36"));
	}

}
