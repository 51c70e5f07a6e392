/*
 * Removes the selected item through RemoveItem_Click on the topmost plot of the main frame's plot
 * manager.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexRemoveItemListener implements ActionListener {
	
	// Class variables
	private MilebexFrame frame = null;
	
	// Constructor 
	MilebexRemoveItemListener(MilebexFrame frame)
	{
		this.frame = frame;
	}
	
	// Action performed
	public final void actionPerformed(ActionEvent e) 
	{
		// Does nothing unless a plot manager exists and holds at least one plot.
		if (frame.m_PlotManager != null && frame.m_PlotManager.getNumberOfPlots() > 0)
		{
			// Logs the removal to standard output before the plot handles it.
			System.out.println("Removing selected item: from Main Edit Menu");
			frame.m_PlotManager.getTopMostPlot().RemoveItem_Click( e.getSource(), e );
		}
	}
}
