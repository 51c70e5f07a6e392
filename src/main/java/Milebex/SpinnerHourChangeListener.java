/*
 * Calls the spinner panel's hour handler only for changes to the "value" property; other property
 * events are dropped.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SpinnerHourChangeListener implements PropertyChangeListener
{
	
	private LaunchDialog.JSpinnerPanel panel;
	
	SpinnerHourChangeListener( LaunchDialog.JSpinnerPanel panel )
	{
		this.panel = panel;
	}
	
	@Override
	public final void propertyChange( PropertyChangeEvent event )
	{
	    if ( event.getPropertyName().equals("value") )
	    {
            panel.jSpinnerHourValueChanged( event );
	    }
	}
	
}
