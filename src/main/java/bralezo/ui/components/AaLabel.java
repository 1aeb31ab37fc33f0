/*
 * A JLabel that passes its Graphics to GuiUtils.enableAntialiasing before each paint; only the
 * text constructor makes it opaque.
 */
package bralezo.ui.components;

import java.awt.Graphics;

import javax.swing.JLabel;

import bralezo.util.GuiUtils;

public class AaLabel extends JLabel {
	public AaLabel() {
		super();
	}
	
	public AaLabel(String s) {
		super(s);
		setOpaque(true);
	}

	public void paint(Graphics g) {
		GuiUtils.enableAntialiasing(g);
		super.paint(g);
	}
}
