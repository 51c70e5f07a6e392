/*
 * Keeps one shared, lazily filled table of external sensor definitions and serves filtered views
 * of it. loadList fills the table by decoding an XML file with java.beans.XMLDecoder. saveList
 * rebuilds the table from a literal list and writes it to the same file with XMLEncoder, and both
 * find that file through getSensorListFile. getSensorMasterList loads the table on first use, and
 * the lookup methods fall back to it when no table is passed, so callers need not call loadList
 * first. Filtering is by getChannelType(), and the multi-type overloads number their results with
 * setPosition in the order the types are given.
 */
package interfaces;

import Milebex.Milebex;

import RalreVan.OExternalSensor;
import RalreVan.OExternalSensor;
import RalreVan.OExternalSensor;
import RalreVan.OExternalSensor;
import RalreVan.OMAirVelocity;
import RalreVan.OMCarbonDioxide;
import RalreVan.OMCompressedAirflow;
import RalreVan.OMCountsPhx;
import RalreVan.OMCurrentAmps;
import RalreVan.OMCurrentAmpsDC;
import RalreVan.OMCurrentMilliAmps;
import RalreVan.OMGaugePressure;
import RalreVan.OMLightIntensityLux;
import RalreVan.OMNullSensor;
import RalreVan.OMPower_AmpHours;
import RalreVan.OMPower_VARh;
import RalreVan.OMPower_WattHours;
import RalreVan.OMPowerkW;
import RalreVan.OMPressureDifferentialPhx;
import RalreVan.OMRuntimePhx;
import RalreVan.OMTemp_Thermistor;
import RalreVan.OMTemp_Thermocouple;
import RalreVan.OMVolOrgCompounds;
import RalreVan.OMVoltage;
import RalreVan.OMVoltageAC;
import RalreVan.OMVoltageDivider;
import RalreVan.OMWaterFlow;
import RalreVan.OSelectableRange;
import RalreVan.OSelectableRange;
import RalreVan.OnsetSystem;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Singleton: outside code gets the object from getInstance or useInstance, since both constructors
 * are protected and clone() refuses to copy.
 */
public class SensorListInterface 
{
	private static Logger logger = Logger.getLogger(SensorListInterface.class);
	/**
	 * NaN never equals anything under ==, itself included, so HZ_UNDEFINED in wantedFreqs can
	 * never select a pulse sensor in getSensorList(types, freqs).
	 */
	public static final double HZ_UNDEFINED = Double.NaN;
	/**
	 * These values are compared with exact == against getFrequency() in getSensorList(types,
	 * freqs), so a caller must pass the very same double, e.g. 0.36667, and not a rounded or
	 * recomputed one.
	 */
	public static final double HZ_36667 = 0.36667;
	public static final double HZ_4 = 4.0;
	public static final double HZ_50 = 50.0;
	public static final double HZ_120 = 120.0;

	/**
	 * The shared instance, created by whichever getInstance overload runs first and never replaced
	 * after that.
	 */
	private static SensorListInterface instance = null;

	public static final byte OMPower_VARh_DEFAULT_VALUE_OPTION = 0;
	public static final byte OMPower_WattHours_DEFAULT_VALUE_OPTION = 0;
	public static final byte OMPower_AmpHours_DEFAULT_VALUE_OPTION = 1;
	/**
	 * Set only by the constructor that takes a parent; the no-argument constructor leaves it null.
	 */
	private String folderName;

	/**
	 * The master table stays null until loadList or saveList assigns it. getSensorMasterList hands
	 * out this very array, so a caller changing an element changes it for every later caller.
	 */
	protected OExternalSensor[] m_externalSensorTable;


	/**
	 * Leaves every field at its Java default, folderName and the master table included.
	 */
	protected SensorListInterface()
	{
	}

	/**
	 * parentInp is not stored. Only folderName is set: to "Documents", or to "My Documents" when
	 * isWindoze() reports true.
	 */
	protected SensorListInterface(Milebex parentInp)
	{
		folderName = "Documents";
		if (OnsetSystem.isWindoze())
			folderName = "My " + folderName;
	}

	/**
	 * Synchronized so that two threads calling at once cannot both see null and build two
	 * instances. This overload creates the instance with a null parent.
	 */
	public static synchronized SensorListInterface getInstance() 
	{
		if (instance == null)
		{
			// Printed to standard output rather than through the logger, once, when the instance
			// is first made.
			System.out.println("Making new instance of SensorListInterface");
			instance = new SensorListInterface(null);
		}
		return instance;
	}

	/**
	 * The parent only matters on the call that creates the instance. Once an instance exists,
	 * parentInp is ignored and the existing object is returned unchanged.
	 */
	public static synchronized SensorListInterface getInstance(Milebex parentInp) 
	{
		if (instance == null)
		{
			System.out.println("Making new instance of SensorListInterface");
			instance = new SensorListInterface(parentInp);
		}
		return instance;
	}

	/*
	 * Returns the shared instance, creating it first if needed.
	 */
	public static SensorListInterface useInstance()
	{
	    // The null test here is unsynchronized, but creation still goes through the synchronized
	    // getInstance, which tests instance again before building one, so at most one instance is
	    // made.
	    if ( instance == null ) SensorListInterface.getInstance();
	    return instance;
	}


	/**
	 * On the first call the table is read from the XML file through loadList, and later calls
	 * return the same array without touching the file. If loading leaves the table null, every
	 * call tries the file again.
	 */
	public OExternalSensor[] getSensorMasterList() 
	{
		if (m_externalSensorTable != null)
			return m_externalSensorTable;

		loadList(); 
		return m_externalSensorTable;
	}

	/**
	 * Single-type filter over the master table; the two-argument overload below sets the null and
	 * empty rules.
	 */
	public OExternalSensor[] getSensorList(OExternalSensor.SENSOR_TYPE srcType)
	{
		return getSensorList(getSensorMasterList(), srcType); 
	}


	/**
	 * Returns the matching elements themselves, not results of clone(), and leaves their positions
	 * alone. A null m_Table falls back to the master table. The result is null when the table is
	 * null or has no entries, and an empty array when entries exist but none match srcType.
	 */
	public OExternalSensor[] getSensorList(OExternalSensor[] m_Table, OExternalSensor.SENSOR_TYPE srcType)
	{
		if (m_Table == null)
		{
			m_Table = getSensorMasterList();
		}

		if (m_Table != null)
		{
			if (m_Table.length > 0)
			{
				// Sized to the whole table as an upper bound on the number of matches.
				ArrayList<OExternalSensor> tmpTable = new ArrayList<OExternalSensor>(m_Table.length);
				for (OExternalSensor iHold : m_Table)
				{
					if (iHold.getChannelType() == srcType)
					{
						tmpTable.add(iHold);
					}
				}	
				tmpTable.trimToSize();

				// toArray with an array of exactly the right size fills and returns that array;
				// with no matches it gives a zero-length array.
				return tmpTable.toArray (new OExternalSensor[tmpTable.size()]);
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}


	/**
	 * Multi-type filter that returns clone() results numbered 0, 1, 2 and so on. Numbering follows
	 * srcTypes order first, then table order within each type. For example, with srcTypes
	 * {THERMOCOUPLE_TYPE, STATE_TYPE} over the table saveList builds, the eight thermocouple
	 * entries get positions 0 to 7 and the state entry gets 8. Unlike the single-type overload, a
	 * missing table yields an empty array rather than null.
	 */
	public OExternalSensor[] getSensorList(OExternalSensor[] m_Table, OExternalSensor.SENSOR_TYPE[] srcTypes)
	{
		if (m_Table == null)
		{
			m_Table = getSensorMasterList();
		}
		if (m_Table == null)
			return new OExternalSensor[0];
		// One counter runs across all requested types, so positions stay unique and gap-free over
		// the whole result.
		int position = 0;
		ArrayList<OExternalSensor> tmpTable = new ArrayList<OExternalSensor>();
		
		// A type listed twice in srcTypes adds its matches twice, each time with fresh positions.
		for (OExternalSensor.SENSOR_TYPE iSrcType : srcTypes)
		{
			for (OExternalSensor iHold : m_Table)
			{
				if (iHold.getChannelType() == iSrcType)
				{
					// setPosition is applied to the object clone() returns rather than to iHold,
					// so the entry held in the table is not renumbered through this call.
					OExternalSensor tempSensor = (OExternalSensor)iHold.clone();
					tempSensor.setPosition(position++);
					tmpTable.add(tempSensor);
				}
			}				
		}
		return tmpTable.toArray (new OExternalSensor[tmpTable.size()]);
	}


	/**
	 * Gives the same result as the three-argument overload called with a null table, since the
	 * master table is always the source here.
	 */
	public OExternalSensor[] getSensorList(OExternalSensor.SENSOR_TYPE[] srcTypes)
	{
		OExternalSensor[] m_Table = getSensorMasterList();
		if (m_Table == null)
			return new OExternalSensor[0];
		int position = 0;
		ArrayList<OExternalSensor> tmpTable = new ArrayList<OExternalSensor>();
		
		for (OExternalSensor.SENSOR_TYPE iSrcType : srcTypes)
		{
			for (OExternalSensor iHold : m_Table)
			{
				if (iHold.getChannelType() == iSrcType)
				{
					OExternalSensor tempSensor = (OExternalSensor)iHold.clone();
					tempSensor.setPosition(position++);
					tmpTable.add(tempSensor);
				}
			}				
		}
		return tmpTable.toArray (new OExternalSensor[tmpTable.size()]);
	}


	/**
	 * Works like the multi-type filter, except that PULSE_TYPE sensors are kept only when
	 * getFrequency() exactly equals one of wantedFreqs. Other types pass unfiltered, and
	 * wantedFreqs is not read for them. Example: types {PULSE_TYPE, STATE_TYPE} with wantedFreqs
	 * {HZ_50} keeps the pulse sensors reporting 50.0 from position 0 upward, then every state
	 * sensor.
	 */
	public OExternalSensor[] getSensorList(OExternalSensor.SENSOR_TYPE[] srcTypes, double[] wantedFreqs)
	{
		OExternalSensor[] m_Table = getSensorMasterList();
		// Positions advance only for sensors actually added, so a rejected pulse sensor leaves no
		// gap in the numbering.
		int position = 0;
		ArrayList<OExternalSensor> tmpTable = new ArrayList<OExternalSensor>();
		
		for (OExternalSensor.SENSOR_TYPE iSrcType : srcTypes)
		{

			for (OExternalSensor iHold : m_Table)
			{
				if (iHold.getChannelType() == iSrcType)
				{
					// Pulse sensors are only taken when their frequency is one of the wanted ones
					if (iSrcType == OExternalSensor.SENSOR_TYPE.PULSE_TYPE)
					{
						for (double iFreq : wantedFreqs)
						{
							// Exact double comparison. The break stops at the first match, so a
							// frequency listed twice in wantedFreqs still adds the sensor only
							// once.
							if (iFreq == iHold.getFrequency())
							{
								OExternalSensor tempSensor = (OExternalSensor)iHold.clone();
								tempSensor.setPosition(position++);
								tmpTable.add(tempSensor);
								break;
							}
						}
					}
					else
					{
						OExternalSensor tempSensor = (OExternalSensor)iHold.clone();
						tempSensor.setPosition(position++);
						tmpTable.add(tempSensor);
					}
				}
			}				
		}
		return tmpTable.toArray (new OExternalSensor[tmpTable.size()]);
	}


	/**
	 * Looks up a sensor by getIdentifier() in the master table.
	 */
	public OExternalSensor getSensorObject(int srcID) 
	{
		return getSensorObject(getSensorMasterList(), srcID);
	}


	/**
	 * Returns the first element whose getIdentifier() equals srcID, and this is the table's own
	 * object rather than a clone. It returns null when nothing matches or the table has no
	 * entries. A null m_Table makes the shared instance run loadList, after which this object's
	 * field is read, with getSensorMasterList as a second fallback.
	 */
	public OExternalSensor getSensorObject(OExternalSensor m_Table[], int srcID) 
	{
		if (m_Table == null)
		{
			useInstance().loadList();
			m_Table = m_externalSensorTable;
		}
		if (m_Table == null)
			m_Table = getSensorMasterList();
		
		if (m_Table != null)
		{
			if (m_Table.length <= 0)
				return null;

			for (OExternalSensor iHold : m_Table)
			{
				// When several entries share an identifier, the one earliest in the table is
				// returned.
				if (iHold.getIdentifier() == srcID)
				{
					return iHold;
				}
			}			
		}
		return null;
	}


	/**
	 * The checks run in order, so the first failing condition decides the message. It reads the
	 * field directly and never triggers a load. Example: after saveList builds its 50 entries, the
	 * result is "List size = 50".
	 */
	public String checkStatus()
	{
		if (instance == null)
			return "Error - Not instantiated yet";
		else if (m_externalSensorTable == null)
			return "Error - table not created yet";
		else if (m_externalSensorTable.length <= 0)
			return "Error - List not loaded yet";
		else
			return "List size = " + m_externalSensorTable.length;
	}


	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Always throws, so the shared instance cannot be duplicated through clone().
		throw new CloneNotSupportedException();
	}


	/**
	 * Picks the path by platform. When isWindoze() reports true, the full path comes from a helper
	 * on the same class. Otherwise it is a fixed XML file name in the user.dir working directory,
	 * joined with the platform's file.separator. It only builds the File object and does not check
	 * that the file exists.
	 */
	private static File getSensorListFile()
	{
		File ans = null;
		String tFile = null;
		tFile = (OnsetSystem.isWindoze()) ? OnsetSystem.getOnsetSensorListFullPathString() : System.getProperty("user.dir") + 
		System.getProperty("file.separator") + "OnsetSensorList.xml";		

		// Logged at info level on every load and every save, since both call this method.
		logger.info("File Path for XML is: " + tFile);
		ans = new File(tFile);
		return ans;
	}


	/**
	 * Replaces the master table with the array decoded from the XML file, then replaces the
	 * message keys on the thermocouple entries with localized text. Returns the table length, or 0
	 * when the file cannot be opened or decoded; on those failures the table already in memory, if
	 * any, is left as it was.
	 */
	public int loadList()
	{
		File xmlSensorListFile = null;
		// Fetched before the file is read and outside both try blocks, so a missing bundle throws
		// MissingResourceException out of this method instead of being logged.
		ResourceBundle messages = ResourceBundle.getBundle("RalreVan/OLMessage");
		String longName = null;

		if ((xmlSensorListFile = getSensorListFile()) != null)
		{
			try {
				FileInputStream xmlIn = new FileInputStream(xmlSensorListFile);

				try {
					XMLDecoder decoder = new XMLDecoder(xmlIn);
					Object result = decoder.readObject();
					// The decoder is closed before the type check, and closing it also closes
					// xmlIn.
					decoder.close();

					// Only an OExternalSensor[] is accepted. Any other decoded object is ignored,
					// and the field keeps its earlier value.
					if (result instanceof OExternalSensor[])
					{
						m_externalSensorTable = (OExternalSensor[]) result;
					}
				} 
				catch (Exception e) 
				{
					// Decoding errors end the load here, before the localization loop, and report
					// 0 to the caller.
					logger.error("Unable to decode sensor list file: " + xmlSensorListFile, e);
					return 0;
				}
			} 
			catch (Exception e) 
			{
				// Reached when the FileInputStream cannot be opened, e.g. when the file does not
				// exist yet; saveList is the method here that writes it.
				logger.error("Unable to open sensor list file: " + xmlSensorListFile, e);
				return 0;
			}
		}
		
		// Here we add the localized strings for the thermocouple types
		for (OExternalSensor tmpEle : m_externalSensorTable)
		{
			// Identifiers 0 to 3 and 9 to 12 get a long and a short name from the bundle; any
			// other identifier falls to default and keeps the text read from the file. Each
			// getString throws MissingResourceException when its key is absent from the bundle.
			switch (tmpEle.getIdentifier())
			{
				default: break;
				case 0: 
					longName = messages.getString("thermocouple.k.type");
					tmpEle.getMeasurementClass().setLongProp(longName);
					tmpEle.getMeasurementClass().setProp(messages.getString("k.type"));
					break;
				case 1: 
					longName = messages.getString("thermocouple.j.type");
					tmpEle.getMeasurementClass().setLongProp(longName);
					tmpEle.getMeasurementClass().setProp(messages.getString("j.type"));
					break;
				case 2: 
					longName = messages.getString("thermocouple.s.type");
					tmpEle.getMeasurementClass().setLongProp(longName);
					tmpEle.getMeasurementClass().setProp(messages.getString("s.type"));
					break;
				case 3: 
					longName = messages.getString("thermocouple.t.type");
					tmpEle.getMeasurementClass().setLongProp(longName);
					tmpEle.getMeasurementClass().setProp(messages.getString("t.type"));
					break;
				case 12: 
					longName = messages.getString("thermocouple.b.type");
					tmpEle.getMeasurementClass().setLongProp(longName);
					tmpEle.getMeasurementClass().setProp(messages.getString("b.type"));
					break;
				case 9: 
					longName = messages.getString("thermocouple.e.type");
					tmpEle.getMeasurementClass().setLongProp(longName);
					tmpEle.getMeasurementClass().setProp(messages.getString("e.type"));
					break;
				case 10: 
					longName = messages.getString("thermocouple.n.type");
					tmpEle.getMeasurementClass().setLongProp(longName);
					tmpEle.getMeasurementClass().setProp(messages.getString("n.type"));
					break;
				case 11: 
					longName = messages.getString("thermocouple.r.type");
					tmpEle.getMeasurementClass().setLongProp(longName);
					tmpEle.getMeasurementClass().setProp(messages.getString("r.type"));
					break;
			}
		}
		
		// Counts every entry in the table, not only the ones localized above.
		return m_externalSensorTable.length;
	}


	/**
	 * Discards whatever table is in memory, rebuilds it from the literal list below, writes it to
	 * the XML file and returns its length, which is 50 for this list. The thermocouple entries get
	 * bundle keys instead of translated text, and loadList turns those keys into text for the
	 * current locale each time it reads the file. A FileNotFoundException is only printed and the
	 * length is still returned, so a non-zero result does not prove the file was written.
	 */
	public int saveList() 
	{
		// Here we generate the sensor list
		m_externalSensorTable = new OExternalSensor[]
		{
		         new OExternalSensor("tmcx.hd.water.soil.temperature", "temperature", 
		        		(byte) -107, 10000.0, Double.POSITIVE_INFINITY, new OMTemp_Thermistor(4096.0, 4), 0, false, 1, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -107, Double.NaN, null, 0),         
		         new OExternalSensor("tmcx.he.air.temperature", "temperature", 
		        		(byte) -106, 10000.0, Double.POSITIVE_INFINITY, new OMTemp_Thermistor(4096.0, 4), 1, false, 1, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -106, Double.NaN, null, 0),         
		         new OExternalSensor("tmcx.hc.4.stainless.steel.probe", "temperature", 
		        		(byte) -112, 10000.0, Double.POSITIVE_INFINITY, new OMTemp_Thermistor(4096.0, 4), 2, false, 1, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -112, Double.NaN, null, 0),         
		         new OExternalSensor("tmcx.ha.wide.range.temp", "temperature", 
		        		(byte) -120, 10000.0, Double.POSITIVE_INFINITY, new OMTemp_Thermistor(), 3, false, 1, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -120, Double.NaN, null, 0),         
		         new OExternalSensor("tmcx.hb.high.resolution.temp", "temperature", 
		        		(byte) -119, 12100.0, 16528.0, new OMTemp_Thermistor(12100.0, 16528.0, 3), 4, false, 1, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -119, Double.NaN, null, 0),         
		         new OExternalSensor("tmcx.1t.adapter.tmcx.sensors", "temperature", 
		        		(byte) -111, 10000.0, Double.POSITIVE_INFINITY, new OMTemp_Thermistor(), 5, false, 1, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -111, Double.NaN, null, 0),         
		         new OExternalSensor("cable.2.5.stereo.voltage.input", "adapter.cable", 
		        		(byte) -124, 0.0, 2.5, new OMVoltage(), 6, true, 24, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -124, Double.NaN, null, 0),         
		         new OExternalSensor("cable.adap5.voltage.input", "adapter.cable", 
		        		(byte) -123, 0.0, 5.0, new OMVoltageDivider(new double[] {0.0, 5.0}), 7, true, 24, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -123, Double.NaN, null, 0),         
		         new OExternalSensor("cable.adap10.voltage.input", "adapter.cable", 
		        		(byte) -122, 0.0, 10.0, new OMVoltageDivider(new double[] {0.0, 10.0}), 8, true, 24, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -122, Double.NaN, null, 0),         
		         new OExternalSensor("ctx.a.0.20.amp.ac", "ac.current", 
		        		(byte) -118, 0.0, 20.0, new OMCurrentAmps(new double[] {0.0, 20.0}), 9, false, 26, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -118, Double.NaN, null, 0),         
		         new OExternalSensor("ctx.b.0.50.amp.ac", "ac.current", 
		        		(byte) -117, 0.0, 50.0, new OMCurrentAmps(new double[] {0.0, 50.0}), 10, false, 26, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -117, Double.NaN, null, 0),         
		         new OExternalSensor("ctx.c.0.100.amp.ac", "ac.current", 
		        		(byte) -116, 0.0, 100.0, new OMCurrentAmps(new double[] {0.0, 100.0}), 11, false, 26, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -116, Double.NaN, null, 0),         
		         new OExternalSensor("ctx.d.0.200.amp.ac", "ac.current", 
		        		(byte) -115, 0.0, 200.0, new OMCurrentAmps(new double[] {0.0, 200.0}), 12, false, 26, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -115, Double.NaN, null, 0),         
		         new OExternalSensor("ctx.e.0.600.amp.ac", "ac.current", 
		        		(byte) -114, 0.0, 600.0, new OMCurrentAmps(new double[] {0.0, 600.0}), 13, false, 26, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -114, Double.NaN, null, 0),         
		         new OExternalSensor("t.ver.971bp", "dc.current", 
		        		(byte) -90, -200.0, 200.0, new OMCurrentAmpsDC(new double[] {-200.0, 200.0}), 14, false, 26, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) 4, Double.NaN, null, 0),         
		         new OExternalSensor("t.ver.h970.200", "dc.current", 
		        		(byte) -91, 0.0, 200.0, new OMCurrentAmpsDC(new double[] {0.0, 200.0}, new OSelectableRange(new double[] {50.0, 100.0, 200.0}, (byte) 0)), 15, false, 26, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) 4, Double.NaN, new OSelectableRange(new double[] {50.0, 100.0, 200.0}, (byte) 0), 0),         
		         new OExternalSensor("cable.4.20ma.input.cable", "adapter.cable", 
		        		(byte) -113, 0.0, 20.1613, new OMCurrentMilliAmps(new double[] {0.0, 20.1613}), 16, true, 23, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -113, Double.NaN, null, 0),         
		         new OExternalSensor("cable.co2.0.2500.ppm", "carbon.dioxide", 
		        		(byte) -62, 0.0, 2500.0, new OMCarbonDioxide(new double[] {0.0, 2500.0}), 17, false, 27, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -62, Double.NaN, null, 0),         
		         new OExternalSensor("t.con.act.150", "ac.voltage", 
		        		(byte) -104, 0.0, 151.629, new OMVoltageAC(new double[] {0.0, 151.629}), 18, false, 40, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -104, Double.NaN, null, 0),         
		         new OExternalSensor("t.con.act.300", "ac.voltage", 
		        		(byte) -103, 0.0, 303.10953, new OMVoltageAC(new double[] {0.0, 303.10953}), 19, false, 40, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) 89, Double.NaN, null, 0),         
		         new OExternalSensor("t.dci.f900.s.o.air", "air.velocity", 
		        		(byte) -101, 0.0, 5.0, new OMAirVelocity(new double[] {0.0, 5.0}), 20, false, 41, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -101, Double.NaN, null, 0),         
		         new OExternalSensor("t.dci.f900.s.p.air", "air.velocity", 
		        		(byte) -100, 0.0, 10.0, new OMAirVelocity(new double[] {0.0, 10.0}), 21, false, 41, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -100, Double.NaN, null, 0),         
		         new OExternalSensor("t.dci.f900.l.o.air", "air.velocity", 
		        		(byte) -99, 0.0, 5.0, new OMAirVelocity(new double[] {0.0, 5.0}), 22, false, 41, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -99, Double.NaN, null, 0),         
		         new OExternalSensor("t.dci.f900.l.p.air", "air.velocity", 
		        		(byte) -98, 0.0, 10.0, new OMAirVelocity(new double[] {0.0, 10.0}), 23, false, 41, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -98, Double.NaN, null, 0),         
		         new OExternalSensor("t.cdi.5200.10s", "compressed.airflow", 
		        		(byte) -94, -49.8921, 202.6518, new OMCompressedAirflow(new double[] {-49.8921, 202.6518}), 24, false, 42, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -94, Double.NaN, null, new OSelectableRange(new double[] {1.0}, new double[] {160.0}, (byte) 0, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL), 0),         
		         new OExternalSensor("t.cdi.5400.20s", "compressed.airflow", 
		        		(byte) -95, -149.6762, 607.9556, new OMCompressedAirflow(new double[] {-149.6762, 607.9556}), 25, false, 42, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -95, Double.NaN, null, new OSelectableRange(new double[] {3.0}, new double[] {350.0}, (byte) 0, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL), 0),         
		         new OExternalSensor("t.ash.g2.100", "gauge.pressure", 
		        		(byte) -80, 0.0, 100.0, new OMGaugePressure(new double[] {0.0, 100.0}), 26, false, 7, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -80, Double.NaN, null, 0),         
		         new OExternalSensor("t.ash.g2.200", "gauge.pressure", 
		        		(byte) -79, 0.0, 200.0, new OMGaugePressure(new double[] {0.0, 200.0}), 27, false, 7, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -79, Double.NaN, null, 0),         
		         new OExternalSensor("t.ash.g2.500", "gauge.pressure", 
		        		(byte) -78, 0.0, 500.0, new OMGaugePressure(new double[] {0.0, 500.0}), 28, false, 7, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -78, Double.NaN, null, 0),         
		         new OExternalSensor("t.ver.pxu.l", "differential.pressure", 
		        		(byte) -74, 10.0, Double.POSITIVE_INFINITY, new OMPressureDifferentialPhx(new OSelectableRange(new double[] {0.1, 0.25, 0.5, 1.0, 2.5, 5.0, 10.0}, (byte) 0)), 29, false, 7, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -74, Double.NaN, new OSelectableRange(new double[] {0.1, 0.25, 0.5, 1.0, 2.5, 5.0, 10.0}, (byte) 0), 0),         
		         new OExternalSensor("t.ver.pxu.x", "differential.pressure", 
		        		(byte) -73, 10.0, Double.POSITIVE_INFINITY, new OMPressureDifferentialPhx(new OSelectableRange(new double[] {0.1, 0.25, 0.5, 1.0, 2.5, 5.0, 10.0}, (byte) 0)), 30, false, 7, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -73, Double.NaN, new OSelectableRange(new double[] {0.1, 0.25, 0.5, 1.0, 2.5, 5.0, 10.0}, (byte) 0), 0),         
		         new OExternalSensor("t.ver.8044.100", "power", 
		        		(byte) -48, -20.77, 84.24, new OMPowerkW(new double[] {-20.77, 84.24}), 31, false, 28, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -48, Double.NaN, null, 0),         
		         new OExternalSensor("t.minol.130", "water.flow", 
		        		(byte) -86, 0.0, 22.0, new OMWaterFlow(), 32, false, 43, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.PULSE_TYPE, OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR, (byte) 4, 0.36667, null, 100),         
		         new OExternalSensor("t.ver.e50b2.varh", "reactive.energy", 
		        		(byte) -84, 0.0, Double.POSITIVE_INFINITY, new OMPower_VARh(new OSelectableRange(new double[]   {1.0, 10.0, 100.0, 1000.0, 10000.0}, (byte) 0, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL)), 33, false, 15, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.PULSE_TYPE, OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR, (byte) 4, 50.0, new OSelectableRange(new double[]    {1.0, 10.0, 100.0, 1000.0, 10000.0}, (byte) 0, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL), 0),         
		         new OExternalSensor("t.ver.e50b2.wh", "real.energy", 
		        		(byte) -85, 0.0, Double.POSITIVE_INFINITY, new OMPower_WattHours(new OSelectableRange(new double[]    {1.0, 10.0, 100.0, 1000.0, 10000.0}, (byte) 0, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL)), 34, false, 15, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.PULSE_TYPE, OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR, (byte) 4, 50.0, new OSelectableRange(new double[]    {1.0, 10.0, 100.0, 1000.0, 10000.0}, (byte) 0, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL), 0),         
		         new OExternalSensor("t.ver.e50b2.ah", "amp.hours", 
		        		(byte) -83, 0.0, Double.POSITIVE_INFINITY, new OMPower_AmpHours(new OSelectableRange(new double[]  {0.001, 0.01, 0.1, 1.0, 10.0}, (byte) 1, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL)), 35, false, 15, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.PULSE_TYPE, OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR, (byte) 4, 50.0, new OSelectableRange(new double[]  {0.001, 0.01, 0.1, 1.0, 10.0}, (byte) 1, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL), 0),         
		         new OExternalSensor("raw.pulse", "counts", 
		        		(byte) -88, 0.0, 4093.0, new OMCountsPhx(), 36, true, 15, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.PULSE_TYPE, OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR, (byte) 4, 120.0, null, 0),         
		         new OExternalSensor("channel.source.state", "", 
		        		(byte) -82, 0.0, Double.POSITIVE_INFINITY, new OMNullSensor(), 37, false, 10, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.STATE_TYPE, OExternalSensor.SENSOR_SOURCE.STATE_SENSOR, (byte) 5, Double.NaN, null, 0),         
		        new OExternalSensor("channel.source.event", "", 
		        		(byte) -81, 0.0, Double.POSITIVE_INFINITY, new OMNullSensor(), 38, false, 9, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.EVENT_TYPE, OExternalSensor.SENSOR_SOURCE.EVENT_SENSOR, (byte) 6, Double.NaN, null, 500),         
		         new OExternalSensor("channel.source.runtime", "runtime", 
		        		(byte) -87, 0.0, Double.POSITIVE_INFINITY, new OMRuntimePhx(), 39, false, 45, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE, OExternalSensor.SENSOR_SOURCE.RUNTIME_SENSOR, (byte) 7, Double.NaN, null, 0),         
		         new OExternalSensor("thermocouple.k.type", "temperature", 
		        		(byte) 0, 0.0, 0.0, new OMTemp_Thermocouple(0), 40, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 0, Double.NaN, null, 0),         
		         new OExternalSensor("thermocouple.j.type", "temperature", 
		        		(byte) 1, 0.0, 0.0, new OMTemp_Thermocouple(1), 41, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 1, Double.NaN, null, 0),         
		         new OExternalSensor("thermocouple.s.type", "temperature", 
		        		(byte) 2, 0.0, 0.0, new OMTemp_Thermocouple(2), 42, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 2, Double.NaN, null, 0),         
		         new OExternalSensor("thermocouple.t.type", "temperature", 
		        		(byte) 3, 0.0, 0.0, new OMTemp_Thermocouple(3), 43, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 3, Double.NaN, null, 0),         
		         new OExternalSensor("thermocouple.e.type", "temperature", 
		        		(byte) 9, 0.0, 0.0, new OMTemp_Thermocouple(9), 44, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 9, Double.NaN, null, 0),         
		         new OExternalSensor("thermocouple.n.type", "temperature", 
		        		(byte) 10, 0.0, 0.0, new OMTemp_Thermocouple(10), 45, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 10, Double.NaN, null, 0),         
		         new OExternalSensor("thermocouple.r.type", "temperature", 
		        		(byte) 11, 0.0, 0.0, new OMTemp_Thermocouple(11), 46, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 11, Double.NaN, null, 0),         
		         new OExternalSensor("thermocouple.b.type", "temperature", 
		        		(byte) 12, 0.0, 0.0, new OMTemp_Thermocouple(12), 47, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 12, Double.NaN, null, 0),
    		     new OExternalSensor("t.ion.tvoc", "volatile.organic.compound", 
    		        		(byte) -58, -249.8457742, 1013.263418, new OMVolOrgCompounds(new double[] {-249.8457742, 1013.263418}, 
    		        				new OSelectableRange(
    		            				new double[] {10.1326517, 101.326342, 1013.263418},
    		            				new double[] {-2.498457742, -24.98457742, -249.8457742},
    		            				(byte) 0,
    		            				OSelectableRange.RANGE_TYPE.BI_DIRECTIONAL),
    		            		new OSelectableRange(
    		            				new double[] {10.0, 100.0, 1000.0},
    		            				new double[] {0.0, 0.0, 0.0},
    		            				(byte) 0,
    		            				OSelectableRange.RANGE_TYPE.BI_DIRECTIONAL)),	
    							48, false, 39, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -58, Double.NaN,
    							new OSelectableRange(
    		            				new double[] {10.1326517, 101.326342, 1013.263418},
    		            				new double[] {-2.498457742, -24.98457742, -249.8457742},
    		            				(byte) 0,
    		            				OSelectableRange.RANGE_TYPE.BI_DIRECTIONAL),
    		            		new OSelectableRange(
    		            				new double[] {10.0, 100.0, 1000.0},
    		            				new double[] {0.0, 0.0, 0.0},
    		            				(byte) 0,
    		            				OSelectableRange.RANGE_TYPE.BI_DIRECTIONAL), 0),	
                new OExternalSensor("maxim.max44009", "lux", 
                        (byte) -56, 0.0, 0.0, new OMLightIntensityLux(new double[] {0.0, 0.0}), 49, false, 3, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.LUX_TYPE, OExternalSensor.SENSOR_SOURCE.LUX_SENSOR, (byte) 8, Double.NaN, null, 0),      

		};


		// Here we set the message keys for the thermocouple types
		for (OExternalSensor tmpEle : m_externalSensorTable)
		{
			// Matches the same identifier cases as loadList's switch but stores the raw keys. For
			// example, identifier 0 gets the long key "thermocouple.k.type" and the short key
			// "k.type", which loadList later looks up in the bundle.
			switch (tmpEle.getIdentifier())
			{
				default: break;
				case 0: 
					tmpEle.getMeasurementClass().setLongProp("thermocouple.k.type");
					tmpEle.getMeasurementClass().setProp("k.type");
					break;
				case 1: 
					tmpEle.getMeasurementClass().setLongProp("thermocouple.j.type");
					tmpEle.getMeasurementClass().setProp("j.type");
					break;
				case 2: 
					tmpEle.getMeasurementClass().setLongProp("thermocouple.s.type");
					tmpEle.getMeasurementClass().setProp("s.type");
					break;
				case 3: 
					tmpEle.getMeasurementClass().setLongProp("thermocouple.t.type");
					tmpEle.getMeasurementClass().setProp("t.type");
					break;
				case 12: 
					tmpEle.getMeasurementClass().setLongProp("thermocouple.b.type");
					tmpEle.getMeasurementClass().setProp("b.type");
					break;
				case 9: 
					tmpEle.getMeasurementClass().setLongProp("thermocouple.e.type");
					tmpEle.getMeasurementClass().setProp("e.type");
					break;
				case 10: 
					tmpEle.getMeasurementClass().setLongProp("thermocouple.n.type");
					tmpEle.getMeasurementClass().setProp("n.type");
					break;
				case 11: 
					tmpEle.getMeasurementClass().setLongProp("thermocouple.r.type");
					tmpEle.getMeasurementClass().setProp("r.type");
					break;
			}
		}
		
		// This is the same path loadList reads, so a later loadList picks up this output.
		File xmlSensorListFile = null;
		if ((xmlSensorListFile = getSensorListFile()) != null)
		{
			try {
				// Opening the stream creates the file or truncates an existing one. The message
				// below is printed before anything has been encoded.
				FileOutputStream xmlOut = new FileOutputStream(xmlSensorListFile);
				System.out.println("Saved configuration to: " + xmlSensorListFile.toString());
				XMLEncoder xmlEnc = new XMLEncoder(xmlOut);
				// The whole array is written as one object, which is the shape loadList's
				// instanceof OExternalSensor[] check expects when reading it back.
				xmlEnc.writeObject(m_externalSensorTable);
				// close() flushes the encoder, writes the closing part of the XML document and
				// closes xmlOut; skipping it could leave a file that loadList cannot decode.
				xmlEnc.close();
			} catch (FileNotFoundException e) {
				System.out.println("Exception caught on XML encoding, ex = " + e.getLocalizedMessage());
			}
		}
		// Returns the in-memory count whether or not the write above succeeded.
		return m_externalSensorTable.length;
	}
}
