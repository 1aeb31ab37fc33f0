/*
 * Shows a fixed, read-only help page built as HTML. The constructor calls buildHtml, wraps the
 * result in a scroll pane and then queues a scroll back to the top. buildHtml joins many text
 * fragments through appendLine into one string, styles it with rules on an HTMLEditorKit and loads
 * it into a JEditorPane. The time-of-day greeting and the configuration directory are read once,
 * while the page is built, so they stay as they were when the panel was created.
 */
package bralezo.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import bralezo.util.DayBean;
import bralezo.util.Settings;

public class IntroPanel extends JPanel {

    /**
     * The pane returned by buildHtml; it is set once in the constructor and shown inside the
     * scroll pane.
     */
    private JComponent html;

    public IntroPanel() {
        setLayout(new BorderLayout());
        html = buildHtml();
        // The scroll pane supplies the scroll bars; the editor pane itself grows to the full
        // height of the page.
        JScrollPane scrollPane = new JScrollPane(html);
        add(scrollPane, BorderLayout.CENTER);
        // The reset is queued with invokeLater so it runs after the events already waiting on the
        // event thread, including layout of the newly added pane; setting the value to 0 puts the
        // view at the top of the page.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                scrollPane.getVerticalScrollBar().setValue(0);
            }
        });
    }

    /**
     * The newline only keeps the generated source readable, because HTML turns it into a space.
     * Visible breaks come from the br and heading tags, except inside pre, where each newline
     * starts a new line on the page.
     */
    private void appendLine(String s, StringBuilder sb) {
        sb.append(s).append('\n');
    }

    /**
     * Builds the page as a single HTML string and shows it in a non-editable JEditorPane. Literal
     * angle brackets and ampersands in the text must be written as entities (&lt;, &gt;, &amp;),
     * as the data-output and replay paragraphs do.
     */
    private JComponent buildHtml() {
        StringBuilder sb = new StringBuilder();

        appendLine("<html><body>", sb);
        appendLine("<h1>XPDisplay</h1>", sb);
        // The greeting is worked out here, so a panel built in the morning keeps its morning
        // greeting for as long as it stays open.
        appendLine("Welcome and good " + DayBean.getTimeOfDayAsString() + "!  This software assumes some technical knowledge on the part of the user.  It is also a <font color='#99FFCC'>work in progress</font>, so not everything is perfect yet - but I hope it will still be useful.  Please send any comments to <code>feedback@mail.example</code>", sb);

        appendLine("<br><br><h1>First run</h1>", sb);
        appendLine("Open BraleZo and switch to the 'Configuration' tab, then select your version of X-Plane.  This tells BraleZo how to decode the information coming from your version of the flight simulator.<br><br>Secondly, (this bit is optional), also on the Configuration tab, give BraleZo the location of the X-Plane directory (on this machine).  This allows BraleZo to find the apt.dat file, which provides airport data.<br><br>", sb);
        appendLine("Start X-Plane and find 'Settings' > 'Net Connections'. If you are running BraleZo on the same machine as X-Plane,", sb);
        appendLine("configure X-Plane to send data packets to the IP address <code>127.0.0.1</code> and port <code>49003</code>.  (Look in the bottom right corner of the BraleZo window to find out which IP Address and Port BraleZo is listening on) ", sb);
        // This pre block stays open until the closing tag after the checklist. The checklist items
        // depend on appendLine's newline to appear on separate lines.
        appendLine("<br><br>In X-Plane open 'Settings' > 'Data Input &amp; Output'.  On the 'Data Set' tab, tick the left-hand checkboxes for the following:<br><pre>", sb);
        appendLine(" * frame rate", sb);
        appendLine(" * speeds", sb);
        appendLine(" * pitch, roll, headings", sb);
        appendLine(" * lat, lon, altitude", sb);
        appendLine(" * all planes: lat", sb);
        appendLine(" * all planes: lon", sb);
        appendLine(" * all planes: alt", sb);
        appendLine("</pre> .. then you should start to see data pour into the 'Raw Data' tab of BraleZo.  If this works, BraleZo is ready to use.", sb);

        appendLine("<br><br><h1>Using BraleZo</h1>", sb);
        appendLine("Once you're up and flying about, enjoying the map, why not test your skill at smooth approach and landings?", sb);
        appendLine("<br><br>Pause the simulator and switch to the 'Data' tab.  Choose the airport and runway where you intend to land, then click 'Clear all data' (in the top right).", sb);
        appendLine("Unpause the simulator and fly your best approach and landing, then review your performance using the graphs.", sb);
        appendLine("<br><br>Take a look at the 'Log' tab, which records your take-offs and landings, along with a <b>Glideslope Score</b> (higher is better), <b>Vertical Speed</b> (ft/min) at touchdown, <b>Max Force</b> (lb) recorded on the landing gear, <b>Distance from Ideal</b> touchdown point, and the aircraft <b>Pitch</b> angle at touchdown (i.e. angle of flare).", sb);
        // The path joins the configuration location and the file name with File.separatorChar, so
        // it matches the file that LogPanel writes and uses the host's separator, such as '/' on
        // Linux.
        appendLine("The data on the 'Log' tab is saved in the following file <code>"+ Settings.getConfLocation() + File.separatorChar + "pilot.log</code>", sb);

        appendLine("<br><br><h1>Recording and Replaying</h1>", sb);
        appendLine("To start recording your flight to a file, click the grey rectangle next to the 'Data Recorder' label at the bottom of the BraleZo window.  This wil automatically create a 'datafiles' directory and start recording all data from X-Plane to a timestamp-named file.  To stop the recording, click again.", sb);
        appendLine("<br><br>To replay a flight, click the grey rectangle next to 'Data Replay' and choose the data file you wish to use.  Click again to start the replay, and use the '&lt;&lt;' and '&gt;&gt;' buttons to change the playback speed.", sb);

        appendLine("<br><br><h1>FAQ</h1>", sb);
        appendLine("<h2>How do I get 'Airports' on the Map tab to work?</h2>", sb);
        appendLine("BraleZo needs to find the <code>apt.dat</code> file provided by X-Plane.  On the 'Configuration' tab, ", sb);
        appendLine("choose your X-Plane directory and BraleZo will load the airport data.   Alternatively, copy the apt.dat ", sb);
        appendLine("file from your X-Plane machine to a local directory on the machine where BraleZo is running.  BraleZo expects to find it in the following path relative to the ", sb);
        appendLine("directory you configure:", sb);
        // The relative path is shown in code style exactly as written, spaces included, so users
        // can copy it.
        appendLine("<br><code>Resources/default scenery/default apt dat/Earth nav data/apt.dat</code>", sb);
        appendLine("<h2>What keyboard shortcuts exist on the Map tab?</h2>", sb);
        appendLine("a = toggle airports, i = toggle airport information, f = find airport, cursor/arrow keys = pan map, +/- = zoom in/out, m = change map", sb);

        appendLine("<h2>What is Glideslope Score?</h2>", sb);
        // Keep this text in step with LogPanel.calculateGlideslopeScore, which computes 1000
        // divided by the average deviation over the three-minute window.
        appendLine("It is a measure of the smoothness of your approach down the glideslope to the runway over a duration of three minutes before touchdown.  A higher score is better.  BraleZo assumes that the glideslope is 3 degrees (unless specified otherwise in apt.dat) and takes the total area of your approach above or below the ideal glideslope, then divides that by the duration (3 minutes) to get an average deviation from the glideslope.  To get the Glideslope Score (as a reasonable number for comparison purposes), it divides 1000 by this average deviation value.", sb);

        appendLine("<h2>Where does BraleZo save its settings, log files, map tile cache?</h2>", sb);
        // The location is read from Settings while the page is built. It shows the directory in
        // use for this run.
        appendLine("BraleZo stores these files in a hidden <code>.bralezo</code> directory in your home directory.  In your case, this is <code>" + Settings.getConfLocation() + "</code>", sb);

        appendLine("<h2>The map isn't displaying any map tiles</h2>", sb);
        appendLine("First, check that your BraleZo machine can connect to the internet.  Try changing the 'Source' dropdown on the Map tab.  The map tiles are provided by 3rd party sources, some of which change their servers occasionally, effectively breaking that source (such is the price of progress).  We will try to update X-Plane from time to time to include new map tile sources as they become available.", sb);

        appendLine("<h2>Why don't you use Google Maps?</h2>", sb);
        appendLine("Google used to provide map tiles to developers for free, but now require registration and payment (above certain limits).  BraleZo is a free application and there are other map tile providers that we can use for now.  (We may revisit this in the future).", sb);

        appendLine("</body></html>", sb);

        // An HTMLEditorKit is set explicitly so the pane parses the string as HTML rather than
        // plain text.
        JEditorPane htmlPane = new JEditorPane();
        HTMLEditorKit kit = new HTMLEditorKit();
        htmlPane.setEditorKit(kit);

        // getStyleSheet returns the kit's default style sheet, which HTMLEditorKit instances in
        // the application share. These rules therefore also reach other HTML panes that use a
        // default kit.
        StyleSheet styleSheet = kit.getStyleSheet();
        styleSheet.addRule("body {font-family:verdana; font-size: 12pt; margin: 10px; color: white;}");
        styleSheet.addRule("h1 {color: #FF6633;}");
        styleSheet.addRule("h2 {color: #FF9933;}");
        styleSheet.addRule("code {color: #99FFCC;}");

        // The document comes from the kit so it uses the kit's style sheet. setText then parses
        // the built string into that document.
        htmlPane.setDocument(kit.createDefaultDocument());
        htmlPane.setText(sb.toString());
        // The pane is made read-only so the page cannot be edited. The text can still be selected
        // and copied.
        htmlPane.setEditable(false);
        // The style sheet's white text needs a dark page.
        htmlPane.setBackground(Color.DARK_GRAY);

        return htmlPane;
    }

}
