/*
 * Copies launch settings, device identity, timing, statistics, scaling and alarm settings from
 * logger objects, channels and network query records into a HOBOViewX.HOBOSeriesX series.
 * formatHoboSeries fills a series passed in by the caller in a single method, taking an event-only
 * path when no channel is given. formatForLoggerData, formatForLoggerEvent and formatForQueryData
 * instead fill the series held from the constructor and share the private helpers
 * addLoggerParameters, setChannelIntervals, addScalingAndRange and setRangeText. Order matters:
 * setChannelIntervals reads the burst-logging flag already stored on the series, so that flag must
 * be written before it runs.
 */
package Milebex;

import Graphing.ULGHelp;

import RalreVan.OChannel;
import RalreVan.OIntervalItem;
import RalreVan.OLogger;
import RalreVan.OLoggerOSER;
import RalreVan.OLoggerUFWrap;
import RalreVan.OLoggerUSBPhoenix;
import RalreVan.OLoggerUSBUX100;
import RalreVan.OMRuntimePhx;
import RalreVan.OMeasurement;
import RalreVan.ONetworkLogQuery;
import RalreVan.ONetworkSensor;
import RalreVan.OSelectableRange;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.GroupTags;
import com.onset.cosmos.persistence.pojos.Products;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Holds one target series and the user's time zone offset so the three public formatForXxx methods
 * can write into the same series object; each call only sets fields and returns nothing.
 */
public class HoboSeriesFormatter
{
    /**
     * The series and offset kept here are used by every method except formatHoboSeries, which
     * takes its own series and offset as parameters.
     */
    public HoboSeriesFormatter(HOBOViewX.HOBOSeriesX hoboseries, int userGMTOffset)
    {
        this.hoboSeries = hoboseries;
        this.userGMTOffset = userGMTOffset;
    }

    /**
     * Message bundle used for localization
     */
    private static java.util.ResourceBundle messageBundle = ResourceBundle.getBundle("Milebex/OPlot");

    /**
     * Access to log4j logger
     */
    protected static Logger log = Logger.getLogger(HoboSeriesFormatter.class);
    /**
     * Target written by formatForLoggerData, formatForLoggerEvent, formatForQueryData and the
     * private helpers; formatHoboSeries shadows it with its parameter.
     */
    private HOBOViewX.HOBOSeriesX hoboSeries;
    /**
     * User time zone offset that is divided by 60000 (milliseconds per minute) before being
     * stored, so it is taken to be in milliseconds.
     */
    private int userGMTOffset;
    /**
     * Placeholder written by formatForQueryData where network query data has no firmware, launch
     * description, part number or tag value to show.
     */
    public static final String UNUSED_ATTRIBUTE_VALUE = "N/A";

    /**
     * @noinspection SuspiciousNameCombination
     */
    public void formatHoboSeries(HOBOViewX.HOBOSeriesX hoboSeries, OChannel chan, OLogger pOLogger,int userGMTOffset)
    {
        // The logger-wide flags are copied only when a logger is given; a channel alone cannot
        // supply them. Here the parameters hoboSeries and userGMTOffset shadow the fields, so this
        // method writes only to the series passed in.
        if(pOLogger != null)
        {
            // Contact, alarm, low-battery and unit settings all come from the logger's launch
            // parameters.
            hoboSeries.setContactsNormallyClosed(pOLogger.getLaunchParameters().getContactsNormallyClosed());
            hoboSeries.setAlarmUntilHostContact(pOLogger.getLaunchParameters().getAlarmUntilHostContact());
            hoboSeries.setAlarmOnLowBattery(pOLogger.getLaunchParameters().getLowBatteryAlarms());
            hoboSeries.setUSUnits(pOLogger.getLaunchParameters().getUSUnits());

            // Alarm mode is shown when hysteresis alarms are supported
            if(pOLogger.getAlarmTypeSupported(OLogger.ALARM_TYPE.HYSTERESIS) || pOLogger.getAlarmTypeSupported(OLogger.ALARM_TYPE.HYSTERESIS_FIXED))
            {
                hoboSeries.setAlarmModeSupported(true);
            }

            // Relay alarm support only ever sets the extra-alarm flag to true; it is never cleared
            // here, so a series reused across loggers keeps it.
            if(pOLogger.getAlarmTypeSupported(OLogger.ALARM_TYPE.RELAY))
            {
                hoboSeries.setExtraAlarmSupport(true);
            }

            // hoboSeries adjustments for UX100 hysteresis/maintain alarms
            hoboSeries.setUX100StyleAlarmsSupported(pOLogger.getAlarmTypeSupported(OLogger.ALARM_TYPE.MAINTAIN_W_BUTTON));
            // The flag was written on the line above from MAINTAIN_W_BUTTON support, and reading
            // it back decides whether the channel's alarm mode and the launch maintain mode are
            // copied.
            if(hoboSeries.isUX100StyleAlarmsSupported())
            {
                if(chan != null)
                {
                    hoboSeries.setUX100AlarmHysteresisMode(chan.getAlarmMode());
                }
                // Each source is checked separately: a missing channel skips only the hysteresis
                // mode, and missing launch parameters skip only the maintain mode.
                if(pOLogger.getLaunchParameters() != null)
                {
                    hoboSeries.setUX100MaintainAlarmMode(pOLogger.getLaunchParameters().getMaintainAlarmMode());
                }
            }
        }

        // A null channel selects the event path, which reads everything from the logger itself;
        // the logger must then be non-null because it is dereferenced with no check.
        if(chan == null){

            /*
            ---------- Event Type ----------
            */

            // Required device parameters
            hoboSeries.addSN( pOLogger.getDevice().getSerialNumber() );
            hoboSeries.addProdID( pOLogger.getDevice().getDescription() );
            // The numeric logger version is turned into display text by
            // OSwingUtilities.parseFWVersion.
            hoboSeries.addFWVer( OSwingUtilities.parseFWVersion( pOLogger.getLoggerVersionNumber() ) );
            hoboSeries.addMnfc( pOLogger.getDevice().getVendorName() );
            hoboSeries.addDevMem( pOLogger.getMemorySize() );

            hoboSeries.setLnchDesc( pOLogger.getLaunchParameters().getLaunchDescription() );
            hoboSeries.setDepN( pOLogger.getDeploymentNumber() );

            // Burst support is recorded on every logger type; the OLoggerUSBPhoenix branch below
            // may then switch burst logging off.
            hoboSeries.setBurstLoggingSupported(pOLogger.isEventBurstLoggingSupported());

            // Check for available special parameters for devices
            if (pOLogger instanceof OLoggerOSER) {

                // OLoggerOSER loggers always report wrap and sampling as available, taking the
                // sampling interval from the launch sub-interval.
                hoboSeries.setWrap(true);
                hoboSeries.setWrapEnable( pOLogger.getLaunchParameters().getWrapEnabled() );
                hoboSeries.setWrapCount( pOLogger.getLaunchParameters().getWrapCount() );

                hoboSeries.setSampling(true);
                hoboSeries.setSamplIntvl( pOLogger.getLaunchParameters().getSubInterval() );
                hoboSeries.setDeplNotes( pOLogger.getLaunchParameters().getDeployNotes() );
            }
            else if (pOLogger instanceof OLoggerUSBPhoenix) {

                hoboSeries.setWrap(true);
                hoboSeries.setWrapEnable( pOLogger.getLaunchParameters().getWrapEnabled() );
                // For OLoggerUSBPhoenix the wrap count is read through an OLoggerUFWrap cast, so
                // such loggers must also be OLoggerUFWrap or the cast throws.
                hoboSeries.setWrapCount( ((OLoggerUFWrap)pOLogger).getWrapCount() );

                // Logger filter options and burst logging
                if(pOLogger.isDeviceLoggerFilter() &&  (pOLogger.getLaunchParameters().isLoggingOptionsMinimum() || pOLogger.getLaunchParameters().isLoggingOptionsMaximum()
                        || pOLogger.getLaunchParameters().isLoggingOptionsAverage() || pOLogger.getLaunchParameters().isLoggingOptionsStdDeviation()))
                {
                    // Sampling is recorded only when the logger filter is on and at least one of
                    // the minimum, maximum, average or standard deviation options is chosen; a
                    // sampling interval of -1.0 is skipped, leaving sampling unset.
                    if(pOLogger.getLaunchParameters().getSamplingInterval()!= -1.0)
                    {
                        hoboSeries.setSampling(true);
                        hoboSeries.setSamplIntvl( pOLogger.getLaunchParameters().getSamplingInterval());
                    }
                }
                else
                {
                    // Without active filter options, the event path marks burst logging as
                    // disabled whenever the logger supports it, unlike the channel path below,
                    // which turns it on when it is selected.
                    if(pOLogger.isEventBurstLoggingSupported())
                    {
                        hoboSeries.setBurstLoggingEnabled(false);
                    }
                }
            }

            // Write time zone offsets
            hoboSeries.setGMTMinsRaw( pOLogger.getRawTZOffset() / 60000 );
            // Integer division converts milliseconds to whole minutes and truncates toward zero,
            // e.g. -18000000 ms becomes -300 and 90000 ms becomes 1.
            hoboSeries.setGMTMinsUser(userGMTOffset/60000);

            hoboSeries.setStartLoggingDelay( pOLogger.getLaunchParameters().getDelay() );

            // Battery at launch is recorded for every logger type except OLoggerOSER, which
            // reports a battery type in the channel path instead.
            if( !(pOLogger instanceof OLoggerOSER) )
            {
                hoboSeries.setBattLnch((float) pOLogger.getLaunchParameters().getStartBattery());
            }
            // Marks the series as an event series, as opposed to the channel path, which sets this
            // to false.
            hoboSeries.setEvent(true);

        } else {

            //-------------------------------------------------------------
            // Acquire shared set of details from first channel for
            // writing the overview sheet

            OLogger.OLoggerParameters param = chan.getLoggerParameters();

            /*
            ---------- Device Type ----------
            */
            // Required device parameters
            hoboSeries.addSN( param.getSerialNumber() );
            // In the channel path identity comes mostly from the channel's logger parameters, but
            // the product name is read from the logger the channel belongs to.
            hoboSeries.addProdID( chan.getOLogger().getProductName() );
            // The parameter version is narrowed to short before parsing, so only its low 16 bits
            // reach parseFWVersion.
            hoboSeries.addFWVer( OSwingUtilities.parseFWVersion( (short) param.getVersion() ) );
            hoboSeries.addMnfc( param.getVendorName() );
            hoboSeries.addDevMem( param.getMemorySize() );
            hoboSeries.setLnchDesc( param.getLaunchDescription() );
            hoboSeries.setDepN( param.getDeploymentNumber() );

            // Unlike the top block, this path dereferences pOLogger with no null check, so a
            // channel call needs a logger too.
            hoboSeries.setBurstLoggingSupported(pOLogger.isEventBurstLoggingSupported());

            // Add any known special parameters from devices
            if (pOLogger instanceof OLoggerOSER) {

                hoboSeries.setWrap(true);
                hoboSeries.setWrapEnable( pOLogger.getLaunchParameters().getWrapEnabled() );
                hoboSeries.setWrapCount( pOLogger.getLaunchParameters().getWrapCount() );

                hoboSeries.setSampling(true);
                hoboSeries.setSamplIntvl( pOLogger.getLaunchParameters().getSubInterval() );

                // The battery type text comes from the localized bundle: "lithium" when the logger
                // has a state battery, otherwise "alkaline".
                hoboSeries.setBattType(pOLogger.hasStateBattery()? messageBundle.getString("lithium"): messageBundle.getString("alkaline"));
                hoboSeries.setDeplNotes( pOLogger.getLaunchParameters().getDeployNotes() );

            }
            else if (pOLogger instanceof OLoggerUSBPhoenix) {

                hoboSeries.setWrap(true);
                hoboSeries.setWrapEnable( pOLogger.getLaunchParameters().getWrapEnabled() );
                hoboSeries.setWrapCount( ((OLoggerUFWrap)pOLogger).getWrapCount() );

                // Logger filter options and burst logging
                if(pOLogger.isDeviceLoggerFilter() &&  (pOLogger.getLaunchParameters().isLoggingOptionsMinimum() || pOLogger.getLaunchParameters().isLoggingOptionsMaximum()
                        || pOLogger.getLaunchParameters().isLoggingOptionsAverage() || pOLogger.getLaunchParameters().isLoggingOptionsStdDeviation()))
                {
                    if(pOLogger.getLaunchParameters().getSamplingInterval()!= -1.0)
                    {
                        hoboSeries.setSampling(true);
                        hoboSeries.setSamplIntvl( pOLogger.getLaunchParameters().getSamplingInterval());
                    }
                }
                else
                {
                    // When the filter options are off, burst logging is turned on only if it is
                    // both supported and selected at launch; it then also stores the burst
                    // interval and requires a time column in the archive.
                    if(pOLogger.isEventBurstLoggingSupported() && pOLogger.getLaunchParameters().isEventBurstLoggingSelected())
                    {
                        hoboSeries.setBurstLoggingEnabled(true);
                        hoboSeries.setBurstLoggingInterval(pOLogger.getLaunchParameters().getBurstLoggingInterval());
                        hoboSeries.setTimeAlsoRequiredInArchive(true);
                    }
                }
            }

            // Write time zone offsets
            hoboSeries.setGMTMinsRaw(param.getRawTZOffset() / 60000);
            // The raw, original and user offsets are all stored in minutes using the same integer
            // division by 60000.
            hoboSeries.setGMTMinsOrig(param.getTZOffset() / 60000);
            hoboSeries.setGMTMinsUser(userGMTOffset / 60000);
            // Works on a clone of the channel's first-sample Calendar; its time zone supplies both
            // the display name and the zone for the creation and calibration dates.
            Calendar firstSampleTime = (Calendar) chan.getFirstSampleTime().clone();
            // Write display name of time zone
            hoboSeries.setTimeZoneID(firstSampleTime.getTimeZone().getDisplayName());
            hoboSeries.addHdrDate( ULGHelp.DateTimeToDoubleMillis(param.getCreationDate(), firstSampleTime.getTimeZone()) );   // creation date with correct time zone !!
            // Launch time and first sample time are converted with a null zone, unlike the
            // creation date above, which uses the first sample's zone.
            hoboSeries.setLnchTime(ULGHelp.DateTimeToDoubleMillis(param.getDataSet().getLastLaunchTime(),null));
            hoboSeries.setFstSampleTime(ULGHelp.DateTimeToDoubleMillis(firstSampleTime,null));
            SimpleDateFormat sdfINFO = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM);
            // A medium date and medium time format renders the first sample time for the logger's
            // logging message only; nothing from it is stored in the series.
            String firstSampleTimeStrDebug=ULGHelp.formatSpecial(sdfINFO,new Date(firstSampleTime.getTimeInMillis()));
            pOLogger.getOnsetSystem().writeLoggingMessage("Channel "+ chan.getLongDescription() + " FST: " + firstSampleTimeStrDebug);

            // More than one logging interval sets the multi-interval flag.
            hoboSeries.setMultiIntvl(!chan.hasSingleLoggerInterval());

            // getIntervals must return an ArrayList or this cast throws; each item contributes its
            // logging interval in seconds, in list order.
            ArrayList<OIntervalItem> intervals = (ArrayList<OIntervalItem>) chan.getIntervals();
            double [] aryDblIntervals = new double[intervals.size()];
            for (int i = 0; i < intervals.size(); i++) {
                OIntervalItem interval = intervals.get(i);
                aryDblIntervals[i] = interval.getLogIntervalSeconds();
            }
            hoboSeries.setInterval(aryDblIntervals);

            int [] aryIntSamplesPerInterval;
            // The samples array gets one slot per reported interval, or a single slot when the
            // count is zero or negative.
            int intNumIntervals = chan.getIntervalCount();
            // With no intervals reported, a single entry holds the total sample count
            if (intNumIntervals > 0){

                aryIntSamplesPerInterval = new int[intNumIntervals];

            } else {

                aryIntSamplesPerInterval = new int[1];
            }

            // intSamplesSkipLast sums the samples of every interval except the last, so the last
            // can be derived from the channel total.
            int intSamplesSkipLast = 0;
            int intSamplesOverall = chan.getSampleCount();

            if (intNumIntervals != 0)
            {
                if (! chan.hasSingleLoggerInterval())
                {
                    // Example: three intervals reporting 10, 20 and 25 samples with a total of 50
                    // give skipLast = 30, and the last slot is overwritten with 50 - 30 = 20, so
                    // the entries always add up to the total.
                    for (int j = 0; j < aryIntSamplesPerInterval.length; j++)
                    {
                        aryIntSamplesPerInterval[j] = chan.getIntervalSamples(j);
                        if (j < (aryIntSamplesPerInterval.length - 1)){

                            intSamplesSkipLast += aryIntSamplesPerInterval[j];
                        }
                    }
                    // Fence post, set last sample value to difference between total samples and the interval samples
                    aryIntSamplesPerInterval[aryIntSamplesPerInterval.length - 1] = intSamplesOverall - intSamplesSkipLast;
                }
                else{

                    // A single logging interval puts the whole sample count in the first slot; the
                    // remaining slots keep their default of 0.
                    aryIntSamplesPerInterval[0] = intSamplesOverall;
                }
            }
            else
            {
                // No intervals at all: the one slot created above holds the total sample count.
                aryIntSamplesPerInterval[0] = intSamplesOverall;
            }

            // More than one start time: add time column
            if(chan.getStartTimes() != null && chan.getStartTimes().size() > 1)
            {
                // This path only ever raises the time-column flag, for multiple start times, and
                // never clears it; setChannelIntervals sets it explicitly either way.
                hoboSeries.setTimeAlsoRequiredInArchive(true);
            }

            // Sample counts must be set after the branches above have filled every slot.
            hoboSeries.setSamplesN(aryIntSamplesPerInterval);

            hoboSeries.setStartLoggingDelay( param.getLoggingDelay() );

            if( !(pOLogger instanceof OLoggerOSER) )
            {
                // As in the event path, OLoggerOSER loggers skip battery at launch.
                hoboSeries.setBattLnch((float) param.getBatteryAtLaunch() );
            }

            // Add details applied to all samples
            hoboSeries.setMax( chan.getMaximumValue() );
            // Summary statistics and on/off timing are copied as reported by the channel over all
            // its samples.
            hoboSeries.setMin( chan.getMinimumValue() );
            hoboSeries.setAvg(chan.getAverage());
            hoboSeries.setStdDev( chan.getStdDev() );
            hoboSeries.setTotalOnTime(chan.getTotalOnTime());
            hoboSeries.setTotalOffTime(chan.getTotalOffTime());
            hoboSeries.setPercentTimeOn(chan.getPercentTimeOn());
            hoboSeries.setPercentTimeOff(chan.getPercentTimeOff());
            hoboSeries.setNumberTransitionsToOn(chan.getNumberTransitionsToOn());
            hoboSeries.setNumberTransitionsToOff(chan.getNumberTransitionsToOff());

            //-------------------------------------------------------------
            // Acquire details from individual channel

            hoboSeries.setEvent(false);
            // Per-channel identity: short and long description and the value pattern for
            // formatting values.
            hoboSeries.setSDesc( chan.getShortDescription() );
            hoboSeries.setLDesc( chan.getLongDescription() );
            hoboSeries.setValPatt( chan.getValuePattern() );

            // If Linear scaling is enabled, use scaled range instead of working range
            double [] aryRange = chan.getChannelWorkingRange();
            // With linear scaling on, the scaled range replaces the working range for the stored
            // minimum and maximum.
            if( chan.isLinearScaled() )
            {
                aryRange = chan.getChannelScaledRange();
            }

            // Swap the range bounds if they are transposed
            if(aryRange[0] > aryRange[1])
            {
                // The bounds are swapped in place in the array the channel returned, e.g. [100,
                // -40] becomes [-40, 100]; a NaN bound makes the comparison false, so no swap
                // happens.
                double tmp = aryRange[0];
                aryRange[0] = aryRange[1];
                aryRange[1] = tmp;
            }

            // A NaN bound is not written, leaving whatever min or max the series already holds.
            if(!Double.isNaN(aryRange[0])) hoboSeries.setChannelMin( aryRange[0]);
            if(!Double.isNaN(aryRange[1])) hoboSeries.setChannelMax( aryRange[1]);

            // The raw and real scaling point pairs are stored whether or not linear scaling is
            // enabled.
            hoboSeries.setLinScaleEnable( chan.isLinearScaled() );
            hoboSeries.setFstScaleRaw( chan.getFirstRawScalingValue() );
            hoboSeries.setScdScaleRaw( chan.getSecondRawScalingValue() );
            hoboSeries.setFstScaleReal( chan.getFirstRealScalingValue() );
            hoboSeries.setScdScaleReal( chan.getSecondRealScalingValue() );
            // The channel type identifier also chooses the runtime and DO calibration branches
            // further down.
            hoboSeries.setID(chan.getChannelTypeIdentifier());

            // Check for available special parameters for channels
            if (pOLogger instanceof OLoggerOSER) {

                // Sensor details such as serial, sub-sensor number, part number, location,
                // resolution, warm-up time and configuration limits are copied only for
                // OLoggerOSER loggers.
                hoboSeries.setSensorInfoSupported(chan.isSensorInfoSupported());

                hoboSeries.setChanSerial(chan.getSerialNumber());
                hoboSeries.setSubSensorNumber(chan.getSubSensorNumber());
                hoboSeries.setPartNumber(chan.getPartNumber());
                hoboSeries.setLocation(chan.getLocation());
                hoboSeries.setResolution(chan.getBitSize());
                hoboSeries.setWarmUpTime(chan.getWarmUpTime());
                hoboSeries.setSensorPartNumber(chan.getSensorPartNumber());

                hoboSeries.setUserConfigurationMin(chan.getUserConfigurationMin());
                hoboSeries.setUserConfigurationMax(chan.getUserConfigurationMax());
                hoboSeries.setNativeConfigurationLow(chan.getNativeLow());
                hoboSeries.setNativeConfigurationHigh(chan.getNativeHigh());
                hoboSeries.setNativeUnits(chan.getNativeUnits());
            }
            // Custom info is stored for every channel; setRangeText then adds a range line only
            // when the channel has a range selection.
            hoboSeries.setCustomInfo(chan.getCustomInfo());
            // Add range info
            setRangeText(chan);

            try{
                // Any NullPointerException raised while converting the calibration date is caught,
                // written to the logger's logging message, and 0.0 is stored as the calibration
                // date.
                hoboSeries.addCalDate( ULGHelp.DateTimeToDoubleMillis(param.getCalibrationDate(),firstSampleTime.getTimeZone()) );
            }
            catch (NullPointerException npe) {
                pOLogger.getOnsetSystem().writeLoggingMessage("No Calibration Date in OLoggerParameters");
                hoboSeries.addCalDate( 0.0 );
            }


            // Is Alarm Supported even there?
            if(chan.isAlarmSupported() != null && chan.isAlarmSupported() )
            {
                // isAlarmSupported returns a Boolean that may be null; the check above treats null
                // as unsupported before unboxing, and only then are enable flags, sample counts,
                // mode and thresholds copied.
                boolean isHighAlarmEnabled = chan.isHighAlarmEnabled();
                boolean isLowAlarmEnabled = chan.isLowAlarmEnabled();
                hoboSeries.setAlHiEnLaunch(isHighAlarmEnabled);
                hoboSeries.setAlLoEnLaunch(isLowAlarmEnabled);
                hoboSeries.setAlHiSamples( chan.getNumSamplesHighAlarm() );
                hoboSeries.setAlLoSamples( chan.getNumSamplesLowAlarm() );
                hoboSeries.setAlMode( chan.getAlarmMode() );
                double Hi = chan.getAlarmHigh();
                double Lo = chan.getAlarmLow();
                hoboSeries.setAlHiLaunch(Hi);
                hoboSeries.setAlLoLaunch(Lo);
            }

            // Runtime channel units based on equipment type
            if(chan.getChannelTypeIdentifier() == 45)
            {
                // Type identifier 45 casts the measurement to OMRuntimePhx with no instanceof
                // check, unlike setChannelIntervals, which checks the type first.
                hoboSeries.setRuntimeUnits(((OMRuntimePhx)chan.getObjMeasurement()).getRuntimeUnits());
                hoboSeries.setRuntimeDescription(((OMRuntimePhx)chan.getObjMeasurement()).getRuntimeUnitsDescription());

            }
            else{

                // Every other channel type stores the undefined runtime unit and description, so
                // these fields are always written.
                hoboSeries.setRuntimeUnits(OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_UNDEFINED); // off
                hoboSeries.setRuntimeDescription(OChannel.ERUNTIME_DESCRIPTION.ERUNTIME_DESC_UNDEFINED);
            }

            // Add DO calibration data
            if(chan.getChannelTypeIdentifier() == 48 || chan.getChannelTypeIdentifier() == 49)
            {
                // Type identifiers 48 and 49 mark DO calibration as supported and copy its date,
                // gain and offset; other types leave these fields untouched.
                hoboSeries.setDOCalSupported(true);
                hoboSeries.setDOCalDate(chan.getDOCalDate());
                hoboSeries.setDOCalGain(chan.getDOCalGain());
                hoboSeries.setDOCalOffset(chan.getDOCalOffset());
            }

            // check if channel is a filtered channel
            if(chan.isChannelLoggerFiltered()) hoboSeries.setChannelIsLoggerFiltered(true);
            // derived channels
            hoboSeries.setDerived(chan.isDerived());
            // The derived and real flags are copied as the channel reports them.
            hoboSeries.setReal(chan.isReal());
            // data event channel
            hoboSeries.setDataEvent(chan.isDataEvent());
            // The data-event flag and its extra data are stored together for every channel.
            hoboSeries.setDataEventData(chan.getExtraData());


        } // Channel != null

    } // formatHoboSeries

    /**
     * Fills the constructor's series from one channel of a logger read-out. The channel must be
     * non-null because it is dereferenced after the first block, while the logger may be null:
     * instanceof tests are false for null, so the logger-specific branches are simply skipped.
     */
    public void formatForLoggerData(OChannel chan, OLogger pOLogger)
    {

        // Same logger-wide flag copying as in formatHoboSeries, but written to the hoboSeries
        // field.
        if(pOLogger != null)
        {
            hoboSeries.setContactsNormallyClosed(pOLogger.getLaunchParameters().getContactsNormallyClosed());
            hoboSeries.setAlarmUntilHostContact(pOLogger.getLaunchParameters().getAlarmUntilHostContact());
            hoboSeries.setAlarmOnLowBattery(pOLogger.getLaunchParameters().getLowBatteryAlarms());
            hoboSeries.setUSUnits(pOLogger.getLaunchParameters().getUSUnits());

            // Alarm mode is shown when hysteresis alarms are supported
            if(pOLogger.getAlarmTypeSupported(OLogger.ALARM_TYPE.HYSTERESIS) || pOLogger.getAlarmTypeSupported(OLogger.ALARM_TYPE.HYSTERESIS_FIXED))
            {
                hoboSeries.setAlarmModeSupported(true);
            }

            if(pOLogger.getAlarmTypeSupported(OLogger.ALARM_TYPE.RELAY))
            {
                hoboSeries.setExtraAlarmSupport(true);
            }

            // hoboSeries adjustments for UX100 hysteresis/maintain alarms
            hoboSeries.setUX100StyleAlarmsSupported(pOLogger.getAlarmTypeSupported(OLogger.ALARM_TYPE.MAINTAIN_W_BUTTON));
            if(hoboSeries.isUX100StyleAlarmsSupported())
            {
                if(chan != null)
                {
                    hoboSeries.setUX100AlarmHysteresisMode(chan.getAlarmMode());
                }
                if(pOLogger.getLaunchParameters() != null)
                {
                    hoboSeries.setUX100MaintainAlarmMode(pOLogger.getLaunchParameters().getMaintainAlarmMode());
                }
            }
       }


        //-------------------------------------------------------------
        // Acquire shared set of details from first channel for
        // writing the overview sheet

        OLogger.OLoggerParameters param = chan.getLoggerParameters();

        /*
        ---------- Device Type ----------
        */
        if(chan.getOLogger() != null) hoboSeries.addProdID( chan.getOLogger().getProductName() );

        // The version is always read from the channel parameters but is used only when the logger
        // is not handled by the isUX100Device branch.
        short version= (short)param.getVersion();
        // UX100 devices report firmware as text read from the logger. Other loggers parse the
        // short version from the channel parameters.
        if (chan.getOLogger() != null && chan.getOLogger().getDevice() != null && chan.getOLogger().getDevice().isUX100Device())
        {
            // That branch casts the channel's logger to OLoggerUSBUX100, so only loggers of that
            // type may report isUX100Device.
            String fw=((OLoggerUSBUX100)chan.getOLogger()).getFirmwareVersionNumber();
            hoboSeries.addFWVer(fw);
        }
        else
        {
            hoboSeries.addFWVer(OSwingUtilities.parseFWVersion(version));
        }
        hoboSeries.setLnchDesc( param.getLaunchDescription() );

        // Add any known special parameters from devices
        if (pOLogger instanceof OLoggerOSER) {

            hoboSeries.setWrap(true);
            hoboSeries.setWrapEnable( pOLogger.getLaunchParameters().getWrapEnabled() );
            hoboSeries.setWrapCount( pOLogger.getLaunchParameters().getWrapCount() );

            hoboSeries.setSampling(true);
            hoboSeries.setSamplIntvl( pOLogger.getLaunchParameters().getSubInterval() );

            // Battery type labels come here from OPlotManager.oplotBundle, not from this class's
            // messageBundle.
            hoboSeries.setBattType(pOLogger.hasStateBattery()? OPlotManager.oplotBundle.getString("lithium"): OPlotManager.oplotBundle.getString("alkaline"));
            hoboSeries.setDeplNotes( pOLogger.getLaunchParameters().getDeployNotes() );

        }

        // Burst support is stored before the OLoggerUSBPhoenix branch, which may then enable burst
        // logging; setChannelIntervals reads that flag, so it must run afterwards.
        if(pOLogger != null) hoboSeries.setBurstLoggingSupported(pOLogger.isEventBurstLoggingSupported());

        // A plain if rather than else-if, so a logger matching both types would run both branches.
        if (pOLogger instanceof OLoggerUSBPhoenix) {

            hoboSeries.setWrap(true);
            hoboSeries.setWrapEnable( pOLogger.getLaunchParameters().getWrapEnabled() );
            hoboSeries.setWrapCount( ((OLoggerUFWrap)pOLogger).getWrapCount() );

            // Logger filter options and burst logging
            if(pOLogger.isDeviceLoggerFilter() &&  (pOLogger.getLaunchParameters().isLoggingOptionsMinimum() || pOLogger.getLaunchParameters().isLoggingOptionsMaximum()
                    || pOLogger.getLaunchParameters().isLoggingOptionsAverage() || pOLogger.getLaunchParameters().isLoggingOptionsStdDeviation()))
            {
                if(pOLogger.getLaunchParameters().getSamplingInterval()!= -1.0)
                {
                    hoboSeries.setSampling(true);
                    hoboSeries.setSamplIntvl( pOLogger.getLaunchParameters().getSamplingInterval());
                }
            }
            else
            {
                if(pOLogger.isEventBurstLoggingSupported() && pOLogger.getLaunchParameters().isEventBurstLoggingSelected())
                {
                    hoboSeries.setBurstLoggingEnabled(true);
                    hoboSeries.setBurstLoggingInterval(pOLogger.getLaunchParameters().getBurstLoggingInterval());
                    hoboSeries.setTimeAlsoRequiredInArchive(true);
                }
            }
        }

        // Writes serial, time zones, launch and first-sample times, descriptions, range text and
        // calibration date shared with the network query path.
        addLoggerParameters(param, chan);

        // Use appropriate logger channel
        hoboSeries.setChannelDisplayMode(OPlotManager.ChannelDisplayModes.LOGGER);

        // The creation date is converted with the first sample's time zone; the clone keeps the
        // channel's Calendar separate from the one used here.
        Calendar firstSampleTime = (Calendar) chan.getFirstSampleTime().clone();
        double localDateTimeInMillis = ULGHelp.DateTimeToDoubleMillis(param.getCreationDate(), firstSampleTime.getTimeZone());   // creation date with correct time zone !!
        hoboSeries.addHdrDate( localDateTimeInMillis );

        // intervals, timings, etc.
        setChannelIntervals(chan);

        // scaling and range
        addScalingAndRange(chan);

        // Add sensor details
        if(pOLogger != null && pOLogger instanceof OLoggerOSER)
        {
            // OLoggerOSER loggers get sensor details, here with the channel label where
            // formatHoboSeries stores the location; every other logger, including null, gets
            // battery at launch instead.
            hoboSeries.setSensorInfoSupported(chan.isSensorInfoSupported());

            hoboSeries.setChanSerial(chan.getSerialNumber());
            hoboSeries.setSubSensorNumber(chan.getSubSensorNumber());
            hoboSeries.setPartNumber(chan.getPartNumber());
            hoboSeries.setLabel(chan.getLabel());
            hoboSeries.setResolution(chan.getBitSize());
            hoboSeries.setWarmUpTime(chan.getWarmUpTime());
            hoboSeries.setSensorPartNumber(chan.getSensorPartNumber());

            hoboSeries.setUserConfigurationMin(chan.getUserConfigurationMin());
            hoboSeries.setUserConfigurationMax(chan.getUserConfigurationMax());
            hoboSeries.setNativeConfigurationLow(chan.getNativeLow());
            hoboSeries.setNativeConfigurationHigh(chan.getNativeHigh());
            hoboSeries.setNativeUnits(chan.getNativeUnits());
        }
        else
        {
            hoboSeries.setBattLnch((float) param.getBatteryAtLaunch() );
        }



        // alarms
        // Is Alarm Supported even there?
        if(chan.isAlarmSupported() != null && chan.isAlarmSupported() )
        {
            // Alarm copying matches formatHoboSeries: a null or false isAlarmSupported skips it.
            boolean isHighAlarmEnabled = chan.isHighAlarmEnabled();
            boolean isLowAlarmEnabled = chan.isLowAlarmEnabled();
            hoboSeries.setAlHiEnLaunch(isHighAlarmEnabled);
            hoboSeries.setAlLoEnLaunch(isLowAlarmEnabled);
            hoboSeries.setAlHiSamples( chan.getNumSamplesHighAlarm() );
            hoboSeries.setAlLoSamples( chan.getNumSamplesLowAlarm() );
            hoboSeries.setAlMode( chan.getAlarmMode() );
            double Hi = chan.getAlarmHigh();
            double Lo = chan.getAlarmLow();
            hoboSeries.setAlHiLaunch(Hi);
            hoboSeries.setAlLoLaunch(Lo);
        }



        // Add DO calibration data
        if(chan.getChannelTypeIdentifier() == 48 || chan.getChannelTypeIdentifier() == 49)
        {
            // Identifiers 48 and 49 again select the DO calibration fields.
            hoboSeries.setDOCalSupported(true);
            hoboSeries.setDOCalDate(chan.getDOCalDate());
            hoboSeries.setDOCalGain(chan.getDOCalGain());
            hoboSeries.setDOCalOffset(chan.getDOCalOffset());
        }

        // check if channel is a filtered channel
        if(chan.isChannelLoggerFiltered()) hoboSeries.setChannelIsLoggerFiltered(true);

        // derived channels
        hoboSeries.setDerived(chan.isDerived());
        hoboSeries.setReal(chan.isReal());
        // data event channel
        hoboSeries.setDataEvent(chan.isDataEvent());
        hoboSeries.setDataEventData(chan.getExtraData());

    } // formatForLoggerData

    /**
     * Fills the constructor's series for the logger's event data, using logger and device fields
     * only with no channel; a null logger is logged as an error and nothing is written.
     */
    public void formatForLoggerEvent(OLogger pOLogger)
    {
        if(pOLogger != null)
        {
            hoboSeries.setEvent(true);

            /*
            ---------- Event Type ----------
            */

            // Required device parameters
            hoboSeries.addSN( pOLogger.getDevice().getSerialNumber() );
            hoboSeries.addProdID( pOLogger.getDevice().getDescription() );

            // The numeric version is parsed only for devices outside the isUX100Device branch,
            // which reads text firmware through an OLoggerUSBUX100 cast.
            short version=pOLogger.getLoggerVersionNumber();
            // UX100 firmware is text read from the device, so the logger is cast to
            // OLoggerUSBUX100.
            if (pOLogger.getDevice().isUX100Device())
            {
                String fw=((OLoggerUSBUX100)pOLogger).getFirmwareVersionNumber();
                hoboSeries.addFWVer(fw);
            }
            else
            {
                hoboSeries.addFWVer(OSwingUtilities.parseFWVersion(version));
            }

            hoboSeries.addMnfc( pOLogger.getDevice().getVendorName() );
            hoboSeries.addDevMem( pOLogger.getMemorySize() );

            hoboSeries.setLnchDesc( pOLogger.getLaunchParameters().getLaunchDescription() );
            hoboSeries.setDepN( pOLogger.getDeploymentNumber() );

            // Event series use the LOGGER display mode, just like formatForLoggerData.
            hoboSeries.setChannelDisplayMode(OPlotManager.ChannelDisplayModes.LOGGER);

            // Check for available special parameters for devices
            if (pOLogger instanceof OLoggerOSER) {

                hoboSeries.setWrap(true);
                hoboSeries.setWrapEnable( pOLogger.getLaunchParameters().getWrapEnabled() );
                hoboSeries.setWrapCount( pOLogger.getLaunchParameters().getWrapCount() );

                hoboSeries.setSampling(true);
                hoboSeries.setSamplIntvl( pOLogger.getLaunchParameters().getSubInterval() );
                hoboSeries.setDeplNotes(pOLogger.getLaunchParameters().getDeployNotes());
            }

            // Burst support is stored for every logger; the OLoggerUSBPhoenix branch may then turn
            // burst logging off.
            hoboSeries.setBurstLoggingSupported(pOLogger.isEventBurstLoggingSupported());

            if (pOLogger instanceof OLoggerUSBPhoenix) {

                hoboSeries.setWrap(true);
                hoboSeries.setWrapEnable( pOLogger.getLaunchParameters().getWrapEnabled() );
                hoboSeries.setWrapCount( ((OLoggerUFWrap)pOLogger).getWrapCount() );


                // Logger filter options and burst logging
                if(pOLogger.isDeviceLoggerFilter() &&  (pOLogger.getLaunchParameters().isLoggingOptionsMinimum() || pOLogger.getLaunchParameters().isLoggingOptionsMaximum()
                        || pOLogger.getLaunchParameters().isLoggingOptionsAverage() || pOLogger.getLaunchParameters().isLoggingOptionsStdDeviation()))
                {
                    if(pOLogger.getLaunchParameters().getSamplingInterval()!= -1.0)
                    {
                        hoboSeries.setSampling(true);
                        hoboSeries.setSamplIntvl( pOLogger.getLaunchParameters().getSamplingInterval());
                    }
                }
                else
                {
                    // With no filter options active, a burst-capable logger gets burst logging
                    // disabled for the event series.
                    if(pOLogger.isEventBurstLoggingSupported())
                    {
                        hoboSeries.setBurstLoggingEnabled(false);
                    }
                }
            }

            // Write time zone offsets
            hoboSeries.setGMTMinsRaw( pOLogger.getRawTZOffset() / 60000 );
            // The user offset stored here is the one given to the constructor, converted to
            // minutes.
            hoboSeries.setGMTMinsUser(userGMTOffset/ 60000);

            hoboSeries.setStartLoggingDelay( pOLogger.getLaunchParameters().getDelay() );

            if( !(pOLogger instanceof OLoggerOSER) )
            {
                // Battery at launch comes from the launch parameters' start battery, skipped for
                // OLoggerOSER.
                hoboSeries.setBattLnch((float) pOLogger.getLaunchParameters().getStartBattery() );
            }

        }

        else
        {
            // No exception is thrown for a null logger, so the series stays as it was before the
            // call.
            log.error("formatForLoggerEvent: OLogger was null!");
        }
    }  // formatForLoggerEvent

    /**
     * Fills the constructor's series from a channel returned by a network log query; device
     * identity comes from the query's deployment records rather than from a connected logger.
     */
    public void formatForQueryData(OChannel chan, ONetworkLogQuery query)
    {
        //-------------------------------------------------------------
        // Acquire shared set of details from first channel for
        // writing the overview sheet

        OLogger.OLoggerParameters param = chan.getLoggerParameters();

        // The chain sensor, last deployment record, deployment device, device, product is followed
        // with no null checks, so each link must exist for this channel's query id.
        ONetworkSensor sensor    = query.getSensorForId(chan.getNetworkQueryId());
        DeploymentDeviceSensors DDS   = sensor.getLastDeploymentRecord();
        DeploymentDevices DD  = DDS.getDeploymentDeviceId();
        Products product = DD.getDeviceId().getProductId();

        // Device type
        hoboSeries.addProdID(product.getProductCode());
        // Network data stores the placeholder for firmware and launch description, and takes the
        // device label from the deployment device.
        hoboSeries.addFWVer(UNUSED_ATTRIBUTE_VALUE);
        hoboSeries.setLnchDesc( UNUSED_ATTRIBUTE_VALUE );
        hoboSeries.setDeviceLabel(DD.getLabel());

        addLoggerParameters(param, chan);

        // Set channel display mode after addLoggerParameters
        hoboSeries.setChannelDisplayMode(OPlotManager.ChannelDisplayModes.NETWORK);

        // The header date uses the same creation-date conversion as formatForLoggerData.
        Calendar firstSampleTime = (Calendar) chan.getFirstSampleTime().clone();
        double localDateTimeInMillis = ULGHelp.DateTimeToDoubleMillis(param.getCreationDate(), firstSampleTime.getTimeZone());   // creation date with correct time zone !!
        hoboSeries.addHdrDate( localDateTimeInMillis );

        // setup intervals, timings, etc.
        setChannelIntervals(chan);

        // Add sensor details
        hoboSeries.setSensorInfoSupported(true);

        hoboSeries.setChanSerial(chan.getSerialNumber());
        hoboSeries.setDerived(chan.isDerived());
        // mark as real/derived channel
        hoboSeries.setReal(chan.isReal());
        hoboSeries.setLabel(chan.getLabel());
        hoboSeries.setResolution(chan.getBitSize());

        // Only real channels get a part number and tags; derived or other channels get the
        // placeholder for both.
        if(chan.isReal()){
            hoboSeries.setPartNumber(chan.getPartNumber());

            // Tags come from the sensor's last deployment; only those with getIsActive equal to 1
            // are joined into the text.
            List<GroupTags> actGroupTags= DDS.getGroupTags(); // tags of the last deployment
            StringBuilder sb=new StringBuilder();
            Iterator itr=actGroupTags.iterator();
            while (itr.hasNext())
            {
                GroupTags actGroupTag= (GroupTags) itr.next();
                if (actGroupTag.getIsActive()==1)
                {
                    sb.append(actGroupTag.getTaggingId().getName());
                    // The separator is added whenever the list has another tag after this one,
                    // whether or not that tag is active.
                    if(itr.hasNext()) sb.append(", ");
                }
            }
            hoboSeries.setTagText(sb.toString());
        } else {
            hoboSeries.setPartNumber(UNUSED_ATTRIBUTE_VALUE);
            hoboSeries.setTagText(UNUSED_ATTRIBUTE_VALUE);
        }

    } // formatForQueryData

    /**
     * Shared by formatForLoggerData and formatForQueryData; it needs non-null parameters and a
     * channel with a first sample time, and it marks the series as a non-event channel series.
     */
    private void addLoggerParameters(OLogger.OLoggerParameters params, OChannel chan)
    {
            /*
            ---------- Device Type ----------
            */

        // Required device parameters
        hoboSeries.addSN( params.getSerialNumber() );
        hoboSeries.addMnfc( params.getVendorName() );
        hoboSeries.addDevMem( params.getMemorySize() );
        hoboSeries.setDepN( params.getDeploymentNumber() );

        // Raw, original and user offsets are stored as whole minutes by integer division of
        // milliseconds by 60000, e.g. 3600000 becomes 60.
        hoboSeries.setGMTMinsRaw( params.getRawTZOffset() / 60000 );
        hoboSeries.setGMTMinsOrig( params.getTZOffset() / 60000 );
        hoboSeries.setGMTMinsUser(userGMTOffset / 60000);

        // The cloned first-sample Calendar supplies the time zone display name and the zone used
        // for the calibration date.
        Calendar firstSampleTime = (Calendar) chan.getFirstSampleTime().clone();
        hoboSeries.setTimeZoneID(firstSampleTime.getTimeZone().getDisplayName());

        // Launch and first sample times are converted with a null zone, unlike the creation and
        // calibration dates.
        double launchTimeInMillis = ULGHelp.DateTimeToDoubleMillis(params.getDataSet().getLastLaunchTime(), null);
        hoboSeries.setLnchTime(launchTimeInMillis);

        double firstSampleTimeInMillis = ULGHelp.DateTimeToDoubleMillis(firstSampleTime,null);
        hoboSeries.setFstSampleTime(firstSampleTimeInMillis);

        // Debug info
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM);

        // The first sample time goes only to the debug log here, where formatHoboSeries writes it
        // through the logger's logging message.
        log.debug("Channel " + chan.getLongDescription() + " FST: " + ULGHelp.formatSpecial(sdf,new Date(firstSampleTime.getTimeInMillis())));

        hoboSeries.setStartLoggingDelay( params.getLoggingDelay() );

        hoboSeries.setEvent(false);
        hoboSeries.setSDesc( chan.getShortDescription() );
        hoboSeries.setLDesc( chan.getLongDescription() );
        hoboSeries.setValPatt( chan.getValuePattern() );

        // The type identifier stored here is the same one that later selects the runtime units in
        // setChannelIntervals.
        hoboSeries.setID(chan.getChannelTypeIdentifier());

        // custom info for special channels
        hoboSeries.setCustomInfo(chan.getCustomInfo());

        // Add range info
        setRangeText(chan);

        try{
            // A NullPointerException during the conversion, such as a missing calibration date,
            // leaves 0.0 as the calibration date and is logged at debug level.
            hoboSeries.addCalDate( ULGHelp.DateTimeToDoubleMillis(params.getCalibrationDate(),firstSampleTime.getTimeZone()) );
        }
        catch (NullPointerException npe) {
            log.debug("No Calibration Date in OLoggerParameters");
            hoboSeries.addCalDate( 0.0 );
        }
    }

    /**
     * Stores the min and max range and the linear scaling points; used only by
     * formatForLoggerData, because network query data gets no scaling.
     */
    private void addScalingAndRange(OChannel chan)
    {
        // If Linear scaling is enabled, use scaled range instead of working range
        double [] aryRange = chan.getChannelWorkingRange();
        if( chan.isLinearScaled() )
        {
            // When linear scaling is enabled, the scaled range is used for the min and max in
            // place of the working range.
            aryRange = chan.getChannelScaledRange();
        }

        // Swap the range bounds if they are transposed
        if(aryRange[0] > aryRange[1])
        {
            // The bounds are reordered in place so that index 0 is the lower one, e.g. [5, -5]
            // becomes [-5, 5].
            double tmp = aryRange[0];
            aryRange[0] = aryRange[1];
            aryRange[1] = tmp;
        }

        // A NaN bound is skipped on its own, so a range [NaN, 10] still sets the maximum to 10.
        if(!Double.isNaN(aryRange[0])) hoboSeries.setChannelMin( aryRange[0]);
        if(!Double.isNaN(aryRange[1])) hoboSeries.setChannelMax( aryRange[1]);

        // All four scaling values are stored even when scaling is off.
        hoboSeries.setLinScaleEnable( chan.isLinearScaled() );
        hoboSeries.setFstScaleRaw( chan.getFirstRawScalingValue() );
        hoboSeries.setScdScaleRaw( chan.getSecondRawScalingValue() );
        hoboSeries.setFstScaleReal( chan.getFirstRealScalingValue() );
        hoboSeries.setScdScaleReal( chan.getSecondRealScalingValue() );
    }

    /**
     * Builds the localized range line: a selection of -1 writes nothing, which keeps any text
     * already on the series.
     */
    private void setRangeText(OChannel chan)
    {
        if(chan.getRangeSelection() != -1)
        {
            // The measurement must be non-null whenever a range selection exists, because it is
            // dereferenced with no check.
            OMeasurement m = chan.getObjMeasurement();

            OSelectableRange selectableRanges = m.getSelectableRange();
            String msg = m.getSelectableRangeText();

            String sFormattedRangeText = null;
            // A bi-directional selectable range uses the "selected.range.0" prefix; any other
            // type, or no selectable range at all, uses "selected.scaling.0", with the
            // measurement's range text appended directly.
            if (selectableRanges != null && selectableRanges.getRangeType() == OSelectableRange.RANGE_TYPE.BI_DIRECTIONAL)
            {
                sFormattedRangeText = messageBundle.getString("selected.range.0") + msg;
            }
            else
            {
                sFormattedRangeText = messageBundle.getString("selected.scaling.0") + msg;
            }

            hoboSeries.setFormattedRangeText(sFormattedRangeText);
        }
    }

    /**
     * Stores interval lengths, per-interval sample counts, whether the archive needs a time
     * column, summary statistics and runtime units; it reads the burst-logging flag already on the
     * series, so callers must set burst logging first.
     */
    private void setChannelIntervals(OChannel chan)
    {
        hoboSeries.setMultiIntvl(!chan.hasSingleLoggerInterval());

        // getIntervals must return an ArrayList; each entry adds its logging interval in seconds.
        ArrayList<OIntervalItem> intervals = (ArrayList<OIntervalItem>) chan.getIntervals();
        double [] aryDblIntervals = new double[intervals.size()];
        for (int i = 0; i < intervals.size(); i++) {
            OIntervalItem interval = intervals.get(i);
            aryDblIntervals[i] = interval.getLogIntervalSeconds();
        }
        hoboSeries.setInterval(aryDblIntervals);

        int [] aryIntSamplesPerInterval;
        // A count of zero or less still gets one slot, which will hold the total sample count.
        int intNumIntervals = chan.getIntervalCount();
        // With no intervals reported, a single entry holds the total sample count
        if (intNumIntervals > 0){

            aryIntSamplesPerInterval = new int[intNumIntervals];

        } else {

            aryIntSamplesPerInterval = new int[1];
        }

        int intSamplesSkipLast = 0;
        int intSamplesOverall = chan.getSampleCount();

        if (intNumIntervals != 0)
        {
            if (! chan.hasSingleLoggerInterval())
            {
                // Example: counts 100, 40 and 7 with a total of 150 give skipLast = 140, so the
                // last slot becomes 10 instead of the reported 7 and the counts add up to the
                // total.
                for (int j = 0; j < aryIntSamplesPerInterval.length; j++)
                {
                    aryIntSamplesPerInterval[j] = chan.getIntervalSamples(j);
                    if (j < (aryIntSamplesPerInterval.length - 1)){

                        intSamplesSkipLast += aryIntSamplesPerInterval[j];
                    }
                }
                // Fence post, set last sample value to difference between total samples and the interval samples
                aryIntSamplesPerInterval[aryIntSamplesPerInterval.length - 1] = intSamplesOverall - intSamplesSkipLast;
                // multiple intervals need a time column
                hoboSeries.setTimeAlsoRequiredInArchive(true);
            }
            else{

                // With one logging interval the first slot holds all samples, and any further
                // slots stay 0.
                aryIntSamplesPerInterval[0] = intSamplesOverall;

                // time column for multiple start times or burst logging
                if(chan.getStartTimes() != null && chan.getStartTimes().size() > 1 || hoboSeries.isBurstLoggingEnabled())
                {
                    hoboSeries.setTimeAlsoRequiredInArchive(true);
                }
                else
                {
                    hoboSeries.setTimeAlsoRequiredInArchive(false);
                }
            }
        }
        else
        {
            // With no intervals reported, the single slot holds the total and a time column is
            // always required.
            aryIntSamplesPerInterval[0] = intSamplesOverall;

            // always show single sample date
            hoboSeries.setTimeAlsoRequiredInArchive(true);
        }
        // Sample counts are stored after every branch has filled the array.
        hoboSeries.setSamplesN(aryIntSamplesPerInterval);


        // Add details applied to all samples
        hoboSeries.setMax( chan.getMaximumValue() );
        hoboSeries.setMin( chan.getMinimumValue() );
        hoboSeries.setAvg(chan.getAverage());
        hoboSeries.setStdDev( chan.getStdDev() );
        hoboSeries.setTotalOnTime(chan.getTotalOnTime());
        hoboSeries.setTotalOffTime(chan.getTotalOffTime());
        hoboSeries.setPercentTimeOn(chan.getPercentTimeOn());
        hoboSeries.setPercentTimeOff(chan.getPercentTimeOff());
        hoboSeries.setNumberTransitionsToOn(chan.getNumberTransitionsToOn());
        hoboSeries.setNumberTransitionsToOff(chan.getNumberTransitionsToOff());

        // Runtime channel units based on equipment type
        if(chan.getChannelTypeIdentifier() == 45 && chan.getObjMeasurement() instanceof OMRuntimePhx)
        {
            // Runtime units are read only when the type identifier is 45 and the measurement
            // really is an OMRuntimePhx, so the cast cannot fail here.
            hoboSeries.setRuntimeUnits(((OMRuntimePhx)chan.getObjMeasurement()).getRuntimeUnits());
            hoboSeries.setRuntimeDescription(((OMRuntimePhx)chan.getObjMeasurement()).getRuntimeUnitsDescription());

        }
        else{

            // Any other channel gets the undefined runtime unit and description, overwriting
            // earlier values.
            hoboSeries.setRuntimeUnits(OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_UNDEFINED); // off
            hoboSeries.setRuntimeDescription(OChannel.ERUNTIME_DESCRIPTION.ERUNTIME_DESC_UNDEFINED);
        }
    }

} // class HoboSeriesFormatter
