/*
 * When the value property changes, stores the new value as the dialog result and hides the sheet;
 * other property names are ignored.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SheetValueChangeListener implements PropertyChangeListener
{
	
	private AnimatedSheetDialog dialog;
	
	SheetValueChangeListener( AnimatedSheetDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void propertyChange( PropertyChangeEvent event )
	{
		 if ( event.getPropertyName().equals( "value" ) == true )
		 {
			 dialog.dialogResult = (Integer)event.getNewValue();
			 dialog.hideSheet();
		 }
	}
	
}
