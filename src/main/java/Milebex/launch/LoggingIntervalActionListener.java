/*
 * Relays every action event it receives to the static removeButtonActionPerformed of
 * MultipleLoggingIntervalPanel, together with the panel given at construction, so one listener
 * instance serves exactly one panel.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the remove button of an interval panel.
 */
final class LoggingIntervalActionListener implements ActionListener
{
    private MultipleLoggingIntervalPanel panel;

    LoggingIntervalActionListener(MultipleLoggingIntervalPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        MultipleLoggingIntervalPanel.removeButtonActionPerformed(panel, event);
    }
}
