package BrinoRia;

import com.onset.cosmos.persistence.pojos.Deployments;

/**
 * The management operations of the collection engine server; the report methods return sizes or
 * text dumps of its internal state.
 */
public interface OnsetCEMBServerMBean {

	/**
	 * The interval and sensor change calls return a response code instead of throwing.
	 */
	public OnsetCEMBServerMBean$CMD_RESPONSE_CODE connectionIntervalChanged(String serialNumber, Deployments deployment);
	
	public OnsetCEMBServerMBean$CMD_RESPONSE_CODE loggingIntervalChanged(String serialNumber, Deployments deployment);

	public OnsetCEMBServerMBean$CMD_RESPONSE_CODE sensorTypeSelected(String serialNumber);
	
	public boolean checkAlarmConfigOnNode(String serialNumber);

	public String reportCommandList();

	public int reportCommandLogSize();

	public String reportCommandLog();

	public String reportCache();

	public int reportCacheSize();

	public int reportMsgQueueSize();

	public String reportMsgQueue();

	public int reportMsgLogSize();

	public String reportMsgLog();

	public int reportAsyncDataSize();

	public String reportAsyncData();

	/**
	 * Returns true on success.
	 */
	public boolean setReceiverPointers();

	public String reportHousekeeping();

	public String reportMissingDeviceManager();

}
