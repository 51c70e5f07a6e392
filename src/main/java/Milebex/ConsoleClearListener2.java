package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConsoleClearListener2 implements ActionListener
{
	private HTCommandConsole owner;

	ConsoleClearListener2( HTCommandConsole owner )
		{ this.owner = owner; }

 	/**
 	 * Dumps the console text to a file and ignores the event.
 	 */
 	public final void actionPerformed( ActionEvent e )
		{ HTCommandConsole.dumpToFile(owner); }
}
