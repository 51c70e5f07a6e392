package Milebex;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * After a one-second delay, removes the progress panel from a dialog's or frame's glass pane and
 * hides that pane.
 */
final class ProgressGlassPaneCleaner
extends Thread
{
    private Container container;

    ProgressGlassPaneCleaner(ProgressPanel panel, Container container)
    {
        super();
        this.container = container;
    }

    @Override
    public final void run()
    {
        try
        {
            // Gives the panel a moment on screen; an interruption only shortens the wait.
            sleep(1000);
        } catch (InterruptedException e) {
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
                // Only children named "panel" are removed; unnamed children are skipped.
                if ((comp[i].getName() == null) || (
                        !comp[i].getName().equals("panel")))
                    continue;
                pane.remove(comp[i]);
            }

            // Hidden even when no panel was found, so the pane stops covering the window.
            pane.setVisible(false);
        }
    }
}
