package Milebex;

import Milebex.Command.MergeCropSeriesCommand;

import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGValueAxis;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.SeriesGroup;
import Graphing.ULGHelp;

import RalreVan.OChannel;
import RalreVan.ODataSet;
import RalreVan.OEvent;
import RalreVan.OLogger;
import RalreVan.OMTemp_Thermistor;
import RalreVan.OSignParameters;
import RalreVan.OnsetSystem;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ListIterator;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class AppendPlotControlBuilder
    extends PlotBuilder
{
    private static final ResourceBundle       messages            = ResourceBundle.getBundle(
        "Milebex/OPlot");                                                                                                                                    // $NON-NLS-1$

    /**
     * Replaces each merge series that equals matchedSeries[index] with the series just appended,
     * and marks the crop command valid. When the append returned null and the merge did not fail
     * (t false), every entry of mergeSeries is set to null. Callers must keep index within
     * matchedSeries, which is rebuilt for each appended file.
     */
    public void updateMatchingSeries(LGSeries series, int index, boolean t)
    {
        for (int i = 0; i < mergeSeries.length; i++)
        {
            if (series != null)
            {
                if (mergeSeries[i] != null)
                {
                    if (mergeSeries[i].equals(matchedSeries[index]))
                    {
                        mergeSeries[i] = series;
                        thisCrop.setValid(true);
                    }
                }
            }
            // This branch does not look at matchedSeries. One null result without a merge failure
            // clears the whole mergeSeries array.
            if (series == null && !t)
            {
                mergeSeries[i] = series;
                thisCrop.setValid(true);
            }
        }

    }

    private ArrayList mergeItems;
    private ODataSet[] dataSets = null;                                              
    private HOBOViewX[] views       = null;                                                
    private String[] plotnames         = null;                                                  // Store current plot title
    private String[] tempFileNameStrings   = null;
    private int[] sourceIds      = null;                                                 // Store the current plot ids
    private String[] sourcelabels     = null; 
    private OPlotParameters plotParameters              = null;
    private int numChansSelected                        = 0;
    private int numEventTypesSelected                   = 0;
    private LGSeries[] matchedSeries = null;
    private LGSeries[] mergeSeries = null;
    private boolean[] selectedChannels                  = null;
    private int[] selectedUnits                      = null; 
    private boolean[] selectedEventTypes                = null;
    private boolean[] channelSelected = null;
    private boolean[] eventSelected = null;
    private int[] unitIndices     = null;
    private MilebexFrame milebexFrame = null;
    private ArrayList allEventTypes                     = null;


    // Global variables for building the series etc
    private int channelCount                                 = 0;
    private int hoboViewCount                                = 0;
    private static OnsetSystem onsetSystem                     = null;
    private ArrayList channels                          = new ArrayList();
    private ArrayList events                            = new ArrayList();
    /**
     * These arrays are created at length 0 because numEventTypesSelected is still 0 when the
     * fields are initialised. loadData creates them again at the real size once the count is
     * known.
     */
    private ArrayList[] eventGroups                     = new ArrayList[numEventTypesSelected];
    private ArrayList[] eventTimes                       = new ArrayList[numEventTypesSelected];
    private ArrayList loggers                       = new ArrayList();
    private PlotControl plot                                = null;
     private LGView view = null;
    private static OPlotManager plotManager                   = null;
    private MergeCropSeriesCommand thisCrop;

    /**
     * channelIndex and eventIndex are running positions in the dialog's flat selection arrays.
     * They carry on from one appended file to the next and are never reset, so files must be
     * processed in mergeItems order.
     */
    private int channelIndex = 0;
    private int eventIndex = 0;
    /**
     * eventsP is a start position into the current file's event list. It is reset for each file,
     * so every file's events are read from the start of its list.
     */
    private int eventsP = 0;

    /**
     * Copies the data set, source view, title, subtitle and id of each item to merge into parallel
     * arrays indexed by position in mergeItems. Every element of mergeItems must be an
     * PlotBuilder.
     */
    AppendPlotControlBuilder(ArrayList mergeItems)
    {
        super("", "", 0, true);
        this.mergeItems = mergeItems;
        dataSets = new ODataSet[mergeItems.size()];
        views            = new HOBOViewX[mergeItems.size()];
        plotnames               = new String[mergeItems.size()];
        tempFileNameStrings         = new String[mergeItems.size()];
        sourceIds            = new int[mergeItems.size()];
        sourcelabels           = new String[mergeItems.size()];

        for(int i = 0; i < mergeItems.size(); i++)
        {
            dataSets[i] = ((PlotBuilder) mergeItems.get(i)).getDataSet();
            
            if(((PlotBuilder) mergeItems.get(i)).getSourceView() != null)
            {
                views[i] = ((PlotBuilder) mergeItems.get(i)).getSourceView();
            }
            
            // Get the plot title
            plotnames[i] = ((PlotBuilder) mergeItems.get(i)).title;
            // Get the filenames
            tempFileNameStrings[i] = ((PlotBuilder) mergeItems.get(i)).subtitle;
            // Get the plot id for static labels
            sourceIds[i] = ((PlotBuilder) mergeItems.get(i)).tempFileNameType;
            // Update the array
            sourcelabels[i]  = ((PlotBuilder) mergeItems.get(i)).title;
        }
    }
    
    /**
     * Appends the selected data onto the topmost plot. The order matters: initPlotControl finds
     * the target plot, validate shows the merge dialog and reads its selections, createPlot counts
     * channels, and loadData adds the series. The method returns false when the dialog is
     * cancelled, nothing is selected, or the selection counts do not match.
     */
    final boolean runAppend(OPlotManager plotManager, MergeCropSeriesCommand thisMerge, MilebexFrame milebexFrame)
    {
        AppendPlotControlBuilder.plotManager = plotManager;
        plotManager.getPreferences();
        // this.plotManager resolves to the static field that was just assigned, so it is the same
        // object as the parameter.
        onsetSystem = this.plotManager.getOnsetSystem();
        this.milebexFrame = onsetSystem.getMilebexFrame();
        this.thisCrop = thisMerge;
        
        // The grid toggle states are read before the build, because loadData sets the grid buttons
        // from the preferences. They are applied to the axes again afterwards.
        boolean xstate = milebexFrame.gridOnButton.isSelected();
        boolean ystate = milebexFrame.gridHorizButton.isSelected();
        
        initPlotControl();
        prepare();
        if (!validate())
        {
            return(false);
        }
        createPlot();
        if (loadData())
        {
            buildLayout();
            // Now that the finished product is completed, we can update the points table
            int toolCode = this.plotManager.getToolCode();
            // Set the detail stats
            this.plotManager.regenerateDetailsNodes(view.GetSeriesGroup().getAllSeries());
            plot.handleKeyEvent(toolCode, 0);
            // Set the grid display properly (if the user has chosen a default)
            ArrayList panes = plot.plotViewState.view.getPanes();
            
            // The pane list and each axis are locked while the grid flags are set, so that other
            // holders of these locks do not see them change halfway.
            synchronized (panes)
            {
                for (ListIterator iter = panes.listIterator(); iter.hasNext();)
                {
                    LGPane pane;
                    if ((pane = (LGPane) iter.next()) instanceof LGAbsTimeAxis)
                    {
                        synchronized (pane)
                        {
                            ((LGAbsTimeAxis) pane).setGrid(xstate);
                        }
                    }
                    if (pane instanceof LGValueAxis)
                    {
                        synchronized (pane)
                        {
                            ((LGValueAxis) pane).setGrid(ystate);
                        }
                    }
                }
            }
            
            this.milebexFrame.setJToggleGridVert(xstate);
            this.milebexFrame.setJToggleGridHoriz(ystate);
            plot.REFRESH();

            onsetSystem.writeLoggingMessage("Done with appending Plot");
            plot.rescaleAllStateSeries();
            return(true);
        }
        else
        {
            return(false);
        }
    }
    

    
    /**
     * Gets the top most plot and the loggers of the data sets to append.
     */
    @Override
    final void initPlotControl()
    {
        // Store present time
        Calendar cleanUpTime = Calendar.getInstance();
        // Save the current plot control (viewstate) which appended items will persue
        this.plot = plotManager.getTopMostPlot(); 
        // Save the view state (this is used by all add series)
        this.view = plot.plotViewState.view;
        
        // Get each logger and there file data to be imported
        for (int i = 0; i < dataSets.length; i++)
        {
            // A null view means the item is a logger data set. Its logger is stored at the same
            // position, so loggers.get(i) matches dataSets[i].
            if (views[i] == null)
            {
                // Add the logger to the collection
                loggers.add(i, dataSets[i].getLogger());
                // Update the channel count for the number of channels being added
                channelCount += dataSets[i].getSensors().size();
            }
            else
            {
                // A HOBO file item gets a null placeholder so that the indices in loggers still
                // line up with dataSets.
                loggers.add(null); // This file does not have a logger - is hobo file
            }
        }
        
        // Assumes at least one item to merge; an empty list throws here.
        onsetSystem.writeLoggingMessage("Appending plot: " + plotnames[0]);
                    
                    
    }         
         
    @Override
    final void attachView()
    {
        
    }
    
    
    
    /**
     * Performs preliminary activities related to the visual appearance
     * of the dialog.
     */
    @Override
    final void prepare()
    {
        DefaultTableCellRenderer dtcr;
        (dtcr = new DefaultTableCellRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
    }
    
    /**
     * Shows the merge dialog and reads the selected channels and event types.
     * 
     * @return false if the dialog was cancelled or nothing was selected
     */
    @Override
    final boolean validate()
    {

        // Present dialog boxes and validate
        if ((plotParameters = plotManager.displayMergeDialog(mergeItems, sourcelabels)) != null)
        {
            String processingLoggerMsg = AppendPlotControlBuilder.messages.getString("processing.logger"); //$NON-NLS-1$
            milebexFrame.showProgress(processingLoggerMsg, true);
            // get_existing_series may abort with false when nothing was selected. In that case the
            // progress display stays shown.
            if (!get_existing_series())
            {
                return(false);
            }

        }
        else
        {
            return(false);
        }
        
        return(true);
    }
    
    /**
     * Reads the channel, unit, event type and series selections from the dialog parameters and
     * counts the selected channels and event types. Returns false, and clears plot, when neither
     * was selected.
     */
    private boolean get_existing_series()
    {
        onsetSystem.writeLoggingMessage("Getting channels and events from plotParam");
        // Get all the needed append parameters from the plotParam
        selectedChannels = plotParameters.getSelectedChannels();
        selectedEventTypes = plotParameters.getSelectedEventTypes();
        selectedUnits = plotParameters.getSelectedUnits();
        allEventTypes = plotParameters.getAllEventTypes();
        mergeSeries = plotParameters.getSeries();
        
        // Determine the number of channels selected
        for (int index = 0; index < selectedChannels.length; index++)
        {
            if (selectedChannels[index])
                numChansSelected++;
        }
        
        // Determine the number of event types (not actual events) selected
        for (int index = 0; index < selectedEventTypes.length; index++)
        {
            if (selectedEventTypes[index])
                numEventTypesSelected++;
        }
        
        // Pass back the valid plotParam to the plot control and other methods
        plotParameters.setNumChansSelected(numChansSelected);
        plotParameters.setNumEventTypesSelected(numEventTypesSelected);
        // These parameters and the first item's subtitle are pushed to the target plot before the
        // abort check, so they are set even when the method returns false.
        plot.setOPlotParameters(plotParameters);
        plot.setTempFileName(tempFileNameStrings[0]);

        // Abort when neither channels nor event types were selected
        if (plotManager.reactToNoChansOrEventsSelected(numEventTypesSelected, numChansSelected))
        {
            // plot is cleared before returning false, so no later step can use the target plot
            // after an abort.
            this.plot = null;
            return(false);
        }

        return(true);
    }
    
    /**
     * Counts the channels of all data sets and HOBO files to append.
     */
    @Override
    final void createPlot()
    {
        // Recounts channels over all items so that loadData can check that the dialog's selection
        // array has exactly one entry per channel. A HOBO view counts only its non-event series.
        onsetSystem.writeLoggingMessage("Creating plot...");
        // Iterate through channels and events of interest
        
        channelCount = 0;
        hoboViewCount = 0;
        for (int index = 0; index < dataSets.length; index++)
        {
            if (views[index] == null){
                channelCount += dataSets[index].getSensors().size();
            }

             else {
                for (int j = 0; j < views[index].getSeries().length; j++){
                    if (!views[index].getSeries()[j].getEvent()){
                        channelCount++;
                    }
                }
                hoboViewCount++;
            }
        }
    }
    
        /**
         * Load the data
         *
         * @return if data is valid
         */
        @Override
        final boolean loadData() 
        {
            
            channels = new ArrayList();
            events   = new ArrayList();
            
            // Sized by the selected event type count, so collectEvents can index a group by the
            // position of a type among the selected types.
            eventGroups  = new ArrayList[numEventTypesSelected];
            eventTimes   = new ArrayList[numEventTypesSelected];
            
            // Ensure that the boolean array and the arraylist have equal sizes
            if(selectedChannels.length != channelCount)
            {
                onsetSystem.writeLoggingMessage("Channel ERROR: mismatch b/w ArrayList and boolean[]");
                return false;
            }
            
            if(selectedEventTypes.length != allEventTypes.size())
            {
                onsetSystem.writeLoggingMessage("Event ERROR: mismatch b/w ArrayList and boolean[]");
                return false;
            }
            
            // Loop through and determine what to do based on what was selected
            for (int index = 0; index < dataSets.length; index++)
            {
                if(views[index] == null)
                {
                    Calendar loadDataTimer = Calendar.getInstance();
                    onsetSystem.writeLoggingMessage("Getting sensor data from ArrayList in ODataSet");
                    
                    try
                    {
                        // Copies this file's slice of the flat selection, unit and series arrays
                        // into arrays indexed by channel. An exception is only printed, and the
                        // loop goes on with whatever was filled.
                        channels = dataSets[index].getChannels();

                        channelSelected              = new boolean[channels.size()];
                        matchedSeries = new LGSeries[channels.size()];
                        unitIndices    = new int[channels.size()];

                        for(int i = 0; i < channels.size(); i++)
                        {
                            channelSelected[i] = selectedChannels[channelIndex];
                            unitIndices[i] = selectedUnits[channelIndex];
                            matchedSeries[i] = mergeSeries[channelIndex];
                            channelIndex++;
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                    onsetSystem.writeLoggingMessage("Getting event data from ArrayList in ODataSet");
                    events                       = dataSets[index].getEvents();
                    
                    // Collect the selected events by event type
                    collectEvents(index);
                    
                    // Add the selected sensor channels
                    addSensorSeries(index);
                    
                    // Events are added based on event type
                    addEventTypeSeries(index);
                    
                    /**
                     * obtain current grid states from preference
                     */
                    milebexFrame.setGridButtonVert(plotManager.getPreferences().getBoolean("enable_vert_grid", true));
                                         //$NON-NLS-1$
                    
                    milebexFrame.setGridButtonHoriz(plotManager.getPreferences().getBoolean("enable_horiz_grid", false));
                                        //$NON-NLS-1$
                    milebexFrame.setMarkPointsButton(plotManager.getPreferences().getBoolean("mark_all_points", false)); //$NON-NLS-1$
                    
                    // Let the plotControl know the finial state of the new plotOptions just selected
                    plotManager.setAxesFromGridStates(plot.plotViewState.view);
                    Calendar done = Calendar.getInstance();

                }
                else
                {
                    // Store present time
                    Calendar loadStartTime = Calendar.getInstance();
                    
                    String openingFileMessage = AppendPlotControlBuilder.messages.getString("processing.file");//$NON-NLS-1$
                    milebexFrame.showProgress(openingFileMessage,true);
                    
                    // A HOBO file's series are split into channel series and event series.
                    // addHoboSeries and addHoboEvents each take their selections from their own
                    // running index.
                    HOBOViewX.HOBOSeriesX[] hobo = views[index].getSeries();
                    channels = new ArrayList();
                    events    = new ArrayList();
     
                    try
                    {
                        for(int hci = 0; hci < hobo.length; hci++)
                        {
                            HOBOViewX.HOBOSeriesX temp;
                            
                            if (!(temp = hobo[hci]).getEvent())
                            {
                                channels.add(temp);
                            }
                            else
                            {
                                events.add(temp);
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                            // Add the selected series of the imported file
                            addHoboSeries(index);
                            
                            // Add the selected events of the imported file
                            addHoboEvents(index);
                            
                    plotManager.setGridStatesFromAxes(view);
                    Calendar libSeriesDone = Calendar.getInstance();
                    
                }
            }
            return(true);
        }
        
        /**
         * Shifts the series to the target zone: the existing plot's zone when one is known.
         * Otherwise it is built from the user's GMT offset; setRawOffset changes the default
         * TimeZone object returned by the Calendar.
         */
        private void shiftSeriesToPlotTimezone(LGSeries series)
        {
            Calendar cal = Calendar.getInstance();
            TimeZone finalTZ = cal.getTimeZone();
            finalTZ.setRawOffset(plotParameters.getGMTOffset());
            finalTZ.setID(OSwingUtilities.getCustomTimeZoneID(cal));

            String seriesTimezone = series.m_HOBOseries.getTimeZoneID();
            String finalTimezone = plotParameters.getExistingSeriesTimezoneId() != null ? plotParameters.getExistingSeriesTimezoneId() : OSwingUtilities.getCustomTimeZoneID(cal);
            if (!seriesTimezone.equals(finalTimezone)){
                shiftSeriesTimezone(series, finalTimezone);
            }
        }

        /**
         * Shifts every sample time of the series from its own time zone to newTimezone and records
         * the new zone ID on the series. Both IDs must be in the "GMT+hh:mm" form, because the
         * sign, hours and minutes are read at fixed positions; a shorter ID throws
         * StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
         */
        private static void shiftSeriesTimezone(LGSeries series, String newTimezone)
    {
        /**
         * Both time zone IDs are read in the custom form "GMT+hh:mm"; the sample times
         * are shifted by the difference between the two offsets.
         */
        double rgVals[] = series.GetChannel((short) 0).getDataArray();
        double dblFstSampTime = series.m_HOBOseries.getFstSampleTime();

        /**
         * NewTimezone
         */
        String newPlusMinus = newTimezone.substring(3, 4);
        String newHours = newTimezone.substring(4, 6);
        String newMins = newTimezone.substring(7, 9);
        // Offset in milliseconds from the hours at positions 4-5 and the minutes at 7-8. For
        // example "GMT-05:30" gives 5*3600000 + 30*60000 = 19800000, negated to -19800000 by the
        // sign check below.
        double newTimezoneOffsetInMillisecs = (60. * 60. * 1000. * Double.parseDouble(newHours)) + (60. * 1000 * Double.parseDouble(newMins));
        if (newPlusMinus.equals("-"))
        {
            newTimezoneOffsetInMillisecs = -newTimezoneOffsetInMillisecs;
        }

        /**
         * Current Timezone
         */
        String currentTz = series.m_HOBOseries.getTimeZoneID();
        String oldPlusMinus = currentTz.substring(3, 4);
        String oldHours = currentTz.substring(4, 6);
        String oldMins = currentTz.substring(7, 9);
        double oldTimezoneOffsetInMillisecs = (60. * 60. * 1000. * Double.parseDouble(oldHours)) + (60. * 1000 * Double.parseDouble(oldMins));
        if (oldPlusMinus.equals("-"))
        {
            oldTimezoneOffsetInMillisecs = -oldTimezoneOffsetInMillisecs;
        }
        // The absolute difference is added or subtracted depending on which offset is larger. The
        // net effect is always new minus old: going from GMT-05:00 to GMT+01:00 adds 6*3600000 =
        // 21600000 ms to every sample.
        double diffInMilliseconds = Math.abs(newTimezoneOffsetInMillisecs - oldTimezoneOffsetInMillisecs);
        double dblFstSampTimeToSet;
        if (newTimezoneOffsetInMillisecs > oldTimezoneOffsetInMillisecs)
        {
            dblFstSampTimeToSet = dblFstSampTime + diffInMilliseconds;
            for (int i = 0; i < rgVals.length; i++)
            {
                rgVals[i] += diffInMilliseconds;
            }
        } else
        {
            dblFstSampTimeToSet = dblFstSampTime - diffInMilliseconds;
            for (int i = 0; i < rgVals.length; i++)
            {
                rgVals[i] -= diffInMilliseconds;
            }
        }
        // The first sample time, the channel's data array and the zone ID are written back
        // together so that later comparisons with the final zone see that this series is already
        // shifted.
        series.m_HOBOseries.setFstSampleTime(dblFstSampTimeToSet);
        series.GetChannel((short) 0).setDataArray(rgVals);
        series.m_HOBOseries.setTimeZoneID(newTimezone);
    }

  // Adds the selected events of an imported hobo file
        private void addHoboEvents(int imported)
        {
            // Get the axes of the imported file
            LGAxis[] axes = views[imported].getAxes();
            
            // Store present time
            Calendar addSeriesTime = Calendar.getInstance();
            
            try
            {
                // Each event series of the file takes the next entry of selectedEventTypes. This
                // assumes the dialog lists a HOBO file's event series one-to-one in that array.
                eventSelected              = new boolean[events.size()];

                for(int i = 0; i < events.size(); i++)
                {
                    eventSelected[i] = selectedEventTypes[eventIndex];
                    eventIndex++;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            for (int index = 0; index < events.size(); index++)
            {

                if(eventSelected[index])
                {
                    // Save the current series from HOBOViewX file and create a series with that info
                    HOBOViewX.HOBOSeriesX tSeries = (HOBOViewX.HOBOSeriesX) events.get(index);
                    
                    milebexFrame.getOnsetSystem().writeLoggingMessage("Adding event type: " + tSeries.getSDesc() + ", " + tSeries.getSamplesN()[0] + "occurences");
                    LGSeries series         = new LGSeries((short) 2,
                                                              tSeries.getTotalSamples(),
                                                              tSeries.getSeries());
                    // Set the HOBO series now created
                    series.m_HOBOseries = tSeries;
                    series.m_HOBOseries.setSeries(series);

                    // Create the series builder to build the binary LGSeries
                    LGSeriesBuilder seriesGraphBuild = new LGBinarySeriesBuilder(plot.plotViewState.view, series, onsetSystem, null, plotManager);
                    
                    shiftSeriesToPlotTimezone(series);

                    try
                    {
                        // An axis index outside the file's axes is logged and that series is
                        // skipped instead of aborting the append.
                        seriesGraphBuild.appendSeries(this.plot.plotViewState.view, series, null, axes[tSeries.getXAxis()],
                            axes[tSeries.getYAxis()], onsetSystem, index, matchedSeries);
                    }

                    catch (ArrayIndexOutOfBoundsException aoobe)
                    {
                        onsetSystem.writeLoggingMessage("Series NOT ADDED!");
                        onsetSystem.writeLoggingMessage("The following series " + tSeries.getSeries().getName()
                            + " has an incorrect axis index x:" + tSeries.getXAxis() + " y:" + tSeries.getYAxis());
                    }
                }
            }
        }
        
        private void addHoboSeries(int imported)
        {
           
            
            // Store present time
            Calendar beforeAddHoboSeries = Calendar.getInstance();
            try
            {
                // As in loadData, the selections for this file are read at the running
                // channelIndex, so each file uses up as many entries as it has channels.
                channelSelected          = new boolean[channels.size()];
                matchedSeries = new LGSeries[channels.size()];
                unitIndices            = new int[channels.size()];

                for(int i = 0; i < channels.size(); i++)
                {
                    channelSelected[i] = selectedChannels[channelIndex];
                    unitIndices[i] = selectedUnits[channelIndex];
                    matchedSeries[i] = mergeSeries[channelIndex];
                    channelIndex++;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            // Count the state series (series id 10)
            int cntr = 0;
            for(int j = 0; j < channels.size(); j++){
                HOBOViewX.HOBOSeriesX checkS = (HOBOViewX.HOBOSeriesX) channels.get(j);
                if(checkS.getID() == 10){
                    cntr++;
                }
            }
            this.plot.plotViewState.view.mNumStateSeries = cntr;
            // Get the axes of the imported file
            LGAxis[] axes = views[imported].getAxes();
            
            for (int index = 0; index < channelSelected.length; index++)
            {

                if(channelSelected[index])
                {
                    // Save the current series from HOBOViewX file and create a series with that info
                    HOBOViewX.HOBOSeriesX tSeries = (HOBOViewX.HOBOSeriesX) channels.get(index);
                    
                    LGSeries series                  = new LGSeries((short) 2,
                                                                       tSeries.getTotalSamples(),
                                                                       tSeries.getSeries());
                    // Set the HOBO series now created
                    series.m_HOBOseries = tSeries;
                    series.m_HOBOseries.setSeries(series);
                    series.setStartTimes(tSeries.getSeries().getStartTimes());

                    shiftSeriesToPlotTimezone(series);
                    onsetSystem.writeLoggingMessage("Adding series: " + tSeries.getLDesc());
                    try
                    {
                        // Ids 9 and 10 use the binary builder and every other id uses the range
                        // builder. The returned series is passed to updateMatchingSeries so the
                        // crop command refers to the appended series.
                        switch(tSeries.getID())
                        {
                            case 9:
                                {
                                    LGSeriesBuilder seriesGraphBuild = new LGBinarySeriesBuilder(this.plot.plotViewState.view,
                                                                                                     series, onsetSystem, null, plotManager);
                                    LGAxis lgAxisX = axes[tSeries.getXAxis()];
                                    LGAxis lgAxisY = axes[tSeries.getYAxis()];
                                    updateMatchingSeries(seriesGraphBuild.appendSeries(this.view, series, null, lgAxisX, lgAxisY, onsetSystem,
                                        index, matchedSeries), index, seriesGraphBuild.isMergeFail());
                                }
                                break;
                            case 10:
                                {
                                    LGSeriesBuilder seriesGraphBuild = new LGBinarySeriesBuilder(this.plot.plotViewState.view,
                                                                                                     series, onsetSystem, null, plotManager);
                                    LGAxis lgAxisX = axes[tSeries.getXAxis()];
                                    LGAxis lgAxisY = axes[tSeries.getYAxis()];
                                    updateMatchingSeries(seriesGraphBuild.appendSeries(this.view, series, null, lgAxisX, lgAxisY, onsetSystem,
                                        index, matchedSeries), index, seriesGraphBuild.isMergeFail());
                                    break;
                                }

                    // Handle all other series here (a range of data is assumed)
                    default:
                    {
                        LGSeriesBuilder seriesGraphBuild = new LGRangeSeriesBuilder(this.plot.plotViewState.view, series, axes[tSeries.getXAxis()],
                                                                                        axes[tSeries.getYAxis()], onsetSystem);
                        LGAxis lgAxisX = axes[tSeries.getXAxis()];
                        LGAxis lgAxisY = axes[tSeries.getYAxis()];
                        updateMatchingSeries(seriesGraphBuild.appendSeries(this.view, series, null, lgAxisX, lgAxisY, onsetSystem, index,
                            matchedSeries), index, seriesGraphBuild.isMergeFail());
                        break;
                    }
                    // end switch
                    }
                }
                catch (ArrayIndexOutOfBoundsException aoobe)
                {
                    onsetSystem.writeLoggingMessage("Series NOT ADDED!");
                    onsetSystem.writeLoggingMessage("The following series " + tSeries.getSeries().getName()
                                                        + " has an incorrect axis index x:" + tSeries.getXAxis() + " y:" + tSeries.getYAxis());
                }
            }
            
            }

        }
        
        private void addEventTypeSeries(int imported)
        {
              // Store present time
            Calendar addEventTypesTime = Calendar.getInstance();
            OEvent tempEvent = null;
            ArrayList tempTimeList = null;
            double[] eventTimeArray = null;
           

            // Groups are read by selected-type position. Empty or missing groups are skipped, so
            // types with no events in this file add no series.
            for (int index = 0; index < numEventTypesSelected; index++)
            {
                
                // First check if the array list has any items in it
                // If all the events were unselected then there is no reason to add the series
                if(eventGroups.length != 0)
                {
                    if(eventGroups[index] != null && eventGroups[index].size() != 0)
                    {
                        // Create the event
                        tempEvent      = (OEvent) eventGroups[index].get(0);
                        
                        // Store all the values and create the double array for the series
                        tempTimeList   = eventTimes[index];
                        // Event times are unboxed into the array of samples for the series. The
                        // first time becomes the series start, so each group used here has at
                        // least one entry.
                        eventTimeArray = new double[tempTimeList.size()];

                        for(int times = 0; times < tempTimeList.size(); times++)
                        {
                            eventTimeArray[times] = ((Double) tempTimeList.get(times)).doubleValue();
                        }
                        
                        milebexFrame.getOnsetSystem().writeLoggingMessage("Adding event type: " + tempEvent.getDescription() + ", " + tempTimeList.size() + " occurences");
                        
                        HOBOViewX.HOBOSeriesX histogramSeries = new HOBOViewX.HOBOSeriesX();
                        new HoboSeriesFormatter(histogramSeries,
                                                                       plotParameters.getUserSelectedGMTShift()).
                                                                       formatHoboSeries(histogramSeries, null,
                                                                       (OLogger) loggers.get(
                                                                       imported), plotParameters.getUserSelectedGMTShift());
                        
                        // getTZOffset is in milliseconds; dividing by 60000 gives minutes, for
                        // example 3600000 gives 60.
                        histogramSeries.setGMTMinsOrig(dataSets[imported].getTZOffset()/60000);
                        histogramSeries.setTimeZoneID(dataSets[imported].getLastLaunchTime().getTimeZone().getDisplayName());
                        histogramSeries.setLnchTime(ULGHelp.DateTimeToDoubleMillis(dataSets[imported].getLastLaunchTime(), null));
                        double padtime = ULGHelp.DateTimeToDoubleMillis(((OLogger) loggers.get(imported)).getCreationDate(), dataSets[imported].getLastLaunchTime().getTimeZone());
                        histogramSeries.addHdrDate(padtime);


                        histogramSeries.setFstSampleTime(eventTimeArray[0]);
                        histogramSeries.setSamplesN(new int[]{eventTimeArray.length});

                        histogramSeries.setSDesc(tempEvent.getDescription());
                        histogramSeries.setLDesc(tempEvent.getDescription());

                        // The channel name is built from the logger's hash code, which only gives
                        // the synthetic event channel an identifier.
                        OChannel eventChan = new OChannel(Integer.toString(
                            ((OLogger) loggers.get(imported)).hashCode()));
                        eventChan.setTimeArray(eventTimeArray);

                        // Must build the hobo series for each of the series
                        LGSeries series         = new LGSeries((short) 2,
                            histogramSeries.getTotalSamples(),
                            histogramSeries.getSeries());
                        series.m_HOBOseries = histogramSeries;
                        series.m_HOBOseries.setSeries(series);
                        series.setEventType(new Byte(tempEvent.getEventType()).intValue());
                        series.setSubEventType(new Byte(tempEvent.getEventSubcode()).intValue());
                        series.setFullEventType(new Byte(tempEvent.getFullEventType()).intValue());
                        System.out.println("OEvent event code: " + tempEvent.getEventType());
                        System.out.println("OEvent full event type: " + tempEvent.getFullEventType());
                        System.out.println("OEvent description: " + tempEvent.getDescription());
                        
                        series.isSigned = tempEvent.isDigitalSignatureValid();
                        OSignParameters sigParams = tempEvent.getSignParameters();
                        
                        if(sigParams != null)
                        {
                            series.strLaunchUser       = sigParams.getLaunchersName();
                            series.strReadoutUser      = sigParams.getSignersName();
                            series.calSignTimestamp = sigParams.getSignTimestamp();
                            series.iTimezoneOffset     = sigParams.getTimezoneOffset();
                        }

                        // As in the HOBO paths, the user's GMT offset is used when no existing
                        // zone ID is known.
                        shiftSeriesToPlotTimezone(series);

                        LGBinarySeriesBuilder seriesXYGraphBuild = new LGBinarySeriesBuilder(plot.plotViewState.view, series,
                                onsetSystem, null, plotManager);

                        seriesXYGraphBuild.appendSeries(view, series, eventChan, null, null, onsetSystem, imported, matchedSeries);
                    }
                }
            }
        }

        /**
         * Adds one series for each selected channel of a logger data set. sensorIndex moves
         * forward for selected and unselected channels alike, so it always stays equal to index.
         */
        private void addSensorSeries(int imported)
        {
            // Count the state series (channel type 10)
            int cntr = 0;
            for(int j = 0; j < channels.size(); j++){
                OChannel checkS = (OChannel) channels.get(j);
                if(checkS.getChannelTypeIdentifier() == 10){
                    cntr++;
                }
            }
            this.plot.plotViewState.view.mNumStateSeries = cntr;


            // Store present time
            Calendar addSensorSeriesTime = Calendar.getInstance();
            
            OChannel selectedChannel       = null;
            int sensorIndex               = 0;
            
            for (int index = 0; index < channelSelected.length; index++)
            {

                if(channelSelected[index])
                {
                    onsetSystem.writeLoggingMessage("Channel " + index + " selected by user");
                    // Save the current series from OChannel file and create a series with that info
                    selectedChannel = (OChannel) channels.get(sensorIndex);
                    sensorIndex++;

                    onsetSystem.writeLoggingMessage("Channel " + index + " contains " + selectedChannel.getSampleCount() + " points");
                    
                    // When the user chose other units, the channel is replaced by a converted copy
                    // and the original's sensor and time data are released. The original must not
                    // be used after this point.
                    if(unitIndices[index] != selectedChannel.getUnitIndex())
                    {
                        // Convert to selected AU
                        OChannel Temp         = selectedChannel;
                        selectedChannel = selectedChannel.convertToUnits(unitIndices[index]);
                        Temp.getSensorData().release();
                        Temp.getTimeData().release();
                    }
                    String[] customInfo;
                    // When a static temperature was used, the first disabled temperature channel's
                    // raw value is stored on the series as custom info. The flag is then cleared,
                    // so only one channel is tagged, and its signature is marked invalid because
                    // the data now depends on an entered value.
                    if (milebexFrame.m_bStaticTempUsed == true
                        && selectedChannel.getDependentValue() != Integer.MIN_VALUE)
                    {
                        // update custom information marked on log

                        // check all channels for a channel that is turned off
                        customInfo = new String[2];
                        customInfo[0] = messages.getString("custom.channel.information"); //$NON-NLS-1$
                        for (int chan = 0; chan < channels.size(); chan++)
                        {
                            // get the next channel
                            OChannel channel = ((OChannel) channels.get(chan));
                            if (channel.isEnabled() == false && channel.getShortDescription().indexOf(OProcessor.TEMP) != -1)
                            {
                                // The raw value holds the bits of a float, so it is decoded with
                                // intBitsToFloat and not converted numerically.
                                double temperature = Float.intBitsToFloat(channel.getTempRawValue());
                                DecimalFormat df = new DecimalFormat(new OMTemp_Thermistor().getCurrentDisplayFormat());
                                if (milebexFrame.getUnitsPreference() == true)
                                {
                                    // Fahrenheit
                                    temperature = StaticTempDialog.CelsToFahr(temperature);
                                    customInfo[1] = MessageFormat.format(messages.getString("static.temperature.used.0.f"), //$NON-NLS-1$
                                        new Object[]{df.format(temperature)});

                                } else
                                {
                                    // Celsius
                                    customInfo[1] = MessageFormat.format(messages.getString("static.temperature.used.0.c"), //$NON-NLS-1$
                                        new Object[]{df.format(temperature)});
                                }

                                selectedChannel.setCustomInfo(customInfo);

                                // flag reset try again next time
                                milebexFrame.m_bStaticTempUsed = false;

                                // invalidate signature
                                selectedChannel.setDigitalSignatureValid(false);
                                break;

                                } // found dead channel

                        }
                    }

                    HOBOViewX.HOBOSeriesX histogramSeries = new HOBOViewX.HOBOSeriesX();
                    
                    new HoboSeriesFormatter(histogramSeries,
                                                                   plotParameters.getUserSelectedGMTShift()).formatHoboSeries(histogramSeries,
                                                                   selectedChannel, (OLogger) loggers.get(imported),
                                                                   plotParameters.getUserSelectedGMTShift());
                    
                    LGSeries series         = new LGSeries((short) 2, histogramSeries.getTotalSamples(),
                                                               histogramSeries.getSeries());
                    // Set the HOBO series now created
                    series.m_HOBOseries = histogramSeries;
                    series.m_HOBOseries.setSeries(series);
                    series.isSigned             = selectedChannel.isDigitalSignatureValid();
                    series.setStartTimes(selectedChannel.getStartTimes());

                    if (selectedChannel.isFilter()){
                        series.mStepFlag = true;
                    }

                    OSignParameters sigParams = selectedChannel.getSignParameters();
                    if(sigParams != null)
                    {
                        series.strLaunchUser       = sigParams.getLaunchersName();
                        series.strReadoutUser      = sigParams.getSignersName();
                        series.calSignTimestamp = sigParams.getSignTimestamp();
                        series.iTimezoneOffset     = sigParams.getTimezoneOffset();
                    }

                    shiftSeriesToPlotTimezone(series);

                    // Check to see which type of series we should be building
                    switch(selectedChannel.getChannelTypeIdentifier())
                    {
                        case 9:
                        {
                            LGSeriesBuilder seriesXYGraphBuild = new LGBinarySeriesBuilder(plot.plotViewState.view, series, onsetSystem,
                                null, plotManager);
                            updateMatchingSeries(seriesXYGraphBuild.appendSeries(this.view, series, selectedChannel, null, null, onsetSystem,
                                index, matchedSeries), index, seriesXYGraphBuild.isMergeFail());
                        }
                        break;
                        case 10:
                        {
                            LGSeriesBuilder seriesXYGraphBuild = new LGBinarySeriesBuilder(this.plot.plotViewState.view, series, onsetSystem,
                                          null, plotManager);
                            updateMatchingSeries(seriesXYGraphBuild.appendSeries(this.view, series, selectedChannel, null, null, onsetSystem,
                                index, matchedSeries), index, seriesXYGraphBuild.isMergeFail());
                            break;
                        }
                    // Handle all other series here (a range of data is assumed)
                        default:
                        {
                            LGSeriesBuilder seriesGraphBuild = new LGRangeSeriesBuilder(plot.plotViewState.view, series, null, null, onsetSystem);
                            histogramSeries.setOMName(selectedChannel.getMeasurementClassname());
                            updateMatchingSeries(seriesGraphBuild.appendSeries(this.view, series, selectedChannel, null, null, onsetSystem,
                                index, matchedSeries), index, seriesGraphBuild.isMergeFail());
                            break;
                        } // default channel type

                    } // end switch

                }
                else
                {
                    sensorIndex++;
                }
            }
            
            filesAppended++;
        }
        
        private int filesAppended = 0;
        
        /**
         * Puts this file's events into groups by selected event type. indices maps a position in
         * allEventTypes to its position among the selected types, or null when not selected. For
         * example, selections {true,false,true} give indices {0,null,1}.
         */
        private void collectEvents(int fileIndex)
        {
            // Start with the events and check if they were selected in plotParams
            byte eventCode    = 0x00;
            ArrayList indices = new ArrayList();

            // Collect a matched index of the selected events
            int evq = 0;

            // Get the event indices
            for(int q = 0; q < allEventTypes.size(); q++)
            {
                if(selectedEventTypes[q])
                {
                    indices.add(new Integer(evq));
                    evq++;
                }
                else
                {
                    indices.add(null);
                }
            }

            // Initialize the array list
            for(int i = 0; i < numEventTypesSelected; i++)
            {
                eventGroups[i] = new ArrayList();
                eventTimes[i] = new ArrayList();
            }

            // Loop through the events and save the selected events to the arrayLists using the indices array
            eventsP = 0;
            for(int index = eventsP; index < events.size(); index++)
            {
                eventsP++;
                if(events.get(index) instanceof OEvent)
                {
                    OEvent event = (OEvent) events.get(index);
                    eventCode    = event.getFullEventType();
                    onsetSystem.writeLoggingMessage("Event Type: " + eventCode);
                    Calendar eventCal = event.getTimeStamp();

                    // Now determine which event type it was and see if it was selected
                    for(int evi = 0; evi < selectedEventTypes.length; evi++)
                    {
                        if(eventCode == ((Integer) allEventTypes.get(evi)).intValue())
                        {
                            if(selectedEventTypes[evi])
                            {
                                int eventIndex = ((Integer) indices.get(evi)).intValue();
                                onsetSystem.writeLoggingMessage("Event Trace Index: " + eventIndex);

                                //add events to event lists
                                eventGroups[eventIndex].add(event);
                                eventTimes[eventIndex].add(new Double(
                                  ULGHelp.DateTimeToDoubleMillis(eventCal, null)));

                                long eventTime = eventCal.getTimeInMillis() - dataSets[fileIndex].getFirstSampleTime().getTimeInMillis();
                                // Report details about the event
                                onsetSystem.writeLoggingMessage("\tAdding event at time: " + ((double)eventTime/1000));
                            }
                            // This is the last event type for this event in the array -> exit loop
                            break;
                        }
                    }

                }
            }
        }
        
        
        
        @Override
        final void buildLayout()
        {
            // Runs once for each appended item, so the points table, axis update and visibility
            // steps are repeated. UnionAll is applied only when the item is a logger data set.
            for (int i = 0; i < dataSets.length; i++){
                 // Update the points table's columns based on the new plot settings
                
                onsetSystem.writeLoggingMessage("Creating Points Table");
                try
                {
                    SeriesGroup seriesGroup = plot.plotViewState.view.GetSeriesGroup();
                    // Column ids are created only when missing, with one entry per series in the
                    // group at that moment.
                    if(plot.getColumnIds() == null)
                    {
                        plot.setColumnIds(new int[seriesGroup.GetNumSeries()]);
                    }
                    ArrayList listSeries = seriesGroup.getAllSeries();
                    plotManager.regeneratePointsTable(listSeries, plot);
                }
                catch (Exception e)
                {
                    OSwingUtilities.printStackTrace(e, onsetSystem);
                }
                
                // Union all series when a logger data set was appended
                if(views[i] == null)
                {
                    plot.plotViewState.view.UnionAll();
                }
                
                // Tell the plot control to scale the axis based on the default state and show the plot
                plot.setVisible(true);
                                   
                plot.updateAxis(LGSeries.USE_AXIS_RULES, LGSeries.AXIS_RULES, onsetSystem);
                
                plotManager.setPlotContainerVisible(true);
                
                // The plot's split pane holds the points table on top and the details beside the plot below
                javax.swing.JSplitPane plotSplitPane = plotManager.getSplitPane(plotManager.getFocusedIndex());
                java.awt.Component tableWindow = plotSplitPane.getTopComponent();
                java.awt.Component detailsWindow = ((javax.swing.JSplitPane) plotSplitPane.getBottomComponent()).getLeftComponent();

                // Show the table window if it is hidden
                if(!tableWindow.isVisible())
                {
                    tableWindow.setVisible(true);
                }
                
                int currentTool = this.plotManager.getToolCode();
                // Show the details window if it is hidden and tool 0 is active
                if(currentTool == 0 && !detailsWindow.isVisible())
                {
                    detailsWindow.setVisible(true);
                }
                
                // Check if the file loaded was a .hobo because it may have an xhair on it
                if(views[i] != null)
                {
                    if(views[i].getXHair() != 0.0)
                    {   
                        onsetSystem.writeLoggingMessage("Setting XHair pending...");
                        plot.plotViewState.SetXHairPending(views[i].getXHair());
                    }
                    plotManager.regenerateStatsPane(plot);
                }
                // Close the progress display
                milebexFrame.killProgress(true);
            }
        }
}
