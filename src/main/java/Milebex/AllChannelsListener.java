package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that encapsulates the all channels button action event.
 */
final class AllChannelsListener implements ActionListener {
	private SeriesCropDialog dialog;
	
	AllChannelsListener(SeriesCropDialog dialog) {
		this.dialog = dialog;
	}
	
	/* Invoked when an action occurs. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The dialog handles the all channels button; this class only forwards.
		dialog.jButtonAllChannelsActionPerformed(e);
	}
}
