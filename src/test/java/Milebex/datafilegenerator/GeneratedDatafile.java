package Milebex.datafilegenerator;

import Milebex.MilebexFrame;
import Milebex.OPlotDialog;

import java.awt.Window;
import java.io.File;
import java.util.Date;

import org.junit.Assert;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;

/**
 * Writes a datafile with the generator's own code, as a user does: a HOBO UX120-017 with one pulse
 * channel ramping 10, 11, 12, 13, ..., 201 samples 60 s apart, saved through the generator's
 * file chooser. Used by the tests that read generated files back.
 */
public class GeneratedDatafile
{
	public static void write(final MilebexFrame frame, File file) throws Exception
	{
		write(frame, file, false);
	}

	/** As write, with a second pulse channel (T_VER_E50B2_VARh, the same ramp) when asked: two series to plot. */
	public static void write(final MilebexFrame frame, File file, final boolean secondChannel) throws Exception
	{
		// The array carries the generator out of the lambda run on the event thread.
		final LargeDatafileGenerator[] generator = new LargeDatafileGenerator[1];
		SwingUtilities.invokeAndWait(() ->
		{
			LargeDatafileGenerator g = new LargeDatafileGenerator(frame);
			g.loggerTypeCombo.setSelectedIndex(1); // HOBO UX120-017 4 channel
			g.sensors[0] = new PulseSensor(g, "T_VER_E50B2_Wh", (byte) 0xAB, "Ramp", 14L, 10L, 120, 8);
			g.sensors[0].setEnabled(true);
			if (secondChannel)
			{
				g.sensors[1] = new PulseSensor(g, "T_VER_E50B2_VARh", (byte) 0xAC, "Ramp", 14L, 10L, 120, 8);
				g.sensors[1].setEnabled(true);
			}
			// stop logging 200 intervals (of 60 s) after the start
			g.stopModeCombo.setSelectedItem("On");
			Date start = ((SpinnerDateModel) g.startTimePicker.getModel()).getDate();
			// 200 * 60000 ms is 200 minutes; with the sample at the start that makes 201 samples.
			g.stopTimePicker.getModel().setValue(new Date(start.getTime() + 200 * 60000L));
			generator[0] = g;
		});
		// invokeLater because pressing create shows the file chooser and would hold the call;
		// choose finds the chooser from this thread.
		SwingUtilities.invokeLater(() -> LargeDatafileGenerator.createFilePressed(generator[0], null));
		choose(file);
		// Waits for the file to exist and the generator window to be disposed, with no limit of
		// its own.
		while (!file.exists() || generator[0].isDisplayable())
		{
			Thread.sleep(100);
		}
	}

	/** Waits for the file chooser that the program shows and approves the given file in it. */
	public static void choose(File file) throws Exception
	{
		JFileChooser chooser = null;
		while (chooser == null)
		{
			// A chooser is a showing JDialog whose first content component is a JFileChooser.
			Thread.sleep(100);
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
				{
					chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
		}
		final JFileChooser shown = chooser;
		SwingUtilities.invokeAndWait(() ->
		{
			shown.setSelectedFile(file);
			// Approving the selection acts as pressing the chooser's approve button.
			shown.approveSelection();
		});
	}

	/**
	 * Waits for the plot setup that opening a datafile shows and presses its Plot button; an error
	 * message shown instead fails the test with its text.
	 */
	public static void plot() throws Exception
	{
		OPlotDialog plotSetup = null;
		while (plotSetup == null)
		{
			Thread.sleep(200);
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && w instanceof OPlotDialog)
				{
					plotSetup = (OPlotDialog) w;
				}
				else if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
				{
					// An option pane shown instead of the plot setup fails at once with its
					// message.
					Assert.fail(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
				}
			}
		}
		final OPlotDialog setup = plotSetup;
		// The default button of the plot setup is its Plot button.
		SwingUtilities.invokeAndWait(() -> setup.getRootPane().getDefaultButton().doClick());
	}
}
