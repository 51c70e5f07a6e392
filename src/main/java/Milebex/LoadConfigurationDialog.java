package Milebex;

import RalreVan.OLogger;
import RalreVan.OLoggerSF22;
import RalreVan.OLoggerUF769;
import RalreVan.OSensorChannel;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.border.LineBorder;

/**
 * <code>LoadConfigurationDialog</code> provides a dialog which displays a list of
 * channel configurations. The configurations are obtained from XML configuration
 * files. The dialog lets the user choose a configuration (channel setup) to use
 * instead of the default (sensor description part number based) configuration.
 *
 */
public class LoadConfigurationDialog extends ODialog
{
	protected static ResourceBundle loadConfigBundle
                = ResourceBundle.getBundle("Milebex/LoadConfiguration");

	/** define radio buttons */
	private JRadioButton defaultRadio = new JRadioButton();
	private JRadioButton fileRadio = new JRadioButton();
	private ButtonGroup radioGroup = new ButtonGroup();

	/** location and configuration list gui elements */
	private JLabel locationLabel = new JLabel(loadConfigBundle.getString("file.location"));
	JTextField locationField = new JTextField();
	private JButton chooseFolderButton = new JButton(loadConfigBundle.getString("choose.folder"));
	private JPanel configPanel = new JPanel();
	private JScrollPane configScrollPane = new JScrollPane(configPanel);
	private JButton continueButton =
		new JButton(loadConfigBundle.getString("continue"));
	private JButton cancelButton =
		new JButton(loadConfigBundle.getString("cancel"));
	private JButton helpButton =
		new JButton(loadConfigBundle.getString("help"));

	// HCFG parent MilebexFrame reference
	MilebexFrame frame = null;

	/** the panels' buttongroup */
	ButtonGroup configGroup = new ButtonGroup();
    private OnsetSystem onsetSystem = null;

	/** file related variables */
	private String partNumber = null;
	private ArrayList fileNames = new ArrayList();
	private ArrayList channels = new ArrayList();
    OSensorChannel selectedChannel; // action listener access
	private int rowHeight = 50;

	/** reference to preferences object */
	private Preferences preferences;

	/** reference to the OLogger object */
	private OLogger logger;

	/** reference to the originating sensor channel */
	private OSensorChannel sensorChannel;

	/** confirm or cancel selection? */
	boolean confirmed = false;

	/**
	* Constructor
	*
	* @param frame the <code>MilebexFrame</code> that has initiated this
	* dialog.
	*
	* @param parent the parent dialog
	*
	* @param dialogTitle the title of the dialog
	*
	* @param modal whether the dialog is be modal or not
	*
	* @param sensorChannel the sensor channel affected by this panel
	*/
	public LoadConfigurationDialog( MilebexFrame frame,
                                    JDialog parent,
                                    String dialogTitle,
									boolean modal,
									OSensorChannel sensorChannel)
	{
		super(frame, parent, dialogTitle, modal);
		this.frame = frame;
		this.onsetSystem = frame.getOnsetSystem();
		this.sensorChannel = sensorChannel;
		partNumber = sensorChannel.getParentSensor().getPartNumber();
		logger = frame.getOLogger();
	}  //end constructor

	/**
	 * Instantiates gui components
	 */
	public void initComponents()
	{
		defaultRadio.setText(loadConfigBundle.getString("use.default.config"));
		fileRadio.setText(loadConfigBundle.getString("use.configuration.file"));

		radioGroup.add(defaultRadio);
		radioGroup.add(fileRadio);

		fileRadio.setSelected(true);

		preferences = frame.getPreferences();

		// Determine if the path to the configuration files folder has to be checked
		if( preferences.getBoolean("hcfg_directory_check", PreferencesDialog.bCHECK_CONFIG_FOLDER ))
		{
			preferences.putBoolean("hcfg_directory_check", false);

			// Reset the directory to the default if it points to the Configs folder in the user's documents.
			String strHCFGDirectory = preferences.get("hcfg_directory", PreferencesDialog.strHCFG_DIRECTORY);

			if(OnsetSystem.isWindoze() &&
			   strHCFGDirectory.startsWith(OWinFolders.getUserDocumentsFolder() +
										   File.separator + "HOBOware" + File.separator +
										   "Configs")) 
			{
				strHCFGDirectory = PreferencesDialog.strHCFG_DIRECTORY;
				preferences.put("hcfg_directory", strHCFGDirectory);
			}
		}

		String directory =
			preferences.get("hcfg_directory",
							PreferencesDialog.strHCFG_DIRECTORY);

		/*
		 * Check if directory exists, if not, create it.
		 */
		File location;
		location = new File(directory);
		if(!location.exists()) {
			location.mkdir();
		}
		
		locationField.setColumns(25);
		if(location.exists()) {
			locationField.setText(location.getAbsolutePath());
		} else {
			locationField.setText(directory);
		}

		configPanel.setBorder(null);
		configScrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		configScrollPane.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		configScrollPane.getViewport().setBackground(Color.white);
		Dimension theSize = Toolkit.getDefaultToolkit().getScreenSize();

		configScrollPane.setMaximumSize(new Dimension(theSize.width,
													  (int)(theSize.height * 0.8)));
		configPanel.setVisible(true);
		configPanel.setLayout(new GridBagLayout());
		configPanel.setBackground(null);

		/* Add all the configuations found. */
        loadConfigurationsFrom( location );

		// get the contentPane of the DialogBox
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(defaultRadio, makeGridBagConstraints(0, 0, 2, 1, 0, 0,
											GridBagConstraints.NORTHWEST,
											GridBagConstraints.NONE,
											new Insets(gap, gap, 0, gap), 0, 0));

		getContentPane().add(fileRadio, makeGridBagConstraints(0, 1, 2, 1, 0, 0,
											GridBagConstraints.NORTHWEST,
											GridBagConstraints.NONE,
											new Insets(gap, gap, gap, gap), 0, 0));

		// add the GUI elements to the contentPanel
		getContentPane().add(locationLabel,  makeGridBagConstraints(0, 2, 1, 1, 0, 0,
									 GridBagConstraints.NORTHWEST,
									 GridBagConstraints.NONE,
									 new Insets(gap, gap, gap, gap), 0, 0));

		getContentPane().add(locationField,  makeGridBagConstraints(1, 2, 1, 1, 0, 0,
									 GridBagConstraints.NORTHWEST,
									 GridBagConstraints.NONE,
									 new Insets(gap, gap, gap, gap), 0, 0));

		getContentPane().add(chooseFolderButton,  makeGridBagConstraints(2, 2, 1, 1, 0, 0,
									 GridBagConstraints.NORTHWEST,
									 GridBagConstraints.NONE,
									 new Insets(gap, gap, gap, gap), 0, 0));

		getContentPane().add(configScrollPane, makeGridBagConstraints(0, 3, 3, 1, 0, 0,
									 GridBagConstraints.WEST,
									 GridBagConstraints.HORIZONTAL,
									 new Insets(gap, gap, gap, gap),
									 0, 0));

		getContentPane().add(continueButton,  makeGridBagConstraints(2, 4, 1, 1, 0, 0,
									 GridBagConstraints.EAST,
									 GridBagConstraints.NONE,
									 new Insets(gap, gap, gap, gap), 0, 0));

		int continueButtonWidth = continueButton.getPreferredSize().width;

		// add cancel button
		getContentPane().add(cancelButton,
							 makeGridBagConstraints(2, 4, 1, 1, 0, 0,
													GridBagConstraints.EAST,
													GridBagConstraints.NONE,
													new Insets(gap, gap, gap,
															   gap + gap +
															   continueButtonWidth), 0, 0));

		// add help button
		getContentPane().add(helpButton,
							 makeGridBagConstraints(0, 4, 1, 1, 0, 0,
													GridBagConstraints.WEST,
													GridBagConstraints.NONE,
													new Insets(gap, gap, gap,
															   gap), 0, 0));

		continueButton.addActionListener(new LoadConfigurationListener(this));
		cancelButton.addActionListener(new LoadConfigurationCancelListener(this));
		chooseFolderButton.addActionListener(new LoadConfigBrowseListener(this));
		helpButton.addActionListener(new WebHelpActionListener(this));
		locationField.addKeyListener(new LoadConfigKeyListener(this));
		defaultRadio.addActionListener(new LoadConfigRadioChangeListener(this));
		fileRadio.addActionListener(new LoadConfigurationRadioListener(this));

		// Adjust the scroll pane so it is nicely sized.
		JViewport viewport = configScrollPane.getViewport();
		Dimension screenSize =
				Toolkit.getDefaultToolkit().getScreenSize();


		Dimension actualVPSize = viewport.getPreferredSize();
		Dimension dialogSize = getPreferredSize();
		
		// set the minimum height of the viewport, needs a minimum of 4 rows.
		double minViewPortHeight = Math.min(4 * rowHeight,
											screenSize.getHeight() * 0.5);

		// Check the heights of the elements. Scale for large amounts of nodes.
		if(actualVPSize.getHeight() > screenSize.getHeight() * 0.4)
		{
			viewport.setPreferredSize(new Dimension( (int)actualVPSize.getWidth(),
											 (int)(screenSize.getHeight() * 0.4)));
			viewport.setMaximumSize(new Dimension( (int)actualVPSize.getWidth(),
											 (int)(screenSize.getHeight() * 0.4)));

		}
		// Check the heights of the elements. Scale for 0 nodes.
		actualVPSize = viewport.getPreferredSize();
		dialogSize = getPreferredSize();
		if(actualVPSize.getHeight() < minViewPortHeight)
		{
			viewport.setPreferredSize(new Dimension( (int)actualVPSize.getWidth(),
											 (int)minViewPortHeight));
			viewport.setMaximumSize(new Dimension( (int)actualVPSize.getWidth(),
											 (int)minViewPortHeight));

		}


		Dimension actualDims = viewport.getPreferredSize();
		dialogSize = getPreferredSize();
		if(actualDims.getWidth() > dialogSize.getWidth() * 0.95)
		{
			viewport.setPreferredSize(new Dimension( (int)(dialogSize.getWidth() * 0.95),
											 (int)actualDims.getHeight()));
			viewport.setMaximumSize(new Dimension( (int)(dialogSize.getWidth() * 0.95),
											 (int)actualDims.getHeight()));

		}
		else if(actualDims.getWidth() < dialogSize.getWidth() * 0.75)
		{
			viewport.setPreferredSize(new Dimension( (int)(dialogSize.getWidth() * 0.75),
											 (int)actualDims.getHeight()));
			viewport.setMaximumSize(new Dimension( (int)(dialogSize.getWidth() * 0.75),
											 (int)actualDims.getHeight()));

		}


		// select an item in the list
		if(channels.size() > 0)
		{
			fileRadio.setSelected(true);
		}
		else
		{
			defaultRadio.setSelected(true);
		}

		updateOnRadioChange();
	}

	/**
	 * add notify
	 */
	@Override
	public void addNotify() {
	    super.addNotify();
	}

	/** This method gets called when the CLOSE button is pressed */
	@Override
	void thisWindowClosing(WindowEvent e)
	{
		setVisible(false);
		dispose();
	}

	/**
	 * Creates a radio button out of a configuration file with its information
	 * displayed.
	 */
	protected void addConfiguration(JPanel panel, int sequence, String location,
										String fileName, OSensorChannel channel,
										boolean lastButton)
	{
		double modY = 0.0;

		if(lastButton)
		{
			modY = 2.0;
		}

		// Add each selection row
		JRadioButton firstRB = new JRadioButton();

		firstRB.setBackground(panel.getBackground());
		// Add info to the label for each configuration
		String completePath;
		if(location.charAt(location.length()-1) == File.separatorChar)
		{
			completePath = location + fileName;
		}
		else
		{
			completePath = location + File.separator + fileName;
		}

		File configFile =
			new File(completePath);

		Calendar theDate = Calendar.getInstance();
		theDate.setTimeInMillis(configFile.lastModified());

		// Clone the shared date format so its time zone can be set locally.
		SimpleDateFormat dateFormat =
			(SimpleDateFormat)OSwingUtilities.getDateFormat(DateFormat.MEDIUM).clone();

		dateFormat.setTimeZone(theDate.getTimeZone());

		String dateString = dateFormat.format(theDate.getTime());
		String labelText = MessageFormat.format(
			loadConfigBundle.getString("filename.0.measurement.1.2"),
			new Object[] {
				fileName, channel.getProperty(),
				channel.getMeasurementUnits()
			});

		labelText = MessageFormat.format(
				loadConfigBundle.getString("0.date.saved.1"),
				new Object[] {labelText, dateString});

		String sMin, sMax;   
		
		DecimalFormat df = new DecimalFormat("#######0.0#######");
		sMin = df.format(channel.getUserLow());
		sMax = df.format(channel.getUserHigh());

	 	labelText = MessageFormat.format(
				   loadConfigBundle.getString("0.scaled.1.2.3"),
										new Object[] {labelText, sMin,
										sMax,
										channel.getMeasurementUnits()});

		// see if there is warm up time
		if(channel.getWarmUp() > 0 || channel.getSubWarmUp() > 0)
		{
			DecimalFormat subWarmUpFormat = new DecimalFormat("###.###");
			double dWT = channel.getWarmUp() + channel.getSubWarmUp() / 1000.;
			String sWT = subWarmUpFormat.format(dWT);
		  	labelText = MessageFormat.format(
										 loadConfigBundle.getString("0.excitation.1.sec"),
										 new Object[] {labelText, sWT});
		}
		else if(channel.getWarmUp() == -1)
		{
			labelText = MessageFormat.format(
										 loadConfigBundle.getString("0.excitation.continuous"),
										 new Object[] {labelText});
		}
		else if(channel.getModuleType() == 1)
		{
			labelText = MessageFormat.format(
										 loadConfigBundle.getString("0.excitation.off"),
										 new Object[] {labelText});
		}

		JLabel newLabel = new JLabel(labelText);
        newLabel.setBorder(new LineBorder (panel.getBackground()));

		// position the radio buttons and labels
		panel.add(firstRB, makeGridBagConstraints(0, sequence, 1, 1, 0, 0,
												  GridBagConstraints.NORTHWEST,
												  GridBagConstraints.HORIZONTAL,
												  new Insets(gap, gap, 0, 5), 0, 0));

		panel.add(newLabel, makeGridBagConstraints(1, sequence, GridBagConstraints.REMAINDER, 1, 1.0, modY,
												  GridBagConstraints.NORTHWEST,
												  GridBagConstraints.HORIZONTAL,
												  new Insets(gap, gap, gap, 10), 0, 0));

		// add the button to the configGroup
		configGroup.add(firstRB);

		// Select the first configuration and remember its row height.
		if(sequence == 0)
		{
			firstRB.setSelected(true);
			rowHeight = (int)newLabel.getPreferredSize().getHeight();
		}

		firstRB.addFocusListener(new LoadConfigFocusListener(this));
		newLabel.setLabelFor(firstRB);
		newLabel.addMouseListener(new RadioLabelMouseListener(this));
	}

	/** This method gets called when the LOAD button is pressed. */
	public void jButtonLoadActionPerformed(ActionEvent e)
	{
		boolean pass = true;
		if(defaultRadio.isSelected())
		{
		 	selectedChannel = getDefaultChannel();
		}
		else
		{
			// Select the current selected radio button's config.
			// Cycle through the buttons to find the selected one.
			if(channels.size() != 0)
			{
                preferences.put("hcfg_directory", locationField.getText());
				setVisible(false);

				int whichOne = -1;
				Enumeration buttons = configGroup.getElements();
				for(int j = 0; j < configGroup.getButtonCount(); j++)
				{
					JRadioButton b = (JRadioButton)buttons.nextElement();
					if(b.isSelected())
					{
						whichOne = j;
						break;
					}
				}
				if(whichOne >= 0)
				{
					selectedChannel = (OSensorChannel)channels.get(whichOne);
				}
			}
			else
			{
				pass  = false;
				JOptionPane.showMessageDialog(this,
					loadConfigBundle.getString("select.a.configuration"),
					loadConfigBundle.getString("no.config.selected"),
					JOptionPane.ERROR_MESSAGE);
			}
		}
		if(pass)
		{
			confirmed = true;
			thisWindowClosing(null);
		}
	}

	/** This method gets called when the DEFAULT button is pressed. */
	public void jButtonDefaultActionPerformed(ActionEvent e)
	{
		setVisible(false);

		// get the default HCFG from sensor part number
		selectedChannel = getDefaultChannel();
		confirmed = true;
		thisWindowClosing(null);
	}

	/** This method gets called when the CANCEL button is pressed. */
	public void jButtonCancelActionPerformed(ActionEvent e)
	{
		// just exit - no harm no foul.
		thisWindowClosing(null);
	}

	/** This method gets called when the choose folder button is pressed. */
	public void jButtonBrowseActionPerformed(ActionEvent e)
	{
        String strOriginalDirectory = locationField.getText();
        String directory = strOriginalDirectory;
		
        File ndsDirectory;
		if(!(ndsDirectory = new File(directory)).isDirectory())
		{
			if(ndsDirectory.mkdir() == false)
			{
				onsetSystem.writeLoggingMessage("Error creating " + directory);
			}
			else
			{
				onsetSystem.writeLoggingMessage("Successfully created " + directory);

			}
		}
		JFileChooser jfc = new JFileChooser();

		jfc.setCurrentDirectory(new File(directory));
		jfc.setDialogTitle(loadConfigBundle.getString("hcfg.files.location"));
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jfc.setApproveButtonText(loadConfigBundle.getString("select"));

		// let the user choose the configuration folder
		int returnVal = jfc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
		  System.out.println("getCurrentDirectory(): "
			 +  jfc.getCurrentDirectory());
		  System.out.println("getSelectedFile() : "
			 +  jfc.getSelectedFile());
		  locationField.setText(jfc.getSelectedFile().getAbsolutePath());
		}
		else
		{
			System.out.println("No Selection ");
		}

		// Only load the configurations if a difference in the directory has been made.
		if(!locationField.getText().equals(strOriginalDirectory))
		{
			/* Add all the configurations found. */
            loadConfigurationsFrom(new File( locationField.getText()));
		}
	}


	/** Open the file and compare part number. If match, add to channels array.
	 *  The proper channel will be selected when user confirms.
	 */
	public void getConfigurationsForPart( File theLocation, String partNum)
	{
		channels.clear();
		fileNames.clear();
		// Get all configuration files
		File[] configFiles = theLocation.listFiles(new ConfigFileFilter(this));

		// the location may not be a readable directory
		if(configFiles == null)
		{
			return;
		}

		// check the part number of the sensor
		for(int cnt = 0; cnt < configFiles.length; cnt++)
		{
			OSensorChannel newChannel = null;
			File file = configFiles[cnt].getAbsoluteFile();
			boolean compatibleNode = false;
			try
			{
				FileInputStream fis = new FileInputStream(file);
				// only the classes a saved channel configuration holds: OSensorChannel, its OSensor and part list
				XMLDecoder decoder = new XMLDecoder(BeanFileCheck.check(fis, "RalreVan.OSensor", "RalreVan.PartNumberValue"));
				newChannel = (OSensorChannel)decoder.readObject();
				compatibleNode = (newChannel.getParentSensor().getPartNumber().trim().equals(partNum.trim()));
				if(compatibleNode)
				{
                    onsetSystem.writeLoggingMessage("File: " + file.getAbsolutePath() + " matches " + partNum);
					fileNames.add(file.getName());
					channels.add(newChannel);
				}
                else
                   onsetSystem.writeLoggingMessage("File: " + file.getAbsolutePath() + " does not match " + partNum);

				decoder.close();
			}
			catch (Exception ex)
			{
			}
		}
	}

	/** This method gets called when the radio state is updated. Disable
	 * GUI components if not in use */
	public void updateOnRadioChange()
	{
		if(defaultRadio.isSelected())
		{
			locationLabel.setEnabled(false);
			locationField.setEnabled(false);
			chooseFolderButton.setEnabled(false);

			// disable the file radio list if active.
			setComponentsEnabled(configScrollPane.getViewport(), false);
			repaint();
		}
		else
		{
			locationLabel.setEnabled(true);
			locationField.setEnabled(true);
			chooseFolderButton.setEnabled(true);

			// enabled the file radio list
			setComponentsEnabled(configScrollPane.getViewport(), true);
			repaint();
		}
	}

	/*
	 * Loads any HCFG configurations found in the specified directory and
	 * displays them in the usual location of the configuration dialog.
	 */
	final void loadConfigurationsFrom( File fromLocation )
    {
        /* Add all the configuations found. */
        getConfigurationsForPart(fromLocation, partNumber);
		configPanel.setVisible(false);
		configPanel.removeAll();
		configGroup = new ButtonGroup();

		// Add the channels found to the Radio List
		if(channels.size() > 0)
		{
			String boxLocation = fromLocation.getAbsolutePath();

			for(int cnt = 0; cnt < channels.size(); cnt++)
			{
				addConfiguration( configPanel, cnt, boxLocation,
								  (String)fileNames.get(cnt),
								  (OSensorChannel)channels.get(cnt),
								  cnt == channels.size() - 1);
			}
		}
		else
		{
			JLabel noNodesLabel =
				new JLabel(loadConfigBundle.getString("no.valid.config.found"));
			configPanel.add(noNodesLabel);
		}
		configPanel.setVisible(true);
	}

	/*
	 * Retuns default sensor channel instance obtained based on the sensor
	 * part number.
	 */
	private OSensorChannel getDefaultChannel()
	{
		OSensorChannel rv = null;

		if(logger instanceof OLoggerSF22)
		{
			rv = ((OLoggerSF22)logger).
				getDefaultOSensorChannel(sensorChannel.getSlotNum(),
										 sensorChannel.getChannelNum());
		}
		else if(logger instanceof OLoggerUF769)
		{
			rv = ((OLoggerUF769)logger).
				getDefaultOSensorChannel(sensorChannel.getSlotNum(),
										sensorChannel.getChannelNum());
		}
		return rv;
	}

	/**
	 * Enables or disables components in and including the specified component.
	 */
    private void setComponentsEnabled(Component comp, boolean enable)
    {
        comp.setEnabled(enable);

        if(comp instanceof JLabel)
        {
            JLabel label = (JLabel)comp;

            if(enable)
            {
                label.setForeground(Color.black);
            }
            else
            {
                label.setForeground(Color.lightGray);
            }
		}

        if(comp instanceof Container)
        {
            comp.setEnabled(enable);

            Container cont = (Container)comp;

            for(int i = 0; i< cont.getComponentCount(); i++)
            {
                Component subcomp = cont.getComponent(i);
				setComponentsEnabled(subcomp, enable);
            }
        }
    }

	/**
	 * override getHelpWebPage to return the path of the appropriate web page
	 */
	public String getHelpWebPage()
    {

        String slash = System.getProperty("file.separator");
        String webPage =
            "HOBOware"
            + slash
            + "CSH"
            + slash
            + "csh-load_config.htm";

        return webPage;
    }

	public String getCshIdentifier()
	{
		return "Load_Module_Config";
	}

	/**
	 * Reloads the configurations from the directory typed in the location
	 * field, or warns the user if it is not an existing directory.
	 */
	static void refreshFromLocationField(LoadConfigurationDialog dialog)
	{
		File location = new File(dialog.locationField.getText());
		if(location.exists() && location.isDirectory())
		{
			dialog.loadConfigurationsFrom(location);
			return;
		}
		JOptionPane.showMessageDialog(dialog,
			loadConfigBundle.getString("location.does.not.exist"),
			loadConfigBundle.getString("directory.does.not.exist"),
			JOptionPane.WARNING_MESSAGE);
	}

}  // end LoadConfigurationDialog
