package beltarix.hobonodemanager.charts;

import com.onset.cosmos.persistence.pojos.Element;

import org.jdesktop.swingx.JXTable;

/**
 * A thread that handles loading old data of a sensor
 * 
 */
final class OldObservationsLoader extends Thread {
	
	private RealTimeCharts charts = null;
	private Element element = null;
	private JXTable table = null;
	private JXTable table1 = null;
	private boolean forceRefresh = false;

	/**
	 * Holds everything populateChartHistoricalData needs, so the load can run on its own thread.
	 */
	OldObservationsLoader(RealTimeCharts charts, Element element, JXTable table,
			JXTable table1, boolean forceRefresh) {
		super();
		this.charts = charts;
		this.element = element;
		this.table = table;
		this.table1 = table1;
		this.forceRefresh = forceRefresh;
	}

	/**
	 * The element must be non-null, since its serial number is read before loading.
	 */
	@Override
	public final void run() {
		// code that will be invoked by the thread when started
		String sensorName = element.getFullSensorSerialNumber();

		RealTimeCharts.logger.debug("Before getting old observations for sensor " + sensorName);
		// forceRefresh is passed on unchanged; how it is used is decided by the charts.
		charts.populateChartHistoricalData(table, element, forceRefresh);
		RealTimeCharts.logger.debug("After getting old observations for sensor " + sensorName);
	}
}
