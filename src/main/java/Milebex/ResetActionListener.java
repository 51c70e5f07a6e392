/*
 * Applies the tag selection through tagsOkClicked, marks the query modified, then refreshes the
 * groups displays, in that order.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionListener implements ActionListener {

	ResetActionListener(QueryBuilder qb) {
		this.qb = qb;
	}

	public final void actionPerformed(ActionEvent e) {
		qb.tagsOkClicked();
		qb.markModified();
		qb.updateGroupsDisplays();
	}

	private QueryBuilder qb;
}
