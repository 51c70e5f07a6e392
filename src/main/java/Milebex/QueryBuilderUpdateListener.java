/*
 * For each action event, calls the query builder's presetRangeChanged and then markModified, in
 * that order.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderUpdateListener implements ActionListener {
  private QueryBuilder owner;
	QueryBuilderUpdateListener(QueryBuilder owner_){owner=owner_;}
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.presetRangeChanged();
		owner.markModified();
	}
}
