package Graphing;

/**
 * Records current position, to be used as starting point for a
 * merge operation.
 */
final class PositionSnapshot {
	
        /* Array of channel indices. */
	int[] values;

        /* Current time. */
	double time;
	
	/**
	 * The array is stored without a copy; MergeCursor passes it a fresh copy for that reason.
	 */
	PositionSnapshot (int[] values, double time) {
		this.values = values;
		this.time = time;
	}
	
}
