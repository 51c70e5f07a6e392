/*
 * Help button listener for the preferences dialog that passes each event to
 * jButtonHelpActionPerformed.
 */
package Milebex;

final class PreferencesHelpListener implements java.awt.event.ActionListener
{
	private PreferencesDialog dialog;

	PreferencesHelpListener(PreferencesDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	public final void actionPerformed(java.awt.event.ActionEvent evt)
	{
		dialog.jButtonHelpActionPerformed(evt);
	} //end actionPerformed
} //end PreferencesHelpListener
