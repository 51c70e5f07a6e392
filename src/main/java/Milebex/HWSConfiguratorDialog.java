/*
 * Shows one sensor channel's identity and lets the user edit how it is measured: the measured
 * property and units, a two-point mapping from raw to scaled values, an optional part number, the
 * measurement type and the excitation warm-up. The constructor calls configureComponents, which
 * builds the combo boxes from the channel and from user lists kept in Preferences, and then
 * initializeFields, which loads the channel's values into the spinners and fields. Listener
 * classes call back into the public methods. getUserSelections copies the controls into the
 * channel before configureSensor sends the channel through the logger, or before a save writes it
 * to a file with XMLEncoder. After a successful send, a new dialog is opened for the next channel
 * in the shared queue. Two nested dialogs edit the warm-up time and read one bounded-length
 * string.
 */
package Milebex;

import Graphing.ULGHelp;

import RalreVan.OLogger;
import RalreVan.OLoggerSF22;
import RalreVan.OLoggerUF769;
import RalreVan.OSensorChannel;
import RalreVan.OnsetSystem;
import RalreVan.PartNumberValue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.text.NumberFormatter;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * Holds the channel being edited in the field channel, which this dialog changes directly. A load
 * replaces that field with another channel object, so the listeners must read the field and not
 * keep their own copy.
 */
public class HWSConfiguratorDialog extends ODialog {
    
    /**
     * Loaded once for the class; getString throws MissingResourceException for any key the bundle
     * lacks, including while the option arrays below are being initialised.
     */
    protected static ResourceBundle hwsConfigBundle =
        ResourceBundle.getBundle("Milebex/HWSConfigurator");
    
    /**
     * Warm-up seconds above this value are shown as invalid by setCurrentExcitationPowerLabel;
     * ExcitationPowerDialog uses the same limit as the literal 250.
     */
    protected static final int WARM_UP_TIME_MAX = 250;    
    
    HWSConfiguratorDialog dialogSelf = this;
    OLogger logger;    
    MilebexFrame frame;
    private JDialog parentDialog;
    OSensorChannel channel;
    /**
     * Starts false, is read through isCancelled and is not assigned anywhere in this class.
     */
    boolean cancelled = false;
    /**
     * Index of the property entry selected at the end of configureComponents, after the
     * user-defined properties have been merged in; unitsIndex below is the same for units.
     */
    int propertyIndex = 0;
    int unitsIndex = 0;

    private JLabel descriptionTitleLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_PRODUCT));
    private JLabel descriptionLabel = new JLabel();
    private JLabel firmwareTitleLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_FIRMWARE_VERSION));
    private JLabel firmwareLabel = new JLabel();
    private JLabel serialTitleLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SERIAL_NUMBER));
    private JLabel serialLabel = new JLabel();
    private JLabel subsensorTitleLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_CHANNEL_NUMBER));
    private JLabel subsensorLabel = new JLabel();
    private JLabel propertyTitleLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_MEASURED_PROPERTY));
    /**
     * Package-visible so the listener classes can read it; configureComponents replaces this
     * instance with a new combo before any component is placed, so only the replacement is ever
     * shown.
     */
    JComboBox propertyCombo = new JComboBox();
    private JLabel measurementUnitsTitleLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_MEASURED_UNITS));
    JComboBox unitsCombo = new JComboBox();
    private JLabel partNumberTitleLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_ONSET_PART_NUMBER));
    JComboBox partNumberCombo = new JComboBox();
    private JButton warmUpButton = new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_EXCITATION_POWER));
    private JLabel excitationTitleLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_EXCITATION_POWER_CURRENTLY));
    private JLabel excitationPowerLabel = new JLabel();
    private JLabel measurementTypeLabel = new JLabel();
    JComboBox measurementTypeCombo = new JComboBox();
    //arrays translate the elements 
    private String[] propertyOptions = {
        hwsConfigBundle.getString("voltage"),
        hwsConfigBundle.getString("current"),
        hwsConfigBundle.getString("custom")
    };   
    /**
     * Same layout as propertyOptions: fixed units first and custom last, so strings added later
     * land before custom.
     */
    private String[] unitOptions = {
        hwsConfigBundle.getString("v"), 
        hwsConfigBundle.getString("mv"),
        hwsConfigBundle.getString("a"), 
        hwsConfigBundle.getString("ma"),
        hwsConfigBundle.getString("custom")
    };
    private JLabel unitsTitleLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_TRANSFER_FUNCTION));
    private JComboBox unitsSelectCombo = new JComboBox();
    private JLabel lowColumnHeader = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_RAW));
    private JLabel highColumnHeader = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SCALED));
    private JLabel measurementRowLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_UNITS));
    JLabel nativeUnitLabel = new JLabel();
    JLabel measurementUnitsLabel = new JLabel();
    private JLabel nativeLowLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_VALUE1));
    /**
     * OSpinner is used for its bad-value flag (getBadSpinnerValue), which blocks both save and
     * send.
     */
    OSpinner nativeLowSpinner = new OSpinner();
    private JLabel nativeLowUnitLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_EQUALS));
    private JLabel nativeHighLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_VALUE2));
    OSpinner nativeHighSpinner = new OSpinner();
    private JLabel nativeHighUnitLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_EQUALS));
    /**
     * The number formatter on each scaled field gets a display pattern and a range of ±999999999
     * in initializeFields; getUserSelections then casts the field value to Double.
     */
    private JFormattedTextField measurementLowField = new JFormattedTextField(new NumberFormatter());
    private JFormattedTextField measurementHighField = new JFormattedTextField(new NumberFormatter());
    private JButton helpButton = new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_BUTTON));
    /**
     * The button names do not match their roles: this one carries the cancel text and closes the
     * dialog, cancelButton carries the load text and loads a configuration, applyButton saves and
     * okButton sends.
     */
    private JButton loadButton = new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.CANCEL_BUTTON));
    private JButton applyButton = new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SAVE_BUTTON));
    private JButton cancelButton = new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_LOAD_BUTTON));
    private JButton okButton = new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SEND_BUTTON));
    private JPanel sensorInfoPanel = new JPanel();
    private JPanel sensorValuesPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    /**
     * Channels still waiting to be configured after this one. The constructor swaps in the
     * caller's list, which configureSensor shrinks by removing its head, so the list is shared by
     * every dialog in the chain.
     */
    private ArrayList channelQueue = new ArrayList();

    /**
     * Building the dialog is enough to open it, because the constructor ends with showWindow;
     * configureSensor opens the next channel's dialog just by calling new.
     */
    public HWSConfiguratorDialog(MilebexFrame frame,JDialog parent, boolean modality,OSensorChannel chan, ArrayList chanQueue) {
	super(frame,parent,UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_MODULE_TITLE),modality);
	//set class variables
	channel = chan;		
	this.frame = frame;	
	parentDialog = parent;
	frame.getPreferences();
	logger = frame.getOLogger();
	channelQueue = chanQueue;

	//configure components
	try {
	    // This must run before the panels are filled, because it replaces several combo boxes and
	    // the measurement type label with new instances. If it throws, the stack trace is printed
	    // and the layout still goes ahead with whatever was built.
	    configureComponents();
	} catch (Exception e) {
	    OSwingUtilities.printStackTrace(e, this.frame.m_OSystem);
	}

       
	//place components

	/** sensor info panel **/
	sensorInfoPanel.add(descriptionTitleLabel,
			    makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(gap<<1,gap,gap,gap),0,0));
	sensorInfoPanel.add(descriptionLabel,
			    makeGridBagConstraints(1, 0, 2, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap<<1,gap,gap,gap),0,0));
	sensorInfoPanel.add(firmwareTitleLabel,
			    makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        sensorInfoPanel.add(firmwareLabel,
			    makeGridBagConstraints(1, 1, 2, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        sensorInfoPanel.add(serialTitleLabel,
			    makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
	sensorInfoPanel.add(serialLabel,
			    makeGridBagConstraints(1, 2, 2, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        sensorInfoPanel.add(subsensorTitleLabel,
			    makeGridBagConstraints(0, 3, 1, 1, 0.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        sensorInfoPanel.add(subsensorLabel,
			    makeGridBagConstraints(1, 3, 2, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        sensorInfoPanel.add(partNumberTitleLabel,
			    makeGridBagConstraints(0, 4, 1, 1, 0.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        sensorInfoPanel.add(partNumberCombo,
			    makeGridBagConstraints(1, 4, 2, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        sensorInfoPanel.add(propertyTitleLabel,
			    makeGridBagConstraints(0, 5, 1, 1, 0.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        sensorInfoPanel.add(propertyCombo,
			    makeGridBagConstraints(1, 5, 2, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        sensorInfoPanel.add(excitationTitleLabel,
			    makeGridBagConstraints(0, 6, 1, 1, 0.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        sensorInfoPanel.add(excitationPowerLabel,
			    makeGridBagConstraints(1, 6, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        // The warm-up button sits in the row under the current excitation text and opens the
        // excitation dialog through HwsExcitationPowerListener.
        sensorInfoPanel.add(warmUpButton,
			    makeGridBagConstraints(1, 7, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        sensorInfoPanel.add(measurementTypeLabel,
			    makeGridBagConstraints(0, 8, 1, 1, 0.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(gap,gap,gap<<1,gap),0,0));
        sensorInfoPanel.add(measurementTypeCombo,
			    makeGridBagConstraints(1, 8, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,gap,gap<<1,gap),0,0));

	/** sensor values panel **/
	sensorValuesPanel.add(unitsTitleLabel,
			      makeGridBagConstraints(0, 0, 2, 1, 0.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(gap<<1,gap,gap,gap),0,0));
        sensorValuesPanel.add(unitsSelectCombo,
			      makeGridBagConstraints(2, 0, 2, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap<<1,gap,gap,gap),0,0));
  	sensorValuesPanel.add(lowColumnHeader,
			      makeGridBagConstraints(1, 1, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        sensorValuesPanel.add(highColumnHeader,
			      makeGridBagConstraints(3, 1, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
  	sensorValuesPanel.add(measurementRowLabel,
			      makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        sensorValuesPanel.add(nativeUnitLabel,
			      makeGridBagConstraints(1, 2, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(gap,gap,gap,gap),0,0));
         sensorValuesPanel.add(unitsCombo,
			      makeGridBagConstraints(3, 2, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(gap,gap,gap,gap),0,0));
        sensorValuesPanel.add(nativeLowLabel,
			      makeGridBagConstraints(0, 3, 1, 1, 0.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        sensorValuesPanel.add(nativeLowSpinner,
			      makeGridBagConstraints(1, 3, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(gap,gap,gap,gap),0,0));
        sensorValuesPanel.add(nativeLowUnitLabel,
			      makeGridBagConstraints(2, 3, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,gap,gap,gap),0,0));
        sensorValuesPanel.add(measurementLowField,
			      makeGridBagConstraints(3, 3, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(gap,gap,gap,gap),0,0));
        sensorValuesPanel.add(nativeHighLabel,
			      makeGridBagConstraints(0, 4, 1, 1, 0.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(gap,gap,gap<<1,gap),0,0));
        sensorValuesPanel.add(nativeHighSpinner,
			      makeGridBagConstraints(1, 4, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(gap,gap,gap<<1,gap),0,0));
        sensorValuesPanel.add(nativeHighUnitLabel,
			      makeGridBagConstraints(2, 4, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(gap,gap,gap<<1,gap),0,0));
    	sensorValuesPanel.add(measurementHighField,
			      makeGridBagConstraints(3, 4, 1, 1, 0.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(gap,gap,gap<<1,gap),0,0));

	
	/** content panel **/	
	JPanel contentPanel = new JPanel(); //create a JPanel and populate its empty space
	// The two titled sections share one white, grey-bordered panel that spans the five button
	// columns.
	contentPanel.setLayout(new GridBagLayout());
	contentPanel.setBackground(Color.WHITE);
	contentPanel.setBorder(new LineBorder(Color.gray,1));

	/** content panel **/
	contentPanel.add(OSwingUtilities.createTitledPanel(sensorInfoPanel,hwsConfigBundle.getString("sensor.information")),
			 makeGridBagConstraints(0, 0, 5, 1, 1.0, 1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
						new Insets(dialogPadding, labelPadding, 0, buttonPadding), 0, 0));
        contentPanel.add(OSwingUtilities.createTitledPanel(sensorValuesPanel,UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SCALING_PARAMS)),
			 makeGridBagConstraints(0, 1, 5, 1, 1.0, 1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
						new Insets(dialogPadding, labelPadding, sectionPadding, buttonPadding), 0, 0));
	
	/** button panel **/

	buttonPanel.setLayout(new GridBagLayout());
 	// The help button gets weightx 1.0, so it takes up the spare width on the left and pushes the
 	// four other buttons to the right.
 	buttonPanel.add(helpButton,
			makeGridBagConstraints(0, 2, 1, 1, 1.0, 0.0,GridBagConstraints.WEST,GridBagConstraints.VERTICAL,new Insets(0,0,0,gap),0,0));
        buttonPanel.add(loadButton,
			makeGridBagConstraints(1, 2, 1, 1, 0.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,gap,0,gap),0,0));
	buttonPanel.add(cancelButton,
			makeGridBagConstraints(2, 2, 1, 1, 0.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,gap,0,gap),0,0));
        buttonPanel.add(applyButton,
			makeGridBagConstraints(3, 2, 1, 1, 0.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,gap,0,gap),0,0));
        buttonPanel.add(okButton,
			makeGridBagConstraints(4, 2, 1, 1, 0.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,gap,0,0),0,0));


	/** dialog **/
	getContentPane().add(contentPanel,
			     makeGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,GridBagConstraints.BOTH, 
						    new Insets(0,0,0,0),0,0));
	getContentPane().add(buttonPanel,
			     makeGridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,GridBagConstraints.BOTH, 
						    new Insets(gap<<1,labelPadding,sectionPadding,buttonPadding), 0, 0));
    
	// Runs last so that every component is placed and filled before the window is shown.
	showWindow(false);
    }

    /**
     *	private method to configure the swing components of the dialog
     */

    private void configureComponents(){

	//set layouts
	getContentPane().setLayout(new GridBagLayout());
	sensorInfoPanel.setLayout(new GridBagLayout());
	sensorValuesPanel.setLayout(new GridBagLayout());
        
	//set opacity
	sensorInfoPanel.setOpaque(true);
	sensorValuesPanel.setOpaque(true);

	//set fonts
	lowColumnHeader.setFont(lowColumnHeader.getFont().deriveFont(Font.BOLD));
	highColumnHeader.setFont(highColumnHeader.getFont().deriveFont(Font.BOLD));
	nativeLowUnitLabel.setFont(nativeLowUnitLabel.getFont().deriveFont(Font.BOLD));
	nativeHighUnitLabel.setFont(nativeHighUnitLabel.getFont().deriveFont(Font.BOLD));

	//set formatted text field width
	measurementLowField.setColumns(10);
	measurementHighField.setColumns(10);

	//hide units selector
	unitsTitleLabel.setVisible(false);
	// These two are placed by the constructor but never shown.
	unitsSelectCombo.setVisible(false);

	//find part number info and see if any part has been matched
	java.util.ArrayList partNumberArrayList;

	//part number available,create combo box populated with part numbers
	if( (partNumberArrayList = channel.getPartNumberValues()) != null && partNumberArrayList.size() != 0){ 
	    
	    partNumberCombo = new JComboBox(partNumberArrayList.toArray());
	}
	//no part number available
	else{ 
	    partNumberCombo.setVisible(false); 
	    partNumberTitleLabel.setVisible(false); 		    
	}

	//initialize components
	descriptionLabel.setText(channel.getParentSensor().getDescription());
	firmwareLabel.setText(Float.toString(channel.getFirmware()));
	serialLabel.setText(channel.getSerialNumber());
	subsensorLabel.setText(Integer.toString(channel.getSubsensorNumber()));
	propertyCombo = new JComboBox(propertyOptions);
	// Strings saved by earlier sessions for this module type are merged into the property list.
	// Example: options [voltage, current, custom] with the stored list "|Flow|" become [voltage,
	// current, Flow, custom] with Flow selected, so propertyIndex is 2.
	String[] userDefinedPropertiesOptions = getUserDefinedProperties();

	//find and select user defined properties
	for (int i=0; i< userDefinedPropertiesOptions.length; i++) {
	    if (userDefinedPropertiesOptions[i] != null && !userDefinedPropertiesOptions.equals("")) {
		findAndSelectInComboBox(propertyCombo, userDefinedPropertiesOptions[i]);
	    }
	    // The index is taken after every pass, so it ends as the selection left by the last stored
	    // string, or 0 when the list is empty.
	    propertyIndex = propertyCombo.getSelectedIndex(); 
	}

	unitsCombo = new JComboBox(unitOptions);
	// Same merge as for properties, using the units list for this module type; unitsIndex ends as
	// the last string selected.
	String[] userDefinedUnitsOptions = getUserDefinedUnits();

	//find and select user defined units
	for (int i=0; i< userDefinedUnitsOptions.length; i++) {
	    if (userDefinedUnitsOptions[i] != null && !userDefinedUnitsOptions.equals("")) {
		findAndSelectInComboBox(unitsCombo, userDefinedUnitsOptions[i]);
	    }
	    unitsIndex = unitsCombo.getSelectedIndex(); 
	}

	FontMetrics unitsComboBoxFontMetrics = unitsCombo.getFontMetrics(unitsCombo.getFont());
	// The combo's preferred width is the width of twelve W characters in its own font, so long
	// unit names fit without the combo resizing.
	int unitsComboBoxPrefWidth = unitsComboBoxFontMetrics.stringWidth("WWWWWWWWWWWW");
	

	unitsCombo.setPreferredSize( new Dimension(unitsComboBoxPrefWidth,
						   unitsCombo.getPreferredSize().height));
	
	//measurement type options
	measurementTypeCombo = new JComboBox(channel.getNativeModeOptions());
	nativeUnitLabel.setHorizontalAlignment(SwingConstants.CENTER);

	//more than one native unit available
	if(channel.getNativeUnitOptions().length > 1){ 
	    

	    measurementTypeLabel = new JLabel(hwsConfigBundle.getString("measurement.type"));

	    nativeUnitLabel.setText(channel.getNativeUnitOptions()[0]);
	    measurementTypeCombo.addActionListener(new HWSUnitChangeListener(this));
	    
	}
 	//single native unit
	else{
	    //get rid of label and combo box
	    measurementTypeLabel.setVisible(false);
	    measurementTypeCombo.setVisible(false);	
	    //init names
	    nativeUnitLabel.setText(channel.getNativeUnitOptions()[0]);
	}
      
	// Runs after the combos have been rebuilt, because it selects strings in them and reads the
	// part-number combo's visibility.
	initializeFields(channel);
	helpButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_TOOLTIP));

	// On Macintosh the help button has no text and no border, and shows normal, hover and pressed
	// icons instead.
	if (OnsetSystem.isMacintosh()) {
	    helpButton.setText("");
	    helpButton.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
	    helpButton.setRolloverIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
	    helpButton.setPressedIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
	    helpButton.setBorderPainted(false);
	}

	loadButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_CANCEL_BUTTON_TIP));
	applyButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SAVE_BUTTON_TIP));
	cancelButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_LOAD_BUTTON_TIP));
	okButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SEND_BUTTON_TIP));
        warmUpButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_EXCITATION_BUTTON_TIP));

       
	//register listeners
	nativeLowSpinner.addChangeListener(new HWSConfiguratorSpinnerChangeListener(this));
	nativeHighSpinner.addChangeListener(new HwsRawSpinnerColorListener(this));
	propertyCombo.addActionListener(new HWSCustomSelectionListener(this));
	unitsCombo.addActionListener(new CustomUnitActionListener(this));
	// The part listener is attached only when a part list exists; otherwise the combo is hidden
	// and never fires.
	if (partNumberCombo.isVisible()) {
	    partNumberCombo.addActionListener(new PartNumberSelectionListener(this));
	}

	okButton.addActionListener(new HWSConfigCloseListener(this));
	loadButton.addActionListener(new HWSConfiguratorCloseListener(this));
	applyButton.addActionListener(new HwsSaveListener(this));
	cancelButton.addActionListener(new HWSConfiguratorLoadListener(this));
        warmUpButton.addActionListener(new HwsExcitationPowerListener(this));
	helpButton.addActionListener(new HWSHelpListener(this));
	addWindowListener(new HWSConfiguratorWindowListener(this));

	//set default button
	getRootPane().setDefaultButton(okButton);


	
    }

    /**
     * Applies a part's values to the controls. Each value the part defines (a non-empty string, a
     * value other than -1 or Float.NEGATIVE_INFINITY) is copied in and its control is disabled.
     * Each undefined value re-enables its control and leaves the current value in place. The
     * property and units combos are selected but not disabled.
     */
    public void updateFieldsWithPart(PartNumberValue part) {

	// Clears any red background left on the raw spinners by the inverted-values check in
	// configureSensor.
	setColorOfRawSpinners(Color.white);

	if(! part.getProperty().equals("")){
	    findAndSelectInComboBox(propertyCombo, part.getProperty());
	}	
	else{
	    propertyCombo.setEnabled(true);
	}

	if(! part.getMeasurementUnits().equals("")){
	    findAndSelectInComboBox(unitsCombo, part.getMeasurementUnits());
	}	
	else{
	    unitsCombo.setEnabled(true);	    
	}

	if(part.getNativeUnits() != -1){
	    // The part's native unit is used directly as a combo index, so it must be less than
	    // measurementTypeCombo's item count.
	    measurementTypeCombo.setSelectedIndex(part.getNativeUnits());
	    measurementTypeCombo.setEnabled(false);
	}
	else{
	    measurementTypeCombo.setEnabled(true);	    
	}
	if(part.getNativeLow()!=Float.NEGATIVE_INFINITY){
	    // Rounded with ULGHelp.roundTo at step .1, the same step that initializeFields gives the
	    // spinner models.
	    double currentVal = ULGHelp.roundTo(part.getNativeLow(),.1);
	    nativeLowSpinner.setValue(new Double(currentVal));
	    nativeLowSpinner.setEnabled(false);
	}
	else{
	    nativeLowSpinner.setEnabled(true);
	}

	if(part.getNativeHigh()!=Float.NEGATIVE_INFINITY){
	    double currentVal = ULGHelp.roundTo(part.getNativeHigh(),.1);
	    nativeHighSpinner.setValue(new Double(currentVal));
	    nativeHighSpinner.setEnabled(false);
	}
	else{
	    nativeHighSpinner.setEnabled(true);
	}


	if(part.getMeasurementLow()!=Float.NEGATIVE_INFINITY){
	    // Going through Float.toString keeps the float's shortest decimal form. For example 0.1f
	    // becomes 0.1, where a direct widening to double would give 0.10000000149011612.
	    measurementLowField.setValue(new Double(Double.parseDouble(Float.toString(part.getMeasurementLow()))));
	    measurementLowField.setEnabled(false);
	}
	else{	
	    measurementLowField.setEnabled(true);
	}

	if(part.getMeasurementHigh()!=Float.NEGATIVE_INFINITY){
	    measurementHighField.setValue(new Double(Double.parseDouble(Float.toString(part.getMeasurementHigh()))));
	    measurementHighField.setEnabled(false);
	}
	else{	
	    measurementHighField.setEnabled(true);
	}


	// Unlike the other values, a part's warm-up is written straight into the channel, not only
	// into a control, and the excitation text is refreshed from the channel.
	if(part.getWarmUp()!=-1){
	    channel.setWarmUp(part.getWarmUp());
	    setCurrentExcitationPowerLabel(channel.getWarmUp(),channel.getSubWarmUp());
	    warmUpButton.setEnabled(false);
	}
	else{
	    warmUpButton.setEnabled(true);
	}

    }

    /**
     *	Saves the current configuration of the dialog
     */
    public void jButtonSaveActionPerformed(ActionEvent actionEvent){
 	// Prevent closing when there is an invalid value in the native low or high
	if(nativeLowSpinner.getBadSpinnerValue() || nativeHighSpinner.getBadSpinnerValue()){
	    owner.getOnsetSystem().writeLoggingMessage("Bad spinner value, not closing");
	}else{
	    // Copies the controls into the channel first, so the file holds what the dialog shows.
	    getUserSelections();
	    
	    //ask for file, save .hcfg file, warn user if file must be overwritten
	    File file;
	    Preferences prefs = frame.getPreferences();
	    String temp;
	    // A Windows-only check that runs once, turned off by clearing its flag. If the stored
	    // directory still equals the Configs folder under the user's documents folder, it is reset
	    // to the default directory constant.
	    if ((OnsetSystem.isWindoze()) && (prefs.getBoolean("hcfg_directory_check",
							       PreferencesDialog.bCHECK_CONFIG_FOLDER))) {
		prefs.putBoolean("hcfg_directory_check", false);

		temp = prefs.get("hcfg_directory",
				 PreferencesDialog.strHCFG_DIRECTORY);
		
		if (temp.equals(OWinFolders.getUserDocumentsFolder() + File.separator
				+ "HOBOware" + File.separator +
				"Configs")) {
		    prefs.put("hcfg_directory",
			      PreferencesDialog.strHCFG_DIRECTORY);
		}
	    }
	    // make the default config folder if it does not exist.
	    String configPath = prefs.get("hcfg_directory",
					  PreferencesDialog.strHCFG_DIRECTORY);
	    
	    // mkdir creates only the last element of the path and its result is not checked.
	    file = new File(configPath);
	    
	    if (!file.exists()) {
		file.mkdir();
	    }
	    File selectedFile;


	    // Asks for a target file, offering the bundle's configuration name with the hcfg extension
	    // in configPath; a null result means the user cancelled or declined to overwrite, and
	    // nothing is written.
	    if((selectedFile = saveFile(this,hwsConfigBundle.getString("save.configuration"),hwsConfigBundle.getString("configuration"),new StringBuffer(configPath),"hcfg")) != null ){
		
		//write configuration file out
		try{ 
		    FileOutputStream fileOutputStream = new FileOutputStream(selectedFile);
		    frame.getOnsetSystem().writeLoggingMessage("Saved configuration to: "+selectedFile.toString());
		    // XMLEncoder writes the channel as a JavaBeans XML document; close flushes it and
		    // closes the stream. A FileNotFoundException from opening the file ends the save with
		    // no message.
		    XMLEncoder xmlEncoder = new XMLEncoder(fileOutputStream);
		    xmlEncoder.writeObject(channel);
		    xmlEncoder.close();
		}
		catch(FileNotFoundException fileNotFoundException){ return; }
	    }
	} // end else
	
    }
    

    /**
     * Opens a modal load dialog for the current channel and, when a channel is confirmed, makes it
     * the edited channel. Any exception in the process ends the load with no message.
     */
    public void jButtonLoadActionPerformed(ActionEvent actionEvent){

	LoadConfigurationDialog loadConfigDialog = new LoadConfigurationDialog(frame, this, UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_LOAD_CONFIGURATION),
									       true, channel);	
	OSensorChannel selectedChannel;
	
	try{
	    //initializing here so that we can catch the exception
	    loadConfigDialog.initComponents();
	    loadConfigDialog.showWindow(true);
	    
	    // The window is modal, so this line runs only after it closes; confirmed is false when the
	    // user left without choosing.
	    if(loadConfigDialog.confirmed == false){ return; } 

	    selectedChannel = loadConfigDialog.selectedChannel;
    
	    if(selectedChannel == null){
		
		JOptionPane.showMessageDialog(null,UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_LOAD_FAILED),UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_LOAD_FAILED_TITLE),JOptionPane.OK_OPTION);
		return;
	    }
	    
	    // keep the current channel's gain settings
	    selectedChannel.setNativeCurrentUnit(channel.getNativeCurrentUnit());
	    selectedChannel.setNativeVoltageUnit(channel.getNativeVoltageUnit());
	    selectedChannel.m_GainCurLow = channel.m_GainCurLow;
	    selectedChannel.m_GainCurHigh = channel.m_GainCurHigh;
	    selectedChannel.m_GainVolLow = channel.m_GainVolLow;
	    selectedChannel.m_GainVolHigh = channel.m_GainVolHigh;
	    // the part numbers come from the current channel as well
	    selectedChannel.m_OnsetPartValues = channel.m_OnsetPartValues;
	    // Selects the last part by index; for example, with three parts the index is 2.
	    // initializeFields then matches this against each part's own index and falls back to the
	    // last item if none matches.
	    selectedChannel.setPartNumberSelected(selectedChannel.m_OnsetPartValues.size() -1); 
	    selectedChannel.setSlotNum(channel.getSlotNum());
	    selectedChannel.setChannelNum(channel.getChannelNum());
       // The loaded channel replaces the dialog's channel before the fields are refreshed from it,
       // since updateFieldsWithPart writes a part's warm-up to the dialog's channel.
		channel = selectedChannel;
       initializeFields(selectedChannel);
 
		// Clears the bad-value flags, because initializeFields has just set new models and values
		// on both spinners.
		nativeLowSpinner.setBadSpinnerValue(false);	
		nativeHighSpinner.setBadSpinnerValue(false);
		
		
	}
	catch(Exception E) { }

    }



    /**
     * Colours the spinners' editor text fields rather than the spinners themselves; the casts need
     * each spinner to use a JSpinner.DefaultEditor.
     */
    public void setColorOfRawSpinners(Color color){

	((JSpinner.DefaultEditor)nativeLowSpinner.getEditor()).getTextField().setBackground(color);
	((JSpinner.DefaultEditor)nativeHighSpinner.getEditor()).getTextField().setBackground(color);
    }

    /**
     * Sends the dialog's values to the hardware. On success it closes and may open the next queued
     * channel; on failure it shows an error and stays open.
     */
    public void configureSensor(){

	getUserSelections();

	// getUserSelections writes the raw values only for configurable channels, so for other
	// channels this compares what the channel already held. An inverted pair, such as low 5.0 and
	// high 2.0, turns both spinners red and keeps the dialog open.
	if(channel.getNativeLow() > channel.getNativeHigh()){
	    
	    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	    setColorOfRawSpinners(Color.red);	
 	    JOptionPane.showMessageDialog(frame,UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_INVERTED_RAWS),UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_INVERTED_RAWS_TITLE),JOptionPane.ERROR_MESSAGE); 
	    return;
	}

	nativeLowSpinner.setBackground(Color.white);
	nativeHighSpinner.setBackground(Color.white);
	
	// A channel that is not configurable is never sent; the dialog just closes.
	if(channel.isConfigurable()){

	    setCursor(new Cursor(Cursor.WAIT_CURSOR));
	    
	    // -1 stays as the failure value unless the logger is an OLoggerSF22 or OLoggerUF769; any
	    // other logger type reaches the error message below.
	    int configurationSuccess=-1;
	    if(logger instanceof OLoggerSF22)
	      configurationSuccess = ((OLoggerSF22)logger).configureChannel(channel);
	    else if(logger instanceof OLoggerUF769)
	      configurationSuccess = ((OLoggerUF769)logger).configureChannel(channel);
	    
	    if(configurationSuccess != -1){
		
		int proceed;
		
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
		// With channels still queued, the user is asked whether to go on. Answering no closes the
		// dialog and leaves the queue untouched.
		if(channelQueue.size() > 0){
		    
		    if((proceed = JOptionPane.showConfirmDialog(frame,UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SUCCESS_MORE),UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SUCCESS_TITLE),JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE)) != JOptionPane.YES_OPTION){
			setVisible(false);
			dispose();
			return;
		    }

		    //there are more channels, loop through channel array
		    setVisible(false);
		    dispose();

		    // Takes the head of the shared queue and removes it before opening the next dialog on
		    // the same list. With two channels queued, the next dialog sees one left, and the one
		    // after that sees none and ends with the done message.
		    OSensorChannel chan = (OSensorChannel)channelQueue.get(0);
		    channelQueue.remove(0);
		    new HWSConfiguratorDialog(frame,parentDialog,true,chan,channelQueue);
		}
		else{
		    JOptionPane.showMessageDialog(frame,UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SUCCESS_DONE),UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SUCCESS_TITLE),JOptionPane.INFORMATION_MESSAGE); 
		    setVisible(false);
		    dispose();
		}
	
	    }
	    else{
		
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));	   
		JOptionPane.showMessageDialog(frame,UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_ERROR),UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_ERROR_TITLE),JOptionPane.ERROR_MESSAGE); 
	    }
	}
	else{
	    setVisible(false);
	    dispose();
	}

    }

    public boolean isCancelled(){
	return cancelled;
    }


    /**
     * Writes every control into the channel, only when the channel is configurable. The two scaled
     * values go into the measurement, user and display pairs alike. The casts need the fields and
     * spinners to hold Double values, which initializeFields sets up.
     */
    public void getUserSelections(){

	if(channel.isConfigurable()){
	    channel.setMeasurementLow(((Double)measurementLowField.getValue()).doubleValue());
	    channel.setMeasurementHigh(((Double)measurementHighField.getValue()).doubleValue());
            channel.setUserLow(((Double)measurementLowField.getValue()).doubleValue());
            channel.setUserHigh(((Double)measurementHighField.getValue()).doubleValue());
            channel.setDisplayLow(((Double)measurementLowField.getValue()).doubleValue());
            channel.setDisplayHigh(((Double)measurementHighField.getValue()).doubleValue());
	    channel.setNativeLow(((Double)nativeLowSpinner.getValue()).doubleValue());
	    channel.setNativeHigh(((Double)nativeHighSpinner.getValue()).doubleValue());
	    channel.setProperty(propertyCombo.getSelectedItem().toString());
	    channel.setMeasurementUnits(unitsCombo.getSelectedItem().toString());

	    if(partNumberCombo.isVisible()){
		//set the index of the selected part
		PartNumberValue part = (PartNumberValue)partNumberCombo.getSelectedItem();
		// Stores the part's own index, not its position in the combo; initializeFields matches on
		// the same value.
		channel.setPartNumberSelected(part.getPartIndex());
	    }
	    else{
                // 255 is stored when no part list is shown.
                channel.setPartNumberSelected(255);
	    }      

	    // Index 0 means native units (true) and any other index means false; initializeFields maps
	    // them back to the first and last items.
	    if(measurementTypeCombo.getSelectedIndex() == 0)
		channel.setNativeUnits(true);
	    else
		channel.setNativeUnits(false);

	    // Called last, so the derived values are computed from the full set of fields just
	    // written.
	    channel.calculateAdjustedMeasuredValues();

	}	
    }



    /**
     * Picks a file for saving, proposing a default name in dirPath and returning the chosen File,
     * or null when cancelled or declined. On success dirPath is rewritten in place to the chosen
     * directory, ending with the separator.
     */
    public File saveFile(JDialog parent, String savingBanner, String defaultFullPathName,StringBuffer dirPath, String fileExtension){

	String fileName;
	File fileToSave;
	String separator = System.getProperty("file.separator");
	String defaultPath = dirPath.toString();


      	 // A null or blank default becomes "Config". The extension is added if missing and spaces
      	 // become underscores; for example "My Config" with extension hcfg becomes
      	 // "My_Config.hcfg".
      	 if (defaultFullPathName == null)
            defaultFullPathName = "Config";
                
        if ((fileName = defaultFullPathName.trim()).length() == 0)
            fileName = "Config";

        if (fileName.indexOf("."+fileExtension) == - 1)
            fileName = fileName + "." + fileExtension;
        

	fileName = fileName.trim();
	fileName = fileName.replaceAll(" ","_");

	fileToSave = null;
	char replaceExisting = '\0';
	String fileSelected = null;


	//propose a numbered file name when the default one is taken
	if((fileToSave = new File(defaultPath+fileName)).exists()){

            int fileVersion = 0;
	    
            fileToSave = null;

             String fileNoExt =   fileName.replaceAll("."+fileExtension,"");
             
             // Counts up from 0 until it finds a free name. If Config.hcfg exists, it tries
             // Config_0.hcfg, then Config_1.hcfg, and so on.
             while (fileToSave == null || fileToSave.exists()) {
                fileName = fileNoExt + "_"+Integer.toString(fileVersion++)+"."+fileExtension;
                fileToSave = new File(defaultPath + fileName);
            }
	}


	// Macintosh uses the AWT FileDialog, where getFile returns null on cancel. On this path
	// replaceExisting stays unset unless the extension has to be added below.
	if(OnsetSystem.isMacintosh()){

	FileDialog fileDialog = new FileDialog(frame,savingBanner,FileDialog.SAVE);
	fileDialog.setFilenameFilter(new HoboFilenameFilter(null));
	fileDialog.setDirectory(dirPath.toString());
	fileDialog.setFile(fileName);
	fileDialog.setVisible(true);
	try {
		if((fileSelected = fileDialog.getFile()) == null){ 
			return null;
		}
	} catch (NullPointerException npe) {
		// Don't do anything;
	}
	defaultPath = fileDialog.getDirectory();
	}
	else{
	    // Other platforms use JFileChooser, filtered to the extension, with the computed name
	    // preselected; any result other than APPROVE_OPTION returns null.
	    JFileChooser fileChooser = new JFileChooser(dirPath.toString());
	    fileChooser.setFileFilter(new HoboFileFilter(new String[] {fileExtension},
                MessageFormat.format(hwsConfigBundle.getString("0.files"),("."+fileExtension))));

	    fileChooser.setSelectedFile(new File(fileName));

	    if(fileChooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION){ 
		return null;
	    }
	   
	    defaultPath = fileChooser.getCurrentDirectory().toString() + separator;
	    fileSelected = fileChooser.getName(fileChooser.getSelectedFile());
	    //set to true to warn about an overwritten file 
	    replaceExisting = 0x01;
	}
    

	// The test finds the extension text anywhere in the name. A name without it, such as "data",
	// becomes "data.hcfg" and sets the flag.
	if(fileSelected.indexOf(fileExtension) == -1){
	    fileSelected += "." + fileExtension;
	    replaceExisting = 0x01;
	}

	// The file is returned only when OSwingUtilities.replaceExistingFile returns true; its second
	// argument is true exactly when the flag was set above.
	if(OSwingUtilities.replaceExistingFile(fileToSave = new File(defaultPath+fileSelected),replaceExisting == 0x01 ? true : false)){

	    //make sure the directory ends with the separator and save this path
	    if (!defaultPath.substring(defaultPath.length()-1,defaultPath.length()).equals(separator)){
		defaultPath = defaultPath + separator;
	    }

	    dirPath.delete(0,dirPath.length());
	    dirPath.append(defaultPath);

	    return fileToSave;
	}

	return null;	

    }

    /**
     * Loads a channel's values into every control. Spinner models are rebuilt from the channel's
     * raw values, and the scaled fields get their format and range. Property, units, measurement
     * type and part selection follow the channel; a selected part then overrides the fields it
     * defines.
     */
    public void initializeFields(OSensorChannel channel){

	// The upper bound for both raw spinners comes from the gain maximum for the channel's current
	// units selection.
	double modMax = channel.getGainMax(channel.getNativeUnits());

	SpinnerNumberModel nativeLowModel;
	SpinnerNumberModel nativeHighModel;
	// SpinnerNumberModel throws IllegalArgumentException when the value lies outside [minimum,
	// maximum]. For example, a native low of 12 with modMax 10 falls back to a value of 0 and a
	// range from 0 to the channel's native high.
	try {
		nativeLowModel = new SpinnerNumberModel(channel.getNativeLow(),
							 0.0,
							 modMax,
							 .1);
	}	catch (IllegalArgumentException e) {
		nativeLowModel = new SpinnerNumberModel(0.0,
							 0.0,
							 channel.getNativeHigh(),
							 .1);
	}

	try {
		nativeHighModel = new SpinnerNumberModel(channel.getNativeHigh(),
							  0.0,
							  modMax,
							  .1);
	} catch (IllegalArgumentException e) {
		nativeHighModel = new SpinnerNumberModel(0.0,
							  0.0,
							  channel.getNativeHigh(),
							  .1);
	}
	    
	nativeLowSpinner.setModel(nativeLowModel);
	nativeHighSpinner.setModel(nativeHighModel);

	nativeLowSpinner.addVerifier();
	nativeHighSpinner.addVerifier();
	    
	NumberFormatter format = ((NumberFormatter)(((javax.swing.JSpinner.DefaultEditor)nativeLowSpinner.getEditor()).getTextField().getFormatter()));
	// The pattern "0.#####" shows up to five decimals with no grouping; for example 2.5 shows as
	// "2.5" and 0.123456 as "0.12346".
	format.setFormat(new java.text.DecimalFormat("0.#####"));
	//widen the text box and redisplay the current value with the new format
	((JSpinner.DefaultEditor)nativeLowSpinner.getEditor()).getTextField().setColumns(8);
	((JSpinner.DefaultEditor)nativeLowSpinner.getEditor()).getTextField().setText(format.getFormat().format(nativeLowSpinner.getValue()));
	    
	format = ((NumberFormatter)(((javax.swing.JSpinner.DefaultEditor)nativeHighSpinner.getEditor()).getTextField().getFormatter()));
	format.setFormat(new java.text.DecimalFormat("0.#####"));
	//widen the text box and redisplay the current value with the new format
	((JSpinner.DefaultEditor)nativeHighSpinner.getEditor()).getTextField().setColumns(8);
	((JSpinner.DefaultEditor)nativeHighSpinner.getEditor()).getTextField().setText(format.getFormat().format(nativeHighSpinner.getValue()));
	    
	// Each string is selected, or inserted before the custom entry if the combo lacks it.
	findAndSelectInComboBox(propertyCombo,channel.getProperty());
	findAndSelectInComboBox(unitsCombo,channel.getMeasurementUnits());
	    
	setCurrentExcitationPowerLabel(channel.getWarmUp(),channel.getSubWarmUp());
        // For module type 2 the warm-up button and both excitation labels are hidden.
        if ( channel.getModuleType() == 2 ) {
            warmUpButton.setVisible(false);
            excitationPowerLabel.setVisible(false);
            excitationTitleLabel.setVisible(false);
        }
	measurementUnitsLabel.setText("<HTML><P ALIGN=\"CENTER\">" + channel.getMeasurementUnits());

	// The scaled fields show grouped digits and up to ten decimals, for example 1234567.5 as
	// "1,234,567.5", and accept values between -999999999 and 999999999.
	DecimalFormat df = new DecimalFormat("#,###,##0.##########");

	// need a number formatter here
	format = ((NumberFormatter)(measurementLowField.getFormatter()));
	format.setFormat(df);
	format.setMinimum(new java.lang.Double(new Double(-999999999.0).doubleValue()));
	format.setMaximum(new java.lang.Double(new Double(999999999.0).doubleValue()));
	// The fields show the user low and high, the same values getUserSelections writes to all three
	// pairs.
	measurementLowField.setValue(new Double(new Double(channel.getUserLow()).doubleValue()));

	format = ((NumberFormatter)(measurementHighField.getFormatter()));
	format.setFormat(df);
	format.setMinimum(new java.lang.Double(new Double(-999999999.0).doubleValue()));
	format.setMaximum(new java.lang.Double(new Double(999999999.0).doubleValue()));
	measurementHighField.setValue(new Double(new Double(channel.getUserHigh()).doubleValue()));

	// Native units select the first type and others the last. The same index is used in the native
	// unit options array, so that array must have at least as many entries as the combo has items.
	if(channel.getNativeUnits()){
		
	    measurementTypeCombo.setSelectedIndex(0);
	    nativeUnitLabel.setText(channel.getNativeUnitOptions()[measurementTypeCombo.getSelectedIndex()]);
	}
	else{
	    measurementTypeCombo.setSelectedIndex(measurementTypeCombo.getItemCount() - 1);
	    nativeUnitLabel.setText(channel.getNativeUnitOptions()[measurementTypeCombo.getSelectedIndex()]);
	}
	//Selected channel has a part associated with it

	if(partNumberCombo.isVisible()){

            // Selects the part whose own index equals the channel's stored selection, stopping at
            // the first match.
            boolean isSet = false;
	    for(int i = 0; i < partNumberCombo.getItemCount(); i++){
		    
		PartNumberValue partNumberValue = (PartNumberValue)partNumberCombo.getItemAt(i);
		
		if(partNumberValue.getPartIndex() == channel.getPartNumberSelected()){
		    partNumberCombo.setSelectedItem(partNumberValue);
                    isSet = true;
		    break; 
		}
	    }
	
	    // no matching part: fall back to the last part in the list
	    if (!isSet) {  
		partNumberCombo.setSelectedIndex(partNumberCombo.getItemCount() -1);
	    }
	    // Runs after the channel values above, so any value the part defines overrides the
	    // channel's and locks its control.
	    updateFieldsWithPart((PartNumberValue)partNumberCombo.getSelectedItem());
	}
    }




    /**
     * Selects comboString if some item equals it, otherwise inserts it just before the last item
     * and selects it. Items are cast to String, so this suits only the string-filled combos. The
     * loop does not stop on a match, so with duplicates the last one is selected.
     */
    public void findAndSelectInComboBox(JComboBox comboBox, String comboString){

	
	boolean existsInCombo = false;

	for(int i = 0; i < comboBox.getItemCount(); i++){
	    if (((String)comboBox.getItemAt(i)).equals(comboString)) {
                existsInCombo = true;
                comboBox.setSelectedIndex(i);
            }
	}

	if(! existsInCombo){

	    comboBox.insertItemAt(comboString,comboBox.getItemCount()-1);
	    comboBox.setSelectedItem(comboString);
	}
    }

    /**
     * The checks run in order. 0 seconds with 0 ms means no excitation, -1 seconds means
     * continuous, and more than WARM_UP_TIME_MAX seconds is invalid. Otherwise seconds and
     * milliseconds are joined, for example 2 s and 500 ms show as "2.5" and 0 s and 30 ms as
     * "0.03".
     */
    public void setCurrentExcitationPowerLabel(int warmUpSecs,int subWarmUpMils){

	if(warmUpSecs == 0 && subWarmUpMils == 0){
	    excitationPowerLabel.setText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_CURRENTLY_NO_EXCITATION));
	}
	else if(warmUpSecs == -1){
	    excitationPowerLabel.setText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_CURRENTLY_CONTINUOUS));
	}
	else if(warmUpSecs > WARM_UP_TIME_MAX){
	    excitationPowerLabel.setText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_CURRENTLY_INVALID));
	}
	else{
	    DecimalFormat decimalFormat = new DecimalFormat("##0.###");
	    String warmUpTime = decimalFormat.format((warmUpSecs+(subWarmUpMils/1000.0)));

	    excitationPowerLabel.setText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_CURRENTLY_WARM_UP,warmUpTime));

	}

    }


    /**
     * Adds a property to the user list kept in Preferences for the channel's module group: types 2
     * and 4 use the trms key, types 1 and 3 the fsa key, and other types only log. The list has
     * the form "|a|b|".
     */
    public void addPropertyToModuleDef(String property) {
	//get pref manager
	Preferences prefGroup = frame.getPreferences();  
	if ((channel.getModuleType() == 2) ||
	    (channel.getModuleType() == 4)) {
	    logger.getOnsetSystem().writeLoggingMessage("Adding property: " + property + " to TRMS list");
	    String curPropList = 
		prefGroup.get("user_def_trms_props",PreferencesDialog.strUSER_DEF_TRMS_PROPS);
	    //if this is the first prop, add a |
	    if (curPropList.length() == 0) {
		// An empty list becomes "|p|"; the duplicate check below then finds the value, so it is
		// not added a second time.
		curPropList += "|" + property + "|";
	    }
	    //make sure prop is not already there
	    if (curPropList.indexOf("|" + property + "|") < 0) {
		curPropList += property + "|";
	    }
	    prefGroup.put("user_def_trms_props",curPropList);
	}
	else if ((channel.getModuleType() == 1) ||
		 (channel.getModuleType() == 3)) {
	    logger.getOnsetSystem().writeLoggingMessage("Adding property: " + property + " to FSA list");
	    String curPropList = 
		prefGroup.get("user_def_fsa_props",PreferencesDialog.strUSER_DEF_FSA_PROPS);
	    //if this is the first prop, add a |
	    if (curPropList.length() == 0) {
		curPropList += "|" + property + "|";
	    }
	    //make sure prop is not already there
	    if (curPropList.indexOf("|" + property + "|") < 0) {
		curPropList += property + "|";
	    }
	    prefGroup.put("user_def_fsa_props",curPropList);
	}
	else {
	    logger.getOnsetSystem().writeLoggingMessage("Cannot add property, unknown module");
	}
    }

    /**
     * Reads the same list that addPropertyToModuleDef writes, for the channel's module group, and
     * splits it on bars. Unknown module types give an empty array.
     */
    public String[] getUserDefinedProperties() {
	//get prefs
	Preferences prefGroup = frame.getPreferences();
	String curPropList = null;
	StringTokenizer stoke = null;
	String[] deliminatedStrings = new String[0];
	//get cur property list
	if ((channel.getModuleType() == 2) ||
	    (channel.getModuleType() == 4)) {
	    logger.getOnsetSystem().writeLoggingMessage("Find user def properties for TRMS");
	    curPropList = 
		prefGroup.get("user_def_trms_props",PreferencesDialog.strUSER_DEF_TRMS_PROPS);
	}
	else if ((channel.getModuleType() == 1) ||
		 (channel.getModuleType() == 3)) {
	    logger.getOnsetSystem().writeLoggingMessage("Find user def properties for FSA");
	    curPropList = 
		prefGroup.get("user_def_fsa_props",PreferencesDialog.strUSER_DEF_FSA_PROPS);
	}
	else {
	    logger.getOnsetSystem().writeLoggingMessage("Cannot find properties, unknown module");
	    return deliminatedStrings;
	}
	//make deliminated Strings
	stoke = new StringTokenizer(curPropList,"|");
	deliminatedStrings = new String[stoke.countTokens()];
	int i = 0;
	while (stoke.hasMoreTokens()) {
	    deliminatedStrings[i] = stoke.nextToken();
	    i++;
	}
	return deliminatedStrings;
    }

    /**
     * Same scheme as addPropertyToModuleDef, using the separate units keys for each module group.
     */
    public void addUnitToModuleDef(String units) {
	//get pref manager
	Preferences prefGroup = frame.getPreferences();  
	if ((channel.getModuleType() == 2) ||
	    (channel.getModuleType() == 4)) {
	    logger.getOnsetSystem().writeLoggingMessage("Adding units: " + units + " to TRMS list");
	    String curUnitList = 
		prefGroup.get("user_def_trms_units",PreferencesDialog.strUSER_DEF_TRMS_UNITS);
	    //if this is the first unit, add a |
	    if (curUnitList.length() == 0) {
		curUnitList += "|" + units + "|";
	    }
	    //make sure unit is not already there
	    if (curUnitList.indexOf("|" + units + "|") < 0) {
		curUnitList += units + "|";
	    }
	    prefGroup.put("user_def_trms_units",curUnitList);
	}
	else if ((channel.getModuleType() == 1) ||
		 (channel.getModuleType() == 3)) {
	    logger.getOnsetSystem().writeLoggingMessage("Adding units: " + units + " to FSA list");
	    String curUnitList = 
		prefGroup.get("user_def_fsa_units",PreferencesDialog.strUSER_DEF_FSA_UNITS);
	    //if this is the first unit, add a |
	    if (curUnitList.length() == 0) {
		curUnitList += "|" + units + "|";
	    }
	    //make sure unit is not already there
	    if (curUnitList.indexOf("|" + units + "|") < 0) {
		curUnitList += units + "|";
	    }
	    prefGroup.put("user_def_fsa_units",curUnitList);
	}
	else {
	    logger.getOnsetSystem().writeLoggingMessage("Cannot add units, unknown module");
	}
    }

    /**
     * Mirror of getUserDefinedProperties for the units lists; it feeds the units combo in
     * configureComponents.
     */
    public String[] getUserDefinedUnits() {
	//get prefs
	Preferences prefGroup = frame.getPreferences();
	String curUnitList = null;
	StringTokenizer stoke = null;
	String[] deliminatedStrings = new String[0];
	//get cur unit list
	if ((channel.getModuleType() == 2) || (channel.getModuleType() == 4)){
	    logger.getOnsetSystem().writeLoggingMessage("Find user def properties for TRMS");
	    curUnitList = 
		prefGroup.get("user_def_trms_units",PreferencesDialog.strUSER_DEF_TRMS_UNITS);
	}
	else if ((channel.getModuleType() == 1) || (channel.getModuleType() == 3)) {
	    logger.getOnsetSystem().writeLoggingMessage("Find user def properties for FSA");
	    curUnitList = 
		prefGroup.get("user_def_fsa_units",PreferencesDialog.strUSER_DEF_FSA_UNITS);
	}
	else {
	    logger.getOnsetSystem().writeLoggingMessage("Cannot find properties, unknown module");
	    return deliminatedStrings;
	}
	//make deliminated Strings
	stoke = new StringTokenizer(curUnitList,"|");
	deliminatedStrings = new String[stoke.countTokens()];
	int i = 0;
	while (stoke.hasMoreTokens()) {
	    deliminatedStrings[i] = stoke.nextToken();
	    i++;
	}
	return deliminatedStrings;
    }
        
    /**
     * Returns a relative path of three parts joined with the platform's file separator;
     * jButtonHelpActionPerformed passes it to the frame together with the identifier below.
     */
    public String getHelpWebPage(){
        String sep = System.getProperty("file.separator"); 
        return "HOBOware"+sep+"CSH"+sep+"csh-configure-channel.htm";
    }
    
    public String getCshIdentifier(){
        return "Config_Channel";
    }
    
    public void jButtonHelpActionPerformed(ActionEvent evt) {
        frame.showWebHelp(getHelpWebPage(), getCshIdentifier());
    }

	/**
	 * 
	 * Dialog for configuring a channel's excitation power parameters.
	 */
	public static class ExcitationPowerDialog extends ODialog  {

		/**
		 * Edits one channel's warm-up. On OK it writes the seconds and milliseconds straight into
		 * the channel, and it leaves the channel untouched on cancel.
		 */
		private JPanel contentPanel = new JPanel();
		private JButton okButton = new JButton(UIMessageLibrary.getMessage( UIMessageLibrary.OK_BUTTON ));
		private JButton cancelButton = new JButton(UIMessageLibrary.getMessage( UIMessageLibrary.CANCEL_BUTTON ));
		JCheckBox warmUpCheckBox = new JCheckBox(UIMessageLibrary.getMessage( UIMessageLibrary.CONFIG_EXCITATION_USED ));
		JRadioButton warmUpRadio = new JRadioButton(UIMessageLibrary.getMessage( UIMessageLibrary.CONFIG_EXCITATION_WARM_UP ));
		JRadioButton altWarmUpRadio = new JRadioButton(UIMessageLibrary.getMessage( UIMessageLibrary.CONFIG_EXCITATION_CONTINUOUS ));
		OSpinner warmUpSpinner = new OSpinner();
		private ButtonGroup radioGroup = new ButtonGroup();
		JLabel spinnerLabel = new JLabel(UIMessageLibrary.getMessage( UIMessageLibrary.CONFIG_EXCITATION_SECONDS ));

		/**
		 * The channel this dialog writes; the HWSConfiguratorDialog passed to the constructor is
		 * kept only for logging.
		 */
		private OSensorChannel sensorChannel;  // corresponding sensor channel

		// references to parent components
		private HWSConfiguratorDialog parentDialog;   // our parent configurator dialog 

		public ExcitationPowerDialog(HWSConfiguratorDialog hwsd, MilebexFrame owner, JDialog parent, boolean modal, OSensorChannel sensorChannel) {
			super(owner, parent, modal);
			setTitle(UIMessageLibrary.getMessage( UIMessageLibrary.CONFIG_EXCITATION_TITLE ));
			parentDialog = hwsd;
			owner.getOLogger();
			this.sensorChannel = sensorChannel;
		}

		/**
		 * Must be called before showWindow: it builds the spinner, sets the checkbox and radio
		 * states from the channel, then attaches listeners and lays out the controls.
		 */
		public void initComponents() {
			radioGroup.add(warmUpRadio);
			radioGroup.add(altWarmUpRadio);

			// set up spinner for warm up in seconds
			SpinnerNumberModel spinnerModel = new SpinnerNumberModel(1.0, 0.03, 250.0, .005);
			warmUpSpinner.setModel(spinnerModel);
			// The pattern "###.000" always shows three decimals, so the starting text is "1.000".
			DecimalFormat decimalFormat = new DecimalFormat("###.000");
		  JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)warmUpSpinner.getEditor();
		  warmUpSpinner.addVerifier();
		  JFormattedTextField ftf = editor.getTextField();
		  NumberFormatter formatter = (NumberFormatter)ftf.getFormatter();
		  formatter.setFormat(decimalFormat);
		  ftf.setColumns(8);
		  ftf.setText(decimalFormat.format(1));


			okButton.setVisible(true);
			cancelButton.setVisible(true);

			// Three starting states: -1 means continuous, with the checkbox on and the alternative
			// radio chosen. Zero or negative values, or more than 250 seconds, mean no excitation,
			// with everything off. Any other value means a timed warm-up.
			if(sensorChannel.getWarmUp() == -1) {
				warmUpCheckBox.setSelected(true);
				warmUpRadio.setEnabled(true);
				altWarmUpRadio.setEnabled(true);
				warmUpSpinner.setEnabled(false);
				spinnerLabel.setEnabled(false);
				altWarmUpRadio.setSelected(true);
			}
			else if(((sensorChannel.getWarmUp() <= 0) && (sensorChannel.getSubWarmUp() <= 0)) || (sensorChannel.getWarmUp() > 250)) {
				warmUpCheckBox.setSelected(false);
				warmUpRadio.setEnabled(false);
				altWarmUpRadio.setEnabled(false);
				warmUpSpinner.setEnabled(false);
				spinnerLabel.setEnabled(false);
				warmUpRadio.setSelected(false);
			}
			else {
				warmUpCheckBox.setSelected(true);
				warmUpRadio.setEnabled(true);
				altWarmUpRadio.setEnabled(true);
				spinnerLabel.setEnabled(true);
				warmUpSpinner.setEnabled(true);
				warmUpRadio.setSelected(true);
				// Seconds and milliseconds are joined for the spinner; for example 3 s and 250 ms
				// give 3.25.
				double roundedSeconds = sensorChannel.getWarmUp();
				roundedSeconds += sensorChannel.getSubWarmUp() / 1000.0;
				warmUpSpinner.setValue(new Double(roundedSeconds));

			}

			warmUpCheckBox.addChangeListener(new ExcitationPowerStateListener(this));
			warmUpRadio.addActionListener(new ExcitationPowerEnableListener(this));
			altWarmUpRadio.addActionListener(new ExcitationOutputToggleListener(this));
			warmUpSpinner.addChangeListener(new ExcitationRoundingListener(this));

			// layout
			contentPanel.setVisible(true);
			contentPanel.setLayout(new GridBagLayout());

			contentPanel.add(warmUpCheckBox,
					makeGridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
							GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
							new Insets( dialogPadding, labelPadding, gap, gap ),
							0, 0));

			contentPanel.add(warmUpRadio,
					makeGridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets( gap, 2 * labelPadding, gap, gap ),
							0, 0));

			contentPanel.add(warmUpSpinner,
					makeGridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets( gap, gap, gap, gap ),
							0, 0));

			contentPanel.add(spinnerLabel,
					makeGridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets( gap, gap, gap, gap ),
							0, 0));

			contentPanel.add(altWarmUpRadio,
					makeGridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets( gap, 2 * labelPadding, gap, gap ),
							0, 0));
			contentPanel.add(cancelButton,
					makeGridBagConstraints(2, 3, 2, 1, 0.0, 0.0,
							GridBagConstraints.EAST, GridBagConstraints.NONE,
							new Insets( gap, gap, sectionPadding, gap ),
							0, 0));
			contentPanel.add(okButton,
					makeGridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
							GridBagConstraints.EAST, GridBagConstraints.NONE,
							new Insets( gap, gap, sectionPadding, buttonPadding ),
							0, 0));

			getContentPane().add(contentPanel);

			okButton.addActionListener(new ExcitationPowerOKListener(this));
			cancelButton.addActionListener(new ExcitationPowerCancelListener(this));
			getRootPane().setDefaultButton(okButton);
		}

		protected void showWindow() {
			pack();
			OSwingUtilities.centerWindow(this);
			setVisible(true);
		}

		@Override
		public void addNotify() {
			super.addNotify();
		}

		/**
		 * Turns the controls into a channel warm-up. Checkbox off gives 0 and 0, continuous gives
		 * -1 and 0, and a timed warm-up is split into whole seconds and milliseconds.
		 */
		public void jButtonOKActionPerformed(ActionEvent e) {
			int warmUp = 0;
			int subwarmUp = 0;
			if(warmUpCheckBox.isSelected()) {
				if(warmUpRadio.isSelected()) {
					// A spinner flagged as holding a bad value keeps the dialog open, with only a
					// log line.
					if (warmUpSpinner.getBadSpinnerValue()) {
						owner.getOnsetSystem().writeLoggingMessage("Bad spinner value, not closing");
						return;
					}
					try {
						double value = (Double)warmUpSpinner.getValue();
						warmUp = (int)value;
						// The fraction is rounded to .001 before it is scaled and truncated. For
						// example 2.345 gives 2 seconds and 345 ms, so a float remainder just
						// under .345 still gives 345.
						subwarmUp = (int)(ULGHelp.roundToFloatSafe(value - warmUp, .001, new DecimalFormat("#.000")) * 1000);
					} catch (ClassCastException exception) {
						parentDialog.frame.getOnsetSystem().writeLoggingMessage("ClassCastException from warm up time");
					}
					if((warmUp == 0) && (subwarmUp == 0)) {
						String message = UIMessageLibrary.getMessage( UIMessageLibrary.CONFIG_EXCITATION_INVALID );
						JOptionPane.showMessageDialog(this, message, message
								, JOptionPane.ERROR_MESSAGE );
						return;
					}
					sensorChannel.setSubWarmUp(subwarmUp);
					// Whole seconds outside 1 to 250 are stored as 0 while the milliseconds are
					// kept; for example 0.5 s is stored as 0 seconds and 500 ms.
					if((warmUp > 250) || (warmUp <= 0)) {
						sensorChannel.setWarmUp(0);  // no excitation 
					}
					else {
						sensorChannel.setWarmUp(warmUp);
					}

				}
				else {
					sensorChannel.setWarmUp(-1);
					sensorChannel.setSubWarmUp(0);
				}
			}
			else {
				sensorChannel.setWarmUp(0);
				sensorChannel.setSubWarmUp(0);
			}
			setVisible(false);
			dispose();
		}


		/**
		 * Closes without touching the channel.
		 */
		public void jButtonCancelActionPeformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}

	// single-line text input dialog
	public static class StringInputDialog extends ODialog {
		private JLabel     messageLabel  = new JLabel();
		private JTextField inputField    = new JTextField();
		private JButton    cancelButton  = new JButton(UIMessageLibrary.getMessage( UIMessageLibrary.CANCEL_BUTTON ));
		private JButton    okButton      = new JButton(UIMessageLibrary.getMessage( UIMessageLibrary.OK_BUTTON ));
		JCheckBox checkBox = new JCheckBox(UIMessageLibrary.getMessage( UIMessageLibrary.CONFIG_SAVE_VALUE_FOR_NEXT_TIME ));
		String      value         = "";
		/**
		 * Length passed to the document filter and used to size the field.
		 */
		private int maxLength;

	  public StringInputDialog(HWSConfiguratorDialog hwsd, MilebexFrame frame, JDialog parent, String title, String message, int length, boolean modal) {
	    super(frame, parent, modal);
	    setTitle(title);
	    messageLabel.setText(message);
	    // Side effect on the calling dialog: its logger field is reset to the frame's logger.
	    hwsd.logger = frame.getOLogger();
	    maxLength = length;
	  }

		public void initComponents() {
			AbstractDocument doc = (AbstractDocument)inputField.getDocument();
			// The document filter is built with maxLength, and the field is made three columns
			// wider than that length.
			doc.setDocumentFilter(new DocumentSizeFilter(maxLength));
			// The save-for-next-time box starts cleared; callers read checkBox themselves after
			// the dialog closes.
			checkBox.setSelected(false);
			inputField.setColumns(maxLength + 3);
			// event handlers
			okButton.addActionListener(new StringInputOKListener(this));
			cancelButton.addActionListener(new StringInputCancelListener(this));

			getContentPane().add(messageLabel,
					makeGridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(dialogPadding, labelPadding, 0, buttonPadding), 0, 0));
			getContentPane().add(inputField,
					makeGridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(gap, labelPadding, 0, buttonPadding), 0, 0));
			getContentPane().add(checkBox,
					makeGridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(gap, labelPadding, 0, buttonPadding), 0, 0));
			getContentPane().add(cancelButton,
					makeGridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(gap, labelPadding, sectionPadding, gap), 0, 0));
			getContentPane().add(okButton,
					makeGridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(gap, gap, sectionPadding, buttonPadding), 0, 0));

			getRootPane().setDefaultButton(okButton);
			}

	  public void buttonOKActionPerformed() {
	    // Copies the text before disposing, so callers can read value once the window has closed.
	    value = inputField.getText();
	    setVisible(false);
	    dispose();
	  }
	  public void buttonCancelActionPerformed() {
	    setVisible(false);
	    dispose();
	  }

		/**
		 * When the dialog is modal, setVisible blocks until one of the buttons disposes it, so
		 * callers can read value right after this returns.
		 */
		protected void showWindow() {
			pack();
			OSwingUtilities.centerWindow(this);
			setVisible(true);
		}
	}
}
