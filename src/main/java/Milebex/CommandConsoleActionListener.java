package Milebex;

final class CommandConsoleActionListener implements java.awt.event.ActionListener
{
	private OSERCommandConsole console;
	
	CommandConsoleActionListener(OSERCommandConsole console)
	{
		super();
		this.console = console;
	}
	
	public final void actionPerformed(java.awt.event.ActionEvent evt)
	{
		// Dumps the console text to a file.
		OSERCommandConsole.saveConsoleContents(console);
	} //end actionPerformed
} //end CommandConsoleActionListener
