/*
 * Runnable that calls the console's systemDevicesChanged with the serial number and default action
 * of a DevicesChangedRunnable; both are read when run, not when constructed.
 */
package Milebex;

final class DevicesChangedTask implements Runnable {

  private USBCommandConsole console;
  private DevicesChangedRunnable event;

  DevicesChangedTask(DevicesChangedRunnable event, USBCommandConsole console) {
    this.event = event;
    this.console = console;
  }

  @Override
  public final void run() {
    console.systemDevicesChanged(event.serialNumber, event.defaultAction);
  }
}
