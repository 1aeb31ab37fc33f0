package bralezo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Where BraleZo keeps its files, and the settings it reads from bralezo.properties there.
 */
public class Settings {

	/** The settings file in the configuration folder. */
	private static final String SETTINGS_FILE = "bralezo.properties";

	/** The key of the X-Plane folder, the one that holds the Resources folder. */
	private static final String XPLANE_DIRECTORY = "xplane.directory";

	private Settings() { }

	/**
	 * Returns the hidden .bralezo folder in the user's home folder, made if it is missing.
	 */
	public static File getConfLocation() {
		File location = new File(System.getProperty("user.home"), ".bralezo");
		location.mkdirs();
		return location;
	}

	/**
	 * Returns the X-Plane folder of the settings file, or null when it is not set.
	 */
	public static String getXPlaneDirectory() {
		File file = new File(getConfLocation(), SETTINGS_FILE);
		Properties properties = new Properties();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				System.out.println("ERROR: unable to read settings file: " + file + ": " + e);
			}
		}
		return properties.getProperty(XPLANE_DIRECTORY);
	}
}
