package ElviVik;

import Milebex.Milebex_2;

/**
 * Adds nothing to its parent; the constructor only forwards the arguments.
 */
public class ElviVik_2 extends Milebex_2 {

	
	public ElviVik_2(String[] args) {
		super(args);
	}

}
