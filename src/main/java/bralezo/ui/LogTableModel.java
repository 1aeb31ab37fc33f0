/*
 * Presents the shared list of LogEvents as a ten-column table of read-only strings. The model
 * reads the list on every call and holds no copy, so rows appear once the owner adds to the list
 * and fires a change. Each getValueAt call formats one field: the time as a date stamp,
 * coordinates with up to six decimals, and the landing values and pitch as whole numbers or two
 * decimals. Missing values become blank cells.
 */
package bralezo.ui;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class LogTableModel extends AbstractTableModel {

    private final Class string = String.class;
    private String[] columnNames = {"Time", "Event", "Location", "Latitude", "Longitude", "Dist from ideal (m)", "Glideslope Score", "Vert Speed (ft/min)", "Max Force (lb)", "Pitch"};
    /**
     * Every column is declared as String, because getValueAt returns text that has already been
     * formatted.
     */
    private Class[] columnClasses = {string, string, string, string, string, string, string, string, string, string };
    private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * A pattern with up to six optional decimals drops trailing zeros, so 51.500000 shows as 51.5.
     */
    private NumberFormat positionFormat = new DecimalFormat("###.######");
    private NumberFormat decimalFormat = new DecimalFormat("###.##");
    /**
     * DecimalFormat rounds half-even by default, so 350.5 shows as 350 and 351.5 as 352.
     */
    private NumberFormat integerFormat = new DecimalFormat("###");
    private List<LogEvent> events;

    public LogTableModel(List<LogEvent> events) {
        this.events = events;
    }

    public Class<?> getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public int getRowCount() {
        return events.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * The case numbers fix the column order that LogPanel uses for widths and alignment. An index
     * outside 0 to 9 returns null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        LogEvent event = events.get(rowIndex);
        switch (columnIndex) {
            case 0: return timestampFormat.format(event.getTime());
            case 1: return event.getEvent();
            case 2: return event.getLocation();
            case 3: return positionFormat.format(event.getLatitude());
            case 4: return positionFormat.format(event.getLongitude());
            case 5: return formatInteger(event.getDistanceFromIdealAimingPoint());
            case 6: return formatDecimal(event.getGlideslopeScore());
            case 7: return  formatInteger(event.getVerticalSpeed());
            case 8: return formatInteger(event.getMaxLandingForce());
            case 9: return formatDecimal(event.getPitch());
            default: return null;
        }
    }

    private String formatInteger(Double d) {
        if (d == null) return "";
        return integerFormat.format(d);
    }

    private String formatInteger(Float f) {
        if (f == null) return "";
        return integerFormat.format(f);
    }

    private String formatDecimal(Double d) {
        if (d == null) return "";
        return decimalFormat.format(d);
    }

    /**
     * Blanks NaN and infinite values such as an unscored glideslope, and formats other values to
     * at most two decimals.
     */
    private String formatDecimal(Float f) {
        if (f == null) return "";
        if (f.isInfinite() || f.isNaN()) return "";
        return decimalFormat.format(f);
    }
}
