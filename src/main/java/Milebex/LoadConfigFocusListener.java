/*
 * Focus listener that shows which radio button in the load-configuration panel has keyboard focus
 * by putting a border on the label placed directly after it. When the button gains focus, that
 * label gets a light gray line border. When it loses focus, the border is drawn again in the
 * panel's background color. This hides the border while keeping its one-pixel thickness, so the
 * label does not change size or shift.
 */
package Milebex;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.LineBorder;

final class LoadConfigFocusListener implements FocusListener
{
    private LoadConfigurationDialog owner;

    LoadConfigFocusListener(LoadConfigurationDialog owner)
    {
        this.owner = owner;
    }

    public final void focusLost(FocusEvent e)
    {
        JRadioButton button = (JRadioButton)e.getSource();
        JPanel panel = (JPanel)button.getParent();
        Component[] components = panel.getComponents();

        // Remove the indicator border
        for (int i=0; i<components.length; i++)
        {
            try
            {
                // A component that is not a radio button throws ClassCastException on this cast
                // and is skipped by the catch below.
                button = (JRadioButton)components[i];

                if (button.equals(e.getSource()))
                {
                    // The panel's component order must place each radio button directly before its
                    // own JLabel, because the label is found at i+1.
                    JLabel label = (JLabel)components[i+1];
                    label.setBorder(new LineBorder(panel.getBackground()));
                    break;
                }
            }
            catch(ClassCastException ex) { continue; }
        }
    }

    public final void focusGained(FocusEvent e)
    {
        JRadioButton button = (JRadioButton)e.getSource();
        JPanel panel = (JPanel)button.getParent();
        Component[] components = panel.getComponents();

        // Add an indicator border
        for (int i=0; i<components.length; i++)
        {
            try
            {
                button = (JRadioButton)components[i];

                if (button.equals(e.getSource()))
                {
                    JLabel label = (JLabel)components[i+1];
                    label.setBorder(new LineBorder(Color.LIGHT_GRAY));
                    break;
                }
            }
            catch(ClassCastException ex) { continue; }
        }

        // Look for the selected button
        Enumeration enumBtn = owner.configGroup.getElements();
        int numElem = owner.configGroup.getButtonCount();

        for (int i=0; i<numElem; i++)
        {
            button = (JRadioButton)enumBtn.nextElement();
            if (button.isSelected()) break;
        }
    }
}
