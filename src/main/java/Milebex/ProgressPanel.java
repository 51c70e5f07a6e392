/*
 * Shows a spinner with text, and optionally a cancel control, centred on the glass pane of a
 * JDialog or JFrame while a task runs. All state is static and shared through the singleton:
 * running makes a second start() return early, and container and startTime record the current
 * target and when it started. stop() tears the spinner down at once if it has shown for more than
 * two seconds, and otherwise hands the work to a ProgressPanelStopThread. Removing the spinner
 * from the glass pane runs on a ProgressGlassPaneCleaner thread.
 */
package Milebex;

import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.xito.dazzle.widget.progress.ProgressSpinner;
import org.xito.dazzle.widget.progress.ProgressSpinnerPanel;
import org.xito.dialog.TableLayout;

/**
 * Shows a busy panel on the glass pane of a dialog or frame while
 * a task is being performed.
 */
public class ProgressPanel
{

    static Logger log = Logger.getLogger(ProgressPanel.class);
    /**
     * Created on the first getInstance() call and then reused.
     */
    private static ProgressPanel instance = null;

    static ProgressSpinnerPanel spinnerPanel = null;
    static Container container = null;
    private static long startTime = 0;
    /**
     * Set by either start(); stop() clears it here only on its over-two-second path.
     */
    static boolean running = false;

    protected ProgressPanel()
    {
    }

    public static ProgressPanel getInstance()
    {
        if (instance == null) instance = new ProgressPanel();
        return instance;
    }

    public void start(Container cont, String text)
    {
        // A second start() while the spinner runs is ignored, including its new text and cancel
        // task.
        if (running)
        {
			log.debug("Running already, returning.");
			return;
		}
        running = true;
        container = cont;
        startTime = System.currentTimeMillis();
        // If cont is neither a JDialog nor a JFrame, createPanel returns null, so spinnerPanel
        // stays null and a later stop() only logs.
        spinnerPanel = createPanel(cont, text, null);
    }

    /**
     * @param text     text to display
     * @param stopMeth method to call when the stop button is pressed.
     */
    public void start(Container cont, String text, Runnable stopMeth)
    {
        if (running)
        {
			log.debug("Running already, returning.");
			return;
		}
        running = true;
        container = cont;
        startTime = System.currentTimeMillis();
        spinnerPanel = createPanel(cont, text, stopMeth);
    }

    public void stop()
    {
        if (spinnerPanel != null)
        {
			// Elapsed time since start(): at 2500 ms the spinner is removed at once, while at 1500
			// ms the stop is handed to a separate thread.
			long delta = System.currentTimeMillis() - startTime;
			//do we need to thread a delay
			if (delta > 2000)
            {
                try
                {
					log.debug("Stopping panel");
					spinnerPanel.stop();
                    removePanel(container);
                    spinnerPanel = null;
				}
				finally
                {
					log.debug("No thread needed, setting running false");
					// Inside finally, so running is cleared even if stopping or removing the
					// spinner throws.
					running = false;
				}
			}
            else
            {
                // On this path stop() itself leaves running, spinnerPanel and container unchanged.
                ProgressPanelStopThread stopThread = new ProgressPanelStopThread(this);
                stopThread.start();
            }
        }
        else
        {
            log.debug("busyPanel null");
        }
    }


    public boolean isRunning()
    {
        return running;
    }



    /**
     * Remove the spin panel in the background.
     *
     * @param cont container showing the spin panel
     */
    final void removePanel(Container cont)
    {
        // The glass pane is cleaned on its own thread, so stop() returns without waiting for
        // removal.
        ProgressGlassPaneCleaner cleaner = new ProgressGlassPaneCleaner(this, cont);
        cleaner.start();
    }

    public void setText(String text)
    {
        // Does nothing when no spinner is showing, as does setCancel().
        if (spinnerPanel != null) spinnerPanel.setText(text);
    }

    public void setCancel(boolean cancel)
    {
        if (spinnerPanel != null) spinnerPanel.setCancelEnabled(cancel);
    }

    //*******************************************************************************
    // Private Methods
    //*******************************************************************************
    private static ProgressSpinnerPanel createPanel(Container cont, String text, Runnable stopMeth)
    {
        if (spinnerPanel != null) spinnerPanel.setText(text);
        JPanel glassPane = null;
        // The glass pane is cast to JPanel, which is what Swing's default glass pane is; any other
        // container type gets no spinner.
        if (cont instanceof JDialog)
            glassPane = (JPanel) ((JDialog) cont).getGlassPane();
        else if (cont instanceof JFrame)
            glassPane = (JPanel) ((JFrame) cont).getGlassPane();
        else
            return null;

        glassPane.setVisible(true);
        // A three-by-three table whose middle cell, named "panel", sits between 50% spacers, which
        // centres the spinner both ways.
        glassPane.setLayout(new TableLayout("<html><table>" +
                "<tr height=\"50%\"><td width=\"50%\"></td><td></td><td width=\"50%\"></td></tr>" +
                "<tr><td></td><td align=\"center\">panel</td><td></td></tr>" +
                "<tr height=\"50%\"></tr></table></html>"));


        // create it
        spinnerPanel = new ProgressSpinnerPanel(ProgressSpinner.blackTheme);
        spinnerPanel.setName("panel");
        // The name "panel" matches the cell in the layout string above.
        glassPane.add("panel", spinnerPanel);
        spinnerPanel.setText(text);
        // The cancel control is enabled only when a stop task is supplied, and that task is the
        // one it runs.
        if (stopMeth != null)
        {
            spinnerPanel.setCancelEnabled(true);
            spinnerPanel.setCancelTask(stopMeth);
        }
        else
        {
            spinnerPanel.setCancelEnabled(false);
        }

        // The spinner fades in and out over 750 ms each.
        spinnerPanel.setFadeInTime(750);
        spinnerPanel.setFadeOutTime(750);
        System.out.println("Starting busy panel");
        spinnerPanel.start();
        return spinnerPanel;
    }
}
