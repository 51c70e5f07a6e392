/*
 * For each action event, calls the query builder's customChecked and then markModified, in that
 * order.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderResetListener implements ActionListener {
  private QueryBuilder owner;
	QueryBuilderResetListener(QueryBuilder owner_){owner=owner_;}
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.customChecked(); 
		owner.markModified();
	}
}
