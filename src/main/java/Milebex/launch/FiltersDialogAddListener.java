/*
 * Passes each action event it receives straight to the FiltersLaunchDialog's addFilter method, and
 * keeps only the dialog reference.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FiltersDialogAddListener implements ActionListener
{
	private FiltersLaunchDialog dialog;

	FiltersDialogAddListener(FiltersLaunchDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
   public final void actionPerformed(ActionEvent event)
	{
		dialog.addFilter(event);
	}
}
