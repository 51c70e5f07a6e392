package Milebex;

import RalreVan.OIO;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Implementation of a <code>SwingWorker</code> used for running the
 * actual write to file portion of points table export on a non-AWT
 * thread.
 *
 */
final class PointsTableExportWorker
extends SwingWorker
{

	private PointsTableExporter exporter;

	/**
	 * Null means the write never reached success or failure, so no dialog is shown.
	 */
	private Boolean result;

	/**
	 * Passed straight to SeriesExportModelBuilder without being read here.
	 */
	private boolean flag;

	private MilebexFrame frame;

	PointsTableExportWorker(PointsTableExporter exporterRef, boolean flagRef,
			MilebexFrame frameRef)
	{
		super();
		exporter = exporterRef;
		flag = flagRef;
		frame = frameRef;
	}

    /**
     * Report the result of the write once it finishes.
     */
    @Override
	protected final void done()
    {
    	// Runs on the event thread after writeTable finishes.
    	reportExportResult();
    }

	/**
	 * Actual points table export operation, run on the SwingWorker thread.
	 */
    protected final Boolean writeTable()
    {
    	// Reset so an earlier run's outcome is never reported.
    	result = null;
    	try {
			SeriesExportModelBuilder helper = new SeriesExportModelBuilder(
					exporter.seriesModel.getSeriesGroup(),
					exporter.columnMap, flag, exporter.items);

			exporter.exportTableModel = helper.buildTableModel();
			PointsTableExporter.logger.debug("Writing table file for export.");
			OIO oio;
			// A null frame gives OIO a null system reference.
			if (frame == null)
				oio = new OIO(null);
			else
				oio = new OIO(frame.getOnsetSystem());
			// Now go and write the table.
			if (exporter.useXlsx)
				oio.writeBinaryTable(exporter);
			else
				oio.writeTextTable(exporter);
			PointsTableExporter.logger.debug("Table file written for export.");
	   		result = true;
    	}
    	catch (Exception e)
    	{
			PointsTableExporter.logger.debug("Points table export failed: " + e);
    		e.printStackTrace();
    		OSwingUtilities.printStackTrace(e, PointsTableExporter.logger);
    		result = false;
    	}
    	return result;
    }

	/**
	 * Shows an error popup if the table export failed.
	 */
	protected final void reportExportResult()
	{
		// The frame is made ready before the result check, so it happens on every outcome.
		if (frame != null)
			frame.setReady();
		if (result == null)
		{
			PointsTableExporter.logger.debug(
					"m_objResult null for export; indeterminate result");
			return;
		}

		// Only a caught exception sets false, which shows the write-error dialog.
		if (!result)
		{
			JOptionPane.showMessageDialog(frame,
					UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_RENAMING_TEMPFILE),
					MilebexFrame.uimessageBundle.getString("write.error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Entry point invoked by SwingWorker on its background thread.
	 */
	@Override
	public final Object doInBackground() {
		return writeTable();
	}

}
