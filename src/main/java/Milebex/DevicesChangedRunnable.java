/*
 * Reacts to a device being plugged in or removed, doing its work while holding the frame's
 * m_lockObject so that it cannot overlap other code that locks the same object. A first pass over
 * the frame's owned windows closes any SelectDeviceDialog2, queues a change notice to any
 * USBCommandConsole, and marks a UXFirmwareUpdater's device as not open. It then compares the
 * frame's current serial number with the changed one. With no current serial it only applies the
 * plug action and updates the count. On a match it closes the dialogs tied to the device and sets
 * the frame logger static. The device count it reports is the one fixed at construction.
 */
package Milebex;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Runs when the set of connected devices changes.
 * <p>
 * Changes include plugging in or unplugging one or more devices.
 * 
 */
final class DevicesChangedRunnable implements Runnable {

	/**
	 * Serial number of the device that changed; it is stripped of leading zeros, trimmed and
	 * compared ignoring case against the frame's current serial.
	 */
	final String serialNumber;

	/**
	 * Passed to frame.defaultActionOnPlug, either in the no-current-serial path or after the lock
	 * is released.
	 */
	final boolean defaultAction;

	/**
	 * Count handed to updateDeviceCount; it is set once here and not re-read when the runnable
	 * executes.
	 */
	private int deviceCount;

	private MilebexFrame frame;

	DevicesChangedRunnable(MilebexFrame frame, String serialNumber, boolean defaultAction, int deviceCount) {
		this.frame = frame;
		this.serialNumber = serialNumber;
		this.defaultAction = defaultAction;
		this.deviceCount = deviceCount;
	}

	@Override
	public final void run() {
		MilebexFrame.logger.debug("Waiting to obtain lock on m_lockObject...");
		// Every window and serial check below runs under the lock; the trailing
		// defaultActionOnPlug runs only after the lock is released.
		synchronized (frame.m_lockObject) {
			MilebexFrame.logger.info("Beginning devicesHaveChanged.run...");
			OSwingUtilities.displayThreadData("DEVICES_HAVE_CHANGED", Thread.currentThread(), MilebexFrame.logger);
			boolean killWindow;
			Window[] ownedWindows = frame.getOwnedWindows();
			MilebexFrame.logger.debug("Found " + ownedWindows.length + " owned windows");
			for (int i = 0; i < ownedWindows.length; i++) {
				MilebexFrame.logger.debug("Owned window #" + (i + 1) + ": " + ownedWindows[i].getClass());
				if (ownedWindows[i] instanceof ODialog) {
					if (ownedWindows[i] instanceof SelectDeviceDialog2) {
						ODialog dlg = (ODialog) ownedWindows[i];
						if (dlg.isVisible()) {
							dlg.thisWindowClosing(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
						}
						dlg.finalizeMe();
					} else if (ownedWindows[i] instanceof USBCommandConsole) {
						USBCommandConsole cnsl = (USBCommandConsole) ownedWindows[i];
						// Tell the console something happened, so it can
						// reconfigure
						DevicesChangedTask task = new DevicesChangedTask(this, cnsl);
						MilebexFrame.logger.debug("Notifying USB Console of device change");
						// invokeLater queues the task on the event dispatch thread instead of
						// running it here; the console window itself stays open.
						SwingUtilities.invokeLater(task);
					}
				} else if (ownedWindows[i] instanceof UXFirmwareUpdater) {
					UXFirmwareUpdater updater = (UXFirmwareUpdater) ownedWindows[i];
					// The firmware updater window is not closed; only its logger's device is
					// marked closed.
					updater.logger.getDevice().setOpen(false);
				}
			}
			String currentSerialNumber = frame.getCurrentSerialNumber();
			String workingSerial = OSwingUtilities.removeLeadingZeros(currentSerialNumber);
			String changedSerial = OSwingUtilities.removeLeadingZeros(serialNumber);
			if (workingSerial != null)
				MilebexFrame.logger.debug("Comparing Serial Numbers... \n" + "Current S/N: " + workingSerial.trim() + "\n" + "Changed S/N: "
						+ serialNumber.trim());
			// With no current serial nothing is closed; the plug action and count update run while
			// still holding the lock, and the early return keeps the trailing defaultActionOnPlug
			// from running a second time.
			if (workingSerial == null) {
				MilebexFrame.logger.debug("No working S/N");
				MilebexFrame.logger.info("Number of Devices = " + deviceCount);
				frame.defaultActionOnPlug(defaultAction);
				try {
					frame.updateDeviceCount(deviceCount);
				} catch (NullPointerException e) {
					OSwingUtilities.printStackTrace(e, MilebexFrame.logger);
				}
				return;
			} else if (workingSerial.trim().equalsIgnoreCase(changedSerial.trim())) {
				MilebexFrame.logger.debug("Working S/N matches changed S/N");
				killWindow = true;
			} else {
				killWindow = false;
			}
			if (killWindow) {
				ownedWindows = frame.getOwnedWindows();
				boolean killSuccess = false, killAny = false;
				for (int i = 0; i < ownedWindows.length; i++) {
					// killSuccess is reset for each window and set for AlarmsDialog, EEPROMDialog,
					// LaunchDialog, ScaleRawDialog or StaticTempDialog instances, which are the
					// only ones closed generically.
					killSuccess = false;
					if (ownedWindows[i] instanceof ODialog) {
						if (ownedWindows[i] instanceof AlarmsDialog) {
							killAny = true;
							killSuccess = true;
						}
						if (ownedWindows[i] instanceof EEPROMDialog) {
							killAny = true;
							killSuccess = true;
						}
						if (ownedWindows[i] instanceof LaunchDialog) {
							killAny = true;
							killSuccess = true;
						}
						// Handles OpShuttles
						if (ownedWindows[i] instanceof OpShuttleConfigDialog) {
							((OpShuttleConfigDialog) (ownedWindows[i])).closeSafely();
						} else {
							// An OpShuttleConfigDialog is closed through closeSafely in the branch
							// above and never reaches the generic close here, even if an earlier
							// check set killSuccess.
							if (ownedWindows[i] instanceof ScaleRawDialog) {
								killAny = true;
								killSuccess = true;
							}
							if (ownedWindows[i] instanceof StaticTempDialog) {
								killAny = true;
								killSuccess = true;
							}
							if (killSuccess) {
								ODialog dlg = (ODialog) ownedWindows[i];
								// Only a visible dialog gets the WINDOW_CLOSING event, but
								// finalizeMe runs for every marked dialog, visible or not.
								if (dlg.isVisible()) {
									// A StatusDialog waits 600 ms before closing and any other
									// dialog 250 ms; an interrupt just ends the wait early and
									// closing continues.
									if (dlg instanceof StatusDialog) {
										try {
											Thread.sleep(600L);
										} catch (InterruptedException e) {
										}
									} else {
										try {
											Thread.sleep(250L);
										} catch (InterruptedException ie) {
										}
									}
									MilebexFrame.logger.debug("Killing ODialog at index: " + i + " of " + dlg.getClass());
									dlg.thisWindowClosing(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
									MilebexFrame.logger.debug("Window is killed");
								}
								dlg.finalizeMe();
							} else {
								MilebexFrame.logger.debug("Not Killing ODialog at index: " + i);
							}
						}
					}
				}
				try {
					// A NullPointerException here, for example when m_OLogger is null, is logged
					// and the count update still follows.
					frame.m_OLogger.setStatic(true);
				} catch (NullPointerException e) {
					OSwingUtilities.printStackTrace(e, MilebexFrame.logger);
				}
			} else {
				MilebexFrame.logger.info("Device still exists");
			}
			// Both branches update the count the same way; a NullPointerException makes the method
			// return and skip the trailing defaultActionOnPlug.
			if (killWindow) {
				try {
					frame.updateDeviceCount(deviceCount);
				} catch (NullPointerException e) {
					OSwingUtilities.printStackTrace(e, MilebexFrame.logger);
					return;
				}
			} else {
				try {
					frame.updateDeviceCount(deviceCount);
				} catch (NullPointerException e) {
					OSwingUtilities.printStackTrace(e, MilebexFrame.logger);
					return;
				}
			}
		}
		// Reached only after the synchronized block ends normally, so the plug action runs without
		// holding m_lockObject.
		frame.defaultActionOnPlug(defaultAction);
		MilebexFrame.logger.info("Ending devicesHaveChanged...");
	}

}
