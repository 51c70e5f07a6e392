package BrinoRia;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import BrinoRia.OCEDeviceCacheEntry.CE_STATE;

import com.onset.cosmos.persistence.PersistenceFactory;
import com.onset.cosmos.persistence.interfaces.GetCapabilitiesFacade;
import com.onset.cosmos.persistence.interfaces.GetObservationFacade;
import com.onset.cosmos.persistence.interfaces.InsertObservationFacade;
import com.onset.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.onset.cosmos.persistence.pojos.AbstractSensorSuite;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.DeploymentIntervals;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.DeviceIntervals;
import com.onset.cosmos.persistence.pojos.DeviceType;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Firmware;
import com.onset.cosmos.persistence.pojos.GetCapabilitiesResponse;
import com.onset.cosmos.persistence.pojos.GetObservationRequest;
import com.onset.cosmos.persistence.pojos.GetObservationResponse;
import com.onset.cosmos.persistence.pojos.InsertObservationRequest;
import com.onset.cosmos.persistence.pojos.InsertObservationResponse;
import com.onset.cosmos.persistence.pojos.IntervalType;
import com.onset.cosmos.persistence.pojos.Observation;
import com.onset.cosmos.persistence.pojos.Products;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentResponse;
import com.onset.cosmos.persistence.pojos.Status;
import com.onset.cosmos.persistence.sql.SqlDeploymentDevicesFacade;
import com.onset.cosmos.persistence.sql.SqlFirmwareFacade;
import com.onset.cosmos.persistence.sql.SqlProductsFacade;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * Does database storage operations for the Collection Engine
 * 
 *
 */
public class OCEDataStorage
{
	public static final String		BELTARIX_LOG_INT					= "beltarix_log_int";                       //$NON-NLS-1$

	public static final String		BELTARIX_CONN_INT					= "beltarix_conn_int";                      //$NON-NLS-1$

	/** Preferences object */
	protected Preferences			prefs								= HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);

	/** Resource pointer */
	protected static ResourceBundle	hobonodedialogBundle				= ResourceBundle.getBundle("Milebex/BeltarixManager"); //$NON-NLS-1$


	private hoboCEServer			ceServer							= null;

	private static Logger			logger								=
																				Logger.getLogger(OCEDataStorage.class);

	private boolean					deploymentValid						= false;

	private int						tempValue;

	public OCEDataStorage(hoboCEServer ces)
	{
		setHoboCEServer(ces);
		// The lock object is created once per instance and never replaced, so every synchronized
		// block in this instance uses the same monitor.
		lock = new Integer(0);
	}

	private String					lastResponseCode;

	// This used to synchronize multiple interactions with the database
	private Integer					lock;

	public String getLastResponseCode()
	{
		return lastResponseCode;
	}

	private PersistenceFactory			persistenceFactory					= null;

	private RegisterDeploymentFacade	registerDeploymentFacade			= null;

	private InsertObservationFacade		insertObservationFacade				= null;

	private SqlFirmwareFacade			firmwareFacade						= null;

	/**
	 * Constants * Constants * Constants
	 */

	public final float				CE_DEFAULT_BATTERY_PERCENT			= 0f;

	public final int				CE_DEFAULT_SIGNAL_STRENGTH			= 0;

	public final String				DB_STALE_ERROR_CODE					= "DB-044";  //$NON-NLS-1$

	public final String				DB_UNIVERSAL_ERROR_CODE				= "DB-002";  //$NON-NLS-1$

	
	public Deployments retrieveCurrentDeployment()
	{
		try
		{
			if ((persistenceFactory == null) || (registerDeploymentFacade == null))
			{
				// The persistence factory and facades are created lazily on first use and then
				// kept for later calls.
				persistenceFactory = PersistenceFactory.getPersistenceFactory(1);
				registerDeploymentFacade = persistenceFactory.registerDeployment();
			}

			RegisterDeploymentRequest request = new RegisterDeploymentRequest();

			// With currentOnly set, the request reads the current deployment instead of writing
			// one.
			request.setCurrentOnly(true);

			RegisterDeploymentResponse response = registerDeploymentFacade.registerDeployment(request);

			// Can we successfully write all this?

			if ( (response != null) && (response.getErrorMessage() != null) && (response.getErrorMessage().getMessage().length() > 0) )
			{
				logger.error("OCEDataStorage.retrieveCurrentDeployment: Response.ErrorMessage not null after registerDeployment "); //$NON-NLS-1$
				throw new Exception(response.getErrorMessage().getMessage());
			}

			if (response != null)
			{
				setCurrentDeployment(response.getDeployment());
			}

			// Just to see if it's gotten changed in the mean time.

			if (getCurrentDeployment() != null)
			{
				setDeploymentValid(true);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("OCEDataStorage.retrieveCurrentDeployment: Exception thrown in retrieveCurrentDeployment, message = " + e.getMessage()); //$NON-NLS-1$
			return null;
		}

		if (getCurrentDeployment() == null)
		{
			logger.error("OCEDataStorage.retrieveCurrentDeployment: No deployment in database yet, must be the first time running."); //$NON-NLS-1$
		}

		// The result depends on both the validity flag and the deployment that was just installed.
		if (isDeploymentValid() == true)
		{
			return getCurrentDeployment();
		}
		else
		{
			return null;
		}
	}

	/**
	 * This is called to roll back a deployment in memory to its database
	 * version.
	 * 
	 * Currently, this just replaces the object that's in memory with whatever
	 * is presently in the database
	 * 
	 * @return true if the rollback was successful
	 */

	public boolean rollback()
	{
		// Reloading replaces any unsaved in-memory changes to the current deployment.
		logger.error("OCEDataStorage.rollback: Replacing the current deployment object with a new version from the database."); //$NON-NLS-1$

		if (retrieveCurrentDeployment() != null)
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	public Deployments createNewDeployment()
	{
		logger.info("OCEDataStorage.createNewDeployment: Entered..."); //$NON-NLS-1$

		// Each public operation clears lastResponseCode first, so it only reports the outcome of
		// the latest call.
		lastResponseCode = ""; //$NON-NLS-1$

		RegisterDeploymentRequest request = new RegisterDeploymentRequest();

		// A fresh deployment starts with no devices and exactly two active intervals, a connection
		// interval and a logging interval, built from the current preferences.
		Deployments newDeployment = new Deployments();

		newDeployment.setDescription(hobonodedialogBundle.getString("first.deployment")); //$NON-NLS-1$

		newDeployment.setActivateAt(Calendar.getInstance().getTimeInMillis());

		newDeployment.setNotes("Created by BrinoRia"); //$NON-NLS-1$

		newDeployment.setDeploymentDevices(new ArrayList(0));

		newDeployment.setDeploymentIntervals(new ArrayList(0));

		request.setDeployment(newDeployment);

		DeploymentIntervals connectionIntervals = new DeploymentIntervals();

		connectionIntervals.setDeploymentId(newDeployment);

		IntervalType intervalType = new IntervalType();

		intervalType.setDescription("Connection"); //$NON-NLS-1$

		connectionIntervals.setIntervalTypeId(intervalType);

		connectionIntervals.setAmount(getConnectionInterval());

		connectionIntervals.setIsActive(1);

		newDeployment.getDeploymentIntervals().add(connectionIntervals);

		DeploymentIntervals loggingIntervals = new DeploymentIntervals();

		loggingIntervals.setDeploymentId(newDeployment);

		IntervalType intervalType2 = new IntervalType();

		intervalType2.setDescription("Logging"); //$NON-NLS-1$

		loggingIntervals.setIntervalTypeId(intervalType2);

		loggingIntervals.setAmount(getLoggingInterval());

		loggingIntervals.setIsActive(1);

		newDeployment.getDeploymentIntervals().add(loggingIntervals);

		if ((persistenceFactory == null) || (registerDeploymentFacade == null))
		{
			persistenceFactory = PersistenceFactory.getPersistenceFactory(1);

			registerDeploymentFacade = persistenceFactory.registerDeployment();
		}

		RegisterDeploymentResponse response;

		synchronized (lock)
		{

			response = registerDeploymentFacade.registerDeployment(request);

			// Can we successfully write all this?

			if (response == null)
			{
				logger.error("OCEDataStorage.createNewDeployment: DB error encountered when creating deployment, null response object returned "); //$NON-NLS-1$
				return getCurrentDeployment();
			}

			if (response.getErrorMessage() != null)
			{
				logger.error("OCEDataStorage.createNewDeployment: DB error encountered when creating deployment, " + "message = " + response.getErrorMessage().getMessage() + ", code = " + response.getErrorMessage().getCode()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return getCurrentDeployment();
			}

			if (response.getDeployment() == null)
			{
				logger.error("OCEDataStorage.createNewDeployment: DB error encountered when creating deployment, no message and no deployment either"); //$NON-NLS-1$
				return getCurrentDeployment();
			}
		}

		// The deployment is only replaced after all three checks pass.
		setCurrentDeployment(response.getDeployment());

		return getCurrentDeployment();

	}

	/**
	 * Using the database information, returns a list of all node objects that
	 * use a certain model number
	 * 
	 * If no deployment object exists, then null is returned.
	 */
	public ArrayList listDevicesByModel(String modelNumber)
	{
		Element oneElement;

		ArrayList theList = new ArrayList();

		lastResponseCode = ""; //$NON-NLS-1$

		if (getCurrentDeployment() == null)
		{
			logger.error("OCEDataStorage.listDevicesByModel: Database deployment does not exist"); //$NON-NLS-1$
			return null;
		}

		List deviceList = getCurrentDeployment().getDeploymentDevices();

		Iterator i = deviceList.iterator();

		while (i.hasNext())
		{
			DeploymentDevices configuredDevice = (DeploymentDevices) i.next();

			// A null entry ends the scan
			if (configuredDevice == null)
			{
				break;
			}

			// The model number is compared with the product code using equals. A null modelNumber
			// matches nothing.
			if (configuredDevice.getDeviceId().getProductId().getProductCode().equals(modelNumber) == true)
			{
				oneElement = configuredDevice.getDeviceId();

				theList.add(oneElement);

			}
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("OCEDataStorage.listDevicesByModel: added " + theList.size() + " Elements into the returned list, for model number " + modelNumber); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		return theList;

	}

	/***
	 * For quick startup : go through and list the devices in the database, add
	 * them to the cache.
	 * 
	 */

	public boolean listDevicesIntoCache()
	{
		OCEDeviceCacheEntry oneDeviceCache;

		Element oneElement;

		lastResponseCode = ""; //$NON-NLS-1$

		if (getCurrentDeployment() == null)
		{
			logger.error("OCEDataStorage.listDevicesIntoCache: Database deployment does not exist"); //$NON-NLS-1$
			return false;
		}

		List deviceList = getCurrentDeployment().getDeploymentDevices();

		Iterator i = deviceList.iterator();

		while (i.hasNext())
		{

			DeploymentDevices configuredDevice = (DeploymentDevices) i.next();

			oneElement = configuredDevice.getDeviceId();

			Long serialNumber = new Long(oneElement.getSerialNumber());

			Status.STATUS tempStatus = oneElement.getStatusId().getStatus();

			CE_STATE oneState;
			String stateName = "REMOVED"; //$NON-NLS-1$

			// Only ACTIVE, MISSING and LOST keep their state. Every other status, including null,
			// is cached as REMOVED.
			if (tempStatus == Status.STATUS.ACTIVE)
			{
				oneState = CE_STATE.CE_STATE_ACTIVE;
				stateName = "ACTIVE"; //$NON-NLS-1$
			}
			else if (tempStatus == Status.STATUS.MISSING)
			{
				oneState = CE_STATE.CE_STATE_MISSING;
				stateName = "MISSING"; //$NON-NLS-1$
			}
			else if (tempStatus == Status.STATUS.LOST)
			{
				oneState = CE_STATE.CE_STATE_LOST;
				stateName = "LOST"; //$NON-NLS-1$
			}
			else
			// status may be null or some other value
			{
				oneState = CE_STATE.CE_STATE_REMOVED;
			}

			DeviceType.DEVICE_TYPE tempDeviceType;

			tempDeviceType = oneElement.getProductId().getDeviceTypeId().getDeviceType();

			int nodeType;

			// The node type codes mirror those used in createNewDevice: 4 for an endpoint, 2 for a
			// repeater and 1 for anything else.
			if (tempDeviceType == DeviceType.DEVICE_TYPE.ENDPOINT)
			{
				nodeType = 4;
			}
			else if (tempDeviceType == DeviceType.DEVICE_TYPE.REPEATER)
			{
				nodeType = 2;
			}
			else
			// Must be a receiver
			{
				nodeType = 1;
			}

			oneDeviceCache = new OCEDeviceCacheEntry(serialNumber, oneElement, Calendar.getInstance(), oneState, nodeType);

			oneDeviceCache.setConnectionInterval(oneElement.getConnectionInterval());

			Calendar tempCal = Calendar.getInstance();

			// The expected connection time is the current time plus the connection interval, taken
			// as milliseconds.
			tempCal.add(Calendar.MILLISECOND, oneDeviceCache.getConnectionInterval());

			oneDeviceCache.setTimeConnExpected(tempCal);

			oneDeviceCache.setShortID(oneElement.getShortId().shortValue());

			if ((oneElement.getParentSerialNumber() == null))
			{
				oneDeviceCache.setNeighborSerialNumbers(""); //$NON-NLS-1$
			}
			else
			{
				oneDeviceCache.setNeighborSerialNumbers(oneElement.getParentSerialNumber());
			}

			oneDeviceCache.setBatteryPercentage(oneElement.getBatteryPercentage());

			// The signal strength is narrowed to a byte, so values above 127 wrap to negatives.
			oneDeviceCache.setSignalLevel(oneElement.getSignalStrength().byteValue());

			oneDeviceCache.setFirmwareVersion(oneElement.getFirmwareVersion());

			if(oneDeviceCache.getFirmwareVersion()==null)
			{
				oneDeviceCache.setFirmwareVersion("");
			}
			
			// An entry for a serial number already in the device cache is replaced, not merged.
			getHoboCEServer().getDeviceCache().put(serialNumber, oneDeviceCache);

			if (logger.isDebugEnabled())
			{
				logger.debug("OCEDataStorage.listDevicesIntoCache: added Serial Number " + serialNumber + ", Short ID " + OCEUtilities.shortToHexString(oneElement.getShortId().shortValue()) + ", Type = " + nodeType + ", Status = " + stateName + ", FW vers = "  + oneDeviceCache.getFirmwareVersion() + " into the cache"); //$NON-NLS-1$ //$NON-NLS-2$ 
			}
		}

		return true;

	}

	/***
	 * Looks up a Deployment Device based on a serial number. This is stored as
	 * an Element within LiveOnset object graph.
	 * 
	 * Returns null if not found.
	 * 
	 * We skip the SQL DAO approach and turn it right into an Element object
	 * 
	 */
	public Element lookUpDevice(String serialNumber)
	{
		Element oneElement;

		lastResponseCode = ""; //$NON-NLS-1$

		logger.info("OCEDataStorage.lookUpDevice: Looking up serial number " + serialNumber); //$NON-NLS-1$

		if (getCurrentDeployment() == null)
		{
			logger.error("OCEDataStorage.lookUpDevice: Database deployment does not exist"); //$NON-NLS-1$
			return null;
		}

		List deviceList = getCurrentDeployment().getDeploymentDevices();

		Iterator it = deviceList.iterator();

		while (it.hasNext())
		{
			DeploymentDevices configuredDevice = (DeploymentDevices) it.next();

			oneElement = configuredDevice.getDeviceId();

			// The comparison is an exact string match on the decimal serial number.
			if (oneElement.getSerialNumber().equals(serialNumber))
			{
				logger.info("OCEDataStorage.lookUpDevice: Device was defined and returned, for serial number " + serialNumber); //$NON-NLS-1$
				return oneElement;
			}
		}

		logger.error("OCEDataStorage.lookUpDevice: Did not find the device in the database, for serial number " + serialNumber); //$NON-NLS-1$

		return null;
	}

	/***
	 * Looks up a Deployment Device based on a short ID. This is stored as an
	 * Element within LiveOnset object graph.
	 * 
	 * Returns null if not found.
	 * 
	 * We skip the SQL DAO approach and turn it right into an Element object
	 */
	public Element lookUpDevice(short shortID)
	{
		Element oneElement;

		lastResponseCode = ""; //$NON-NLS-1$

		if (getCurrentDeployment() == null)
		{
			logger.error("OCEDataStorage.lookUpDevice(short): Database deployment does not exist"); //$NON-NLS-1$
			return null;
		}

		List deviceList = getCurrentDeployment().getDeploymentDevices();

		Iterator it = deviceList.iterator();

		while (it.hasNext())
		{
			DeploymentDevices configuredDevice = (DeploymentDevices) it.next();

			oneElement = configuredDevice.getDeviceId();

			// The stored short ID as an int is compared with the short argument after widening.
			// Negative shorts only match negative stored IDs.
			if (configuredDevice.getDeviceId().getShortId().intValue() == shortID)
			{
				logger.info("OCEDataStorage.lookUpDevice(short): Device was defined and returned, for short ID " + OCEUtilities.shortToHexString(shortID)); //$NON-NLS-1$
				return oneElement;
			}
		}

		logger.error("OCEDataStorage.lookUpDevice(short): Did not find the device in the database, for short ID " + OCEUtilities.shortToHexString(shortID)); //$NON-NLS-1$

		return null;
	}

	/***
	 * Looks up a Deployment Device based on an OCEMessageObject
	 * 
	 * @param mo
	 *            OCEMessageObject to use to search
	 * 
	 * @return null if not found in database
	 */
	public Element lookUpDevice(OCEMessageObject mo)
	{
		Element oneElement;

		lastResponseCode = ""; //$NON-NLS-1$

		if (getCurrentDeployment() == null)
		{
			logger.error("OCEDataStorage.lookUpDevice: Database deployment does not exist"); //$NON-NLS-1$
			return null;
		}

		List deviceList = getCurrentDeployment().getDeploymentDevices();

		Iterator it = deviceList.iterator();

		while (it.hasNext())
		{
			DeploymentDevices configuredDevice = (DeploymentDevices) it.next();

			oneElement = configuredDevice.getDeviceId();

			// Both strings are interned, so the identity comparison is true exactly when the texts
			// are equal.
			if (oneElement.getSerialNumber().intern() == Long.toString(mo.getSerialNumber()).intern())
			{
				logger.info("OCEDataStorage.lookUpDevice: Device was found in database, for serial number " + mo.getSerialNumber()); //$NON-NLS-1$
				return oneElement;
			}
		}

		logger.error("OCEDataStorage.lookUpDevice: Did not find the device in the database, for serial number " + mo.getSerialNumber()); //$NON-NLS-1$

		return null;
	}

	/***
	 * Looks up a Device based on its product code.
	 * 
	 * Returns null if not found.
	 * 
	 * @param productCode
	 *            The product.getProductCode() that you are looking for
	 * 
	 * @return the product or null
	 */
	public Products lookUpDeviceByProductCode(String productCode)
	{

		SqlProductsFacade products = new SqlProductsFacade();

		try
		{
			// A null list means no such product. Only the first entry is used for a code.
			List theList = products.getProductByCode(productCode);

			if (theList == null)
			{
				// No such product
				return null;
			}

			// Only one per code so return the first one
			return (Products) theList.get(0);

		}
		catch(HOBOSQLException hse)
		{
			logger.error("OCEDataStorage.lookUpDeviceByProductCode: Caught exception, hse =  " + hse.getLocalizedMessage()); //$NON-NLS-1$
		}

		// If we get here it does not exist

		logger.error("OCEDataStorage.lookUpDeviceByProductCode: Did not find the product in the database, for product code  " + productCode); //$NON-NLS-1$

		return null;
	}

	/***
	 * 
	 * Creates the object that will go into the database to represent a new
	 * node, and returns that resulting Element after successful entry.
	 * 
	 * @param mo
	 *            the MessageObject that triggered this new node.
	 * @return null if database insertion fails
	 */

	public Element createNewDevice(OCEMessageObject mo)
	{
		lastResponseCode = ""; //$NON-NLS-1$

		if (getCurrentDeployment() == null)
		{
			logger.error("OCEDataStorage.createNewDevice: Database deployment does not exist"); //$NON-NLS-1$
			return null;
		}

		RegisterDeploymentRequest request = new RegisterDeploymentRequest();

		request.setDeployment(getCurrentDeployment());

		RegisterDeploymentResponse response;

		Element newElement = null;

		// First, let's make some Element objects and stick them in the
		// Deployment

		try
		{
			newElement = new Element();

			newElement.setSerialNumber(Long.toString(mo.getSerialNumber()));

			newElement.setBatteryPercentage(CE_DEFAULT_BATTERY_PERCENT);

			newElement.setSignalStrength(CE_DEFAULT_SIGNAL_STRENGTH);

			newElement.setShowOnMap(0);

			newElement.setConnectionInterval(getConnectionInterval());

			newElement.setLoggingInterval(getLoggingInterval());

			newElement.setLastConnectionTime(mo.getTimeOfEntry().getTimeInMillis());

			// The short ID widens from short to int, which keeps its sign. A short of 0xFFFF is
			// stored as -1.
			newElement.setShortId(new Integer((int) mo.getShortID()));

			newElement.setDeviceModules(new ArrayList());

			// A parent serial number of 0 means there is no parent and is stored as an empty
			// string. This matches the cache loader, which turns a missing parent into "" as well.
			if (mo.getParentSerialNumber() != 0l)
			{
				newElement.setParentSerialNumber(Long.toString(mo.getParentSerialNumber()));
			}
			else
			{
				newElement.setParentSerialNumber(""); //$NON-NLS-1$
			}

			newElement.setFirmwareVersion(Byte.toString(mo.getFWVersion()));
		}
		catch(Exception e)
		{
			logger.error("OCEDataStorage.createNewDevice: Exception " + e.getMessage() + " thrown on Element setup"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}

		newElement.setDeviceIntervals(new ArrayList(0));

		DeviceIntervals connectionInterval = null;

		DeviceIntervals loggingInterval = null;

		IntervalType connectionIntervalType = new IntervalType();

		IntervalType loggingIntervalType = new IntervalType();

		connectionIntervalType.setDescription("Connection"); //$NON-NLS-1$

		loggingIntervalType.setDescription("Logging"); //$NON-NLS-1$

		connectionInterval = new DeviceIntervals();

		connectionInterval.setDeviceId(newElement);

		connectionInterval.setIntervalTypeId(connectionIntervalType);

		connectionInterval.setAmount(getConnectionInterval());

		connectionInterval.setIsActive(1);

		newElement.getDeviceIntervals().add(connectionInterval);

		loggingInterval = new DeviceIntervals();

		loggingInterval.setDeviceId(newElement);

		loggingInterval.setIntervalTypeId(loggingIntervalType);

		loggingInterval.setAmount(getLoggingInterval());

		loggingInterval.setIsActive(1);

		newElement.getDeviceIntervals().add(loggingInterval);

		Products p = null;

		// The device WID in decimal text is the model number used for the product lookup.
		String strModelNumber = Integer.toString(mo.getDeviceWID());

		logger.info("OCEDataStorage.createNewDevice: WID = " + OCEUtilities.shortToHexString(mo.getDeviceWID())); //$NON-NLS-1$

		SqlProductsFacade sqlProducts = new SqlProductsFacade();

		try
		{
			DeviceType d;

			// Node types: 1 = receiver, 2 = repeater, 4 = endpoint
			switch (mo.getNodeType())
			{
				case 1:
					d = new DeviceType(DeviceType.DEVICE_TYPE.RECEIVER);
					break;

				case 2:
					d = new DeviceType(DeviceType.DEVICE_TYPE.REPEATER);
					break;

				case 4:
					d = new DeviceType(DeviceType.DEVICE_TYPE.ENDPOINT);
					break;

				default:
					logger.error("OCEDataStorage.createNewDevice: invalid node type provided = " + mo.getNodeType()); //$NON-NLS-1$
					return null;
			}

			logger.info("OCEDataStorage.createNewDevice: strModelNumber = " + strModelNumber + ", deviceType = " + d.getDescription()); //$NON-NLS-1$ //$NON-NLS-2$

			p = sqlProducts.getDeviceProductByModelNumber(strModelNumber, d);

			if (p == null)
			{
				logger.error("OCEDataStorage.createNewDevice: getDeviceProductByModelNumber failed, model number = " + strModelNumber); //$NON-NLS-1$
				return null;
			}

			logger.info("OCEDataStorage.createNewDevice: getDeviceProductByModelNumber returned product = " + p.getProduct()); //$NON-NLS-1$
		}
		catch(HOBOSQLException hse)
		{
			// Doesn't exist

			logger.error("OCEDataStorage.createNewDevice: Exception caught on getProductByModelNumber, ex = " + hse.getMessage()); //$NON-NLS-1$
			return null;
		}

		newElement.setProductId(p);
		newElement.setStatusId(new Status(Status.STATUS.ACTIVE));

		DeploymentDevices deviceInDeployment = null;

		try
		{
			// We're now clear to build the mapping of Element to Deployment

			deviceInDeployment = new DeploymentDevices();

			deviceInDeployment.setDeploymentId(getCurrentDeployment());

			deviceInDeployment.setDeviceId(newElement);

			deviceInDeployment.setIsActive(1);

			deviceInDeployment.setPositions(new ArrayList());

			deviceInDeployment.setDeploymentDeviceSensors(new ArrayList());

			// From this point the new device is part of the shared in-memory deployment. Every
			// failure path below calls rollback() to remove it again by reloading from the
			// database.
			getCurrentDeployment().getDeploymentDevices().add(deviceInDeployment);
		}
		catch(Exception e)
		{

			logger.error("OCEDataStorage.createNewDevice: Exception " + e.getMessage() + " thrown on DeploymentDevices setup"); //$NON-NLS-1$ //$NON-NLS-2$

			rollback();

			return null;
		}

		// Now, let's add each sensor to the Device.

		List<AbstractSensorSuite> sensors = p.getAbstractSensors();

		int i = 0;

		logger.info("OCEDataStorage.createNewDevice: AbstractSensorSuite size = " + sensors.size()); //$NON-NLS-1$

		try
		{

			// Each sensor follows the order of the product's abstract sensor list, so the list
			// index fixes the sub serial number assigned above.
			for (i = 0; i < p.getAbstractSensors().size(); ++i)
			{
				Element sensorElement = new Element();

				sensorElement.setSerialNumber(newElement.getSerialNumber());

				// Sensor elements reuse the device serial number and are told apart by a one-based
				// sub serial number. The first sensor of the product is "1", the second "2", and
				// so on.
				sensorElement.setSubSerialNumber(Integer.toString(i + 1));

				sensorElement.setShowOnMap(0);

				sensorElement.setLastConnectionTime(mo.getTimeOfEntry().getTimeInMillis());

				sensorElement.setProductId(sensors.get(i).getSensorProductId());

				sensorElement.setStatusId(new Status(Status.STATUS.ACTIVE));

				// Now, map it to the Deployment Device

				DeploymentDeviceSensors ddSensor = new DeploymentDeviceSensors();

				ddSensor.setDeploymentDeviceId(deviceInDeployment);

				ddSensor.setSensorId(sensorElement);

				ddSensor.setIsActive(1);

				// The bit size ought to match the size

				if (sensorElement.getProductId().getSensorTypeId().getDescription().startsWith("An")) //$NON-NLS-1$
				{
					ddSensor.setBitSize(12);
				}
				else
				{
					ddSensor.setBitSize(16);
				}

				ddSensor.setShowOnPlot(0);

				ddSensor.setPositions(new ArrayList());

				ddSensor.setGroupTags(new ArrayList());

				deviceInDeployment.getDeploymentDeviceSensors().add(ddSensor);

				logger.info("OCEDataStorage.createNewDevice: Added sensor " + sensorElement.getProductId().getProduct()); //$NON-NLS-1$
			}
		}
		catch(Exception e)
		{
			logger.error("OCEDataStorage.createNewDevice: Exception " + e.getMessage() + " thrown on sensor loop, iteration = " + (i + 1)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			rollback();

			return null;
		}

		// End of Deployment manipulation

		// Now, it's clear to proceed. Do the right thing.

		if ((persistenceFactory == null) || (registerDeploymentFacade == null))
		{
			persistenceFactory = PersistenceFactory.getPersistenceFactory(1);

			registerDeploymentFacade = persistenceFactory.registerDeployment();
		}

		int dbRetries = 0;

		// Loop until the registration ends in success, a stale-object error, a second DB-002 error
		// or any other error. Only the first DB-002 error repeats the call, so at most two calls
		// are made.
		while (true)
		{
			logger.info("OCEDataStorage.createNewDevice: Calling RegisterDeployment"); //$NON-NLS-1$

			// Calls that write through the shared facade hold the same lock object. Writes from
			// createNewDevice, updateDevice, createNewDeployment, persistDeploymentToDB and
			// createNewObservations therefore never overlap.
			synchronized (lock)
			{
				response = registerDeploymentFacade.registerDeployment(request);

				// Can we successfully write all this?

				if (response == null)
				{
					logger.error("OCEDataStorage.createNewDevice: null response returned when adding Device to deployment"); //$NON-NLS-1$

					rollback();

					return null;
				}

				if (response.getErrorMessage() == null)
				{
					// And we are good

					logger.info("OCEDataStorage.createNewDevice: Device was successfully created"); //$NON-NLS-1$

					Deployments thisDeployment = response.getDeployment();

					setCurrentDeployment(thisDeployment);

					// The element is looked up again from the deployment that the database
					// returned. The caller gets the persisted instance rather than the locally
					// built newElement.
					return lookUpDevice(newElement.getSerialNumber());
				}

				// Oops? We're reporting an error here.

				logger.error("OCEDataStorage.createNewDevice: DB error encountered when updating Device in deployment, " + "message = " + response.getErrorMessage().getMessage() + ", code = " + response.getErrorMessage().getCode()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				// Did this fail due to stale data?

				if (response.getErrorMessage().getCode().equals(DB_STALE_ERROR_CODE))
				{
					logger.error("OCEDataStorage.createNewDevice: HOBOStaleObjectStateException error encountered when updating Device in deployment, returning false"); //$NON-NLS-1$

					lastResponseCode = DB_STALE_ERROR_CODE;

					// Update the deployment anyway to try to get it back in
					// sync.

					try
					{
						// The stale exception carries the database's current copy of the
						// deployment. Installing it lets the next attempt start from fresh state.
						// If the cast or refresh fails, the in-memory deployment stays as it was.
						HOBOStaleObjectStateException hse = (HOBOStaleObjectStateException) response.getErrorMessage().getException();

						setCurrentDeployment((Deployments) hse.getRefreshedObject());
					}
					catch(Exception e)
					{
						logger.error("OCEDataStorage.createNewDevice: Exception caught when updating Deployments from the HOBOStaleObjectStateException error condition, " + "ex = " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
					}

					return null;
				}

				if (response.getErrorMessage().getCode().equals(DB_UNIVERSAL_ERROR_CODE))
				{
					// dbRetries allows exactly one repeat of the identical request for DB-002. The
					// second DB-002 reloads the deployment from the database and records the code.
					if (dbRetries == 0)
					{
						logger.error("OCEDataStorage.createNewDevice: DB-002 error, retrying registerDeployment."); //$NON-NLS-1$
						dbRetries = 1;
						continue;
					}

					// Already a second failure.

					logger.error("OCEDataStorage.createNewDevice: Second DB-002 error, bailing out."); //$NON-NLS-1$

					rollback();

					lastResponseCode = DB_UNIVERSAL_ERROR_CODE;

					return null;

				}

				logger.error("OCEDataStorage.createNewDevice: error encountered when adding Device to deployment, " + "error = " + response.getErrorMessage().getCode()); //$NON-NLS-1$ //$NON-NLS-2$

				// Any other error code reloads the deployment from the database. This discards the
				// device and sensors that were already appended to the in-memory deployment.
				rollback();

				return null;
			}
		}

	}

	/**
	 * Creates a new list of Observations and inserts it
	 */
	public List createNewObservations(Vector currentMeasurements)
	{
		OCENodeMeasurement		nm;
		List					retList			= null;

		lastResponseCode = ""; //$NON-NLS-1$

		Calendar c = Calendar.getInstance();

		try
		{
			InsertObservationRequest request = new InsertObservationRequest();

			request.setObservations(new ArrayList(0));

			Observation oneObservation = null;

			Iterator it = currentMeasurements.iterator();

			while (it.hasNext())
			{

				nm = (OCENodeMeasurement) it.next();

				// Measurements that are not okay to process contribute nothing. Inside them,
				// unused sensor measurements and 0xFE channels are skipped.
				if (nm.isOkayToProcess() == true)
				{
					Iterator mit = nm.getOCESensorMeasurements().iterator();

					while (mit.hasNext())
					{
						OCENodeMeasurement.OCESensorMeasurement sm = (OCENodeMeasurement.OCESensorMeasurement) mit.next();

						if (sm.isUsed() == false)
						{
							logger.info("OCEDataStorage.createNewObservation: Skipping an unused OCESensorMeasurement"); //$NON-NLS-1$
							continue;
						}

						// Skip storing data from a channel whose SID is 0xFE

						if (sm.getSID() == -2)
						{
							logger.info("OCEDataStorage.createNewObservation: Skipping data from channel with 0xFE SID"); //$NON-NLS-1$
							continue;
						}

						oneObservation = new Observation();

						// The timestamp is the node's HWS timestamp converted to a Calendar, not
						// the time of storage.
						oneObservation.setTimestamp(OCEUtilities.convertHWSTimeToCalendar(nm.getHWSTimeStamp()).getTimeInMillis());

						oneObservation.setValue(Float.toString(sm.getChannelRealMeasurement()));

						oneObservation.setRawValue(Float.toString(sm.getChannelRawMeasurement()));

						oneObservation.setMeasurementType(sm.getMeasurementType());

						oneObservation.setUnitOfMeasurement(sm.getUnitOfMeasurement());

						// The serial number of the sensor

						oneObservation.setDeploymentDeviceSensorId(sm.getSensorSerialNumber());

						request.getObservations().add(oneObservation);

						if (logger.isDebugEnabled())
						{
							// The shared Calendar is reused only for debug formatting of each
							// timestamp.
							c.setTimeInMillis(oneObservation.getTimestamp());

							logger.debug("OCEDataStorage.createNewObservation: Serial # " + oneObservation.getDeploymentDeviceSensorId() + ", timestamp = " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(c.getTime()) + ", raw = " + oneObservation.getRawValue() + ", value = " + oneObservation.getValue()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						}

					}
				}
			}

			logger.info("OCEDataStorage.createNewObservation: Writing " + request.getObservations().size() + " Observations into the database"); //$NON-NLS-1$ //$NON-NLS-2$

			InsertObservationResponse response = null;

			if ((persistenceFactory == null) || (insertObservationFacade == null))
			{
				persistenceFactory = PersistenceFactory.getPersistenceFactory(1);

				insertObservationFacade = persistenceFactory.insertObservation();
			}

			int dbRetries = 0;

			while (true)
			{
				synchronized (lock)
				{

					response = insertObservationFacade.insertObservation(request);

					if (response != null)
					{

						if (response.getErrorMessage() != null)
						{
							logger.error("OCEDataStorage.createNewObservation: Error = " + response.getErrorMessage().getMessage() + ", code = " + response.getErrorMessage().getCode()); //$NON-NLS-1$ //$NON-NLS-2$

							// DB-002 is retried once with the same request. Any other error code
							// returns null at once.
							if (response.getErrorMessage().getCode().equals(DB_UNIVERSAL_ERROR_CODE))
							{
								if (dbRetries == 0)
								{
									logger.error("OCEDataStorage.createNewObservation: DB-002 error, re-trying registerDeployment."); //$NON-NLS-1$
									dbRetries = 1;
									continue;
								}

								// Already a second failure.

								logger.error("OCEDataStorage.createNewObservation: Second DB-002 error, bailing out."); //$NON-NLS-1$

								lastResponseCode = DB_UNIVERSAL_ERROR_CODE;

								return null;
							}

							logger.error("OCEDataStorage.createNewObservation: error encountered when writing Observations, " + "error = " + response.getErrorMessage().getCode()); //$NON-NLS-1$ //$NON-NLS-2$

							return null;
						}

						logger.info("OCEDataStorage.createNewObservation: Observations were successfully inserted"); //$NON-NLS-1$
						// On success, the returned list is the request's own list of observations
						// that were built.
						retList = request.getObservations();
						break;
					}

					logger.error("OCEDataStorage.createNewObservation: null response from writing Observations"); //$NON-NLS-1$
					return null;
				}
			}
		}
		catch(Exception hse)
		{
			logger.error("OCEDataStorage.createNewObservation: error encountered when writing Observations, " + "error = " + hse.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}

		return retList;
	}

	/**
	 * Determines the model name that is associated with an endpoint.
	 * 
	 * Caller passes in the model number and this function looks it up
	 * 
	 * @param modelNumber
	 *            Model number - already looked up
	 * 
	 * @return The model name of the endpoint, or null if not defined.
	 */

	public String lookUpModel(int modelNumber)
	{

		lastResponseCode = ""; //$NON-NLS-1$

		if (getCurrentDeployment() == null)
		{
			logger.error("OCEDataStorage.lookUpModel: Database deployment does not exist"); //$NON-NLS-1$
			return null;
		}

		String strModelNumber = Integer.toString(modelNumber);

		SqlProductsFacade sqlProducts = new SqlProductsFacade();

		Products p = null;

		try
		{
			// Model names are looked up as endpoint products only.
			p = sqlProducts.getDeviceProductByModelNumber(strModelNumber, new DeviceType(DeviceType.DEVICE_TYPE.ENDPOINT));

			if (p == null)
			{
				logger.error("OCEDataStorage.lookUpModel: getDeviceProductByModelNumber failed, model number = " + strModelNumber); //$NON-NLS-1$
				return null;
			}
		}
		catch(HOBOSQLException hse)
		{
			// Doesn't exist
			logger.error("OCEDataStorage.lookUpModel: Exception caught on getProductByModelNumber, ex = " + hse.getMessage()); //$NON-NLS-1$
			return null;
		}

		return p.getProduct();
	}

	/***
	 * Look up the deployment object in the database. There should only be one.
	 * 
	 */
	public Deployments lookUpDeployment()
	{
		if (persistenceFactory == null)
		{
			persistenceFactory = PersistenceFactory.getPersistenceFactory(1);
		}

		GetCapabilitiesFacade capability = persistenceFactory.getCapabilities();

		GetCapabilitiesResponse response = capability.getCapabilities();

		if ( (response == null) || ( (response != null) && (response.getErrorMessage() != null) ) )
		{
			logger.error("OCEDataStorage.lookUpDeployment: Error = " + ((response == null) ? "null response" : response.getErrorMessage().getMessage())); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}

		if (response.getDeployments().isEmpty())
		{
			logger.error("OCEDataStorage.lookUpDeployment: No deployments in the database"); //$NON-NLS-1$
			return null;
		}

		// If there is more than one deployment, take the one with the latest
		// activation time.

		int topIndex = 0;
		long topDate = -1;

		Deployments d;

		// The deployment with the largest activation time wins. On a tie, the earliest in the list
		// is kept. Starting topDate at -1 makes any non-negative activation time win over it.
		for (int i = 0; i < response.getDeployments().size(); ++i)
		{
			d = response.getDeployments().get(i);

			if (d.getActivateAt() > topDate)
			{
				topIndex = i;
				topDate = d.getActivateAt();
			}
		}

		return response.getDeployments().get(topIndex);
	}

	/***
	 * Search for and return the latest observation in the database.
	 */

	public Observation lookUpObservation()
	{
		if (persistenceFactory == null)
		{
			persistenceFactory = PersistenceFactory.getPersistenceFactory(1);
		}

		GetObservationFacade gof = persistenceFactory.getObservation();
		GetObservationRequest gor = new GetObservationRequest();
		GetObservationResponse gos;
		gor.setLastRecordOnly(true);
		gos = gof.getObservation(gor);

		if ((gos != null) && ( (gos == null) || (gos.getErrorMessage() == null) ) )
		{
			// With lastRecordOnly set, the first entry of the returned observations is taken as
			// the latest observation.
			if (gos.getObservations().isEmpty())
			{
				return null;
			}
			Observation o = gos.getObservations().get(0);
			return o;
		}

		if (gos == null)
		{
			logger.error("OCEDataStorage.lookUpObservation: Error: response from getObservation is null"); //$NON-NLS-1$
		}
		else
		{
			logger.error("OCEDataStorage.lookUpObservation: Error = " + gos.getErrorMessage().getMessage()); //$NON-NLS-1$
		}

		return null;
	}

	/***
	 * Takes the given in-memory version of Deployment, and uses it to update
	 * the in-database version.
	 */

	public boolean persistDeploymentToDB(Deployments deployment)
	{
		RegisterDeploymentResponse response;

		lastResponseCode = ""; //$NON-NLS-1$

		try
		{
			long s = System.currentTimeMillis();

			System.out.println("Starting to persist...."); //$NON-NLS-1$

			RegisterDeploymentRequest request = new RegisterDeploymentRequest();

			request.setDeployment(deployment);

			// With currentOnly false, the whole given deployment is written rather than only the
			// current one being read back.
			request.setCurrentOnly(false);

			if ((persistenceFactory == null) || (registerDeploymentFacade == null))
			{
				persistenceFactory = PersistenceFactory.getPersistenceFactory(1);
				registerDeploymentFacade = persistenceFactory.registerDeployment();
			}

			synchronized (lock)
			{
				response = registerDeploymentFacade.registerDeployment(request);

				// An error response returns false. Otherwise the method returns true unless an
				// exception was thrown.
				if ( (response == null) || (response.getErrorMessage() == null) )
				{
					logger.info("OCEDataStorage.persistDeploymentToDB: Successfully updated the deployment in the database"); //$NON-NLS-1$
				}
				else
				{
					logger.error("OCEDataStorage.persistDeploymentToDB: error updating the deployment in the database, " + "msg = " + response.getErrorMessage()); //$NON-NLS-1$ //$NON-NLS-2$
					return false;
				}
			}

			long e = System.currentTimeMillis();

			System.out.println("Persist to DB took " + (e - s) + " msec."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return true;

	}

	/**
	 * Updates a Device using the serialNumber change mechanism, so it doesn't
	 * need to be serialized manually
	 * 
	 * @param d
	 *            The Element that changed
	 * @return True or false depending on whether or not it worked
	 */

	public boolean updateDevice(Element d)
	{

		HashSet<String> changedSerialNumbers = new HashSet<String>();

		// The single element is wrapped as a set of one serial number for the set-based update.
		changedSerialNumbers.add(d.getSerialNumber());

		return updateDevice(changedSerialNumbers);
	}

	/**
	 * This is called when changes to the current Deployment need to be put to
	 * the database, using the set of changed serial numbers
	 * 
	 * @param changedSerialNumbers
	 *            A HashSet of changed serial numbers (Strings of longs)
	 * @return True if it succeeds
	 */

	public boolean updateDevice(HashSet changedSerialNumbers)
	{
		RegisterDeploymentRequest request;
		RegisterDeploymentResponse response;

		if (getCurrentDeployment() == null)
		{
			logger.error("OCEDataStorage.updateDevice(HashSet): Database deployment does not exist"); //$NON-NLS-1$
			return false;
		}

		request = new RegisterDeploymentRequest();

		request.setDeployment(getCurrentDeployment());

		// Only the listed serial numbers are sent as changed, so the facade does not have to
		// compare the whole deployment.
		request.setChangedSerialNumbers(changedSerialNumbers);

		if ((persistenceFactory == null) || (registerDeploymentFacade == null))
		{
			persistenceFactory = PersistenceFactory.getPersistenceFactory(1);

			registerDeploymentFacade = persistenceFactory.registerDeployment();
		}

		// Reset to 0 retries. We retry one time for a universal database error

		int dbRetries = 0;

		while (true)
		{
			logger.info("OCEDataStorage.updateDevice(HashSet): Calling RegisterDeployment"); //$NON-NLS-1$

			synchronized (lock)
			{
				response = registerDeploymentFacade.registerDeployment(request);

				// Can we successfully write all this?

				if (response == null)
				{
					logger.error("OCEDataStorage.updateDevice(HashSet): null response returned when updating Device in deployment"); //$NON-NLS-1$

					rollback();

					return false;
				}

				if (response.getErrorMessage() == null)
				{
					// And we are good

					logger.info("OCEDataStorage.updateDevice(HashSet): Device was successfully updated"); //$NON-NLS-1$

					Deployments thisDeployment = response.getDeployment();

					setCurrentDeployment(thisDeployment);

					return true;
				}

				// Oops? We're reporting an error here.

				logger.error("OCEDataStorage.updateDevice(HashSet): DB error encountered when updating Device in deployment, " + "message = " + response.getErrorMessage().getMessage() + ", code = " + response.getErrorMessage().getCode()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				// Did this fail due to stale data?

				if (response.getErrorMessage().getCode().equals(DB_STALE_ERROR_CODE))
				{
					logger.error("OCEDataStorage.updateDevice(HashSet): HOBOStaleObjectStateException error encountered when updating Device in deployment, returning false"); //$NON-NLS-1$

					lastResponseCode = DB_STALE_ERROR_CODE;

					// Updating the deployment anyway to try to get it back in
					// sync.

					try
					{
						// The refreshed deployment from the stale exception replaces the in-memory
						// one, even though false is returned.
						HOBOStaleObjectStateException hse = (HOBOStaleObjectStateException) response.getErrorMessage().getException();

						setCurrentDeployment((Deployments) hse.getRefreshedObject());
					}
					catch(Exception e)
					{
						logger.error("OCEDataStorage.updateDevice(HashSet): Exception caught when updating Deployments from the HOBOStaleObjectStateException error condition, " + "ex = " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
					}

					return false;
				}

				// The retry rules here match those in createNewDevice. Repeats come only for
				// DB-002, and a second DB-002 or any other code reloads the deployment and returns
				// false.
				if (response.getErrorMessage().getCode().equals(DB_UNIVERSAL_ERROR_CODE))
				{
					if (dbRetries == 0)
					{
						logger.error("OCEDataStorage.updateDevice(HashSet): DB-002 error, retrying registerDeployment."); //$NON-NLS-1$
						dbRetries = 1;
						continue;
					}

					// Already a second failure.

					logger.error("OCEDataStorage.updateDevice(HashSet): Second DB-002 error, bailing out."); //$NON-NLS-1$

					rollback();

					lastResponseCode = DB_UNIVERSAL_ERROR_CODE;

					return false;

				}

				logger.error("OCEDataStorage.updateDevice(HashSet): error encountered when adding Device to deployment, " + "error = " + response.getErrorMessage().getCode()); //$NON-NLS-1$ //$NON-NLS-2$

				rollback();

				return false;
			}
		}

	}

	/**
	 * Retrieves one Device using SQL DAO database access
	 * 
	 * @param elementSerialNumber
	 *            Serial Number of Element
	 * 
	 * @return DeploymentDevices object
	 */

	public DeploymentDevices retrieveCurrentDevice(String elementSerialNumber)
	{
		DeploymentDevices returnDevice;

		SqlDeploymentDevicesFacade device = new SqlDeploymentDevicesFacade();

		try
		{
			// This reads directly through the SQL facade and ignores the in-memory deployment.
			returnDevice = device.getDeploymentDeviceBySerialNumber(elementSerialNumber);
			return returnDevice;
		}
		catch(HOBOSQLException hse)
		{
			logger.error(hse.getCode() + "/" + hse.getMessage()); //$NON-NLS-1$
			return null;
		}
	}

	public boolean isDeploymentValid()
	{
		return deploymentValid;
	}

	public void setDeploymentValid(boolean deploymentValid)
	{
		this.deploymentValid = deploymentValid;
	}

	public hoboCEServer getHoboCEServer()
	{
		return ceServer;
	}

	public void setHoboCEServer(hoboCEServer ceServer)
	{
		this.ceServer = ceServer;
	}

	public Deployments getCurrentDeployment()
	{
		// The current deployment is not held here. It always lives on the server's CEMB server
		// object, so every read and write goes through it.
		return getHoboCEServer().getOnsetCEMBServer().getCurrentDeployment();
	}

	public void setCurrentDeployment(Deployments onsetCEMBCurrentDeployment)
	{
		getHoboCEServer().getOnsetCEMBServer().setCurrentDeployment(onsetCEMBCurrentDeployment);
	}

	/**
	 * This query returns the connection interval that is in effect. It is the
	 * interval for use on newly configured devices if no interval exists for
	 * them. It is never less than twice the logging interval.
	 * 
	 * @return The interval.
	 */
	public int getConnectionInterval()
	{
		// Both preferences are stored as longs and narrowed to int here. Callers such as the cache
		// loader add the result to a Calendar as milliseconds, and the deployment and device
		// interval records store it as their amount.
		int intConnInt =(int)prefs.getLong(BELTARIX_CONN_INT, PreferencesDialog.lngBELTARIX_CONN_INT);
		int intLogInt = (int)prefs.getLong(BELTARIX_LOG_INT, PreferencesDialog.lngBELTARIX_LOG_INT);
		// The connection interval is raised to at least twice the logging interval. The shift by
		// one doubles the logging value. For example, a logging interval of 300 and a stored
		// connection interval of 500 gives 600, while a stored 900 is returned unchanged.
		if( intConnInt< (intLogInt<<1) )
			return intLogInt<<1;
		else
			return intConnInt;
	}
	
	/**
	 * This query returns the logging interval that is in effect. It is the
	 * interval for use on newly configured devices if no interval exists for
	 * them.
	 * 
	 * @return The interval.
	 */
	public int getLoggingInterval()
	{
		return (int)prefs.getLong(BELTARIX_LOG_INT,PreferencesDialog.lngBELTARIX_LOG_INT);
	}

	public int getTempValue()
	{
		return tempValue;
	}

	public void saveTempValue(int temp)
	{
		this.tempValue = temp;
	}

	/**
	 * Creates a firmware update entry in the database.
	 * 
	 * @param updateTarget
	 *            The object to be used to create it
	 * @return true if previously undefined and it created it, false otherwise
	 */
	
	public Boolean createNewFirmwareUpdate(OCEFWUpdateTarget updateTarget)
	{
		lastResponseCode = ""; //$NON-NLS-1$

		if (firmwareFacade == null)
		{
			firmwareFacade = new SqlFirmwareFacade();
		}

		List<Firmware> fw = null;

		fw = firmwareFacade.getFirmwareByProductCode(updateTarget.getTargetModel());

		// A null list from the facade means no firmware is known for the model, and nothing is
		// created.
		if (fw == null)
		{
			logger.error("OCEDataStorage.createNewFirmwareUpdate: No Firmware objects returned for model " + updateTarget.getTargetModel()); //$NON-NLS-1$
			return false;
		}

		Iterator<Firmware> i = fw.iterator();

		while (i.hasNext())
		{
			Firmware f = i.next();

			// A null entry ends the scan
			if (f == null)
			{
				break;
			}

			// Do we have this f/w on file?

			if (f.getFirmwareVersion().equals(updateTarget.getFWVersion()) == true)
			{
				logger.info("OCEDataStorage.createNewFirmwareUpdate: Found an existing match on this version, # " + f.getFirmwareVersion()); //$NON-NLS-1$
				return false;
			}
		}

		// Go ahead and add it

		Products p = lookUpDeviceByProductCode(updateTarget.getTargetModel());

		if (p == null)
		{
			logger.info("OCEDataStorage.createNewFirmwareUpdate: Didn't find a matching object in the database for product code " + updateTarget.getTargetModel()); //$NON-NLS-1$
			return false;
		}

		Firmware newFW = new Firmware();

		newFW.setProductId(p);

		newFW.setCommentary("");

		newFW.setFilePath(updateTarget.getFilePath());

		// The version from the file

		newFW.setFirmwareVersion(updateTarget.getFWVersion());

		
		// No signature is available, so use the empty string.
		newFW.setSignature("");

		firmwareFacade.save(newFW);
		
		return true;
	}
	
	
	/**
	 * Returns the firmware update object as stored (and previously configured) in the database.
	 * 
	 * @param v
	 *            This is the Element object whose productcode will be searched
	 *            on for a firmware update record
	 * @return The FWUpdateTarget desired or null
	 */

	public OCEFWUpdateTarget findFirmwareUpdate(Element v)
	{
		lastResponseCode = ""; //$NON-NLS-1$

		if (firmwareFacade == null)
		{
			firmwareFacade = new SqlFirmwareFacade();
		}

		Firmware fw = null;
		
		// Only the highest firmware record for the product code is considered.
		fw = firmwareFacade.getMaxFirmwareByProductCode(v.getProductId().getProductCode());

		if (fw == null)
		{
			logger.error("OCEDataStorage.getMaxFirmwareByProductCode: Failed to get the firmware update from the SQL facade for " + v.getProductId().getProductCode()); //$NON-NLS-1$
			return null;
		}

		// Now, generate our return object
		
		OCEFWUpdateTarget f = new OCEFWUpdateTarget(fw.getFilePath(), fw.getFilePath(), fw.getFirmwareVersion(), v.getFirmwareVersion(), v, v.getProductId().getProductCode(), v.getSerialNumber());
		
		return f;
	}
	
	public PersistenceFactory getPersistenceFactory()
	{
		return persistenceFactory;
	}
	
	public void setPersistenceFactory(PersistenceFactory persistenceFactory)
	{
		this.persistenceFactory = persistenceFactory;
	}
	
}
