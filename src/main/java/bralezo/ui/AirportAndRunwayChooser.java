/*
 * Modal Swing dialog that looks up a typed ICAO code in AptDatFile and lists both ends of each of
 * that airport's runways for a single choice. Find, or Enter in the text field, fills the list. OK
 * closes the dialog and marks it successful only when an end is selected; Cancel or closing the
 * window leaves it unsuccessful. The caller then reads isSuccessful, and after that the chosen
 * airport, runway and end number.
 */
package bralezo.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import bralezo.apt.Airport;
import bralezo.apt.AptDatFile;
import bralezo.apt.Runway;

/**
 * Modal dialog in which the user types an airport's ICAO code and picks one end of one of its
 * runways.
 */
public class AirportAndRunwayChooser extends JDialog {

    private JTextField icaoCodeField = new JTextField(6);
    private JLabel messageLabel = new JLabel("Type an ICAO code and press Find.");
    private DefaultListModel<String> runwayNumbers = new DefaultListModel<>();
    private JList<String> runwayList = new JList<>(runwayNumbers);

    /**
     * The airport of the last Find, or null after a failed one; typing a new code without pressing
     * Find leaves it unchanged.
     */
    private Airport airport;
    private boolean successful = false;

    private AirportAndRunwayChooser(JFrame parent) {
        // The true makes the dialog modal, so showing it blocks the caller until dispose.
        super(parent, "Choose airport and runway", true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        searchPanel.add(new JLabel("ICAO code:"));
        searchPanel.add(icaoCodeField);
        JButton findButton = new JButton("Find");
        searchPanel.add(findButton);

        runwayList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        runwayList.setVisibleRowCount(6);
        JScrollPane runwayScrollPane = new JScrollPane(runwayList);
        runwayScrollPane.setBorder(BorderFactory.createTitledBorder("Runway"));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        JPanel bottomPanel = new JPanel(new BorderLayout());
        messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        bottomPanel.add(messageLabel, BorderLayout.NORTH);
        bottomPanel.add(buttonPanel, BorderLayout.SOUTH);

        setLayout(new BorderLayout());
        add(searchPanel, BorderLayout.NORTH);
        add(runwayScrollPane, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);

        ActionListener findListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                findAirport();
            }
        };
        findButton.addActionListener(findListener);
        // A JTextField fires its action listeners on Enter, so Enter runs the same search as the
        // Find button.
        icaoCodeField.addActionListener(findListener);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The list is empty after a failed search, so this also keeps OK from succeeding
                // without an airport.
                if (getChosenRunwayNumber() == null) {
                    messageLabel.setText("Find an airport and choose a runway first.");
                } else {
                    successful = true;
                    dispose();
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        pack();
        setLocationRelativeTo(parent);
    }

    public static AirportAndRunwayChooser createAirportAndRunwayChooser(JFrame parent) {
        return new AirportAndRunwayChooser(parent);
    }

    private void findAirport() {
        // Trimmed and upper-cased, so " abcd " looks up "ABCD".
        String icaoCode = icaoCodeField.getText().trim().toUpperCase();
        airport = AptDatFile.getInstance().getAirport(icaoCode);
        // The list is cleared before the null check, so a failed search leaves no runway ends from
        // an earlier airport.
        runwayNumbers.clear();
        if (airport == null) {
            messageLabel.setText("Unknown airport: " + icaoCode);
            return;
        }
        messageLabel.setText(airport.icaoCode + " - " + airport.name);
        // Both ends go in, so an airport with two runways lists four entries.
        for (Runway runway : airport.runways) {
            runwayNumbers.addElement(runway.firstNumber);
            runwayNumbers.addElement(runway.secondNumber);
        }
        // Preselects the first end so that OK works at once.
        runwayList.setSelectedIndex(0);
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Airport getChosenAirport() {
        return airport;
    }

    /**
     * Call only after isSuccessful() returns true, when the airport and a selected end are both
     * set.
     */
    public Runway getChosenRunway() {
        return airport.getRunwayByNumber(getChosenRunwayNumber());
    }

    public String getChosenRunwayNumber() {
        return runwayList.getSelectedValue();
    }
}
