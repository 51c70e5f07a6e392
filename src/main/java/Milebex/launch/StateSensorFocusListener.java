package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * Puts the panel's current default name back into the name field when it loses focus empty.
 */
final class StateSensorFocusListener extends FocusAdapter
{
    private StateSensorPanel panel;

    StateSensorFocusListener(StateSensorPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void focusLost(FocusEvent event)
    {
        // The cast holds only while this listener is added to text components; any other component
        // throws ClassCastException here.
        JTextComponent textComponent = (JTextComponent) event.getComponent();
        if (textComponent.getText().equals(""))
        {
            // The default is read when focus is lost, so a changed default reaches the next
            // emptied field.
            textComponent.setText(panel.defaultStateName);
        }
    }
}
