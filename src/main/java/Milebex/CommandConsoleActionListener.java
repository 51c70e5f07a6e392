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
		// Each action reads the console's next command.
		OSERCommandConsole.saveConsoleContents(console);
	} //end actionPerformed
} //end CommandConsoleActionListener
