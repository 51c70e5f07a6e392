/*
 * Text field that adds a MaxLengthKeyListener built from itself and a maximum length, which
 * defaults to 40.
 */
package Milebex;

import javax.swing.JTextField;

public class OTextField extends JTextField
{
    public OTextField()
    {
        this(40);
    }
    
    public OTextField(int maxLength)
    {
        super();
		addKeyListener(new MaxLengthKeyListener(this,maxLength));        
    }  
}
