/*
 * Ticks every comm port check box in the setup assistant when its action fires. The boxes are read
 * from the assistant's commPortCheckBoxes list at the time of the click.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class SetupAssistantSelectAllListener implements ActionListener {
	
	// class variables	
	private SetupAssistant dialog = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	SetupAssistantSelectAllListener(SetupAssistant d)
	{
		dialog = d;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e) 
	{
		// The size is read on each pass. With an empty list nothing is done.
		for (int i=0; i<dialog.commPortCheckBoxes.size(); i++)
		{
			// The list is untyped, so each element is cast. Any element that is not a JCheckBox
			// throws ClassCastException.
			JCheckBox cb = (JCheckBox) dialog.commPortCheckBoxes.get(i);
			cb.setSelected(true);
		}
	}
}
