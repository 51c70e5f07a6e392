package Graphing;

import java.util.ArrayList;

/**
 * Holds the position snapshots recorded by a MergeCursor.
 */
final class SnapshotList {

        /* Recorded position snapshots. */
        ArrayList snapshots = new ArrayList(100);
        
	/**
	 * Both arguments are ignored, and the list starts with a capacity of 100 and grows as needed.
	 */
	SnapshotList (int size, int number_of_channels) {
	}
	
}
