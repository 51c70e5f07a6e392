package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HTCommandConsoleDumpListener implements ActionListener
{
	/**
	 * Handed to the static dumpToFile on each action; set once by the constructor.
	 */
	private HTCommandConsole owner;

	HTCommandConsoleDumpListener( HTCommandConsole owner )
		{ this.owner = owner; }

 	/**
 	 * Dumps the console text to a file and ignores the event.
 	 */
 	public final void actionPerformed( ActionEvent e )
		{ HTCommandConsole.dumpToFile(owner); }
}
