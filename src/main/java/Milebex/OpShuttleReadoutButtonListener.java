package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel-side handler for readout; its effect depends on the readout state and the button label.
 */
final class OpShuttleReadoutButtonListener implements ActionListener {
	
	// class variables	
	private OpShuttleConfigDialog dialog = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	OpShuttleReadoutButtonListener(OpShuttleConfigDialog d)
	{
		// With a readout started but the label not exactly cancelOffloadLabel (case included), or
		// readoutActive false, a press does nothing; starting happens only while readoutStarted is
		// false.
		dialog = d;
	}
	
	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent event) 
	{
		// While offloading, the button shows the cancel label; pressing it then cancels the
		// readout; otherwise it starts one.
		if (dialog.readoutActive && dialog.readoutButton.getText().equals(OpShuttleConfigDialog.cancelOffloadLabel))
			dialog.cancelReadout();
		else if (!dialog.readoutStarted)
			OpShuttleConfigDialog.startReadout(dialog);
	}
}
