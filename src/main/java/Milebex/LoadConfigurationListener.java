package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Load button event to the configuration dialog.
 */
final class LoadConfigurationListener implements ActionListener
{
    private LoadConfigurationDialog owner;

    LoadConfigurationListener(LoadConfigurationDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.jButtonLoadActionPerformed(e);
    }
}
