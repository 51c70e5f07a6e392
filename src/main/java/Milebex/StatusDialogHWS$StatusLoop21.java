package Milebex;

import RalreVan.OException;
import RalreVan.OLoggerUF769;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/*
 * Status loop of the HWS status dialog. Responsible for updating
 * the user interface with data returned from the device
 */
public class StatusDialogHWS$StatusLoop21 extends StatusDialog$StatusLoop{

	private StatusDialogHWS dialog;

	public StatusDialogHWS$StatusLoop21(StatusDialogHWS dialog) {
		super(dialog);
		// Kept as the concrete dialog type so the loop can reach fields beyond what the superclass
		// reference exposes.
		this.dialog = dialog;
	}

	/**
	 * Each channel row holds five labels, matching the five header labels in row 0; the row counts
	 * below divide the panel's component count by this.
	 */
	public final int NUM_LABELS_PER_CHANNEL = 5; 
	
	/**
	 * Get necessary data from the launched devices and update the user interface
	 * 
	 * @throws OException
	 * @throws Exception
	 */
	@Override
	public void updateStatusDialog() throws Exception {

		/* stop if this status dialog is closing */
		if (dialog.statusThread.isKilled()) {
			dialog.onsetSystem.writeLoggingMessage("updateStatusDialog has been interrupted - the window is closing!");
			return;
		}

		// Milliseconds per sleep chunk, both after a failed reading and while waiting out long
		// refresh intervals.
		final int LOOP_WAIT = 500;
		final double REFRESH_THRESHOLD = 1.0; // smallest refresh interval we care about

		/* determine the amount of time to keep the status dialog open */
		long timeStatusCreated = Calendar.getInstance().getTimeInMillis();

		// Start of a cycle: the icon goes back to the flatline image after the readings are drawn.
		dialog.statusIconLabel.setIcon(new ImageIcon(StatusDialog.statusImage));
		dialog.statusIconLabel.repaint();
		//Try to reload all the information stored in the oparameters object
		try
		{
			// Set before reload so the reloaded parameters reflect the current derived-series
			// placement preference.
			dialog.currentStatus.setAdjacentDerived(dialog.milebexFrame.getPreferences().getBoolean("derived_below_source", false));
			dialog.currentStatus.reload();
		}
		catch (OException e)
		{
			// Bubble exception back up, we want StatusDialogHWS to handle it
			dialog.onsetSystem.writeLoggingMessage("Reload threw exception:" + e.toString());
			// Rethrown after logging so the dialog, not this loop, decides how to handle a failed
			// reload.
			throw e;
		}
		
		/****************************************************************
		 * Reload our m_oParameters object from the current status
		 ****************************************************************
		 */
		parameters = dialog.currentStatus.getParameters(); 
			
		try{
			// A null parameters object fails here, on the first dereference, and propagates
			// unchanged.
			dialog.onsetSystem.writeLoggingMessage("Status Code from getCurrentReading: " + parameters.m_iReturnStatusCode);
		}
		catch(NullPointerException e){
			throw e;
		}
		
		// A nonzero code skips the whole UI update for this cycle; the pause keeps the caller from
		// polling the device in a tight loop.
		if(parameters.m_iReturnStatusCode != 0){
			try {
				dialog.onsetSystem.writeLoggingMessage("Get Current Reading issue: " + parameters.m_iReturnStatusCode);
				//sleep before checking for another reading
				Thread.sleep(LOOP_WAIT);
				return;
			} catch(InterruptedException e){

				dialog.onsetSystem.writeLoggingMessage("updateStatusDialog caught interrupt exception 0 - the window is closing!");
				return;
				
			}
		}
		
		int order = dialog.milebexFrame.getPreferences().getInt("series_sort_order", PreferencesDialog.iSERIES_SORT_ORDER);
		int direction = dialog.milebexFrame.getPreferences().getInt("series_sort_direction", PreferencesDialog.iSERIES_SORT_DIRECTION);
		boolean derivedOnTop = dialog.milebexFrame.getPreferences().getBoolean("derived_below_source", false);
		boolean battChanLast = dialog.milebexFrame.getPreferences().getBoolean("batt_chan_last", true);
						
		dialog.onsetSystem.writeLoggingMessage("We have PSDAs and are in a case where OParameters needs to be resorted!");
										
		// Sorting happens before any channel row is built or updated, so row order follows the
		// preferences.
		LoggerUtilities.orderParameters(parameters, order, direction, battChanLast);					
		
		/*
		 * If the logger has wrapped, then the status bar
		 * should show 100% (or, effectively full). Otherwise, we show how much of the logger is full in real terms.
		 */
		if (dialog.logger.getLaunchParameters().getWrapCount() > 0) {
			// After one or more wraps the memory LED shows full regardless of the reported
			// percentage.
			dialog.setLEDLevel(dialog.memoryLedLabels, 1.0d, 1, dialog.getToolkit());
		} else {
			dialog.setLEDLevel(dialog.memoryLedLabels, dialog.currentStatus.getPercentFull(), 1, dialog.getToolkit());
		}

		/* colorize the battery level LED */
		float batteryVoltage = (float) dialog.currentStatus.getBatteryVoltage();

		dialog.setLEDLevel(dialog.batteryLedLabels, batteryVoltage, 0, dialog.getToolkit());

							
		boolean isLaunched = dialog.logger.isLaunched();
		boolean isRunning = dialog.logger.isRunning();
		boolean isFull = dialog.currentStatus.isFull();
		boolean isWaitingForButton = false;
		boolean isWaitingForCoupler = false;
		
		// Coupler wins over button when a triggered logger has both.
		if (dialog.logger.isOnTrigger()) {
			if(dialog.logger.hasCoupler()){
				isWaitingForCoupler = true;
			} else if(dialog.logger.hasButton()){
				isWaitingForButton = true;
			}
		}
		
		boolean isInDelay = dialog.logger.isOnDelay();
		boolean isOnHold = dialog.logger.isOnHold();
		
		int logWrapCount = dialog.logger.getLaunchParameters().getWrapCount();
		dialog.wrapCountLabel.setText(Integer.toString(logWrapCount));
		/* Set the Status text depending on the state of
		 * the logger
		 */
		String statusMessage = null; 
		
		// This can only be superseded by the running branch; when not running, the message below
		// replaces it entirely.
		if (isLaunched) {
			statusMessage = dialog.augmentStatus(null, StatusDialog.statusBundle.getString("launched")); 
		}
		
		if (isRunning) {
			statusMessage = dialog.augmentStatus(statusMessage, StatusDialog.statusBundle.getString("logging"));
		} else {
			// Precedence when not running: full, button wait, coupler wait, delay, hold, then
			// stopped.
			if (isFull) {
				statusMessage = StatusDialog.statusBundle.getString("logger.full");
			} else if (isWaitingForButton) {
				statusMessage = StatusDialog.statusBundle.getString("wait.button.start");
			} else if (isWaitingForCoupler) {
				statusMessage = StatusDialog.statusBundle.getString("wait.coupler.start");
			} else if (isInDelay) {
				statusMessage = StatusDialog.statusBundle.getString("wait.delayed.start");
			} else if (isOnHold) {
				statusMessage = StatusDialog.statusBundle.getString("on.hold");
			} else {
				statusMessage = StatusDialog.statusBundle.getString("logger.stopped");
			}
		}
		
		// If the logger has relays (i.e. we're dealing with a UF769), 
		// then we should report if relay is open or closed.
		if(dialog.logger.hasRelays()){
			
			// Every branch above assigns a message, so it is non-null here.
			if(statusMessage.length() > 0){
				statusMessage = statusMessage+ ", ";
			}
			// The relay state is queried from the device on every cycle; a result of 0 reads as
			// open, anything else as closed.
			statusMessage = MessageFormat.format(StatusDialog.statusBundle.getString("0.relay.is.1"),
																								statusMessage, 
																									(0 == (((OLoggerUF769)(dialog.logger)).writeGetCurrentRelayStateCommand()) ?
																								StatusDialog.statusBundle.getString("open") :
																							(StatusDialog.statusBundle.getString("closed"))));
		}
		
		// The tooltip keeps the unwrapped text; the label gets the version wrapped to its pixel
		// width.
		dialog.statusLabel.setToolTipText(statusMessage);
		
		///////////////////////////////////////
		// Prettify and render the status message
		///////////////////////////////////////
		statusMessage = OSwingUtilities.reformatUIStringInPixels(statusMessage, 
																							dialog.statusLabel.getFontMetrics(dialog.statusLabel.getFont()),
																							dialog.statusLabel.getPreferredSize().width);
	
		
		// The HTML prefix lets the label render the wrapped text over several lines.
		statusMessage = "<HTML>"+statusMessage;
		dialog.statusLabel.setText(statusMessage);
		 
		
		// resize the status window to fit the new counter field	
		if(isRunning && dialog.eventCountLabel.isVisible()==false){
			dialog.eventCountLabel.setVisible(true);
			dialog.pack();
		}
		////////////////////////////////////////
		// Update the Signal Level field (radio signal strength, if supported by hardware), 
		///////////////////////////////////////
	
		if (HOBOware.isLiteVersion() == false)
		{
			// The cast below relies on these two service checks; -1 from the device means no
			// signal reading.
			if ( dialog.logger.isServiceAvailable(5) && dialog.logger.isCommServiceAvailable((byte)0x03) ) {
				byte signal = ((OLoggerUF769)(dialog.logger)).writeGetCGMMSignalLevelCommand();
				
				if( signal == -1 )
					dialog.wifiSignalLabel.setText( StatusDialog.statusBundle.getString("rssi.unavailable"));
				else
					dialog.wifiSignalLabel.setText( String.valueOf( signal ));
			}
		}
	
		String	displayReading = "";
					
		
		/* Figure out if we need to rebuild the channel list by comparing our list to the one in oparameters */
		int numChannelsNew = 0;
		int numChannelsOld = 0;
		
		numChannelsNew = parameters.m_vValueCollection.size();
		
		/*
		 * The first row of the panel holds the header labels
		 */
		numChannelsOld = (dialog.measurementPanel.getComponentCount() / NUM_LABELS_PER_CHANNEL) - 1;
		
		/*
		 * If there's no channels for some reason, then for visual clarity, put a message
		 * in the list that there are no channels attached.
		 */
		if (numChannelsNew == 0) {
			
			// Re-attach the panel as the viewport view if it was left hidden, before rebuilding
			// it.
			if(!dialog.measurementPanel.isVisible()){						
				dialog.measurementScrollPane.setViewportView(dialog.measurementPanel);
			}
			
			// Hidden while children are replaced, to avoid drawing a half-built layout.
			dialog.measurementPanel.setVisible(false);
			dialog.measurementPanel.removeAll();
			dialog.measurementPanel.add(	new JLabel(StatusDialog.statusBundle.getString("no.channels.attached")), 
            ODialog.makeGridBagConstraints(	0, 
            															0,
            															1,
            															1,
            															0.0d, 
            															0.0d,
            															GridBagConstraints.CENTER, 
            															GridBagConstraints.HORIZONTAL, 
            															new Insets(StatusDialog.insetSmall,StatusDialog.insetSmall,StatusDialog.insetSmall,StatusDialog.insetSmall), 
            															0, 
            															0));
			dialog.measurementPanel.setVisible(true);
			dialog.repaint();
		} else if ((numChannelsOld - numChannelsNew) != 0) {
			
			if(!dialog.measurementPanel.isVisible()){				
				dialog.measurementScrollPane.setViewportView(dialog.measurementPanel);				
			}
			
		  dialog.onsetSystem.writeLoggingMessage("Channels added or removed...");
			dialog.onsetSystem.writeLoggingMessage("numChansOld = " + numChannelsOld);
			dialog.onsetSystem.writeLoggingMessage("numChansNew = " + numChannelsNew);
			
			/*
			 * Rebuild the header row and one row per channel.
			 * The content of the value labels is updated in the else clause below.
			 */
			{
				dialog.measurementPanel.setVisible(false);
				dialog.measurementPanel.removeAll();
				dialog.measurementPanel.add(dialog.numberHeaderLabel, 
						ODialog.makeGridBagConstraints(	0, 
						0,
						1,
						1,
						0.0d, 
						0.0d,
						GridBagConstraints.NORTHWEST, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(StatusDialog.insetSmall,StatusDialog.insetSmall,StatusDialog.insetSmall,10), 
						0, 
                0));
				dialog.measurementPanel.add(dialog.measurementHeaderLabel, 
						ODialog.makeGridBagConstraints(	1, 
						0,
						1,
						1,
						0.0d, 
						0.0d,
						GridBagConstraints.NORTHWEST, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(StatusDialog.insetSmall,StatusDialog.insetSmall,StatusDialog.insetSmall,10), 
						0, 
                0));
				dialog.measurementPanel.add(dialog.valueHeaderLabel, 
						ODialog.makeGridBagConstraints(	2, 
						0,
						1,
						1,
						0.0d, 
						0.0d,
						GridBagConstraints.NORTHWEST, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(StatusDialog.insetSmall,StatusDialog.insetSmall,StatusDialog.insetSmall,10), 
						0, 
                0));
				dialog.measurementPanel.add(dialog.unitsHeaderLabel, 
						ODialog.makeGridBagConstraints(	3, 
						0,
						1,
						1,
						0.0d, 
						0.0d,
						GridBagConstraints.NORTHWEST, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(StatusDialog.insetSmall,StatusDialog.insetSmall,StatusDialog.insetSmall,10), 
						0, 
                0));
				// Only the last column takes extra horizontal weight, so it absorbs spare width.
				dialog.measurementPanel.add(dialog.labelHeaderLabel, 
						ODialog.makeGridBagConstraints(	4, 
						0,
						1,
						1,
						1d, 
						0.0d,
						GridBagConstraints.NORTHWEST, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(StatusDialog.insetSmall,StatusDialog.insetSmall,StatusDialog.insetSmall,StatusDialog.insetSmall), 
						0, 
                0));
		
				for (int activeChannel = 0; activeChannel < numChannelsNew; activeChannel++) {
					
					/* send channel info off to the status window */
					String channelName = parameters.getParamMember(activeChannel, 2);
					String units = parameters.getParamMember(activeChannel, 3);
					String annotation = parameters.getParamMember(activeChannel, 4);
					// Result discarded; column 5 is not shown in the row.
					parameters.getParamMember(activeChannel, 5);
					String parentIndex = parameters.getParamMember(activeChannel, 6);
					displayReading = parameters.getParamMember(activeChannel, 1);
					String derivedIndex = parameters.getParamMember(activeChannel, 7);
					String echoChannelID = parameters.getParamMember(activeChannel, 8);

					dialog.addMeasurement(	dialog.measurementPanel, 
						activeChannel, 
						units, 
						echoChannelID,
						channelName, 
						annotation,
						parentIndex,
						displayReading,
						derivedIndex,
						activeChannel == (numChannelsNew - 1));
				}				
				dialog.measurementPanel.setVisible(true);
				//repaint in case labels were removed from dialog.measurementPanel...
				dialog.repaint();
			}			
		} else {
		
			int activeChannel = -1;
			// Starting at 5 skips the header row; index % 5 == 2 is the value label of each row,
			// e.g. components 7, 12, 17 map to channels 0, 1, 2.
			for (int labelCount = 5; labelCount < dialog.measurementPanel.getComponentCount(); labelCount++) {
				/* loop through the actual channel value labels only and
				 * print the new value in the component
				 */
				if (labelCount % 5 == 2) {
					JLabel channelTextLabel = (JLabel) dialog.measurementPanel.getComponent(labelCount);
					// Assumes rows are in the same order as the parameter entries, which holds
					// because count is unchanged and both were built from the sorted parameters.
					activeChannel = activeChannel + 1;
					String channelName = parameters.getParamMember(activeChannel, 2);
					String derivedIndex = parameters.getParamMember(activeChannel, 7);
					
					String channelText = dialog.updateChannelValue(channelTextLabel, derivedIndex, activeChannel, channelName); 
					channelTextLabel.setText(channelText);
				}
			}
		}
											
		//////////////////////////////////////////
		// Do not sleep if the window is closing. 
		//////////////////////////////////////////
		if(dialog.statusThread.isKilled() == true){
			
			
			dialog.onsetSystem.writeLoggingMessage("updateStatusDialog has been interrupted - the window is closing!");
			return;
			
		}

		try 
		{ 
			// Keeps the status icon visible briefly before it is reset.
			Thread.sleep(400L); 
		} 
		catch(InterruptedException e)
		{
			dialog.onsetSystem.writeLoggingMessage("updateStatusDialog caught interrupt exception 1 - the window is closing!");
			return;
		}

		// Reset the animated icon
		dialog.statusIconLabel.setIcon(new ImageIcon(StatusDialog.flatlineImage));
		dialog.statusIconLabel.repaint(); 
			
		//////////////////////////////////////////////////////////
		// For refresh intervals above 1 second, wait in 500ms chunks
		// so that closing or unplugging is noticed in time.
		//////////////////////////////////////////////////////////
		if(dialog.refreshInterval > REFRESH_THRESHOLD) {
			long wait_time = LOOP_WAIT;
			// Deadline is measured from the start of this cycle, so the time spent updating counts
			// toward the interval. E.g. 5 s interval with 1.2 s used gives 3800 ms, which is 7
			// full chunks.
			long remainingTime = (long)((timeStatusCreated + (dialog.refreshInterval * 1000)) - Calendar.getInstance().getTimeInMillis());
			int numIters = (int)(remainingTime / LOOP_WAIT);
			double currentRefresh = dialog.refreshInterval;
			/* wait the specified interval before reloading */
			for(int x = 0; x < numIters; x++)
			{
				// Break up our wait time for the refresh interval
				// into 500ms chunks so we can check the "window 
				// closing" variable and break out of this loop 
				// if the window is closing.
				try 
				{ 
					Thread.sleep(LOOP_WAIT); 
				} 
				catch(InterruptedException e)
				{
					dialog.onsetSystem.writeLoggingMessage("updateStatusDialog caught interrupt exception 3 - the window is closing!");
					
					return;
				}
				
				System.out.println("Slept " + wait_time + " ms");
				// If the window is closing, jump out of this loop				
				if(dialog.statusClosed == true)
				{
					System.out.println("The window is closing!");
					break;
				}
				
				// if the user changed the time interval and the new interval has already elapsed, refresh immediately
				if (currentRefresh != dialog.refreshInterval
						&& (timeStatusCreated + (dialog.refreshInterval * 1000)) < Calendar.getInstance().getTimeInMillis())
				{
					System.out.println("Enough time has elapsed");
					break;
				}
				
				/* Regularly check that we're still plugged in! */
				if(dialog.logger.isODeviceCurrent() == false){
					
					dialog.onsetSystem.writeLoggingMessage("Logger is no longer there, throwing exception from StatusDialog.updateStatusDialog.");
					throw new Exception("Logger has been unplugged");
					
				}
				
				
			}
			
			if(dialog.statusThread.isKilled() == true){
				dialog.onsetSystem.writeLoggingMessage("updateStatusDialog has been interrupted - the window is closing!");
				
				return;
				
			}
			
			if (!dialog.statusClosed)
			{
				// sleep whatever remains of the refresh interval
				long sleepTime = (long)((timeStatusCreated + (dialog.refreshInterval * 1000)) - Calendar.getInstance().getTimeInMillis());
				if( sleepTime > 0)
				{
					System.out.println("Waiting an extra " + sleepTime + " ms");
					try 
					{ 
						Thread.sleep((int)sleepTime); 
						return;
					} 
					catch(InterruptedException e)
					{
						dialog.onsetSystem.writeLoggingMessage("updateStatusDialog caught interrupt exception 4 - the window is closing!");
						return;
					}
				}
			}
			return;
		}

		// short refresh interval: sleep whatever remains of it in one go
		long sleepTime = (long)((timeStatusCreated + (dialog.refreshInterval * 1000)) - Calendar.getInstance().getTimeInMillis());
		if( sleepTime <= 0)
		{
			return;
		}
		try 
		{ 
			Thread.sleep((int)sleepTime); 
		} 
		catch(InterruptedException e)
		{
			dialog.onsetSystem.writeLoggingMessage("updateStatusDialog caught interrupt exception 2 - the window is closing!");
		}
	}
}
