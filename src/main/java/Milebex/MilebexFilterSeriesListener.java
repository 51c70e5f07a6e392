/*
 * Sends a filter-series action, with the event's source and the event, to the topmost plot of the
 * main frame's plot manager.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexFilterSeriesListener implements ActionListener {
	
	// Class variables
	private MilebexFrame frame = null;
	
	// Constructor 
	MilebexFilterSeriesListener(MilebexFrame frame)
	{
		this.frame = frame;
	}
	
	// Action performed
	public final void actionPerformed(ActionEvent e) 
		{
			// Acts only when a plot manager exists and holds at least one plot, so getTopMostPlot
			// is not called on an empty manager.
			if (frame.m_PlotManager != null && frame.m_PlotManager.getNumberOfPlots() > 0)
				frame.m_PlotManager.getTopMostPlot().filterSeriesMenuItemClicked( e.getSource(), e );
		}
}
