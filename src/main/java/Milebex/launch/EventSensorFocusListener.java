package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * Puts the panel's current default name back into the name field when it loses focus empty.
 */
final class EventSensorFocusListener extends FocusAdapter
{
    private EventSensorPanel panel;

    EventSensorFocusListener(EventSensorPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void focusLost(FocusEvent event)
    {
        // The cast assumes this listener is only added to text components; any other source throws
        // ClassCastException.
        JTextComponent textComponent = (JTextComponent) event.getComponent();
        // Only fully empty text is replaced, so a field holding spaces keeps them.
        if (textComponent.getText().equals(""))
        {
            textComponent.setText(panel.defaultEventName);
        }
    }
}
