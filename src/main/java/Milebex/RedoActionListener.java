/*
 * Redo menu listener that hands each action event to jMenuItemRedoActionPerformed on the stored
 * frame.
 */
package Milebex;

final class RedoActionListener implements java.awt.event.ActionListener
{
	private MilebexFrame frame;
	
	RedoActionListener(MilebexFrame frame)
	{
		super();
		this.frame = frame;
	}
	
	public final void actionPerformed(java.awt.event.ActionEvent evt)
	{
		frame.jMenuItemRedoActionPerformed(evt);
	}
	
} //end RedoActionListener
