package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Unlike restore and delete, saving leaves the restore popup and button untouched here.
 */
final class QueryBuilderSaveItemListener
  implements ActionListener
{
  QueryBuilderSaveItemListener(QueryBuilder adaptee)
  {
    this.builder = adaptee;
  }

  private QueryBuilder builder;

  /**
   * Forwards the action event to QueryBuilder through its onSaveQueryAction method.
   */
  public final void actionPerformed(ActionEvent e)
  {
    QueryBuilder.onSaveQueryAction(this.builder, e);
  }
}
