package Milebex;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** Focus listener that highlights a component while it has focus,
 *  unless its background is the dialog's active color.
 */
final class FocusHighlightListener implements FocusListener {
	private PreferencesDialog dialog;
	
	FocusHighlightListener(PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void focusGained(FocusEvent e) {
		//Skip the highlight once when requested by the dialog
		if (dialog.skipFocusHighlight)
		{
			// The flag resets here, so one request skips exactly one focus gain.
			dialog.skipFocusHighlight = false;
			return;
		}
		// Components showing the active background keep it; only other backgrounds get the focus
		// color.
		if (!e.getComponent().getBackground().equals(dialog.activeBackground)) 
			e.getComponent().
				setBackground(dialog.focusBackground);      
	}
	
	@Override
	public final void focusLost(FocusEvent e) {
		// Losing focus sets the background to white rather than restoring the earlier color.
		if (!e.getComponent().getBackground().equals(dialog.activeBackground)) 			
			e.getComponent().setBackground(Color.white);
	}
}
