/*
 * Calls the series crop dialog's crop method whenever the bound control fires an action.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesCropOkListener implements ActionListener {
  private SeriesCropDialog owner;
	SeriesCropOkListener(SeriesCropDialog owner_){owner=owner_;}
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.crop();
	}
}
