package RalreVan;

import Milebex.OSwingUtilities;

import Data.IData;

import com.onset.cosmos.persistence.PersistenceFactory;
import com.onset.cosmos.persistence.interfaces.GetObservationFacade;
import com.onset.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.ErrorMessage;
import com.onset.cosmos.persistence.pojos.GetObservationRequest;
import com.onset.cosmos.persistence.pojos.GetObservationResponse;
import com.onset.cosmos.persistence.pojos.MeasurementTypes;
import com.onset.cosmos.persistence.pojos.Observation;
import com.onset.cosmos.persistence.pojos.Products;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentResponse;
import com.onset.cosmos.persistence.pojos.TemporalFilter;
import com.onset.cosmos.persistence.pojos.TimePeriod;

import beltarix.hobonodemanager.exceptions.SensorTypeNotSelectedException;
import beltarix.utilities.BeltarixUtilities;

import java.awt.Dimension;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Data set source built from network sensor observations.
 * Query blocks until all data is returned.
 */
public class ONetworkLogQuery implements ODataSetSource
{
  private static Logger log = Logger.getLogger(ONetworkLogQuery.class);

  private TemporalFilter temporalFilter;
  private List sensors;
  private Deployments lastDeployment;
  private Calendar startCal;
  private ODataSet dataSet;
  private Boolean usingUsUnits = null;  
  
  /*
   * The cosmos sensor list passed in holds DeploymentDeviceSensors instances.
   */
  public ONetworkLogQuery(List sensors, 
                          TemporalFilter temporalFilter) throws OException
  {
      // the deployment is retrieved to get its TZ
      
      this.temporalFilter = temporalFilter;
      
      // wrap each DeploymentDeviceSensors in an ONetworkSensor
      List hSensors = new ArrayList(sensors.size());
      // Each DeploymentDeviceSensors is wrapped in order, so a sensor's position in this list is
      // the network query id later given to its channel by getDataSet.
      Iterator iter = sensors.iterator();
      while (iter.hasNext()) {
          DeploymentDeviceSensors dds = (DeploymentDeviceSensors) iter.next();
          hSensors.add(new ONetworkSensor(dds));
      }
      this.sensors = hSensors;

      // retrieve current deployment 
      lastDeployment = retrieveLastDeployment();
      
      // create a Calendar for the start time, which uses the
      // timezone of the current deployment
      startCal = Calendar.getInstance();
      // The start calendar takes the current deployment's zone, and every first-sample and launch
      // calendar built later is cloned from it, so all channels share this zone.
      TimeZone deplTZ = TimeZone.getTimeZone(lastDeployment.getTimezoneId());
      startCal.setTimeZone(deplTZ);
      long activateAt = lastDeployment.getActivateAt().longValue();
      startCal.setTimeInMillis(activateAt);
      log.debug("Network query deployment timezone: " + deplTZ.getID());
  }// end ctor with query params
  
  public String getLaunchDescription()
  {
    return lastDeployment.getDescription();
  }// end getLaunchDescription method
  
  /**
   * This source has no extra parameters and always returns a new, empty list.
   */
  public ArrayList getDA_Params()
  {
    return new ArrayList(0);
  }// end getDA_Params method
  
  /**
   * Null means no unit preference; channels keep the measurement's own unit and dew point channels
   * keep their default unit index.
   */
  public void setUsingUsUnits(Boolean usingUsUnits) {
      this.usingUsUnits = usingUsUnits;
  }
  public Boolean isUsingUsUnits() {
      return this.usingUsUnits;
  }
  
  /*
   * Calling this method synchronously retrieves the dataset, and all subsequent calls
   * return the single retrieved instance.
   */
  public ODataSet getDataSet()
  {
      // The dataset is built only once; a null result also leaves this field null, so a query that
      // yields no channels runs again on the next call.
      if (dataSet == null)   {
          ArrayList channels = new ArrayList(sensors.size());
          Random rng = new Random();
          // One random suffix is shared by every channel of this build, and dew point channels
          // copy it through the dataset id of their temperature channel.
          String channelIdSuffix = "" + rng.nextInt();
          
          for (int i=0; i < sensors.size(); i++) {
              ONetworkSensor sensor = (ONetworkSensor) sensors.get(i);
              OChannel chan = createChannel(sensor, channelIdSuffix);
              if (chan == null) {
                  log.debug("Channel creation failed for Beltarix: \n" + sensor);
              } else {
                  log.debug("Created channel for Beltarix: \n" + sensor);
                  // The id is the sensor's index in the sensor list, not in channels, because
                  // failed sensors are skipped; hasSameActivateAt relies on this to find the
                  // sensor again.
                  chan.setNetworkQueryId(i);
                  channels.add(chan);
              }
          }
          int channelCount = channels.size();
          ODataSet resultDataSet;
          if (channelCount == 0) {
              resultDataSet = null;
          } else {
              // look for dew point pairs
              {
                  // Each row holds a temperature part-number fragment and the matching humidity
                  // fragment, matched by substring, so a part number that holds both fragments
                  // takes the first branch.
                  String[][] tpairs = {
                          // T part-number contained, rh contained                                                                           
                          {"ZW-INT-TMP1", "ZW-INT-RH1"},
                          {"CABLE-U23-002 (T", "CABLE-U23-002 (R"},
                          {"CABLE-TEMP/RH (T", "CABLE-TEMP/RH (R"},
                  };
                  int dewPointsMade = 0;
                  // The loops use the original channel count, so dew point channels appended
                  // during the scan are never paired with anything themselves.
                  for (int iC=0; iC < channelCount; iC++) {
                      OChannel chan1 = (OChannel) channels.get(iC);
                      for (int iTP=0; iTP < tpairs.length; iTP++) {
                          if (chan1.getPartNumber().indexOf(tpairs[iTP][0]) != -1) {
                              String sn = chan1.getLoggerParameters().getSerialNumber();
                              // Only later channels are searched, so each unordered pair is
                              // examined once; a temperature channel may still pair with several
                              // humidity channels on the same logger serial number.
                              for (int iC2=iC+1; iC2 < channelCount; iC2++) {
                                  OChannel chan2 = (OChannel) channels.get(iC2);
                                  if ( 
                                        (chan2.getPartNumber().indexOf(tpairs[iTP][1]) != -1)
                                          &&
                                        chan2.getLoggerParameters().getSerialNumber().equals(sn)
                                          &&
                                        hasSameActivateAt(chan1, chan2)
                                      ) {
                                      // 'good' (call with T in 1st param) pair - build dew point
                                      OChannel dpChan = addDewPointChannel(chan1, chan2);
                                      // A failed dew point channel only shows a warning dialog;
                                      // the remaining channels are still built.
                                      if (dpChan == null) {
                                          // failed to make DP channel, warn
                                          log.debug(
                                                  "Error making Dew Point channel: " +
                                                  chan1.getSensorSn() +
                                                  ", " +
                                                  chan2.getSensorSn()
                                          );
                                          String message = MessageFormat.format(
                                                  netLogQueryBundle.getString("html.error.creating.dew.point.channel"), 
                                                  new String[] {
                                                      chan1.getSensorSn(),
                                                      chan1.getMeasurementObj().getProp(),
                                                      chan2.getSensorSn(),
                                                      chan2.getMeasurementObj().getProp()
                                                  }
                                                  );
                                          showWirelessWarning(message);
                                      } else {
                                          log.debug("Dew Point channel created");
                                          // add the dew point channel to list, but don't select it
                                          channels.add(dpChan);
                                          dewPointsMade++;
                                      }
                                  }
                              }// inner for
                          } else if (chan1.getPartNumber().indexOf(tpairs[iTP][1]) != -1) {
                              String sn = chan1.getLoggerParameters().getSerialNumber();
                              for (int iC2=iC+1; iC2 < channelCount; iC2++) {
                                  OChannel chan2 = (OChannel) channels.get(iC2);
                                  if ( 
                                        (chan2.getPartNumber().indexOf(tpairs[iTP][0]) != -1)
                                          &&
                                        chan2.getLoggerParameters().getSerialNumber().equals(sn)
                                          &&
                                        hasSameActivateAt(chan1, chan2)
                                      ) {
                                      // 'odd' (T found 2nd, call with T in 1st param) pair - build dew point
                                      OChannel dpChan = addDewPointChannel(chan2, chan1);
                                      if (dpChan == null) {
                                          // failed to make DP channel, warn
                                          log.debug(
                                                  "Error making Dew Point channel: " +
                                                  chan1.getSensorSn() +
                                                  ", " +
                                                  chan2.getSensorSn()
                                          );
                                          String message = MessageFormat.format(
                                                  netLogQueryBundle.getString("html.error.creating.dew.point.channel"), 
                                                  new String[] {
                                                      chan1.getSensorSn(),
                                                      chan1.getMeasurementObj().getProp(),
                                                      chan2.getSensorSn(),
                                                      chan2.getMeasurementObj().getProp()
                                                  }
                                                  );
                                          showWirelessWarning(message);
                                      } else {
                                          log.debug("Dew Point channel created");
                                          // add the dew point channel to list, but don't select it
                                          channels.add(dpChan);
                                          dewPointsMade++;
                                      }
                                  }
                              }// inner for
                          }
                      }
                  }
                  // The count now covers the appended dew point channels, so the enabled size and
                  // both loops below include them.
                  channelCount += dewPointsMade;

              }

              ODataSet dataSet = new ODataSet(channels, this);
              dataSet.setEnabledSize(channelCount);

              TimeZone tz =  startCal.getTimeZone();
              // Starting from now means any first sample in the past replaces it; the earliest
              // channel's own calendar is then used and re-zoned below.
              Calendar minFirstSampTime = Calendar.getInstance(tz);  // start with now, a later time
              int chanOffset = 0;
              for(int i=0; i < channelCount; i++)   {
                  // The offset is always zero, so this walks the whole channel list including dew
                  // point channels.
                  OChannel chan = (OChannel)channels.get(chanOffset+i);
                  // re-point the custom parameters at the dataset 
                  chan.getLoggerParameters().setDataSet(dataSet);
                  // find the earliest first sample time
                  if (chan.getFirstSampleTime().getTimeInMillis() < minFirstSampTime.getTimeInMillis())   {
                      minFirstSampTime = chan.getFirstSampleTime();
                  }
              }
              // with earliest sample time, get: DST offset, and time zone ID
              dataSet.setTZOffset(tz.getOffset(minFirstSampTime.getTimeInMillis()));
              dataSet.setRawTZOffset(tz.getRawOffset());
              TimeZone customTZ = TimeZone.getTimeZone(OSwingUtilities.getCustomTimeZoneID(minFirstSampTime));
              // This may be the calendar object of a channel, which the loop below re-zones to the
              // same zone anyway.
              minFirstSampTime.setTimeZone(customTZ);
              // use the earliest sample time as the DS, so the x axis start time is synched with start of the datasets
              for(int i=0; i<channelCount; i++)   {
                  OChannel chan = (OChannel)channels.get(i + chanOffset);
                  chan.getFirstSampleTime().setTimeZone(customTZ);
                  chan.getLoggerParameters().getFirstSampleTime().setTimeZone(customTZ);
              }  // for
              dataSet.setFirstSampleTime(minFirstSampTime);
              
              // set launch time to start time corresponding to time zone
              Calendar launchTime = (Calendar) startCal.clone();
              // The clone keeps the deployment's activation instant and only changes the zone
              // shown.
              launchTime.setTimeZone(TimeZone.getTimeZone(OSwingUtilities.getCustomTimeZoneID(launchTime)));
              dataSet.setLastLaunchTime(launchTime);
              
              resultDataSet = dataSet;
          }
          this.dataSet = resultDataSet;
      }
      return this.dataSet;
  }// end getDataSet

  /** 
   * Returns true if the activateAt values for the Deployments of the 
   * last DeploymentDeviceSensors of the 2 ONetworkSensors corresponding
   * to the networkQueryIds of chan1 and chan2 are equal.
   * I.e., checks for activation in the same deployment.
   */
  private boolean hasSameActivateAt(OChannel chan1, OChannel chan2) {
      // A null is returned for an out-of-range id, which would throw here; ids set in getDataSet
      // are always in range.
      DeploymentDeviceSensors hONode1 = getSensorForId(chan1.getNetworkQueryId()).getLastDeploymentRecord();
      DeploymentDeviceSensors hONode2 = getSensorForId(chan2.getNetworkQueryId()).getLastDeploymentRecord();
      return hONode1.getDeploymentDeviceId().getDeploymentId().getActivateAt()
              .equals(hONode2.getDeploymentDeviceId().getDeploymentId().getActivateAt());
  }// end hasSameActivateAt
 

  /**
   * Create a OChannel from a ONetworkSensor.
   * 
   * @param hONode 
   * @param channelIdSuffix
   * @return created OChannel or null if failed
   */
  
  private OChannel createChannel(ONetworkSensor hONode, String channelIdSuffix) {
      OChannel o_channel;
      Element sensModel;
      Products product;
      DeploymentDevices beltarix;
      Element logger;
      
      DeploymentDeviceSensors hObsSensor = hONode.getLastDeploymentRecord();
      // Each null check drops the sensor without a message here; getDataSet logs the failure and
      // continues with the other sensors.
      if (hObsSensor == null) 
          return null;
      
      sensModel = hONode.getElementModel();
      if (sensModel == null)
          return null;
      
      product = sensModel.getProductId();
      if ((product == null) || (product.getChannelType() == null))
          return null;
      
      beltarix = hObsSensor.getDeploymentDeviceId();
      if (beltarix == null)
          return null;
      
      logger = beltarix.getDeviceId();
      if (logger == null)
          return null;
      
      o_channel = new OChannel(channelIdSuffix);  
      o_channel.setEnabled(true);
      
      o_channel.setChannelTypeIdentifier(product.getChannelType().intValue());
      
      MeasurementTypes mtype = hObsSensor.getDefaultMeasurementTypeId();
      // the short and long descriptions are picked up from the sensor's measurement type
      String shortName = mtype.getTranslatedMeasurementTypeShort();
      o_channel.setShortDescription(shortName);
      String longName = mtype.getTranslatedMeasurementType();
      o_channel.setLongDescription(longName);
      
      o_channel.setSensorInfoSupported( true );
      // The channel serial number joins the sensor's serial and sub-serial with a dash.
      o_channel.setSerialNumber( sensModel.getSerialNumber() + '-' + sensModel.getSubSerialNumber());
      o_channel.setPartNumber(product.getProductCode());
      String label = hObsSensor.getLabel();
      o_channel.setLabel(label);
      
      o_channel.setBitSize(hObsSensor.getBitSize().intValue());
      
      OLogger.OLoggerParameters o_loggerParameters = new OLogger.OLoggerParameters();
      
      o_loggerParameters.setSerialNumber( logger.getSerialNumber() );
      o_loggerParameters.setVendorName( logger.getProductId().getManufacturer() );
      // Fixed values are used because a network sensor has no logger memory or separate launch
      // count.
      o_loggerParameters.setMemorySize( 0 );
      o_loggerParameters.setDeploymentNumber( 1 );  
      
      // creates the measurement object
      try {
          o_channel.setObjMeasurement( 
              BeltarixUtilities.getSmokeSignalsMeasurementObject(hObsSensor)
          );
      } catch (SensorTypeNotSelectedException se) {
          log.warn("Cannot create channel; no sensor type selected for sensor S/N: " + 
                  o_channel.getSerialNumber() + " " + se);
          // A sensor without a selected type gives no channel rather than failing the whole query.
          return null;
      }
          
      o_channel.setIntervals( new ArrayList(0) );
      
      o_channel.setLinearScaled(false);
      o_channel.setAlarmSupported(false);
      
      // get observations
      int sampleCount;
      // A sensor with no observations in the window gives no channel, which also keeps the
      // first-sample lookup below from reading an empty time array.
      if ((sampleCount = loadObservations(o_channel, hObsSensor)) == 0)
          return null;
      
      // calc time zone and fill logger parameters
      TimeZone logTZ = startCal.getTimeZone();
      double firstTimeMs = o_channel.getTimeArray()[0];
      long ftime = Math.round(firstTimeMs);
      // The offset is taken at the first sample, so it includes daylight saving if it applied
      // then.
      o_loggerParameters.setTZOffset(logTZ.getOffset(ftime));
      o_loggerParameters.setRawTZOffset(logTZ.getRawOffset());
      // Clones keep the deployment zone from startCal while getting their own instant, so changing
      // one channel's time leaves startCal unchanged.
      Calendar firstSampTime = (Calendar)startCal.clone();
      firstSampTime.setTimeInMillis(ftime);
      o_channel.setFirstSampleTime(firstSampTime);
      o_loggerParameters.setFirstSampleTime(firstSampTime);
      Calendar launchTime = (Calendar)startCal.clone();
      TimeZone tz = TimeZone.getTimeZone(OSwingUtilities.getCustomTimeZoneID(startCal));
      launchTime.setTimeZone(tz);
      o_loggerParameters.setLaunchTime(launchTime);
      o_loggerParameters.setCreationDate(launchTime);
      o_loggerParameters.setLoggingDelay(0);
      
      o_channel.setLoggerParameters( o_loggerParameters );
      
      return o_channel;
  }// end createChannel
  
  /**
   * Loads the sensor's observations into the channel.
   * 
   * @return loaded observations count 
   */
  private int loadObservations(OChannel o_channel, DeploymentDeviceSensors hObsSensor)   {
      GetObservationFacade gofacade = getPersistenceFactory().getObservation();
      GetObservationRequest request = new GetObservationRequest();
      
      // set the deployment device sensor ID
      ArrayList lookupIds = new ArrayList(1);
      lookupIds.add(hObsSensor.getSerialLookupId());
      request.setDeploymentDeviceSensorIds(lookupIds);
      
      // set the time period, must be DURING
      Date cosmosCreated = new Date(hObsSensor.getCreatedAt().longValue());
      Date cosmosLast;
      // An active sensor is read up to now; an inactive one is read up to its last update time.
      if (hObsSensor.getIsActive().intValue() != 0) {
          // it is currently in use
          cosmosLast = new Date();  // no last, use current date
      } else {
          // it is not in use, use the updated time from Cosmos
          cosmosLast = new Date(hObsSensor.getUpdatedAt().longValue());
      }
      TimePeriod tp;
      tp = temporalFilter.getTime();
      Date filterStart = tp.getStart();
      Date filterEnd = tp.getEnd();
      Date obsRetStart, obsRetEnd;
      
      // filterStart < cosmosCreated?
      if (filterStart.before(cosmosCreated)) {
          obsRetStart = cosmosCreated;
      } else {
          obsRetStart = filterStart;
      }
      // filterEnd > cosmosLast?
      if (filterEnd.after(cosmosLast)) {
          obsRetEnd = cosmosLast;
      } else {
          obsRetEnd = filterEnd;
      }

      // check for deployment start/end times
      Deployments depl = hObsSensor.getDeploymentDeviceId().getDeploymentId();
      Date deplActivateAt = new Date(depl.getActivateAt().longValue());
      // The window is further clipped to the deployment, so data from before this activation is
      // never requested.
      if (obsRetStart.before(deplActivateAt))
          obsRetStart = deplActivateAt;
      Date deplExpire;
      // With no expiry set, the filter end is used, which leaves the end from the steps above
      // unchanged.
      if (depl.getExpireAt() == null) {
          deplExpire = filterEnd;
      } else {
          deplExpire = new Date(depl.getExpireAt().longValue());
      }
      if (obsRetEnd.after(deplExpire))
          obsRetEnd = deplExpire;
      
      TemporalFilter dFilter = new TemporalFilter();
      dFilter.setOperator("During");
      tp = new TimePeriod();
      tp.setStart(obsRetStart);
      tp.setEnd(obsRetEnd);
      dFilter.setTime(tp);
      request.setTimePeriod(dFilter);
      
      // load
      GetObservationResponse response = gofacade.getObservation(request);
      // get the observations
      List observations = response.getObservations();
      // may be null to indicate an empty list
      if (observations == null)
          observations = new ArrayList();
      
      int numObs = observations.size();
      if (numObs == 0) {
          return numObs;
      } 
      // otherwise, we do have data
      // create arrays for time and data
      double[] tarr;
      double[] sarr;
      sarr = new double[numObs];
      tarr = new double[numObs];
      // start of unit selection check
      if (usingUsUnits != null && Array.getLength(o_channel.getUnitOptions()) > 1) {
          int prefIndex = (usingUsUnits.booleanValue() ? 
                            o_channel.getPrefUSUnitIndex() : 
                            o_channel.getPrefSIUnitIndex());
          OMeasurement temperatureMeasurement = o_channel.getMeasurementObj();
          // the argument prefIndex is measurement type specific here; must be obtained as above 
          int idx = 0;
          Iterator obsIter = observations.iterator();
          while (obsIter.hasNext()) {
              Observation obs = (Observation) obsIter.next();
              tarr[idx] = obs.getTimestamp().longValue();
              sarr[idx++] = temperatureMeasurement.convertTo(
                      Double.parseDouble(obs.getValue()),
                      prefIndex);
          }
          // The unit index is set after converting, because convertTo needs the target index while
          // the stored values are still raw.
          temperatureMeasurement.setUnitIndex(prefIndex);
      } else {      
          Iterator obsIter = observations.iterator();
          int idx = 0;
          while (obsIter.hasNext()) {
              Observation obs = (Observation) obsIter.next();
              tarr[idx] = obs.getTimestamp().longValue();
              // Each value is parsed as a double, so a non-numeric observation throws
              // NumberFormatException out of the query.
              sarr[idx++] = Double.parseDouble(obs.getValue());
          }
      }
      o_channel.setTimeArray(tarr);
      o_channel.addSensorData(sarr, sarr.length);
      
      // statistics
      double[] stats = OSwingUtilities.getStatistics(
              o_channel.getSensorData().getDataArray(), 
              o_channel.getSampleCount()
      );
      o_channel.setChannelMin(stats[0]);
      o_channel.setChannelMax(stats[1]);
      o_channel.setAverage(stats[2]);
      o_channel.setStdDev(stats[3]);
      
      return numObs;
  }// end loadObservations
  
  /*
   * Returns a list of unique DeploymentDeviceSensors for the given deployment and list of
   * IDs.  The ID list items are String ids of the form "deviceSerial:elementType-elementSerial".
   */
  public static List createSensorRecsForIds(Deployments depl, List systemIDs) {
      // maps of device serials to devices and of sensor ids to sensors
      HashMap sensors = new HashMap();
      HashMap devices = new HashMap();
      
      Iterator iter = systemIDs.iterator();
      while (iter.hasNext()) {
          String elemId = (String) iter.next();
          DeploymentDevices dep;
          DeploymentDeviceSensors sensorDep;
          
          int hIdx;
          int dIdx;
          String beltarixSerial;
          String elementType;
          String elementSerial;
          String typeSerial;
          // Both separators are needed and neither may be first. The type is the text between the
          // first colon and the first dash, so a dash inside the device serial gives a wrong
          // split.
          if ( 
                  ((hIdx = elemId.indexOf(':')) <= 0) ||
                  ((dIdx = elemId.indexOf('-')) <= 0) 
          ){
              throw new IllegalArgumentException("deviceSensorId missing separator");
          }
          beltarixSerial = elemId.substring(0, hIdx);
          elementType = elemId.substring(hIdx + 1, dIdx);
          elementSerial = elemId.substring(dIdx + 1);
          // This is the key for dropping duplicates; for "N1:T-9" it is "T-9". It leaves out the
          // device serial, so the same type and serial on two devices keeps only the first.
          typeSerial = elemId.substring(hIdx + 1);
          // might be dups in list
          ONetworkDevice existingDevice = (ONetworkDevice) devices.get(beltarixSerial);
          if (existingDevice == null) {
              // IDs whose device or sensor is not in the deployment are skipped silently, not
              // reported.
              dep = depl.findDeviceSerial(beltarixSerial);
              if (dep == null)
                  continue;
              devices.put(beltarixSerial, new ONetworkDevice(dep));
          } else {
              dep = existingDevice.getLastDeploymentRecord();
          }
          // check for dups again
          if (sensors.get(typeSerial) == null) {
              // no chance of dup, go get the sensor
              sensorDep = dep.findSensorSerial(elementType, elementSerial);
              if (sensorDep == null)
                  continue;
              sensors.put(typeSerial, sensorDep);
          }
      }
      // Order follows the hash map, not the input list.
      return new ArrayList(sensors.values());
  }// end createSensorRecsForIds
 
  public List getSensors() {
      return sensors;
  }
  /**
   * Returns null for an index outside the list rather than throwing.
   */
  public ONetworkSensor getSensorForId(int index) {
      if (index < 0 || index >= sensors.size())
          return null;
      return (ONetworkSensor) sensors.get(index);
  }
  public Calendar getStartCal() {
      return startCal;
  }
  
  /*
   * Creates a dew point channel for the given channels, which are assumed good.
   * Joins the channels' time arrays (inner join), 
   * creating a pair when timestamps are equal.
   * 
   * Returns the unselected created dew point channel.
   * 
   * Assumes chan1/2 arguments have already been checked as ok.
   */
  public OChannel addDewPointChannel(OChannel chan1, OChannel chan2) {
      OChannel dpChan;
      
      IData arr1 = chan1.getTimeData();
      IData arr2 = chan2.getTimeData();
      int len1 = arr1.length();
      int len2 = arr2.length();
      // prepare data for new dew point channel
      // allocate max possible
      int sampCount = (len1 > len2 ? len2 : len1);

      // setup the new channel
      dpChan = new OChannel(chan1.getDataSetId());

      OMDewPoint_Sensirion measObj = new OMDewPoint_Sensirion();

      dpChan.setEnabled(true);
      dpChan.setSelected(false);
      // The dew point channel gets a fixed channel type.
      dpChan.setChannelTypeIdentifier(6);
      dpChan.setShortDescription(measObj.getProp());
      dpChan.setLongDescription(measObj.getLongProp());
      // unit must be set to us if user 
      // requested it in report options.
      if (usingUsUnits != null) {
          int unitIndex = (usingUsUnits.booleanValue() ? 
                               measObj.getPrefUSUnitIndex() : 
                               measObj.getPrefSIUnitIndex());
          measObj.setUnitIndex(unitIndex);
      }
      dpChan.setObjMeasurement( measObj );

      dpChan.setSensorInfoSupported( true );
      // The suffix "x" separates this derived channel's serial number from real sensor serials.
      dpChan.setSerialNumber( chan1.getLoggerParameters().getSerialNumber() + '-' + "x");
      dpChan.setPartNumber(chan1.getPartNumber());
      dpChan.setLabel("");
      dpChan.setBitSize( 
              (chan1.getBitSize() > chan2.getBitSize() ? 
                chan2.getBitSize() : 
                chan1.getBitSize())
          );

      dpChan.setIntervals( new ArrayList(0) );
      dpChan.setLinearScaled(false);
      dpChan.setAlarmSupported(false);

      // do the inner join to build the new channel
      int joinRows = 0;
      // allocate arrays
      double[] sarr = new double[sampCount]; 
      double[] tarr = new double[sampCount]; 
      int c1row=0, c2row=0;
      // This is a merge join over timestamps sorted ascending; unsorted time arrays would miss
      // pairs.
      while (
              (c1row < chan1.getDataSampleCount()) &&
              (c2row < chan2.getDataSampleCount()) &&
              (joinRows < sarr.length) // unlikely, but covers the odd case
          ) {
          IData c1tarr = chan1.getTimeData();
          IData c2tarr = chan2.getTimeData();
          // Timestamps must match exactly; samples that are close but not equal do not pair.
          if (c1tarr.get(c1row) == c2tarr.get(c2row)) {
              double temp;
              // pair, make joined rows
              temp = chan1.getDataAtIndex(c1row);
              // hack to deal with dp degc-only nature
              if (chan1.getMeasurementObj().getUnitIndex() ==
                      chan1.getMeasurementObj().getPrefUSUnitIndex()) {
                  // convert in-situ temp to degc for calculation
                  temp = (temp - 32.0) * (5.0/9.0);
              }
              temp = OMDewPoint_KWon.StdDewPointC(temp, 
                      chan2.getDataAtIndex(c2row)
                      );
              if (chan1.getMeasurementObj().getUnitIndex() ==
                      chan1.getMeasurementObj().getPrefUSUnitIndex()) {
                  // degc --> us
                  temp = temp * (9.0/5.0) + 32.0;
              }
              sarr[joinRows] = temp;
              tarr[joinRows] = c1tarr.get(c1row);
              joinRows++;
              c1row++;
              c2row++;
          } else {
              // not a pair; increment the smaller-timestamped row
              if (c1tarr.get(c1row) > c2tarr.get(c2row)) {
                  c2row++;
              } else {
                  c1row++;
              }
          }
      }// while (join)
      // The arrays keep their full allocated size, but only the join row count is marked valid,
      // and the statistics read only that many.
      dpChan.addSensorData(sarr, sarr.length);
      dpChan.setTimeArray(tarr);
      dpChan.setDataSampleCount(joinRows);

      double[] stats = OSwingUtilities.getStatistics(
              dpChan.getSensorData().getDataArray(), 
              dpChan.getDataSampleCount()
      );
      dpChan.setChannelMin(stats[0]);
      dpChan.setChannelMax(stats[1]);
      dpChan.setAverage(stats[2]);
      dpChan.setStdDev(stats[3]);

      dpChan.setFirstSampleTime(chan1.getFirstSampleTime());
      // The temperature channel's logger parameters object is shared, not copied, so later changes
      // reach both channels.
      dpChan.setLoggerParameters(chan1.getLoggerParameters());
      // Marking it not real sets the derived channel apart from channels read from sensors.
      dpChan.setReal(false);
      dpChan.setNetworkQueryId(chan1.getNetworkQueryId());
      return dpChan;
  }// end addDewPointChannel

  
  /*
   * Retrieve current deployment, no caching,
   * throws exception if problem
   * 
   * Throws OException(3, 2200, OMessageLibrary.getMessage(OMessageLibrary.PERSISTENCE_RETRIEVAL_ERROR)) if 
   * persistence facade errors.  
   */
  public static Deployments retrieveLastDeployment() throws OException {
      RegisterDeploymentRequest request = new RegisterDeploymentRequest();
      request.setCurrentOnly(true);

      RegisterDeploymentFacade facade = getPersistenceFactory().registerDeployment();
      RegisterDeploymentResponse result = facade.registerDeployment(request);
      ErrorMessage err = (result == null) ? null : result.getErrorMessage();
      if ((result == null) || (err != null)) {
          if (err != null)
              log.error("Persistence error retrieving current deployment: " +
                      err.toString());
          throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.PERSISTENCE_RETRIEVAL_ERROR, OMessageLibrary.getMessage(OMessageLibrary.PERSISTENCE_RETRIEVAL_ERROR));
      }
      Deployments depl = result.getDeployment();
      return depl;        
  }// end retrieveLastDeployment
  
  public static PersistenceFactory getPersistenceFactory()
  {
    PersistenceFactory persistenceFactory;

    // retrieve the PersistenceFactory
    persistenceFactory = PersistenceFactory.getPersistenceFactory(1);

    // return the  persistenceFactory
    return persistenceFactory;
  }// end getPersistenceFactory method

  protected static ResourceBundle netLogQueryBundle = ResourceBundle.getBundle("RalreVan.OLMessage");

  private static void showWirelessWarning(String message) {
      String title = netLogQueryBundle.getString("plot.export.wireless.data.warning");
      JLabel jtitle = new JLabel(title);
      JLabel labelMessage = new JLabel(message);
      Dimension size1 = jtitle.getPreferredSize();
      Dimension size2 = labelMessage.getPreferredSize();
      // The message is widened to at least 50 pixels more than the title so the dialog does not
      // cut off the title.
      if ((size1.width + 50) > size2.width) {
          labelMessage.setPreferredSize(new Dimension(size1.width + 50, size2.height));
      }
      JOptionPane.showMessageDialog(null, 
              labelMessage, title, 
              JOptionPane.ERROR_MESSAGE);
  }// end showWirelessWarning method
}// end ONetworkLogQuery class
