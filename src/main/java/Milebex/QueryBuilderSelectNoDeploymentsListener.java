/*
 * Calls the builder's selectNoDeployments on each action and ignores the event itself.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderSelectNoDeploymentsListener
  implements ActionListener
{
  QueryBuilderSelectNoDeploymentsListener(QueryBuilder adaptee)
  {
    this.builder = adaptee;
  }

  private QueryBuilder builder;

  public final void actionPerformed(ActionEvent e)
  {
    this.builder.selectNoDeployments();
  }
}
