/*
 * Clear button listener that passes each action event to jButtonClearActionPerformed on the stored
 * DebugConsole.
 */
package Milebex;

final class DebugConsoleClearListener implements java.awt.event.ActionListener
{
	private DebugConsole console;
	
	DebugConsoleClearListener(DebugConsole console)
	{
		super();
		this.console = console;
	}
	
	public final void actionPerformed(java.awt.event.ActionEvent evt)
	{
		console.jButtonClearActionPerformed(evt);
	} //end actionPerformed
} //end DebugConsoleClearListener
