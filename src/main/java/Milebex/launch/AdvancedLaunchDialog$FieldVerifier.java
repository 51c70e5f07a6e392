package Milebex.launch;

import Milebex.Milebex;

import java.awt.Color;
import java.text.DecimalFormat;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

/**
 * Checks a formatted field against an int range or a double range and colours its background to
 * match the result.
 */
public class AdvancedLaunchDialog$FieldVerifier extends InputVerifier {
	
	// INTEGER	
	private int minInt = 0;
	private int maxInt = 0;

	// DOUBLE
	private double minDouble = 0;
	
	// TYPE
	private String valueType = "";

	private AdvancedLaunchDialog dialog;
	
	public AdvancedLaunchDialog$FieldVerifier(AdvancedLaunchDialog dialog, int min, int max) {
		this.dialog = dialog;
		minInt = min;
		maxInt = max;
		valueType = "int";
	}
	
	/**
	 * The upper bound is not fixed here. It is read from dialog.maxDoubleValue on each verify, so
	 * it follows changes to that field.
	 */
	public AdvancedLaunchDialog$FieldVerifier(AdvancedLaunchDialog dialog, double min) {
		this.dialog = dialog;
		minDouble = min;
		valueType = "dbl";
	}
	
	@Override
	public boolean verify(JComponent input) {
		// The cast requires a JFormattedTextField; any other component throws ClassCastException.
		JFormattedTextField fld = (JFormattedTextField) input;
		boolean valid = false;
		
		if (valueType.equals("int")) {
			valid = isValidInt(fld.getText());
		} else if (valueType.equals("dbl")) {
			valid = isValidDouble(fld.getText());
		}
		
		//Change the background color to warning color in case of invalid value
		if (!valid) {
			fld.setBackground(Milebex.getErrorColor());
		} else {
			fld.setBackground(Color.white);
		}
		
		return valid;
	}
	
	private boolean isValidInt(String strValue) {
		boolean valid;
		try {
			// Parsing uses the default locale's number format. It stops at the first unparseable
			// character, so "12abc" is read as 12, while empty text throws and is treated as
			// invalid.
			Number valueNumber = DecimalFormat.getInstance().parse( strValue );
			// intValue truncates, so 14.9 becomes 14 before the range check.
			valid = valueNumber.intValue() >= minInt && valueNumber.intValue() <= maxInt;
		} catch (Exception e) {
			valid = false;
		}

		return valid;
	}
	
	private boolean isValidDouble(String strValue) {
		boolean valid;
		try {
			Number valueNumber = DecimalFormat.getInstance().parse( strValue );
			valid = valueNumber.doubleValue() >= minDouble && valueNumber.doubleValue() <= dialog.maxDoubleValue;
		} catch (Exception e) {
			valid = false;
		}

		return valid;
	}
}
