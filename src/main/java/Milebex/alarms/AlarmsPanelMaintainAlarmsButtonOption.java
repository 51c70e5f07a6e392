/*
 * Works like the two-choice maintain panel, with a third choice, cleared by the logger's button,
 * placed between the other two. The three radio buttons sit in rows 0 to 2 of a titled panel and
 * share one ButtonGroup, so at most one is selected, and none is selected at first. Texts come
 * from Milebex.UIMessage and reuse that panel's title, in-limits and relaunch keys. The owner
 * reads and sets the choice through the three getters; the panel adds no listener.
 */
package Milebex.alarms;

import Milebex.utilities.OTitledPanel;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * How long a tripped alarm is maintained on a logger with a button: until the sensor is back in limits, until the button is pressed, or until the logger is relaunched from the host.
 */
public class AlarmsPanelMaintainAlarmsButtonOption extends JPanel
{
    private JRadioButton sensorInLimitsRadio = new JRadioButton();
    private JRadioButton buttonClearedRadio = new JRadioButton();
    private JRadioButton hostRelaunchRadio = new JRadioButton();

    public AlarmsPanelMaintainAlarmsButtonOption()
    {
        super();
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex.UIMessage");
        setOpaque(false);
        setLayout(new GridBagLayout());
        OTitledPanel titledPanel = new OTitledPanel();
        Container content = titledPanel.getContentPane();
        content.setLayout(new GridBagLayout());
        // Same title key as AlarmsPanelMaintainAlarms, so both variants show the same heading.
        titledPanel.setTitleText(bundle.getString("AlarmsDialog.maintainAlarms.titleText"));
        sensorInLimitsRadio.setText(bundle.getString("AlarmsDialog.jrbSensorInLimits.text"));
        sensorInLimitsRadio.setOpaque(false);
        content.add(sensorInLimitsRadio, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 4, 0), 0, 0));
        buttonClearedRadio.setText(bundle.getString("AlarmsDialog.jrbButtonCleared.text"));
        buttonClearedRadio.setOpaque(false);
        // Row 1 places the button choice between the in-limits row and the relaunch row.
        content.add(buttonClearedRadio, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 4, 0), 0, 0));
        hostRelaunchRadio.setText(bundle.getString("AlarmsDialog.jrbHostRelaunchLogger.text"));
        hostRelaunchRadio.setOpaque(false);
        content.add(hostRelaunchRadio, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 4, 0), 0, 0));
        // Joining all three means selecting any one clears the other two.
        ButtonGroup group = new ButtonGroup();
        group.add(sensorInLimitsRadio);
        group.add(buttonClearedRadio);
        group.add(hostRelaunchRadio);
        // The titled panel fills this panel in both directions.
        add(titledPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    public JRadioButton getJrbSensorInLimits()
    {
        return sensorInLimitsRadio;
    }

    public JRadioButton getJrbButtonCleared()
    {
        return buttonClearedRadio;
    }

    public JRadioButton getJrbHostRelaunchLogger()
    {
        return hostRelaunchRadio;
    }
}
