package Milebex.datafilegenerator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A relay object for routing stateChanged(ChangeEvent) events.
 *
 * @see Milebex.datafilegenerator.LargeDatafileGenerator
 */
final class GeneratorChangeRelay implements ChangeListener {
	/** The LDG object making use of this relay object. */
	private LargeDatafileGenerator generator;
	
	// Constructed with the LargeDatafileGenerator that handles the events.
	GeneratorChangeRelay(LargeDatafileGenerator generator) {
		// No null check is made here; a null generator only fails later, with a
		// NullPointerException on the first change event.
		this.generator = generator;
	}
	
	/**
		This stateChanged(ChangeEvent) method allows the LDG object to handle the event itself.
		@param ce A ChangeEvent object with information about the event.
	*/
	@Override
	public final void stateChanged(ChangeEvent ce) {
		// Date picker changes go to the shared time picker handler, which tells the pickers apart.
		LargeDatafileGenerator.timePickerChanged(generator, ce);
	}
}
