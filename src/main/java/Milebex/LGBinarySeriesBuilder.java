/*
 * Fills an LGSeries with time and value samples taken from a logger channel or from a project's
 * decoded series data, sets its unit, alarm and value-axis settings, and places it in an LGView
 * pane. buildForChannel and buildForProject work on the series the builder holds, and both call
 * configureValueAxis, which picks the special case and axis name from the BinarySource and the
 * series ID, 9 or 10. appendSeries fills a series passed in, adds any time offsets already in its
 * time channel, and may merge it with an existing series of the same channel type, recomputing
 * statistics for the result. Named events get one constant value per event type, scaled by
 * scaleSample.
 */
package Milebex;

import Data.AbsoluteDateOffset;
import Data.DateOffset;
import Data.FirstDateOffset;
import Data.IData;
import Data.IntervalDateOffset;

import Graphing.AppletGraphLinker;
import Graphing.DesktopGraphLinker;
import Graphing.LGAxis;
import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.SeriesChannel;
import Graphing.ULGGraphMaker;
import Graphing.ULGHelp;

import RalreVan.OChannel;
import RalreVan.OnsetSystem;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.prefs.Preferences;

/**
 * Build a LGSeries object from supplied binary data. 
 *
 */
public class LGBinarySeriesBuilder extends LGSeriesBuilder
{
   /**
    * These are static, so every builder shares them, and each constructor call sets them to 41 and
    * 87 again.
    */
   private static int widthHint;
   private static int heightHint;
   private static double scaleFactor = 1.3;
   
   /**
    * This is the larger of the two hints, always 87 with the values the constructor assigns, and
    * scaleSample divides by it.
    */
   private int maxHint;
   /**
    * Sample count of the builder's own series, read once at construction; it sizes the named-event
    * value array and chooses the no-points time.
    */
   private int totalSamples;
   private BinarySource source;
   
   /**
    * @param wLGView
    * @param _series
    * @param oSystem
    * @param source
    * @param pManager
    */
   public LGBinarySeriesBuilder (
         LGView wLGView,
         LGSeries _series,
         OnsetSystem oSystem,
         BinarySource source,
         OPlotManager pManager)
   {
      // Delegates with null x and y axes.
      this (wLGView, _series, null, null, oSystem, source, pManager);
   }
   
   /**
    * @param wLGView
    * @param _series
    * @param xAxis
    * @param yAxis
    * @param oSystem
    * @param source
    * @param pManager
    */
   public LGBinarySeriesBuilder (
         LGView wLGView, 
         LGSeries _series,
         LGAxis xAxis,
         LGAxis yAxis,
         OnsetSystem oSystem,
         BinarySource source,
         OPlotManager pManager)
   {
      super (wLGView, _series, xAxis, yAxis, oSystem, pManager);
      this.source = source;
      // Reads hoboSeries right after super returns, so the superclass constructor must leave it
      // non-null.
      this.totalSamples = hoboSeries.getTotalSamples();
      
      widthHint = 41;
      heightHint = 87;
      maxHint = Math.max (widthHint, heightHint);
   }
   
   /**
    * Append an LGSeries instance to an existing LGView.
    * @param _wLGView
    * @param _series
    * @param oChannel
    * @param xAxis
    * @param yAxis
    * @param oSystem
    * @param channelType
    * @param allSeries
    */
   @Override
   public LGSeries appendSeries (
         LGView _wLGView, 
         LGSeries _series,
         OChannel oChannel,
         LGAxis xAxis,
         LGAxis yAxis,
         OnsetSystem oSystem,
         int channelType,
         LGSeries[] allSeries)
   {
      double indexedTime[];
      double indexedData[];
      LGSeries mergedSeries;
      Preferences prefs;

      // Any value of the property, even an empty one, selects the desktop linker. In this method
      // the linker is used only for the statistics of a merged series.
      if (System.getProperty ("HOBOware.inDesktop") != null) {
         this.linker = new DesktopGraphLinker();
      }
      else {
         this.linker = new AppletGraphLinker();
      }
      // grab the originals from our new _series
      HOBOViewX.HOBOSeriesX oSeries = _series.m_HOBOseries;
      // This count comes from the passed series, not from the builder's field, and both arrays
      // start zero-filled at this length.
      int totalSamples = oSeries.getTotalSamples();
      indexedTime = new double[totalSamples];
      indexedData = new double[totalSamples];

      //  Populate indexedTime array with time indexes and indexedData
      //  array with the samples.
      int ebc_id = oSeries.getID();
      if (oSeries.getEvent()) {
         if (oChannel == null) {
            // Events carry no separate value. Times come from the decoded series data or from the
            // channel's time array, and every value is the same scaled event type.
            indexedTime = oSeries.decode (oSeries.getData());
         }
         else {
            indexedTime = oChannel.getTimeArray();
         }
         for (int i = 0; i < indexedData.length; i++) {
            indexedData[i] = scaleSample (_series.getFullEventType());
         }
      }
      else if (ebc_id == 10 || ebc_id == 9) {
         if (oChannel == null) {
            indexedTime = oSeries.decode (oSeries.getTime());
            indexedData = oSeries.decode (oSeries.getData());

            // ID 10 takes its two state names from the series' first two entries, while the
            // channel branch below takes them from the low and high descriptions.
            if (ebc_id == 10) {
               String[] stateNames = new String[] {
                     oSeries.getSeries().getStateNames()[0],
                     oSeries.getSeries().getStateNames()[1] };
               _series.setStateNames (stateNames); // store the state names in our app-level series object
            }
         } else {
            double[] oldTimeArr = oChannel.getTimeArray();
            if (ebc_id == 9 && indexedTime.length > 0 && indexedTime[0] != 0.0) {

               // Channel data doesn't start with [0,0], add this
               double[] shiftedIndexedData = new double[indexedData.length + 1];
               double[] shiftedIndexedTime = new double[oldTimeArr.length + 1];
               shiftedIndexedData[0] = 0;
               shiftedIndexedTime[0] = 0;
               System.arraycopy (indexedData, 0, shiftedIndexedData, 1, indexedData.length - 1);
               System.arraycopy (oldTimeArr, 0, shiftedIndexedTime, 1, oldTimeArr.length - 1);
               double[] tempData = new double[shiftedIndexedData.length];
               indexedTime = new double[shiftedIndexedTime.length];
               System.arraycopy (shiftedIndexedData, 0, tempData, 0, shiftedIndexedData.length - 1);
               System.arraycopy (shiftedIndexedTime, 0, oldTimeArr, 0, shiftedIndexedTime.length-1);
            }
            else if (ebc_id == 10) {
               String[] stateNames = new String[] {
                     oChannel.getChannelLowDescription(),
                     oChannel.getChannelHighDescription() };
               _series.setStateNames (stateNames); // store the state names in our app-level series object
            }

            // Example: a channel time of 120 with a first sample time of 1000 gives 1120. The loop
            // runs over the channel's sample count, which must not exceed totalSamples, the length
            // of the array.
            for (int i = 0; i < oChannel.getDataSampleCount(); i++) {
               indexedTime[i] = oldTimeArr[i] + oSeries.getFstSampleTime();
            }

            // Values come straight from the channel's sensor data and replace the zero-filled
            // array.
            indexedData = oChannel.getSensorData().getDataArray();
         }
      }

      // grab a reference to the pair of channels added to the SeriesX object
      // at index 0 is the default time channel, index 1 is our value channel
      // GetChannel returns a reference to the object so we can modify it
      SeriesChannel channel0 = _series.GetChannel ((short) 0);
      SeriesChannel channel1 = _series.GetChannel ((short) 1);

      // With a channel, the name, units and alarms come from it. Without one, the unit list
      // shrinks to the series' current unit name, selected at index 0.
      if (oChannel != null) {
         _series.SetName (oSeries.getSDesc ());
         _series.SetUnitOptions (oChannel.getUnitOptions());
         _series.setCurrentUnitIndex (oChannel.getUnitIndex());
         _series.setUnitName (oChannel.getCurrentUnit());
         _series.setShowAlarmHigh (oChannel.isHighAlarmEnabled());
         _series.setShowAlarmLow (oChannel.isLowAlarmEnabled());
         _series.setAlarmHigh (oChannel.getAlarmHigh());
         _series.setAlarmLow (oChannel.getAlarmLow());
      }
      else {
         _series.SetUnitOptions (new String[] { _series.getUnitName() });
         _series.setCurrentUnitIndex (0);
      }

      // Special case 2 marks events, 1 marks ID 9 and 0 marks ID 10, and these flags later decide
      // step drawing and named-event formatting.
      if (oSeries.getEvent()) {
         _series.SetSpecialCase (2, true);
         if (yAxis == null) {
            _series.mValueAxisName = oSeries.getSDesc();
         }
         else {
            _series.mValueAxisName = yAxis.getName();
         }
      }
      else {
         switch (ebc_id) {
            case 9:
               _series.SetSpecialCase (1, true);
               if (yAxis == null) {
                  _series.mValueAxisName = _series.GetUnitOptions()[_series.getCurrentUnitIndex()];
               }
               else {
                  _series.mValueAxisName = yAxis.getName();
               }
               break;

            case 10:
               _series.SetSpecialCase (0, true);
               // Both ID 10 branches above set the two state names, so names "Off" and "On" give
               // the axis name "Off/On".
               _series.mValueAxisName = _series.getStateNames()[0] + "/" + _series.getStateNames()[1];
         }
      }

      /*  store the time data in time channel and value data in value channel
          of _series */
      //-------------------------------------------------------------------------
      // if no data is available for this channel then substitute the current time
      if (totalSamples == 0) {
         Calendar cal = Calendar.getInstance ();
         cal.setTimeZone (TimeZone.getTimeZone (_series.getTimeZoneID()));
         _series.SetNoPointsTime (ULGHelp.DateTimeToDoubleMillis (cal, null));
      }
      else {
         _series.SetNoPointsTime (indexedTime[0]);
      }
      for (int i = 0; i < totalSamples; i++) {
         // The offset starts at 0 for each sample, so a failed read adds nothing.
         double previousSampleMillis = 0;
         try {
            previousSampleMillis = channel0.GetValueAtIndex (i); // get existing time millisecond offset
         }
         catch (Exception ex) {
            // the offset stays 0
            this.system.writeLoggingMessage ("There is no existing offset in time array for " +  _series.getShortDescription());
         }
         // Example: an existing offset of 1000 and a time index of 250 store 1250, while values
         // are written unchanged.
         channel0.SetValueAtIndex (i, (indexedTime[i] + previousSampleMillis));
         channel1.SetValueAtIndex (i, indexedData[i]);
      }

      _series.CalcBaseBounds();

      // Event series are never merged. Other series merge only when allSeries already holds one at
      // channelType, and then the merged series, possibly null, is returned instead of adding
      // _series as a pane.
      if (_series.m_HOBOseries.getEvent()==false && allSeries[channelType] != null) {
         mergedSeries = mergeSeries (_series, allSeries[channelType], _wLGView, channelType);
         if (mergedSeries != null) {
            if (oChannel != null) {
               prefs = HOBOware.m_UserPrefs.node (PreferencesDialog.GENERAL);
               _series.setShowPoints (prefs.getBoolean ("mark_all_points", false));

               if (_series.GetSpecialCase (0)
                     || _series.GetSpecialCase (1)) {
                  _series.mStepFlag = true;
               }

               if (_series.GetSpecialCase (2)) {
                  OPlotManager.formatNamedEvent (_series);
               }

               /*
                Figure out if the merged series is multi-interval:
                If either series is multi-interval then it is
                Else if both have the same single interval then it is not
                Else it is, unless it has no interval at all
                */
               if (allSeries[channelType].m_HOBOseries.getMultiIntvl()
                     || mergedSeries.m_HOBOseries.getMultiIntvl()) {
                  mergedSeries.m_HOBOseries.setMultiIntvl (true);
               }
               else if (allSeries[channelType].m_HOBOseries.getInterval().length == 1
                     && mergedSeries.m_HOBOseries.getInterval().length == 1
                     && (allSeries[channelType].m_HOBOseries.getInterval()[0]
                     == mergedSeries.m_HOBOseries.getInterval()[0])) {
                  mergedSeries.m_HOBOseries.setMultiIntvl (false);
               }
               else {
                  // We must have more than 1 interval
                  if (mergedSeries.m_HOBOseries.getInterval().length != 0) {
                     mergedSeries.m_HOBOseries.setMultiIntvl (true);
                  }
               }
            } // end if (oChannel != null

            // Line style, stats flag and statistics are copied or recomputed, and the old pane
            // removed, only if the merged series was added to the view.
            if (ULGGraphMaker.AppendSeriesToView (mergedSeries, _wLGView)) {
               // keep the line style of the existing series
               mergedSeries.setLineStyle (allSeries[channelType].getLineStyle());

               // keep the stats flag of the existing series
               mergedSeries.GetAxis (0).setStatsFlag (allSeries[channelType].GetAxis (0).getStatsFlag());


               if (mergedSeries.getChannelTypeIdentifier()
                     == 10) {
                  SeriesChannel valueChannel = mergedSeries.GetChannel ((short) 1);
                  double[] valueArr = valueChannel.getDataArray();
                  // statsArr holds, at indices 0 to 5, total on time, total off time, percent on,
                  // percent off, transitions to on and transitions to off.
                  double[] statsArr = linker.getOnOffStatistics (
                        valueArr,
                        mergedSeries.GetTimeData(),
                        mergedSeries.m_HOBOseries.getTotalSamples(),
                        false);

                  mergedSeries.m_HOBOseries.setTotalOnTime (statsArr[0]);
                  mergedSeries.m_HOBOseries.setTotalOffTime (statsArr[1]);
                  mergedSeries.m_HOBOseries.setPercentTimeOn (statsArr[2]);
                  mergedSeries.m_HOBOseries.setPercentTimeOff (statsArr[3]);
                  mergedSeries.m_HOBOseries.setNumberTransitionsToOn ((long) statsArr[4]);
                  mergedSeries.m_HOBOseries.setNumberTransitionsToOff ((long) statsArr[5]);
               }
               else {
                  channel1 = mergedSeries.GetChannel ((short) 1);
                  double[] dataArr = channel1.getDataArray();
                  int sampleCount = mergedSeries.m_HOBOseries.getTotalSamples();
                  // Indices 0 to 3 are min, max, average and standard deviation over the merged
                  // series' sample count.
                  double[] statsArr = linker.getStatistics (dataArr, sampleCount);

                  mergedSeries.m_HOBOseries.setMin (statsArr[0]);
                  mergedSeries.m_HOBOseries.setMax (statsArr[1]);
                  mergedSeries.m_HOBOseries.setAvg (statsArr[2]);
                  mergedSeries.m_HOBOseries.setStdDev (statsArr[3]);
               }

               // remove the pane of the existing series
               _wLGView.TryRemovePane (allSeries[channelType]);
            } // end if (ULGGraphMaker.AppendSeriesToView (mergedSeries, _wLGView))
         } // end if (mergedSeries != null)

         return mergedSeries;
      } // end if (series.m_HOBOseries.getEvent()==false
      else {
         // Without a merge, _series gets its own pane and axes, and the method returns null.
         _wLGView.AddPane (_series);

         if (oChannel != null) {
            _wLGView.SmartPickColor (_series);
            _wLGView.SmartPickPointType (_series);

            prefs = HOBOware.m_UserPrefs.node (PreferencesDialog.GENERAL);
            _series.setShowPoints (prefs.getBoolean ("mark_all_points", false));

            if (_series.GetSpecialCase (0)
                  || _series.GetSpecialCase (1)) {
               _series.mStepFlag = true;
            }

            if (_series.GetSpecialCase (2)) {
               OPlotManager.formatNamedEvent (_series);
            }
         }

         if (_series.GetSpecialCase (0)) {
            // count the state series of the top-most plot's view
            super.plotManager.getTopMostPlot().plotViewState.view.mNumStateSeries++;
         }

         ChannelAxisBuilder buildAxes = new ChannelAxisBuilder();
         buildAxes.buildAxes (_wLGView, _series, xAxis, yAxis);
      }

      return null;
   }

   /**
    * Builds the series from the data of the given channel.
    * @param oChannel
    */
   @Override
   public void buildForChannel (OChannel oChannel)
   {
      this.series.dataSetId = oChannel.getDataSetId();

      this.series.SetName (this.hoboSeries.getSDesc ());
      this.series.SetUnitOptions (oChannel.getUnitOptions());
      this.series.setCurrentUnitIndex (oChannel.getUnitIndex());
      this.series.setShowAlarmHigh (oChannel.isHighAlarmEnabled());
      this.series.setShowAlarmLow (oChannel.isLowAlarmEnabled());
      this.series.setAlarmHigh (oChannel.getAlarmHigh());
      this.series.setAlarmLow (oChannel.getAlarmLow());

      // Unit options and index are set above first, because the ID 9 branch of configureValueAxis
      // reads the selected unit option.
      configureValueAxis();

      // Only one source for each object
      if (this.source == BinarySource.NAMED_EVENT) {
         // Named events keep the channel's time data, but their sensor data array is replaced by
         // the constant scaled event type, one entry per builder sample.
         IData timeData = oChannel.getTimeData();
         IData sensorData = oChannel.getSensorData();

         double[] indexedData = new double[this.totalSamples];
         for (int i = 0; i < indexedData.length; i++) {
            indexedData[i] = scaleSample (this.series.getFullEventType());
         }
         sensorData.setDataArray (indexedData);

         this.series.SetValueData (sensorData);
         this.series.SetTimeData (timeData);
      }
      else if (this.source == BinarySource.CHANNEL_DATA) {
         if (this.hoboSeries.getID() == 10) {
            String[] stateNames = new String[] {
                  oChannel.getChannelLowDescription(),
                  oChannel.getChannelHighDescription() };
            this.series.setStateNames (stateNames); // store the state names in our app-level series object
         }

         IData sensorData = oChannel.getSensorData();

         // If the date offset type has been set use that!
         boolean intervalBased = oChannel.isUsingIntervalForTime();
         boolean absolute = oChannel.isStoringAbsoluteTime();
         DateOffset dateOffset;
         // The interval flag is checked first, so it wins when both flags are set.
         if (intervalBased) {
            dateOffset = new IntervalDateOffset (oChannel, this.totalSamples);
         }
         else if (absolute) {
            dateOffset = new AbsoluteDateOffset (oChannel, this.totalSamples);
         }
         else {
            // Default to offsets from the first sample
            dateOffset = new FirstDateOffset (oChannel, this.totalSamples);
         }

         this.series.SetValueData (sensorData);
         this.series.SetTimeData (dateOffset );
      }
      else {
         // A null source also lands here, since it matches neither constant.
         throw new IllegalStateException ("Unexpected data source");
      }
      
      // if no data is available for this channel then substitute the current time
      if (this.totalSamples == 0) {
         Calendar cal = Calendar.getInstance ();
         cal.setTimeZone (TimeZone.getTimeZone (this.series.getTimeZoneID()));
         this.series.SetNoPointsTime (ULGHelp.DateTimeToDoubleMillis (cal, null));
      }
      else {
         IData timeData = this.series.getTimeData();
         // Reads the first time from the time data just set, which works for either source.
         this.series.SetNoPointsTime (timeData.get (0));
      }

      this.series.CalcBaseBounds();

      this.view.AddPane (this.series);

      this.view.SmartPickColor (this.series);
      this.view.SmartPickPointType (this.series);
      // The "mark_all_points" general preference defaults to false when it is unset.
      Preferences prefs = HOBOware.m_UserPrefs.node (PreferencesDialog.GENERAL);
      this.series.setShowPoints (prefs.getBoolean ("mark_all_points", false));

      // ID 10 and ID 9 series are drawn as steps.
      if (this.series.GetSpecialCase (0)
            || this.series.GetSpecialCase (1)) {
         this.series.mStepFlag = true;
      }

   }
   
   @Override
   public void buildForProject()
   {
      LGSeries wSeriesX = this.series;
      
      // The unit list is reduced to the current unit name at index 0 before configureValueAxis
      // reads the selected option for ID 9.
      wSeriesX.SetUnitOptions (new String[] { wSeriesX.getUnitName() });
      wSeriesX.setCurrentUnitIndex (0);
      
      this.configureValueAxis ();
      
      double indexedTime[];
      double indexedData[];

      if (this.source == BinarySource.NAMED_EVENT) {
         // Named-event times are decoded from the series data and their values are synthetic,
         // while channel data decodes times and values separately.
         indexedTime = this.hoboSeries.decode (this.hoboSeries.getData());

         indexedData = new double[this.totalSamples];
         for (int i = 0; i < indexedData.length; i++) {
            indexedData[i] = scaleSample (this.series.getFullEventType());
         }
      }
      else if (this.source == BinarySource.CHANNEL_DATA) {
         indexedTime = this.hoboSeries.decode (this.hoboSeries.getTime());
         indexedData = this.hoboSeries.decode (this.hoboSeries.getData());
      }
      else {
         throw new IllegalStateException ("Unexpected data source");
      }
      IData timeData = this.series.getTimeData();
      IData sensorData = this.series.getValueData();
      
      // The arrays are written into the time and value data objects the series already holds, so
      // both must exist. Unlike buildForChannel, no colour, point type or step flag is chosen
      // here.
      timeData.setDataArray (indexedTime);
      sensorData.setDataArray (indexedData);
      
      this.series.CalcBaseBounds();
      this.view.AddPane (this.series);
   }

   /**
    * Used by both buildForProject and buildForChannel methods
    */
   private void configureValueAxis ()
   {
      if (this.source == BinarySource.NAMED_EVENT) {
         this.series.SetSpecialCase (2, true);
         // this.axis is inherited. When it is null, the axis is named from the series description,
         // the state names or the selected unit.
         if (this.axis == null) {
            this.series.mValueAxisName = this.hoboSeries.getSDesc();
         }
         else {
            this.series.mValueAxisName = this.axis.getName();
         }
      }
      else if (this.source == BinarySource.CHANNEL_DATA) {
         int id = this.hoboSeries.getID();
         if (id == 10) {
            this.series.SetSpecialCase (0, true);
            if (this.axis == null) {
               // Example: state names "Closed" and "Open" give the axis name "Closed/Open".
               this.series.mValueAxisName = this.series.getStateNames()[0] + "/" + this.series.getStateNames()[1];
            }
            else {
               this.series.mValueAxisName = this.axis.getName();
            }
         }
         else if (id == 9) {
            this.series.SetSpecialCase (1, true);

            if (this.axis == null) {
               this.series.mValueAxisName = this.series.GetUnitOptions()[this.series.getCurrentUnitIndex()];
               this.series.setUnitName (this.series.GetUnitOptions()[this.series.getCurrentUnitIndex()]);
            }
            else {
               this.series.mValueAxisName = this.axis.getName();
               // A unit name that is already set is kept, and only an empty one takes the axis
               // name.
               if (!this.series.getUnitName().equals ("")) {
                  return;
               }
               this.series.setUnitName (this.axis.getName());
            }
         }
         else {
            // For channel data, any ID other than 9 or 10 is rejected.
            throw new IllegalStateException ("Unexpected channel ID: " + id);
         }
      }
      else {
         throw new IllegalStateException ("Unexpected data source");
      }
   }

   /** Scale state information for display
    * @param sample
    * @return */
   private double scaleSample (int sample)
   {
      // Example: with maxHint 87, sample 87 gives 87 / 87 / 1.3 ≈ 0.769 and sample 1 gives about
      // 0.00884.
      return ((double)sample / this.maxHint / scaleFactor);
   }
   
   /**
    * buildForChannel, buildForProject and configureValueAxis throw IllegalStateException for any
    * other value, including null.
    */
   public enum BinarySource {
      CHANNEL_DATA,
      NAMED_EVENT
   }
}
