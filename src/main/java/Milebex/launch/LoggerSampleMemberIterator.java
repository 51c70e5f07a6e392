/*
 * Yields the SampleTemplateMember objects of a LoggerSampleTemplate's members list in index order,
 * skipping null slots up to lastIndex; remove always throws.
 */
package Milebex.launch;

import java.util.Iterator;

final class LoggerSampleMemberIterator
  implements Iterator
{
  private int index;
  private LoggerSampleTemplate template;

  LoggerSampleMemberIterator(LoggerSampleTemplate template)
  {
    this.template = template;
    // Starts at -1 because next increments before reading, so the first call reads slot 0.
    this.index = -1;
  }

  @Override
  public final boolean hasNext()
  {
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
    return member;
  }
}
