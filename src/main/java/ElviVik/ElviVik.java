/*
 * Milebex subclass whose constructor only forwards the command-line arguments.
 */
package ElviVik;

import Milebex.Milebex;

public class ElviVik extends Milebex {

	
	public ElviVik(String[] args) {
		super(args);
	}

}
