/*
 * Builds a titled panel holding one check box for the low battery alarm, with its texts taken from
 * the Milebex.UIMessage bundle. The panel keeps no state and adds no listener. The owner reads and
 * sets the alarm through getJcbSetAlarmLowBattery.
 */
package Milebex.alarms;

import Milebex.utilities.OTitledPanel;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Alarm option of the logger's battery: raise an alarm when the battery runs low.
 */
public class AlarmsPanelBatteryAlarm extends JPanel
{
    private JCheckBox lowBatteryCheckBox = new JCheckBox();

    public AlarmsPanelBatteryAlarm()
    {
        super();
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex.UIMessage");
        // Not opaque, so the background of the container behind shows through.
        setOpaque(false);
        setLayout(new GridBagLayout());
        OTitledPanel titledPanel = new OTitledPanel();
        Container content = titledPanel.getContentPane();
        content.setLayout(new GridBagLayout());
        titledPanel.setTitleText(bundle.getString("AlarmsDialog.batteryAlarm.titleText"));
        lowBatteryCheckBox.setText(bundle.getString("AlarmsDialog.jcbSetAlarmLowBattery.text"));
        lowBatteryCheckBox.setOpaque(false);
        // Row 0, left-aligned at its natural size, with a 4 pixel gap below.
        content.add(lowBatteryCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 4, 0), 0, 0));
        // The titled panel fills all the space given to this panel, since both weights are 1 and
        // the fill is BOTH.
        add(titledPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    public JCheckBox getJcbSetAlarmLowBattery()
    {
        return lowBatteryCheckBox;
    }
}
