package bralezo.ui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.border.LineBorder;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.Layer;

import bralezo.apt.Airport;
import bralezo.apt.AptDatFile;
import bralezo.apt.Runway;
import bralezo.data.DataPoint;
import bralezo.data.DataTracker;
import bralezo.data.TimeSeriesListener;
import bralezo.model.Analyzer;
import bralezo.model.GroundEvent;
import bralezo.model.GroundEventListener;
import bralezo.model.JumpEvent;
import bralezo.model.JumpEventListener;
import bralezo.model.LandingEvent;
import bralezo.model.data.GearVerticalForces;
import bralezo.model.data.Position;
import bralezo.model.data.Speed;
import bralezo.ui.chart.DataChartOverlay;
import bralezo.util.GeoPoint;
import bralezo.util.GeoUtils;

/** Panel in the GUI which shows graphs of the flight data. */
public class DataPanel extends JPanel implements GroundEventListener, JumpEventListener {

    // Names for the charts
    private static final String CHART_GLIDESLOPE_ALTITUDE = "glideslopeAltitude";
    private static final String CHART_GLIDESLOPE_SPEED = "glideslopeSpeed";
    private static final String CHART_LANDING_GEAR_FORCES = "landingGearForces";
    private static final String CHART_LANDING_GEAR_FORCES_TOTAL = "landingGearForcesTotal";
    private static final String CHART_VERTICAL_SPEED = "verticalSpeed";

    // Initial limits of the touchdown zone shaded on the distance charts, in metres from the aiming point.
    private static final double TDZ_MIN_RANGE = -300.0;
    private static final double TDZ_MAX_RANGE = 100.0;

    // Special font for all the chart titles, which stands out mildly, compared to default.
    private static final Font tahomaBold16 = new Font("Tahoma", Font.BOLD, 16);

    // Slightly green background colour used to highlight the region of the altitude and vertical
    // speed charts which is the touchdown zone.
    private static final Color CHART_BG_GREEN = new Color(180, 255, 180, 200);
    private static final Color BUTTON_FG_GREEN = Color.GREEN.darker();

    // Swing controls
    private JPanel dataPanel;
    private JComboBox datasetChooser;
    private JButton clearAllDataButton;
    private JPanel topChartPanel;
    private JPanel bottomChartPanel;
    private JPanel topPanel;
    private JSplitPane splitPane;
    private JButton a5KmButton;
    private JButton a2KmButton;
    private JButton a10KmButton;
    private JButton a20KmButton;
    private JButton a40KmButton;
    private JButton fitAllButton;
    private JButton autoZoomButton;
    private JPanel glideslopePanel;
    private JButton chooseButton;
    private JButton nearestButton;
    private JLabel airportNameLabel;
    private JPanel airportAndRunwayPanel;
    private JPanel rangeButtonsPanel;
    private JLabel runwayNameLabel;
    private JSeparator topSeparator;

    // XYSeries definitions and charts
    private XYSeries altitudeSeries;
    private XYSeries speedSeries;
    private XYSeries landingGearForcesSeries_nose;
    private XYSeries landingGearForcesSeries_leftWing;
    private XYSeries landingGearForcesSeries_rightWing;
    private XYSeries landingGearForcesSeries_leftBody;
    private XYSeries landingGearForcesSeries_rightBody;
    private XYSeries landingGearForcesSeries_total;
    private XYSeries verticalSpeedSeries;
    private JFreeChart glideslopeSpeedChart;
    private JFreeChart glideslopeAltitudeChart;
    private JFreeChart landingGearForcesChart;
    private JFreeChart landingGearForcesTotalChart;
    private JFreeChart verticalSpeedChart;
    private Map<String, ChartPanel> chartPanels = new TreeMap<>();
    private Map<ChartPanel, DataChartOverlay> overlays = new HashMap<>();

    // Red lines drawn over the altitude, speed and vertical speed charts at the runway threshold,
    // and blue lines drawn where the last touchdown happened.
    private Map<JFreeChart, List<XYLineAnnotation>> thresholdLines = new HashMap<>();
    private Map<JFreeChart, List<XYLineAnnotation>> touchdownLines = new HashMap<>();

    private DataTracker dataTracker;
    private LandingEvent lastLandingEvent;

    // Keep track of which airport and runway has been selected.  "firstEnd" is true if the first
    // runway number has been selected, or false if the second has been selected.
    private Airport airport;
    private Runway runway;
    private Boolean firstEnd;

    // Keep track of the last known position too, as distances are measured from it, and all
    // positions are re-run each time a user chooses a different airport or runway.
    private Position lastKnownPosition;
    private double lastDistance;
    private Float earliestTime = Float.MAX_VALUE;
    private boolean neverReceivedLocation = true;
    private boolean autoZoomMode = false;

    public DataPanel(final JFrame parent) {
        super();
        $$$setupUI$$$();
        setLayout(new BorderLayout());
        add(dataPanel, BorderLayout.CENTER);

        dataTracker = DataTracker.getInstance();
        dataTracker.addPositionTimeSeriesListener(new TimeSeriesListener<Position>() {
            @Override
            public void notifyPointUpdated(DataPoint<Position> point) {
                updateWithPosition(point.timestamp, point.data);
            }
        });
        dataTracker.addSpeedTimeSeriesListener(new TimeSeriesListener<Speed>() {
            @Override
            public void notifyPointUpdated(DataPoint<Speed> point) {
                updateSeriesOverDistance(point.timestamp, point.data.getVTrueKts(), speedSeries);
            }
        });
        dataTracker.addGearVerticalForcesTimeSeriesListener(new TimeSeriesListener<GearVerticalForces>() {
            @Override
            public void notifyPointUpdated(DataPoint<GearVerticalForces> point) {
                try {
                    if (point.data != null) {
                        updateSeriesOverTime(point.timestamp, point.data.getNosewheel(), landingGearForcesSeries_nose);
                        updateSeriesOverTime(point.timestamp, point.data.getLeftWing(), landingGearForcesSeries_leftWing);
                        updateSeriesOverTime(point.timestamp, point.data.getRightWing(), landingGearForcesSeries_rightWing);
                        updateSeriesOverTime(point.timestamp, point.data.getLeftBody(), landingGearForcesSeries_leftBody);
                        updateSeriesOverTime(point.timestamp, point.data.getRightBody(), landingGearForcesSeries_rightBody);
                        updateSeriesOverTime(point.timestamp, point.data.getTotalForce(), landingGearForcesSeries_total);
                    }
                } catch (NullPointerException e) {
                    System.out.println("Error: " + e);
                    e.printStackTrace();
                }
            }
        });
        dataTracker.addVerticalSpeedTimeSeriesListener(new TimeSeriesListener<Float>() {
            @Override
            public void notifyPointUpdated(DataPoint<Float> point) {
                updateSeriesOverDistance(point.timestamp, point.data, verticalSpeedSeries);
            }
        });

        initializeGlideslopeAltitudeChart();
        initializeGlideslopeSpeedChart();
        initializeLandingGearForcesChart();
        initializeLandingGearForcesTotalChart();
        initializeVerticalSpeedChart();

        setTopChart(CHART_GLIDESLOPE_ALTITUDE);
        setBottomChart(CHART_GLIDESLOPE_SPEED);

        clearAllDataButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                clearAllData();
            }
        });
        a2KmButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setRange(2000);
            }
        });
        a5KmButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setRange(5000);
            }
        });
        a10KmButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setRange(10000);
            }
        });
        a20KmButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setRange(20000);
            }
        });
        a40KmButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setRange(40000);
            }
        });
        fitAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setRangeAuto();
            }
        });
        chooseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AirportAndRunwayChooser aarc = AirportAndRunwayChooser.createAirportAndRunwayChooser(parent);
                aarc.setVisible(true);
                if (aarc.isSuccessful()) {
                    airport = aarc.getChosenAirport();
                    runway = aarc.getChosenRunway();
                    firstEnd = aarc.getChosenRunwayNumber().equals(runway.firstNumber);
                    airportNameLabel.setText(airport.icaoCode + " - " + airport.name);
                    runwayNameLabel.setText(firstEnd ? runway.firstNumber : runway.secondNumber);
                    recalculateDataOnAirportRunwayChanged();
                    updateChartMarkersOnAirportRunwayChanged();
                }
            }
        });
        autoZoomButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                autoZoomMode = !autoZoomMode;
                updateAutoZoomButtonColors();
            }
        });
        updateAutoZoomButtonColors();
        nearestButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                chooseNearestRunway(true, true);
            }
        });
        datasetChooser.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED)
                    changeSelectedCharts();
            }
        });

        setRange(10000);

        Analyzer.getInstance().addGroundEventListener(this);
        Analyzer.getInstance().addJumpEventListener(this);
    }

    private void updateAutoZoomButtonColors() {
        autoZoomButton.setForeground(autoZoomMode ? BUTTON_FG_GREEN : Color.GRAY);
    }

    private void setTopChart(String chartName) {
        topChartPanel.removeAll();
        if (chartName == null)
            return;
        ChartPanel chartPanel = chartPanels.get(chartName);
        if (chartPanel != null) {
            topChartPanel.add(chartPanel, BorderLayout.CENTER);
        }
        topChartPanel.revalidate();
        topChartPanel.repaint();
    }

    private void setBottomChart(String chartName) {
        bottomChartPanel.removeAll();
        if (chartName == null)
            return;
        ChartPanel chartPanel = chartPanels.get(chartName);
        if (chartPanel != null) {
            bottomChartPanel.add(chartPanel, BorderLayout.CENTER);
        }
        bottomChartPanel.revalidate();
        bottomChartPanel.repaint();
    }

    private void initializeGlideslopeAltitudeChart() {
        altitudeSeries = new XYSeries("Altitude");
        XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.addSeries(altitudeSeries);
        glideslopeAltitudeChart = createChart(dataset, "Glideslope - Altitude", "Distance (m)", "Altitude (ft, above field)", true, false);

        XYItemRenderer altitudeRenderer = glideslopeAltitudeChart.getXYPlot().getRenderer();

        final double idealGlideAngle = 3.0;

        // +/-0.5deg from ideal angle = Orange
        // +/-0.2deg is Amber
        // Ideal is Green
        final double amberDownL = GeoUtils.feetToMetres(3000) /
                Math.tan(Math.toRadians(idealGlideAngle - 0.5));
        final double amberDownH = GeoUtils.feetToMetres(3300) /
                Math.tan(Math.toRadians(idealGlideAngle - 0.2));
        final double greenDown = GeoUtils.feetToMetres(3500) /
                Math.tan(Math.toRadians(idealGlideAngle));
        final double amberUpL = GeoUtils.feetToMetres(3700) /
                Math.tan(Math.toRadians(idealGlideAngle + 0.2));
        final double amberUpH = GeoUtils.feetToMetres(4100) /
                Math.tan(Math.toRadians(idealGlideAngle + 0.5));

        altitudeRenderer.addAnnotation(new XYLineAnnotation(amberDownL, 3000, 0, 0,
                new BasicStroke(1.0f), Color.ORANGE), Layer.BACKGROUND);
        altitudeRenderer.addAnnotation(new XYLineAnnotation(amberDownH, 3300, 0, 0,
                new BasicStroke(1.0f), Color.YELLOW), Layer.BACKGROUND);
        altitudeRenderer.addAnnotation(new XYLineAnnotation(greenDown, 3500, 0, 0,
                new BasicStroke(1.0f), Color.GREEN), Layer.BACKGROUND);
        altitudeRenderer.addAnnotation(new XYLineAnnotation(amberUpL, 3700, 0, 0,
                new BasicStroke(1.0f), Color.YELLOW), Layer.BACKGROUND);
        altitudeRenderer.addAnnotation(new XYLineAnnotation(amberUpH, 4100, 0, 0,
                new BasicStroke(1.0f), Color.ORANGE), Layer.BACKGROUND);

        IntervalMarker range = new IntervalMarker(TDZ_MIN_RANGE, TDZ_MAX_RANGE, CHART_BG_GREEN);
        glideslopeAltitudeChart.getXYPlot().addDomainMarker(range, Layer.BACKGROUND);

        altitudeRenderer.addAnnotation(new XYLineAnnotation(0, 10000, 0, -10000,
                new BasicStroke(1.0f), Color.BLACK), Layer.BACKGROUND);
        altitudeRenderer.addAnnotation(new XYLineAnnotation(30000, 0, -30000, 0,
                new BasicStroke(1.0f), Color.BLACK), Layer.BACKGROUND);

        chartPanels.put(CHART_GLIDESLOPE_ALTITUDE, createChartPanel(glideslopeAltitudeChart));
    }

    private void initializeGlideslopeSpeedChart() {
        speedSeries = new XYSeries("Speed");
        XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.addSeries(speedSeries);
        glideslopeSpeedChart = createChart(dataset, "Glideslope - Speed", "Distance (m)", "Speed (kts, True)", true, false);

        // Touchdown zone range
        IntervalMarker range = new IntervalMarker(TDZ_MIN_RANGE, TDZ_MAX_RANGE, CHART_BG_GREEN);
        glideslopeSpeedChart.getXYPlot().addDomainMarker(range, Layer.BACKGROUND);

        XYItemRenderer speedRenderer = glideslopeSpeedChart.getXYPlot().getRenderer();
        speedRenderer.addAnnotation(new XYLineAnnotation(0, 1000, 0, 0, new BasicStroke(1.0f), Color.BLACK), Layer.BACKGROUND);

        chartPanels.put(CHART_GLIDESLOPE_SPEED, createChartPanel(glideslopeSpeedChart));
    }

    private void initializeLandingGearForcesChart() {
        landingGearForcesSeries_nose = new XYSeries("Nose Gear");
        landingGearForcesSeries_leftWing = new XYSeries("Left Wing Gear");
        landingGearForcesSeries_rightWing = new XYSeries("Right Wing Gear");
        landingGearForcesSeries_leftBody = new XYSeries("Left Body Gear");
        landingGearForcesSeries_rightBody = new XYSeries("Right Body Gear");
        XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.addSeries(landingGearForcesSeries_nose);
        dataset.addSeries(landingGearForcesSeries_leftWing);
        dataset.addSeries(landingGearForcesSeries_rightWing);
        dataset.addSeries(landingGearForcesSeries_leftBody);
        dataset.addSeries(landingGearForcesSeries_rightBody);
        landingGearForcesChart = createChart(dataset, "Landing Gear Forces", "Time (sec, Total)", "Force (lb)", false, true);
        landingGearForcesChart.getXYPlot().getDomainAxis().setAutoRange(true);
        landingGearForcesChart.getXYPlot().getRangeAxis().setAutoRange(true);
        chartPanels.put(CHART_LANDING_GEAR_FORCES, createChartPanel(landingGearForcesChart));
    }

    private void initializeLandingGearForcesTotalChart() {
        landingGearForcesSeries_total = new XYSeries("Total Force");
        XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.addSeries(landingGearForcesSeries_total);
        landingGearForcesTotalChart = createChart(dataset, "Landing Gear Total Force",
                "Time (sec, Total)", "Force (lb)", false, false);
        landingGearForcesTotalChart.getXYPlot().getDomainAxis().setAutoRange(true);
        landingGearForcesTotalChart.getXYPlot().getRangeAxis().setAutoRange(true);
        chartPanels.put(CHART_LANDING_GEAR_FORCES_TOTAL, createChartPanel(landingGearForcesTotalChart));
    }

    private void initializeVerticalSpeedChart() {
        verticalSpeedSeries = new XYSeries("Vertical Speed");
        XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.addSeries(verticalSpeedSeries);
        verticalSpeedChart = createChart(dataset, "Vertical Speed", "Distance (m)", "Vertical Speed (ft/min)", true, false);

        // Vertical speed is desirable only if 600ft/min or under at touchdown
        XYItemRenderer verticalSpeedRenderer = verticalSpeedChart.getXYPlot().getRenderer();
        verticalSpeedRenderer.addAnnotation(new XYLineAnnotation(20000, -600, -20000, -600,
                new BasicStroke(1.0f), Color.GREEN), Layer.BACKGROUND);

        // Faint green band between that line and zero
        IntervalMarker speedRange = new IntervalMarker(-600, 0, CHART_BG_GREEN);
        verticalSpeedChart.getXYPlot().addRangeMarker(speedRange, Layer.BACKGROUND);

        // Touchdown zone range
        IntervalMarker range = new IntervalMarker(TDZ_MIN_RANGE, TDZ_MAX_RANGE, CHART_BG_GREEN);
        verticalSpeedChart.getXYPlot().addDomainMarker(range, Layer.BACKGROUND);

        verticalSpeedRenderer.addAnnotation(new XYLineAnnotation(0, 10000, 0, -10000,
                new BasicStroke(1.0f), Color.BLACK), Layer.BACKGROUND);
        verticalSpeedRenderer.addAnnotation(new XYLineAnnotation(20000, 0, -20000, 0,
                new BasicStroke(1.0f), Color.BLACK), Layer.BACKGROUND);

        chartPanels.put(CHART_VERTICAL_SPEED, createChartPanel(verticalSpeedChart));
    }

    private ChartPanel createChartPanel(JFreeChart chart) {
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setBorder(new LineBorder(Color.WHITE, 6));
        chartPanel.setMouseZoomable(true, false);
        chartPanel.setDisplayToolTips(true);

        // The Overlay Label on the top of the Plot
        chart.setTextAntiAlias(true);
        DataChartOverlay label = new DataChartOverlay();
        label.setText("Waiting for data...");
        overlays.put(chartPanel, label);
        chartPanel.addOverlay(label);
        return chartPanel;
    }

    private JFreeChart createChart(XYDataset dataset, String title, String xAxis, String yAxis, boolean inverted, boolean showLegend) {
        // Call ChartFactory to actually create the chart.
        JFreeChart chart = ChartFactory.createXYLineChart(title, xAxis, yAxis, dataset);

        // Change the font of the chart titles, to stand out slightly.
        chart.getTitle().setFont(tahomaBold16);

        if (!showLegend)
            chart.removeLegend();

        XYPlot plot = chart.getXYPlot();

        // Both axes start at zero, and only allow integer ticks or labels.
        ValueAxis rangeAxis = plot.getRangeAxis();
        ValueAxis domainAxis = plot.getDomainAxis();
        rangeAxis.setLowerBound(0);
        domainAxis.setLowerBound(0);
        domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        rangeAxis.setAutoRange(true);
        domainAxis.setInverted(inverted);

        XYItemRenderer renderer = plot.getRenderer();

        // Allow the tool-tips to be shown on mouse-over on data points.
        renderer.setToolTipGenerator(new StandardXYToolTipGenerator(
                StandardXYToolTipGenerator.DEFAULT_TOOL_TIP_FORMAT, new DecimalFormat("#"), new DecimalFormat("#")));

        BasicStroke wideLineAntiAliased = new BasicStroke(2.0f);
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            renderer.setSeriesStroke(i, wideLineAntiAliased);
        }
        return chart;
    }

    private synchronized void updateWithPosition(Float timestamp, Position position) {
        if (timestamp < earliestTime)
            earliestTime = timestamp;

        if (altitudeSeries != null) {
            Double prevBearing = null;
            // Work out the direction of travel from the last position to the current one.  If the aiming
            // point lies more than 90 degrees away from that direction, the plane is past it and heading
            // away from it, so the distance is made negative.
            if (lastKnownPosition != null) {
                prevBearing = GeoUtils.bearing(lastKnownPosition.getLatitude(), lastKnownPosition.getLongitude(),
                        position.getLatitude(), position.getLongitude());
                lastKnownPosition = position;
            } else {
                lastKnownPosition = position;

                if (neverReceivedLocation) {
                    // When we get the first lat/long pair, immediately try to figure out what airport
                    // and runway the user is at.
                    neverReceivedLocation = false;
                    chooseNearestRunway(false, false);
                    if (airport != null && runway != null) {
                        airportNameLabel.setText(airport.icaoCode + " - " + airport.name);
                        runwayNameLabel.setText(firstEnd ? runway.firstNumber : runway.secondNumber);
                    }
                }
            }

            // The charts are plotted against distance from the aiming point of the selected runway end.
            if (runway == null)
                return;
            GeoPoint aimingPoint = firstEnd ? runway.firstAimingPoint : runway.secondAimingPoint;
            double currentDistance = Math.abs(1000d *
                    GeoUtils.distance(lastKnownPosition.getLatitude(), lastKnownPosition.getLongitude(), aimingPoint, 'K'));
            // Negate the distance if deemed appropriate (see earlier).
            if (prevBearing != null) {
                double currentBearing = GeoUtils.bearing(
                        lastKnownPosition.getLatitude(), lastKnownPosition.getLongitude(), aimingPoint);

                double diff = Math.abs(GeoUtils.getDifferenceBetweenBearings(prevBearing, currentBearing));

                if (diff > 90.0) {
                    currentDistance = -currentDistance;
                }
            }

            // Automagically change the zoom range of the graphs as the plane gets near the runway.
            if (autoZoomMode) {
                int[] zoomRanges = {40, 20, 10, 5, 2};
                for (int zoomRange : zoomRanges) {
                    double zoomMetres = zoomRange * 1000d;
                    if (lastDistance > zoomMetres && currentDistance <= zoomMetres)
                        setRange(zoomMetres);
                }
            }
            lastDistance = currentDistance;

            altitudeSeries.addOrUpdate(currentDistance, position.getAltitudeInFeetAboveMeanSeaLevel() -
                    airport.elevationFeetAMSL);
            glideslopeAltitudeChart.fireChartChanged();
        }
    }

    private synchronized void updateSeriesOverTime(Float timestamp, Float data, XYSeries series) {
        if (timestamp < earliestTime)
            earliestTime = timestamp;
        if (data == null)
            return;
        if (series != null) {
            series.addOrUpdate(timestamp.doubleValue(), data.doubleValue());
            series.fireSeriesChanged();
        }
    }

    private synchronized void updateSeriesOverDistance(Float timestamp, double data, XYSeries series) {
        if (timestamp < earliestTime)
            earliestTime = timestamp;
        if (series != null && lastKnownPosition != null) {
            series.addOrUpdate(lastDistance, data);
            series.fireSeriesChanged();
        }
    }

    private void setRange(double range) {
        ValueAxis altitudeDomainAxis = glideslopeAltitudeChart.getXYPlot().getDomainAxis();
        ValueAxis altitudeRangeAxis = glideslopeAltitudeChart.getXYPlot().getRangeAxis();
        altitudeDomainAxis.setUpperBound(range);
        altitudeDomainAxis.setLowerBound(-400);
        altitudeDomainAxis.setAutoRange(false);
        altitudeRangeAxis.setUpperBound(range / 4d + 0.1d * (range - 2000d));
        altitudeRangeAxis.setLowerBound(0d);

        ValueAxis speedDomainAxis = glideslopeSpeedChart.getXYPlot().getDomainAxis();
        ValueAxis speedRangeAxis = glideslopeSpeedChart.getXYPlot().getRangeAxis();
        speedDomainAxis.setUpperBound(range);
        speedDomainAxis.setLowerBound(-400);
        speedDomainAxis.setAutoRange(false);
        speedRangeAxis.setUpperBound(250);
        speedRangeAxis.setLowerBound(0);

        ValueAxis vertSpeedDomainAxis = verticalSpeedChart.getXYPlot().getDomainAxis();
        ValueAxis vertSpeedRangeAxis = verticalSpeedChart.getXYPlot().getRangeAxis();
        vertSpeedDomainAxis.setUpperBound(range);
        vertSpeedDomainAxis.setLowerBound(-400);
        vertSpeedDomainAxis.setAutoRange(false);
        vertSpeedRangeAxis.setUpperBound(3500);
        vertSpeedRangeAxis.setLowerBound(-3500);
    }

    private void setRangeAuto() {
        glideslopeAltitudeChart.getXYPlot().getDomainAxis().setAutoRange(true);
        glideslopeAltitudeChart.getXYPlot().getRangeAxis().setAutoRange(true);
        glideslopeSpeedChart.getXYPlot().getDomainAxis().setAutoRange(true);
        glideslopeSpeedChart.getXYPlot().getRangeAxis().setAutoRange(true);
        verticalSpeedChart.getXYPlot().getDomainAxis().setAutoRange(true);
        verticalSpeedChart.getXYPlot().getRangeAxis().setAutoRange(true);
    }

    private void clearAllData() {
        earliestTime = Float.MAX_VALUE;
        altitudeSeries.clear();
        speedSeries.clear();
        landingGearForcesSeries_nose.clear();
        landingGearForcesSeries_leftWing.clear();
        landingGearForcesSeries_rightWing.clear();
        landingGearForcesSeries_leftBody.clear();
        landingGearForcesSeries_rightBody.clear();
        landingGearForcesSeries_total.clear();
        verticalSpeedSeries.clear();
        DataTracker.getInstance().clearAll();
    }

    private void chooseNearestRunway(boolean showErrors, boolean recalculate) {
        // If we have no position information, we can't work
        if (lastKnownPosition == null) {
            if (showErrors)
                JOptionPane.showMessageDialog(this,
                        "I have not yet received any position information, so I can't work out the nearest airport and runway.",
                        "No position information",
                        JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Find nearest airport from most recent position
        AptDatFile aptDat = AptDatFile.getInstance();
        Airport nearestAirport = aptDat.findNearestAirport(
                lastKnownPosition.getLongitude(),
                lastKnownPosition.getLatitude());
        if (nearestAirport == null) {
            if (showErrors)
                JOptionPane.showMessageDialog(this,
                        "I could not find an airport within 10 degrees latitude/longitude.",
                        "No airport found",
                        JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Calculate the runway which has the end that is nearest to most recent position
        Runway nearestRunway = null;
        boolean nearestRunwayFirstEnd = false;
        double nearest = Double.MAX_VALUE;
        double d;
        for (Runway r : nearestAirport.runways) {
            d = GeoUtils.distance(
                    lastKnownPosition.getLatitude(),
                    lastKnownPosition.getLongitude(),
                    r.firstPosition,
                    'K');
            if (d < nearest) {
                nearest = d;
                nearestRunway = r;
                nearestRunwayFirstEnd = true;
            }

            d = GeoUtils.distance(
                    lastKnownPosition.getLatitude(),
                    lastKnownPosition.getLongitude(),
                    r.secondPosition,
                    'K');
            if (d < nearest) {
                nearest = d;
                nearestRunway = r;
                nearestRunwayFirstEnd = false;
            }
        }

        if (nearestRunway != null) {
            if (this.airport != nearestAirport ||
                this.runway != nearestRunway ||
                this.firstEnd != nearestRunwayFirstEnd) {

                this.airport = nearestAirport;
                this.runway = nearestRunway;
                this.firstEnd = nearestRunwayFirstEnd;
                airportNameLabel.setText(nearestAirport.icaoCode + " - " + nearestAirport.name);
                runwayNameLabel.setText(firstEnd ? runway.firstNumber : runway.secondNumber);

                if (recalculate)
                    recalculateDataOnAirportRunwayChanged();
                updateChartMarkersOnAirportRunwayChanged();
            }
        }
    }

    private synchronized void recalculateDataOnAirportRunwayChanged() {
        // This method removes all the data from the earlier series' values, and replaces them with
        // each point redetermined from the raw points saved in DataTracker, measured against the
        // newly chosen airport and runway.

        altitudeSeries.clear();
        speedSeries.clear();
        verticalSpeedSeries.clear();

        lastKnownPosition = null;

        List<DataPoint<Position>> positionPoints = DataTracker.getInstance().getPositionPointsSince(earliestTime);
        List<DataPoint<Speed>> speedPoints = DataTracker.getInstance().getSpeedPointsSince(earliestTime);
        List<DataPoint<Float>> verticalSpeedPoints = DataTracker.getInstance().getVerticalSpeedPointsSince(earliestTime);

        DataPoint<Position> positionPoint;
        Float nextPositionTimestamp;
        List<DataPoint<Speed>> intervalSpeedPoints;
        List<DataPoint<Float>> intervalVerticalSpeedPoints;

        for (int i = 0; i < positionPoints.size(); i++) {
            positionPoint = positionPoints.get(i);
            updateWithPosition(positionPoint.timestamp, positionPoint.data);

            // Add any speed or vertical speed points which fall between the current position
            // and the next position point (if there is a next position point), so they are
            // plotted at the distance of the current position.
            if (i < positionPoints.size() - 1) {
                nextPositionTimestamp = positionPoints.get(i+1).timestamp;
                intervalSpeedPoints = findSpeedPointsBetween(
                        positionPoint.timestamp,
                        nextPositionTimestamp,
                        speedPoints);
                for (DataPoint<Speed> pt : intervalSpeedPoints) {
                    updateSeriesOverDistance(pt.timestamp, pt.data.getVTrueKts(), speedSeries);
                }

                intervalVerticalSpeedPoints = findVerticalSpeedPointsBetween(
                        positionPoint.timestamp,
                        nextPositionTimestamp,
                        verticalSpeedPoints);
                for (DataPoint<Float> pt : intervalVerticalSpeedPoints) {
                    updateSeriesOverDistance(pt.timestamp, pt.data, verticalSpeedSeries);
                }
            }
        }

        updateOverlays(lastLandingEvent);
    }

    private synchronized void updateChartMarkersOnAirportRunwayChanged() {
        double touchdown = runway.getDistanceBetweenAimingPointAndThreshold(firstEnd);
        double threshold = touchdown -
                GeoUtils.feetToMetres(50) /
                        Math.tan(Math.toRadians(3.0));

        // Remove the previously drawn threshold lines, if they exist
        removeAnnotationsFromCharts(thresholdLines);

        // Add the runway threshold line to the graph, and record it for removal later
        addThresholdLines(glideslopeSpeedChart, touchdown, threshold);
        addThresholdLines(glideslopeAltitudeChart, touchdown, threshold);
        addThresholdLines(verticalSpeedChart, touchdown, threshold);

        // Move the end of the touchdown zone to the new threshold distance
        adjustDistanceGreenZones(glideslopeAltitudeChart, touchdown);
        adjustDistanceGreenZones(glideslopeSpeedChart, touchdown);
        adjustDistanceGreenZones(verticalSpeedChart, touchdown);
    }

    private void addThresholdLines(JFreeChart chart, double touchdown, double threshold) {
        XYItemRenderer renderer = chart.getXYPlot().getRenderer();
        XYLineAnnotation annotationFinishLine = new XYLineAnnotation(touchdown, 10000, touchdown, -10000,
                new BasicStroke(1.0f), Color.RED);
        renderer.addAnnotation(annotationFinishLine, Layer.BACKGROUND);

        List<XYLineAnnotation> annotations = new ArrayList<>();
        annotations.add(annotationFinishLine);
        thresholdLines.put(chart, annotations);
    }

    private void addTouchdownLines(JFreeChart chart, double distance) {
        XYItemRenderer renderer = chart.getXYPlot().getRenderer();
        XYLineAnnotation annotation = new XYLineAnnotation(distance, 10000, distance, -10000,
                new BasicStroke(1.0f), Color.BLUE);
        renderer.addAnnotation(annotation, Layer.BACKGROUND);
        List<XYLineAnnotation> annotations = new ArrayList<>();
        annotations.add(annotation);
        touchdownLines.put(chart, annotations);
    }

    private void adjustDistanceGreenZones(JFreeChart chart, double touchdown) {
        XYPlot plot = chart.getXYPlot();
        Collection<Marker> domainMarkers = plot.getDomainMarkers(Layer.BACKGROUND);
        for (Marker domainMarker : domainMarkers) {
            IntervalMarker greenZone = (IntervalMarker) domainMarker;
            greenZone.setEndValue(touchdown);
        }
    }

    private List<DataPoint<Speed>> findSpeedPointsBetween(
            float lowerBoundTimestamp,
            float upperBoundTimestamp,
            List<DataPoint<Speed>> speedPoints) {

        List<DataPoint<Speed>> ret = new ArrayList<>();
        for (DataPoint<Speed> p : speedPoints) {
            if (p.timestamp > upperBoundTimestamp) {
                return ret;
            } else if (p.timestamp > lowerBoundTimestamp) {
                ret.add(p);
            }
        }
        return ret;
    }

    private List<DataPoint<Float>> findVerticalSpeedPointsBetween(
            float lowerBoundTimestamp,
            float upperBoundTimestamp,
            List<DataPoint<Float>> speedPoints) {

        List<DataPoint<Float>> ret = new ArrayList<>();
        for (DataPoint<Float> p : speedPoints) {
            if (p.timestamp > upperBoundTimestamp) {
                return ret;
            } else if (p.timestamp > lowerBoundTimestamp) {
                ret.add(p);
            }
        }
        return ret;
    }

    private void changeSelectedCharts() {
        switch (datasetChooser.getSelectedIndex()) {
            case 0:  // Glideslope
                switchToGlideslopeCharts();
                break;
            case 1:  // Landing Gear Forces
                switchToLandingGearForcesCharts();
                break;
            case 2:  // Vertical Speed
                switchToVerticalSpeedCharts();
                break;
        }
    }

    private void switchToGlideslopeCharts() {
        glideslopePanel.setVisible(true);
        topSeparator.setVisible(true);
        setTopChart(CHART_GLIDESLOPE_ALTITUDE);
        setBottomChart(CHART_GLIDESLOPE_SPEED);
    }

    private void switchToLandingGearForcesCharts() {
        glideslopePanel.setVisible(false);
        topSeparator.setVisible(false);
        setTopChart(CHART_LANDING_GEAR_FORCES);
        setBottomChart(CHART_LANDING_GEAR_FORCES_TOTAL);
    }

    private void switchToVerticalSpeedCharts() {
        glideslopePanel.setVisible(true);
        topSeparator.setVisible(true);
        setTopChart(CHART_VERTICAL_SPEED);
        setBottomChart(CHART_GLIDESLOPE_ALTITUDE);
    }

    private void updateOverlays(GroundEvent event) {
        boolean isLanded = event != null && event.isOnGround();
        final String status = isLanded ?
                "Landed" :
                "Airborne";
        setOverlayText(CHART_GLIDESLOPE_ALTITUDE, status);
        if (isLanded) {
            LandingEvent landingEvent = (LandingEvent) event;
            int vertSpeed = (int) landingEvent.getVerticalSpeed();
            int distance = Math.abs((int) Math.round(lastDistance));
            setOverlayText(CHART_VERTICAL_SPEED, status +
                    "\nVertical speed at landing: " + vertSpeed + " ft/min");
            setOverlayText(CHART_GLIDESLOPE_ALTITUDE, status +
                    "\nDistance from ideal: " + distance + " m");
            setOverlayText(CHART_GLIDESLOPE_SPEED, status);
            double maxForce = landingEvent.getMaxLandingGearForce();
            setOverlayText(CHART_LANDING_GEAR_FORCES, status +
                    "\nMax landing force: " + (int) maxForce + " lb");
            setOverlayText(CHART_LANDING_GEAR_FORCES_TOTAL, status +
                    "\nMax landing force: " + (int) maxForce + " lb");

            // Remove and draw new touchdown lines for this landing.
            removeAnnotationsFromCharts(touchdownLines);
            addTouchdownLines(glideslopeAltitudeChart, lastDistance);
            addTouchdownLines(glideslopeSpeedChart, lastDistance);
            addTouchdownLines(verticalSpeedChart, lastDistance);
        } else {
            setOverlayText(CHART_VERTICAL_SPEED, status);
            setOverlayText(CHART_GLIDESLOPE_SPEED, status);
            setOverlayText(CHART_LANDING_GEAR_FORCES, status);
            setOverlayText(CHART_LANDING_GEAR_FORCES_TOTAL, status);

            // Remove touchdown lines, as we should assume this will be the start of a NEW landing.
            removeAnnotationsFromCharts(touchdownLines);
        }
    }

    private void removeAnnotationsFromCharts(Map<JFreeChart, List<XYLineAnnotation>> lines) {
        for (JFreeChart chart : lines.keySet()) {
            XYItemRenderer renderer = chart.getXYPlot().getRenderer();
            for (XYLineAnnotation annotation : lines.get(chart)) {
                renderer.removeAnnotation(annotation);
            }
        }
    }

    private void setOverlayText(String chartName, String text) {
        overlays.get(chartPanels.get(chartName)).setText(text);
    }

    @Override
    public void notifyGroundEvent(GroundEvent event) {
        if (event instanceof LandingEvent) {
            lastLandingEvent = (LandingEvent) event;
        } else
            lastLandingEvent = null;
        updateOverlays(event);
    }

    @Override
    public void notifyJumpEvent(JumpEvent event) {
        System.out.println("DataPanel - received JumpEvent");
        final String status =
                event.isOnGround() ?
                "Landed" :
                "Airborne";
        setOverlayText(CHART_GLIDESLOPE_ALTITUDE, status);
        setOverlayText(CHART_VERTICAL_SPEED, status);
        setOverlayText(CHART_GLIDESLOPE_SPEED, status);
        setOverlayText(CHART_LANDING_GEAR_FORCES, status);
        setOverlayText(CHART_LANDING_GEAR_FORCES_TOTAL, status);
        removeAnnotationsFromCharts(touchdownLines);
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        dataPanel = new JPanel();
        dataPanel.setLayout(new BorderLayout(0, 0));
        topPanel = new JPanel();
        topPanel.setLayout(new GridLayoutManager(3, 4, new Insets(10, 10, 10, 10), -1, -1));
        dataPanel.add(topPanel, BorderLayout.NORTH);
        topPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), null));
        clearAllDataButton = new JButton();
        clearAllDataButton.setFont(new Font(clearAllDataButton.getFont().getName(), Font.BOLD, clearAllDataButton.getFont().getSize()));
        clearAllDataButton.setForeground(new Color(-6750208));
        clearAllDataButton.setText("Clear all data");
        topPanel.add(clearAllDataButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        glideslopePanel = new JPanel();
        glideslopePanel.setLayout(new BorderLayout(0, 0));
        topPanel.add(glideslopePanel, new GridConstraints(2, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        rangeButtonsPanel = new JPanel();
        rangeButtonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        glideslopePanel.add(rangeButtonsPanel, BorderLayout.EAST);
        fitAllButton = new JButton();
        fitAllButton.setText("Fit");
        rangeButtonsPanel.add(fitAllButton);
        autoZoomButton = new JButton();
        autoZoomButton.setText("Auto");
        rangeButtonsPanel.add(autoZoomButton);
        a2KmButton = new JButton();
        a2KmButton.setText("2 km");
        rangeButtonsPanel.add(a2KmButton);
        a5KmButton = new JButton();
        a5KmButton.setText("5 km");
        rangeButtonsPanel.add(a5KmButton);
        a10KmButton = new JButton();
        a10KmButton.setText("10 km");
        rangeButtonsPanel.add(a10KmButton);
        a20KmButton = new JButton();
        a20KmButton.setText("20 km");
        rangeButtonsPanel.add(a20KmButton);
        a40KmButton = new JButton();
        a40KmButton.setText("40 km");
        rangeButtonsPanel.add(a40KmButton);
        airportAndRunwayPanel = new JPanel();
        airportAndRunwayPanel.setLayout(new BorderLayout(0, 0));
        glideslopePanel.add(airportAndRunwayPanel, BorderLayout.WEST);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        airportAndRunwayPanel.add(panel1, BorderLayout.EAST);
        chooseButton = new JButton();
        chooseButton.setText("Choose...");
        panel1.add(chooseButton);
        nearestButton = new JButton();
        nearestButton.setText("Nearest");
        panel1.add(nearestButton);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new BorderLayout(0, 0));
        airportAndRunwayPanel.add(panel2, BorderLayout.CENTER);
        airportNameLabel = new JLabel();
        airportNameLabel.setForeground(new Color(-16751002));
        airportNameLabel.setMinimumSize(new Dimension(150, 14));
        airportNameLabel.setPreferredSize(new Dimension(150, 14));
        airportNameLabel.setText("Not yet set (EGKK)");
        panel2.add(airportNameLabel, BorderLayout.CENTER);
        final JLabel label1 = new JLabel();
        label1.setText("<html><b>Airport: </b></html>");
        panel2.add(label1, BorderLayout.WEST);
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new BorderLayout(0, 0));
        panel2.add(panel3, BorderLayout.EAST);
        final JLabel label2 = new JLabel();
        label2.setText("<html><b>Runway: </b></html>");
        panel3.add(label2, BorderLayout.WEST);
        runwayNameLabel = new JLabel();
        runwayNameLabel.setForeground(new Color(-16751002));
        runwayNameLabel.setMinimumSize(new Dimension(40, 14));
        runwayNameLabel.setPreferredSize(new Dimension(40, 14));
        runwayNameLabel.setText("08R");
        panel3.add(runwayNameLabel, BorderLayout.CENTER);
        final Spacer spacer1 = new Spacer();
        topPanel.add(spacer1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null, 0, false));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new BorderLayout(0, 0));
        topPanel.add(panel4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        final JLabel label3 = new JLabel();
        label3.setHorizontalAlignment(4);
        label3.setText("<html><b>Dataset: </b></html>");
        panel4.add(label3, BorderLayout.WEST);
        datasetChooser = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel1 = new DefaultComboBoxModel();
        defaultComboBoxModel1.addElement("Glideslope");
        defaultComboBoxModel1.addElement("Landing Gear Forces");
        defaultComboBoxModel1.addElement("Vertical Speed");
        datasetChooser.setModel(defaultComboBoxModel1);
        panel4.add(datasetChooser, BorderLayout.EAST);
        topSeparator = new JSeparator();
        topPanel.add(topSeparator, new GridConstraints(1, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW, new Dimension(-1, 5), new Dimension(0, 11), new Dimension(-1, 5), 0, false));
        splitPane = new JSplitPane();
        splitPane.setDividerSize(6);
        splitPane.setOrientation(0);
        splitPane.setResizeWeight(0.5);
        dataPanel.add(splitPane, BorderLayout.CENTER);
        topChartPanel = new JPanel();
        topChartPanel.setLayout(new BorderLayout(0, 0));
        topChartPanel.setBackground(new Color(-1));
        topChartPanel.setOpaque(true);
        splitPane.setLeftComponent(topChartPanel);
        bottomChartPanel = new JPanel();
        bottomChartPanel.setLayout(new BorderLayout(0, 0));
        bottomChartPanel.setBackground(new Color(-1));
        bottomChartPanel.setOpaque(true);
        splitPane.setRightComponent(bottomChartPanel);
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() {
        return dataPanel;
    }
}
