/*
 * On each action it calls QueryBuilder.tagsCancelClicked; the event itself is not passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopActionListener implements ActionListener {

	StopActionListener(QueryBuilder qb) {
		this.qb = qb;
	}

	public final void actionPerformed(ActionEvent e) {
		qb.tagsCancelClicked();
	}

	private QueryBuilder qb;
}
