/*
 * Swing input verifier for numeric formatted text fields. It rejects blank text, text the
 * formatter cannot parse, and values outside an inclusive minimum/maximum. Each rejection paints
 * the field in the application's error colour and sends a FieldVerifierMessage with the reason to
 * the FieldVerifierNotify given at construction. A value that passes gets a white background
 * again. The bounds default to the full double range, so without them only the blank and parse
 * checks can fail.
 */
package Milebex;

import java.awt.Color;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

/** 
 * Verify contents of a field; if the contents are wrong, mark the field and notify the listener.
 */

public class FieldVerifier extends InputVerifier
{	
    protected static ResourceBundle uiMessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
	protected FieldVerifierNotify m_warningMessage; 
	protected String m_strLabel;
	protected double m_dMax = Double.MAX_VALUE;
	/**
	 * The lower default is -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive
	 * double, not the most negative one.
	 */
	protected double m_dMin = -Double.MAX_VALUE;
	
	
	
	public FieldVerifier(FieldVerifierNotify warningMessage)
	{
		m_warningMessage = warningMessage;
        m_strLabel="";
	}
	
	
	
	public FieldVerifier(FieldVerifierNotify warningMessage, String label)
	{
		m_warningMessage = warningMessage;
		m_strLabel = label;
	}
	
	
	
	/**
	 * The maximum comes before the minimum in the argument list.
	 */
	public FieldVerifier(FieldVerifierNotify warningMessage, String label, double dMax, double dMin)
	{
		m_warningMessage = warningMessage;
		m_strLabel = label;
		m_dMax = dMax;
		m_dMin = dMin;
	}
	
	
	
	public void setLabel(String strLabel)
	{
		m_strLabel = strLabel;
	}
	
	

	public void setMaximum(double dMax)
	{
		m_dMax = dMax;
	}
	
	
	
	public void setMinimum(double dMin)
	{
		m_dMin = dMin;
	}
	
	
	
	@Override
	public boolean verify(JComponent jc)
	{
		// The component must be a JFormattedTextField, or the cast throws ClassCastException.
		JFormattedTextField jFormatTextField = (JFormattedTextField) jc;
		String content = jFormatTextField.getText();
		FieldVerifierMessage wm = null;
		
		// Blank entries are not allowed
		if(content.isEmpty())
		{
			jFormatTextField.setBackground(Milebex.getErrorColor());
			wm = new FieldVerifierMessage(m_strLabel, jc, FieldVerifierMessage.FIELD_VERIFY_ERROR_BLANK);
			m_warningMessage.warningMessage(wm);
			return false;
		}
		// Need to make sure that there isn't invalid input as well
		else if(jFormatTextField.isEditValid() == false)
		{
			jFormatTextField.setBackground(Milebex.getErrorColor());
			wm = new FieldVerifierMessage(m_strLabel, jc, FieldVerifierMessage.FIELD_VERIFY_ERROR_PARSE);
			m_warningMessage.warningMessage(wm);
			return false;
		}
		
		try
		{
			// commitEdit pushes the typed text into the value, so getValue reflects what the user
			// entered; the value must be a Number.
			jFormatTextField.commitEdit();
			Number num = (Number) jFormatTextField.getValue();
			// The bounds are inclusive. With min 0 and max 100, 100 passes, while 100.5 fails with
			// FIELD_VERIFY_ERROR_RANGE.
			if(num.doubleValue() < m_dMin || num.doubleValue() > m_dMax)
			{
				jFormatTextField.setBackground(Milebex.getErrorColor());
				wm = new FieldVerifierMessage(m_strLabel, jc, FieldVerifierMessage.FIELD_VERIFY_ERROR_RANGE, m_dMax, m_dMin);
				m_warningMessage.warningMessage(wm);
				return false;
			}
		}
		catch (ParseException exc)
		{
			jFormatTextField.setBackground(Milebex.getErrorColor());
			wm = new FieldVerifierMessage(m_strLabel, jc, FieldVerifierMessage.FIELD_VERIFY_ERROR_PARSE);
			m_warningMessage.warningMessage(wm);
			return false;
		}
		// Looks good!
		jFormatTextField.setBackground(Color.white);
		return true;
	}
}
