package bralezo.ui.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.panel.AbstractOverlay;
import org.jfree.chart.panel.Overlay;

import bralezo.util.GuiUtils;

/**
 * Text drawn over the top left corner of a chart's data area, one line per line of the text.
 */
public class DataChartOverlay extends AbstractOverlay implements Overlay {

    private static final Font FONT = new Font("Tahoma", Font.BOLD, 14);
    private static final int MARGIN = 8;

    private String text = "";

    /**
     * Sets the text, which may hold line breaks, and has the chart panel repaint it.
     */
    public void setText(String text) {
        this.text = text;
        fireOverlayChanged();
    }

    @Override
    public void paintOverlay(Graphics2D g2, ChartPanel chartPanel) {
        Rectangle2D dataArea = chartPanel.getScreenDataArea();
        Graphics2D g = (Graphics2D) g2.create();
        GuiUtils.enableAntialiasing(g);
        g.setFont(FONT);
        g.setColor(Color.DARK_GRAY);
        FontMetrics metrics = g.getFontMetrics();
        int y = (int) dataArea.getY() + MARGIN;
        for (String line : text.split("\n")) {
            y += metrics.getAscent();
            g.drawString(line, (int) dataArea.getX() + MARGIN, y);
            y += metrics.getDescent();
        }
        g.dispose();
    }
}
