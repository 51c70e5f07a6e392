package Milebex;

import RalreVan.OLoggerOSER;
import RalreVan.OLoggerSF22;
import RalreVan.OLoggerUF769;
import RalreVan.OThread;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JViewport;
import RalreVan.OException;
import javax.swing.ImageIcon;

/**
 * Status dialog for HWS loggers. Shows the logger state and its current
 * channel readings.
 *
 */

public class StatusDialogHWS extends StatusDialog
   {

	//--------------------------------------------------------------------------
	
	private boolean closedAfterCheck = false;

	//--------------------------------------------------------------------------
	
   /**
     * Constructor
     * @param parentDialog JDialog parent of this dialog
     */
	
   public StatusDialogHWS(MilebexFrame parentFrame, JDialog parentDialog, Boolean blockIt)
      {
		
      super(parentFrame, parentDialog, blockIt);
		
      parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

 		return;

     }
   
	//--------------------------------------------------------------------------
	
	 /**
		* Constructor without a parent dialog
	   * @param parentFrame MilebexFrame Milebex main window 
	   */

	public StatusDialogHWS(MilebexFrame parentFrame, Boolean blockIt)
	   {

      super(parentFrame, blockIt);

      parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));

	    }
	
	//--------------------------------------------------------------------------
   /**
    * InitComponents
    */

   @Override
   public void initComponents()
      {
			
		super.initComponents();
		
		final int rSpace = 10;
	
		wrapWhenFullLabel.setVisible(true);
		memoryFullActionLabel.setVisible(true);
		sampleIntervalHeaderLabel.setVisible(true);
		sampleIntervalLabel.setVisible(true);
		wrapCountHeaderLabel.setVisible(true);
		wrapCountLabel.setVisible(true);
	
		currentStatesHeaderLabel.setVisible(false);
		currentStatesLabel.setVisible(false);
	
		// HOBOlink is visible only if supported
	
		if (logger.supportsContactingHOBOlink())
		   contactHobolinkButton.setVisible(true);
	
		// Make the table label field wider
	
		unitsHeaderLabel.setPreferredSize(new Dimension(unitsHeaderLabel.getPreferredSize().width << 1, unitsHeaderLabel.getPreferredSize().height));
	
		// Warn about current readings while logging
	
		placeholderLabel.setText(statusBundle.getString("warning.current.readings"));
		placeholderLabel.setVisible(logger.isRunning());

		// Memory-full behaviour
	
		memoryFullActionLabel.setText(statusBundle.getString("at.memory.full"));
		if (logger.getLaunchParameters().getWrapEnabled())
			memoryFullActionLabel.setText(statusBundle.getString("never.wrapping"));
	
		// Show the wrap count if the logger has wrapped
	
		if (logger.getLaunchParameters().getWrapCount() > 0)
		   {
			wrapCountLabel.setText(logger.getLaunchParameters().getWrapCount() + "");
			setLEDLevel(memoryLedLabels, 1.0d, 1, getToolkit());
		   }
	
		int subIntervalSecs;
		String subInterval;
	
		// Set time of last launch in pane and, if valid, subsequent delay.
	
		java.text.SimpleDateFormat sdf = (SimpleDateFormat)(OSwingUtilities.getDateFormat(2)).clone();
		Calendar test = (Calendar)logger.getLastLaunchTime().clone();
		sdf.setTimeZone(test.getTimeZone());
	
		String firstTime = sdf.format(test.getTime());
		// add() moves this copied Calendar forward by the launch delay, so the launch time
		// has to be formatted before this call. A later read of the same object would see the
		// shifted time.
		test.add(Calendar.SECOND, logger.getLaunchParameters().getDelay());
		String secondTime = sdf.format(test.getTime());
	
		// Here the delay threshold for a running logger is more than 3. In initializeStatusValues
		// it is more than 1, so a delay of 2 or 3 shows the delayed start only after the status
		// values run.
		if (logger.isOnDelay() || (logger.isRunning() && logger.getDelay() > 3))
		  {
	
			// Still on the delay at launch, or logging with delay
			delayStartLabel.setVisible(true);
			delayStartDateLabel.setVisible(true);
			delayStartDateLabel.setText(secondTime);
	
		   }
	
		else if (!logger.isOnHold())
		  {
	
			delayStartLabel.setVisible(false);
			delayStartDateLabel.setVisible(false);
	
		   }
	
		else 
		  {
	
			// Re-size left side of label panel (logger status) to look better
	
			final int dimensionHeight = memoryFullActionLabel.getPreferredSize().height;
			// Only on hold is the launch time hidden. The memory-full field is then sized to the
			// width of the launch-time text so the left column keeps a similar width.
			int newWidth = getFontMetrics(memoryFullActionLabel.getFont()).stringWidth(firstTime);
			memoryFullActionLabel.setPreferredSize(new Dimension(newWidth, dimensionHeight));
			lastLaunchLabel.setVisible(false);
			lastLaunchDateLabel.setVisible(false);
	
		   }
	
		// Show the subinterval as minutes and seconds, or "off" if not set
	
		subIntervalSecs = logger.getLaunchParameters().getSubInterval();
		if (subIntervalSecs == 0)
		   {
			
			subInterval = statusBundle.getString("off");
			
		   }
		
		else
		   {
			
			// Whole minutes by truncation, remainder in seconds; e.g. a subinterval of 135 gives 2
			// mins 15 secs. Zero is caught above and shown as "off", and it never reaches this
			// split.
			int numMinutes = (int)(subIntervalSecs/60.0);
			int numSeconds = subIntervalSecs - (numMinutes * 60);
			
			subInterval = MessageFormat.format(statusBundle.getString("0.mins.1.secs"), 
					new Integer(numMinutes), new Integer(numSeconds));
				
		   }
	
		sampleIntervalLabel.setText(subInterval);
	
		// Show the comment column header.
	
		labelHeaderLabel.setVisible(true);
	
		// Size the comment column header to the width of 20 characters.
	
		int newWidth = labelHeaderLabel.getFontMetrics(labelHeaderLabel.getFont()).stringWidth(("wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww").substring(0,20));
	
		Dimension field = labelHeaderLabel.getPreferredSize();
		labelHeaderLabel.setPreferredSize(new Dimension(newWidth, (int)field.getHeight()));
	
		// Lay out the channel header row and hide it
	
		measurementPanel.removeAll();
	
		measurementPanel.add(numberHeaderLabel, makeGridBagConstraints(0,0, 1,1, 0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(insetSmall,insetSmall,insetSmall,rSpace), 0,0));
		measurementPanel.add(measurementHeaderLabel, makeGridBagConstraints(1,0, 1,1, 0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(insetSmall,insetSmall,insetSmall,rSpace), 0,0));
		measurementPanel.add(unitsHeaderLabel, makeGridBagConstraints(2,0, 1,1, 0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(insetSmall,insetSmall,insetSmall,rSpace), 0,0));
		measurementPanel.add(valueHeaderLabel, makeGridBagConstraints(3,0, 1,1, 0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(insetSmall,insetSmall,insetSmall,rSpace), 0,0));
		measurementPanel.add(labelHeaderLabel, makeGridBagConstraints(4,0, 1,1, 0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(insetSmall,insetSmall,insetSmall,insetSmall), 0,0));
		measurementPanel.setVisible(false);
	
		// Get the logger ready for status

		logger.prepareLoggerForStatus();

		milebexFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	
		return;
	
   }
   
	//--------------------------------------------------------------------------
	/**
	 * InitializeStatusValues
	 *
	 */

	@Override
	public void initializeStatusValues()
		{

		boolean launched = logger.isLaunched();
		boolean running = logger.isRunning();
		// The external button counts only when the logger is on trigger, has no coupler, and has a
		// button.
		boolean externalButton = logger.isOnTrigger() && !logger.hasCoupler();
		externalButton = externalButton && logger.hasButton();
		boolean delayed = logger.isOnDelay();
		boolean onHold    = logger.isOnHold();

		// Insert status into status box
	
		String augment = null;
		if (launched)
			augment = augmentStatus(augment, statusBundle.getString("launched"));
      
		// A single space stands for "no state text". The relay branch adds a separator only when
		// text is longer than 1 character.
		String text = " ";
		if (running) 
		   {
			
			text = augmentStatus(augment, statusBundle.getString("logging"));
		
		   }
      
		else 
		   {
			
			text = augmentStatus(augment, text);
			
		   }
	
		java.text.SimpleDateFormat sdf = (SimpleDateFormat)(OSwingUtilities.getDateFormat(2)).clone();
		java.util.Calendar lltc = (java.util.Calendar)logger.getLastLaunchTime().clone();
		sdf.setTimeZone(lltc.getTimeZone());
		onsetSystem.writeLoggingMessage("StatusDialog lastLaunchTime: " + sdf.format(lltc.getTime()));
	
		String firstTime = sdf.format(lltc.getTime());
		// Same ordering as in initComponents. firstTime must be formatted before add() moves lltc
		// forward by the delay, or both strings would show the delayed start.
		lltc.add(Calendar.SECOND, logger.getLaunchParameters().getDelay());
		String secondTime = sdf.format(lltc.getTime());
	
		// For loggers with relays add relay status
	
		if (logger.hasRelays())
			{

			if (text.length() > 1)
				text = text + ", ";
	
			// The relay state is read from the device on every poll. Zero means open and any other
			// result means closed. Every logger that reports relays is assumed to be an
			// OLoggerUF769; any other type would throw ClassCastException here.
			text = MessageFormat.format(statusBundle.getString("0.relay.is.1"), text, 
				((OLoggerUF769)logger).writeGetCurrentRelayStateCommand() == 0 ? statusBundle.getString("open") : statusBundle.getString("closed"));
			
		   }

		statusLabel.setText(text);
	
		// For non-English preferences, widen the field so longer expressions will fit.
		// The new width is based on a fixed number of characters.
	
		if (!Locale.getDefault().getISO3Language().matches("eng"))
			{
		
			// Allow field to get wider but keep the default height
	
			Dimension originalFieldDimension = statusLabel.getPreferredSize();
			final int dimensionHeight = (int)(originalFieldDimension.getHeight());
	
			FontMetrics fms = statusLabel.getFontMetrics(statusLabel.getFont());
			int newWidth = fms.stringWidth(("wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww").substring(0,25));
			statusLabel.setPreferredSize(new Dimension(newWidth, dimensionHeight));

		   }

		// Set time of delayed start in the pane
	
		if (delayed || (running && (logger.getDelay() > 1)))
		  {
	
			delayStartLabel.setVisible(true);
			delayStartDateLabel.setVisible(true);
			delayStartDateLabel.setText(secondTime);
		
		   }
	
		// Set time of last launch in pane

		lastLaunchDateLabel.setText(firstTime);

		// Create and initialize progress bar.

		JProgressBar readingsProgressBar = new JProgressBar();
		readingsProgressBar.setOrientation(JProgressBar.HORIZONTAL);
		readingsProgressBar.setIndeterminate(true);
		readingsProgressBar.setVisible(true);
		readingsProgressBar.setForeground(MilebexFrame.PROGRESS_COLOR);
		readingsProgressBar.setBackground(Color.gray);

		// Compute overall width of readings status panel using first two columns, set progress bar
		// dimensions accordingly.
	
		int sW = deviceIdPanel.getPreferredSize().width;
		int dW = deviceDetailsPanel.getPreferredSize().width;
		int totalWidth = sW + dW;
		// The progress bar is 50 pixels narrower than the status and details columns together, and
		// 7 pixels tall.
		readingsProgressBar.setPreferredSize(new Dimension(totalWidth - 50, 7));

		// Create a panel for readings status.

		JPanel readingsPane = new JPanel();
		readingsPane.setBackground(Color.white);
		readingsPane.setLayout(new GridBagLayout());

		// Add progress bar panel to status readings panel.

		readingsPane.add(new JLabel(statusBundle.getString("getting.current.readings")), makeGridBagConstraints(0,0, 1,1, 
			0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(insetSmall,insetSmall,0,insetSmall), 0,0));
	
		readingsPane.add(readingsProgressBar, makeGridBagConstraints(0,1, 1,1, 
			0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(insetSmall,insetSmall,0,insetSmall), 0,0));

		// Show the readings panel in the scroll pane.

		measurementScrollPane.setViewportView(readingsPane);
		measurementScrollPane.setBackground(Color.white);

		JViewport  getViewPort = measurementScrollPane.getViewport();
		Dimension  screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Set channel reporting viewport size that fits within our status frame.

		getViewPort.setPreferredSize(new Dimension(totalWidth, (int)(screenSize.getHeight() * 0.25)));
		getViewPort.setMaximumSize(new Dimension(totalWidth, (int)(screenSize.getHeight() * 0.25)));

		return;

		}
		
	 //--------------------------------------------------------------------------
	 /**
	 * On thisWindowClosing reset block variable as well as set a new status check interval.
	 *
	 */
	
	@Override
	void thisWindowClosing(WindowEvent e) 

		{
		
		onsetSystem.writeLoggingMessage("StatusDialogHWS closing");
	
		statusClosed = true;

		// On status closing, save the interval.
	
		double interval = this.getRefreshIntvlPref();
		milebexFrame.getPreferences().putDouble("status_interval", interval);
	
		// Clear blocking only if the status check has completed.
	
		if (!closedAfterCheck)
		   {
		
			onsetSystem.writeLoggingMessage("Setting blocked on StatusHWS.thisWindowClosing");
			milebexFrame.setAllBlocked(true);
		
		   }
	
		else
		   {
		
			onsetSystem.writeLoggingMessage("Clearing blocked on StatusHWS.thisWindowClosing");
			milebexFrame.setAllBlocked(false);
		
		   }

		onsetSystem.writeLoggingMessage("----------------------------------------------------------------------------------");
	
		dispose();
		finalizeMe();

		return;

   }

	//--------------------------------------------------------------------------
	/**
	 * Starts the status loop in its own thread.
	 *
	 */

	@Override
	public void startStatusLoop()
		{

		statusThread = new OThread(milebexFrame.getThreadGroup(), new StatusLoop21(this));
		statusThread.setName("Status Dialog Thread");
		statusThread.start();

		}

	//--------------------------------------------------------------------------
	/**
	 * Status loop run by startStatusLoop().
	 *
	 */
	
	class StatusLoop implements Runnable 
		{

		public void run() 
			{
		
			// The loop runs until the dialog is hidden or disposed. The poll interval is re-read
			// on each pass, so a changed setting applies from the next cycle.
			while (isVisible()) 
			   {

				// Poll interval in milliseconds
		
				int interval = (int)(refreshInterval * 1000);

				// Get current data from logger to display in status panel.
		
				initializeStatusValues();
				
				// Close the connection to the logger following the status check.
				
				checkExceptionAndClose();
		
				// Any exception from the wait, such as an interrupt, is swallowed, and the loop
				// goes on to re-check isVisible().
				try 
					{
				
					Thread.sleep(interval);
				
					}

				catch (Exception exc)
					{
					} 

		   }
			 
		return;

		}
	
	}  

	//--------------------------------------------------------------------------
	/**
	 * addMeasurement
	 *
	 * Add one channel row to the channels pane.
	 */
	
	protected void addMeasurement(JPanel panel, int currentChannel, String channelNum, String comment, String unit, 
	            String value, String enabled, String offset, String format, boolean newDeployment)
	 
		{
	
		// A new deployment gives each row vertical weight 1 so rows share the extra height.
		// Otherwise they pack at the top.
		double  weight = 0d;
		if (newDeployment)
			weight = 1d;
	
		JLabel channelNumberLabel = new JLabel(Integer.toString(currentChannel + 1));
		JLabel channelNameLabel = new JLabel(channelNum);
		JLabel channelCommentLabel = new JLabel(comment);
		JLabel channelUnitLabel = new JLabel(unit);
		JLabel channelValueLabel = new JLabel();
		// Format code "10" shows "n.a" in place of the value.
		if(format.equals(String.valueOf(10))) 
		  {
		
			channelValueLabel.setText(statusBundle.getString("n.a"));
		
		   }
	
		else
		  {
		
			channelValueLabel.setText(value);
		
		   }
	
		// Any string other than "true" (case ignored), including null, counts as disabled, and the
		// row is greyed.
		boolean enabledBoolean = new Boolean(enabled).booleanValue();
		if (enabledBoolean == false)
		   {
		 
		   channelNameLabel.setForeground(Color.gray);
			channelUnitLabel.setForeground(Color.gray);
			channelValueLabel.setForeground(Color.gray);
		 
			}
	
		initChannelValue(channelUnitLabel, format, value);
	
		panel.add(channelNumberLabel, makeGridBagConstraints(0,currentChannel + 1, 1,1, 
			0.0,weight, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
			new Insets(insetSmall,insetSmall,insetSmall,10), 0,0));
	
		// Channel name
	
		panel.add(channelNameLabel, makeGridBagConstraints(1,currentChannel + 1, 1,1, 
			0.0,weight, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
			new Insets(insetSmall,insetSmall,insetSmall,10), 0,0));

		panel.add(channelUnitLabel, makeGridBagConstraints(2,currentChannel + 1, 1,1, 
			0.0,weight, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
			new Insets(insetSmall,insetSmall,insetSmall,10), 0,0));
	
		// Channel value
	
		panel.add(channelValueLabel, makeGridBagConstraints(3,currentChannel + 1, 1,1, 
			0.0,weight, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
			new Insets(insetSmall,insetSmall,insetSmall,10), 0,0));
	   
		// Comment column takes the extra width
	
		panel.add(channelCommentLabel, makeGridBagConstraints(4,currentChannel + 1, 1,1, 
			1.0,weight, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
			new Insets(insetSmall,insetSmall,insetSmall,insetSmall), 0,0));
	
		return;

		}
	
	//------------------------------------------------------------------------------
	
	   /**
		* Turns off the excitation of unlaunched SF22 and UF769 loggers, closes
		* the logger connection and, if preferred, the dialog.
		*/
	
	   @Override
	   public void checkExceptionAndClose()
			{

			// Only unlaunched SF22 and UF769 loggers have excitation turned off. A zero return
			// from the command means success.
			if ((logger instanceof OLoggerSF22) || (logger instanceof OLoggerUF769))
			   {
			
				if (!logger.isLaunched())
					{
				
					int value =((OLoggerOSER)logger).write_Command((byte) 0);
					  
					if (value != 0)
						logger.getOnsetSystem().writeLoggingMessage("Failed to turn off excitation voltage");
								
					else
						{
						
						logger.getOnsetSystem().writeLoggingMessage("Excitation voltage off");
	
						// The cached excitation state is cleared only after the device reports
						// success, so a failure leaves it as it was.
						if (logger instanceof OLoggerSF22)
							((OLoggerSF22)logger).setExcitationState(false);
	
						else
						if (logger instanceof OLoggerUF769)
							((OLoggerUF769)logger).setExcitationState(false);
					
						}
				
					// Display message about voltage.
		
					showExcitationOnWarning();
					
					}
				
				}

			// The logger is prepared for close before its connection is closed.
			logger.prepareForStatusClose();
			logger.closeLoggerConnection();

			// Set before thisWindowClosing can run from below, so closing takes the branch that
			// clears blocking rather than the one that sets it.
			closedAfterCheck = true;
		
			milebexFrame.setAllBlocked(false);
		
			milebexFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
			// When the user has already closed the dialog, the connection is still closed and
			// blocking cleared above. Only the auto-close and the error popup are skipped.
			if (isVisible() == false)  
				return;
		
			// Close the dialog when the check is complete unless the preference says otherwise.
		
			Preferences prefs = milebexFrame.getPreferences();
			boolean close_status = prefs.getBoolean("close_status", true);
				
			if (close_status) 
				{
			
				// The null event is passed straight through. thisWindowClosing here never reads
				// its argument.
				this.thisWindowClosing(null);
				
				}
		
			else
				{
			
				// When auto-close is off, the last error is shown in a popup. If there was no
				// error, nothing appears.
				if (lastException != null)
					JOptionPane.showMessageDialog(this, lastException.getMessage(), "Error Checking Status", JOptionPane.ERROR_MESSAGE);
	
				}
			
			return;

			}	

	//------------------------------------------------------------------------------

   

	/*
	 * Status loop of the HWS status dialog. Responsible for updating
	 * the user interface with data returned from the device
	 */
	public static class StatusLoop21 extends StatusDialog.StatusLoop{

		private StatusDialogHWS dialog;

		public StatusLoop21(StatusDialogHWS dialog) {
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
				// Set before reload so the reloaded parData reflect the current derived-series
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
			parData = dialog.currentStatus.getParameters(); 

			try{
				// A null parData object fails here, on the first dereference, and propagates
				// unchanged.
				dialog.onsetSystem.writeLoggingMessage("Status Code from getCurrentReading: " + parData.m_iReturnStatusCode);
			}
			catch(NullPointerException e){
				throw e;
			}

			// A nonzero code skips the whole UI update for this cycle; the pause keeps the caller from
			// polling the device in a tight loop.
			if(parData.m_iReturnStatusCode != 0){
				try {
					dialog.onsetSystem.writeLoggingMessage("Get Current Reading issue: " + parData.m_iReturnStatusCode);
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
			LoggerUtilities.orderParameters(parData, order, direction, battChanLast);					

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

			numChannelsNew = parData.m_vValueCollection.size();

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
						String channelName = parData.getParamMember(activeChannel, 2);
						String units = parData.getParamMember(activeChannel, 3);
						String annotation = parData.getParamMember(activeChannel, 4);
						// Result discarded; column 5 is not shown in the row.
						parData.getParamMember(activeChannel, 5);
						String parentIndex = parData.getParamMember(activeChannel, 6);
						displayReading = parData.getParamMember(activeChannel, 1);
						String derivedIndex = parData.getParamMember(activeChannel, 7);
						String echoChannelID = parData.getParamMember(activeChannel, 8);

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
						// because count is unchanged and both were built from the sorted parData.
						activeChannel = activeChannel + 1;
						String channelName = parData.getParamMember(activeChannel, 2);
						String derivedIndex = parData.getParamMember(activeChannel, 7);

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
}
