package Milebex.datafilegenerator;

/** Class keeps three short values together. */
final class GeneratorDefaults {
	/**
	 * The first field starts at 8, the other two at 0.
	 */
	short initialValue = 8;
	
	short firstValue = 0;
	
	short secondValue = 0;

	/**
	 * The generator argument is ignored and no reference to it is kept.
	 */
	GeneratorDefaults(LargeDatafileGenerator generator) {}
}
