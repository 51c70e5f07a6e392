/*
 * On each action it calls QueryBuilder.helpButtonClicked and nothing else; the event is not passed
 * on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunActionListener implements ActionListener {

	RunActionListener(QueryBuilder qb) {
		this.qb = qb;
	}

	public final void actionPerformed(ActionEvent e) {
		qb.helpButtonClicked();
	}

	private QueryBuilder qb;
}
