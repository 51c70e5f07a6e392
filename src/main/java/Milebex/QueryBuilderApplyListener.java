/*
 * Calls the builder's selectAllDevices on each action and ignores the event itself.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderApplyListener
  implements ActionListener
{
  QueryBuilderApplyListener(QueryBuilder adaptee)
  {
    this.builder = adaptee;
  }

  private QueryBuilder builder;

  public final void actionPerformed(ActionEvent e)
  {
    this.builder.selectAllDevices();
  }
}
