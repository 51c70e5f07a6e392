package Milebex;

import Milebex.launch.BurstLoggingWindow;

import RalreVan.OException;
import RalreVan.OLoggerUSB;
import RalreVan.OParameters;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import lombok.SneakyThrows;

// This is the guts of the Status loop
public class StatusDialog$StatusLoop implements Runnable {
	OParameters parData;
	
	private StatusDialog statusDialog;

	public StatusDialog$StatusLoop(StatusDialog statusDial) {
		statusDialog = statusDial;
		parData = null;
		return;
	}

	@Override
	public void run()	{
		try {
			
			// Make sure the units preference is updated
			statusDialog.currentStatus = statusDialog.logger.createOLoggerCurrentStatus(statusDialog.milebexFrame.getUnitsPreference(), statusDialog.refreshInterval, statusDialog.milebexFrame.getPreferences().getBoolean("derived_below_source", false));
		} catch (OException e) {
			statusDialog.systemLogger.writeLoggingMessage("Exception thrown by OLogger.createOLoggerCurrentStatus");
			OSwingUtilities.printStackTrace(e, statusDialog.systemLogger);
			// Store the failure so checkExceptionAndClose can report it; statusClosed is set first
			// so no later code treats the dialog as live.
			statusDialog.lastException = e;
			statusDialog.statusClosed = true;
			statusDialog.checkExceptionAndClose();
			return;
		}

		int iterations = 0;
		while (!statusDialog.statusClosed)	{

			// Stopgap measure to force the loop to end if the dialog is not there, but isVisible isn't false.
			if (!statusDialog.isVisible() &&
					iterations                > 0 ) {

				statusDialog.systemLogger.writeLoggingMessage("IsVisible test hit, killing StatusLoop");
				statusDialog.statusClosed = true;
				break;
			}

			// Stopgap measure to force the loop to end if it has been killed but still presists
			if (statusDialog.statusThread.isKilled()) {
				statusDialog.systemLogger.writeLoggingMessage("isKilled test hit, killing StatusLoop");
				statusDialog.statusClosed = true;
				break;
			}

			// Any failure, including the unplugged-logger exception, ends the loop instead of
			// retrying.
			try {
				updateStatusDialog();
				iterations++;
			} catch (Exception e) {
				statusDialog.systemLogger.writeLoggingMessage("Exception thrown by StatusLoop.updateStatusDialog");
				OSwingUtilities.printStackTrace(e, statusDialog.systemLogger);
				statusDialog.lastException = e;
				statusDialog.statusClosed = true;
				break;
			}

		}

		// Reached on every loop exit (closed, hidden, killed or failed) so the dialog is closed or
		// the error shown exactly once here.
		statusDialog.checkExceptionAndClose();

	}//End of run method



	/**
	 *  Handles all the UI (GUI) updates for this class.
	 */
	@SneakyThrows
	public void updateStatusDialog() {

		int iNumChansNew;
		int iNumChansOld;

		// Check to ensure the logger is still plugged in
		if (!statusDialog.logger.isODeviceCurrent()) {
			statusDialog.systemLogger.writeLoggingMessage("Logger is no longer there, throwing exception from StatusDialog.updateStatusDialog.");
			throw new Exception("Logger has been unplugged");
		}

		// Start time for the whole pass, so the final sleep subtracts the time spent reading and
		// drawing.
		long longStartTime = Calendar.getInstance().getTimeInMillis();

		//Flatline the LED
		statusDialog.statusIconLabel.setIcon(new ImageIcon(StatusDialog.statusImage));
		statusDialog.statusIconLabel.repaint();

		// Are the refresh intervals in sync between the dialog and the the status object?  If not, try and sync up.
		// NOTE: This CAN fail if the interval between status updates is set to a low number.  The exception makes sense,
		//       because the window doesn't redraw every single time someone tries to update the status object's interval.
		try {

			if (statusDialog.refreshInterval != statusDialog.currentStatus.getStatusInterval()) {
				statusDialog.currentStatus.setStatusInterval(statusDialog.refreshInterval);
			}

			// Check on the Derived preference, in case it has changed
			statusDialog.currentStatus.setAdjacentDerived(statusDialog.milebexFrame.getPreferences().getBoolean("derived_below_source", false));

			// Update the Current Status object with information about the logger
			statusDialog.currentStatus.reload();

		// This SHOULD NOT throw an OException!  OLogger's interface prevents it!
		} catch (OException e) {
			throw e;
		}

		// Load all of the information from OLogger's status object into this object.
		parData = statusDialog.currentStatus.getParameters();

		try {
			statusDialog.systemLogger.writeLoggingMessage("Status Code from getCurrentReading: " + parData.m_iReturnStatusCode);
		} catch (NullPointerException exception) {
			statusDialog.systemLogger.writeLoggingMessage("NPE thrown from parData.m_iReturnStatusCode");
			if (parData == null)
				statusDialog.systemLogger.writeLoggingMessage("parData is null");
			throw exception;
		}

		// If there was an error, skip this update
		if (parData.m_iReturnStatusCode != 0) {
			// Wait some period of time, then continue
			// Note that this might make the loop hang up if the logger was unplugged
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {}
			return;
		}

		statusDialog.systemLogger.writeLoggingMessage("parData.m_iReturnStatusCode = " + parData.m_iReturnStatusCode);

		// Put the fetched parameters in the appropriate channel order.  Devices can be configured
		// to sort the data in the order either given to them by the user or of a predetermined order
		// (external input, 3 thermistors, etc.).  For reasons of clarity the data is sorted in the
		// order selected by the user.  This way we display the data consistently across views (Chart, Table, etc.)
		// So we only sort the values coming back from OLogger.getCurrentReading IF them having been sorted
		// will make them NOT match with the rest of the views.  So we check with LoggerUtilities.
		int sortOrder = statusDialog.milebexFrame.getPreferences().getInt("series_sort_order", PreferencesDialog.iSERIES_SORT_ORDER);
		int sortDirection = statusDialog.milebexFrame.getPreferences().getInt("series_sort_direction", PreferencesDialog.iSERIES_SORT_DIRECTION);
		boolean derivedBelowSource = statusDialog.milebexFrame.getPreferences().getBoolean("derived_below_source", false);
		boolean batteryLast = statusDialog.milebexFrame.getPreferences().getBoolean("batt_chan_last", true);

		if (LoggerUtilities.requiresParametersSort(statusDialog.logger.getChannelViewCollection(), parData.getValueCollection(), sortOrder, derivedBelowSource, batteryLast)) {
			statusDialog.systemLogger.writeLoggingMessage("We have PSDAs and are in a case where OParameters needs to be resorted!");
			LoggerUtilities.orderParameters(parData, sortOrder, sortDirection, batteryLast);
		}

		// This lets us get the row of updated events
		String currentState[] = statusDialog.currentStatus.getCurrentEvents();

		// Handle Current Events as applicable for all device types (the current internal event & the device event)

		// Event String
		String currentEvent = currentState[0];
		// Index 0 is the event text; indices 2 to 4 hold sensor cap dates, read only for loggers
		// that report a sensor cap.
		if ( currentEvent.length() == 0 )
			currentEvent = StatusDialog.statusBundle.getString("none");

		// Make sure to display cal values for devices which have sensor cap info (eg: TM100)
		if (statusDialog.logger.hasSensorCap()) {
			if (!statusDialog.sensorCapExpiresLabel.getText().equals(currentState[2])) {
				statusDialog.sensorCapExpiresLabel.setText(currentState[2]);
			}
			if (!statusDialog.sensorCapStartedLabel.getText().equals(currentState[4])) {
				statusDialog.sensorCapStartedLabel.setText(currentState[4]);
			}
			if (!statusDialog.sensorCapManufacturedLabel.getText().equals(currentState[3])) {
				statusDialog.sensorCapManufacturedLabel.setText(currentState[3]);
			}
		}

		// Cleaning this up to handle tooltips, and no longer have to do ugly <br>s
		// Set current stats label to proper width.  That is the only way 508 can work.
		if (!statusDialog.currentStatesLabel.getText().equals(currentEvent)) {
			statusDialog.currentStatesLabel.setToolTipText(currentEvent);
			currentEvent = OSwingUtilities.reformatUIStringInPixels(currentEvent, statusDialog.currentStatesLabel.getFontMetrics(statusDialog.currentStatesLabel.getFont()), (int)statusDialog.currentStatesLabel.getPreferredSize().getWidth());
			currentEvent = "<HTML>" + currentEvent;
			statusDialog.currentStatesLabel.setText(currentEvent);
		}

		// MEMORY LEDs!
		statusDialog.setLEDLevel(statusDialog.memoryLedLabels, (float) statusDialog.currentStatus.getPercentFull(), 1, statusDialog.getToolkit());

		// BATTERY LEDs!
		float batteryVoltage = (float) statusDialog.currentStatus.getBatteryVoltage();
		statusDialog.setLEDLevel(statusDialog.batteryLedLabels, batteryVoltage, 0, statusDialog.getToolkit());

		// The  dialog will have a concept of whether it is in a launched state (meaning the delayStart time
		// after a launch has expired, OR it has started in the UI but no data. Active means currently logging
		boolean launched    = statusDialog.logger.isLaunched();
		boolean active      = statusDialog.logger.isRunning();
		boolean memoryFull  = statusDialog.currentStatus.isFull();

		// Set booleans for what kind of trigger(s) are in use
		boolean btnTrigger = false;
		boolean extTrigger = false;
		// Get the trigger status (actually also true if launched in ES mode)
		if ( statusDialog.logger.isOnTrigger() ) {
			if (statusDialog.logger.hasCoupler())
				extTrigger = true;
			// if there is no coupler, then we assume this is a UX100 with a button start
			else if (statusDialog.logger.hasButton())
				btnTrigger = true;
		}

		// Get the delay status
		boolean delayStart = statusDialog.logger.isOnDelay();

		// Get the USB status
		boolean usbOnHold = statusDialog.logger.isOnHold();

		String statusText = null;
		// Launched adds to the text; the following chain then either appends logging or replaces
		// it outright, so only active keeps the launched prefix.
		if ( launched )
			statusText = statusDialog.augmentStatus(null, StatusDialog.statusBundle.getString("launched"));

		if ( active )
			statusText = statusDialog.augmentStatus(statusText, StatusDialog.statusBundle.getString("logging"));
		else if ( memoryFull )
			statusText = StatusDialog.statusBundle.getString("logger.full");
		else if ( btnTrigger ) {
			// A UX100 whose current data pointer is past the start of data has already logged, so
			// it is waiting for a restart rather than a first start.
			if ( statusDialog.logger.getDevice().isUX100Device() && (statusDialog.logger.getCurrentDTFP() > statusDialog.logger.getStartOfData()) )
				statusText = StatusDialog.statusBundle.getString("awaiting.button.re.start");
			else
				statusText = StatusDialog.statusBundle.getString("wait.button.start");
		}
		else if ( extTrigger )
			statusText = StatusDialog.statusBundle.getString("wait.coupler.start");
		else if ( delayStart )
			statusText = StatusDialog.statusBundle.getString("wait.delayed.start");
		else if ( usbOnHold )
			statusText = StatusDialog.statusBundle.getString("on.hold");
		else
			statusText = StatusDialog.statusBundle.getString("logger.stopped");

		statusDialog.statusLabel.setText(statusText);

		// Only bother to update the Logging Interval Label if logging.
		if (active) {

			// Handle Intervals, in case the interval changed (only possible by Burst Logging while data is being read)
			if (statusDialog.selectedIntervalIndex != statusDialog.logger.getIntervalCount()) {
				// The logger is cast to OLoggerUSB here, so this branch assumes a USB logger.
				int currentIntervalNumber = ((OLoggerUSB) statusDialog.logger).getCurrentIntervalNumber();
				if ( currentIntervalNumber != statusDialog.selectedIntervalIndex ) {
					statusDialog.updateIntvl(currentIntervalNumber);
				}
			}

			// Update the LogInterval value if this is burst logging
			if (statusDialog.logger.getLaunchParameters().isEventBurstLoggingSelected()) {
				double statIntvl = ((OLoggerUSB) statusDialog.logger).getCurrentStatusInterval();
				statusDialog.intervalLabel.setText(statusDialog.formatLoggingInterval (statIntvl));
					// Show the Burst Enabled image while the status interval differs from the logging interval
					statusDialog.intervalLabel.setIcon( (statIntvl == statusDialog.logger.getLoggingInterval()) ? null : BurstLoggingWindow.burstEnabledIcon);
			}

			
		}

		// Update the minimum values while we're creating objects.
		iNumChansNew = parData.m_vValueCollection.size();
		// Four labels per row, the first row holds the headers
		iNumChansOld = statusDialog.measurementPanel.getComponentCount() / 4 - 1;

		// I need a way to debug this...
		if ((iNumChansOld - iNumChansNew) != 0) {
			statusDialog.systemLogger.writeLoggingMessage("Channels added or removed...");
			statusDialog.systemLogger.writeLoggingMessage("numChansOld = "+iNumChansOld);
			statusDialog.systemLogger.writeLoggingMessage("numChansNew = "+iNumChansNew);
			statusDialog.measurementPanel.removeAll();
			statusDialog.eventValues.clear();
			statusDialog.measurementPanel.add(statusDialog.numberHeaderLabel, ODialog.makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 3), 2, 0));
			statusDialog.measurementPanel.add(statusDialog.measurementHeaderLabel, ODialog.makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 3), 2, 0));
			statusDialog.measurementPanel.add(statusDialog.valueHeaderLabel, ODialog.makeGridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 3), 2, 0));
			statusDialog.measurementPanel.add(statusDialog.unitsHeaderLabel, ODialog.makeGridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 3), 2, 0));
			for(int i=0; i < iNumChansNew; i++) {
				boolean lastChannel = i == (iNumChansNew - 1);
				String measurementValue = parData.getParamMember(i, 2);
				String measurementName = parData.getParamMember(i, 3);
				String measurementUnits = parData.getParamMember(i, 4);
				parData.getParamMember(i, 5);
				String measurementEnabled = parData.getParamMember(i, 6);
				String measurementNumber = parData.getParamMember(i, 1);
				String measurementType = parData.getParamMember(i, 7);
				statusDialog.addMeasurement(statusDialog.measurementPanel, i, measurementName, measurementValue, measurementUnits, measurementEnabled, measurementNumber, measurementType, lastChannel);
			}
		}
		else {
			int m = -1;
			// Starts at 4 to skip the header row; column 2 of each row is the value label, and m
			// counts rows from 0 to match parameter indices.
			for (int k = 4; k < statusDialog.measurementPanel.getComponentCount(); k++) {
				int temp = k % 4;
				if (temp == 2) {
					JLabel comp = (JLabel)statusDialog.measurementPanel.getComponent(k);
					m += 1;

					String measurementValue = parData.getParamMember(m, 2);
					String measurementType = parData.getParamMember(m, 7);
					comp.setText(statusDialog.updateChannelValue(comp, measurementType, m, measurementValue));
				}
			}
		}

		statusDialog.deviceSpecificUpdate(parData);

		// Short pause for long refresh intervals before flatlining the LED again
		try { if (statusDialog.refreshInterval > 400) Thread.sleep(400); } catch (InterruptedException e) {}

		//Flatline the LED
		statusDialog.statusIconLabel.setIcon(new ImageIcon(StatusDialog.flatlineImage));
		statusDialog.readingsPanel.repaint();

		// Waits some length of time to repeat the above while loop.  Enter laboriously crafted nap.
		// Check for statusClosed during this process - no use in waiting around if the dialog
		// won't ever be visible again.

		if (statusDialog.refreshInterval <= 1.0) {
			// For intervals up to one second a single sleep covers the remainder, e.g. start 1000
			// ms, interval 0.5 gives wake at 1500.
			long longWhenToWakeUp = (long)(longStartTime + (statusDialog.refreshInterval * 1000.0));
			long sleepTime = longWhenToWakeUp - Calendar.getInstance().getTimeInMillis();
			if (sleepTime > 0) {
				try {Thread.sleep( (int)sleepTime);} catch (InterruptedException e){}
			}
		} else {
			// Before "sleeping", we nap instead < 1 sec per nap.  This is used to get out of this loop if the prefs change
			// or we close.
			long longWhenToWakeUp = (long)(longStartTime + (statusDialog.refreshInterval * 1000.0));
			// Longer intervals sleep in 500 ms steps so a close, interval change or unplugged
			// logger is noticed within half a second, e.g. 5000 ms left gives 10 naps.
			int numSecsToSleep = (int)((longWhenToWakeUp - Calendar.getInstance().getTimeInMillis()) / 500);
			double originalInterval = statusDialog.refreshInterval;

			for (int i = 0; i < numSecsToSleep; i++) {

				// About to take a nap
				try { Thread.sleep(500); } catch (InterruptedException e) {}

				// The dialog closing, or the refresh interval changing are the reasons to exit early
				if (statusDialog.statusClosed || statusDialog.refreshInterval != originalInterval && longStartTime + (statusDialog.refreshInterval * 1000.0) < Calendar.getInstance().getTimeInMillis())
					break;

				// Also still make the logger plugged in test
				if (!statusDialog.logger.isODeviceCurrent()) {
					statusDialog.systemLogger.writeLoggingMessage("Logger is no longer there, throwing exception from StatusDialog.updateStatusDialog.");
					throw new Exception("Logger has been unplugged");
				}
			}

			// Sleep only the remainder if any time remains.
			longWhenToWakeUp = (long)(longStartTime + (statusDialog.refreshInterval * 1000.0));
			int sleepTime = (int)(longWhenToWakeUp - Calendar.getInstance().getTimeInMillis());
			if (sleepTime > 0) {
				try {Thread.sleep(sleepTime);} catch (InterruptedException e){}
			}
		}

		return;
	}
}
