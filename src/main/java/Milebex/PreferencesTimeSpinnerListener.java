/*
 * Passes only "value" property changes to the dialog's jSpinnerValueChanged, with limits 12, 59
 * and 59 and the twelve-hour spinner target. Other properties are ignored.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PreferencesTimeSpinnerListener implements PropertyChangeListener
{
	private PreferencesDialog owner;

	PreferencesTimeSpinnerListener(PreferencesDialog OWNER_)
	{
		owner = OWNER_;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent e)
	{
		if (e.getPropertyName().equals("value"))
		{
			owner.jSpinnerValueChanged(e, 12, 59, 59, owner.twelveHourSpinnerTarget);
		}

	}
}
