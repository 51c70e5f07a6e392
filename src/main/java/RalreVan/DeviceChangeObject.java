/*
 * Bundles a device serial number, an event type code and a device count into one value, filled
 * through the setters by the constructor; DeviceChangeObservable hands it to observers as the
 * notification payload.
 */
package RalreVan;

public class DeviceChangeObject {
	private int serialNumber;
	private int eventType;
	private int deviceCount;
	
	public DeviceChangeObject(int inSerialNum, int inEventType, int inDeviceCount){
		this.setSerialNumber(inSerialNum);
		this.setEventType(inEventType);
		this.setDeviceCount(inDeviceCount);
	}
	
	public int getEventType() {
		return eventType;
	}
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
	public int getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}
	public int getDeviceCount() {
		return deviceCount;
	}
	public void setDeviceCount(int deviceCount) {
		this.deviceCount = deviceCount;
	}
	
	
}
