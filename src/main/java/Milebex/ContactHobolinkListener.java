/*
 * Button listener that passes each action event unchanged to jButtonContactHobolinkActionPerformed
 * on the stored StatusDialog.
 */
package Milebex;

final class ContactHobolinkListener implements java.awt.event.ActionListener
{
	private StatusDialog dialog;
	
	ContactHobolinkListener(StatusDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	
	public final void actionPerformed(java.awt.event.ActionEvent evt)
	{
		dialog.jButtonContactHobolinkActionPerformed(evt);
	} //end actionPerformed
} //end ContactHobolinkListener
