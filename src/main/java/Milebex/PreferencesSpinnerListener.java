/*
 * Passes only "value" property changes to the dialog's jSpinnerValueChanged, with limits 6, 59 and
 * 59 and the six-hour spinner target.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PreferencesSpinnerListener implements PropertyChangeListener
{
	private PreferencesDialog owner;

	PreferencesSpinnerListener(PreferencesDialog OWNER_)
	{
		owner = OWNER_;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent e)
	{
		if (e.getPropertyName().equals("value"))
		{
			owner.jSpinnerValueChanged(e, 6, 59, 59, owner.sixHourSpinnerTarget);
		}

	}
}
