package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that encapsulates the no channels button action event.
 */
final class NoChannelsListener implements ActionListener {
	/**
	 * Dialog whose no channels handler receives the forwarded events.
	 */
	private SeriesCropDialog dialog;
	
	NoChannelsListener(SeriesCropDialog dialog) {
		this.dialog = dialog;
	}
	
	/* Invoked when an action occurs. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The dialog handles the no channels button; this class only forwards.
		dialog.jButtonNoChannelsActionPerformed(e);
	}
}
