package Milebex;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * After a one-second delay, removes the progress panel it was made for from a dialog's or frame's
 * glass pane on the event thread, and hides that pane once no panel is left on it.
 */
final class ProgressGlassPaneCleaner
extends Thread
{
    private Container container;
    private Component spinner;

    ProgressGlassPaneCleaner(ProgressPanel panel, Container container)
    {
        super();
        this.container = container;
        this.spinner = ProgressPanel.spinnerPanel;
    }

    @Override
    public final void run()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            try
            {
                // Gives the panel a moment on screen; an interruption only shortens the wait.
                sleep(1000);
            } catch (InterruptedException e) {
            }
            // The glass pane is changed on the event thread, where this runs again past the wait.
            SwingUtilities.invokeLater(this);
            return;
        }
        // Any other container type leaves pane null, and nothing is changed.
        JPanel pane = null;
        if ((container instanceof JDialog))
            pane = (JPanel)((JDialog)container).getGlassPane();
        else if ((container instanceof JFrame)) {
            pane = (JPanel)((JFrame)container).getGlassPane();
        }
        if (pane != null) {
            Component[] comp = pane.getComponents();
            for (int i = 0; i < comp.length; i++)
            {
                // Only the panel this cleaner was made for is removed, so one started since stays.
                if ((comp[i] != spinner) || (comp[i].getName() == null) || (
                        !comp[i].getName().equals("panel")))
                    continue;
                pane.remove(comp[i]);
            }

            // Hidden once no panel is left, so the pane stops covering the window.
            if (pane.getComponentCount() == 0)
                pane.setVisible(false);
        }
    }
}
