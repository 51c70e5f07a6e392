package Milebex;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OLoggerOSER;
import RalreVan.OLoggerUSBPhoenix;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingWorker;

/**
 * SelectDeviceDialog2: a class which displays an interface wherein the user can select which device to actively work with.
 */
public class SelectDeviceDialog2 extends ODialog
{

	///////////////////////////////////////
	/////VARIABLES
	/////////////////////////////////////////
	
	/// The localized string bundle
	protected static ResourceBundle  selectDeviceBundle  = ResourceBundle.getBundle("Milebex/SelectDevice");
  /// The JPanel this dialog is showing
  private JPanel devicePanel = new JPanel();
  /// The JScrollPane which houses the device panel
  private JScrollPane scrollPane = new JScrollPane(devicePanel);
  /// Label for the Attached Devices Dialog
  private JLabel attachedDevicesLabel = new JLabel();
  /// Button to push to select the highlighted device in the list
  JButton okButton = new JButton();
  /// Button to push to close the dialog without selecting a device
  private JButton cancelButton = new JButton();
  /// Button to push to blink the selected device's led
  private JButton blinkButton = new JButton();
  /// Label detailing what the buttons do
  private JLabel explanationLabel = new JLabel();
  /// Label detailing what type of devices this shows off
  private JLabel deviceTypeLabel = new JLabel();
  /// Frame this dialog is associated with
  MilebexFrame frame = null;
  /// ArrayList of the device buttons
  ArrayList buttonList = new ArrayList();
  /// Radio Buttons
  private ButtonGroup deviceButtonGroup = new javax.swing.ButtonGroup();
  /// The other integral core parts
  OnsetSystem onsetSystem = null;
  /// The devices themselves
  ODevice[] devices = null;
  /// The status messenger
  private OMessenger messenger = new OMessenger(new JLabel());
  /// How many devices are there?
  int deviceCount = 0;
  /// Default dialog mode
  private int dialogMode = -1;
  /// The index of the selected device
  private int selectedIndex = -1;
  /// Boolean stating whether or not any supported devices exist
  boolean noSupportedDevices = true;
  /// Boolean determining whether or not the OK button was clicked
  boolean okClicked = false;
  ///The current display mode
  int displayMode = 0;
  
	///Constant to show the dialog with all devices.
	public static final int ALL_DEVICES = 0;
	/// Constant to state that this dialog only wants to display loggers, not shuttles
	public static final int NO_SHUTTLES = 1;
  
	/**
	 * Outer dialog margins in pixels; gap3 separates neighbouring rows and controls.
	 */
	private static int marginLeft  = 14;
	private static int marginRight = 14;
	private static int marginTop = 14;
	private static int marginBottom = 14;
	private static int gap3		= 5;
	
	///////////////////////////////////////
	/////METHODS
	/////////////////////////////////////////

	  /**
	   * Constructor which makes a dialog without an owner
	   * @param frame MilebexFrame showing the dialog
	   * @param title Title for the dialog
	   * @param modal Boolean stating whether or not the dialog is to be modal
	   */
	public SelectDeviceDialog2(MilebexFrame frame, String title, boolean modal) {
		super(frame, title, modal);
		this.frame = frame;
		this.onsetSystem = frame.getOnsetSystem();
	}

	/**
	 * Constructor which makes a dialog with an owner
	 * @param frame MilebexFrame showing the dialog
	 * @param owner JDialog showing the dialog
	 * @param modal Boolean stating whether or not the dialog is to be modal
	 */
	public SelectDeviceDialog2(MilebexFrame frame, JDialog owner, boolean modal) {
		super(frame, owner, modal);
		this.frame = frame;
		this.onsetSystem = frame.getOnsetSystem();
	}

	/**
	 * Constructor which adds a mode to this Dialog, so that, depending on that mode,
	 * we do different things.
	 * @param frame MilebexFrame which houses the device
	 * @param mode The mode of this selector
	 * @param modal a boolean stating wether or not this dialog is modal
	 */
	public SelectDeviceDialog2(MilebexFrame frame, int mode, boolean modal) {
		super(frame, selectDeviceBundle.getString("select.device"), modal);
		this.frame = frame;
		this.dialogMode = mode;
		this.onsetSystem = frame.getOnsetSystem();
	}
  
	  /**
	   * Overridden initialization method
	   */
	public void initComponents() 
	{
		URL loc;
		int selectedDeviceIndex = 0;
		int m_DeviceCount = 0;
		boolean kickout = false;
		boolean hasShuttle = false;
		Dimension currentScreenSize;
		Preferences prefs;
		int deviceType;
		ArrayList existentPorts = new ArrayList();
		ArrayList usablePorts = new ArrayList();
    
		if ( onsetSystem == null) {
    
			JOptionPane.showMessageDialog(this, selectDeviceBundle.getString("error.onsetsystem.is.null"), selectDeviceBundle.getString("couldnt.find.onsetsystem") , JOptionPane.ERROR_MESSAGE);
			return;
		}
    
		loc = MilebexFrame.class.getResource("Images/Serial2.png");
		Toolkit.getDefaultToolkit().getImage(loc);
		
		prefs = frame.getPreferences();
		
		// Serial choices are honoured only for modes below 10. Any other mode is forced to USB
		// only (type 1).
		if (MilebexFrame.ENABLE_SERIAL && dialogMode < 10){
			deviceType = prefs.getInt("devicetype_sel", 3);
		}
		else{
			deviceType = 1;
		}
		
    
		// Device type 1 lists USB devices only, 2 serial only and 3 both, as the label switch
		// below shows. Type 2 skips the USB listing entirely.
		if (deviceType != 2){
				devices = onsetSystem.listDevices(1);
		}
		// For USB-only mode a null listing is left null. The devices.length read in the try block
		// below then throws, and the dialog is never built.
		if (devices == null && deviceType != 1){
			devices = new ODevice[0];
		}
		// Serial ports are gathered only for types 2 and 3. In USB-only mode existentPorts and
		// usablePorts stay empty lists.
		if (deviceType == 2 || deviceType == 3)
		{
			existentPorts = onsetSystem.getAllCommPorts();
			usablePorts = EnabledCommPortFinder.getUsablePorts(existentPorts, frame.getPreferences().get("comm_port", ""));
			// With neither a usable port nor a USB device, devices is nulled on purpose so that
			// the length read below fails and aborts initialisation.
			if (usablePorts.size() == 0 && devices.length == 0){
				//no usable ports and no devices found
				devices = null;
			}
		}
		
		try {
			deviceCount = devices.length;
			onsetSystem.getMilebexFrame().updateDeviceCount(deviceCount);
			m_DeviceCount = deviceCount;
			
			//if there are no loggers connected, there's no point in doing this nonsense.
			if(deviceCount == 0){
				//we'll handle this (fw updates) in another way
				if (dialogMode == -3)
					kickout = true;
			}
			if (kickout)
				throw new Exception();
	
		} catch (Exception e) {
			onsetSystem.writeLoggingMessage("No devices in collection");
			// Any failure here, including the NullPointerException from a null device array, is
			// logged and then rethrown unchanged. The exception is not wrapped.
			throw rethrowUnchecked(e);
		}
		int numSupportedDevices = 0;
    
		for (int i = 0; i < m_DeviceCount; i++)
		{
			if (devices[i].isSupported())
			{
				noSupportedDevices = false;
				numSupportedDevices++;
			}
		}

		if (dialogMode == 6)
		{
			for (int i = 0; i < devices.length; i++)
			{
				if (devices[i].isShuttle())
					hasShuttle = true;
			}
			if (!hasShuttle)
			{
				kickout = true;
				throw rethrowUnchecked(new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.NO_SHUTTLES_ATTACHED, OMessageLibrary.getMessage(OMessageLibrary.NO_SHUTTLES_ATTACHED)));
			}
		}
		// Exactly one supported device is picked without showing the list, but only when no usable
		// serial port competes with it or the mode is -2, -3 or 6. Mode -1 always shows the list.
		if (numSupportedDevices == 1 && (usablePorts == null || usablePorts.size() == 0 || dialogMode == -2 || dialogMode == -3 || dialogMode == 6) && dialogMode != -1)
		{
			selectLogger();
		}
		else
		{

			this.devicePanel.setBorder(null);
			this.scrollPane.getViewport().setBackground(Color.white);

			currentScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
			this.scrollPane.setMaximumSize(new Dimension((int)(currentScreenSize.width * 0.9),(int)(currentScreenSize.height * 0.8)));
			devicePanel.setVisible(true);
	
			devicePanel.setLayout(new GridBagLayout());
			devicePanel.setBackground(null); //not calling setOpaque because "use Look and Feel default" is what we want.
	
			
			attachedDevicesLabel.setText(selectDeviceBundle.getString("attached.onset.devices"));
		
			okButton.setToolTipText(selectDeviceBundle.getString("choose.selected.device"));
			okButton.setVisible(true);
			okButton.setText(selectDeviceBundle.getString("ok"));
	
			cancelButton.setToolTipText(selectDeviceBundle.getString("no.device.will.be.selected"));
			cancelButton.setVisible(true);
			cancelButton.setText(selectDeviceBundle.getString("cancel"));
	
			blinkButton.setToolTipText(selectDeviceBundle.getString("device.light.will.blink.once"));
			blinkButton.setVisible(true);
			blinkButton.setText(selectDeviceBundle.getString("blink.device.light"));
	
	
			String explanation = selectDeviceBundle.getString("choose.a.device.frm.the.list");
	
			this.explanationLabel.setText(explanation);
	
			Font font = this.explanationLabel.getFont();
			this.explanationLabel.setFont(font.deriveFont(font.getSize() - 1.0f));
	
			deviceTypeLabel = new JLabel();
			switch (deviceType){
				case 1:
					deviceTypeLabel.setText(selectDeviceBundle.getString("usb.devices.only"));
					break;
				case 2:
					deviceTypeLabel.setText(selectDeviceBundle.getString("serial.devices.only"));
					break;
				case 3:
					deviceTypeLabel.setText(selectDeviceBundle.getString("usb.and.serial.devices"));
					break;
			}
		
			getContentPane().setLayout(new GridBagLayout());
			int rowCount = -1;
			// In the lite version the preference row is omitted and every later row moves up by
			// one, since rowCount stays at -1.
			if (!HOBOware.isLiteVersion()){
				getContentPane().add(new JLabel(selectDeviceBundle.getString("device.comm.pref") ), makeGridBagConstraints(0, rowCount + 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(marginTop, marginLeft, gap3, gap3),0,0));
				getContentPane().add(deviceTypeLabel, makeGridBagConstraints(2, rowCount + 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(marginTop, 0, gap3, marginRight),0,0));
				rowCount++;
			}
			
			// Without the preference row above it, this label is the top row and so takes the full
			// top margin.
			getContentPane().add(attachedDevicesLabel, makeGridBagConstraints(0, rowCount + 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(HOBOware.isLiteVersion() ? marginTop : gap3, marginLeft, gap3, marginRight),0,0));
			rowCount++;
			getContentPane().add(scrollPane, makeGridBagConstraints(0, rowCount + 1, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(gap3, marginLeft, gap3, marginRight),0,0));
			rowCount++;
			getContentPane().add(explanationLabel, makeGridBagConstraints(0, rowCount + 1, 4, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(gap3, marginLeft, gap3, marginRight),0,0));
			rowCount++;
			getContentPane().add(okButton, makeGridBagConstraints(3, rowCount + 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap3, gap3, marginBottom, marginRight),0,0));
			// Cancel shares OK's grid cell. Its right inset is widened by OK's width plus a gap so
			// it sits just left of OK rather than on top of it.
			int okButtonWidth = okButton.getPreferredSize().width;			
			getContentPane().add(cancelButton, makeGridBagConstraints(3, rowCount, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap3, gap3, marginBottom, marginRight+gap3+okButtonWidth),0,0));
			getContentPane().add(blinkButton, makeGridBagConstraints(0, rowCount, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap3, marginLeft, marginBottom, marginRight),0,0));
		  
		  
			okButton.addActionListener(new SelectDeviceOKListener(this) );
			cancelButton.addActionListener(new SelectDeviceCancelListener(this) );
			blinkButton.addActionListener(new SelectDeviceBlinkListener(this) );
			this.addWindowListener( new SelectDeviceWindowCloseListener(this) );
		
			getRootPane().setDefaultButton(okButton);
		
			String deviceSerial;
			String searchStr;
			// The current device's serial number is used to find its row again. The match is a
			// substring test, so a shorter serial number can match a longer one.
			ODevice currentDevice = frame.getODevice();
			if(currentDevice != null)
			{
				searchStr = currentDevice.getSerialNumber();
				for(int i=0; i<devices.length; i++)
				{
					deviceSerial = devices[i].getSerialNumber();
					if(deviceSerial.indexOf(searchStr) != -1)
					{
						selectedDeviceIndex = i;
						break;
					}
				}
			}
	
			// OK and Blink start disabled and are enabled only when the loop selects a row or the
			// user picks one.
			okButton.setEnabled(false);
			blinkButton.setEnabled(false);
    
			String tempStr = null;
			onsetSystem.writeLoggingMessage("Adding loggers");
			int i = 0;
			try 
			{
				for (; i < m_DeviceCount; i++) 
				{
					boolean enabled = devices[i].isSupported();
					boolean devSelected = false;
					
					// The preselected row moves down past unsupported devices. If the frame's
					// current device is at row 0 but unsupported, row 1 becomes the candidate, and
					// so on down the list.
					if ( i == selectedDeviceIndex )
					{
						if ( enabled )
						{
							devSelected = true;
						}
						else
						{
							devSelected = false;
							selectedDeviceIndex++;
						}
					}
					else
						devSelected = false;
						
					tempStr = MessageFormat.format(selectDeviceBundle.getString("0.s.n.1"), devices[i].getDescription(), devices[i].getSerialNumber() );
					if (!enabled && !devices[i].isBadBattery())
						tempStr = MessageFormat.format(selectDeviceBundle.getString("unsupported.device.0"), tempStr);
						
					switch (displayMode){
					
						// Under NO_SHUTTLES a shuttle row is shown greyed out and can never be the
						// preselected row.
						case NO_SHUTTLES:
							if (devices[i] != null && devices[i].isShuttle()){
								if (devSelected)
									selectedDeviceIndex++;
								enabled = false;
								devSelected = false;
							}
							break;
					}
					
					// OK stays disabled until some row is actually preselected, so the user cannot
					// confirm an empty choice.
					if (!okButton.isEnabled() && devSelected){
						okButton.setEnabled(true);
					}
					
					addLogger(this.devicePanel, i, devSelected, tempStr, devices[i].getPID(), enabled );
				}

				//Set up the serial ports (disabled, indeed).
				if (dialogMode != 6 &&  dialogMode != -3 && dialogMode != -2){
					int natCTAfter = 0;
					ArrayList natus = new ArrayList();
					
					if (MilebexFrame.ENABLE_TCP){
						// Network loggers are stored as "host:port" entries separated by "|". For
						// example, "a:1|b:2" yields two rows.
						String networkLoggers = frame.getPreferences().get("network_loggers", PreferencesDialog.strNETWORK_LOGGERS);	
						StringTokenizer st = null;
						st = new StringTokenizer(networkLoggers, "|");
						natCTAfter = st.countTokens();
						while (st.hasMoreTokens()){
							natus.add(st.nextToken());
						}
					}
					
					// The device array is enlarged so that positions after the USB devices line up
					// with the serial and TCP rows in buttonList. Those extra slots stay null. For
					// example, 2 USB devices, 3 ports and 1 network entry give an array of 6 with
					// slots 2 to 5 null.
					ODevice[] temp = new ODevice[devices.length+existentPorts.size()+natCTAfter];
					System.arraycopy(devices,0,temp,0,devices.length);
					devices = temp;
					
					for (i = 0; i< existentPorts.size(); i++){
						String portStr = (String)existentPorts.get(i);
						addSerialPort(this.devicePanel, i+devices.length, portStr, usablePorts.contains(portStr), i==existentPorts.size()-1 && natCTAfter == 0);
					}
	
					for (i =0 ; i<natus.size(); i++){
						String hostAndPort = (String) natus.get(i);
						// The host is everything before the first colon. An entry without a colon
						// makes substring throw here.
						String host = hostAndPort.substring(0,hostAndPort.indexOf(":"));
						String format = "###";			
						DecimalFormat df = new DecimalFormat(format);
						int port = 0;
						try{
							// If the port text cannot be parsed, port stays 1. The "###" pattern
							// reads only leading digits, so "80x" parses as 80.
							port = 1;
							port = df.parse(hostAndPort.substring(hostAndPort.indexOf(":")+1)).intValue();
						}
						catch(ParseException pe){
							pe.printStackTrace();
						}
	
						addTCP(this.devicePanel, i+1+existentPorts.size()+devices.length, host, port, true, i==natus.size()-1);
					}
				}
			} catch (NullPointerException npe) 
			{
				// NullPointerExceptions propagate untouched; other failures are logged with a
				// stack trace before being rethrown.
				throw npe;
			} catch (Exception e) 
			{
				OSwingUtilities.printStackTrace(e, onsetSystem);
				throw e;
			}
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

			Dimension pref = scrollPane.getPreferredSize();
			// The list is capped at 70% of the screen height so the dialog fits. Taller content
			// scrolls vertically; horizontal scrolling is switched off above.
			if (pref.height > currentScreenSize.height * 0.70)
				scrollPane.setPreferredSize(new Dimension(pref.width, (int)(currentScreenSize.height * 0.7)));
			
			pack();
		}
	}

	public void setDisplayMode(int mode){
		displayMode = mode;
	}
	
	public int getDisplayMode(){
		return displayMode;
	}
	
	public void setExplanation(String newExplanation){
		explanationLabel.setText(newExplanation);
	}
	
	public JButton getActionComponent(){
		
		return okButton;
	}
	
	public ButtonGroup getDeviceButtonGroup(){
	  return deviceButtonGroup;
	}
	  
	public JButton getCancelButton(){
		return cancelButton;
	}
	  
	public JButton getBlinkButton(){
		return blinkButton;
	}
	
	public ArrayList getButtonList(){
	  return buttonList;
	}
	
	public ODevice[] getDevices() 
	{
	  return devices;
	}
	
	@Override
	public void addNotify() 
	{
	  super.addNotify();
	}
	
	/**
	 * Hides and disposes of this dialog.
	 * @param e Window Event which calls it
	 */
	@Override
	void thisWindowClosing(WindowEvent e) {
		// The dialog is hidden before dispose, so it is never visible while tearing down.
		setVisible(false);
		dispose();
	}
	
	/**
	 * Paints the dialog and gives focus to the selected device button.
	 * @param g This dialog's corresponding Graphics object
	 */
	@Override
	public void paint(Graphics g)
	{

	  super.paint(g);
	  JToggleButton button;

	  if(buttonList != null)
	  {
		for (int i=0; i<buttonList.size(); i++)
		{
		  button = (JToggleButton) buttonList.get(i);
		  if (button.isSelected())
			button.requestFocus();
		}
	  }
	}
	
	
	/**
	 * Gets the selected logger and sends it off to the frame's method which then forwards along where the new device needs to be delegated.
	 */
	protected void selectLogger() {
		JToggleButton button;
		int count = 0;
		boolean setItUp = false;
    
		/*
		 *  'selectedIndex' could have legitimately been changed if the logger list changed somehow,
		 *  from naught to something, for instance, so unless there's only one supported device, let's
		 *  recompute it from the selected button.
		 */
		for (int i = 0; i < devices.length; i++)
		{
			if (devices[i] != null && devices[i].isSupported())
				count++;
		}
		
		// With several supported devices the user's radio choice decides. Otherwise the only
		// supported device is taken, whatever button is selected. The buttonList index is used
		// directly as the devices index.
		if (count > 1)
		{
			
			for (int i = 0; i < buttonList.size(); i++) {
				button = (JToggleButton) buttonList.get(i);
				if (button.isSelected()) {
					selectedIndex = i;
					break;
				}
			}
		}
		else
		{
			for (int i = 0; i < devices.length; i++)
			{
				if (devices[i] != null && devices[i].isSupported())
				{
					selectedIndex = i;
					break;
				}
			}
		}
		onsetSystem.writeLoggingMessage("m_DevID = " + selectedIndex );
		// The frame shows the same "description s/n" text that the list row showed.
		frame.updateDeviceCallback(MessageFormat.format(selectDeviceBundle.getString("0.s.n.1"), devices[selectedIndex].getDescription(), devices[selectedIndex].getSerialNumber() ) );
    
		boolean needBlockReset = false;

		if (dialogMode == 4) {
			frame.showEEPROMDialog(devices[selectedIndex]);
			return;
		}
		else if (dialogMode == -2){
			frame.forceOffloadUSBLogger(devices[selectedIndex]);
			return;
		}
		else if (dialogMode == -3){
			// Firmware updates use one path for descriptions containing "U-DT-" and another for
			// the rest.
			if (devices[selectedIndex].getDescription().contains("U-DT-"))
				frame.updateUSBFirmware(devices[selectedIndex]);
			else
				frame.updateUSBUXFirmware(devices[selectedIndex], false, dialogMode);
			return;
		}
		else if (dialogMode == -4){
			// In mode -4 only UX devices on Windows branch off here. Other devices fall through
			// with needBlockReset still false, so no device is set.
			if (devices[selectedIndex].getDescription().contains("UX")){
				if (OnsetSystem.isWindoze()){
					frame.updateUSBUXFirmware(devices[selectedIndex], true, dialogMode);
					return;
				}
			}
		}
		else
			needBlockReset = this.frame.setDeviceAndLogger(devices[selectedIndex]);
		// A block reset is reconsidered after the frame's own checks, and a serial (OSER) logger
		// connection is closed first.
		if (needBlockReset)
		{
			needBlockReset = this.frame.testVariousConditions();
			if (this.frame.getOLogger() instanceof OLoggerOSER)
				this.frame.getOLogger().closeLoggerConnection();
		}

		if (needBlockReset){
			//if windows, let's automagically update the microcode.
			if (frame.getOLogger() instanceof OLoggerUSBPhoenix&& OnsetSystem.isWindoze() && (dialogMode == 2 || dialogMode == 0)){
				frame.updateUSBUXFirmware(devices[selectedIndex], true, dialogMode);
				frame.getOLogger().setStatic(false);
			}
		}
		
		// Every path that does not return early reports the mode back to the frame.
		frame.deviceSelectedCallback(dialogMode);
	}

	/**
	 * @param panel JPanel where all these loggers are held
	 * @param i index of this radio button
	 * @param selected whether this button is selected
	 * @param description the string describing this logger
	 * @param productID a numeric identifying number representing the logger, which is not unique across all loggers, but pretty close
	 * @param enabled whether this logger is active
	 */
	protected void addLogger(JPanel panel, int i, boolean selected, String description, int productID, boolean enabled){
		JToggleButton button = this.createLoggerButton();
		
		button.setBackground(panel.getBackground());
		button.setSelected(selected);
		JLabel temp = new JLabel(description);
		temp.setIcon(MilebexFrame.getDeviceImage(productID, description, false));
		temp.setBorder(new LineBorder(panel.getBackground()));
	  
		if (!enabled) {
			button.setEnabled(false);
			temp.setEnabled(false);
		}
		
		panel.add(button, makeGridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 3, 0, 5),0,0));
		panel.add(temp, makeGridBagConstraints(1, i, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 0, 10),0,0));

		temp.setLabelFor(button);
		this.buttonList.add(button);
		this.addListeners(button, temp);
	}
	
	
	/**
	 * A protected method which adds a JRadioButton to the ButtonGroup
	 * @return JToggleButton the new button to be displayed in the panel
	 */
	protected JToggleButton createLoggerButton(){
		JRadioButton button = new JRadioButton();
		deviceButtonGroup.add(button);
		return button;
	}
	
	/**
	 * @param button JToggleButton to connect to the listener
	 * @param label JLabel to connect to the listener 
	 */
	protected void addListeners(JToggleButton button, JLabel label){
		button.addActionListener( new SelectDeviceDialog2LoggerListener(this) );
		button.addFocusListener(new SelectDeviceFocusListener(this));
		label.addMouseListener(new LoggerLabelMouseListener(this));
	}

	/**
	 * @param panel where all these loggers are held
	 * @param index of this radio button 
	 * @param commPort String representing address of this port.
	 * @param enabled boolean stating whether this COMM port is enabled in the prefs 
	 * @param lastOne boolean stating whether this is the last entry in the list
	 */
	protected void addSerialPort(JPanel panel, int index, String commPort, boolean enabled, boolean lastOne){
		JToggleButton button = this.createSerialPortButton();
		
		button.setSelected(false);
		button.setBackground(panel.getBackground());
		button.setEnabled(false);
		button.setForeground(Color.gray);
		
		JLabel temp = new JLabel(commPort);
		JProgressBar progressBar = new JProgressBar();
		
		temp.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Serial2.png")).getScaledInstance(24, 24, Image.SCALE_SMOOTH)));
		temp.setBorder(new LineBorder(panel.getBackground()));
	  
		progressBar.setIndeterminate(true);
		progressBar.setForeground(MilebexFrame.PROGRESS_COLOR);
		progressBar.setPreferredSize(new Dimension(progressBar.getPreferredSize().width, 7));
		
		// The last row gets a 10-pixel bottom inset to separate the list from the dialog edge.
		panel.add(button, makeGridBagConstraints(0, index, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 3, lastOne ? 10 : 0, 5),0,0));
		panel.add(temp, makeGridBagConstraints(1, index, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, lastOne ? 10: 0, 10),0,0));
		
		if (enabled)
			panel.add(progressBar, makeGridBagConstraints(2, index, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, lastOne ? 10 : 0, 10),0,0));

		temp.setLabelFor(button);
		this.buttonList.add(button);
		this.addListeners(button, temp);
		
		// Only ports enabled in the preferences are scanned in the background. Disabled ones are
		// greyed out and labelled as such.
		if (enabled)
			startPortScan(progressBar, button, temp, commPort);
		else{
			temp.setText(MessageFormat.format(selectDeviceBundle.getString("port.disabled.in.prefs.0"), commPort));
			temp.setEnabled(false);
			progressBar.setVisible(false);
		}
	}

	/**
	 * A protected method which adds a JRadioButton to the ButtonGroup
	 * @return JToggleButton the new button to be displayed in the panel
	 */
	protected JToggleButton createSerialPortButton(){
		JRadioButton button = new JRadioButton();
		deviceButtonGroup.add(button);
		return button;
	}

	/**
	 * @param progressBar	JProgressBar
	 * @param button		JToggleButton
	 * @param label			JLabel
	 * @param commPort 		String representing COMM port
	 */
	protected void startPortScan(JProgressBar progressBar, JToggleButton button, JLabel label, String commPort){
		new PortScanSwingWorker(this, progressBar, messenger, button, label, commPort).execute();
	}
	
	/**
	 * @param panel 	JPanel where all these loggers are held
	 * @param index 	index of this radio button 
	 * @param host 		String representing IP Address/hostname of a TCP device
	 * @param port		Integer of the port for the TCP device
	 * @param enabled 	boolean stating whether this TCP device is enabled in the prefs 
	 * @param lastOne	boolean stating whether this is the last entry in the list
	 */
	protected void addTCP(JPanel panel, int index, String host, int port, boolean enabled, boolean lastOne){
		JToggleButton button = this.createTCPButton();
		
		button.setSelected(false);
		button.setBackground(panel.getBackground());
		button.setEnabled(false);
		button.setForeground(Color.gray);
	  
		JLabel temp = new JLabel(host+":"+port);
		temp.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Ethernet.png")).getScaledInstance(24, 24, Image.SCALE_SMOOTH)));
		temp.setBorder(new LineBorder(panel.getBackground()));
	  
		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setForeground(MilebexFrame.PROGRESS_COLOR);
		progressBar.setPreferredSize(new Dimension(progressBar.getPreferredSize().width, 7));
		
		panel.add(button, makeGridBagConstraints(0, index, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 3, lastOne ? 10 : 0, 5),0,0));
		panel.add(temp, makeGridBagConstraints(1, index, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, lastOne ? 10 : 0, 10),0,0));
	
		if (enabled)
			panel.add(progressBar, makeGridBagConstraints(2, index, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, lastOne ? 10 : 0, 10),0,0));
	
		// The button joins the group here as well as in createTCPButton.
		deviceButtonGroup.add(button);
		this.buttonList.add(button);
		temp.setLabelFor(button);
		this.addListeners(button, temp);
		
		// Each enabled TCP entry starts its own scan thread. Entries added by initComponents are
		// always enabled.
		if (enabled){
			TCPScanThread scan = new TCPScanThread(this, progressBar, messenger, button, temp, host, port);
			scan.start();
		}
		else{
			temp.setText(MessageFormat.format(selectDeviceBundle.getString("ip.disabled.in.prefs.0.1"), host, new Integer(port))	);
			temp.setEnabled(false);
			progressBar.setVisible(false);
		}
	}

	/**
	 * A protected method which adds a JRadioButton to the ButtonGroup
	 * @return JToggleButton the new button to be displayed in the panel
	 */
	protected JToggleButton createTCPButton(){
		JRadioButton button = new JRadioButton();
		deviceButtonGroup.add(button);
		return button;
	}

	/**
	 * @return whether there exist multiple supported devices
	 */
	public boolean doMultipleSupportedDevicesExist()
	{
		int m_SupportedDeviceCount = 0;
		if ( this.devices != null )
		{
			for (int i = 0; i < this.devices.length; i++)
			{
				// A null element in the device list is treated as there being
				// more than one device to choose from.
				if ( this.devices[i] == null ) 
				{
					return true;
				}

				if (this.devices[i] != null && this.devices[i].isSupported())
				{
					m_SupportedDeviceCount++;
				}
			}
		}
		if( m_SupportedDeviceCount > 1 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Returns if any supported devices exist
	 * @return true of no supported devices, false otherwise
	 */
	public boolean noSupportedDevices(){
		return noSupportedDevices;
	}

	/**
	 * Looks up the selected device button.
	 */
	public void checkLED() {
		// This only finds the selected row and triggers nothing.
		int selectedButton = -1;
	  
		for (int i = 0; i < buttonList.size(); i++) {
			JToggleButton button = (JToggleButton) buttonList.get(i);
			if (button.isSelected()) {
				selectedButton = i;
				break;
			}
		}
	  
		if (selectedButton == -1)
			return;
	}

        
        
	/**
	 * Called when the OK button is clicked; hides the dialog, selects the logger and closes the dialog
	 * @param e ActionEvent which calls it
	 */
	public void jButtonOKActionPerformed(ActionEvent e) {
	  
		// The dialog is hidden and the background scans are told to quit before the device is
		// handed to the frame.
		this.setVisible(false);
		messenger.setWorkerQuit();
		// With no supported device the OK click simply closes the dialog and okClicked stays
		// false.
		if( noSupportedDevices() == false )
		{
			okClicked = true;
			this.selectLogger();
		}
		thisWindowClosing(null);
	}
        
	/**
	 * Called when the Cancel button is clicked; resets the frame's state and closes the dialog
	 * @param e ActionEvent which calls it
	 */
	public void jButtonCancelActionPerformed(ActionEvent e) {
		messenger.setWorkerQuit();
		
		// The frame's device label is reset only when nothing was chosen earlier. The frame's
		// progress and blocking are cleared either way.
		if(frame.getODevice() == null)
			frame.updateDeviceCallback(selectDeviceBundle.getString("no.device.selected"));
		frame.killProgress(true);
		frame.setAllBlocked(false);
		thisWindowClosing(null);
	}
  
	/**
	 * Called when a different radio button is chosen
	 * @param e ActionEvent which calls it
	 */
	public void loggerButtonActionPerformed(ActionEvent e) {
		JToggleButton button;
		// If no button is selected, row 0 is assumed. devices[0] must exist for the blink state to
		// be read.
		int selectedButton = 0;
    
		for (int i = 0; i < buttonList.size(); i++) {
			button = (JToggleButton) buttonList.get(i);
			if (button.isSelected()) {
	
				selectedButton = i;
				break;
			  }
		  }
    
		  getBlinkButton().setEnabled(devices[selectedButton].isBlinkable());
		  okButton.setEnabled(true);
		}
	
	/**
	 * Called when a different radio button is chosen (i.e. when the previously selected button loses focus)
	 * @param e FocusEvent which calls it
	 */
	public void loggerButtonFocusLost(FocusEvent e) {
    
		JToggleButton button = (JToggleButton) e.getSource();
		// This relies on each label being added to the panel directly after its button. Components
		// that are not buttons throw ClassCastException and are skipped.
		JPanel panel = (JPanel) button.getParent();
		Component[] components = panel.getComponents();
		JLabel label;
    
		for (int i = 0; i < components.length; i++) {
			try {
	
				// A label cannot be cast to a button, so the cast fails and the loop moves on.
				// Only a button reaches the equals test.
				if (((JToggleButton) components[i]).equals(button)) {
					label = (JLabel) components[i + 1];
					label.setBorder(new LineBorder(panel.getBackground()));
					return;
				}
			}
			catch (ClassCastException cce) {}
		}
	}

	/**
	 * Does all the work in giving focus to a JToggleButton.
	 * @param button JToggleButton which receives focus.
	 */
	protected void doButtonFocus(JToggleButton button){
		JPanel panel = (JPanel) button.getParent();
		Component[] components = panel.getComponents();
		JLabel label;
    
		for (int i = 0; i < components.length; i++) {
			try {
	
				if (((JToggleButton) components[i]).equals(button)) {
					label = (JLabel) components[i + 1];
					// The focused row's label gets a light grey border. Focus loss restores the
					// background-coloured border.
					label.setBorder(new LineBorder(Color.LIGHT_GRAY));
					break;
					}
			}
			catch (ClassCastException cce) {}
		}
    
		JToggleButton currentButton;
    
		int selectedButton = 0;
    
		for (int i = 0; i < buttonList.size(); i++) {
			currentButton = (JToggleButton) buttonList.get(i);
			if (currentButton.isSelected()) {
    
				selectedButton = i;
				break;
			  }
		  }
    
		  this.blinkButton.setEnabled(devices[selectedButton].isBlinkable());
		}

	
	/**
	 * Called when a particular radio button gains focus; relies on private method to do most of the work.
	 * @param e FocusEvent which calls it
	 */
	public void loggerButtonFocusGained(FocusEvent e) {
		JToggleButton button = (JToggleButton) e.getSource();
		this.doButtonFocus(button);
	}

	/**
	 * Called when the mouse clicks on a label next to a logger.
	 * @param e MouseEvent which calls it
	 */
	public void loggerLabelMouseClicked(MouseEvent e) {
		JLabel label = (JLabel) e.getSource();
		JPanel panel = (JPanel) label.getParent();
		Component[] components = panel.getComponents();
    
		for (int i = 0; i < components.length; i++) {
			try {

				if (((JLabel) components[i]).equals(label)) {
					// The button always sits immediately before its label in the panel.
					JToggleButton button = (JToggleButton) components[i - 1];

					if( button.isEnabled() )
					{
						// This toggles the button. Within a ButtonGroup, a selected radio button
						// generally stays selected.
						button.setSelected(!button.isSelected());
						button.requestFocus();
						int selectedButton = 0;
	  
						for (int j = 0; j < buttonList.size(); j++) {
							JToggleButton currentButton = (JToggleButton) buttonList.get(j);
							if (currentButton.isSelected()) {
								selectedButton = j;
								break;
							}

						}
	  
						this.blinkButton.setEnabled(devices[selectedButton].isBlinkable());
						if (button.isSelected())
							okButton.setEnabled(true);
	  
						// A double-click on an enabled row acts as pressing OK.
						if (e.getClickCount() == 2) { //DOUBLE CLICK
							jButtonOKActionPerformed(null);
						}
					}
					return;
				}
			} catch (ClassCastException cce) {}
		}
	}

	/**
	 * Called when a Blink Light JToggleButton is pressed.
	 * @param e ActionEvent which calls it
	 */
	public void jButtonBlinkActionPerformed(ActionEvent e) {
		JToggleButton button;
		int SelectedButton = -1;
    
		for (int i = 0; i < buttonList.size(); i++) {
			button = (JToggleButton) buttonList.get(i);
			if (button.isSelected()) {
	  
			SelectedButton = i;
			// The group allows only one selected button, so at most one device blinks.
			this.devices[SelectedButton].blinkLogger(this.onsetSystem);
			}
		  }
  
		  // Nothing follows this check, so returning here has no further effect.
		  if (SelectedButton == -1)
			return;
	}

	/**
	 * Rethrows the given throwable without requiring it to be declared.
	 * @param thrown Throwable to rethrow
	 * @return never returns normally
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast is unchecked, and T is inferred as RuntimeException at call sites. This lets a
		// checked exception escape without being declared. The "throw" at call sites only
		// satisfies the compiler's flow analysis.
		throw (T) thrown;
	}

	/**
	 *  This class is responsible for executing a serial device scan using a SwingWorker, so that GUI updates
	 *  can happen on the event dispatch thread. The device scan runs in {@link #doInBackground} and the GUI
	 *  updates to the dialog and the originating device button are performed afterwards in {@link #done}.
	 */

	public static class PortScanSwingWorker extends SwingWorker<Boolean, Void> {

	/**
	 *  Name of the serial port being scanned.
	 */

	    private String portName;

	/**
	 *  Messenger used for all communications with the device.
	 */

	    private OMessenger messenger;

	/**
	 *  JToggleButton originating the device scan.
	 */

	    private JToggleButton portButton;

	/**
	 *  Status line label within the JToggleButton which originated the device scan. This line shows the current
	 *  scanning status for a device.
	 */

	    private JLabel statusLabel;

	/**
	 *  JProgressBar within the JToggleButton which initiated the device scan. This progress bar allows visual
	 *  feedback to the operator that a device scan is occurring on the button.
	 */

	    private JProgressBar progressBar;

	/**
	 *  SelectDeviceDialog2 to which this scanning worker instance is related.
	 */

	    private SelectDeviceDialog2 dialog;

	/**
	 *  Error message shown in the device button's status line when the scan fails.
	 */

	    private String errorMessage = "";

	/**
	 *  The ODevice which was found as a result of this device scan, or null if no device was found.
	 */

	    private ODevice device = null;

	/**
	 *  Index of the button initiating the device scan within the dialog's button list, or -1 if not found.
	 *  Used in the done method to store the found device in the dialog's device array.
	 */

	    private int buttonIndex = -1;

	/**
	 *  Whether any of the dialog's device buttons was selected at the time of the scan.
	 */

	    private boolean anyButtonSelected = false;

	/**
	 *  Creates a worker which is used to support a device scan on the given serial port using one of
	 *  the dialog's device buttons.
	 *
	 * @ param  dialog
	 *  The {@link SelectDeviceDialog2} to which this device button scan is related.
	 *
	 * @ param  progressBar
	 *  The {@link JProgressBar} associated with this device scan.
	 *
	 * @ param  messenger
	 *  The {@link OMessenger} which will handle all communications with the device during the scan.
	 *
	 * @ param  portButton
	 *  The button which is related to this device scan. Note that the button's status line is referenced by the
	 *  related **statusLabel** parameter.
	 *
	 * @ param  statusLabel
	 *  The {@link JLabel} which shows status for this device.
	 *
	 * @ param  portName
	 *  The serial port on which the device is scanned.
	 *
	 */

	    public PortScanSwingWorker(SelectDeviceDialog2 dialog, JProgressBar progressBar,
	        OMessenger messenger, JToggleButton portButton, JLabel statusLabel, String portName) {

	    this.dialog = dialog;
	    this.portButton = portButton;
	    this.statusLabel = statusLabel;
	    this.progressBar = progressBar;
	    this.portName = portName;
	    this.messenger = messenger;
	    }

	/**
	 *  Runs in the background in order to scan for the presence or absence of a device on the referenced serial
	 *  port. If a device is found, the index of the originating button and whether any button is selected are
	 *  recorded for use in {@link #done}.
	 *
	 * @ return false if the scan failed with an error, otherwise true.
	 */

	    @Override
	    protected Boolean doInBackground() {

	    try {     // Try use of the dialog's system to attempt addition of this serial device.

	        device = dialog.onsetSystem.addSerialDeviceToCollection(portName, messenger);
	        System.out.println("Back from addSerialDeviceToCollection on port " + portName);
	        }

	    catch (OException e) {           // Error endured during compound device add operation. Inform operator.

	        errorMessage = e.getMessage() + " (" + portName + ")";
	        return false;
	        }

	    if (device != null) {                         // Locate the originating button and check for any selection.

	        for (int i = 0; i < dialog.buttonList.size(); i++) {

	            JToggleButton button;

	            if ((button = (JToggleButton) dialog.buttonList.get(i)) == portButton)
	                buttonIndex = i;
	            if (button.isSelected())
	                anyButtonSelected = true;
	            }
	        }                                                       // All device button references obtained.
	    return true;
	    }

	/**
	 * <p>
	 *  Executed on the <i> event dispatching thread </i> after the {@code doInBackground()} method is finished.
	 *  Updates the device button with final status for the scan of that particular serial device. If a device
	 *  was found, the device list is updated to contain the new device in the index of the associated device
	 *  button.
	 * </p>
	 */

	    @Override
	    protected void done() {

	    boolean result = false;

	    try {
	        result = get();                   // Get result from background method execution. False is an error.
	        }

	    catch (InterruptedException e) {
	        e.printStackTrace();
	        }

	    catch (ExecutionException e) {
	        e.printStackTrace();
	        }

	    if (!result) {                                     // Error endured. Show result for the related button.

	        statusLabel.setText(errorMessage);
	        progressBar.setVisible(false);
	        statusLabel.setVisible(true);
	        statusLabel.setEnabled(false);
	        return;
	        }

	    if (device != null) {                        // A device was found on the serial port.

	        progressBar.setVisible(false);                  // Display device found message in the status field.
	        statusLabel.setVisible(true);

	        if (device.isSupported()) {

	            dialog.noSupportedDevices = false;
	            boolean isValidDevice = true;

	            switch (dialog.displayMode) {
	                case 1:                                  // Display mode 1 excludes shuttle devices.
	                    if (device.isShuttle()) isValidDevice = false;
	                    break;
	                default:
	                    break;
	                }

	            portButton.setEnabled(isValidDevice);               // Enable port only for the specified device.
	            if (isValidDevice)
	                dialog.okButton.setEnabled(true);
	            statusLabel.setText(MessageFormat.format(SelectDeviceDialog2.selectDeviceBundle.getString("0.s.n.1.2"),
	                device.getDescription(), device.getSerialNumber(), portName));
	            statusLabel.setIcon(MilebexFrame.getDeviceImage(device.getPID(), device.getDescription(), false));
	            if (!anyButtonSelected && isValidDevice) portButton.setSelected(true);
	            }

	        else {              // Unsupported device --- show it as such.

	            portButton.setEnabled(false);            // Disable port for the specified unsupported device.
	            statusLabel.setText(MessageFormat.format(SelectDeviceDialog2.selectDeviceBundle.getString(
	                "unsupported.device.0.s.n.1.2"), device.getDescription(), device.getSerialNumber(), portName));
	            statusLabel.setIcon(MilebexFrame.getDeviceImage(device.getPID(), device.getDescription(), false));
	            }

	        if (buttonIndex != -1)
	            updateDeviceList(buttonIndex, device);

	        if (portButton.isSelected()) {

	            dialog.doButtonFocus(portButton);                  // Set GUI focus onto this device button.
	            dialog.okButton.requestFocusInWindow();            // Give the dialog's OK button GUI focus.
	            }
	        }

	    else {                         // No device found on the specified serial port. Update status.

	        statusLabel.setText(MessageFormat.format(SelectDeviceDialog2.selectDeviceBundle.getString
	            ("no.device.found.0"), portName));
	        progressBar.setVisible(false);
	        statusLabel.setVisible(true);
	        statusLabel.setEnabled(false);
	        }
	    }

	/**
	 *  Stores the device in the dialog's device array at the given button index and updates the frame's
	 *  device count.
	 *
	 * @ param  index
	 *  The index of the button which originated the found device.
	 *
	 * @ param  newDevice
	 *  The ODevice value to store in the dialog's device array.
	 */

	    public synchronized void updateDeviceList(int index, ODevice newDevice) {

	    dialog.devices[index] = newDevice;
	    dialog.frame.updateDeviceCount(++dialog.deviceCount);
	    }
	}

	/**
	 *  This class is responsible for executing a serial device scan as a separate thread.
	 */

	public static class PortScanThread extends Thread {

	/**
	 *  Name of the serial port being scanned.
	 */

	    private String portName;

	/**
	 *  Messenger used for all communications with the device.
	 */

	    private OMessenger messenger;

	/**
	 *  JToggleButton originating the device scan.
	 */

	    private JToggleButton portButton;

	/**
	 *  Status line label within the JToggleButton which originated the device scan. This line shows the current
	 *  scanning status for a device.
	 */

	    private JLabel statusLabel;

	/**
	 *  JProgressBar within the JToggleButton which initiated the device scan. This progress bar allows visual
	 *  feedback to the operator that a device scan is occurring on the button.
	 */

	    private JProgressBar progressBar;

	/**
	 *  SelectDeviceDialog2 to which this scanning thread instance is related.
	 */

	    private SelectDeviceDialog2 dialog;

	/**
	 *  Creates a PortScanThread, which is used to support a device scan on the given serial port using one of
	 *  the dialog's device buttons.
	 *
	 * @ param  dialog
	 *  The {@link SelectDeviceDialog2} to which this device button scan is related.
	 *
	 * @ param  progressBar
	 *  The {@link JProgressBar} associated with this device scan.
	 *
	 * @ param  messenger
	 *  The {@link OMessenger} which will handle all communications with the device during the scan.
	 *
	 * @ param  portButton
	 *  The button which is related to this device scan. Note that the button's status line is referenced by the
	 *  related **statusLabel** parameter.
	 *
	 * @ param  statusLabel
	 *  The {@link JLabel} which shows status for this device.
	 *
	 * @ param  portName
	 *  The serial port on which the device is scanned.
	 *
	 */

	    public PortScanThread(SelectDeviceDialog2 dialog, JProgressBar progressBar,
	        OMessenger messenger, JToggleButton portButton, JLabel statusLabel, String portName) {

	    this.dialog = dialog;
	    this.portButton = portButton;
	    this.statusLabel = statusLabel;
	    this.progressBar = progressBar;
	    this.portName = portName;
	    this.messenger = messenger;
	    }

	/**
	 *  Runs as a separate thread to scan for the presence or absence of a device on the referenced serial
	 *  port and updates the originating button's status and the dialog's device list with the result.
	 */

	    @Override
	    public void run() {

	    ODevice device = null;

	    try {     // Try use of the dialog's system to attempt addition of this serial device.

	        device = dialog.onsetSystem.addSerialDeviceToCollection(portName, messenger);
	        System.out.println("Back from addSerialDeviceToCollection on port " + portName);
	        }

	    catch (OException e) {           // Error endured during compound device add operation. Inform operator.

	        statusLabel.setText(e.getMessage() + " (" + portName + ")");
	        progressBar.setVisible(false);
	        statusLabel.setVisible(true);
	        statusLabel.setEnabled(false);
	        return;
	        }

	    if (device != null) {                         // Locate the originating button and check for any selection.

	        int buttonIndex = -1;
	        boolean anyButtonSelected = false;

	        for (int i = 0; i < dialog.buttonList.size(); i++) {

	            JToggleButton button;

	            if ((button = (JToggleButton) dialog.buttonList.get(i)) == portButton)
	                buttonIndex = i;
	            if (button.isSelected())
	                anyButtonSelected = true;
	            }

	        progressBar.setVisible(false);                  // Display device found message in the status field.
	        statusLabel.setVisible(true);

	        if (device.isSupported()) {

	            dialog.noSupportedDevices = false;
	            boolean isValidDevice = true;

	            switch (dialog.displayMode) {
	                case 1:                                  // Display mode 1 excludes shuttle devices.
	                    if (device.isShuttle()) isValidDevice = false;
	                    break;
	                default:
	                    break;
	                }

	            portButton.setEnabled(isValidDevice);               // Enable port only for the specified device.
	            dialog.okButton.setEnabled(isValidDevice);
	            statusLabel.setText(MessageFormat.format(SelectDeviceDialog2.selectDeviceBundle.getString("0.s.n.1.2"),
	                device.getDescription(), device.getSerialNumber(), portName));
	            statusLabel.setIcon(MilebexFrame.getDeviceImage(device.getPID(), device.getDescription(), false));
	            if (!anyButtonSelected && isValidDevice) portButton.setSelected(true);
	            }

	        else {              // Unsupported device --- show it as such.

	            portButton.setEnabled(false);            // Disable port for the specified unsupported device.
	            statusLabel.setText(MessageFormat.format(SelectDeviceDialog2.selectDeviceBundle.getString(
	                "unsupported.device.0.s.n.1.2"), device.getDescription(), device.getSerialNumber(), portName));
	            statusLabel.setIcon(MilebexFrame.getDeviceImage(device.getPID(), device.getDescription(), false));
	            }

	        if (buttonIndex != -1)
	            updateDeviceList(buttonIndex, device);
	        }

	    else {                         // No device found on the specified serial port. Update status.

	        statusLabel.setText(MessageFormat.format(SelectDeviceDialog2.selectDeviceBundle.getString
	            ("no.device.found.0"), portName));
	        progressBar.setVisible(false);
	        statusLabel.setVisible(true);
	        statusLabel.setEnabled(false);
	        }
	    }

	/**
	 *  Stores the device in the dialog's device array at the given button index and updates the frame's
	 *  device count.
	 *
	 * @ param  index
	 *  The index of the button which originated the found device.
	 *
	 * @ param  newDevice
	 *  The ODevice value to store in the dialog's device array.
	 */

	    public synchronized void updateDeviceList(int index, ODevice newDevice) {

	    dialog.devices[index] = newDevice;
	    dialog.frame.updateDeviceCount(++dialog.deviceCount);
	    }
	}

	/**
	 *  This class is responsible for executing a network device scan as a separate thread.
	 */

	public static class TCPScanThread extends Thread {

	/**
	 *  Host address of the network device being scanned by this thread.
	 */

	    private String host;

	/**
	 *  TCP port being scanned by this thread.
	 */

	    private int port;

	/**
	 *  Messenger used for all communications with the device.
	 */

	    private OMessenger messenger;

	/**
	 *  JToggleButton originating the device scan.
	 */

	    private JToggleButton portButton;

	/**
	 *  Status line label within the JToggleButton which originated the device scan. This line shows the current
	 *  scanning status for a device.
	 */

	    private JLabel statusLabel;

	/**
	 *  JProgressBar within the JToggleButton which initiated the device scan. This progress bar allows visual
	 *  feedback to the operator that a device scan is occurring on the button.
	 */

	    private JProgressBar progressBar;

	/**
	 *  SelectDeviceDialog2 to which this scanning thread instance is related.
	 */

	    private SelectDeviceDialog2 dialog;

	/**
	 *  Creates a TCPScanThread, which is used to support a network device scan on the given host / port pair.
	 *
	 * @ param  dialog
	 *  The {@link SelectDeviceDialog2} to which this device button scan is related.
	 *
	 * @ param  progressBar
	 *  The {@link JProgressBar} associated with this device scan.
	 *
	 * @ param  messenger
	 *  The {@link OMessenger} which will handle all communications with the device during the scan.
	 *
	 * @ param  portButton
	 *  The button which is related to this device scan. Note that the button's status line is referenced by the
	 *  related **statusLabel** parameter.
	 *
	 * @ param  statusLabel
	 *  The {@link JLabel} which shows status for this device.
	 *
	 * @ param  host
	 *  The address of the host to be scanned for an available device.
	 *
	 * @ param  port
	 *  The TCP port on the host to be scanned.
	 *
	 */

	    public TCPScanThread(SelectDeviceDialog2 dialog, JProgressBar progressBar,
	        OMessenger messenger, JToggleButton portButton, JLabel statusLabel, String host, int port) {

	    this.dialog = dialog;
	    this.portButton = portButton;
	    this.statusLabel = statusLabel;
	    this.progressBar = progressBar;
	    this.host = host;
	    this.port = port;
	    this.messenger = messenger;
	    }

	/**
	 *  Runs as a separate thread to scan for the presence or absence of a device on the specified host / port
	 *  pair and updates the originating button's status and the dialog's device list with the result.
	 */

	    @Override
	    public void run() {

	    ODevice device = null;

	    try {       // Try use of the dialog's system to attempt addition of this network device.

	        device = dialog.onsetSystem.addTCPDeviceToCollection(host, port, messenger);
	        System.out.println("Back from addTCPDeviceToCollection on " + host + ":" + port);
	        }

	    catch (OException e) {           // Error endured during compound device add operation. Inform operator.

	        statusLabel.setText(e.getMessage() + " (" + host + ":" + port + ")");
	        progressBar.setVisible(false);
	        statusLabel.setVisible(true);
	        statusLabel.setEnabled(false);
	        return;
	        }

	    if (device != null) {                           // Locate the originating button and check for any selection.

	        int buttonIndex = -1;
	        boolean anyButtonSelected = false;

	        for (int i = 0; i < dialog.buttonList.size(); i++) {

	            JToggleButton button;

	            if ((button = (JToggleButton) dialog.buttonList.get(i)) == portButton) buttonIndex = i;
	            if (button.isSelected()) anyButtonSelected = true;
	            }

	        progressBar.setVisible(false);                  // Display device found message in the status field.
	        statusLabel.setVisible(true);

	        if (device.isSupported()) {

	            dialog.noSupportedDevices = false;
	            boolean isValidDevice = true;

	            switch (dialog.displayMode) {

	                case 1:                                  // Display mode 1 excludes shuttle devices.

	                    if (device.isShuttle())
	                        isValidDevice = false;
	                    break;

	                default:
	                    break;
	                }

	            portButton.setEnabled(isValidDevice);               // Enable port only for the specified device.
	            dialog.okButton.setEnabled(isValidDevice);

	            statusLabel.setText(MessageFormat.format(SelectDeviceDialog2.selectDeviceBundle.getString("0.s.n.1.2"),
	                device.getDescription(), device.getSerialNumber(), new Integer(port)));
	            statusLabel.setIcon(MilebexFrame.getDeviceImage(device.getPID(), device.getDescription(), false));
	            if (!anyButtonSelected && isValidDevice) portButton.setSelected(true);
	            }

	        else {                  // Display the device as not supported.

	            portButton.setEnabled(false);            // Disable port for the specified unsupported device.
	            statusLabel.setText(MessageFormat.format(SelectDeviceDialog2.selectDeviceBundle.getString
	                ("unsupported.device.0.s.n.1.2"), device.getDescription(), device.getSerialNumber(), new
	                Integer(port)));
	            statusLabel.setIcon(MilebexFrame.getDeviceImage(device.getPID(), device.getDescription(), false));
	            }

	        if (buttonIndex != -1)
	            udpateDeviceList(buttonIndex, device);
	        }

	    else {                     // No device found on the specified network host / port. Update status.

	        statusLabel.setText(MessageFormat.format(SelectDeviceDialog2.selectDeviceBundle.getString
	            ("no.device.found.0"), new Integer(port)));
	        progressBar.setVisible(false);
	        statusLabel.setVisible(true);
	        statusLabel.setEnabled(false);
	        }
	    }

	/**
	 *  Stores the device in the dialog's device array at the given button index and updates the frame's
	 *  device count.
	 *
	 * @ param  index
	 *  The index of the button which originated the found device.
	 *
	 * @ param  newDevice
	 *  The ODevice value to store in the dialog's device array.
	 */

	    public synchronized void udpateDeviceList(int index, ODevice newDevice) {

	    dialog.devices[index] = newDevice;
	    dialog.frame.updateDeviceCount(++dialog.deviceCount);
	    }
	}
}
