/*
 * Groups a data set's events into event series on a background thread, then exports the channels
 * as a points table once the worker finishes. doInBackground runs buildEventSeries, which adds the
 * series to the data set as channels, and done then calls exportHeadless. The dataSet field
 * carries the result from the first step to the second.
 */
package Milebex;

import RalreVan.ODataSet;
import RalreVan.OEvent;
import RalreVan.OEventSeries;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.SwingWorker;
import javax.swing.table.TableModel;

final class HeadlessExportWorker extends SwingWorker
{
  private ODataSet originalDataSet;
  private Preferences preferences;
  private String filePrefix;
  private List exportParams;
  private ExportHelper helper;
  /**
   * Stays null until buildEventSeries runs, so exportHeadless does nothing before that.
   */
  private ODataSet dataSet;

  HeadlessExportWorker(ExportHelper helper, ODataSet dataSet, Preferences preferences, String filePrefix, List exportParams)
  {
    this.helper = helper;
    this.originalDataSet = dataSet;
    this.preferences = preferences;
    this.filePrefix = filePrefix;
    this.exportParams = exportParams;
  }

  protected final void done()
  {
    exportHeadless();
  }

  // Groups the data set's events by type into event series and adds them as channels.
  protected final ODataSet buildEventSeries()
  {
    SimpleDateFormat sdf = new SimpleDateFormat();

    // Same object as the input, so the series are added to the caller's data set.
    this.dataSet = this.originalDataSet;
    if (this.dataSet.getEvents() != null)
    {
      // Replaces any earlier list on the helper and sizes it to the event count.
      this.helper.items = new ArrayList(this.dataSet.getEvents().size());
      for (int cntr = 0; cntr < this.dataSet.getEvents().size(); cntr++)
      {
        OEvent anEvent = this.dataSet.getEvents().get(cntr);

        ExportHelper.log.debug("Event type: " + anEvent.getDescription());

        ExportHelper.log.debug("Event time: " + sdf.format(new Date(anEvent.getTimeStamp().getTimeInMillis())));

        boolean addedEvent = false;
        // Example: for events of types A, B, A, the first A and the B each start a new series and
        // the second A is appended here, so A holds two times and B holds one.
        for (Object itemsObj : this.helper.items)
        {
          OEventSeries theDataStruct = (OEventSeries)itemsObj;
          if (theDataStruct.getTheEvent().getFullEventType() != anEvent.getFullEventType()) {
            continue;
          }
          addedEvent = true;
          ExportHelper.log.debug("Adding event to data array at position " + theDataStruct.getTimeArrayPos());

          theDataStruct.getTimeArray()[theDataStruct.getTimeArrayPos()] = anEvent.getDateTime().getTimeInMillis();

          theDataStruct.setTimeArrayPos(theDataStruct.getTimeArrayPos() + 1);
        }

        if (!addedEvent)
        {
          OEventSeries newES = new OEventSeries(this.originalDataSet, anEvent);

          newES.getTimeArray()[newES.getTimeArrayPos()] = anEvent.getDateTime().getTimeInMillis();

          newES.setTimeArrayPos(newES.getTimeArrayPos() + 1);

          this.helper.items.add(newES);
        }
      }

      // Each series' time and data arrays are cut to the used length before the series becomes a
      // channel; a position of 2 gives arrays of length 2.
      for (Object itemsObj : this.helper.items)
      {
        OEventSeries theDataStruct = (OEventSeries)itemsObj;
        double[] newTimes = theDataStruct.getTimeArray();
        double[] times = new double[theDataStruct.getTimeArrayPos()];
        double[] newDats = theDataStruct.getDataArray();
        double[] data = new double[theDataStruct.getTimeArrayPos()];

        System.arraycopy(newTimes, 0, times, 0, theDataStruct.getTimeArrayPos());

        System.arraycopy(newDats, 0, data, 0, theDataStruct.getTimeArrayPos());

        theDataStruct.setTimeArray(times);
        theDataStruct.setDataArray(data);
        this.dataSet.addChannelObject(theDataStruct);
      }
    }
    return this.dataSet;
  }

  protected final void exportHeadless()
  {
    if (this.dataSet == null) {
      return;
    }
    try
    {
      // The channels include the event series added by buildEventSeries.
      PointsModelFactory pointsFac = new PointsModelFactory(this.dataSet.getChannels(), null, false, this.preferences);

      TableModel pointsModel = pointsFac.createModel(null);

      ExportHelper.log.debug("Headless mode, with filename prefix: " + this.filePrefix);

      // The cast requires the factory to return a SeriesGroupTableModel; the launch description
      // comes from the data set's logger.
      this.helper.exportPoints((SeriesGroupTableModel)pointsModel, null, this.filePrefix, true, this.dataSet.getLogger().getLaunchDescription(), this.exportParams, null);
    }
    catch (Exception ex)
    {
      System.out.println("Exception in query plot");
      ex.printStackTrace();
      OSwingUtilities.printStackTrace(ex, ExportHelper.log);
    }
  }

  public final Object doInBackground()
  {
    HeadlessExportWorker i = this;

    return this.buildEventSeries();
  }
}
