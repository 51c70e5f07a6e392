/*
 * Static helpers for a sensor-network manager. They turn a sensor's product code into an
 * OMeasurement that converts raw readings, optionally wrapped in linear or pulse scaling taken
 * from the sensor's scaled series, and other helpers use that object to format readings, units and
 * alarm texts. Lookup helpers walk a Deployments object's device list and each device's sensor
 * records to find entries by serial number, creation time or id. The remap helpers copy UI-side
 * state, such as the checked flag and the last measurement, from an old deployment copy onto a new
 * one. Further helpers build table balloon tooltips, write debug dumps, send SMTP mail, zip files
 * and run FTP uploads, deletes and listings, with shared state limited to the static bundle,
 * logger and two flags. When a helper picks a single deployment record for an element, it takes
 * the last entry of the element's DeploymentDevices or DeploymentDeviceSensors list.
 */
package beltarix.utilities;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import BrinoRia.hoboCEServer;

import RalreVan.OChannel;
import RalreVan.OMAirVelocity;
import RalreVan.OMCarbonDioxide;
import RalreVan.OMCompressedAirflow;
import RalreVan.OMCompressedAirflow_Pulse;
import RalreVan.OMCurrentAmps;
import RalreVan.OMCurrentMilliAmps;
import RalreVan.OMGaugePressure;
import RalreVan.OMLinearScale;
import RalreVan.OMPowerkW;
import RalreVan.OMPulseCable_2_5_Stereo;
import RalreVan.OMRH_Sensirion;
import RalreVan.OMTemp_Thermistor;
import RalreVan.OMTemp_Thermistor_LowAccuracy;
import RalreVan.OMVoltage;
import RalreVan.OMVoltageAC;
import RalreVan.OMVoltageDivider;
import RalreVan.OMWaterFlow;
import RalreVan.OMeasurement;

import com.onset.cosmos.persistence.pojos.AbstractSensorSuite;
import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.GroupTags;
import com.onset.cosmos.persistence.pojos.ScaledSeries;
import com.onset.cosmos.persistence.pojos.SensorFamily.SENSOR_FAMILY;
import com.onset.cosmos.persistence.pojos.Status.STATUS;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.sun.mail.smtp.SMTPMessage;
import com.sun.mail.smtp.SMTPTransport;

import beltarix.hobonodemanager.DeploymentChangeObject;
import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.hobonodemanager.DeploymentChangeObservable;
import beltarix.hobonodemanager.alarms.AlarmsController;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.hobonodemanager.exceptions.SensorTypeNotSelectedException;
import beltarix.hobonodemanager.renderers.TimeRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TrayIcon;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import net.java.balloontip.BalloonTip.AttachLocation;
import net.java.balloontip.BalloonTip.Orientation;
import net.java.balloontip.TablecellBalloonTip;
import net.java.balloontip.styles.ModernBalloonStyle;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;

/**
 * Every field and method is static, so the class is used as a function library, and its flags and
 * bundle are shared by all callers in the process.
 */
public class BeltarixUtilities {
    /**
     * Loaded once when the class initializes. Every localized string in the tooltips, alarm texts,
     * label fallbacks and FTP or address errors is looked up here by key, and a missing key throws
     * MissingResourceException at that call.
     */
    protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    
    /**
     * Point size applied to every label in buildBalloonTip through Font.deriveFont. It is a
     * mutable static, so a change affects only tooltips built after it.
     */
    public static float FONT_SIZE = 11.0F;
    
    /**
     * Constant used to designate that the current value of an attribute is not available in the local data structure.
     */
    public static String NA_STR = " -";
    
    /**
     * Maximum number of characters allowed for a label.
     */
    public static final int MAX_LABEL_LENGTH = 30;

    /**
     * Offset added to the displayed battery percentage when a battery alarm is tripped.
     */
    public static final int BATTERY_ALARM_DISPLAY_OFFSET = 1000;

    /**
     * Flag that indicates that message processing has been blocked.
     */
    private static boolean blocked = false;
    
    /**
     * Flag that indicates the database is currently being opened.
     */
    private static boolean dbOpening = false;
    
    /**
     * Class-wide log4j logger used by the lookup, mail and battery helpers; the dump and remap
     * helpers log to the Logger passed in instead.
     */
    static Logger log = Logger.getLogger(BeltarixUtilities.class);
    
    /**
     * Both dbOpening accessors synchronize on the class object, so a value set on one thread is
     * seen by the next read on another.
     */
    public synchronized static boolean isBeltaRixDBOpening() {
        return dbOpening;
    }
        
    public synchronized static void setBeltaRixDBOpening(boolean b) {
        dbOpening = b;
    }
    
    /**
     * Sets every group tag of the sensor whose name matches the given tag to inactive.
     */
    public static void removeTagFromSensor(Element e,GroupTags tag) {
        // Matching is by tag name rather than object identity, so a different GroupTags instance
        // with the same name works, and every tag carrying that name is marked inactive. Nothing
        // is removed from the list; getTagString later skips these entries because it keeps only
        // tags whose active flag is 1.
        List<GroupTags> tags = e.getSensor().getGroupTags();
        Iterator<GroupTags> i = tags.iterator();
        
        while(i.hasNext()) {
            GroupTags t = i.next();
            if(t.getTaggingId().getName().equals(tag.getTaggingId().getName())) {
                // Printed once per match, so two same-named tags print the message twice.
                System.out.println("Setting tag inactive: " + tag.getTaggingId().getName());
                t.setIsActive(0);
            }     
        }
        
    }
    
    
    
    
    
    
    /**
     * gets the active group tags in sorted order and returns as a string
     */
    public static String getTagString(Element element) {
        // Non-sensor elements get NA_STR, while a sensor with no active tags gets an empty string.
        String tagStr = "";
        
        if(element.isSensor()) {
            
            List<GroupTags> tags = element.getSensor().getGroupTags();
            // sort the tags before doing anything
            Collections.sort(tags,new TagComparator());
            
            if(tags != null && tags.size() != 0) {
                Iterator<GroupTags> i = tags.iterator();
                while(i.hasNext()) {
                    GroupTags t = i.next();
                    if(t.getIsActive().intValue() == 1) {
                        // Each active name is followed by ", ". For example, active tags X and Y
                        // give "X, Y, ", and the two-character trim below turns it into "X, Y".
                        tagStr = tagStr + t.getTaggingId().getName() + ", ";
                    }
                }
                // Guards the trim: with no active tags the string is still empty, and substring
                // would fail with a negative end index.
                if(tagStr.length() >= 2)
                    tagStr = tagStr.substring(0,tagStr.length() - 2);
            }
        }
        else
            tagStr = NA_STR;
        return tagStr;
    }
    
    
    
    
    /**
     * Creates an OMeasurement object based on product code. The measurement object maintains
     * the math used for the conversion between voltage and engineering units. See also OMCurrentAmps
     * or other OMeasurement classes in the ralrevan package.
     * @param sensorInfo The sensor for which the measurement object is being created.
     * @return An OMeasurement object which handles our computation between voltage and engineering units.
     * @throws SensorTypeNotSelectedException if no sensor type has been selected for the sensor
     */
    public static synchronized OMeasurement getSmokeSignalsMeasurementObject(DeploymentDeviceSensors sensorInfo) throws SensorTypeNotSelectedException {
        // The result is never null, because an unknown code or sensor type falls back to a generic
        // OMeasurement below. The only checked failure is SensorTypeNotSelectedException when no
        // type is selected. The method is synchronized on the class, so concurrent callers build
        // their objects one at a time.
        OMeasurement omMeasurement = null;
        // Upper-casing makes the product-code tests below independent of the stored code's case,
        // since every pattern is written in upper case.
        String pCode = sensorInfo.getProductId().getProductCode().toUpperCase();
        
        // If isSensorTypeSelected throws NumberFormatException, the exception is only printed and
        // matching continues as though a type were selected.
        try {
            if(!sensorInfo.getProductId().isSensorTypeSelected())
                throw new SensorTypeNotSelectedException(0, 0, "Sensor type has not been selected for this sensor, therefore the sensor is not logging data.");
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            System.out.println("Error, no SID (modelNumber) for product: " + sensorInfo.getProductId().getProductCode());
        }

        // Each test is a substring match through indexOf, and the first matching branch wins. A
        // code containing two patterns therefore gets the earlier one, so longer, more specific
        // patterns must stay ahead of any pattern they contain.
        if(pCode.indexOf("CTV-A") != -1) {
                // The CTV variants all use OMCurrentAmps and differ only in the upper element of
                // the array passed in.
                omMeasurement = new OMCurrentAmps(new double[] {0,20});
        }
        else if(pCode.indexOf("CTV-B") != -1) {
                omMeasurement = new OMCurrentAmps(new double[] {0,50});
        }
        else if(pCode.indexOf("CTV-C") != -1) {
                omMeasurement = new OMCurrentAmps(new double[] {0,100});
        }
        else if(pCode.indexOf("CTV-D") != -1) {
                omMeasurement = new OMCurrentAmps(new double[] {0,200});
        }
        else if(pCode.indexOf("CTV-E") != -1) {
                omMeasurement = new OMCurrentAmps(new double[] {0,600});
        }
        else if(pCode.indexOf("T-CON-ACT-150") != -1) {
                omMeasurement = new OMVoltageAC(new double[] {0,150});
        }
        else if(pCode.indexOf("T-CON-ACT-300") != -1) {
                omMeasurement = new OMVoltageAC(new double[] {0,300});
        }
        else if(pCode.indexOf("T-DCI-F900-S-O") != -1) {
                // The S and L variants with the same final letter build identical OMAirVelocity
                // objects; only the last letter changes the array.
                omMeasurement = new OMAirVelocity(new double[] {0,5});
        }
        else if(pCode.indexOf("T-DCI-F900-S-P") != -1) {
                omMeasurement = new OMAirVelocity(new double[] {0,10});
        }
        else if(pCode.indexOf("T-DCI-F900-L-O") != -1) {
                omMeasurement = new OMAirVelocity(new double[] {0,5});
        }
        else if(pCode.indexOf("T-DCI-F900-L-P") != -1) {
                omMeasurement = new OMAirVelocity(new double[] {0,10});
        }
        else if(pCode.indexOf("T-CDI-5400-20S") != -1) {
                // Only ANALOG and PULSE are handled here. Any other sensor type leaves the object
                // null, so the generic fallback below is used instead.
                switch(sensorInfo.getProductId().getSensorTypeId().getSensorType())       {
                        case ANALOG:
                                omMeasurement = new OMCompressedAirflow(new double[] {0,600});
                        break;
                        case PULSE:
                                omMeasurement = new OMCompressedAirflow_Pulse(new double[] {(1d / 5d)});
                        break;
                }
        }
        else if(pCode.indexOf("T-CDI-5200-10S") != -1) {
                switch(sensorInfo.getProductId().getSensorTypeId().getSensorType())       {
                        case ANALOG:
                                omMeasurement = new OMCompressedAirflow(new double[] {0,200});
                        break;
                        case PULSE:
                                omMeasurement = new OMCompressedAirflow_Pulse(new double[] {(1d / 5d)});
                        break;
                }
        }
        else if(pCode.indexOf("TEL-7001") != -1) {
                omMeasurement = new OMCarbonDioxide(new double[] {0,2500});
        }
        else if(pCode.indexOf("T-ASH-G2-100") != -1) {
                omMeasurement = new OMGaugePressure(new double[] {0,100});
        }
        else if(pCode.indexOf("T-ASH-G2-200") != -1) {
                omMeasurement = new OMGaugePressure(new double[] {0,200});
        }
        else if(pCode.indexOf("T-ASH-G2-500") != -1) {
                omMeasurement = new OMGaugePressure(new double[] {0,500});
        }
        else if(pCode.indexOf("T-VER-8044-100") != -1) {
                omMeasurement = new OMPowerkW(new double[] {0,83.14});
        }
        else if(pCode.indexOf("T-MINOL-130") != -1) {
                omMeasurement = new OMWaterFlow();
        }
        else if(pCode.indexOf("TMCX-HX") != -1) {
                omMeasurement = new OMTemp_Thermistor(4096, 4);
        }
        else if(pCode.indexOf("ZW-INT-TMP1-LOW") != -1) {
                omMeasurement = new OMTemp_Thermistor_LowAccuracy();
        }
        else if(pCode.indexOf("ZW-INT-TMP1") != -1) {
                omMeasurement = new OMTemp_Thermistor();
        }
        else if(pCode.indexOf("ZW-INT-RH1") != -1) {
                omMeasurement = new OMRH_Sensirion(true);
        }
        else if(pCode.indexOf("CABLE-U23-002 (T") != -1 || pCode.indexOf("CABLE-TEMP/RH (T") != -1) {
                omMeasurement = new OMTemp_Thermistor(4096, 6);
        }
        else if(pCode.indexOf("CABLE-U23-002 (R") != -1 || pCode.indexOf("CABLE-TEMP/RH (R") != -1) {
                omMeasurement = new OMRH_Sensirion(true);
        }
        else if(pCode.indexOf("CABLE-4-20MA") != -1) {
                omMeasurement = new OMCurrentMilliAmps(new double[] {0, 20.1613});
        }
        else if(pCode.indexOf("CABLE-ADAP5") != -1) {
                omMeasurement = new OMVoltageDivider(new double[] {0, 5});
        }
        else if(pCode.indexOf("CABLE-ADAP10") != -1) {
                omMeasurement = new OMVoltageDivider(new double[] {0, 10});
        }
        else if(pCode.indexOf("CABLE-2.5-STEREO") != -1) {
                // Uses the same ANALOG/PULSE split as the compressed-airflow products; other types
                // fall through to the generic object.
                switch(sensorInfo.getProductId().getSensorTypeId().getSensorType()) {
                case ANALOG:
                        omMeasurement = new OMVoltage();
                    break;
                case PULSE: 
                        omMeasurement = new OMPulseCable_2_5_Stereo();
                    break;
                }
        }
        
        // Fallback so every caller receives a usable object; the problem is written to standard
        // output rather than thrown.
        if(omMeasurement == null) {
            System.out.println("ERROR, OMeasurement is null for: " + pCode + ", making generic OMeasurement");
            omMeasurement = new OMeasurement();
        }

        // if the sensor's bit size is missing, default to 16 bits
        try 
        {
            // A null bit size makes byteValue throw NullPointerException, which lands in the
            // catch. The default of 16 is written back onto the sensor record itself, so later
            // calls for the same sensor find 16 and skip this path.
            omMeasurement.setSampleBits(sensorInfo.getBitSize().byteValue());
        } 
        catch (Exception e) 
        {
            System.out.println("ERROR... sensor's bit size is null... setting to 16 bits");
            sensorInfo.setBitSize(16);
            omMeasurement.setSampleBits(sensorInfo.getBitSize().byteValue());
        }
        
        // The full-scale raw count is 2 to the power of the bit size; for example, 16 bits give
        // 65536.0 and 12 bits give 4096.0. By this point a missing bit size has already been
        // defaulted.
        omMeasurement.setFullRaw(Math.pow(2, sensorInfo.getBitSize()));
        
        // prepare and return the object
        if(sensorInfo.getProductId().getIsScalable() != null && sensorInfo.getProductId().getIsScalable().intValue() == 1
        		&& sensorInfo.getScaledSeriesId() != null) {
            ScaledSeries scaledInfo = sensorInfo.getScaledSeriesId();
            // The channel name is a fresh random integer string on each call, so two objects built
            // for the same sensor do not share a channel name.
            OChannel omChannel = new OChannel(Integer.toString(new Random().nextInt()));
            boolean pulseScaling = false;

            // The scaled series stores its points as strings. A value that is not a number throws
            // NumberFormatException out of this method, since these parses sit outside any try.
            omChannel.setFirstRawScalingValue(Double.parseDouble(scaledInfo.getRawLo()));
            omChannel.setFirstRealScalingValue(Double.parseDouble(scaledInfo.getScaledLo()));

            // a missing second scaling point means pulse scaling
            if (scaledInfo.getRawHi().equals(Double.toString(Double.NEGATIVE_INFINITY)) ||
            		scaledInfo.getScaledHi().equals(Double.toString(Double.NEGATIVE_INFINITY))) {
                pulseScaling = true;
            } else {
                omChannel.setSecondRawScalingValue(Double.parseDouble(scaledInfo.getRawHi()));
                omChannel.setSecondRealScalingValue(Double.parseDouble(scaledInfo.getScaledHi()));
            }

            // The wrapper is itself an OMeasurement built around the base object and the channel,
            // so callers get the scaled conversion through the same type. Its property and unit
            // text come from the scaled series rather than from the product.
            OMLinearScale omLinearScale = new OMLinearScale(omMeasurement, omChannel);

            omLinearScale.setProp(scaledInfo.getScaledMeasurementType());
            omLinearScale.setLongProp(scaledInfo.getScaledMeasurementType());
            omLinearScale.setUnit(scaledInfo.getScaledUnits());
            
            // The two-point path derives slope and intercept from the low and high pairs set on
            // the channel. The pulse path has only the low pair and computes a single scaling
            // factor. Each path follows its computation with its own rounding-pattern call.
            if (!pulseScaling) {
            	omLinearScale.computeSlopeAndIntercept();
            	omLinearScale.calculateRoundingPattern();
            }
            else {
            	omLinearScale.computePulseScalingFactor();
            	omLinearScale.calculateRoundingPatternPulse();
            }          
            return omLinearScale;
        } else {
        	return omMeasurement;
        }
    }
    
    
    /**
     * Maps one integer code to another, with several inputs sharing an output. For example, 0x8a
     * through 0x8e all return 0x1a, and any code not listed returns 0.
     */
    public static synchronized int getChannelType(int type) {
        switch(type) {
                case 0x85:
                case 0x87:
                        return 0x29;
                        
                case 0x8a:
                case 0x8b:
                case 0x8c:
                case 0x8d:
                case 0x8e:
                        return 0x1a;
                        
                case 0x8f:
                        return 0x28;
                        
                case 0xc2:
                        return 0x1b;
                        
                default:
                        return 0;
        }
    }
    
    
    /**
     * Trims both parts and joins them with a hyphen; for example, " 123 " and "2" give "123-2". A
     * null sub-serial returns the trimmed serial alone, and two nulls return null.
     */
    public static String formatSensorSN(String serialNumber, String subSerialNumber) {
        String fullSN = null;
        if(serialNumber != null)
            fullSN = serialNumber.trim();
        if(subSerialNumber != null)
            fullSN = fullSN + "-" + subSerialNumber.trim();
        return fullSN;
    }
    
    /**
     * Prefixes the device serial with a colon; for example, "D1", "123" and "2" give "D1:123-2".
     * This is the device:sensor-subSensor form that the full-serial lookups compare against.
     */
    public static String formatFullSN(String deviceSerialNumber, String sensorSerialNumber, String subSerialNumber) {
        return deviceSerialNumber + ":" + formatSensorSN(sensorSerialNumber, subSerialNumber);
    }
    
    /**
     * Narrows by device serial first, then compares each active sensor's full serial. A device
     * whose serial matches but holds no matching sensor does not end the search, so later devices
     * are still scanned. Returns the first hit, or null after a debug log entry.
     */
    public static DeploymentDeviceSensors getActiveSensorFromDep(String deviceSerialNumber, String sensorSerialNumber, Deployments dep) {
        String SN = null;
        List<DeploymentDevices> ddl = dep.getDeploymentDevices();
        for(Iterator<DeploymentDevices> i = ddl.iterator(); i.hasNext();) {
            DeploymentDevices dd = i.next();
            SN = dd.getDeviceId().getSerialNumber();
            if(SN.equals(deviceSerialNumber)) {
                List<DeploymentDeviceSensors> ddsl = dd.getActiveDeploymentDeviceSensors();
                for(Iterator<DeploymentDeviceSensors> j = ddsl.iterator(); j.hasNext(); ) {
                    DeploymentDeviceSensors ds = j.next();
                    SN = ds.getSensorId().getFullSensorSerialNumber();
                    if(SN.equals(sensorSerialNumber)) {
                        return ds;
                    }
                }
            }
        }
        log.debug("Sensor serial number: " + sensorSerialNumber + " not found in local copy");
        return null;
    }
    
    /**
     * Looks for a specific sensor within a deployment
     * Will look until the sensor is found
     * Make sure that all of the other checks to make sure a sensor exists have already been done
     * @param sensorSerialNumber full serial number of sensor (device:sensor-subSensor)
     */
    public static DeploymentDeviceSensors getActiveSensorFromDep(String sensorSerialNumber, Deployments dep) {
        // Ignores device serials and scans every device's active sensors in list order, so the
        // first record whose full serial matches is returned.
        String SN = null;
        List<DeploymentDevices> ddl = dep.getDeploymentDevices();
        for(Iterator<DeploymentDevices> i = ddl.iterator(); i.hasNext();) {
            DeploymentDevices dd = i.next();
            List<DeploymentDeviceSensors> ddsl = dd.getActiveDeploymentDeviceSensors();
            for(Iterator<DeploymentDeviceSensors> j = ddsl.iterator(); j.hasNext(); ) {
                DeploymentDeviceSensors ds = j.next();
                SN = ds.getSensorId().getFullSensorSerialNumber();
                if(SN.equals(sensorSerialNumber))
                    return ds;
            }
        }
        System.out.println("Sensor serial number: " + sensorSerialNumber + " not found in local copy");
        return null;
    }
    
    public static DeploymentDeviceSensors getAllSensorFromDep(String serialNumber, long createdAt,Deployments dep) {
        // Scans every sensor record of every device, inactive ones included, so several records
        // can share a full serial; the createdAt timestamp picks one of them.
        String SN = null;
        List<DeploymentDevices> ddl = dep.getDeploymentDevices();
        for(Iterator<DeploymentDevices> i = ddl.iterator(); i.hasNext();) {
            DeploymentDevices dd = i.next();
            List<DeploymentDeviceSensors> ddsl = dd.getDeploymentDeviceSensors();
            for(Iterator<DeploymentDeviceSensors> j = ddsl.iterator(); j.hasNext(); ) {
                DeploymentDeviceSensors ds = j.next();
                SN = ds.getSensorId().getFullSensorSerialNumber();
                if(SN.equals(serialNumber) && createdAt == ds.getCreatedAt().longValue())
                    return ds;

            }
        }
        System.out.println("Sensor serial number: " + serialNumber + " not found in local copy");
        return null;
    }
    
    /**
     * Looks for a specific sensor within a dep device
     * @param snString full serial number of sensor (device:sensor-subSensor)
     */
    public static DeploymentDeviceSensors getActiveSensorFromDeploymentDevice(String snString, DeploymentDevices dep) {
        // Uses the same match as the deployment-wide overload but is limited to one device's
        // active sensors. remapTransientFieldsInNode chains getSensorId onto the result and
        // catches the NullPointerException that a null return causes.
        String SN = null;
        List<DeploymentDeviceSensors> ddsl = dep.getActiveDeploymentDeviceSensors();
        for(Iterator<DeploymentDeviceSensors> j = ddsl.iterator(); j.hasNext(); ) {
            DeploymentDeviceSensors ds = j.next();
            SN = ds.getSensorId().getFullSensorSerialNumber();
            if(SN.equals(snString))
                return ds;
        }
        System.out.println("Sensor serial number: " + snString + " not found in local copy");
        return null;
    }
    
    public static DeploymentDeviceSensors getAllSensorFromDep(String deviceSerialNumber, String sensorSerialNumber,Integer id, Deployments dep) {
        // Works like the three-argument active lookup but over all sensor records, inactive
        // included, with the record id as an extra key. It can therefore reach one specific
        // superseded record of a sensor.
        String SN = null;
        Element element;
        List<DeploymentDevices> ddl = dep.getDeploymentDevices();
        for(Iterator<DeploymentDevices> i = ddl.iterator(); i.hasNext();) {
            DeploymentDevices dd = i.next();
            SN = dd.getDeviceId().getSerialNumber();
            if(SN.equals(deviceSerialNumber)) {
                List<DeploymentDeviceSensors> ddsl = dd.getDeploymentDeviceSensors();
                for(Iterator<DeploymentDeviceSensors> j = ddsl.iterator(); j.hasNext(); ) {
                    DeploymentDeviceSensors ds = j.next();
                    element = ds.getSensorId();
                    SN = element.getFullSensorSerialNumber();
                    if(SN.equals(sensorSerialNumber) && ds.getId().equals(id)) {
                        return ds;
                    }
                }
            }
        }
        System.out.println("Sensor serial number: " + sensorSerialNumber + " not found in local copy");
        return null;
    }
    
    public static ArrayList getAllActiveSensorFromDep(Deployments deployment) {
        // Collects the active sensor records of every device except those whose device status is
        // REMOVED, in device order and then each device's sensor order. The raw list holds
        // DeploymentDeviceSensors, not Elements.
        ArrayList list = new ArrayList();
        List<DeploymentDevices> ddl = deployment.getDeploymentDevices();
        for(Iterator<DeploymentDevices> i = ddl.iterator(); i.hasNext();) {
           DeploymentDevices dd = i.next();
           if(dd.getDeviceId().getStatusId().getStatus() == STATUS.REMOVED)
               continue;
           List<DeploymentDeviceSensors> ddsl = dd.getActiveDeploymentDeviceSensors();
           for(Iterator<DeploymentDeviceSensors> j = ddsl.iterator(); j.hasNext(); ) {
                list.add(j.next());
           }
        }
        return list;
        
    }
    
    public static DeploymentDevices getDeviceFromDep(String serialNumber, Deployments dep) {
        // Returns the first device whose serial matches, or null. remapTransientFieldsInDeployment
        // and copySensorForProductChange use the result without a null check, so they expect the
        // serial to be present.
        String SN = null;
        Element dElement;
        List<DeploymentDevices> ddl = dep.getDeploymentDevices();
        for(Iterator<DeploymentDevices> i = ddl.iterator(); i.hasNext();) {
            DeploymentDevices dd = i.next();
            dElement = dd.getDeviceId();
            SN = dElement.getSerialNumber();
            if(SN.equals(serialNumber))
                return dd;
        }
        System.out.println("Device serial number: " + serialNumber + " not found in local copy");
        return null;
    }
    
    public static DeploymentDevices getReceiverFromDep(String serialNumber, Deployments dep) {
        // Only devices whose element reports isReceiver are compared, so a non-receiver with the
        // same serial is skipped and yields null.
        String SN = null;
        Element dElement;
        List<DeploymentDevices> ddl = dep.getDeploymentDevices();
        for(Iterator<DeploymentDevices> i = ddl.iterator(); i.hasNext();) {
            DeploymentDevices dd = i.next();
            dElement = dd.getDeviceId();
            if(dElement.isReceiver()) {
                SN = dElement.getSerialNumber();
                if(SN.equals(serialNumber))
                    return dd;
            }
        }
        System.out.println("Device serial number: " + serialNumber + " not found in local copy");
        return null;
    }
    
    /**
     * For a device, looks at the active sensors of its last deployment record and returns true at
     * the first sensor whose product family is EXTERNAL. Returns false when none is EXTERNAL, and
     * for any sensor element.
     */
    public static boolean doesDeviceHaveConfigurableSensors(Element element) {
        // a sensor never has configurable sensors
        if(element.isSensor()) {
            return false;
        }
        else {
            // An element with an empty deployment-device list makes get(-1) throw
            // IndexOutOfBoundsException here.
            DeploymentDevices dep = element.getDeploymentDevices().get(element.getDeploymentDevices().size() - 1);
            List<DeploymentDeviceSensors> sensors = dep.getActiveDeploymentDeviceSensors();
            Iterator<DeploymentDeviceSensors> i = sensors.iterator();
            
            while(i.hasNext()) {
                Element e = i.next().getSensorId();
                if(e.isSensor()) {
                        if(e.getProductId().getSensorFamilyId().getSensorFamily() == SENSOR_FAMILY.EXTERNAL)        {
                                return true;
                        }
                }
            }
        }
        return false;
    }
    
    /**
     * Finds the jack name for the sensor's position among the active sensors of its parent device.
     */
    public static String getSensorJackName(Element element) {
        // The jack name is found by position: the element's index among its parent's active
        // sensors is used as an index into the parent product's abstract sensor list, so both
        // lists must be in the same order. For example, a match at the third active sensor returns
        // getAbstractSensors().get(2).getJackName(), and no match returns null.
        DeploymentDevices dep;
        
        Element dElement = element.getParentDevice();
        
        List<AbstractSensorSuite> sensors = dElement.getProductId().getAbstractSensors();
        int index = 0;
        boolean found = false;
        
        dep = dElement.getDeploymentDevices().get(dElement.getDeploymentDevices().size() - 1);
        List<DeploymentDeviceSensors> list = dep.getActiveDeploymentDeviceSensors();
        Iterator<DeploymentDeviceSensors> i = list.iterator();
        
        while(i.hasNext()) {
            DeploymentDeviceSensors s = i.next();
            // Matching uses the sub-serial alone, since every entry in this list belongs to the
            // same parent device.
            if(s.getSensorId().getSubSerialNumber().equals(element.getSubSerialNumber())) {
                found = true;
                break;
            }
            index++;
        }
        if(found) {
            AbstractSensorSuite t = sensors.get(index);
            return t.getJackName();
        }
        return null;    
    }
    
    
    
    /**
     * Builds an empty balloon tip for a table cell.
     */
    public static TablecellBalloonTip buildEmptyBalloonTip(JTable table, int row, int col) {
        // Uses the same colors, border, orientation and attach point as buildBalloonTip but has no
        // content, for callers that fill the tip themselves.
        Color backColor = new Color(255, 255, 204);
        Color borderColor = new Color(51 , 51, 51);
        ModernBalloonStyle style = new ModernBalloonStyle(5,5,backColor,backColor,borderColor);
        style.setBorderThickness(2);
        style.enableAntiAliasing(true);

        TablecellBalloonTip ballon = new TablecellBalloonTip(table, "", row, col, style, Orientation.LEFT_ABOVE, AttachLocation.NORTH, 7, 7, true);
        return ballon;
    }
    
    /**
     * Builds a mouseover balloon tip to show node/sensor info
     */
    public static TablecellBalloonTip buildBalloonTip(Element tooltipElement,JTable table, int row, int col) {
        // Columns 0 and 1 get no tooltip. Callers receive null for them and must check before
        // showing it.
        if(col == 1 || col == 0) {
            return null;
        }
        Color backColor = new Color(255, 255, 204);
        Color borderColor = new Color(51 , 51, 51);
        ModernBalloonStyle style = new ModernBalloonStyle(5,5,backColor,backColor,borderColor);
        style.setBorderThickness(2);
        style.enableAntiAliasing(true);
        SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yy hh:mm:ss", Locale.getDefault());

        TablecellBalloonTip ballon = new TablecellBalloonTip(table, "", row, col, style, Orientation.LEFT_ABOVE, AttachLocation.NORTH, 7, 7, true);

        JPanel panel = new JPanel(new GridBagLayout());

        // Current GridBag row; each added line advances it before use. For example, a sensor with
        // a type line and battery gets the heading and code at row 0, the type name at 1, the
        // battery at 2 and the double-click hint at 3.
        int labelSets = 0;
        JLabel jlb;
        if(tooltipElement.isSensor())
        	jlb = new JLabel(hobonodedialogBundle.getString("sensor.type") + " ");
        else
        	jlb = new JLabel(hobonodedialogBundle.getString("device.type") + " ");
        
        Font f = jlb.getFont().deriveFont(FONT_SIZE);
        jlb.setFont(f);

        String deviceTypeStr;
        if(tooltipElement.isSensor()) {
            // The switch is the body of this unbraced if, and the else below pairs with the if.
            // EXTERNAL sensors get an analog or pulse label, and every other sensor gets the
            // fixed-sensor label.
            if(tooltipElement.getProductId().getSensorFamilyId().getSensorFamily() == SENSOR_FAMILY.EXTERNAL)
                switch (tooltipElement.getProductId().getSensorTypeId().getSensorType()) {
                    case ANALOG:
                        deviceTypeStr = hobonodedialogBundle.getString("external.analog.sensor");
                        break;
                    case PULSE:
                        deviceTypeStr = hobonodedialogBundle.getString("external.pulse.sensor");
                        break;
                    default:
                        deviceTypeStr = "";
                }
            else
                deviceTypeStr = hobonodedialogBundle.getString("fixed.sensor");
        }
        else
            switch (tooltipElement.getProductId().getDeviceTypeId().getDeviceType()) {
                case ENDPOINT:
                    deviceTypeStr = hobonodedialogBundle.getString("node");
                    break;
                case REPEATER:
                    deviceTypeStr = hobonodedialogBundle.getString("node.router");
                    break;
                case RECEIVER:
                    deviceTypeStr = hobonodedialogBundle.getString("usb.receiver");
                    break;
                default:
                    deviceTypeStr = "";
            }

        // The product code always sits beside the type heading on row 0.
        JLabel jlb0 = new JLabel(tooltipElement.getProductId().getProductCode());
        jlb0.setFont(f);
        
        JLabel jlb1 = new JLabel(deviceTypeStr);
        jlb1.setFont(f);

        // An alpha of 0 makes the panel fully transparent, so the balloon's own background shows
        // through.
        panel.setBackground(new Color(0,0,0,0));

        panel.add(jlb, new GridBagConstraints(0, labelSets, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
        panel.add(jlb0, new GridBagConstraints(1, labelSets, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
        // An empty type string, which comes from an unhandled sensor or device type, suppresses
        // this line, and the row counter only advances when the line is added.
        if(!"".equals(deviceTypeStr))
        	panel.add(jlb1, new GridBagConstraints(1, ++labelSets, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));

        // Receivers get no battery row, and a sensor shows its parent device's percentage.
        if(!tooltipElement.isReceiver()) {
        	float pct;

        	if(tooltipElement.isSensor()) {
        		pct = tooltipElement.getParentDevice().getBatteryPercentage();
        	}
        	else {
        		pct = tooltipElement.getBatteryPercentage();
        	}

        	URL iconURL = null;
        	// Picks one of five icons, with band limits at 12.5, 37.5, 62.5, 87.5 and 100; for
        	// example, 50 falls in the 37.5–62.5 band and loads the 2_4 image. A negative value, a
        	// value above 100 such as 100.5, NaN, or an image that cannot be found leaves the URL
        	// null, and the "unknown" text is shown instead.
        	if(pct < 0)
        		iconURL = null;
        	else if(pct >= 0 && pct <= 12.5)
        		iconURL = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state 0_4.png");
        	else if(pct > 12.5 && pct <= 37.5)
        		iconURL = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state 1_4.png");
        	else if(pct > 37.5 && pct <= 62.5)
        		iconURL = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state 2_4.png");
        	else if(pct > 62.5 && pct <= 87.5)
        		iconURL = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state 3_4.png");
        	else if(pct > 87.5 && pct <= 100)
        		iconURL = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state 4_4.png");


        	JLabel batteryTag = new JLabel(hobonodedialogBundle.getString("battery") + " "); 
        	JLabel batteryIcon;
        	if(iconURL == null)
        		batteryIcon = new JLabel(hobonodedialogBundle.getString("unknown"));
        	else
        		batteryIcon = new JLabel(new ImageIcon(iconURL));

        	batteryTag.setFont(f);
        	batteryIcon.setFont(f);
        	
    		panel.add(batteryTag, new GridBagConstraints(0, ++labelSets, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
    		panel.add(batteryIcon, new GridBagConstraints(1, labelSets, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
        }

        JLabel jlb3 = new JLabel("(Double-click row to configure)");
        jlb3.setFont(f);

        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the hint spans the remaining
        // columns below the other rows, with 4 pixels of space above it.
        panel.add(jlb3, new GridBagConstraints(0, ++labelSets, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4,0,0,0), 0, 0));

        ballon.add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,5), 0, 5));

        // The position is computed for the target cell and the tip is returned hidden, leaving the
        // caller to decide when to show it.
        ballon.refreshLocation();
        ballon.setVisible(false);
        return ballon;
    }

    
    /**
     * Parses the interval into hours, minutes, etc
     * Return a List
     * position 0 - hours
     * position 1 - minutes
     * position 2 - seconds
     * position 3 - milliseconds
     */
    public static List parseMilliseconds(long input) {
        // For 3,723,456 ms the result is 1 hour, then the remainder 123,456 gives 2 minutes, and
        // 3,456 gives 3 seconds and 456 ms, so the list is [1, 2, 3, 456]. Hours are not wrapped
        // at 24. Because Java's % keeps the sign, a negative input yields zero or negative parts;
        // for example, -1500 gives [0, 0, -1, -500].
        List<Long> output = new ArrayList<Long>();
        long hours = (long) (input / 3600000.0);
        input = input % 3600000;
        long minutes = (long) (input / 60000.0);
        input = input - (minutes * 60000);
        long seconds = input / 1000;
        input = input - (seconds * 1000);

        output.add(0,hours);
        output.add(1,minutes);
        output.add(2,seconds);
        output.add(3,input);
        
        return output;
    }


    /**
     * Get up list of checked elements inside of a deployment
     */
    public static ArrayList getSelectedElementsInDeployment(Deployments dep) {
        // A checked device is added before its checked active sensors. Devices and sensors are
        // checked independently, so a sensor can appear without its device and vice versa.
        ArrayList selectedElements = new ArrayList();

        List<DeploymentDevices> deviceElements = dep.getDeploymentDevices();
        Iterator<DeploymentDevices> i = deviceElements.iterator();

        while(i.hasNext()) {
            DeploymentDevices dd = i.next();
            if(dd.getDeviceId().isChecked()) {
                selectedElements.add(dd.getDeviceId());
            }
            List<DeploymentDeviceSensors> sensorElements = dd.getActiveDeploymentDeviceSensors();
            Iterator<DeploymentDeviceSensors> j = sensorElements.iterator();
            while(j.hasNext()) {
                DeploymentDeviceSensors ds = j.next();
                if(ds.getSensorId().isChecked()) {
                    selectedElements.add(ds.getSensorId());
                }
            }
        }
        return selectedElements;
    }
    
    /**
     * Reads column 0 through the JXTable view, so rows come in the table's current sorted and
     * filtered order; cells that are not Elements are skipped.
     */
    public static ArrayList getSelectedElements(JXTable table) {
        ArrayList a = new ArrayList();
        for(int i = 0; i < table.getRowCount(); i++) {
            Object value = table.getValueAt(i, 0);
            // if it is an instance of element, add to selected list
            if((value instanceof Element)) {
                Element e = (Element) value;
                // if it is checked, then add into selected list
                if(e.isChecked()) {
                        System.out.println("Selected element has product: " + e.getProductId().getProductCode());
                        a.add(e);
                }
            }
        }
        return a;
    }
    
    
    /**
     * Unlike getSelectedElements, this converts each view row to its model row and reads model
     * column 0, so column reordering in the view does not change which cell is read. Rows hidden
     * by a filter are still not visited, because the loop runs over the view row count.
     */
    public static ArrayList getAllElementsInTable(JXTable table) {
        ArrayList a = new ArrayList();
        for(int i = 0; i < table.getRowCount(); i++) {
        	Object valueAt = table.getModel().getValueAt(table.convertRowIndexToModel(i), 0);
            // if it is an instance of element, add to the list
            if(valueAt instanceof Element) {
                a.add((Element)valueAt);
            }
        }
        return a;
    }
    
    
    // print info about the element
    public static void dumpElementInfo(Element element, Logger log) {
    	// Times are rendered in the deployment's time zone with millisecond precision. The
    	// calendar is reused, so each printed time is whatever value was last set into it.
    	DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    	Calendar syncCal = Calendar.getInstance(TimeZone.getTimeZone(element.getDeployment().getTimezoneId()));

    	if (element.isSensor()) {
    		syncCal.setTimeInMillis(element.getUpdatedAt());
    		log.debug("Sensor Element Info: " + element.getProductId().getProductCode() + ", SN: " + element.getFullSensorSerialNumber() +
    				", Label: "+ element.getLabel() + ", ID: " + element.getId() + ", Checked: " + element.isChecked() + ", Meas. Val.: " + element.getSensor().getLastMeasurementValue() +
    				", Meas. Time: " + element.getSensor().getLastMeasurementTime() + ", Plot: " + element.getSensor().getShowOnPlot() + ", Status: " + element.getStatusId().getStatus() + ", Version: " +
    				element.getVersion() + ", Updated at: " + df.format(syncCal.getTime()));
    		DeploymentDeviceSensors ddsc = element.getSensor();
    		syncCal.setTimeInMillis(ddsc.getUpdatedAt());
    		log.debug("  Deployment Device Sensor: ID: " + ddsc.getId() + ", Version: " + ddsc.getVersion() + ", Updated at: " + df.format(syncCal.getTime()));
    		// Scaling details are logged whenever a scaled series is attached, regardless of the
    		// product's scalable flag.
    		if (ddsc.getScaledSeriesId() != null)
    			log.debug("  Scaling info... IsScalable: " + element.getProductId().getIsScalable() +
    					", ID: " + ddsc.getScaledSeriesId().getId() + ", Scaled Meas Type: " + ddsc.getScaledSeriesId().getScaledMeasurementType() +
    					", Scaled Units: " + ddsc.getScaledSeriesId().getScaledUnits() + ", Raw Lo: " + ddsc.getScaledSeriesId().getRawLo() +
    					", Raw Hi: " + ddsc.getScaledSeriesId().getRawHi() + ", Scaled Lo: " + ddsc.getScaledSeriesId().getScaledLo() +
    					", Scaled Hi: " + ddsc.getScaledSeriesId().getScaledHi());
    		else
    			log.debug("  Scaled series is null");

    		List<GroupTags> dstl = ddsc.getGroupTags();
    		if (dstl != null && dstl.size() > 0) {
    			String tagString = "\tGroups:";
    			// Inactive tags are listed too, each with its active flag, for example "
    			// Zone1(active=1) Zone2(active=0)".
    			for (GroupTags tag : dstl) {
    				tagString += " " + tag.getTaggingId().getName() + "(active=" + tag.getIsActive() + ")";
    			}
    			log.debug(tagString);
    		}
    	} else {
    		String deviceType;
    		// REPEATER is logged as ROUTER, and any other device type logs UNKNOWN.
    		switch (element.getProductId().getDeviceTypeId().getDeviceType()) {
    		case ENDPOINT:
    			deviceType = "ENDPOINT";
    			break;
    		case REPEATER:
    			deviceType = "ROUTER";
    			break;
    		case RECEIVER:
    			deviceType = "RECEIVER";
    			break;
    		default:
    			deviceType = "UNKNOWN";
    			break;
    		}
    		log.debug("Device Element Info: " + element.getProductId().getProductCode() + ", SN: " + element.getSerialNumber() + ", Label: " + element.getLabel() +
    				", Type: " + deviceType + ", ID: " + element.getId() + ", Checked: " + element.isChecked() +
    				", Map: " + element.getShowOnMap() + ", Status: " + element.getStatusId().getStatus() +
    				", Version: " + element.getVersion() + ", Updated at: " + df.format(syncCal.getTime()));
    		syncCal.setTimeInMillis(element.getUpdatedAt());    		
    		DeploymentDevices dd = element.getDeploymentDevices().get(element.getDeploymentDevices().size() - 1);
    		log.debug("Deployment Device: ID: " + dd.getId() + ", Version: " + dd.getVersion() + ", Updated at: " + df.format(syncCal.getTime()));
    	}
    }


    // print a summary of the deployment
    public static void dumpDeploymentInfo(Deployments dep, Logger log, HashSet changedSNSet) {
    	// Accepts a raw HashSet and casts it to HashSet<String>, so a member that is not a String
    	// throws ClassCastException while the changed-serial line is built. A null set skips that
    	// line.
    	DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    	Calendar syncCal = Calendar.getInstance(TimeZone.getTimeZone(dep.getTimezoneId()));

    	if (changedSNSet != null) {
    		String snString = "";
    		for (String sid : (HashSet<String>) changedSNSet) {
    			snString += sid + " ";
    		}
    		log.debug("Changed SNs: " + snString);
    	}

    	// Every device is listed, removed ones included. Each is followed by the active sensors of
    	// the device element's last deployment record, rather than those of the record being
    	// iterated.
    	List<DeploymentDevices> ddList = dep.getDeploymentDevices();
    	for (Iterator<DeploymentDevices> ddi = ddList.iterator(); ddi.hasNext();) {
    		DeploymentDevices dd = ddi.next();
    		Element dde = dd.getDeviceId();
    		syncCal.setTimeInMillis(dde.getUpdatedAt());
    		log.debug("Device: " + dde.getProductId().getProductCode() + ", SN: " + dde.getSerialNumber() +
    				", Label: "+ dde.getLabel() + ", ID: " + dde.getId() + ", Checked: " + dde.isChecked() +
    				", Map: " + dde.getShowOnMap() + ", Status: " + dde.getStatusId().getStatus() +
    				", Version: " + dde.getVersion() + ", Updated at: " + df.format(syncCal.getTime()));
    		syncCal.setTimeInMillis(dd.getUpdatedAt());    		
    		log.debug("Deployment Device: ID: " + dd.getId() + ", Version: " + dd.getVersion() + ", Updated at: " + df.format(syncCal.getTime()));
    		List<DeploymentDeviceSensors> dsList = dde.getDeploymentDevices().get(dde.getDeploymentDevices().size() - 1).getActiveDeploymentDeviceSensors();
    		if (dsList != null) {
        		for (Iterator<DeploymentDeviceSensors> dsi = dsList.iterator(); dsi.hasNext();) {
        			DeploymentDeviceSensors ds = dsi.next();
        			Element dse = ds.getSensorId();
                    syncCal.setTimeInMillis(dse.getUpdatedAt());
        			log.debug("   Sensor: " + dse.getProductId().getProductCode() + ", SN: " + dse.getFullSensorSerialNumber() +
        					", Label: "+ dse.getLabel() + ", ID: " + dse.getId() + ", Checked: " + dse.isChecked() + ", Meas. Val.: " + dse.getSensor().getLastMeasurementValue() +
        					", Meas. Time: " + dse.getSensor().getLastMeasurementTime() + ", Plot: " + dse.getSensor().getShowOnPlot() + ", Status: " + dse.getStatusId().getStatus() +
        					", Version: " + dse.getVersion() + ", Updated at: " + df.format(syncCal.getTime()));
        			syncCal.setTimeInMillis(ds.getUpdatedAt());    		        			
        			log.debug("      Deployment Device Sensor: ID: " + ds.getId() + ", Version: " + ds.getVersion() + ", Updated at: " + df.format(syncCal.getTime()));
        			if (ds.getScaledSeriesId() != null)
        				log.debug("      Scaling info... IsScalable: " + dse.getProductId().getIsScalable() +
        						", ID: " + ds.getScaledSeriesId().getId() + ", Scaled Meas Type: " + ds.getScaledSeriesId().getScaledMeasurementType() +
        						", Scaled Units: " + ds.getScaledSeriesId().getScaledUnits() + ", Raw Lo: " + ds.getScaledSeriesId().getRawLo() +
        						", Raw Hi: " + ds.getScaledSeriesId().getRawHi() + ", Scaled Lo: " + ds.getScaledSeriesId().getScaledLo() +
        						", Scaled Hi: " + ds.getScaledSeriesId().getScaledHi());
        			else
        				log.debug("      Scaled series is null");
        			List<GroupTags> dstl = ds.getGroupTags();        			
        			if (dstl != null && dstl.size() > 0) {
        				String tagString = "\tGroups:";
        				for (GroupTags tag : dstl) {
        					tagString += " " + tag.getTaggingId().getName() + "(active=" + tag.getIsActive() + ")";
        				}
        				log.debug(tagString);
        			}
        		}
    		}
    	}
    }


    // find any transient fields in this deployment that might have changed
    public static void remapTransientFieldsInDeployment(Deployments prevDep, Deployments newDep, Logger log) {
    	
    	// Walks the previous copy and, for each device and each of its active sensors, finds the
    	// counterpart in the new copy by serial, then copies the checked flag and last measurement
    	// onto it. The device lookups sit outside any try, so every device of the previous copy is
    	// expected in the new one.
    	List<DeploymentDevices> ddList = prevDep.getDeploymentDevices();
    	for (Iterator<DeploymentDevices> ddi = ddList.iterator(); ddi.hasNext();) {
    		DeploymentDevices dd = ddi.next();
    		Element dde = dd.getDeviceId();
    		Element dde2 = getDeviceFromDep(dde.getSerialNumber(), newDep).getDeviceId();
    		remapTransientFieldsInDeviceElement(dde, dde2);
    		List<DeploymentDeviceSensors> dsList = dde.getDeploymentDevices().get(dde.getDeploymentDevices().size() - 1).getActiveDeploymentDeviceSensors();
    		// A device with no active-sensor list has still had its checked flag copied above;
    		// only the sensor pass is skipped.
    		if (dsList == null) {
    			log.debug("No active sensors for node: " + dde.getSerialNumber());
    			continue;
    		}
    		for (Iterator<DeploymentDeviceSensors> dsi = dsList.iterator(); dsi.hasNext();) {
    			DeploymentDeviceSensors ds = dsi.next();
    			Element dse = ds.getSensorId();
    			try {
    				log.debug("Looking for matching new sensor element for device S/N: " + dse.getSerialNumber() + " sensor S/N: " + dse.getFullSensorSerialNumber());
    				// A missing counterpart returns null, and the chained getSensorId throws
    				// NullPointerException, which the catch treats as "not in the new deployment".
    				// The same catch also absorbs any NullPointerException raised inside the
    				// sensor remap.
    				Element dse2 = getActiveSensorFromDep(dse.getSerialNumber(), dse.getFullSensorSerialNumber(), newDep).getSensorId();
    				log.debug(new StringBuilder("Found matching new sensor element: ").append(dse2).toString() == null);
    				remapTransientFieldsInSensorElement(dse, dse2, log);
    			} catch (NullPointerException npe) {
    				// sensor isn't in new deployment - no remapping required
    				log.debug("No sensor found in new deployment that matches, not setting checked field");
    			}
    		}
    	}
    }


    // find any transient fields in this deployment node that might have changed
    public static void remapTransientFieldsInNode(DeploymentDevices dd, DeploymentDevices dd2, Logger log) {    	
    	// Single-device form of the deployment remap. It copies the device's checked flag, then
    	// matches each active sensor within the new device record by full serial only.
    	Element dde = dd.getDeviceId();
    	remapTransientFieldsInDeviceElement(dde, dd2.getDeviceId());
    	List<DeploymentDeviceSensors> dsList = dde.getDeploymentDevices().get(dde.getDeploymentDevices().size() - 1).getActiveDeploymentDeviceSensors();
    	if (dsList == null)
    		return;
    	for (Iterator<DeploymentDeviceSensors> dsi = dsList.iterator(); dsi.hasNext();) {
    		DeploymentDeviceSensors ds = dsi.next();
    		Element dse = ds.getSensorId();
    		try {
    			Element dse2 = getActiveSensorFromDeploymentDevice(dse.getFullSensorSerialNumber(), dd2).getSensorId();
    			remapTransientFieldsInSensorElement(dse, dse2, log);
    		} catch (NullPointerException npe) {
    			// sensor isn't in new deployment - no remapping required
    			System.out.println("No sensor found in new deployment that matches, not setting checked field");
    		}
    	}
    }


    // map any transient fields that might have changed between two copies of an element
    public static void remapTransientFieldsInSensorElement(Element dse, Element dse2, Logger log) {
    	// Copies the checked flag unconditionally, but copies the last measurement only when the
    	// new copy's time is not newer. For example, an old time of 2000 and a new time of 1000
    	// copy the old value and time over, while 1000 and 2000 keep the new ones. A null new time
    	// always takes the old pair.
    	log.debug("Setting checked state to " + dse.isChecked() + " for " + dse.getFullSensorSerialNumber());
    	dse2.setChecked(dse.isChecked());
    	SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
    	// Logging failures, such as a sensor without measurement data, are swallowed so they
    	// cannot stop the remap.
    	try {
    		log.debug("Setting last meas time from " + TimeRenderer.getTimeString(dse2, timeFormat) + " to " +
    				TimeRenderer.getTimeString(dse, timeFormat));
    		log.debug("Setting last meas value from " + dse2.getSensor().getLastMeasurementValue() + " to " +
    				dse.getSensor().getLastMeasurementValue());
    	}
    	catch (Exception e) {}
		// new sensor could have more recent measurement data than old
		// if new one has more recent meas. time, don't want to overwrite with older value
		if (dse2.getSensor().getLastMeasurementTime() != null && dse2.getSensor().getLastMeasurementTime() > dse.getSensor().getLastMeasurementTime()) {
			log.info("STOP! The new sensor has a more recent last measurement time than the old sensor - skipping mapping...");
			return;
		}
    	dse2.getSensor().setLastMeasurementValue(dse.getSensor().getLastMeasurementValue());
    	dse2.getSensor().setLastMeasurementTime(dse.getSensor().getLastMeasurementTime());
    }


    // map any transient fields that might have changed between two copies of an element
    public static void remapTransientFieldsInDeviceElement(Element dde, Element dde2) {
    	// For devices the checked flag is the only state copied.
    	dde2.setChecked(dde.isChecked());
    }


    public static Element copySensorForProductChange(Element prevDSE, Deployments dep) {
    	// The previous sensor record and element are marked inactive. A copy of the record, set
    	// active with no last measurement, becomes the only sensor record of a copied element
    	// whose id is cleared. The new record is also appended to the device found in dep by the
    	// element's serial, so that device then holds both the inactive old record and the active
    	// new one.
    	Element newElement = prevDSE.shallowCopy();
    	newElement.setId(null);

    	// close out the previous sensor
    	DeploymentDeviceSensors prevDS = prevDSE.getSensor();
    	prevDS.setIsActive(0);

    	// create a new sensor to associate with the new element
    	DeploymentDeviceSensors newDS = prevDS.shallowCopy();
    	newDS.setIsActive(1);
    	newDS.setSensorId(newElement);
    	newDS.setLastMeasurementTime(null);
    	newDS.setLastMeasurementValue(null);
    	newElement.getDeploymentDeviceSensors().clear();
    	newElement.getDeploymentDeviceSensors().add(newDS);
    	DeploymentDevices newDD = getDeviceFromDep(prevDSE.getSerialNumber(), dep);
    	newDD.getDeploymentDeviceSensors().add(newDS);

    	// mark the old sensor as not active, so it won't show
    	prevDSE.setIsActive(0);

    	return newElement;
    }


    /**
     * @param value if this value is not in US and displayUS is true, it is converted (or vice versa)
     * @param asString if true, the formatted display string is returned instead of the numeric value
     * 
     */
    public static Object convertValueForSensor(Double value, DeploymentDeviceSensors ddsc, OMeasurement omm,
    		boolean valueIsUS, boolean displayUS, boolean asString, boolean incUnits) {

    	// Returns a Double or a String depending on asString, so callers either check the type or
    	// stringify it. The label and number format come from unit option 0 for SI or 1 for US,
    	// not from the preferred indexes.
    	String dispString; 
    	Object returnVal = null;
    	DecimalFormat df;
    	Double pValue = value;
    	int usUnitIndex;
    	String unitLabel;
    	boolean hasPref;

    	// A caller may pass a prebuilt measurement object to avoid building one per value. When no
    	// type is selected, the unconverted Double is returned even if asString is true.
    	if(omm == null) {
    		try {
    			omm = getSmokeSignalsMeasurementObject(ddsc);
    		} catch(SensorTypeNotSelectedException ex) {
    			System.out.println("SensorTypeNotSelectedException thrown in convertValueForSensor");
    			return pValue;
    		}
    	}

    	try {
    		// US display uses unit option 1 and SI uses option 0, but only when the object has a
    		// preferred US unit index other than 0. Otherwise both the label and the format fall
    		// back to option 0, and no conversion happens.
    		usUnitIndex = displayUS ? 1 : 0;
    		// make sure there is a US index available, if not default to SI
    		hasPref = omm.getPrefUSUnitIndex() != 0 ? true : false;
    		usUnitIndex = hasPref ? usUnitIndex : 0;
    		unitLabel = omm.getUnitOptions()[usUnitIndex];
    		df = new DecimalFormat(omm.getDisplayFormat(usUnitIndex));
    		// Converts only when the stored unit system differs from the requested one, and the
    		// direction depends on the object's current unit index. For example, an SI value shown
    		// as US with unit index 0 calls convertTo with the preferred US index, while any other
    		// unit index calls convertFrom with the preferred SI index. Same-system requests keep
    		// the value as it is.
    		if(hasPref) {
    			if(!valueIsUS && displayUS) {
    				if(omm.getUnitIndex() == 0)
    					pValue = omm.convertTo(value, omm.getPrefUSUnitIndex());
    				else
    					pValue = omm.convertFrom(value, omm.getPrefSIUnitIndex());
    			} else if(valueIsUS && !displayUS) {
    				if(omm.getUnitIndex() == 0)
    					pValue = omm.convertFrom(value, omm.getPrefUSUnitIndex());
    				else
    					pValue = omm.convertTo(value, omm.getPrefSIUnitIndex());
    			} 
    		} 
    		// Any failure above, such as an index beyond the unit options, yields "-" as the
    		// string, while the returned number is whatever pValue held at that point.
    		dispString = df.format(pValue);

    		if(incUnits)
    			dispString += " " + unitLabel;
    	} catch(Exception ex) {
    		dispString = "-";
    	}

    	if(asString)
    		returnVal = dispString;
    	else
    		returnVal = pValue;

    	return returnVal;
    }

    
    /**
     * Get the proper units for the specified sensor and measurement object.
     * 
     * @param ddsc The sensor that we want to determine the available units for.
     * @param useUS Whether to use US or metric units.
     * @param omm The measurement object for the sensor.
     * @return The primary units for the sensor and measurement type.
     */
    public static String getUnitsForSensor(DeploymentDeviceSensors ddsc, boolean useUS, OMeasurement omm)
    {
        // Uses the same index rule as convertValueForSensor: option 1 for US only when a preferred
        // US index exists, otherwise option 0. Returns null if no type is selected or if the
        // lookup fails.
        String unitLabel;
        boolean hasPref;
        
        if (omm == null)
        {
            try
            {
                omm = getSmokeSignalsMeasurementObject(ddsc);
            } 
            catch (SensorTypeNotSelectedException e)
            {
                e.printStackTrace();
                return null;
            }
        }

        try
        {
            int usUnitIndex = useUS ? 1 : 0;
            
            // make sure there is a US index available, if not default to SI
            hasPref = omm.getPrefUSUnitIndex() != 0 ? true : false;
            usUnitIndex = hasPref ? usUnitIndex : 0;
            unitLabel = omm.getUnitOptions()[usUnitIndex];
            
            return unitLabel;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    
    public static void sendMail(final String host, final int port, final boolean useSSL, final String user, 
    		final String pass, String toAddress, String fromAddress, String subject, String bodyText, final File attachmentFile,
    		StringBuffer results, Component origin, boolean showPostSendDialog, boolean notifyOnSuccess) throws Exception
    {
        SMTPTransport t = null;
        // Used for both the subject and the plain body; the attachment's text part below is set
        // without it.
        String charset = "iso-8859-1";

        try     {
            // Setup props
        	log.debug("sendMail: Setting up properties");
        	// Authentication is switched on by a non-empty user name alone; the password is read
        	// only when connecting.
        	boolean auth = (user != null && !user.isEmpty());
            // The SMTP settings are written into the JVM-wide system properties, so they stay set
            // for anything that reads those properties after this call.
            Properties props = System.getProperties();
            props.put("mail.smtp.host", host);

            if (auth)
            	props.put("mail.smtp.auth", "true");
            else
            	props.put("mail.smtp.auth", "false");

            props.put("mail.transport.protocol", "smtp");

            if (useSSL)
            	props.put("mail.smtp.ssl.enable", "true");
            else
            	props.put("mail.smtp.ssl.enable", "false");

            props.put("mail.smtp.port", port);

            // set up an array list for multiple recipients
            ArrayList<String> toRcpts = new ArrayList<String>();
            toRcpts.add(toAddress);
            if (toAddress.indexOf(',') > 0) {            	
            		toRcpts = parseToRecipients(toAddress, ',');
            }

            // get the session, set up the message parts
            log.debug("sendMail: Get Session and set up message");
            // Session.getDefaultInstance returns the process-wide default session, which is
            // created from the properties on its first call and reused after that.
            Session mailSession = Session.getDefaultInstance(props, null);
            SMTPMessage message = new SMTPMessage(mailSession);
            message.setFrom(new InternetAddress(fromAddress));
            // notify delivery failures and delays, and successes if requested
            message.setNotifyOptions(notifyOnSuccess ? SMTPMessage.NOTIFY_SUCCESS | SMTPMessage.NOTIFY_FAILURE | SMTPMessage.NOTIFY_DELAY : SMTPMessage.NOTIFY_FAILURE | SMTPMessage.NOTIFY_DELAY);
            if (toRcpts.size() > 0) {           	
            	for (ListIterator<String> i = toRcpts.listIterator(); i.hasNext();)
            	{
            		message.addRecipient(Message.RecipientType.TO, new InternetAddress(i.next()));
            	}            	
            } else {
            	message.addRecipient(Message.RecipientType.TO, new InternetAddress(toAddress));
            }
            message.setSubject(subject, charset);
            message.setText(bodyText, charset);

            // Connect, authenticate, and send the message
            t = (SMTPTransport) mailSession.getTransport("smtp");
            // The listener receives the transport events for this send, together with the dialog
            // flag and the component to anchor any dialog on.
            t.addTransportListener(new SmtpTestListener(showPostSendDialog, origin));
            log.debug("sendMail: Connect to the SMTP transport");
            // With authentication, the host and credentials are passed explicitly; otherwise
            // connect takes the host and port from the session properties.
            if (auth)
                t.connect(host, user, pass);
            else
            	t.connect();

            // if there is an attachment, set up the message to include the attachment
            if (attachmentFile != null) {
            	// setContent replaces the plain body set earlier. With an attachment, the text
            	// travels as the first part of a multipart message and the file, named by its last
            	// path element, as the second.
            	log.debug("sendMail: Process attachment");
                // create and fill the first message body part
                MimeBodyPart mbp1 = new MimeBodyPart();
                mbp1.setText(bodyText);

                // create the Multipart and add its parts to it
                Multipart mp = new MimeMultipart();
                mp.addBodyPart(mbp1);

                // create the second message body part
                MimeBodyPart mbp2 = new MimeBodyPart();

                // attach the file to the message
                mbp2.attachFile(attachmentFile.getAbsolutePath());
                mbp2.setFileName(attachmentFile.getName());
                mp.addBodyPart(mbp2);

                message.setContent(mp);
            }
            log.debug("sendMail: Sending message");
            // Sends to every recipient added above.
            t.sendMessage(message, message.getAllRecipients());
            log.debug("sendMail: Closing SMTP transport");
            t.close();
            log.info("Message sent OK.");
        } catch(Exception e) {
        	// The last server reply, if any, is appended to the caller's buffer. With no transport
        	// or no reply, the original exception is rethrown; otherwise a new Exception carries
        	// the message plus the reply, in place of the original exception type.
        	if (t != null) results.append(t.getLastServerResponse());
        	log.error(new StringBuilder("Exception in sentMail - SMTP last response ").append(t != null ? t.getLastServerResponse() : null).toString());
        	log.error(e);
            if (t == null || t.getLastServerResponse() == null || t.getLastServerResponse().isEmpty()) {
            	throw e;
            } else {
            	throw new Exception(e.getMessage() + "\r\nSMTP Response: " + t.getLastServerResponse());
            }
        }
    }
    
    
    public static ArrayList<String> parseToRecipients(String commaDelimitedRecipients, 
    		char delimiter) {
    	// Splits on every delimiter without trimming and keeps empty pieces. For "a,b,c", pos1 of
    	// -1 finds 1 and yields "a", then 3 yields "b", then -1 yields the rest, "c", and the loop
    	// ends. "a,,b" yields "a", "" and "b", and a trailing delimiter adds a final "".
    	ArrayList<String> recipientList = new ArrayList<String>();
    	int pos1 = -1;
    	int pos2 = 0;
    	do {
    		pos2 = commaDelimitedRecipients.indexOf(delimiter, pos1 + 1 );
    		String string;
    		if (pos2 > 0) {
    			string = commaDelimitedRecipients.substring(pos1 + 1, pos2);
    		} else {
    			string = commaDelimitedRecipients.substring(pos1 + 1, commaDelimitedRecipients.length());
    		}
    		pos1 = pos2;
    		recipientList.add(string);
    	} while(pos2 > 0);
    	return recipientList;
    }

    
    /**
     * Compress a set of files into a ZIP archive.
     * 
     * @param files The list of file names to be added to the archive.
     * @param zipName The ZIP file that will be created.
     */
    public static void zipFiles(String[] files, String zipName, Logger logger) throws Exception {
        // Files are stored in array order, each under its bare file name, so two paths with the
        // same name produce a duplicate-entry ZipException. Any exception is logged and rethrown.
        try {
        	BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(zipName);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            // Each file streams through a 2048-byte buffer rather than being read whole.
            int BUFFER = 2048;
            byte data[] = new byte[BUFFER];

            // DEFLATED is already the ZipOutputStream default; it is set explicitly here.
            out.setMethod(ZipOutputStream.DEFLATED);

            for(String fileToAdd :files)
            {
                logger.info("Adding: " + fileToAdd);
                FileInputStream fi = new FileInputStream(fileToAdd);
                origin = new BufferedInputStream(fi, BUFFER);

                ZipEntry entry = new ZipEntry(new File(fileToAdd).getName());
                out.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                   out.write(data, 0, count);
                }
                
                origin.close();
            }
            out.close();
        } 
        catch (Exception e) {
        	logger.error(e);
        	throw e;
        }
    }
    
    
    public static Alarms.ALARM_STATE getAlarmStateForElement(Element e)
    {
    	// Returns NOT_SUPPORTED for non-sensors and null when the current record has no alarm
    	// conditions. Otherwise it returns TRIPPED if any condition is tripped, else UNTRIPPED if
    	// any is untripped, else INACTIVE. For example, states UNTRIPPED then TRIPPED give
    	// TRIPPED, and the loop stops at the first tripped condition.
    	Alarms.ALARM_STATE alarmState = Alarms.ALARM_STATE.INACTIVE;
    	boolean trippedFound = false;
    	boolean untrippedFound = false;
    	
    	// only sensors can have alarm conditions
    	if (!e.isSensor()) {
    		alarmState = Alarms.ALARM_STATE.NOT_SUPPORTED;
    	} else {
	    	// The current record is the last active sensor record, so an element with none throws
	    	// IndexOutOfBoundsException.
	    	DeploymentDeviceSensors sensor = e.getActiveDeploymentDeviceSensors().get(e.getActiveDeploymentDeviceSensors().size() - 1);
	    	List<AlarmConditions> alarmList = sensor.getAlarmConditions();
	
	    	if (alarmList == null || alarmList.size() == 0)
	    	{
	    		alarmState = null;
	    	}
	    	else
	    	{
	    		for (AlarmConditions condition : alarmList)
	    		{
	    			Alarms.ALARM_STATE thisAlarm = condition.getAlarmId().getAlarmState();
	    			
		    		// States other than TRIPPED and UNTRIPPED match no case and leave both flags
		    		// unchanged.
		    		switch (thisAlarm)
	    			{
	    			case TRIPPED:
	    				trippedFound = true;
	    				break;
	    			case UNTRIPPED:
	    				untrippedFound = true;
	    				break;
	    			}
		    		
		    		if (trippedFound)
		    			break;
	    		}
	    			
	    		if (trippedFound)
	    		{
	        		alarmState = Alarms.ALARM_STATE.TRIPPED;
	    		}
				else if (untrippedFound)
				{
					alarmState = Alarms.ALARM_STATE.UNTRIPPED;
				}
	    	}
    	}
    	
		return alarmState;
    }
    
    
    public static String getMeasurementTypeForSensor(DeploymentDeviceSensors s) {
    	// The scaled measurement type is used when the scalable flag is positive and a scaled
    	// series exists; otherwise the translated default measurement type is used.
    	String measurementType = "";
    	
    	if (s.getProductId().getIsScalable() == null || s.getProductId().getIsScalable().intValue() <= 0 || s.getScaledSeriesId() == null) {
    		measurementType = s.getDefaultMeasurementTypeId().getTranslatedMeasurementType();
    	} else {
    		measurementType = s.getScaledSeriesId().getScaledMeasurementType();
    	}
    	
        return measurementType;
    }
    
    public static String getLabelForDevice(DeploymentDevices d) {
    	// A null or empty label becomes the bundle's "no.label.for.0" text with the device serial
    	// filled in.
    	String label = d.getLabel();
    	
    	if ((label == null || label.isEmpty()))
    	{
    		label = MessageFormat.format(hobonodedialogBundle.getString("no.label.for.0"), new Object[] {d.getDeviceId().getSerialNumber()});
    	}
    	
        return label;
    }

    public static String getLabelForSensor(DeploymentDeviceSensors s) {
    	// Uses the same fallback as getLabelForDevice, filled in with the full sensor serial
    	// instead.
    	String label = s.getLabel();
    	
    	if (label == null || label.isEmpty())
    	{
    		label = MessageFormat.format(hobonodedialogBundle.getString("no.label.for.0"), new Object[] {s.getSensorId().getFullSensorSerialNumber()});
    	}
    	
        return label;
    }
    
    public static String buildSensorAlarmsDescription(Alarms a, boolean useUS, boolean html) {
    	// The heading says tripped when the alarm's tripped value is above 0 and cleared
    	// otherwise; for example, 1 gives the tripped text and 0 the cleared text.
    	String smsKey = MessageFormat.format(hobonodedialogBundle.getString("alarm.0.on"), new Object[] {(a.getIsTripped().intValue() > 0 ? hobonodedialogBundle.getString("tripped") :
    		hobonodedialogBundle.getString("cleared"))});
    	// get the label and measurement type
    	String label = BeltarixUtilities.getLabelForDevice(a.getDeploymentDeviceId());
    	String sensorLabel = BeltarixUtilities.getLabelForSensor(a.getAlarmCondition().getDeploymentDeviceSensorId());
    	String measurementType = BeltarixUtilities.getMeasurementTypeForSensor(a.getAlarmCondition().getDeploymentDeviceSensorId());
    	// get the value
    	String readingValue = String.valueOf(convertValueForSensor(a.getAlarmCondition().getTrippedValue().doubleValue(), a.getAlarmCondition().getDeploymentDeviceSensorId(), null, false, useUS, true, true));
    	String leftQutoe = hobonodedialogBundle.getString("quote.left");
    	String rightQutoe = hobonodedialogBundle.getString("quote.right");
    	// Escaping happens before the bold tags replace the quote marks, so label text cannot add
    	// markup while the added tags stay live.
    	if(html) {
    		label = escapeHTML(label);
    		sensorLabel = escapeHTML(sensorLabel);
    		measurementType = escapeHTML(measurementType);
    		readingValue = escapeHTML(readingValue);
    		leftQutoe = "<b>";
    		rightQutoe = "</b>";
    	}
    	smsKey += " " + leftQutoe + label + rightQutoe + ", ";

    	// The bundle patterns receive the quote marks as arguments 0 and 2, around the value in
    	// argument 1.
    	smsKey += " " + MessageFormat.format(hobonodedialogBundle.getString("meas.type.0.1.2"), 
    			new Object[] {leftQutoe, measurementType, rightQutoe});
    	if(html) smsKey += "<br/>";
    	smsKey += " " + MessageFormat.format(hobonodedialogBundle.getString("sensor.label.0.1.2"), 
    			new Object[] {leftQutoe, sensorLabel, rightQutoe});

    	smsKey += " " + hobonodedialogBundle.getString("reading1") + " " + leftQutoe + readingValue + rightQutoe;
    	return smsKey;    	
    }
    
    
    public static String buildMissingNodeAlarmsDescription(Alarms a, boolean html) {
    	String smsKey = "";
    	// The alarm counts as tripped only when its tripped value is positive and its condition's
    	// tripped value is null or non-negative; for example, 1 with a condition value of -1
    	// yields the cleared text.
    	boolean tripped = (a.getIsTripped() > 0 && (a.getAlarmCondition().getTrippedValue() == null || a.getAlarmCondition().getTrippedValue() >= 0)) ? true : false;
    	String label = BeltarixUtilities.getLabelForDevice(a.getDeploymentDeviceId());
    	if(html) {
    		smsKey = tripped ? MessageFormat.format(hobonodedialogBundle.getString("missing.node.alarm.0.on.html"), new Object[] {escapeHTML(label)}) : 
    			MessageFormat.format(hobonodedialogBundle.getString("missing.node.alarm.0.on.cleared.html"), new Object[] {escapeHTML(label)});
    	} else {
    		smsKey = tripped ? MessageFormat.format(hobonodedialogBundle.getString("missing.node.alarm.0.on"), new Object[] {label}) : 
    			MessageFormat.format(hobonodedialogBundle.getString("missing.node.alarm.0.on.cleared"), new Object[] {label});
    	}
    	return smsKey;
    }
    
    
    /**
     * Builds the heartbeat alarm text; the device label is empty if the alarm has no deployment device.
     */
    public static String buildHeartbeatAlarmsDescription(Alarms a, boolean html) {
    	String smsKey = "";
    	String label = "";
    	
    	// Without a device the label stays empty, and the bundle text is filled with "".
    	if(a.getDeploymentDeviceId() != null) label = BeltarixUtilities.getLabelForDevice(a.getDeploymentDeviceId());

        smsKey = html ? MessageFormat.format(hobonodedialogBundle.getString("heartbeat.text.html"), new Object[] {escapeHTML(label)}) : 
        	MessageFormat.format(hobonodedialogBundle.getString("heartbeat.text"), new Object[] {label});
    	return smsKey;
    }
    
    
    public static String buildLowBatteryAlarmsDescription(Alarms a, boolean html) {
    	String smsKey = MessageFormat.format(hobonodedialogBundle.getString("battery.alarm.0.on"), new Object[] {(a.getIsTripped().intValue() > 0 ? hobonodedialogBundle.getString("tripped") :
    		hobonodedialogBundle.getString("cleared"))});
    	// get the label
    	String label = BeltarixUtilities.getLabelForDevice(a.getDeploymentDeviceId());
    	// The "###" pattern prints an integer with half-even rounding; for example, 22.5 gives
    	// "22%" and 23.5 gives "24%".
    	DecimalFormat form = new DecimalFormat("###");
    	String readingValue = form.format(a.getAlarmCondition().getTrippedValue().doubleValue()) + "%";
    	String lq = hobonodedialogBundle.getString("quote.left");
    	String rq = hobonodedialogBundle.getString("quote.right");
    	if(html) {
    		label = escapeHTML(label);
    		readingValue = escapeHTML(readingValue);
    		lq = "<b>";
    		rq = "</b>";
    	}
    	smsKey += " " + lq + label + rq + ", ";
    	if(html) smsKey += "<br/>";
    	smsKey += " " + hobonodedialogBundle.getString("reading1") + " " + lq + readingValue + rq;
    	
    	return smsKey;    	
    }
    
    
    public static String getAlarmDuration(float sampleInterval, int sampleCount) {
    	String f = MessageFormat.format(hobonodedialogBundle.getString("0.minutes"), 0);
    	// A run of sampleCount samples spans sampleCount - 1 intervals; for example, an interval
    	// of 60 with 5 samples passes 240 to AlarmsPanel.formatInterval. One sample or fewer keeps
    	// the zero-minutes text.
    	int factor = sampleCount - 1;
    	
    	if (factor > 0) {
        	f = AlarmsPanel.formatInterval(sampleInterval * factor, true, true, true, false, true).trim();
    	}
    	
    	return f;
    }
    
    
    /**
     * Escapes any HTML-reserved characters within the string so they are displayed as intended.
     */
    public static String escapeHTML(String str) {
    	// Replaces &, <, > and the double quote one character at a time, so already escaped text
    	// is escaped again; for example, "&lt;" becomes "&amp;lt;". Newlines become <br/> after
    	// escaping, so the tag itself is not escaped; for example, "a<b\nc" gives "a&lt;b<br/>c".
    	StringBuffer outBuffer = new StringBuffer();
    	int len = str.length();
    	String bodyOutput;
    	char ch;
    	
    	for (int i = 0; i < len; i++) {
    		ch = str.charAt(i);
    		switch (ch) {
    		case '&' : outBuffer.append("&amp;"); break;
    		case '<' : outBuffer.append("&lt;"); break;
    		case '>' : outBuffer.append("&gt;"); break;
    		case '"' : outBuffer.append("&quot;"); break;
    		default: outBuffer.append(ch);
    		}
    	}
    	bodyOutput = outBuffer.toString();
    	return bodyOutput.replaceAll("\n", "<br/>");
    }
    
	
	/**
	 * Strips off any <html> or <script> tags.
	 * 
	 * @param str The raw input text.
	 * @return The sanitized input text.
	 */
	public static String sanitizeInput(String str) {
		// Removes only the four exact lowercase tag strings, wherever they occur. replaceAll reads
		// them as regular expressions, but none contains a metacharacter, so each one matches
		// literally.
		String sanitized = str;
		
		sanitized = sanitized.replaceAll("<html>", "");
		sanitized = sanitized.replaceAll("</html>", "");
		sanitized = sanitized.replaceAll("<script>", "");
		sanitized = sanitized.replaceAll("</script>", "");
		
		return sanitized;
	}
    
	
	/**
	 * Gets a string representation of the latest sensor reading for the element. Examples include
	 * "37.0 C" or "218.0 L/s". If there is no valid reading available, an exception is thrown.
	 * 
	 * @param element The sensor element that we need the reading for.
	 * @return A formatted text string with the latest reading and engineering units.
	 */
	public static String getReadingString(Element element, Preferences preferences) throws Exception {
		
		// These precondition failures and the type exception below surface as a plain Exception
		// with no message. A parse or format failure later on is rethrown unchanged.
		if (!element.getProductId().isSensorTypeSelected() || (element.getSensor().getLastMeasurementValue() == null) || 
				"".equals(element.getSensor().getLastMeasurementValue()))
			throw new Exception();
		
		String readingValue = "";
		OMeasurement object;
		
		// get the measurement object
		try {
			object = BeltarixUtilities.getSmokeSignalsMeasurementObject(element.getSensor());
		} catch (SensorTypeNotSelectedException ex) {
			ex.printStackTrace();
			throw new Exception();
		}
		
	    try {
	        // The unit system comes from the "us_units" preference and defaults to US when the
	        // preference is unset.
	        boolean isDisplayingUS = preferences.getBoolean("us_units", true);
	        
	        // Unlike convertValueForSensor, this indexes the unit options by the preferred US or
	        // SI index itself. When the preferred US index is 0, index 0 is used and no conversion
	        // follows. For example, a preferred US index of 2 with US display reads option 2 and
	        // converts the stored value with convertTo.
	        int unitsIndex = isDisplayingUS ? object.getPrefUSUnitIndex() : object.getPrefSIUnitIndex();
	        boolean hasPref = object.getPrefUSUnitIndex() != 0 ? true : false;
	        unitsIndex = hasPref ? unitsIndex : 0;
	        readingValue = object.getUnitOptions()[unitsIndex];
	        
	        // The stored value is a string; it is treated as SI and only ever converted toward US.
	        double col = Double.parseDouble(element.getSensor().getLastMeasurementValue());
	        DecimalFormat df = new DecimalFormat(object.getDisplayFormat(unitsIndex));
	        
	        // default to SI units if no prefs are set
	        if (hasPref && isDisplayingUS)
	        	col = object.convertTo(col, object.getPrefUSUnitIndex());
	        
	        readingValue = df.format(col) + " " + readingValue;
	    } catch (Exception e) {
	        throw e;
	    }
	    
	    return readingValue;
	}
	
	
	/**
	 * Copies the alarm condition objects for the old sensor into the new sensor. This
	 * logic assumes that any necessary alarm condition analysis rules have already been
	 * run prior to calling this method.
	 * 
	 * @param prevSensor The old sensor id
	 * @param newSensor The new sensor id
	 * @param ac The controller used to update the alarms
	 * @param logger The logger for debug output
	 */
	public static void persistChangesToAlarmConditions(Element prevSensor, Element newSensor, AlarmsController ac, Logger logger) {
		
		// Only a sensor target is handled. Every condition on the previous element's last sensor
		// record, whatever its state, is moved to the new element's last active record.
		if (newSensor.isSensor()) {
			DeploymentDeviceSensors newDDS = newSensor.getActiveDeploymentDeviceSensors().get(newSensor.getActiveDeploymentDeviceSensors().size() - 1);
			List<AlarmConditions> alarmConditions = prevSensor.getDeploymentDeviceSensors().get(prevSensor.getDeploymentDeviceSensors().size() - 1).getAlarmConditions();
			logger.debug("Sensor " + prevSensor.getFullSensorSerialNumber() + " has " + alarmConditions.size() + " conditions");
			
			for (AlarmConditions ac1 : alarmConditions) {
				ac1.setDeploymentDeviceSensorId(newDDS);
				Alarms alarm = ac1.getAlarmId();
				boolean success = false;
				
				// Retries until the update succeeds or a SQL error ends it, with no cap on
				// attempts. A stale-object error swaps in the refreshed alarm and re-points its
				// condition before the next try. A SQL error ends the loop without adding the
				// alarm to the new record.
				while (!success) {
					try {
						alarm = ac.update(alarm);
						success = true;
						// The lists are created on demand before the updated condition and alarm
						// are attached, so a record with null lists is handled.
						if (newDDS.getAlarmConditions() == null) {
							newDDS.setAlarmConditions(new ArrayList<AlarmConditions>());
						}
						newDDS.getAlarmConditions().add(alarm.getAlarmCondition());
						if (newDDS.getDeploymentDeviceId().getAlarms() == null) {
							newDDS.getDeploymentDeviceId().setAlarms(new ArrayList<Alarms>());
						}
						newDDS.getDeploymentDeviceId().getAlarms().add(alarm);
						logger.debug("Updated sensor for alarm " + ac1.getAlarmId().getId());
						
						// send a deployment changed event so listeners see the changes
						HashSet<String> changedSerials = new HashSet<String>();
						if (newSensor.isSensor())
							changedSerials.add(newSensor.getFullSensorSerialNumber());
						else
							changedSerials.add(newSensor.getSerialNumber());
						ArrayList<DEPLOYMENT_CHANGE_EVENTS> eventList = new ArrayList<DEPLOYMENT_CHANGE_EVENTS>();
						eventList.add(DEPLOYMENT_CHANGE_EVENTS.SENSOR_TYPE_CHANGED);
						logger.debug("Sending deployment changed notification");
						// A SENSOR_TYPE_CHANGED notification goes out for each updated alarm, so a
						// sensor with three conditions produces three notifications, each carrying
						// the new sensor's full serial.
						DeploymentChangeObservable.getInstance().deploymentChanged(new DeploymentChangeObject(eventList, changedSerials, newSensor.getDeployment()));
					} catch (HOBOStaleObjectStateException ex) {
						// stale object exception - fix and retry
						logger.debug("Stale Object Exception on Update Alarm Conditions, retry " + ac1.getAlarmId().getId());
						alarm = (Alarms) ex.getRefreshedObject();
						alarm.getAlarmCondition().setDeploymentDeviceSensorId(newDDS);
					} catch (HOBOSQLException ex) {
						logger.debug("SQL Exception on Update Alarm Conditions, " + ex.getMessage());
						ex.printStackTrace();
						success = true;
					}
				}
			}
		}
		
	}
	
	
	/**
	 * Displays text in the bubble of the tray icon.
	 * @param text text to be displayed
	 */
	public static void displayTrayMessage(String text) {
	    // Does nothing for null text or when the server exposes no tray icon. The title is the
	    // manager dialog title from the bundle.
	    if(text == null) return;
	    
        TrayIcon trayIcon = hoboCEServer.getTrayIcon();
        if(trayIcon == null) return;
        
        trayIcon.displayMessage(hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), text, TrayIcon.MessageType.INFO);
	}
	
    
    public static void setBlocked(boolean b) {
        // A plain static flag; the shown code only stores and returns it.
        blocked = b;
        return;
    }
    

    public static boolean isBlocked() {
        return blocked;
    }
    
    
    /**
     * Computes the battery percentage to display on the GUI. If the battery alarm is active and tripped, the 
     * battery percentage reported back by the node has BATTERY_ALARM_DISPLAY_OFFSET added to it
     */
	public static Float getBatteryPercentageForDisplay(Element e, Alarms a) {		
		// Receivers and sensors get the raw percentage. For other devices, an active and tripped
		// battery alarm adds BATTERY_ALARM_DISPLAY_OFFSET, so 42.0 becomes 1042.0; without such an
		// alarm the raw value is returned.
		if (e.isReceiver() || e.isSensor()) {
			return e.getBatteryPercentage();
		} else {
			Float percent = e.getBatteryPercentage();
	
			try {
				DeploymentDevices d = e.getDeploymentDevices().get(e.getDeploymentDevices().size() - 1);
				// When no alarm is passed, the battery alarm is looked up for the device's last
				// deployment record. Any exception is logged and the unadjusted value is returned,
				// or null if the percentage itself was null.
				a = (a != null) ? a : AlarmsController.getBatteryAlarm(d);
				if (a != null && a.getIsActive() > 0 && a.getIsTripped() > 0) {
					log.info("Tripped battery alarm! Adding offset to battery level for " + d.getDeviceId().getSerialNumber());
					percent += BeltarixUtilities.BATTERY_ALARM_DISPLAY_OFFSET;
				}
			} catch (Exception ex) {
				BeltarixUtilities.log.error("Exception in getBatteryPercentageForDisplay - " + ex.getMessage());
			}
			
			return percent;
		}
	}

	
	/**
	 * Dynamic text to include in emails regarding the status of the network.
	 * May direct them to either configure HOBOware or visit a particular URL to view the network.
	 */
	public static String getEmailFooterForBeltaRixViewer() {
		Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex/Preferences");
        String footer;
        
        if (prefs.getBoolean("hnv.enable", false)) {
        	String url = getViewerURL(BeltarixUtilities.getHostIP(), prefs.get("hnv.port", "8080"));
        	footer = MessageFormat.format(bundle.getString("to.view.status.of.network.visit.0"), new Object[] {url});
        } else {
        	footer = bundle.getString("can.configure.hoboware.to.view.status.of.network");
        }
        
        return footer;
	}
	
	/**
	 * Validates that the specified address is a valid email format and not null. If not, we will
	 * throw the exception describing the problem.
	 * 
	 * @throws Exception
	 */
	public static void validateAddress(String email) throws Exception {
		// Null and the empty string fail with the blank-address message; any other value goes
		// through the pattern below.
		if ((email != null) && !(email.equals(""))) {
	    	String EMAIL_PATTERN = "\\A([^@\\s]+)@((?:[-a-zA-Z0-9]+\\.)+[A-Za-z]{2,})\\Z";

	    	if (!email.matches(EMAIL_PATTERN)) {
	            throw new Exception(MessageFormat.format(hobonodedialogBundle.getString("invalid.address"), email));
	    	}
    	} else {
	        throw new Exception(hobonodedialogBundle.getString("blank.address"));
    	}
	}
	
	
	/**
	 * Returns the IP address of this machine, or a placeholder if it cannot be determined
	 */
	public static String getHostIP() {
		// The address comes from resolving the local host name. When that fails, the literal
		// placeholder "<ip address>" is returned so the URL text can still be built.
		String ip = null;
		
        try
        {
            InetAddress addr = InetAddress.getLocalHost();
            ip = addr.getHostAddress();
        } 
        catch (UnknownHostException ex)
        {
        	ip = null;
        }		
        
		return ip != null ? ip : "<ip address>";
	}
	
	
	public static String getViewerURL(String ipAddress, String port) {
		return new StringBuilder("http://").append(ipAddress).append(":").append(port).append("/BeltaRixViewer").toString();
	}
	
    public static FTPClient openFtpSession(String address, String username, String password) throws Exception {
        int reply;
        // Connect and login errors are rewrapped with localized messages. The login branch's own
        // empty Exception is caught by the same catch, so a refused login also reports the
        // login-failure text, ending with a bare newline.
        FTPClient client = new FTPClient();
        try {
            client.connect(address);
        } catch (Exception ex) {
            throw new Exception(MessageFormat.format(hobonodedialogBundle.getString("could.not.connect.to.ftp.server.0"),
                    new Object[]{address}) + "\n" + ex.getMessage());
        }
        try {
            boolean result = client.login(username, password);
            if (!result) {
                client.logout();
                throw new Exception("");
            }
            // Passive mode only sets how later data connections open and sends no command, so the
            // reply code checked below is still the login reply.
            client.enterLocalPassiveMode();
        } catch (Exception ex) {
            throw new Exception(MessageFormat.format(hobonodedialogBundle.getString("could.not.log.into.ftp.server.0"),
                    new Object[]{address}) + "\n" + ex.getMessage());
        }

        reply = client.getReplyCode();

        // A non-positive reply disconnects before throwing. On success, the open, logged-in client
        // is returned for the caller to close.
        if (!FTPReply.isPositiveCompletion(reply)) {

            client.disconnect();
            throw new Exception(MessageFormat.format(hobonodedialogBundle.getString("could.not.authenticate.to.ftp.server.reply.code.0"),
                    new Object[]{reply}));
        }
        return client;
    }
	
    /**
     * Uploads a file to a directory on an ftp server.
     * 
     * @param client An existing FTP client for an open session.
     * @param address The ftp server address
     * @param username The username to use to authenticate to the server
     * @param password The password to use.
     * @param localFilePath Full file path to upload from.
     * @param remoteFileName Name of the remotely uploaded file.
     * @param newRemoteDirectory Directory on the remote side to which the file will be written
     * @param createFileOnly If true, no file is uploaded
     */
    public static void ftpTransfer(FTPClient client, String address, String username, String password, String localFilePath, String remoteFileName, String newRemoteDirectory,
            boolean createFileOnly) throws Exception {

        // A null client opens a new session with the given credentials; when a client is passed,
        // the credentials go unused.
        if (client == null) {
            client = openFtpSession(address, username, password);
        }

        // A null or empty directory keeps the login directory. A failed change logs out and
        // disconnects before throwing.
        if ((newRemoteDirectory != null) && (!"".equals(newRemoteDirectory))) {
            // Try to access this directory
            if (!client.changeWorkingDirectory(newRemoteDirectory)) {
                client.logout();
                client.disconnect();
                throw new Exception(MessageFormat.format(hobonodedialogBundle.getString("could.not.access.remote.ftp.folder.0"),
                        newRemoteDirectory));
            }
        }

    	// With createFileOnly, the method returns after the directory step and leaves the session
    	// open. Otherwise the file is stored in binary mode, and the session is logged out and
    	// disconnected, even one passed in by the caller, before a failed store is reported.
    	if (!createFileOnly) {
	        InputStream fis = null;
	        boolean result = false;
	
	        fis = new FileInputStream(localFilePath);
	        client.setFileType(FTP.BINARY_FILE_TYPE);
	        result = client.storeFile(remoteFileName, fis);
	        fis.close();
	        client.logout();
	        client.disconnect();
	
	        if (!result) {
	            throw new Exception(hobonodedialogBundle.getString("error.storing.file.on.ftp.server"));
	        }
    	}
    }

    /**
     * Deletes a file from a directory on an ftp server.
     *
     */
    public static void ftpDeleteFile(FTPClient client, String address, String username, String password, String filename, String newRemoteDirectory) throws Exception {
        // Opens a session when none is passed. It returns normally whether or not the server
        // deleted the file, and it leaves the session open.
        if (client == null) {
            client = openFtpSession(address, username, password);
        }

        // The remote path is built with the FTP path separator.
        client.deleteFile(newRemoteDirectory + "/" + filename);
    }

    /**
     * Determines if file exists on an ftp server.
     *
     * @param client An existing FTP client for an open session.
     * @param address The ftp server address
     * @param username The username to use to authenticate to the server
     * @param password The password to use.
     * @param filename Name of the remote file to search for.
     * @param newRemoteDirectory Directory on the remote side that is listed
     */
    public static boolean ftpDoesFileExist(FTPClient client, String address, String username, String password, String filename, String newRemoteDirectory) throws Exception {

        if (client == null) {
            client = openFtpSession(address, username, password);
        }
        
        System.out.println("Looking for file: " + filename);
        // Commons Net returns null when no listing can be obtained, and that counts as not found.
        // Names are compared to filename by exact, case-sensitive equality.
        String[] files = client.listNames(newRemoteDirectory);
        if(files == null) return false;
        for (String file : files) {
            if (filename.equals(file)) {
                System.out.println("Match found: " + file);
                return true;
            }else System.out.println("File: " + file);
        }
        return (false);
    }
}
