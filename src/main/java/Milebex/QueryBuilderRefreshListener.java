package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderRefreshListener implements ActionListener {
  private QueryBuilder owner;
	QueryBuilderRefreshListener(QueryBuilder owner_){owner=owner_;}
	@Override
	public final void actionPerformed(ActionEvent e) {
		// After the range is updated, the query is marked as modified.
		owner.presetChecked();
		owner.markModified();
	}
}
