/*
 * Loads the apt.dat under stubs/xplane once and checks what is derived from it: the
 * nearest-airport search and its range limit, lookup by ICAO code, runway end numbers,
 * aiming-point distances and glideslope angles. The last test points user.home at an empty folder
 * to check that the shared instance then finds no airport.
 */
package bralezo.apt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bralezo.util.GeoPoint;
import bralezo.util.GeoUtils;

/**
 * Reads the stand-in apt.dat in stubs/xplane.
 */
public class AptDatFileTest {

	private static AptDatFile aptDat;

	@BeforeAll
	public static void readStub() throws Exception {
		aptDat = new AptDatFile(new File("stubs/xplane", AptDatFile.APT_DAT_PATH));
	}

	@Test
	public void nearestAirportWithinTenDegrees() {
		// findNearestAirport takes longitude first and latitude second, the reverse of the
		// GeoPoint constructor used further down.
		assertEquals("EGKK", aptDat.findNearestAirport(-0.15, 51.10).icaoCode);
		assertEquals("EGLC", aptDat.findNearestAirport(0.10, 51.52).icaoCode);
		// Longitude -9.0, about 8.6 degrees west of EGLL, is still found. Longitude 12.0 east and
		// latitude 40.0 south, both more than ten degrees off, give null.
		assertEquals("EGLL", aptDat.findNearestAirport(-9.0, 51.4).icaoCode);
		assertNull(aptDat.findNearestAirport(-0.15, 40.0));
		assertNull(aptDat.findNearestAirport(12.0, 51.10));
		// the heliport has no land runway
		assertNull(aptDat.getAirport("EGLW"));
	}

	@Test
	public void runwayEndsOfAnAirport() {
		Airport gatwick = aptDat.getAirport("EGKK");
		assertEquals(202, gatwick.elevationFeetAMSL, 1e-9);
		assertEquals("London Gatwick", gatwick.name);
		assertEquals("26L", gatwick.findNearestRunway(new GeoPoint(51.1516, -0.1600)));
		assertEquals("08L", gatwick.findNearestRunway(new GeoPoint(51.1480, -0.2100)));
		Runway runway = gatwick.getRunwayByNumber("26L");
		// The runway holding 26L is stored with 08R as its first number, and getNumberOfOtherEnd
		// maps either end to the other one.
		assertEquals("08R", runway.firstNumber);
		assertEquals("08R", runway.getNumberOfOtherEnd("26L"));
		assertEquals("26L", runway.getNumberOfOtherEnd("08R"));
	}

	@Test
	public void aimingPointLiesBeyondTheLandingThreshold() {
		Runway runway = aptDat.getAirport("EGLL").getRunwayByNumber("09L");
		// 306 m displaced threshold + 1,000 ft
		assertEquals(610.8, runway.getDistanceBetweenAimingPointAndThreshold(true), 1.0);
		// Without the flag only the 304.8 m (1,000 ft) remains, so true is the case that adds the
		// 306 m displacement.
		assertEquals(304.8, runway.getDistanceBetweenAimingPointAndThreshold(false), 1.0);
		assertEquals(runway.secondAimingPoint, runway.getAimingPoint("27R"));
		// on the centre line toward the other end
		double length = 1000 * GeoUtils.distance(runway.firstPosition, runway.secondPosition, 'K');
		// The distance from the first aiming point to the second end is the runway length less
		// 610.8 m, which puts the aiming point 610.8 m in from the first end.
		assertEquals(length - 610.8, 1000 * GeoUtils.distance(runway.firstAimingPoint, runway.secondPosition, 'K'), 1.0);
	}

	@Test
	public void glideslopeFromPapiElseThreeDegrees() {
		Runway london = aptDat.getAirport("EGLC").getRunwayByNumber("27");
		assertEquals(5.5, london.getGlideslope("27"), 1e-9);
		// Both ends of the EGLC runway report the same 5.5 degrees, while EGLL 09L falls back to
		// 3.0.
		assertEquals(5.5, london.getGlideslope("09"), 1e-9);
		assertEquals(3.0, aptDat.getAirport("EGLL").getRunwayByNumber("09L").getGlideslope("09L"), 1e-9);
	}

	@Test
	public void noAirportsWithoutTheSetting(@TempDir Path home) {
		// The temp folder holds no bralezo.properties, so xplane.directory is unset. The property
		// stays changed for the rest of the JVM run.
		System.setProperty("user.home", home.toString());
		assertNull(AptDatFile.getInstance().findNearestAirport(-0.15, 51.10));
	}
}
