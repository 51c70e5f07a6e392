package RalreVan;

import java.util.Calendar;

/**
 * Bean class which holds information about a launched OLogger.
 * 
 *
 */
public class OLogger$OLoggerParameters {
	private ODataSet dataSet;
	private OLogger logger;
	private int productID;
	private String serialNumber;
	private int version;
	private String vendorName;
	private int memorySize;
	private Calendar creationDate;
	private Calendar calibrationDate;
	private String launchDescription;
	private int deploymentNumber;
	private Calendar launchTime;
	private Calendar firstSampleTime;
	private int tzOffset;
	private int rawTZOffset;
	private int loggingDelay;
	private double batteryAtLaunch;
	
	/**
	 * Simple no-args constructor for a simple bean.
	 */
	public OLogger$OLoggerParameters() {
	}
	
	/**
	 * Constructor which takes another OLoggerParameter object as an argument.
	 * @param other The OLoggerParameter object to copy from.
	 */
	public OLogger$OLoggerParameters(OLogger$OLoggerParameters other) {
		setDataSet(other.getDataSet());
		setLogger(other.getLogger());
		setProductID(other.getProductID());
		setSerialNumber(other.getSerialNumber());
		setVersion(other.getVersion());
		setVendorName(other.getVendorName());
		setMemorySize(other.getMemorySize());
		setCalibrationDate(other.getCalibrationDate());
		setCreationDate(other.getCreationDate());
		setLaunchDescription(other.getLaunchDescription());
		setDeploymentNumber(other.getDeploymentNumber());
		setLaunchTime(other.getLaunchTime());
		setFirstSampleTime(other.getFirstSampleTime());
		setTZOffset(other.getTZOffset());
		setRawTZOffset(other.getRawTZOffset());
		setLoggingDelay(other.getLoggingDelay());
		setBatteryAtLaunch(other.getBatteryAtLaunch());
	}
	
	/**
	 * Constructor that takes an ODataSet and OLogger as arguments.
	 * @param dataSet The dataSet associated with the current logger object.
	 * @param logger The logger object associated with this set.
	 */
	public OLogger$OLoggerParameters(ODataSet dataSet, OLogger logger) {
		setDataSet(dataSet);
		setLogger(logger);
		setProductID(getLogger().getProductID());
		setSerialNumber(getLogger().getSerialNumber());
		setVersion(getLogger().getLoggerVersionNumber());
		setVendorName(getLogger().getVendorName());
		setMemorySize(getLogger().getMemorySize());
		setCreationDate((Calendar) getLogger().getCreationDate().clone());
		if (getLogger().hasEEPROM()) {
			// The calibration date is left null when there is no EEPROM or when the EEPROM has no
			// calibration date.
			if (getLogger().getEEPROM().getCalibrationDate() != null) setCalibrationDate((Calendar) getLogger().getEEPROM().getCalibrationDate().clone());
		}
		setLaunchDescription(getLogger().getLaunchParameters().getLaunchDescription());
		setDeploymentNumber(getLogger().getLaunchParameters().getDeploymentCount());
		// Throws NullPointerException if the logger has no last launch time or the data set has no
		// first sample time, since both are cloned without a null check.
		setLaunchTime((Calendar) getLogger().getLaunchParameters().getLastLaunchTime().clone());
		setFirstSampleTime((Calendar) getDataSet().getFirstSampleTime().clone());
		setTZOffset(getLogger().getTZOffset());
		setRawTZOffset(getLogger().getRawTZOffset());
		setLoggingDelay(getLogger().getLaunchParameters().getDelay());
		setBatteryAtLaunch(getLogger().getLaunchParameters().getStartBattery());
	}
	/**
	 * Gets the dataSet.
	 * @return the dataSet
	 */
	public ODataSet getDataSet() {
		return dataSet;
	}
	/**
	 * Sets the dataSet.
	 * @param dataSet the dataSet to set
	 */
	public void setDataSet(ODataSet dataSet) {
		this.dataSet = dataSet;
	}
	/**
	 * Gets the logger.
	 * @return the logger
	 */
	public OLogger getLogger() {
		return logger;
	}
	/**
	 * Sets the logger.
	 * @param logger the logger to set
	 */
	public void setLogger(OLogger logger) {
		this.logger = logger;
	}
	/**
	 * Gets the productID.
	 * @return the productID
	 */
	public int getProductID() {
		return productID;
	}
	/**
	 * Sets the productID.
	 * @param productID the productID to set
	 */
	public void setProductID(int productID) {
		this.productID = productID;
	}
	/**
	 * Gets the serialNumber.
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}
	/**
	 * Sets the serialNumber.
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	/**
	 * Gets the version.
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}
	/**
	 * Sets the version.
	 * @param version the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}
	/**
	 * Gets the vendorName.
	 * @return the vendorName
	 */
	public String getVendorName() {
		return vendorName;
	}
	/**
	 * Sets the vendorName.
	 * @param vendorName the vendorName to set
	 */
	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}
	/**
	 * Gets the memorySize.
	 * @return the memorySize
	 */
	public int getMemorySize() {
		return memorySize;
	}
	/**
	 * Sets the memorySize.
	 * @param memorySize the memorySize to set
	 */
	public void setMemorySize(int memorySize) {
		this.memorySize = memorySize;
	}
	/**
	 * Gets the creationDate.
	 * @return the creationDate
	 */
	public Calendar getCreationDate() {
		return creationDate;
	}
	/**
	 * Sets the creationDate.
	 * @param creationDate the creationDate to set
	 */
	public void setCreationDate(Calendar creationDate) {
		this.creationDate = creationDate;
	}
	

	/**
	 * Gets the calibrationDate.
	 * @return the calibrationDate
	 */
	public Calendar getCalibrationDate() {
		return calibrationDate;
	}
	/**
	 * Sets the calibrationDate.
	 * @param calibrationDate the calibrationDate to set
	 */
	public void setCalibrationDate(Calendar calibrationDate) {
		this.calibrationDate = calibrationDate;
	}
	/**
	 * Gets the launchDescription.
	 * @return the launchDescription
	 */
	public String getLaunchDescription() {
		return launchDescription;
	}
	/**
	 * Sets the launchDescription.
	 * @param launchDescription the launchDescription to set
	 */
	public void setLaunchDescription(String launchDescription) {
		this.launchDescription = launchDescription;
	}
	/**
	 * Gets the deploymentNumber.
	 * @return the deploymentNumber
	 */
	public int getDeploymentNumber() {
		return deploymentNumber;
	}
	/**
	 * Sets the deploymentNumber.
	 * @param deploymentNumber the deploymentNumber to set
	 */
	public void setDeploymentNumber(int deploymentNumber) {
		this.deploymentNumber = deploymentNumber;
	}
	/**
	 * Gets the launchTime.
	 * @return the launchTime
	 */
	public Calendar getLaunchTime() {
		return launchTime;
	}
	/**
	 * Sets the launchTime.
	 * @param launchTime the launchTime to set
	 */
	public void setLaunchTime(Calendar launchTime) {
		this.launchTime = launchTime;
	}
	/**
	 * Gets the firstSampleTime.
	 * @return the firstSampleTime
	 */
	public Calendar getFirstSampleTime() {
		return firstSampleTime;
	}
	/**
	 * Sets the firstSampleTime.
	 * @param firstSampleTime the firstSampleTime to set
	 */
	public void setFirstSampleTime(Calendar firstSampleTime) {
		this.firstSampleTime = firstSampleTime;
	}
	/**
	 * Gets the tzOffset.
	 * @return the tzOffset
	 */
	public int getTZOffset() {
		return tzOffset;
	}
	/**
	 * Sets the tzOffset.
	 * @param tzOffset the tzOffset to set
	 */
	public void setTZOffset(int tzOffset) {
		this.tzOffset = tzOffset;
	}
	/**
	 * Gets the rawTZOffset.
	 * @return the rawTZOffset
	 */
	public int getRawTZOffset() {
		return rawTZOffset;
	}
	/**
	 * Sets the rawTZOffset.
	 * @param rawTZOffset the rawTZOffset to set
	 */
	public void setRawTZOffset(int rawTZOffset) {
		this.rawTZOffset = rawTZOffset;
	}
	/**
	 * Gets the loggingDelay.
	 * @return the loggingDelay
	 */
	public int getLoggingDelay() {
		return loggingDelay;
	}
	/**
	 * Sets the loggingDelay.
	 * @param loggingDelay the loggingDelay to set
	 */
	public void setLoggingDelay(int loggingDelay) {
		this.loggingDelay = loggingDelay;
	}
	/**
	 * Gets the batteryAtLaunch.
	 * @return the batteryAtLaunch
	 */
	public double getBatteryAtLaunch() {
		return batteryAtLaunch;
	}
	/**
	 * Sets the batteryAtLaunch.
	 * @param batteryAtLaunch the batteryAtLaunch to set
	 */
	public void setBatteryAtLaunch(double batteryAtLaunch) {
		this.batteryAtLaunch = batteryAtLaunch;
	}
}
