package beltarix.hobonodemanager.charts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Swing timer that adds total and free JVM memory to the memory charts each time it fires.
 */
class RealTimeCharts$DataGenerator extends Timer
implements ActionListener {

	private RealTimeCharts charts;
	
    /**
     * Constructor. The timer always fires every 60000 ms.
     *
     * @param interval  not used.
     */
    RealTimeCharts$DataGenerator(RealTimeCharts charts, int interval) {
        // The period is fixed at 60000 ms and the interval argument is ignored.
        super(60000, null);
        this.charts = charts;
        addActionListener(this);
    }

    /**
     * Receives an action from the Timer.
     *
     * @param event  the action event.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {

		// Both values come from Runtime in bytes and are read at the moment of each tick.
		long lngFreeMem = Runtime.getRuntime().freeMemory();
		long lngTotMem = Runtime.getRuntime().totalMemory();
		
		charts.createMemoryUsageTimePlot(lngTotMem);
		charts.createFreeMemoryUsageTimePlot(lngFreeMem);
    }

		
		
}
