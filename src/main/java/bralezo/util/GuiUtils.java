/*
 * Turns on Java2D rendering hints for a graphics context.
 */
package bralezo.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class GuiUtils {

	private GuiUtils() { }

	/**
	 * Turns on antialiasing of shapes and text.
	 */
	public static void enableAntialiasing(Graphics g) {
		// Throws ClassCastException unless g is a Graphics2D. The hints stay on that object, so
		// DataChartOverlay sets them on a copy made with create().
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}
}
