/*
 * Builds a plot from a logger data set in three steps. initPlotControl creates the title, legend
 * and view. validate shows the plot dialog and copies the user's channel, event-type and unit
 * choices. loadData builds one series with its own axes for each selected channel. validate reads
 * titleText and plotTitle set by initPlotControl, and loadData reads the selection arrays filled
 * by validate, so the three must run in that order. Subclasses supply the data set source and may
 * override the empty or default hooks for events, series formatting, post-load work, query mode
 * and silent mode.
 */
package Milebex;

import Graphing.LGAxis;
import Graphing.LGLegend;
import Graphing.LGSeries;
import Graphing.LGTitle;
import Graphing.LGView;

import RalreVan.OChannel;
import RalreVan.ODataSet;
import RalreVan.ODataSetSource;
import RalreVan.OMTemp_Thermistor;
import RalreVan.OSignParameters;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Abstract because each subclass must say through getDataSetSource where the data set came from.
 */
abstract class AbstractDataSetPlotter extends PlotBuilder
{
   ODataSet dataSet;
   /**
    * One flag per channel, in the same order as dataSet.getChannels(); loadData refuses to plot if
    * the lengths differ.
    */
   private boolean[] selectedChannels;
   /**
    * One flag per entry of allEventTypes, in the same order; loadData checks that the two lengths
    * match.
    */
   boolean[] selectedEventTypes;
   /**
    * Target unit code per channel index: 0 keeps the channel's own units, and any other value
    * makes loadData convert that channel.
    */
   int[] selectedUnits;
   /**
    * Set to 0 here and counted up in validate from the true entries of selectedChannels.
    */
   private int selectedChannelCount;
   int selectedEventTypeCount;
   ArrayList allEventTypes;
   ArrayList[] channelEvents;
   ArrayList[] eventTypeLists;

   /**
    * The selection arrays stay null until validate succeeds, so loadData must not run before it.
    */
   AbstractDataSetPlotter(ODataSet dataSet, String name, String fileName, int fileType, boolean checkOnly)
   {
      super(name, fileName, fileType, checkOnly);
      this.dataSet = dataSet;
      this.selectedChannelCount = 0;
      this.selectedEventTypeCount = 0;
      this.selectedChannels = null;
      this.selectedEventTypes = null;
      this.selectedUnits = null;
      this.allEventTypes = null;
   }

   final ODataSet getDataSet()
   {
      return this.dataSet;
   }

   abstract ODataSetSource getDataSetSource();

   final void initPlotControl()
   {
      // The us_units preference defaults to true when unset.
      super.initPlotControl();
      this.titleText = this.getLaunchDescription2();
      this.plotTitle = new LGTitle(0, this.titleText);
      this.legend = new LGLegend();
      this.view = new LGView(this.plotControl);
      this.view.AddPane(this.legend);
      this.view.AddPane(this.plotTitle);
      this.plotControl.m_bUSUnits = plotManager.getPreferences().getBoolean("us_units", true);
   }

   /**
    * Title text for the plot; subclasses may replace the source's launch description with their
    * own text.
    */
   String getLaunchDescription2()
   {
      return this.getDataSetSource().getLaunchDescription();
   }

   /**
    * Returns false when the dialog is cancelled (null parameters) or when plotManager reports that
    * nothing was chosen; in the second case plotControl is set to null.
    */
   final boolean validate()
   {
      this.plotParameters = plotManager.displayPlotDialog(this.dataSet.getChannelSource(), this.titleText, this.checkOnly, this.isQueryData(), this.isSilent());
      if(this.plotParameters == null)
      {
         return false;
      }
      else
      {
         OPlotManager manager = plotManager;
         String message = OPlotManager.oplotBundle.getString("processing.logger");
         plotManager.m_Parent.showProgress(message, true);
         onsetSystem.writeLoggingMessage("Getting channels and events from plotParam");
         this.selectedChannels = this.plotParameters.getSelectedChannels();
         this.selectedEventTypes = this.plotParameters.getSelectedEventTypes();
         this.selectedUnits = this.plotParameters.getSelectedUnits();
         this.allEventTypes = this.plotParameters.getAllEventTypes();

         int index;
         // Example: selections {true, false, true} add 2 to the channel count.
         for(index = 0; index < this.selectedChannels.length; ++index)
         {
            if(this.selectedChannels[index])
            {
               ++this.selectedChannelCount;
            }
         }

         for(index = 0; index < this.selectedEventTypes.length; ++index)
         {
            if(this.selectedEventTypes[index])
            {
               ++this.selectedEventTypeCount;
            }
         }

         // The counts go into the parameters before the parameters are handed to the plot control.
         this.plotParameters.setNumChansSelected(this.selectedChannelCount);
         this.plotParameters.setNumEventTypesSelected(this.selectedEventTypeCount);
         this.plotControl.setOPlotParameters(this.plotParameters);
         this.plotControl.setTempFileNameType(this.tempFileNameType);
         this.plotTitle.setName(this.plotParameters.getTitle());
         boolean nothingSelected;
         // The verdict is assigned inside the condition, and its negation is what the method
         // returns.
         if(nothingSelected = plotManager.reactToNoChansOrEventsSelected(this.selectedEventTypeCount, this.selectedChannelCount))
         {
            this.plotControl = null;
         }

         return !nothingSelected;
      }
   }

   /**
    * Returns false without plotting if either selection array differs in length from its list.
    * Otherwise it plots every selected channel with axes and then applies the grid and mark-point
    * preferences.
    */
   final boolean loadData()
   {
      onsetSystem.writeLoggingMessage("Getting sensor data from ArrayList in ODataSet");
      ArrayList channels = this.dataSet.getChannels();
      if(this.selectedChannels.length != channels.size())
      {
         onsetSystem.writeLoggingMessage("Channel ERROR: mismatch b/w ArrayList and boolean[]");
         return false;
      }
      else
      {
         onsetSystem.writeLoggingMessage("Getting event data from ArrayList in ODataSet");
         ArrayList events = this.dataSet.getEvents();
         if(this.selectedEventTypes.length != this.allEventTypes.size())
         {
            onsetSystem.writeLoggingMessage("Event ERROR: mismatch b/w ArrayList and boolean[]");
            return false;
         }
         else
         {
            // Events reach the hook before any channel is plotted.
            this.processEvents(events);
            ArrayList channelList = channels;
            AbstractDataSetPlotter plotter = this;
            int stateSeriesCount = 0;

            // Count the selected channels of type 10 (state series)
            for(int index = 0; index < channelList.size(); ++index)
            {
               if(((OChannel)channelList.get(index)).getChannelTypeIdentifier() == 10 && plotter.selectedChannels[index])
               {
                  ++stateSeriesCount;
               }
            }

            // The view learns how many state series will follow before any series is created.
            plotter.plotControl.plotViewState.view.mNumStateSeries = stateSeriesCount;

            for(int index = 0; index < channelList.size(); ++index)
            {
               if(plotter.selectedChannels[index])
               {
                  onsetSystem.writeLoggingMessage("Channel " + index + " selected by user");
                  OChannel channel = (OChannel)channelList.get(index);
                  onsetSystem.writeLoggingMessage("Channel " + index + " contains " + channel.getSampleCount() + " points");
                  // After conversion, the original channel's sensor and time data are released,
                  // and only the converted channel is plotted.
                  if(plotter.selectedUnits[index] != 0)
                  {
                     OChannel originalChannel = channel;
                     channel = channel.convertToUnits(plotter.selectedUnits[index]);
                     originalChannel.getSensorData().release();
                     originalChannel.getTimeData().release();
                  }

                  // Runs only while the static-temperature flag is set and the dependent value is
                  // not Integer.MIN_VALUE. The flag is cleared once used, so at most one channel
                  // per load gets the note.
                  if(plotManager.m_Parent.m_bStaticTempUsed && channel.getDependentValue() != Integer.MIN_VALUE)
                  {
                     String[] customInfo = new String[2];
                     OPlotManager manager = plotManager;
                     customInfo[0] = OPlotManager.oplotBundle.getString("custom.channel.information");
                     int tempIndex = 0;

                     OChannel tempChannel;
                     while(tempIndex < channelList.size())
                     {
                        // Takes the first disabled channel whose short description contains
                        // OProcessor.TEMP; its raw value is an int holding the bits of a float.
                        if(!(tempChannel = (OChannel)channelList.get(tempIndex)).isEnabled() && tempChannel.getShortDescription().indexOf(OProcessor.TEMP) != -1)
                        {
                           double tempValue = Float.intBitsToFloat(tempChannel.getTempRawValue());
                           DecimalFormat format = new DecimalFormat((new OMTemp_Thermistor()).getCurrentDisplayFormat());
                           String messageKey;
                           // With the units preference set, the value is converted from Celsius to
                           // Fahrenheit and the Fahrenheit message is used; otherwise the Celsius
                           // message is used.
                           if(plotManager.m_Parent.getUnitsPreference())
                           {
                              tempValue = StaticTempDialog.CelsToFahr(tempValue);
                              messageKey = "static.temperature.used.0.f";
                           }
                           else
                           {
                              messageKey = "static.temperature.used.0.c";
                           }

                           manager = plotManager;
                           customInfo[1] = MessageFormat.format(OPlotManager.oplotBundle.getString(messageKey), format.format(tempValue));
                           channel.setCustomInfo(customInfo);
                           plotManager.m_Parent.m_bStaticTempUsed = false;
                           // The channel carrying the static-temperature note is marked as not
                           // digitally signed.
                           channel.setDigitalSignatureValid(false);
                           break;
                        }

                        ++tempIndex;
                     }
                  }

                  LGView seriesView = plotter.view;
                  AbstractDataSetPlotter target = plotter;
                  plotter.dataSet.getLogger();
                  HOBOViewX.HOBOSeriesX hoboSeries;
                  // Each channel's series gets its own axes from ChannelAxisBuilder, with no
                  // existing axes passed in.
                  LGSeries series = (hoboSeries = plotter.createSeries(channel, seriesView)).getSeries();
                  ChannelAxisBuilder builder;
                  (builder = new ChannelAxisBuilder()).buildAxes(target.view, series, (LGAxis)null, (LGAxis)null);
               }
            }

            this.onLoaded();
            // Unset preferences default to vertical grid on, horizontal grid off and marked points
            // off; the axes then follow these grid states.
            plotManager.m_Parent.setGridButtonVert(plotManager.getPreferences().getBoolean("enable_vert_grid", true));
            plotManager.m_Parent.setGridButtonHoriz(plotManager.getPreferences().getBoolean("enable_horiz_grid", false));
            plotManager.m_Parent.setMarkPointsButton(plotManager.getPreferences().getBoolean("mark_all_points", false));
            plotManager.setAxesFromGridStates(this.plotControl.plotViewState.view);
            return true;
         }
      }
   }

   /**
    * Hook with no default behaviour; it receives the data set's events before channels are
    * plotted.
    */
   void processEvents(ArrayList events)
   {
   }

   /**
    * Links a HOBO series wrapper and an LGSeries, copying the channel's identity, start times,
    * data set id and signature state. Types 9 and 10 are filled by the binary builder; all others
    * get the measurement class name and the range builder. Any exception is printed, and whatever
    * series object exists is returned.
    */
   private HOBOViewX.HOBOSeriesX createSeries(OChannel channel, LGView seriesView)
   {
      HOBOViewX.HOBOSeriesX hoboSeries = null;

      try
      {
         hoboSeries = new HOBOViewX.HOBOSeriesX();
         // Subclass formatting runs before getTotalSamples sizes the LGSeries.
         this.formatSeries(hoboSeries, channel);
         hoboSeries.setChanSerial(channel.getSerialNumber());
         hoboSeries.setDerived(channel.isDerived());
         hoboSeries.setReal(channel.isReal());
         hoboSeries.setID(channel.getChannelTypeIdentifier());
         hoboSeries.setUseDerivedAndReal(true);
         LGSeries series = new LGSeries((short)2, hoboSeries.getTotalSamples(), hoboSeries.getSeries());
         series.setStartTimes(channel.getStartTimes());
         series.dataSetId = channel.getDataSetId();
         // The two objects reference each other, so either can reach the other.
         series.m_HOBOseries = hoboSeries;
         series.m_HOBOseries.setSeries(series);
         series.isSigned = channel.isDigitalSignatureValid();
         // Filter channels draw as steps and need their time values kept in the archive.
         if(channel.isFilter())
         {
            series.mStepFlag = true;
            hoboSeries.setTimeAlsoRequiredInArchive(true);
         }

         OSignParameters signParameters;
         // Sign metadata is copied only when the channel has sign parameters.
         if((signParameters = channel.getSignParameters()) != null)
         {
            series.strLaunchUser = signParameters.getLaunchersName();
            series.strReadoutUser = signParameters.getSignersName();
            series.calSignTimestamp = signParameters.getSignTimestamp();
            series.iTimezoneOffset = signParameters.getTimezoneOffset();
         }

         switch(channel.getChannelTypeIdentifier())
         {
         case 9:
         case 10:
            LGBinarySeriesBuilder binaryBuilder;
            (binaryBuilder = new LGBinarySeriesBuilder(seriesView, series, onsetSystem, LGBinarySeriesBuilder.BinarySource.CHANNEL_DATA, plotManager)).buildForChannel(channel);
            break;
         default:
            hoboSeries.setOMName(channel.getMeasurementClassname());
            (new LGRangeSeriesBuilder(seriesView, series, onsetSystem)).buildForChannel(channel);
         }
      }
      catch (Exception e)
      {
         Exception exception = e;
         e.printStackTrace();
      }

      return hoboSeries;
   }

   /**
    * Hook, empty by default, that formats the series from the channel before the series is sized.
    */
   void formatSeries(HOBOViewX.HOBOSeriesX hoboSeries, OChannel channel)
   {
   }

   /**
    * Hook run after all selected channels are plotted and before the grid preferences are applied.
    */
   void onLoaded()
   {
   }

   /**
    * Passed to the plot dialog; subclasses that plot query results return true.
    */
   boolean isQueryData()
   {
      return false;
   }

   /**
    * Passed to the plot dialog as its silent flag.
    */
   boolean isSilent()
   {
      return false;
   }
}
