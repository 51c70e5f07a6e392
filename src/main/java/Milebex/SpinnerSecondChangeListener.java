/*
 * Same filter as the hour listener, but routes value property changes to the panel's seconds
 * handler jSpinnerSecValueChanged.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SpinnerSecondChangeListener implements PropertyChangeListener
{
	
	private LaunchDialog.JSpinnerPanel panel;
	
	SpinnerSecondChangeListener( LaunchDialog.JSpinnerPanel panel )
	{
		this.panel = panel;
	}
	
	@Override
	public final void propertyChange( PropertyChangeEvent event )
	{
	    if ( event.getPropertyName().equals("value"))
	    {
            panel.jSpinnerSecValueChanged( event );
        }
	}
	
}
