package bralezo.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import bralezo.Registry;
import bralezo.log.LogFile;
import bralezo.xplane.XPlaneDataReceiver;

/**
 * The main window, with the Intro, Data and Log tabs.
 */
public class BraleZoFrame extends JFrame {

    private List<LogFile<?>> logFiles = new ArrayList<LogFile<?>>();

    public BraleZoFrame() {
        super("BraleZo");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // Runs before EXIT_ON_CLOSE ends the program.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                for (LogFile<?> logFile : logFiles) {
                    logFile.close();
                }
            }
        });

        // The LogPanel registers pilot.log through the Registry, so this must be set first.
        Registry.INSTANCE.BraleZoFrame = this;
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Intro", new IntroPanel());
        tabs.addTab("Data", new DataPanel(this));
        tabs.addTab("Log", new LogPanel(this));
        add(tabs);
        setSize(1200, 850);
        setLocationRelativeTo(null);
    }

    /**
     * Keeps the given log file, to close it when the window closes.
     */
    public void registerLogFile(LogFile<?> logFile) {
        logFiles.add(logFile);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new BraleZoFrame().setVisible(true);
            }
        });
        try {
            new XPlaneDataReceiver(XPlaneDataReceiver.DEFAULT_PORT).start();
        } catch (SocketException e) {
            System.out.println("ERROR: unable to listen for X-Plane data on UDP port " + XPlaneDataReceiver.DEFAULT_PORT + ": " + e);
        }
    }
}
