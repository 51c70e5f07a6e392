/*
 * Hides the dialog's sheet on a value property change without recording the new value, unlike
 * SheetValueChangeListener.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SheetValuePropertyListener implements PropertyChangeListener
{
	
	private AnimatedSheetDialog dialog;
	
	SheetValuePropertyListener( AnimatedSheetDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void propertyChange( PropertyChangeEvent event )
	{
		if ( event.getPropertyName().equals("value"))
		{
			dialog.hideSheet();
	    }
	}
	
}
