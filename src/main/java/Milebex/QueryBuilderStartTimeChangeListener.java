/*
 * Notifies the query builder on every change event from the start-time control; the event itself
 * is not passed on.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class QueryBuilderStartTimeChangeListener
  implements ChangeListener
{
  QueryBuilderStartTimeChangeListener(QueryBuilder adaptee)
  {
    this.builder = adaptee;
  }

  private QueryBuilder builder;

  public final void stateChanged(ChangeEvent e)
  {
    this.builder.startTimeChanged();
  }
}
