/*
 * Forwards each action from the component it is attached to into
 * ScaleRawDialog.jcbEnableActionPerformed, passing the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScaleRawEnableListener implements ActionListener {

	ScaleRawEnableListener(ScaleRawDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent ae) {
		dialog.jcbEnableActionPerformed(ae);
	}

	private ScaleRawDialog dialog;
}
