package beltarix.hobonodemanager.charts;

/**
 * A thread used to toggle the markers on the plots
 * 
 */
final class PlotMarkersToggler extends Thread {
	
	private RealTimeCharts charts = null;
	private boolean showMarkers = false;

	/**
	 * Stores the charts and the marker state to apply when the thread runs.
	 */
	PlotMarkersToggler(RealTimeCharts charts, boolean showMarkers) {
		super();
		this.charts = charts;
		this.showMarkers = showMarkers;
	}

	/**
	 * Runs off the caller's thread; togglePlotsPointsMarkers must tolerate being called from it.
	 */
	@Override
	public final void run() {
		// code that will be invoked by the thread when started
		charts.togglePlotsPointsMarkers(showMarkers);
	}
}
