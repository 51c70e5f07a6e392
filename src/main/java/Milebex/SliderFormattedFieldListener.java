/*
 * Passes every property change, of any name, to the slider panel's jftfPropertyChange method.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SliderFormattedFieldListener implements PropertyChangeListener
{
	
	private OSliderPanel panel;
	
	SliderFormattedFieldListener( OSliderPanel panel )
	{
		this.panel = panel;
	}
	
	@Override
	public final void propertyChange( PropertyChangeEvent event )
	{
		panel.jftfPropertyChange( event );
	}
	
}
