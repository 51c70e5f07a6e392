package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PieChartSelectionListener implements ActionListener
{
	private PieChartDialog owner;

	PieChartSelectionListener( PieChartDialog owner )
		{ this.owner = owner; }

	/**
	 * The event is passed on so the dialog can inspect its source.
	 */
	public final void actionPerformed( ActionEvent e )
		{ owner.multiselectSelectionChanged( e ); }
}
