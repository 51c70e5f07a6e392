/*
 * Chooses how each export runs. Sensor exports go to a SensorDataExportWorker, either through
 * execute() or step by step on the calling thread. Point tables go to a PointsTableExporter, and
 * data sets go to a HeadlessExportWorker. The preferences passed to a sensor or data-set export
 * are kept in a field, and exportPoints reuses them.
 */
package Milebex;

import RalreVan.ODataSet;

import com.onset.cosmos.persistence.pojos.TemporalFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

public class ExportHelper
{
	static Logger log = Logger.getLogger(ExportHelper.class);
	protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
	private Preferences preferences;
	ArrayList items = null;

	public ExportHelper()
	{
	}

	public void exportQuerySensors(
			List _sensorEntries, TemporalFilter _timeRange,
			MilebexFrame _referringFrame, Preferences prefs, String directory_PathName)
	{
		preferences = prefs;

		SensorDataExportWorker worker;

		// With no directory the worker is run through execute(). With a directory it queries and
		// then exports on this thread, and the query has to come first.
		if (directory_PathName == null)
		{
			worker = new SensorDataExportWorker(this, false, _referringFrame, _sensorEntries, _timeRange, prefs, directory_PathName);
			worker.execute();
		}
		else
		{
			worker = new SensorDataExportWorker(this, true, _referringFrame, _sensorEntries, _timeRange, prefs, directory_PathName);
			worker.queryDataSet();
			worker.exportSelectedSensors();
		}
	}

	public void exportPoints(SeriesGroupTableModel tm, int[] colsToInclude, String filename, boolean prompt, String timezone, List deviceGIDs, MilebexFrame frame)
	{
		if (tm == null) return; //sanity check

		// The frame's preferences are used only when no earlier export on this helper has stored
		// some.
		if (preferences == null)
		{
			preferences = frame.getPreferences();
		}

		PointsTableExporter pe = new PointsTableExporter(tm, colsToInclude, filename, prompt, timezone, deviceGIDs, preferences);
		pe.exportTable(frame);
	}

	public void exportDataSet(ODataSet dataSet, MilebexFrame parent,
			Preferences prefs, String directory_PathName, List exportParams)
	{
		preferences = prefs;

		HeadlessExportWorker worker = new HeadlessExportWorker(this, dataSet, prefs, directory_PathName, exportParams);

		// The event series must be built before the headless export that writes it.
		worker.buildEventSeries();
		worker.exportHeadless();
	}
}
