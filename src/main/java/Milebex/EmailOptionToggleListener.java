/*
 * Enables the two report option check boxes only while the dialog's report notification box is
 * checked, and disables them whenever it is cleared.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EmailOptionToggleListener implements ActionListener
{
	private PreferencesDialog owner;

	EmailOptionToggleListener(PreferencesDialog OWNER_)
	{
		owner = OWNER_;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.reportsOptionCheckBox.setEnabled(owner.reportsNotifyCheckBox.isSelected());
		owner.reportsSecondOptionCheckBox.setEnabled(owner.reportsNotifyCheckBox.isSelected());
	}
}
