package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Internal action listener class used to set date/time fields to default values
 * based on the system's default values.
 */
final class DefaultDateFormatListener implements ActionListener {
	private PreferencesDialog dialog;

	DefaultDateFormatListener(PreferencesDialog dialog)	{
		this.dialog = dialog;
	}
	
	/* Invoked when the user attempts to use default date/time settings. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The cast to SimpleDateFormat holds only while the default locale's short date instance
		// is a SimpleDateFormat; otherwise a ClassCastException ends the handler.
		SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT);
		// Local pattern chars are indexed by the standard field order (era, year, month, day), so
		// index 1 is year, 2 month and 3 day, even when a locale renames them.
		String patternChars = sdf.getDateFormatSymbols().getLocalPatternChars();
		//Pick up whether system default has M first, D first, or Y first ...
		char M = patternChars.charAt(2), D = patternChars.charAt(3), Y = patternChars.charAt(1);
		// The localized pattern is needed here because it uses the same local letters taken above;
		// toPattern would not match them.
		String pattern = sdf.toLocalizedPattern();
		char startChar = pattern.charAt(0);
		if(startChar == M)
			dialog.dateFormatCombo.setSelectedIndex(0);
		else if (startChar == D)
			dialog.dateFormatCombo.setSelectedIndex(1);
		else if (startChar == Y)
			dialog.dateFormatCombo.setSelectedIndex(2);
		else
			dialog.dateFormatCombo.setSelectedIndex(0); //Last resort!
		
		//& pick up "/" or "-"
		if(pattern.indexOf("/") >= 0)
			dialog.dateSeparatorCombo.setSelectedIndex(0);
		// Checked after the slash test, so a pattern holding both separators ends up with index 1.
		if(pattern.indexOf("-") >= 0)
			dialog.dateSeparatorCombo.setSelectedIndex(1);
		
		//Pick up whether the system default uses a 24 hour clock
		SimpleDateFormat sdft = (SimpleDateFormat) SimpleDateFormat.getTimeInstance(SimpleDateFormat.LONG,
				Locale.getDefault());
		// The unlocalized pattern is used so that 'H' reliably means the 0-23 hour field.
		String tPattern = sdft.toPattern();
        if(tPattern.indexOf('H') >= 0)
        	dialog.timeFormatCombo.setSelectedIndex(1);
        else
        	dialog.timeFormatCombo.setSelectedIndex(0);
        
        // The time display combo is always reset to index 1, whatever the system defaults are.
        dialog.yearFormatCombo.setSelectedIndex(1);
	}
}
