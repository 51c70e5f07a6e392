package Milebex.launch;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * Draws disabled entries in the label-disabled color, even when selected.
 */
public class LaunchPanelDeployment$ComboBoxEntryRenderer extends DefaultListCellRenderer {

    public LaunchPanelDeployment$ComboBoxEntryRenderer(LaunchPanelDeployment deployment) {
    }

    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        

        // Every combo item must be a ComboBoxEntry, or this cast throws.
        LaunchPanelDeployment$ComboBoxEntry entry = (LaunchPanelDeployment$ComboBoxEntry)value;
        
        setText(entry.toString());
        
        if (isSelected) {

            // A selected but disabled entry keeps the plain background, so it does not look
            // chosen.
            setBackground(
                    entry.isEnabled() ? 
                list.getSelectionBackground() :
                list.getBackground());
            
            setForeground(
                    entry.isEnabled() ? 
                list.getSelectionForeground() :
                UIManager.getColor("Label.disabledForeground"));
        } else {

            setBackground(list.getBackground());

            setForeground(entry.isEnabled() ? 
                list.getForeground() :
                UIManager.getColor("Label.disabledForeground"));
        }

        return this;
    }
}
