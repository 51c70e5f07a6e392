/*
 * Action listener that calls addTimeStamp on the stored DebugConsole for each event and ignores
 * the event itself.
 */
package Milebex;

final class DebugConsoleTimeStampListener implements java.awt.event.ActionListener
{
	private DebugConsole console;
	
	DebugConsoleTimeStampListener(DebugConsole console)
	{
		super();
		this.console = console;
	}
	
	public final void actionPerformed(java.awt.event.ActionEvent evt)
	{
		console.addTimeStamp();
	} //end actionPerformed
} //end DebugConsoleTimeStampListener
