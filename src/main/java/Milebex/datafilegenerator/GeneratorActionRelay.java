package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A relay object for routing actionPerformed(ActionEvent) events.
 *
 * @see Milebex.datafilegenerator.LargeDatafileGenerator
 */
final class GeneratorActionRelay implements ActionListener {
	/** The LDG object making use of this relay object. */
	private LargeDatafileGenerator generator;
	
	// Constructed with the LargeDatafileGenerator that handles the events.
	GeneratorActionRelay(LargeDatafileGenerator generator) {
		// No null check is made here; a null generator only fails later, with a
		// NullPointerException on the first action event.
		this.generator = generator;
	}
	
	/**
		This actionPerformed(ActionEvent) method allows the LDG object to handle the event itself.
		@param ae An ActionEvent object with information about the event.
	*/
	@Override
	public final void actionPerformed(ActionEvent ae) {
		// The log-battery check box turns the battery channel on or off.
		LargeDatafileGenerator.logBatteryChanged(generator, ae);
	}
}
