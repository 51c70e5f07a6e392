/*
 * For each action event, calls the query builder's presetChecked and then markModified, in that
 * order.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderPresetRangeListener implements ActionListener {
  private QueryBuilder owner;
	QueryBuilderPresetRangeListener(QueryBuilder owner_){owner=owner_;}
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.presetChecked();
		owner.markModified();
	}
}
