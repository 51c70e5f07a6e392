package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PieChartRefreshListener implements ActionListener
{
	private PieChartDialog owner;

	PieChartRefreshListener( PieChartDialog owner )
		{ this.owner = owner; }

	/**
	 * The event is passed on unchanged to the dialog's print handler.
	 */
	public final void actionPerformed( ActionEvent e )
		{ PieChartDialog.printButtonActionPerformed( owner, e ); }
}
