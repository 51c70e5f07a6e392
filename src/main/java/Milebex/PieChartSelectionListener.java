package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PieChartSelectionListener implements ActionListener
{
	private PieChartDialog owner;

	PieChartSelectionListener( PieChartDialog owner )
		{ this.owner = owner; }

	/**
	 * The event is passed on unchanged to the dialog's save handler.
	 */
	public final void actionPerformed( ActionEvent e )
		{ PieChartDialog.saveButtonActionPerformed( owner, e ); }
}
