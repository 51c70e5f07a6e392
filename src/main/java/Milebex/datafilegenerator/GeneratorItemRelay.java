package Milebex.datafilegenerator;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * A relay object for routing itemStateChanged(ItemEvent) events.
 *
 * @see Milebex.datafilegenerator.LargeDatafileGenerator
 */
final class GeneratorItemRelay implements ItemListener {
	/** The LDG object making use of this relay object. */
	private LargeDatafileGenerator generator;
	
	// Constructed with the LargeDatafileGenerator that handles the events.
	GeneratorItemRelay(LargeDatafileGenerator generator) {
		// No null check is made here; a null generator only fails later, with a
		// NullPointerException on the first item event.
		this.generator = generator;
	}
	
	/**
		This itemStateChanged(ItemEvent) method allows the LDG object to handle the event itself.
		@param se An ItemEvent object with information about the event.
	*/
	@Override
	public final void itemStateChanged(ItemEvent se) {
		// Both selection and deselection events of the stop mode are forwarded.
		LargeDatafileGenerator.stopModeChanged(generator, se);
	}
}
