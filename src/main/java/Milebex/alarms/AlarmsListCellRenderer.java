package Milebex.alarms;

import RalreVan.ILaunchSensorView;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows each alarm channel with the enabled icon when a high or low alarm is set on it. The
 * selected channel is being edited, so its state is read from the form's high and low check
 * boxes; the others from the channel itself.
 */
final class AlarmsListCellRenderer extends DefaultListCellRenderer
{
    private JCheckBox highCheckBox;
    private JCheckBox lowCheckBox;
    private ImageIcon enabledIcon;
    private ImageIcon disabledIcon;

    AlarmsListCellRenderer(JCheckBox highCheckBox, JCheckBox lowCheckBox, ImageIcon enabledIcon, ImageIcon disabledIcon)
    {
        this.highCheckBox = highCheckBox;
        this.lowCheckBox = lowCheckBox;
        this.enabledIcon = enabledIcon;
        this.disabledIcon = disabledIcon;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The cast holds because DefaultListCellRenderer returns itself, a JLabel.
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        boolean alarmSet;
        // The selected row reads the check boxes, so the list must repaint after they change for
        // its icon to follow.
        if (index == list.getSelectedIndex())
        {
            alarmSet = highCheckBox.isSelected() || lowCheckBox.isSelected();
        }
        else
        {
            // Rows other than the selected one must hold AlarmSensorListItem values, or the cast
            // throws.
            ILaunchSensorView sensor = ((AlarmSensorListItem) value).getSensor();
            alarmSet = sensor.isHighAlarmEnabled() || sensor.isLowAlarmEnabled();
        }
        label.setIcon(alarmSet ? enabledIcon : disabledIcon);
        return label;
    }
}
