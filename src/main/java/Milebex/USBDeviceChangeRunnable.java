/*
 * Passes a device change to USBCommandConsole.systemDevicesChanged, reading serialNumber and
 * defaultAction from the source object when run, not when constructed.
 */
package Milebex;

final class USBDeviceChangeRunnable implements Runnable {

	USBDeviceChangeRunnable(DevicesChangedWithSystemRunnable sp, USBCommandConsole console) {
		this.devices = sp;
		this.console = console;
	}

	public final void run() {
		console.systemDevicesChanged(devices.serialNumber, devices.defaultAction);
	}

	private DevicesChangedWithSystemRunnable devices;
	private USBCommandConsole console;
}
