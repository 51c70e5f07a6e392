/*
 * Sends a filter menu click, with its source and event, to the topmost plot.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlotFilterActionListener implements ActionListener
{
	
	private MilebexFrame frame;
	
	PlotFilterActionListener( MilebexFrame frame )
	{
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
		// Skipped when there is no plot manager or it holds no plots, since then no topmost plot
		// exists.
		if ( 
			 frame.m_PlotManager != null &&
			 frame.m_PlotManager.getNumberOfPlots() > 0
		   )
        {
	        frame.m_PlotManager.getTopMostPlot().filterSeriesMenuItemClicked( event.getSource(), 
	                          event );
        }
	}
	
}
