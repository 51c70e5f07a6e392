/*
 * Passes spinner property changes to the interval panel's sample count handler, but only for the
 * "value" property; other property names are ignored.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SampleCountChangeListener implements PropertyChangeListener
{
	
	private LaunchDialog.JIntervalPanel panel;
	
	SampleCountChangeListener( LaunchDialog.JIntervalPanel panel )
	{
		this.panel = panel;
	}
	
	@Override
	public final void propertyChange( PropertyChangeEvent event )
	{
		if ( event.getPropertyName().equals("value") ) 
		{
			panel.jSpinnerSampleCountValueChanged( event );
		}
	}
	
}
