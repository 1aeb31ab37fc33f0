/*
 * Builds one BraleZoFrame for all tests under a temporary home folder, whose bralezo.properties
 * points xplane.directory at stubs/xplane, and then drives the frame through Swing. A recorded
 * approach is replayed into the shared DataTracker on the Swing thread. The tests then check the
 * resulting labels and pilot.log rows, how the runway chooser moves the touchdown zone, the layout
 * after a dataset change, the Intro page text and how LogTableModel formats values. Settings reads
 * user.home on each call, so that property is set before anything else.
 */
package bralezo.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.ui.Layer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bralezo.data.DataTracker;
import bralezo.model.data.GearVerticalForces;
import bralezo.model.data.Position;
import bralezo.model.data.Speed;
import bralezo.util.Settings;

/**
 * The main window, with its settings in a home folder of its own, fed the stand-in's approach to
 * EGLL runway 27L as the X-Plane link feeds it.
 */
public class BraleZoFrameTest {

    /**
     * Static so that the one folder serves every test; it must exist before openWindow redirects
     * user.home to it.
     */
    @TempDir
    static Path home;

    private static BraleZoFrame frame;

    @BeforeAll
    public static void openWindow() throws Exception {
        // Must come before getConfLocation and the frame are built, since both look up the
        // configuration folder through user.home.
        System.setProperty("user.home", home.toString());
        // Backslashes become forward slashes because Properties.load treats a backslash as an
        // escape character, which would mangle a Windows path.
        Files.writeString(new File(Settings.getConfLocation(), "bralezo.properties").toPath(),
                "xplane.directory=" + new File("stubs/xplane").getAbsolutePath().replace('\\', '/') + "\n");
        // invokeAndWait builds the frame on the Swing thread and returns only once frame is
        // assigned. The frame is not shown here; only the layout test makes it visible.
        SwingUtilities.invokeAndWait(() -> frame = new BraleZoFrame());
    }

    /**
     * Walks nested containers depth first in component order, so get(0) on the result is the first
     * match in that order at any depth.
     */
    private static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) found.add(type.cast(component));
            if (component instanceof Container) found.addAll(find((Container) component, type));
        }
        return found;
    }

    private static JButton button(Container container, String text) {
        // findFirst().get() throws NoSuchElementException when no button has exactly this text.
        return find(container, JButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
    }

    private static ChartPanel chart(String title) {
        return find(frame.getContentPane(), ChartPanel.class).stream()
                .filter(p -> p.getChart().getTitle().getText().equals(title)).findFirst().get();
    }

    /**
     * Each CSV row holds the time, latitude, longitude, altitude, pitch, roll, true and magnetic
     * heading, true airspeed in knots, and the nose, left-wing and right-wing gear forces. Rows
     * starting with # are skipped, and the body gear forces are left at their defaults.
     */
    private static void play(String track) throws Exception {
        DataTracker tracker = DataTracker.getInstance();
        for (String line : Files.readAllLines(Path.of(track))) {
            if (line.startsWith("#")) continue;
            String[] f = line.split(",");
            float time = Float.parseFloat(f[0]);
            Position position = new Position();
            position.setLatitude(Double.parseDouble(f[1]));
            position.setLongitude(Double.parseDouble(f[2]));
            position.setAltitudeInFeetAboveMeanSeaLevel(Double.parseDouble(f[3]));
            position.setPitch(Float.parseFloat(f[4]));
            position.setRoll(Float.parseFloat(f[5]));
            position.setHeadingTrue(Float.parseFloat(f[6]));
            position.setHeadingMagnetic(Float.parseFloat(f[7]));
            Speed speed = new Speed();
            speed.setVTrueKts(Float.parseFloat(f[8]));
            GearVerticalForces forces = new GearVerticalForces();
            forces.setNosewheel(Float.parseFloat(f[9]));
            forces.setLeftWing(Float.parseFloat(f[10]));
            forces.setRightWing(Float.parseFloat(f[11]));
            // Each sample is handled on the Swing thread, in the order position, speed, forces, as
            // XPlaneDataReceiver sends it. Waiting for each sample to finish keeps events in file
            // order.
            SwingUtilities.invokeAndWait(() -> {
                tracker.addPosition(time, position);
                tracker.addSpeed(time, speed);
                tracker.addGearVerticalForces(time, forces);
            });
        }
    }

    @Test
    public void approachIsChartedAndLandingAndTakeoffAreLogged() throws Exception {
        play("stubs/approach.csv");

        List<String> labels = new ArrayList<>();
        for (JLabel label : find(frame.getContentPane(), JLabel.class)) labels.add(label.getText());
        // The labels must name the airport and runway found for the replayed approach.
        assertTrue(labels.contains("EGLL - London Heathrow"), labels.toString());
        assertTrue(labels.contains("27L"), labels.toString());

        // pilot.log is tab-separated. Column 1 is the event, 2 the location text, 5 the maximum
        // gear force, 6 the vertical speed, 7 the distance from the aiming point and 8 the
        // glideslope score.
        List<String> lines = Files.readAllLines(new File(Settings.getConfLocation(), "pilot.log").toPath());
        assertEquals(2, lines.size());
        String[] landing = lines.get(0).split("\t");
        assertEquals("Landing", landing[1]);
        assertEquals("London Heathrow (EGLL) runway 27L", landing[2]);
        assertEquals(201000f, Float.parseFloat(landing[5]), 1);
        float verticalSpeed = Float.parseFloat(landing[6]);
        // The touchdown must be descending, but more gently than -400.
        assertTrue(verticalSpeed < 0 && verticalSpeed > -400, landing[6]);
        float distanceFromAimingPoint = Float.parseFloat(landing[7]);
        // The touchdown must fall between 50 and 200 from the aiming point.
        assertTrue(distanceFromAimingPoint > 50 && distanceFromAimingPoint < 200, landing[7]);
        assertTrue(Float.parseFloat(landing[8]) > 0, landing[8]);
        String[] takeoff = lines.get(1).split("\t");
        assertEquals("Take-off", takeoff[1]);
        assertEquals("London Heathrow (EGLL) runway 27L", takeoff[2]);

        // after a restart the Log tab reads both events back
        LogPanel[] restarted = new LogPanel[1];
        // A new LogPanel built on the same frame reads pilot.log back from the file, the way the
        // Log tab does on the next start.
        SwingUtilities.invokeAndWait(() -> restarted[0] = new LogPanel(frame));
        JTable table = find(restarted[0], JTable.class).get(0);
        assertEquals(2, table.getRowCount());
        assertEquals("Landing", table.getValueAt(0, 1));
        assertEquals("Take-off", table.getValueAt(1, 1));
        assertEquals(landing[2], table.getValueAt(0, 2));
    }

    @Test
    public void chosenRunwayEndMovesTheTouchdownZone() throws Exception {
        // invokeLater lets the test thread go on while the click's handler runs on the Swing
        // thread. The loop then polls every 50 ms, up to 100 times (about 5 s), for the chooser to
        // be showing.
        SwingUtilities.invokeLater(button(frame.getContentPane(), "Choose...")::doClick);
        Window dialog = null;
        for (int i = 0; dialog == null && i < 100; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows())
                if (window instanceof AirportAndRunwayChooser && window.isShowing()) dialog = window;
        }
        // If the chooser never appears, dialog stays null, and the cast of null leads to a
        // NullPointerException here.
        Container chooser = ((AirportAndRunwayChooser) dialog).getContentPane();
        SwingUtilities.invokeAndWait(() -> {
            // Typing the ICAO code and pressing Find fills the runway list, from which 09L is
            // picked before OK.
            find(chooser, JTextField.class).get(0).setText("EGLL");
            button(chooser, "Find").doClick();
            find(chooser, JList.class).get(0).setSelectedValue("09L", false);
            button(chooser, "OK").doClick();
        });

        // 09L's threshold is displaced by 306 m, and its aiming point lies 304.8 m beyond it;
        // the check waits on the Swing thread for the rest of the button's handler
        SwingUtilities.invokeAndWait(() -> {
            ChartPanel altitude = chart("Glideslope - Altitude");
            // The first background domain marker on the altitude chart is the touchdown zone,
            // which must end 610.8 m from the threshold, the same distance AptDatFileTest finds
            // for EGLL 09L.
            IntervalMarker greenZone = (IntervalMarker) altitude.getChart().getXYPlot().getDomainMarkers(Layer.BACKGROUND).iterator().next();
            assertEquals(610.8, greenZone.getEndValue(), 0.5);
        });
    }

    @Test
    public void chosenDatasetIsLaidOutInTheShownWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The frame is shown so that layout gives real sizes, and tab index 1 is Data, since
            // the tabs are added as Intro, Data, Log.
            frame.setVisible(true);
            find(frame.getContentPane(), JTabbedPane.class).get(0).setSelectedIndex(1);
        });
        // Glideslope to Vertical Speed shows or hides no other part, so only the chart panels ask for a new layout
        SwingUtilities.invokeAndWait(() -> find(frame.getContentPane(), JComboBox.class).get(0).setSelectedItem("Vertical Speed"));
        // A second invokeAndWait runs after the work the selection posted to the Swing thread, so
        // the chart's size is read after that work is done.
        SwingUtilities.invokeAndWait(() -> {
            ChartPanel verticalSpeed = chart("Vertical Speed");
            // A height over 100 shows that the newly chosen chart received real space rather than
            // keeping a collapsed size.
            assertTrue(verticalSpeed.getHeight() > 100, verticalSpeed.getBounds().toString());
        });
    }

    @Test
    public void introPageNamesThePilotLog() {
        String page = find(frame.getContentPane(), JEditorPane.class).get(0).getText();
        // The page must contain the pilot.log path under the temporary home folder.
        assertTrue(page.contains(new File(Settings.getConfLocation(), "pilot.log").getPath()));
    }

    @Test
    public void infiniteGlideslopeScoreShowsBlank() {
        // Only the time, position, glideslope score and pitch are set; every other field stays
        // null.
        LogEvent event = new LogEvent();
        event.setTime(new java.util.Date());
        event.setLatitude(51.0);
        event.setLongitude(0.0);
        event.setGlideslopeScore(Float.POSITIVE_INFINITY);
        event.setPitch(3.14159f);
        LogTableModel model = new LogTableModel(List.of(event));
        // Column 6 shows an infinite glideslope score as an empty string.
        assertEquals("", model.getValueAt(0, 6));
        // Pitch is rounded to two decimals: 3.14159 becomes "3.14".
        assertEquals("3.14", model.getValueAt(0, 9));
    }
}
