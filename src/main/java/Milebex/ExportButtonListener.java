/*
 * Logs each click of the export button, then hands the work to the query builder's
 * exportButtonPressed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportButtonListener implements ActionListener {
  private QueryBuilder owner;
	ExportButtonListener(QueryBuilder owner_){owner=owner_;}
	@Override
	public final void actionPerformed(ActionEvent e) {
		QueryBuilder.log4.info("Export button clicked");
		owner.exportButtonPressed();
	}
}
