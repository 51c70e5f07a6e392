/*
 * Hides the restore popup, deletes through QueryBuilder.onDeleteQueryAction, then enables the
 * restore button only while saved queries remain.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderDeleteQueryListener implements ActionListener {

	QueryBuilderDeleteQueryListener(QueryBuilder qb) {
		this.qb = qb;
	}

	public final void actionPerformed(ActionEvent e) {
		qb.restorePopup.setVisible(false);
		QueryBuilder.onDeleteQueryAction(qb, e);
		qb.restoreButton.setEnabled(qb.hasSavedQueries());
	}

	private QueryBuilder qb;
}
