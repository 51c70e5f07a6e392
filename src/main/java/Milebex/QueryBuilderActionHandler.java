/*
 * Routes each action event to the static QueryBuilder.onUseTagsAction, together with the
 * QueryBuilder this handler was created for.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueryBuilderActionHandler implements ActionListener {

	QueryBuilderActionHandler(QueryBuilder qb) {
		this.qb = qb;
	}

	public final void actionPerformed(ActionEvent e) {
		QueryBuilder.onUseTagsAction(qb, e);
	}

	private QueryBuilder qb;
}
