/*
 * Declares the management operations of a JMX standard MBean; by the JMX naming pattern, these
 * methods are what a management client can call. Most operations return a size or a text report of
 * the server's caches, queues and logs, and some return a response code.
 */
package BrinoRia;

import com.onset.cosmos.persistence.pojos.Deployments;

public interface OnsetCEMBServerMBean {

	public CMD_RESPONSE_CODE connectionIntervalChanged(String serialNumber, Deployments deployment);
	
	public CMD_RESPONSE_CODE loggingIntervalChanged(String serialNumber, Deployments deployment);

	public CMD_RESPONSE_CODE sensorTypeSelected(String serialNumber);
	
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

	public boolean setReceiverPointers();

	public String reportHousekeeping();

	public String reportMissingDeviceManager();

/**
 * Result codes for the interval and sensor-type notifications; because the enum is nested in an
 * interface, it is implicitly public and static.
 */
public enum CMD_RESPONSE_CODE 
{
    CE_COMMAND_SUCCESS,
    CE_COMMAND_TIMEDOUT,
    CE_COMMAND_COLLISION,
    CE_COMMAND_FAILURE;
}
}
