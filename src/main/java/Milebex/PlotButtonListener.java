/*
 * Logs each click of the plot button, then hands the work to the query builder's
 * plotButtonPressed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlotButtonListener implements ActionListener {
  private QueryBuilder owner;
	PlotButtonListener(QueryBuilder owner_){owner=owner_;}
	@Override
	public final void actionPerformed(ActionEvent e) {
		QueryBuilder.log4.info("Plot button clicked");
		owner.plotButtonPressed();
	}
}
