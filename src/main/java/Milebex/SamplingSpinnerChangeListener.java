/*
 * Passes only "value" property changes to the sampling panel's spinner handler and ignores every
 * other property name.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SamplingSpinnerChangeListener implements PropertyChangeListener
{
	private LaunchDialog.JSamplingIntvPanel owner;
	SamplingSpinnerChangeListener( LaunchDialog.JSamplingIntvPanel owner )
		{ this.owner = owner; }

	public final void propertyChange(PropertyChangeEvent e)
	{
		if(e.getPropertyName().equals( "value" ) )
			owner.jSpinnerValueChanged(e);
	}
}
