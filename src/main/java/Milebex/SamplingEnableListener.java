/*
 * Enables or disables every control in the sampling interval panel to match the sampling
 * checkbox's state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SamplingEnableListener implements ActionListener
{
	private LaunchDialog.JSamplingIntvPanel owner;
	SamplingEnableListener( LaunchDialog.JSamplingIntvPanel owner )
		{ this.owner = owner; }

	public final void actionPerformed(ActionEvent e)
		{ owner.setAllEnabled( owner.samplingEnabledCheckBox.isSelected() ); }
}
