package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wrapper class that encapsulates an action listener for the plot format button.
 * This allows the action event to be transferred to the application frame.
 */
final class PlotFormatActionListener implements ActionListener {
	private MilebexFrame frame;
	
	PlotFormatActionListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
	/* Invoked when an action occurs. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Only forwards the event; the frame handles the plot format button action.
		frame.jButtonPlotFormatActionPerformed(e);
	}

}
