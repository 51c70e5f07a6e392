/*
 * Carries one verification result from FieldVerifier to a FieldVerifierNotify: the field's label
 * and component, a reason code, and the range bounds in force. Reason codes outside -1..3 are
 * stored as FIELD_VERIFY_ERROR_UNKNOWN.
 */
package Milebex;

import javax.swing.JComponent;

public class FieldVerifierMessage
{
	private String label;
	private JComponent component;
	private int warningReason;
	
	private double rangeMaximum;
	private double rangeMinimum;
	
	/**
	 * The codes are contiguous from -1 to 3, and setWarningReason uses UNKNOWN and RANGE as its
	 * limits. A new code must stay inside them or widen that check.
	 */
	public static final int FIELD_VERIFY_ERROR_UNKNOWN = -1;
	public static final int FIELD_VERIFY_ERROR_NONE = 0;
	public static final int FIELD_VERIFY_ERROR_BLANK = 1;
	public static final int FIELD_VERIFY_ERROR_PARSE = 2;
	public static final int FIELD_VERIFY_ERROR_RANGE = 3;
	
	
	public FieldVerifierMessage()
	{
		label = "";
		component = null;
		warningReason = FIELD_VERIFY_ERROR_NONE;
		
		// The default bounds span every double, matching FieldVerifier's defaults.
		rangeMaximum = Double.MAX_VALUE;
		rangeMinimum = -Double.MAX_VALUE;
	}
	
	
	
	public FieldVerifierMessage(String lbl, JComponent comp, int reason)
	{
		label = lbl;
		component = comp;
		// The reason goes through the setter so that clamping applies here too.
		setWarningReason(reason);
		rangeMaximum = Double.MAX_VALUE;
		rangeMinimum = -Double.MAX_VALUE;
	}
	
	
	
	/**
	 * The maximum comes before the minimum, as in FieldVerifier's range message.
	 */
	public FieldVerifierMessage(String lbl, JComponent comp, int reason, double max, double min)
	{
		label = lbl;
		component = comp;
		setWarningReason(reason);
		rangeMaximum = max;
		rangeMinimum = min;
	}
	
	
	
	public String getLabel()
	{
		return label;
	}
	
	
	
	public void setLabel(String newLabel)
	{
		label = newLabel;
	}
	
	
	
	public JComponent getComponent()
	{
		return component;
	}
	
	
	
	public void setComponent(JComponent newComp)
	{
		component = newComp;
	}
	
	
	
	public int getWarningReason()
	{
		return warningReason;
	}
	
	
	
	public void setWarningReason(int warningCode)
	{
		// Example: 7 is stored as -1, while 2 is kept as FIELD_VERIFY_ERROR_PARSE.
		if(warningCode < FIELD_VERIFY_ERROR_UNKNOWN || warningCode > FIELD_VERIFY_ERROR_RANGE)
		{
			warningReason = FIELD_VERIFY_ERROR_UNKNOWN;
		}
		else
		{
			warningReason = warningCode;
		}
	}
	
	
	
	public double getRangeMaximum()
	{
		return rangeMaximum;
	}
	
	
	
	public void setRangeMaximum(double max)
	{
		rangeMaximum = max;
	}
	
	
	
	public double getRangeMinimum()
	{
		return rangeMinimum;
	}
	
	
	
	public void setRangeMinimum(double min)
	{
		rangeMinimum = min;
	}
}
