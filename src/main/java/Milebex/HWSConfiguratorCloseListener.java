/*
 * Closes a configurator dialog when its action fires: it hides the dialog, disposes it, then sets
 * the dialog's cancelled flag to true.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HWSConfiguratorCloseListener
	implements ActionListener
{


	private HWSConfiguratorDialog dialog;

	HWSConfiguratorCloseListener(HWSConfiguratorDialog dialog)
	{

		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		dialog.setVisible(false);
		dialog.dispose();
		dialog.cancelled = true;
	}

}
