/*
 * Yields each non-null slot of a LoggerSampleTemplate's members list, up to lastIndex, as an Entry
 * carrying its index and a zero byte.
 */
package Milebex.launch;

import java.util.Iterator;

final class LoggerSampleEntryIterator
  implements Iterator
{
  private int index;
  private LoggerSampleTemplate template;

  LoggerSampleEntryIterator(LoggerSampleTemplate template)
  {
    this.template = template;
    this.index = -1;
  }

  @Override
  public final boolean hasNext()
  {
    // Example: with lastIndex 2 and slots A, null, B, next returns index 0, then skips 1 and
    // returns 2, after which this is false.
    if (this.index < this.template.lastIndex)
      return true;
    return false;
  }

  @Override
  public final void remove() { throw new UnsupportedOperationException("remove() not supported on member iterator"); }

  @Override
  public final Object next() {
    SampleTemplateMember member = null;
    // Skip empty slots
    while (((member = (SampleTemplateMember)this.template.members.get(++this.index)) == null) && (this.index < this.template.lastIndex))
      ;
    return new LoggerSampleTemplate.Entry(this.index, member, (byte) 0);
  }
}
