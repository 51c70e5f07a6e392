/*
 * Validates a spinner's formatted text field by committing its text. Success clears the error
 * background and the spinner's badSpinnerValue flag. Each outcome that returns ends by calling
 * fireVerified on the spinner.
 */
package Milebex;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

final class SpinnerInputVerifier  extends InputVerifier 
{
   private OSpinner spinner;
   
  SpinnerInputVerifier(OSpinner spinner)
  {
     super();
     this.spinner = spinner;
  }
  
  
  public final boolean verify(JComponent component)
  {
    JFormattedTextField field = (JFormattedTextField) component;
    
    try
    {
      field.getText();
      field.commitEdit();
      field.setBackground(Color.white);
      spinner.badSpinnerValue = false;
    }
    catch (ParseException ex)
    {
      String eol = "  "; 
      // Retry the commit with padding appended; restore the original
      // text if it still fails.
      String originalText = field.getText();
      try
      {
        // If the plain commit fails, the text is tried once more with two spaces appended before
        // it is rejected.
        field.setText(field.getText() + eol);
        field.commitEdit();
        field.setBackground(Color.white);
        spinner.badSpinnerValue = false;
        spinner.fireVerified();
        return true;
      }
      catch (ParseException ex1)
      {
        // On the final failure the typed text is restored and the field shows the error color.
        // Returning false keeps focus in the field.
        field.setText(originalText);
        field.setBackground(Milebex.getErrorColor());
        spinner.badSpinnerValue = true;
        spinner.fireVerified();
        return false;
      }
    }

    // Success
    spinner.fireVerified();
    return true;
  }   
}
