package bralezo.apt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import bralezo.util.GeoPoint;
import bralezo.util.GeoUtils;
import bralezo.util.Settings;

/**
 * The land airports of X-Plane's apt.dat file (the 850-and-later text format), read once.
 */
public class AptDatFile {

	/** Where apt.dat lies in the X-Plane folder. */
	public static final String APT_DAT_PATH = "Resources/default scenery/default apt dat/Earth nav data/apt.dat";

	/** How far from a position, in degrees of latitude and of longitude, an airport is looked for. */
	private static final double SEARCH_DEGREES = 10;

	/** The singleton instance. */
	private static AptDatFile instance;

	/** The airports by ICAO code. */
	private Map<String, Airport> airports = new LinkedHashMap<String, Airport>();

	/**
	 * Reads the airports of the given apt.dat file.
	 */
	public AptDatFile(File file) throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			Airport airport = null;
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.trim().split("\\s+");
				switch (fields[0]) {
					case "1":
						// a land airport: elevation, two unused fields, ICAO code, name
						addAirport(airport);
						airport = new Airport(fields[4], String.join(" ", Arrays.copyOfRange(fields, 5, fields.length)),
								Double.parseDouble(fields[1]));
						break;
					case "16":
					case "17":
					case "99":
						// a seaplane base or heliport, whose rows are left out, or the end of the file
						addAirport(airport);
						airport = null;
						break;
					case "100":
						// a land runway: from field 8, nine fields for each end
						if (airport != null) {
							airport.runways.add(new Runway(
									fields[8], new GeoPoint(Double.parseDouble(fields[9]), Double.parseDouble(fields[10])), Double.parseDouble(fields[11]),
									fields[17], new GeoPoint(Double.parseDouble(fields[18]), Double.parseDouble(fields[19])), Double.parseDouble(fields[20])));
						}
						break;
					case "21":
						// a lighting object: types 1 to 5 are VASI and PAPI, with the glideslope of a runway end
						int type = Integer.parseInt(fields[3]);
						Runway runway = airport == null ? null : airport.getRunwayByNumber(fields[6]);
						if (type >= 1 && type <= 5 && runway != null) {
							runway.setGlideslope(fields[6], Double.parseDouble(fields[5]));
						}
						break;
					default:
						break;
				}
			}
			addAirport(airport);
		}
	}

	/**
	 * An empty file, for when there is no apt.dat.
	 */
	private AptDatFile() {
	}

	/**
	 * Keeps the given airport if it has a land runway.
	 */
	private void addAirport(Airport airport) {
		if (airport != null && !airport.runways.isEmpty()) {
			this.airports.put(airport.icaoCode, airport);
		}
	}

	/**
	 * Returns the airports of the apt.dat in the X-Plane folder of the settings, read on first use.
	 * Without the setting or the file it holds no airports.
	 */
	public static synchronized AptDatFile getInstance() {
		if (instance == null) {
			instance = new AptDatFile();
			String xplaneDirectory = Settings.getXPlaneDirectory();
			if (xplaneDirectory == null) {
				System.out.println("AptDatFile - no airports: xplane.directory is not set in " + Settings.getConfLocation() + File.separator + "bralezo.properties");
				return instance;
			}
			File file = new File(xplaneDirectory, APT_DAT_PATH);
			try {
				instance = new AptDatFile(file);
				System.out.println("AptDatFile - read " + instance.airports.size() + " airports from " + file);
			} catch (IOException | RuntimeException e) {
				System.out.println("ERROR: unable to read airports from " + file + ": " + e);
			}
		}
		return instance;
	}

	/**
	 * Returns the airport with the given ICAO code, or null.
	 */
	public Airport getAirport(String icaoCode) {
		return this.airports.get(icaoCode);
	}

	/**
	 * Returns the nearest of the airports within 10 degrees of latitude and of longitude of the
	 * given position, measured to the middle of its runway ends, or null when there is none.
	 */
	public Airport findNearestAirport(double longitude, double latitude) {
		Airport nearestAirport = null;
		double nearest = Double.MAX_VALUE;
		for (Airport airport : this.airports.values()) {
			GeoPoint middle = new GeoPoint();
			for (Runway runway : airport.runways) {
				middle.latitude += runway.firstPosition.latitude + runway.secondPosition.latitude;
				middle.longitude += runway.firstPosition.longitude + runway.secondPosition.longitude;
			}
			middle.latitude /= 2 * airport.runways.size();
			middle.longitude /= 2 * airport.runways.size();
			if (Math.abs(middle.latitude - latitude) <= SEARCH_DEGREES && Math.abs(middle.longitude - longitude) <= SEARCH_DEGREES) {
				double d = GeoUtils.distance(latitude, longitude, middle, 'K');
				if (d < nearest) {
					nearest = d;
					nearestAirport = airport;
				}
			}
		}
		return nearestAirport;
	}
}
