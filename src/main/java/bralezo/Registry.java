package bralezo;

import bralezo.ui.BraleZoFrame;

/**
 * Holds the parts of the program that other parts need to reach, such as the main window.
 */
public enum Registry {
	INSTANCE;

	/** The main window. Set by the window itself before it creates the panels that use it. */
	public BraleZoFrame BraleZoFrame;
}
