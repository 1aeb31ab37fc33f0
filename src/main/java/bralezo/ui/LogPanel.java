/*
 * Records take-offs and landings in a table, keeps running totals of flying hours and saves each
 * entry as a tab-separated line in pilot.log in the configuration directory. The constructor
 * builds the widgets, creates a LogTableModel over the shared events list and loads earlier
 * entries from the file with initLogFile. It then opens the file for appending and registers with
 * the Analyzer. Each ground event is matched to the nearest airport and runway and turned into a
 * LogEvent. The LogEvent is added to the list, the table and totals are refreshed, and the line is
 * written to the file. Because the model reads the same list, adding to it and firing a change
 * event is how a new row appears.
 */
package bralezo.ui;

import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import bralezo.Registry;
import bralezo.apt.Airport;
import bralezo.apt.AptDatFile;
import bralezo.apt.Runway;
import bralezo.data.DataPoint;
import bralezo.data.DataTracker;
import bralezo.log.LogFile;
import bralezo.log.LogFormatter;
import bralezo.model.Analyzer;
import bralezo.model.GroundEvent;
import bralezo.model.GroundEventListener;
import bralezo.model.LandingEvent;
import bralezo.model.TakeoffEvent;
import bralezo.model.data.Position;
import bralezo.util.GeoPoint;
import bralezo.util.GeoUtils;
import bralezo.util.Settings;
import bralezo.util.StringUtils;

public class LogPanel extends JPanel implements GroundEventListener {

    private JPanel mainLogTablePanel;
    private JPanel bottomAnalysisPanel;
    private JLabel totalHoursFlightLabel;
    private JLabel hoursFlightTodayLabel;
    private JScrollPane tableScrollPane;
    private LogTableModel model;
    /**
     * Shared by reference with the LogTableModel. It holds rows in insertion order: entries from
     * the file first, then live events. updateAnalysis depends on this order.
     */
    private List<LogEvent> events = new ArrayList<LogEvent>();
    /**
     * This is null after the file failed to read or open; new events are then still shown but not
     * saved.
     */
    private LogFile<LogEvent> logFile;

    public LogPanel(final BraleZoFrame frame) {
        // This must run first, because it creates the panels and labels that the layout calls and
        // updateAnalysis (reached through initLogFile) use.
        $$$setupUI$$$();
        setLayout(new BorderLayout());
        add(mainLogTablePanel, BorderLayout.CENTER);
        add(bottomAnalysisPanel, BorderLayout.SOUTH);

        model = new LogTableModel(events);
        // The file is loaded before the scroll pane exists, which is why refreshLogEventTable
        // checks tableScrollPane for null. It is also loaded before listener registration, so live
        // events always follow the loaded history.
        initLogFile();
        Analyzer.getInstance().addGroundEventListener(this);
        JTable table = new JTable(model);
        table.setShowHorizontalLines(true);
        table.setShowVerticalLines(true);
        table.setGridColor(Color.LIGHT_GRAY);
        // The column indices follow LogTableModel's column order: 0 Time, 1 Event, 2 Location, 3
        // Latitude, 4 Longitude, 5 to 8 the numeric landing values, 9 Pitch.
        table.getColumnModel().getColumn(0).setPreferredWidth(130);
        table.getColumnModel().getColumn(1).setPreferredWidth(50);
        table.getColumnModel().getColumn(2).setMinWidth(220);
        table.getColumnModel().getColumn(3).setPreferredWidth(40);
        table.getColumnModel().getColumn(4).setPreferredWidth(40);
        table.getColumnModel().getColumn(9).setPreferredWidth(20);
        // The coordinate and landing-value columns 3 to 8 are right-aligned so their digits line
        // up.
        setColumnAlignmentRight(table, 3);
        setColumnAlignmentRight(table, 4);
        setColumnAlignmentRight(table, 5);
        setColumnAlignmentRight(table, 6);
        setColumnAlignmentRight(table, 7);
        setColumnAlignmentRight(table, 8);
        tableScrollPane = new JScrollPane(table);
        mainLogTablePanel.setLayout(new BorderLayout());
        mainLogTablePanel.add(tableScrollPane, BorderLayout.CENTER);
    }

    public void notifyGroundEvent(GroundEvent event) {
        System.out.println("LogPanel received " + event.getClass().getSimpleName());
        // The call takes longitude before latitude. The runway is then chosen only among that
        // airport's runways.
        Airport airport = AptDatFile.getInstance().findNearestAirport(event.getLocation().longitude, event.getLocation().latitude);
        String runwayNumber = airport.findNearestRunway(event.getLocation());

        // For a take-off, the runway end found by position is compared with its opposite end using
        // the magnetic heading. A landing keeps the end found by position.
        if (event instanceof TakeoffEvent) {
            String otherEndNumber = airport.getRunwayByNumber(runwayNumber).getNumberOfOtherEnd(runwayNumber);
            runwayNumber = GeoUtils.getRunwayNumberClosestToMagneticHeading(event.getHeadingMagnetic(), runwayNumber, otherEndNumber);
        }

        LogEvent logEvent = new LogEvent();
        logEvent.setTime(new Date(event.getTime()));
        logEvent.setLocation(airport.name + " (" + airport.icaoCode + ") runway " + runwayNumber);
        logEvent.setLatitude(event.getLocation().getLatitude());
        logEvent.setLongitude(event.getLocation().getLongitude());
        logEvent.setHeadingMagnetic(event.getHeadingMagnetic());
        logEvent.setHeadingTrue(event.getHeadingTrue());
        logEvent.setPitch(event.getPitch());
        logEvent.setRoll(event.getRoll());
        if (event instanceof TakeoffEvent) {
            logEvent.setEvent("Take-off");
        } else {
            LandingEvent landingEvent = ((LandingEvent) event);
            logEvent.setEvent("Landing");
            logEvent.setMaxLandingForce(landingEvent.getMaxLandingGearForce());
            logEvent.setVerticalSpeed(landingEvent.getVerticalSpeed());
            // The distance from GeoUtils with unit 'K' is treated as kilometres, so 0.35 becomes
            // 350, matching the metres in the table header.
            logEvent.setDistanceFromIdealAimingPoint((float) (1000 * GeoUtils.distance(airport.getRunwayByNumber(runwayNumber).getAimingPoint(runwayNumber), event.getLocation(), 'K')));
            logEvent.setGlideslopeScore(calculateGlideslopeScore(landingEvent, airport, runwayNumber));
        }
        // Adding to the shared list is what makes the row visible once refreshLogEventTable fires
        // the change.
        events.add(logEvent);

        refreshLogEventTable();
        if (logFile != null) {
            // The in-memory row is kept even when there is no file to write to.
            logFile.log(logEvent);
        }
    }

    /**
     * Fires the change first so the table's row count is up to date before the scroll bar is moved
     * to its maximum.
     */
    private void refreshLogEventTable() {
        model.fireTableDataChanged();
        updateAnalysis();
        if (tableScrollPane != null) {
            JScrollBar verticalScrollBar = tableScrollPane.getVerticalScrollBar();
            verticalScrollBar.setValue(verticalScrollBar.getMaximum()); // auto-scroll to bottom
        }
    }

    /**
     * Null, NaN and infinite floats are written as empty fields, which parseFloat reads back as
     * null. For example, a NaN glideslope score is saved as nothing and reloads as a blank cell.
     */
    private String blankNull(Object o) {
        if (o == null) return "";
        if (o instanceof Float) {
            Float f = (Float) o;
            if (f.isNaN() || f.isInfinite()) return "";
        }
        return o.toString();
    }

    /**
     * Returns null for null or blank text. Any other text that does not parse throws
     * NumberFormatException, which initLogFile catches.
     */
    private Double parseDouble(String s) {
        if (s == null) return null;
        s = s.trim();
        if (s.length() == 0) return null;
        return Double.parseDouble(s);
    }

    private Float parseFloat(String s) {
        if (s == null) return null;
        s = s.trim();
        if (s.length() == 0) return null;
        return Float.parseFloat(s);
    }

    private void initLogFile() {
        // Writes 13 tab-separated fields. The reader below takes them back by the same indices, so
        // the two must change together.
        LogFormatter<LogEvent> formatter = new LogFormatter<LogEvent>() {
            public String format(LogEvent logEvent) {
                StringBuilder buf = new StringBuilder();
                buf.append(StringUtils.formatDate(logEvent.getTime()));
                buf.append("\t");
                buf.append(logEvent.getEvent());
                buf.append("\t");
                buf.append(logEvent.getLocation());
                buf.append("\t");
                buf.append(logEvent.getLatitude());
                buf.append("\t");
                buf.append(logEvent.getLongitude());
                buf.append("\t");
                buf.append(blankNull(logEvent.getMaxLandingForce()));
                buf.append("\t");
                buf.append(blankNull(logEvent.getVerticalSpeed()));
                buf.append("\t");
                buf.append(blankNull(logEvent.getDistanceFromIdealAimingPoint()));
                buf.append("\t");
                buf.append(blankNull(logEvent.getGlideslopeScore()));
                buf.append("\t");
                buf.append(blankNull(logEvent.getHeadingMagnetic()));
                buf.append("\t");
                buf.append(blankNull(logEvent.getHeadingTrue()));
                buf.append("\t");
                buf.append(blankNull(logEvent.getPitch()));
                buf.append("\t");
                buf.append(blankNull(logEvent.getRoll()));
                return buf.toString();
            }
        };
        // Counts the line being parsed, starting at 1, so the error message names the line that
        // failed.
        int line = 1;
        logFile = new LogFile<LogEvent>(new File(Settings.getConfLocation(), "pilot.log"), formatter);
        try {
            if (logFile.exists()) {
                for (String s : logFile.readAllLines()) {
                    // split drops trailing empty strings, so a line whose last fields are blank
                    // yields a shorter array. The p.length checks then leave those values null.
                    // Fields 0 to 4 must be present; a shorter line throws and is reported below.
                    String[] p = s.split("\t");
                    LogEvent event = new LogEvent();
                    event.setTime(StringUtils.parseDate(p[0]));
                    event.setEvent(p[1]);
                    event.setLocation(p[2]);
                    event.setLatitude(parseDouble(p[3]));
                    event.setLongitude(parseDouble(p[4]));
                    if (p.length > 5) event.setMaxLandingForce(parseFloat(p[5]));
                    if (p.length > 6) event.setVerticalSpeed(parseFloat(p[6]));
                    if (p.length > 7) event.setDistanceFromIdealAimingPoint(parseFloat(p[7]));
                    if (p.length > 8) event.setGlideslopeScore(parseFloat(p[8]));
                    if (p.length > 9) event.setHeadingMagnetic(parseFloat(p[9]));
                    if (p.length > 10) event.setHeadingTrue(parseFloat(p[10]));
                    if (p.length > 11) event.setPitch(parseFloat(p[11]));
                    if (p.length > 12) event.setRoll(parseFloat(p[12]));
                    events.add(event);
                    line++;
                }
                refreshLogEventTable();
            }
        } catch (Throwable t) {
            System.out.println("ERROR: unable to read log file: " + logFile.getFile() + " error at line " + line + ": " + t);
            t.printStackTrace(System.err);
            logFile = null;
        }

        // The file is opened for appending only after it was read without error, so a file that
        // fails to parse is never appended to.
        if (logFile != null) {
            try {
                logFile.open();
                Registry.INSTANCE.BraleZoFrame.registerLogFile(logFile);
            } catch (Throwable t) {
                System.out.println("ERROR: unable to open log file in append mode: " + logFile.getFile() + ": " + t);
                t.printStackTrace(System.err);
                logFile = null;
            }
        }

    }

    /**
     * Integrates the height error against an ideal slope over the 180 simulator seconds before
     * touchdown and scores its inverse. Each sample after the first adds its time step multiplied
     * by its absolute height error. For example, at 3 degrees and 3000 m, the ideal height is
     * about 157 m, or 516 ft, above the airport elevation. An aircraft at 566 ft for 2 s adds 100
     * ft·s.
     */
    private float calculateGlideslopeScore(LandingEvent event, Airport airport, String runwayNumber) {
        long start = System.currentTimeMillis();
        List<DataPoint<Position>> positionPoints = DataTracker.getInstance().getPositionPointsSince(event.getSimTime() - 180);

        Runway runway = airport.getRunwayByNumber(runwayNumber);
        GeoPoint aimingPoint = runway.getAimingPoint(runwayNumber);
        double glideslopeDegrees = runway.getGlideslope(runwayNumber);
        GeoPoint aircraftPoint = new GeoPoint();
        Float firstTimestamp = null;
        Float lastTimestamp = null;
        double totalArea = 0;
        for (DataPoint<Position> point : positionPoints) {
            // The window starts at the first sample even when that sample lies outside the 200 to
            // 5000 metre band.
            if (firstTimestamp == null) firstTimestamp = point.timestamp;
            if (lastTimestamp != null) {
                aircraftPoint.setFrom(point.data);
                double distanceFromAimMetres = 1000 * GeoUtils.distance(aircraftPoint, aimingPoint, 'K');
                // Samples outside 200 to 5000 metres add no area, but their time still counts in
                // the divisor.
                if (distanceFromAimMetres < 5000 && distanceFromAimMetres > 200) {
                    double idealAltitude = GeoUtils.metersToFeet(distanceFromAimMetres * Math.tan(Math.toRadians(glideslopeDegrees))) + airport.elevationFeetAMSL;
                    double altitudeDeltaFeet = Math.abs(point.data.getAltitudeInFeetAboveMeanSeaLevel() - idealAltitude);
                    totalArea += (point.timestamp - lastTimestamp) * altitudeDeltaFeet;
                }
            }
            lastTimestamp = point.timestamp;
        }

        // The divisor spans the first to last sample. For example, 9000 ft·s over 180 s gives an
        // average of 50 ft.
        float totalTimeOnGlideslopeSeconds = lastTimestamp - firstTimestamp;
        double averageDeviationFeet = totalArea / totalTimeOnGlideslopeSeconds;
        // A 50 ft average scores 20 and a 10 ft average scores 100. An average of zero gives
        // Infinity, which blankNull and the table show as blank.
        float score = 1000 * (1 / (float) averageDeviationFeet);

        System.out.println("Integrated distance from ideal glideslope (" + glideslopeDegrees + " degrees) over " + positionPoints.size() + " data points.  Total area = " + totalArea + "   total time on glideslope = " + totalTimeOnGlideslopeSeconds + "   precision score = " + averageDeviationFeet + "   overall points score = " + score + "   (calculated in " + (System.currentTimeMillis() - start) + "ms)");
        return score;
    }

    /**
     * Each column gets its own renderer instance, since only the alignment differs.
     */
    private void setColumnAlignmentRight(JTable table, int columnIndex) {
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment( JLabel.RIGHT );
        table.getColumnModel().getColumn(columnIndex).setCellRenderer( renderer );
    }

    /**
     * Pairs each take-off with the next landing in list order and sums the gaps. A landing with no
     * pending take-off adds nothing, and a second take-off before a landing replaces the first. A
     * flight counts as today when its landing falls on or after local midnight, so a take-off at
     * 23:30 with a landing at 00:30 adds a full hour to today.
     */
    private void updateAnalysis() {
        // Total # hours flying, overall and today
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long startOfToday = cal.getTimeInMillis();

        long lastTakeoffTime = 0;
        long totalTimeFlyingMillis = 0;
        long totalTimeFlyingTodayMillis = 0;
        for (LogEvent event : events) {
            if (!event.isLanding()) {
                lastTakeoffTime = event.getTime().getTime();
                // ... and assume for now that the preceding event was a landing.
            } else {
                if (lastTakeoffTime != 0) {
                    long timeFlyingForSegmentMs = event.getTime().getTime() - lastTakeoffTime;
                    totalTimeFlyingMillis += timeFlyingForSegmentMs;
                    if (event.getTime().getTime() >= startOfToday) {
                        totalTimeFlyingTodayMillis += timeFlyingForSegmentMs;
                    }
                    lastTakeoffTime = 0; // can't assume another landing per take-off, so zero out here.
                }
            }
        }

        // Converts milliseconds to hours, so 5,400,000 ms shows as 1.50. String.format uses the
        // default locale, which may print a comma as the decimal mark.
        float totalHoursFlying = (float) totalTimeFlyingMillis / (1000 * 60 * 60);
        float totalHoursFlyingToday = (float) totalTimeFlyingTodayMillis / (1000 * 60 * 60);
        totalHoursFlightLabel.setText(String.format("%.2f", totalHoursFlying));
        hoursFlightTodayLabel.setText(String.format("%.2f", totalHoursFlyingToday));
    }


    /**
     * Builds the table panel and the totals bar. The placeholder label is later covered by the
     * table, and the constructor's add moves bottomAnalysisPanel from here to the south of this
     * panel, because a Swing component has only one parent.
     */
    private void $$$setupUI$$$() {
        mainLogTablePanel = new JPanel();
        mainLogTablePanel.setLayout(new BorderLayout(0, 0));
        final JLabel label1 = new JLabel();
        label1.setHorizontalAlignment(0);
        label1.setText("This is the log panel..");
        mainLogTablePanel.add(label1, BorderLayout.CENTER);
        bottomAnalysisPanel = new JPanel();
        bottomAnalysisPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        mainLogTablePanel.add(bottomAnalysisPanel, BorderLayout.SOUTH);
        final JLabel label2 = new JLabel();
        label2.setText("Total Hours Flight");
        bottomAnalysisPanel.add(label2);
        totalHoursFlightLabel = new JLabel();
        totalHoursFlightLabel.setText("0.0");
        bottomAnalysisPanel.add(totalHoursFlightLabel);
        final Spacer spacer1 = new Spacer();
        bottomAnalysisPanel.add(spacer1);
        final JLabel label3 = new JLabel();
        label3.setText("Hours Flight Today");
        bottomAnalysisPanel.add(label3);
        hoursFlightTodayLabel = new JLabel();
        hoursFlightTodayLabel.setText("0.0");
        bottomAnalysisPanel.add(hoursFlightTodayLabel);
    }

    /**
     * Returns the table panel built by $$$setupUI$$$. The constructor already places it in this
     * panel.
     */
    public JComponent $$$getRootComponent$$$() {
        return mainLogTablePanel;
    }
}
