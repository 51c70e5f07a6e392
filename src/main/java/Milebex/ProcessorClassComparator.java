package Milebex;

import java.util.Comparator;

final class ProcessorClassComparator implements Comparator {
  ProcessorClassComparator(MilebexFrame milebexFrame) {
  }

  @Override
  public final int compare(Object obj1, Object obj2) {
    OProcessor uxProc1 = (OProcessor) obj1;
    OProcessor uxProc2 = (OProcessor) obj2;
    // Sorts by the string form of each runtime class, so processors of one class compare equal.
    return (uxProc1.getClass().toString().compareTo(uxProc2.getClass().toString()));
  }
}
