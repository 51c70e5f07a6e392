package Milebex;
import Milebex.launch.LaunchPanelSensors;

import Data.IData;
import Data.IDataAbstractFactory;
import Data.IDataFactory;
import Graphing.ULGHelp;
import Graphing.ULGMarker;

import RalreVan.OChannel;
import RalreVan.ODataSet;
import RalreVan.OIntervalItem;
import RalreVan.OLFilterParams;
import RalreVan.OLFilterParamsX;
import RalreVan.OMeasurement;
import RalreVan.ObjectId;
import RalreVan.OnsetSystem;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;
import javax.swing.JDesktopPane;

public class OPlotManager {
  private ArrayList splitPanes = new ArrayList();
  JDesktopPane desktopPane;
  protected OnsetSystem m_OSystem;
  /**
   * Both bundles load when the class initialises, and a missing one throws
   * MissingResourceException at that point.
   */
  static ResourceBundle oplotBundle =
      ResourceBundle.getBundle("Milebex/OPlot");
  protected static ResourceBundle filtersLaunchDialogBundle =
      ResourceBundle.getBundle("Milebex.launch.FiltersLaunchDialog");

  /**
   * Builds a derived channel with one value per time interval. The interval is filterInteger units
   * of the unit chosen by filterInterval, and it starts at a multiple of filterInteger in that
   * unit. filterFactor, 0 to 11, chooses the statistic. filterInteger must be positive, since zero
   * makes the alignment's remainder throw ArithmeticException. Returns null when the source has no
   * samples.
   */
  public static OChannel filterChannel(OChannel inputChannel, int filterInterval, int filterFactor, short filterInteger, String newSeriesName) {
    OChannel resultantChannel = null;
    double intv = 0.0D;
    Calendar firstFilterCalendar = null;
    String setName = inputChannel.getDataSetId();
    IData filterTimeObj;
    IData filterDataObj;
    IDataFactory factory = IDataAbstractFactory.getFactory();
    factory.setId(setName);

    switch (filterInterval) {
    case 0:
      intv = (double) (24 * 60 * 60) * (double) filterInteger;
      break;
    case 1:
      intv = (double) (60 * 60) * (double) filterInteger;
      break;
    case 2:
      intv = (double) 60 * (double) filterInteger;
      break;
    case 3:
      intv = (double) 1 * (double) filterInteger;
      break;
    default:
      break;
    }
    // Interval in milliseconds. filterInterval 1 with filterInteger 3 gives intv 10800 s and
    // milInterval 10,800,000. A filterInterval outside 0 to 3 leaves both at 0.
    double milInterval = intv * 1000;
    if (inputChannel.getDataSampleCount() != 0) {
      double firstSample;

      double[] xTempValues = null;
      OChannel tempChannel = inputChannel;
      // xValues hold millisecond offsets from the first sample time. With one fixed logging
      // interval, burst logging off and at most one start time, they are built as sample index
      // times the interval. A 30 s interval puts sample 2 at 60,000 ms.
      if (tempChannel.getIntervalCount() <= 0) {
        xTempValues = tempChannel.getTimeArray();
      }
      else if (tempChannel.hasSingleLoggerInterval() &&
               !tempChannel.isEventBurstLoggingEnabled() &&
               (tempChannel.getStartTimes() == null ||
                tempChannel.getStartTimes().size() <= 1)) {
        xTempValues = new double[tempChannel.getDataSampleCount()];
        for (int samples = 0; samples < tempChannel.getDataSampleCount(); samples++) {
          xTempValues[samples] =
              (double) samples * 1000.0 * tempChannel.getLoggingInterval();
        }
      }
      else {
        xTempValues = tempChannel.getTimeArray();
      }
      double[] xValues = xTempValues;
      double[] yValues = inputChannel.getSensorData().getDataArray();
      Calendar firstTime = inputChannel.getFirstSampleTime();
      TimeZone timeZone = firstTime.getTimeZone();
      firstSample = firstTime.getTimeInMillis();
      double dbTime = firstSample + xValues[0];
      double dbFirstRawSample = ULGMarker.DateTimePartSec(dbTime)[0];
      Calendar firstRawCalendar = Calendar.getInstance();
      // The zone is the first sample's, so the fields read for alignment are in that zone.
      firstRawCalendar.setTimeZone(timeZone);
      // The cast binds before the multiply, so index 0 is taken as whole seconds and any fraction
      // is dropped. The aligned start therefore has a millisecond field of 0, which the set(...)
      // calls below leave untouched.
      firstRawCalendar.setTimeInMillis( (long) dbFirstRawSample * 1000);
      // A clone, so the unaligned fields are still read from firstRawCalendar while
      // firstFilterCalendar is being reset.
      firstFilterCalendar = (Calendar) firstRawCalendar.clone();
      if (intv >= (double) (24 * 60 * 60)) {
        // Align the first interval start down to a multiple of filterInteger in its unit. The
        // branch is picked by the length of intv, not by filterInterval. Days count from day 1 of
        // the month, so buckets restart each month: with filterInteger 7, day 17 becomes day 15 at
        // 00:00:00.
        firstFilterCalendar.set(firstRawCalendar.get(Calendar.YEAR),
                                firstRawCalendar.get(Calendar.MONTH),
                                1 + ( (firstRawCalendar.get(Calendar.DAY_OF_MONTH) - 1) /
                                     filterInteger) * filterInteger, 0, 0, 0);
      }
      else if (intv >= (double) (60 * 60)) {
        // With filterInteger 4, 14:37 becomes 12:00:00.
        firstFilterCalendar.set(firstRawCalendar.get(Calendar.YEAR),
                                firstRawCalendar.get(Calendar.MONTH),
                                firstRawCalendar.get(Calendar.DAY_OF_MONTH),
                                firstRawCalendar.get(Calendar.HOUR_OF_DAY) -
                                firstRawCalendar.get(Calendar.HOUR_OF_DAY) %
                                filterInteger, 0, 0);
      }
      else if (intv >= (double) 60) {
        // With filterInteger 15, 14:37:50 becomes 14:30:00.
        firstFilterCalendar.set(firstRawCalendar.get(Calendar.YEAR),
                                firstRawCalendar.get(Calendar.MONTH),
                                firstRawCalendar.get(Calendar.DAY_OF_MONTH),
                                firstRawCalendar.get(Calendar.HOUR_OF_DAY),
                                firstRawCalendar.get(Calendar.MINUTE) -
                                firstRawCalendar.get(Calendar.MINUTE) %
                                filterInteger, 0);
      }
      else {
        firstFilterCalendar.set(firstRawCalendar.get(Calendar.YEAR),
                                firstRawCalendar.get(Calendar.MONTH),
                                firstRawCalendar.get(Calendar.DAY_OF_MONTH),
                                firstRawCalendar.get(Calendar.HOUR_OF_DAY),
                                firstRawCalendar.get(Calendar.MINUTE),
                                firstRawCalendar.get(Calendar.SECOND) -
                                firstRawCalendar.get(Calendar.SECOND) %
                                filterInteger);
      }

      // This first pass only sizes the buffers. It counts every interval from the aligned start to
      // the one holding the last sample, empty ones included, so numIntervals is never below the
      // number of points written. Hourly from 12:00 with samples at 12:10, 12:50 and 14:05 gives
      // 3.
      double xSampleTime = firstFilterCalendar.getTimeInMillis();
      int samples = 0;
      int count = samples;
      while (samples < inputChannel.getDataSampleCount()) {
        while ( (samples < inputChannel.getDataSampleCount()) && ( (xValues[samples] + firstSample) < (xSampleTime + milInterval))) {
          samples++;
        }
        xSampleTime += milInterval;
        count++;
      }
      int numIntervals = count;

      filterTimeObj = factory.getInstance(numIntervals);
      filterDataObj = factory.getInstance(numIntervals);
      int m = 0; //index for writing filter data arrays
      samples = 0; //index for reading original arrays
      xSampleTime = firstFilterCalendar.getTimeInMillis();
      filterTimeObj.begin();
      filterDataObj.begin();
      count = 0;
      switch (filterFactor) {
      // Max, min and average write a point only for intervals that hold samples, so output times
      // can skip intervals. Hourly samples at 12:10, 12:50 and 14:05 give points at 12:00 and
      // 14:00 only.
      case 0:
        while (samples < inputChannel.getDataSampleCount()) {
          double max = yValues[samples];
          count = 0;
          while ( (samples < inputChannel.getDataSampleCount()) && ( (xValues[samples] + firstSample) < (xSampleTime + milInterval))) {
            if (max < yValues[samples]) {
              max = yValues[samples]; //if there is a tie, choose the earliest
            }
            samples++;
            count++;
          }
          if (count != 0) {
            filterDataObj.set(m, max);
            filterTimeObj.set(m, xSampleTime);
            m++;
          }
          xSampleTime += milInterval;
        }
        break;
      case 1:
        while (samples < inputChannel.getDataSampleCount()) {
          double min = yValues[samples];
          count = 0;
          while ( (samples < inputChannel.getDataSampleCount()) && ( (xValues[samples] + firstSample) < (xSampleTime + milInterval))) {
            if (min > yValues[samples]) {
              min = yValues[samples]; //if there is a tie, choose the earliest
            }
            samples++;
            count++;
          }
          if (count != 0) {
            filterDataObj.set(m, min);
            filterTimeObj.set(m, xSampleTime);
            m++;
          }
          xSampleTime += milInterval;
        }
        break;
      case 2:
        while (samples < inputChannel.getDataSampleCount()) {
          double sampleAverage = 0.0D;
          int sampCount = 0;
          count = 0;
          while ( (samples < inputChannel.getDataSampleCount()) && ( (xValues[samples] + firstSample) < (xSampleTime + milInterval))) {
            sampleAverage = sampleAverage + yValues[samples];
            sampCount++;
            samples++;
            count++;
          }
          if (count != 0) {
            if (sampCount != 0) {
              filterDataObj.set(m, sampleAverage / sampCount);
            }
            else {
              filterDataObj.set(m, 0.0D);
            }
            filterTimeObj.set(m, xSampleTime);
            m++;
          }
          xSampleTime += milInterval;
        }
        break;
      case 3:
      case 4:
      case 5:
      case 6:
        double totalTimeOn = 0.0D;
        double totalTimeOff = 0.0D;
        // Each segment from sample s-1 to sample s counts as on when sample s-1 is nonzero and off
        // when it is zero, clipped to the current interval. Unlike max, min and average, every
        // interval up to the last sample gets a point here, including intervals no sample falls
        // in.
        while (samples < inputChannel.getDataSampleCount()) {
          if (samples > 0) {
            if (yValues[samples - 1] != 0) {
              double timeMin = Math.min(xValues[samples] + firstSample,
                                        xSampleTime + milInterval);
              double timeMax = Math.max(xValues[samples - 1] + firstSample,
                                        xSampleTime);
              totalTimeOn = totalTimeOn + (timeMin - timeMax);
            }
            if (yValues[samples - 1] == 0) {
              double timeMin = Math.min(xValues[samples] + firstSample,
                                        xSampleTime + milInterval);
              double timeMax = Math.max(xValues[samples - 1] + firstSample,
                                        xSampleTime);
              totalTimeOff = totalTimeOff + (timeMin - timeMax);
            }
          }
          // end of the current interval, taken before the interval is advanced
          double intervalEnd = xSampleTime + milInterval;
          // An interval closes when the current sample lies at or past its end, or when the last
          // sample is reached, which also emits the partial final interval. 3 and 4 give the share
          // of on and off time, so 45 min on and 15 off give 75 and 25. 5 and 6 give the totals in
          // seconds, so 45 min gives 2700. A lone sample leaves both totals at 0, so 3 and 4 fall
          // back to 0.
          if ( (samples == inputChannel.getDataSampleCount() - 1) ||
              ( (xValues[samples] + firstSample) >= (xSampleTime + milInterval))) {
            switch (filterFactor) {
            case 3:
              if ( (totalTimeOn + totalTimeOff) != 0) {
                filterDataObj.set(m,
                                  totalTimeOn / (totalTimeOn + totalTimeOff) *
                                  100.0D);
              }
              else {
                filterDataObj.set(m, 0.0D);
              }
              break;
            case 4:
              if ( (totalTimeOn + totalTimeOff) != 0) {
                filterDataObj.set(m,
                                  totalTimeOff / (totalTimeOn + totalTimeOff) *
                                  100.0D);
              }
              else {
                filterDataObj.set(m, 0.0D);
              }
              break;
            case 5:
              filterDataObj.set(m, totalTimeOn / 1000);
              break;
            case 6:
              filterDataObj.set(m, totalTimeOff / 1000);
              break;
            default:break;
            }
            filterTimeObj.set(m, xSampleTime);
            xSampleTime += milInterval;
            m++;
            totalTimeOn = 0.0D;
            totalTimeOff = 0.0D;
          }
          // Only step past a sample that lies inside the interval just handled. A sample past that
          // end stays put, so the next pass clips the same segment to the next interval. With
          // hourly intervals, on from 12:50 to 15:20 gives 10 min to 12:00, 60 to 13:00, 60 to
          // 14:00 and 20 to 15:00.
          if ( (xValues[samples] + firstSample) < intervalEnd) {
            samples++;
          }
        }
        break;
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
        double filterValue = 0.0D;
        while (samples < inputChannel.getDataSampleCount()) {
          filterValue = 0.0D;
          while ( (samples < inputChannel.getDataSampleCount()) && ( (xValues[samples] + firstSample) < (xSampleTime + milInterval))) {
            // Counting statistics write a point for every interval, 0 when it is empty.
            // Transitions compare with the previous sample even when it lies in the prior
            // interval, so a change is credited to the interval of the sample that shows the new
            // value. Values 0, 1, 1, 0 in one interval give 2 for 7, 1 for 8, 1 for 9 and 4 for
            // 11.
            switch (filterFactor) {
            case 7:
              if (samples != 0) {
                if (yValues[samples - 1] != yValues[samples]) {
                  filterValue++;
                } //transitions
              }
              break;
            case 8:
              if (samples != 0) {
                if (yValues[samples - 1] != 0 && yValues[samples] == 0) {
                  filterValue++;
                } //going to a zero value
              }
              break;
            case 9:
              if (samples != 0) {
                if (yValues[samples - 1] == 0 && yValues[samples] != 0) {
                  filterValue++;
                } //going from zero to a non-zero value
              }
              break;
            // For a type 9 channel the sum is of differences from the previous sample, with the
            // channel's first sample adding its own value. For other types it is the plain sum of
            // values.
            case 10:
              if (inputChannel.getChannelTypeIdentifier() == 9 &&
                  samples != 0) {
                filterValue = filterValue + (yValues[samples] - yValues[samples - 1]);
              }
              else {
                filterValue = filterValue + yValues[samples];
              }
              break;

            case 11:
              filterValue++;
              break;
            default:break;
            }
            samples++;
          }
          filterDataObj.set(m, filterValue);
          filterTimeObj.set(m, xSampleTime);
          xSampleTime = xSampleTime + milInterval;
          m++;
        }
        break;
      default:break;
      }
      // Only the m written entries are rounded, to a step of 0.0000001.
      for (int realCount = 0; realCount < m; realCount++) {
        filterDataObj.set(realCount,
                          ULGHelp.roundTo(filterDataObj.get(realCount),
                                          (double) 0.0000001));
      }
      filterTimeObj.complete();
      filterDataObj.complete();
      resultantChannel = new OChannel(inputChannel.getDataSetId());
      resultantChannel.setChannelTypeIdentifier(inputChannel.
          getChannelTypeIdentifier());
      // Type 10 sources become 46 and keep their high and low descriptions, type 9 sources become
      // 47, and other types are copied unchanged.
      if (inputChannel.getChannelTypeIdentifier() == 10) {
        resultantChannel.setChannelTypeIdentifier(46);
        resultantChannel.setChannelHighDescription(inputChannel.
            getChannelHighDescription());
        resultantChannel.setChannelLowDescription(inputChannel.
            getChannelLowDescription());
      }
      else if (resultantChannel.getChannelTypeIdentifier() == 9) {
        resultantChannel.setChannelTypeIdentifier(47);
      }
      double[] xTime = filterTimeObj.getDataArray();
      double[] yData = filterDataObj.getDataArray();
      // Trim to the m points actually written, since the buffers were sized for numIntervals and
      // max, min and average skip empty intervals.
      double[] xNewTime = new double[m];
      double[] yNewData = new double[m];

      System.arraycopy(xTime, 0, xNewTime, 0, m);
      System.arraycopy(yData, 0, yNewData, 0, m);
      filterTimeObj.setDataArray(xNewTime);
      filterDataObj.setDataArray(yNewData);

      //assign resulting array as the new channel's array
      resultantChannel.setRangeSelection(inputChannel.getRangeSelection());
      resultantChannel.setIsFilter(true);
      resultantChannel.setLongDescription(newSeriesName);
      resultantChannel.setShortDescription(newSeriesName);
      resultantChannel.addSensorData(filterDataObj, m);
      resultantChannel.setTimeArray(filterTimeObj.getDataArray());
      resultantChannel.setReal(false);
      resultantChannel.setEnabled(true);
      resultantChannel.setSelected(true);
      Calendar newDataTime = Calendar.getInstance();
      newDataTime.setTimeZone(timeZone);
      // Output times are absolute epoch milliseconds of interval starts. The new first sample time
      // is therefore the aligned start of the first interval rather than the first raw sample.
      newDataTime.setTimeInMillis( (long) filterTimeObj.getDataArray()[0]);
      resultantChannel.setFirstSampleTime(newDataTime);
      resultantChannel.setDataSampleCount(filterTimeObj.length());
      resultantChannel.setOLogger(inputChannel.getOLogger());
      resultantChannel.setLoggerParameters(inputChannel.getLoggerParameters());
      resultantChannel.setPhysicalChannelNumber(inputChannel.
                                                getPhysicalChannelNumber());
      resultantChannel.setObjectId(null);
      ArrayList alIntervals = new ArrayList(1);
      OIntervalItem fracturedInterval = new OIntervalItem(intv, -1);
      alIntervals.add(fracturedInterval);
      resultantChannel.setIntervals(alIntervals);
      OMeasurement objMeasurement = null;

      // Percentage and time statistics take fixed units, and counts take "#" with no decimals.
      // Max, min, average and the sum (10) keep the source's measurement.
      switch (filterFactor) {
      case 3:

      case 4:
        String percentageDesc = "%";
        objMeasurement = new OMeasurement(newSeriesName, newSeriesName,
                                          percentageDesc);
        objMeasurement.setUnit(percentageDesc);
        resultantChannel.setObjMeasurement(objMeasurement);
        resultantChannel.setEventUnits(percentageDesc);
        break;
      case 5:

      case 6:
        String secondsDesc = oplotBundle.getString("time.description");
        objMeasurement = new OMeasurement(newSeriesName, newSeriesName,
                                          secondsDesc);
        objMeasurement.setUnit(secondsDesc);
        resultantChannel.setObjMeasurement(objMeasurement);
        resultantChannel.setEventUnits(secondsDesc);
        break;
      case 7:
      case 8:
      case 9:
      case 11:
        String countDesc = "#";
        objMeasurement = new OMeasurement(newSeriesName, newSeriesName,
                                          countDesc);
        objMeasurement.setUnit(countDesc);
        objMeasurement.setDisplayFormat("#,##0;-#,##0");
        objMeasurement.setNumDecPlaces( (double) 0);
        resultantChannel.setObjMeasurement(objMeasurement);
        resultantChannel.setEventUnits(countDesc);
        break;
      // Works on a clone of the source's measurement, renamed to the new series. Type 9 sources
      // take their event units as the unit.
      default:
        resultantChannel.setObjMeasurement( (OMeasurement) inputChannel.
                                           getObjMeasurement().clone());
        resultantChannel.getObjMeasurement().setWorkingRangeIndex(inputChannel.
            getMeasurementObj().getWorkingRangeIndex());
        resultantChannel.getObjMeasurement().setLongProp(newSeriesName);
        resultantChannel.getObjMeasurement().setProp(newSeriesName);
      if (inputChannel.getChannelTypeIdentifier() == 9) {
        resultantChannel.setEventUnits(inputChannel.getEventUnits());
        resultantChannel.getObjMeasurement().setUnit(inputChannel.getEventUnits());
      }
      break;
      }
      // Statistics are stored only for sources that are not type 10 or 9. The result of
      // getStatistics is read as min, max, average and standard deviation.
      if (inputChannel.getChannelTypeIdentifier() != 10 &&
          inputChannel.getChannelTypeIdentifier() != 9) {
        double[] subData = OSwingUtilities.getStatistics(filterDataObj.
            getDataArray());

        //Update the channel's min, max, ave and sd values
        resultantChannel.setChannelMin(subData[0]);
        resultantChannel.setChannelMax(subData[1]);
        resultantChannel.setAverage(subData[2]);
        resultantChannel.setStdDev(subData[3]);
      }
    }

    return resultantChannel;
  }

  /**
   * Turns the filter parameters saved with the logger's launch settings into filter channels and
   * appends them to dataSet. Each entry yields at most one channel. A null dataSet is only
   * reported on standard output.
   */
  private void addFilterChannels(ODataSet dataSet) {
    if (dataSet == null) {
      System.out.println("DataSet is null");
      return;
    }
    if (dataSet.getLogger() != null &&
        dataSet.getLogger().getLaunchParameters() != null &&
        dataSet.getLogger().getLaunchParameters().
        getFilter_Params() != null) {
      ArrayList filterVector = dataSet.getLogger().getLaunchParameters().
          getFilter_Params();
      ArrayList fileFilters = new ArrayList();
      ArrayList allInputChannels = LaunchDialog2.
          removeDerivedChannels(dataSet.getChannels()); //we don't want to add derived channel to another derived channel
      allInputChannels = LaunchPanelSensors.
          removeLoggedStatisticsChannels(allInputChannels); //we don't want to add statistics to a statistics channel

      OLFilterParamsX curFilterParams;
      //create filter channels
      for (Iterator iterator = filterVector.iterator(); iterator.hasNext(); ) {
        curFilterParams = (OLFilterParamsX) iterator.next();
        int curSerialNumber = curFilterParams.getSerialNumber();
        int curSubSerialNumber = curFilterParams.getSubSerialNumber();
        ObjectId curObjectId = curFilterParams.getObjectId();
        String curPropertyName = curFilterParams.getPropertyName();
        OChannel newFilterChannel = null;
        OChannel inputChannel = null;
        //go through input channels to find a real channel that matches the values in each filter vector element
        for (int j = 0; j < allInputChannels.size(); j++) {
          inputChannel = (OChannel) allInputChannels.get(j);
          // A source matches an entry by object id when both ids are present and non-empty.
          // Otherwise it needs the same serial number and sub number and must be a real channel.
          // The serial number is parsed as an int, so a non-numeric one throws
          // NumberFormatException out of this method.
          if (inputChannel.getSerialNumber() != null) {
            int inputChannelSN = Integer.parseInt(inputChannel.getSerialNumber());
            int inputChannelSubSN;
            if (dataSet.getLogger().isHWS()) {
              inputChannelSubSN = inputChannel.getSubSensorNumber();
            }
            else {
              inputChannelSubSN = inputChannel.getPhysicalChannelNumber();
            }
            String inputChannelName =
                inputChannel.getMeasurementObj().getLongProp();
            if (inputChannel.getChannelTypeIdentifier() == 45) {
              inputChannelName = inputChannelName + " " +
                  inputChannel.getChannelHighDescription();
            }

            //are objectIds defined and matching, or matching serial numbers and subSensorNumbers?
            if ( (inputChannel.getObjectId() != null &&
                  !inputChannel.getObjectId().get().isEmpty() &&
                  curObjectId != null && !curObjectId.get().isEmpty() &&
                  OnsetSystem.doObjectIdsMatch(inputChannel.getObjectId(),
                                                 curObjectId)) ||
                ( (inputChannel.getObjectId() == null ||
                   inputChannel.getObjectId().get().isEmpty() ||
                   curObjectId == null || curObjectId.get().isEmpty()) &&
                 (inputChannelSN == curSerialNumber) &&
                 (inputChannelSubSN == curSubSerialNumber) &&
                 inputChannel.isReal())) {
              if (curFilterParams.getChannelSource().equals(filtersLaunchDialogBundle.getString("channel.source.runtime"))) {
                //In case of filter on Runtime, use the channel two positions after the source channel in the data set
                int inputPosition;
                // The position is found by identity in the full channel list, not the filtered
                // one. If the source is absent from that list, the matched source is used as is.
                // If fewer than two channels follow it, this candidate yields nothing and the
                // search goes on.
                for (inputPosition = 0; inputPosition < dataSet.getChannels().size(); inputPosition++) {
                  if (inputChannel == dataSet.getChannels().get(inputPosition)) {
                    break;
                  }
                }

                if (inputPosition < dataSet.getChannels().size()) {
                  int inputPositionToCalculateFilter = -1;
                  if ((inputPosition+2) < dataSet.getChannels().size()) {
                    inputPositionToCalculateFilter = inputPosition+2;
                    inputChannel = (OChannel) dataSet.getChannels().get(inputPositionToCalculateFilter);
                  }
                  else
                    inputChannel = null;
                }
              }

              if (inputChannel != null) {
                boolean invalidInputChannel = false;
                // Source kinds are compared with this bundle's text, so a stored kind matches only
                // when it equals that text exactly. A state entry needs a type 10 source and an
                // event entry a type 9 source; otherwise this candidate is skipped.
                if (curFilterParams.getChannelSource().equals(filtersLaunchDialogBundle.getString("channel.source.state"))) {
                  m_OSystem.writeLoggingMessage("Pre-filtered series was originally on a state channel");
                  if (inputChannel.getChannelTypeIdentifier() != 10) {
                    m_OSystem.writeLoggingMessage("Do not show this pre-filtered series as the source channel is no longer a state channel");
                    invalidInputChannel = true;
                  }
                }
                if (curFilterParams.getChannelSource().equals(filtersLaunchDialogBundle.getString("channel.source.event"))) {
                  m_OSystem.writeLoggingMessage("Pre-filtered series was originally on an event channel");
                  if (inputChannel.getChannelTypeIdentifier() != 9) {
                    m_OSystem.writeLoggingMessage("Do not show this pre-filtered series as the source channel is no longer an event channel");
                    invalidInputChannel = true;
                  }
                }
                if (inputChannel != null && (invalidInputChannel == false)) {//apply the filter to the current source channel
                  //apply filter and add channel to channel collection
                  newFilterChannel = filterChannel(inputChannel,
                                                   curFilterParams.
                                                   getEnumeratedInterval(),
                                                   curFilterParams.
                                                   getFilterType(),
                                                   curFilterParams.
                                                   getMultiplier(),
                                                   curFilterParams.
                                                   getResultantSeries());
                  if (newFilterChannel != null) { //filter might not be applicable to source channel
                    //add filter information as custom info built out of filter parameters
                    ArrayList customInfo = new ArrayList();
                    customInfo.add(oplotBundle.
                                   getString("filter.parameters"));
                    customInfo.
                        add(MessageFormat.format(oplotBundle.
                                                 getString("filter.type.0"),
                                                 OLFilterParams.filterTypeString(curFilterParams.getFilterType())));
                    // The interval wording uses the plural form only when the multiplier exceeds
                    // 1.
                    if (curFilterParams.getMultiplier() > 1) {
                      customInfo.
                          add(MessageFormat.format(oplotBundle.
                                                   getString("filter.interval.0"),
                                                   Short.toString(curFilterParams.getMultiplier()) +
                                                   " " +
                                                   OLFilterParams.
                                                   intervalPluralString(curFilterParams.
                          getEnumeratedInterval()))
                          );
                    }
                    else {
                      customInfo.
                          add(MessageFormat.format(oplotBundle.
                                                   getString("filter.interval.0"),
                                                   Short.toString(curFilterParams.getMultiplier()) +
                                                   " " +
                                                   OLFilterParams.
                                                   intervalString(curFilterParams.
                          getEnumeratedInterval())));
                    }
                    customInfo.
                        add(MessageFormat.format(oplotBundle.
                                                 getString("original.series.0"),
                                                 curFilterParams.
                                                 getRawSeries()));
                    String[] customInfoArray = new String[customInfo.size()];
                    for (int index = 0; index < customInfo.size(); index++) {
                      customInfoArray[index] = (String) customInfo.get(index);
                    }
                    newFilterChannel.setCustomInfo(customInfoArray);
                    fileFilters.add(newFilterChannel);
                    // This marks the channel the filter was computed from, which for Runtime is
                    // the one two positions on rather than the matched one.
                    inputChannel.setIsDerivedParent(true);
                    break; //break if we've found a channel to filter on from various input channels
                  }
                }
              }
            }
          }
        }
      }
      //add the filter channels to the data set
      for (Iterator iterator1 = fileFilters.iterator(); iterator1.hasNext(); ) {
        // Channels are added only after every entry is processed, so the position lookups above
        // always see dataSet.getChannels() unchanged.
        OChannel channel = (OChannel) iterator1.next();
        dataSet.addChannelObject(channel);
      }
    }

  }

}
