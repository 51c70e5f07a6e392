/*
 * Lets a click on a label select the radio button placed just before it in the same panel, when
 * that button is enabled, and gives that button focus.
 */
package Milebex;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

final class RadioLabelMouseListener extends MouseAdapter
{
	
	private LoadConfigurationDialog dialog;
	
	RadioLabelMouseListener( LoadConfigurationDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void mouseClicked( MouseEvent event )
	{
		// The click source must be a JLabel whose parent is a JPanel; these casts sit outside the
		// catch.
		JLabel l_JLabel    = (JLabel)event.getSource();
		JPanel l_JParent   = (JPanel)l_JLabel.getParent();
		Component[] 
		       l_Children  = l_JParent.getComponents();
		
		for ( int l_i = 0; l_i < l_Children.length; l_i++ )
		{
			try
			{
				// Children that are not labels throw ClassCastException, which the catch swallows
				// so the loop moves on; the label's button is expected at position i-1.
				if ( ( (JLabel)l_Children[ l_i ] ).equals( l_JLabel ) == true )
				{
					// If the child before the label is not a radio button, the cast fails and the
					// loop goes on to the next child.
					if ( ( (JRadioButton)l_Children[ l_i - 1 ] ).isEnabled() == true )
					{
						/* activate the radio button */
						((JRadioButton)l_Children[ l_i - 1 ]).setSelected( true );
						
						((JRadioButton)l_Children[ l_i - 1 ]).requestFocus();
						
						/* find the selected button of the group */
						Enumeration<AbstractButton> l_EButtons = dialog.configGroup.getElements();
						
						for ( int l_j = 0; l_j < dialog.configGroup.getButtonCount(); l_j++ )
						{
							JRadioButton l_JButton = 
								(JRadioButton)l_EButtons.nextElement();
							
							if ( l_JButton.isSelected() == true )
							{
								break;
							}
						}
						// Stops after the first enabled match so only one button is selected per
						// click.
						break;
					}
				}
			}
			catch ( ClassCastException l_CCE )
			{
			}
		}
	}

}
