package Milebex.launch;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class LaunchPanelSensors$UppercaseDocumentFilter extends DocumentFilter {

	private int limit = 0;
	private LaunchPanelSensors sensors;
	
	LaunchPanelSensors$UppercaseDocumentFilter(LaunchPanelSensors sensors, int limit) {
		
		super();
		this.sensors = sensors;
		// The limit argument is ignored; the field is always 3.
		this.limit = 3;
	}
	
	@Override
	public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
			throws BadLocationException {
		// Typed or inserted text is always uppercased, with no length or character check.
		fb.insertString(offset, string.toUpperCase(), attr);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String string, AttributeSet attr)
			throws BadLocationException {
		
		 // The lowercase "uni" is dropped when there is no pulse series; the empty string then
		 // fails every branch below.
		 if (string.equals("uni") && sensors.countPulseSeries() == 0) {
	        string = "";
		 }
		 String fullString = fb.getDocument().getText(0, fb.getDocument().getLength());
		 // Only letters, digits and hyphens pass; anything else makes the edit a no-op.
		 Pattern p = Pattern.compile("[a-zA-Z0-9\\-]+"); 
		 Matcher m = p.matcher(string);

		 // Multi-character input other than the three setting values is accepted whatever its
		 // length and replaces the selection.
		 if (string.length() > 1 &&
				 !string.equals("UTS") &&
				 !string.equals("CTS") &&
				 !string.equals("UNI") &&
				 m.matches()) {
			 // only alphanums and hyphens > 1 characters, presumably from a paste
			 fb.replace(offset, length, string.toUpperCase(), attr);
		 } else if (string.length() == 1 && (
				 fullString.equals("UTS") ||
				 fullString.equals("CTS") ||
				 fullString.equals("UNI")) && m.matches())  {
			 // Allow a one character replace if overwriting one of the settingFields
			 fb.replace(0, limit, string.toUpperCase(), attr);
		 } else if (fullString.length() + string.length() <= limit && 
				 m.matches()) {
			 // only alphanums, hyphens, and the replacement would be <4 characters, presumably typed
			 fb.replace(offset, length, string.toUpperCase(), attr);
		 }
	}		
}
