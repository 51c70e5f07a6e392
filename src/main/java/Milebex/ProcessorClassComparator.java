/*
 * Orders OProcessor objects by their class's toString text, so processors of the same class
 * compare equal and sort together.
 */
package Milebex;

import java.util.Comparator;

final class ProcessorClassComparator implements Comparator {
  ProcessorClassComparator(MilebexFrame milebexFrame) {
  }

  @Override
  public final int compare(Object first, Object second) {
    OProcessor uxProc1 = (OProcessor) first;
    OProcessor uxProc2 = (OProcessor) second;
    return (uxProc1.getClass().toString().compareTo(uxProc2.getClass().toString()));
  }
}
