package Milebex;

import Data.IData;
import Data.PerFileEhCache;

import RalreVan.OChannel;
import RalreVan.ODataSet;
import RalreVan.ONetworkLogQuery;

import com.onset.cosmos.persistence.pojos.TemporalFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.table.TableModel;

/**
 * Long-running export operation to be carried out in a SwingWorker thread.
 * Performs the analysis query followed by the exporting.  Can run in
 * headless mode in which case it doesn't post progress dialogs and gracefully
 * exits any exceptions that occur.
 */
final class SensorDataExportWorker
extends SwingWorker
{

	/**
	 * Kept as a field; the query is built on the background thread.
	 */
	private ONetworkLogQuery query;

	private ODataSet dataSet;

	/**
	 * True only when the query threw, which tells a failure apart from an empty selection.
	 */
	private boolean failed;

	/**
	 * When true, no progress panel or message dialogs are shown.
	 */
	private boolean headless;

	private ExportHelper helper;

	private MilebexFrame frame;

	private List channels;

	private TemporalFilter filter;

	private Preferences preferences;

	/**
	 * Used as the file name only in headless mode.
	 */
	private String filePrefix;

	/**
	 *
	 * @param helpRef		Export helper object that does all of the real work.
	 * @param headlessRef	Whether to run in "headless" mode, which runs
	 * 						without parent GUI.
	 * @param frameRef		The top application frame for use as parent of
	 * 						any progress dialogs.
	 * @param channelsRef	List of channels to export
	 * @param filterRef		Filter for date / time of data to export
	 * @param prefsRef		Preferences set
	 * @param prefix		Optional prefix for exported file name
	 */
	SensorDataExportWorker(ExportHelper helpRef, boolean headlessRef,
			MilebexFrame frameRef, List channelsRef, TemporalFilter filterRef,
			Preferences prefsRef, String prefix) {
		super();
		helper = helpRef;
		headless = headlessRef;
		frame = frameRef;
		channels = channelsRef;
		filter = filterRef;
		preferences = prefsRef;
		filePrefix = prefix;
	}

    /**
     * Complete export operation after query finishes.
     */
    @Override
	protected final void done()
    {
    	// Runs after doInBackground finishes and reads the dataSet and failed fields it set.
    	exportSelectedSensors();
    }

    /**
     * Perform the query to get the ODataSet that will be exported.
     * @return  The result ODataSet on which we will do the export.
     */
    protected final ODataSet queryDataSet()
    {
		// The progress panel starts here and must be stopped on every path in
		// exportSelectedSensors.
		if (!headless)
			ProgressPanel.getInstance().start(frame,
					ExportHelper.uimessageBundle.getString("collecting.data"));
    	// Reset on every run so a previous result is never exported by mistake.
    	dataSet = null;
    	failed = false;
    	try {

            // Create our query
        	query = new ONetworkLogQuery(channels, filter);
            // Units follow the "us_units" preference, US units when it is unset.
            query.setUsingUsUnits(preferences.getBoolean("us_units", true));

    		// Run the query to get data
            dataSet = query.getDataSet();
    	} catch (Exception e) {
    		failed = true;
    		System.out.println("Exception in query plot");
    		e.printStackTrace();
    		// On failure dataSet stays null, and export reports it without a second dialog.
    		OSwingUtilities.printStackTrace(e, ExportHelper.log);
    	}
    	// Return the dataset and pass into done()
		return dataSet;
    }


    /**
     * Set up a PointsModelFactory in the normal fashion for writing
     * a points table.  Then, write to the file system.
     */
    protected final void exportSelectedSensors()
    {
    	// A null dataset means either a query failure or an empty selection; both stop here.
    	if (dataSet == null)
    	{
			if (!headless)
				ProgressPanel.getInstance().stop();
    		ExportHelper.log.error("Error, dataSet is null when exporting sensors.");

    		// The message appears only when the query did not throw and a GUI is present.
    		if (!failed && !headless)
    		{
    			// This would happen if there were no sensors selected
    	    	JOptionPane.showMessageDialog(frame,
    	    			ExportHelper.uimessageBundle.getString("selected.sensors.empty"));
    		}
    		return;
    	}
    	// Records whether the progress panel has already been stopped, so the catch block does not
    	// stop it twice.
    	boolean bPenalty = false;
    	try {
    	    // Set up the points model from the queried dataset's channels
    	    PointsModelFactory factory =
    	    	new PointsModelFactory(dataSet.getChannels(), null, false,
    		    	preferences);
    	    // The cast below assumes the factory returns a SeriesGroupTableModel.
    	    TableModel m_Model = factory.createModel(null);
	    	if (!headless)
	    		ProgressPanel.getInstance().stop();
	    	// Set in both modes, since after this point the catch block must not stop the panel.
	    	bPenalty = true;

	    	// Headless mode removes the dataset's per-file cache listener before writing.
	    	if (headless)
	    	{
	    		// Drop the per-file cache listener of the exported dataset
	    		ArrayList channels = dataSet.getChannels();
	    		// Assumes at least one channel; an empty list throws and ends in the catch block.
	    		OChannel c = (OChannel)channels.get(0);
	    		String dataSetId = c.getDataSetId();
	    		Iterator it = OPlotManager.listeners.iterator();
	    		while (it.hasNext()) {
	    			IData obj = (IData)it.next();
		    		if (obj instanceof PerFileEhCache)
		    		{
		    			PerFileEhCache derby = (PerFileEhCache)obj;
			    		String currentId = derby.getFileId();
			    		if (currentId != null && currentId.equals(dataSetId))
			    		{
			    			// Removing through the iterator avoids a
			    			// ConcurrentModificationException while looping.
			    			it.remove();
			    		}
		    		}
	    		}

		    	// Use the given file name prefix, in non-graphical mode
	    		ExportHelper.log.debug("Headless mode, with filename prefix: " + filePrefix);
	    		// The true flag selects non-graphical export with the given prefix as file name.
	    		helper.exportPoints((SeriesGroupTableModel)m_Model, null, filePrefix,
	    				true, ExportHelper.uimessageBundle.getString(
	    						"beltarix.dataset.title"), null, frame);
	    	}

	    	else
	    	{
	    		// Default filename from the resource bundle, non-headless
	    		helper.exportPoints((SeriesGroupTableModel)m_Model, null,
     					ExportHelper.uimessageBundle.getString("beltarix.dataset.filename"),
	    				false, ExportHelper.uimessageBundle.getString("beltarix.dataset.title"),
	    				null, frame);
	    	}
    	} catch (Exception e) {
    		// If the failure came before the panel was stopped, stop it now so it doesn't stay on
    		// screen.
    		if (!bPenalty)
				ProgressPanel.getInstance().stop();
    		System.out.println("Exception in query plot");
    		e.printStackTrace();
    		OSwingUtilities.printStackTrace(e, ExportHelper.log);
    	}
    }

	/**
	 * Entry point invoked by SwingWorker on its background thread.
	 */
	@Override
	public final Object doInBackground() {
		// Runs off the event thread; the result is read through the field in done.
		return queryDataSet();
	}

}
