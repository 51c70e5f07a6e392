package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesModifierListener implements ActionListener
{
	private PreferencesDialog owner;

	PreferencesModifierListener(PreferencesDialog OWNER_)
	{
		owner = OWNER_;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Holding Shift takes the alternate path, which also updates whether the start-at control
		// is enabled.
		if ((e.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK) //shift held
		{
			owner.shiftActionPerformed(e);
			owner.startAtUpdateControl.setEnabled(owner.startAtDiffersFromLogger()); //if startAt day or time is different than what is in logger
		}
		else
		{
			owner.plainActionPerformed(e);
		}
	}
}
