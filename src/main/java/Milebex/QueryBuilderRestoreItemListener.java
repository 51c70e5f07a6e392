/*
 * Hides the restore popup, then passes the action to the query builder's static restore handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderRestoreItemListener
  implements ActionListener
{
  QueryBuilderRestoreItemListener(QueryBuilder adaptee)
  {
    this.builder = adaptee;
  }

  private QueryBuilder builder;

  public final void actionPerformed(ActionEvent e)
  {
    this.builder.restorePopup.setVisible(false);
    QueryBuilder.onRestoreQueryAction(this.builder, e);
  }
}
