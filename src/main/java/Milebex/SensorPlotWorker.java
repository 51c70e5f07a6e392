package Milebex;

import RalreVan.ODataSet;
import RalreVan.ONetworkLogQuery;

import com.onset.cosmos.persistence.pojos.TemporalFilter;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Queries sensor data on a background thread, then plots it on the event thread.
 */
final class SensorPlotWorker
extends SwingWorker
{

	private ONetworkLogQuery query;

	private List list;

	private TemporalFilter filter;

	private ODataSet dataSet;

	private boolean failed;

	private MilebexFrame frame;

	SensorPlotWorker(MilebexFrame frameRef, List listRef,
			TemporalFilter filterRef)
	{
		super();
		frame = frameRef;
		list = listRef;
		filter = filterRef;
	}

    /**
     * Perform the query to get the ODataSet that will be plotted.
     * @return  The result ODataSet which we will plot.
     */
    private ODataSet queryDataSet()
    {
    	// Reset on every run so done never plots a previous result.
    	dataSet = null;
    	failed = false;
    	try {
            query = new ONetworkLogQuery(list, filter);
    		// Run the query to get data
            dataSet = query.getDataSet();
    	} catch (Exception e) {
    		// Marks a failure so done skips the empty-selection message.
    		failed = true;
    		System.out.println("Exception in query plot");
    		e.printStackTrace();
    		OSwingUtilities.printStackTrace(e, frame.m_OSystem);
    	}
    	// Return the dataset and pass into done() for display
		return dataSet;
    }

    /**
     * Complete display operation after query finishes.
     */
    @Override
	protected final void done()
    {
    	// A null dataset means either a query failure or an empty selection.
    	if (dataSet == null)
    	{
			// Stopped here because the return below skips the later stop.
			ProgressPanel.getInstance().stop();
    		// Null error message if we already got one; otherwise post this as
    		// the reason we didn't get data.
    		if (!failed)
    		{
    			// This would happen if there were no sensors selected
    	    	JOptionPane.showMessageDialog(frame,
    	    			MilebexFrame.uimessageBundle.getString("selected.sensors.empty"));
    		}
    		return;
    	}

    	// True once the panel has been stopped, so the catch does not stop it again.
    	boolean bPenalty = false;
    	try {

            // The plot manager is created on first use and reused afterwards.
            if (frame.m_PlotManager == null)
            {
    			frame.m_OSystem.writeLoggingMessage("-> Creating plot manager");
    			frame.createPlotManager();

            }
            else
            {
    			frame.m_OSystem.writeLoggingMessage("-> Reusing OLogger object");
            }
    		// Stopped before plotting, so a plotter failure does not stop it twice.
    		ProgressPanel.getInstance().stop();
    		bPenalty = true;

            // Graph the new data
            NetworkLogPlotter logPlotter = new NetworkLogPlotter(
            		query, dataSet,
            		MilebexFrame.uimessageBundle.getString("beltarix.dataset.title"),
            		null, 0, false);
            // Needs m_PlotManager to be non-null, which the check above ensures.
            frame.m_PlotManager.addPlotControl(logPlotter);

    	} catch (Exception e) {
    		if (!bPenalty)
				ProgressPanel.getInstance().stop();
    		System.out.println("Exception in query plot");
    		e.printStackTrace();
    		OSwingUtilities.printStackTrace(e, frame.m_OSystem);
    	}
    }

	/**
	 * Entry point invoked by SwingWorker on its background thread.
	 */
	@Override
	public final Object doInBackground() {
		// Runs off the event thread; done reads the dataSet field, not this return value.
		return queryDataSet();
	}

}
