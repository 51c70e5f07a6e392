package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class QueryBuilderChangeListener
  implements ChangeListener
{
  QueryBuilderChangeListener(QueryBuilder adaptee)
  {
    this.builder = adaptee;
  }

  private QueryBuilder builder;

  /**
   * Notifies the builder that the custom start value changed.
   */
  public final void stateChanged(ChangeEvent e)
  {
    this.builder.startTimeChanged();
  }
}
