package Milebex;

import java.io.File;
import java.util.Comparator;

/**
 * A utility class for sorting files in reverse order
 * 
 */
final class ReverseFileComparator implements Comparator {
  ReverseFileComparator(MilebexFrame milebexFrame) {
  }

  @Override
  public final int compare(Object file1, Object file2) {
    // Negating File.compareTo reverses order; its result is never Integer.MIN_VALUE-safe-critical
    // because only the sign matters.
    return -1 * ((File) file1).compareTo((File) file2);
  }
}
