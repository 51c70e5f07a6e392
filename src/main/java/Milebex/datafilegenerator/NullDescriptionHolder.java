package Milebex.datafilegenerator;

/**
 * An object whose description is always null.
 */
final class NullDescriptionHolder {
	// This method simply returns null.
	@Override
	public final String toString() {
		// Callers that concatenate this object get "null", and those that call a method on its
		// text will throw.
		return null;
	}
}
