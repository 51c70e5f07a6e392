package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that forwards an action event to the crop dialog.
 */
final class CropActionListener implements ActionListener {
	private SeriesCropDialog dialog;
	
	CropActionListener(SeriesCropDialog dialog) {
		this.dialog = dialog;
	}
	
	/* Invoked when an action occurs. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Any action on this listener opens the crop dialog's help, whatever its source.
		dialog.showHelp();
	}
}
