/*
 * Calls the series crop dialog's cancel method whenever the bound control fires an action.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesCropCancelListener implements ActionListener {
  private SeriesCropDialog owner;
	SeriesCropCancelListener(SeriesCropDialog owner_){owner=owner_;}
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.cancel();
	}
}
