package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener for "deselect all" entry from plot menu
 */
final class PlotDeselectAllListener implements ActionListener
{
	private MilebexFrame owner;
	PlotDeselectAllListener( MilebexFrame owner )
		{ this.owner = owner; }
	
	public final void actionPerformed( ActionEvent e )
	{
		// Do nothing if no plots
		if (owner.m_PlotManager != null &&
			owner.m_PlotManager.getNumberOfPlots() > 0)
		{
			// Only the topmost plot is deselected, using the event's source and the event.
			owner.m_PlotManager.getTopMostPlot().DeselectAllMenuItem_Click( e.getSource(), e );
		}
	}
}
