/*
 * On any action, asks the plot manager to show statistics properties for the time axis fixed at
 * construction; the event itself is not used.
 */
package Milebex;

import Graphing.LGAbsTimeAxis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StatsPropertiesListener implements ActionListener {
	
	private LGAbsTimeAxis timeAxis;
	private OPlotManager plotManager;
	
	StatsPropertiesListener( OPlotManager plotManager, LGAbsTimeAxis timeAxis ) {
		this.plotManager = plotManager;
		this.timeAxis = timeAxis;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		plotManager.showStatsProperties( timeAxis );
	}
}
