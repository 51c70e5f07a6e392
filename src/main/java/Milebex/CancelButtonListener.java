/*
 * Logs each cancel click through QueryBuilder's shared log4 logger, then hands control to
 * cancelButtonPressed on the QueryBuilder it was built with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {

	CancelButtonListener(QueryBuilder qb) {
		this.qb = qb;
	}

	public final void actionPerformed(ActionEvent ae) {
		QueryBuilder.log4.info("Cancel button clicked");
		qb.cancelButtonPressed();
	}

	private QueryBuilder qb;
}
