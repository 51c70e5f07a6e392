/*
 * Modal Swing dialog that collects a pulse sensor choice, debounce lockout, maximum frequency and
 * data-generation mode, then exposes them through getters once it closes. Each constructor runs
 * buildComponents before initializeValues, because initializeValues fills the sensor list, derives
 * bitWidth from the frequency field times loggingInterval, and validates the value fields against
 * that width. The package-private handler methods near the end strip, check and save field text as
 * the user edits. They share bitWidth, the last accepted debounce and frequency strings, and one
 * saved text per kind of mode, so switching modes brings back earlier entries. The OK path closes
 * only when the data value fits maxValueForBits(bitWidth).
 */
package Milebex.datafilegenerator;

import Milebex.ODialog;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Large Data File Generator Utility (LDG)
 * 
 * A dialog box for configuring the parameters necessary to fully specify a 
 * pulse sensor.
 * 
 * The dialog adjusts itself dynamically and only enables those fields which 
 * are compatible with the selected data mode. Input to the numeric fields is 
 * guarded and restricted to the range allowed by the computed bit width.
 * 
 * Fields displayed in dialog:
 * 1. Sensor: The pulse sensors that can be selected. Selecting a sensor loads 
 * its default debounce lockout and maximum frequency.
 * 2. Debounce lockout: The lockout time (in milliseconds) must not be longer 
 * than the period of the maximum frequency.
 * 3. Max. Freq.: Multiplied by the logging interval to compute the Bit Width.
 * 4. Data mode: Constant, Random, Ramp or Sine.
 * 5. Data Value: The constant data value in Constant mode, or the Maximum (top) 
 * value for the distribution in the other modes.
 * 6. Minimum Raw Value: The Minimum (bottom) value for the Random, Ramp and 
 * Sine modes.
 * 7. Bit Width: The number of bits (a multiple of 4, at most 32) required to 
 * store the product of the Max. Freq. and the logging interval.
 */
public class LDGPulseSensorDialog extends ODialog {
	/**
	 * Set to true only by okButtonActionPerformed and to false by cancel and initializeValues;
	 * read through getOKSelected after the dialog closes.
	 */
	boolean okSelected;
	/**
	 * Assigned by sensorComboBoxActionPerformed and by the full constructor's name lookup;
	 * getSensorSettings reads its label from here rather than from the combo box.
	 */
	SensorChoice selectedSensor;
	/**
	 * Multiplied by the maximum frequency to get the largest count a logging interval can hold,
	 * which computeBitWidth turns into bitWidth.
	 */
	long loggingInterval;
	/**
	 * Shared width that every range check uses through maxValueForBits; it is written both by
	 * callers and as a side effect inside computeBitWidth.
	 */
	long bitWidth;
	private String currentMode;
	/**
	 * Last accepted debounce and frequency text, used as restore points when a key-release check
	 * rejects a new entry.
	 */
	String lastDebounce;
	String lastMaxFrequency;
	
	/**
	 * Per-mode memory of the value fields: the Constant value, and the maximum and minimum shared
	 * by Random, Ramp and Sine, restored by updateFieldsForMode on each mode change.
	 */
	private String savedConstantValue;
	private String savedMaximum;
	private String savedMinimum;
	
	private JPanel sensorPanel;
    private JLabel sensorLabel;
    private JComboBox sensorComboBox;
    private JLabel dataModeLabel;
    private JLabel debounceLabel;
    JTextField debounceField;
    private JLabel debounceUnitsLabel;
    JComboBox dataModeComboBox;
    private JLabel maxFrequencyLabel;
    JTextField maxFrequencyField;
    private JLabel maxFrequencyUnitsLabel;
    JTextField constantValueField;
    private JLabel constantValueLabel;
    private JLabel bitWidthLabel;
    JLabel bitWidthValueLabel;
    JTextField minimumRawField;
    private JLabel minimumRawLabel;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JButton okButton;
    
    public LDGPulseSensorDialog() {
    	buildComponents();
    	loggingInterval = 0;
    	initializeValues();
    }
    
    /**
     * Stores the interval before initializeValues so that the first bit width is computed from it;
     * the no-argument constructor uses 0, which yields the smallest width of 4.
     */
    public LDGPulseSensorDialog(final long loggingInterval) {
    	buildComponents();
    	this.loggingInterval = loggingInterval;
    	initializeValues();
    }
	
	/**
	 * Rebuilds a dialog from earlier settings; the defaults set by initializeValues are
	 * overwritten afterwards in a fixed order, so that the bit width exists before the value
	 * fields are checked against it.
	 */
	public LDGPulseSensorDialog(final long loggingInterval, final String sensorName,
			final String dataMode, final long dataValue, final long minimumDataValue, final int debounce, final int maxFrequency) {
		buildComponents();
    	this.loggingInterval = loggingInterval;
    	initializeValues();
    	
    	dataModeComboBox.getModel().setSelectedItem(dataMode);
    	constantValueField.setText(Long.toString(dataValue));
    	// The data value is saved under the memory slot for the given mode, so a later switch back
    	// to that mode shows it again; the other slot stays empty and is refilled with defaults.
    	if (dataMode.equals("Constant")){
    		savedConstantValue = constantValueField.getText();
    	}
    	else{
    		savedMaximum = constantValueField.getText();
    	}
    	if (!dataMode.equals("Constant")){
    		minimumRawField.setText(Long.toString(minimumDataValue));
        	savedMinimum = minimumRawField.getText();
    	}
    	
    	// Linear search by label; if no entry matches, the selection stays at index 0 from
    	// initializeValues and selectedSensor is left unchanged.
    	DefaultComboBoxModel model = (DefaultComboBoxModel)sensorComboBox.getModel();
    	for (int i=0; i< model.getSize(); i++){
    		SensorChoice temp = (SensorChoice)model.getElementAt(i);
    		if (temp.label.equals(sensorName)){
    			sensorComboBox.setSelectedIndex(i);
    			selectedSensor = (SensorChoice)model.getElementAt(i);
    			break;
    		}
    	}
    	
    	debounceField.setText(Integer.toString(debounce));
    	maxFrequencyField.setText(Integer.toString(maxFrequency));
    	
    	// loggingInterval is a long, so the product is formed in long arithmetic; for example an
    	// interval of 60 and a frequency of 120 give 7200, which needs 16 bits.
    	bitWidth = computeBitWidth(loggingInterval * (long) maxFrequency);
   		bitWidthValueLabel.setText(Long.toString(bitWidth));
    	
    	// Records the restored texts as the restore points, so the first rejected key entry
    	// reverts to these values and not to the sensor defaults.
    	lastDebounce = debounceField.getText();
    	lastMaxFrequency = maxFrequencyField.getText();
    	
    	// Validation runs last so that the restored values are clamped to the width just computed.
    	if (dataMode.equals("Constant")){
    		validateConstantValue();
    	}
    	else if ((((String)dataModeComboBox.getSelectedItem()).equals("Random")) ||
    		     (((String)dataModeComboBox.getSelectedItem()).equals("Ramp")) ||
    		     (((String)dataModeComboBox.getSelectedItem()).equals("Sine"))){
    			validateRange();
    	}
	}
    
    public String getSensorType(){
    	return "Pulse";
    }

    /**
     * Returns the same selector byte as getSelectedSensorID; both read the current combo
     * selection, not selectedSensor.
     */
    public byte getSensorTypeByte(){
    	SensorChoice temp = (SensorChoice)sensorComboBox.getSelectedItem();
    	return temp.selector;
    }
    
    public String getSelectedSensor(){
    	SensorChoice temp = (SensorChoice)sensorComboBox.getSelectedItem();
    	return temp.label;
    }
    
    public byte getSelectedSensorID(){
    	SensorChoice temp = (SensorChoice)sensorComboBox.getSelectedItem();
    	return temp.selector;
    }
    
    public String getDataMode(){
    	return (String)dataModeComboBox.getSelectedItem();
    }

    /**
     * Returns 0 when the field is empty or the mode is none of the four listed; any other text
     * goes to the Long constructor, which throws NumberFormatException unless it is a valid
     * integer.
     */
    public long getDataValue(){
    	if (getDataMode().equals("Constant") ||
    		getDataMode().equals("Random") ||
    		getDataMode().equals("Ramp") ||
    	    getDataMode().equals("Sine")){
    		if (constantValueField.getText().equals("")){
    		    return (long)0;
    		}    		
    		return (new Long(constantValueField.getText())).longValue();
    	}
    	return (long)0;
    }
    
    /**
     * Only the three range modes have a minimum; in Constant mode this returns 0 whatever the
     * hidden field holds.
     */
    public long getMinimumDataValue(){
    	if (getDataMode().equals("Random") ||
        	getDataMode().equals("Ramp") ||
        	getDataMode().equals("Sine")){
    			if (minimumRawField.getText().equals("")){
        		    return (long)0;
        		}    		
        		return (new Long(minimumRawField.getText())).longValue();
    	}
    	return (long)0;
    }
    
    /**
     * An empty field counts as 0; other text must parse as an int or the Integer constructor
     * throws.
     */
    public int getDebounceLockout(){
    	if (debounceField.getText().equals("")){
    		return 0;
    	}
    	return (new Integer(debounceField.getText())).intValue();
    }
    
    public int getMaximumFrequency(){
    	if (maxFrequencyField.getText().equals("")){
    		return 0;
    	}
    	return (new Integer(maxFrequencyField.getText())).intValue();
    }
    
    public int getBitWidth(){
    	return (int)bitWidth;
    }
    
    /**
     * Loads the fixed three-entry sensor list and sets the first bit width and field state; it
     * reads the widgets, so buildComponents must already have run.
     */
    private void initializeValues(){
    	DefaultComboBoxModel sensorComboModel = new DefaultComboBoxModel();    	
    	sensorComboModel.addElement(new SensorChoice(this,"T_VER_E50B2_Wh", (byte)0xAB, 8, 120));
    	sensorComboModel.addElement(new SensorChoice(this,"T_VER_E50B2_VARh", (byte)0xAC, 8, 120));
    	sensorComboModel.addElement(new SensorChoice(this,"T_VER_E50B2_Ah", (byte)0xAD, 8, 120));
    	
    	sensorComboBox.setModel(sensorComboModel);
    	sensorComboBox.setSelectedIndex(0);
    	
    	long temp1;
    	long temp2;
    	long temp;
    	
    	// An empty frequency field counts as 0, so the product is 0 and computeBitWidth returns
    	// its minimum of 4.
    	if (maxFrequencyField.getText().equals("")){
    		temp1 = (new Long(0)).longValue();
    	}
    	else{
    		temp1 = (new Long(maxFrequencyField.getText())).longValue();
    	}
    	temp2 = loggingInterval;
    	temp = temp1 * temp2;
    	
    	bitWidth = computeBitWidth(temp);
    	bitWidthValueLabel.setText(Long.toString(bitWidth));
    		
    	// Fills or clamps the value fields for the current mode before updateFieldsForMode swaps
    	// in the saved texts.
    	if (((String)dataModeComboBox.getSelectedItem()).equals("Constant")) {
    		validateConstantValue();
    	}
    	else if ((((String)dataModeComboBox.getSelectedItem()).equals("Random")) ||
   		         (((String)dataModeComboBox.getSelectedItem()).equals("Ramp")) ||
   		         (((String)dataModeComboBox.getSelectedItem()).equals("Sine"))){
   			validateRange();
    	}
    	
    	updateFieldsForMode();
    	
    	lastDebounce = debounceField.getText();
    	lastMaxFrequency = maxFrequencyField.getText();
    	
    	// The saved texts are cleared last, so the first switch to a mode shows an empty field,
    	// which that mode's validation then fills with its defaults (maximum for the width,
    	// minimum 0).
    	savedConstantValue = "";
    	savedMaximum = "";
    	savedMinimum = "";
    	
    	// pack runs again because updateFieldsForMode may have hidden or shown fields, changing
    	// the preferred size.
    	pack();
    	okSelected = false;
    }
    
    public void setLoggingInterval(final long loggingInterval){
    	this.loggingInterval = loggingInterval;
    }
    
    /**
     * Builds a one-line summary such as "Name: T_VER_E50B2_Wh, Data mode: Ramp, Debounce: 5, Max
     * Freq: 100, Bit Width: 16", taking debounce and frequency as raw field text.
     */
    public String getSensorSettings(){
    	SensorChoice temp = selectedSensor;
    	String settings = "Name: " + temp.label + ", Data mode: " + (String)dataModeComboBox.getSelectedItem() + ", Debounce: " + 
    	                  debounceField.getText() + ", Max Freq: " + maxFrequencyField.getText() + ", Bit Width: " + Long.toString(bitWidth);
    	return settings;
    }
    
    /**
     * Shows and enables the fields that suit the selected mode, restores that mode's saved text,
     * then validates; does nothing while no mode is selected (index -1).
     */
    final void updateFieldsForMode(){
    	int mode = dataModeComboBox.getSelectedIndex();
    	
    	if (mode >= 0){
    		currentMode = (String)dataModeComboBox.getSelectedItem();
    		
    		// Constant mode uses only the single value field, labelled as a raw value, and hides
    		// the minimum field and its label.
    		if (currentMode.equals("Constant")){
    			constantValueField.setEnabled(true);
    			constantValueField.setVisible(true);
    			constantValueField.setText(savedConstantValue);
    			constantValueLabel.setEnabled(true);
    			constantValueLabel.setVisible(true);
    			constantValueLabel.setText("raw value");
    			minimumRawField.setEnabled(false);
    			minimumRawField.setVisible(false);
    			minimumRawLabel.setVisible(false);
    			validateConstantValue();
    		}
    		else if (currentMode.equals("Random") ||
    				 currentMode.equals("Ramp") ||
    				 currentMode.equals("Sine")){
    			// The range modes reuse the value field as the maximum and show the minimum field
    			// beside it.
    			constantValueField.setEnabled(true);
    			constantValueField.setVisible(true);
    			minimumRawField.setEnabled(true);
    			minimumRawField.setVisible(true);
    			constantValueField.setText(Long.toString(maxValueForBits(bitWidth)));
    			constantValueField.setText(savedMaximum);
    			constantValueLabel.setEnabled(true);
    			constantValueLabel.setVisible(true);
    			constantValueLabel.setText("max raw value");
    			minimumRawLabel.setVisible(true);
    			minimumRawField.setText(savedMinimum);
    			// Restored texts that are empty are refilled here, with the width's maximum and 0.
    			validateRange();
    		}
    		// no other option (no other modes) so shouldn't reach this point
    		else{
    			// Hides both value inputs and leaves "0" in the value field.
    			constantValueField.setEnabled(false);
    			constantValueField.setVisible(false);
    			constantValueLabel.setEnabled(false);
    			constantValueLabel.setVisible(false);
    			constantValueField.setText("0");
    			minimumRawField.setEnabled(false);
    			minimumRawField.setVisible(false);
    			minimumRawLabel.setVisible(false);
    		}
    				
    	}
    }
    
    /**
     * Returns 2 to the power of bits, minus 2, with widths above 32 treated as 32 and negative
     * widths giving 0; for example 16 bits give 65536 - 2 = 65534, and 4 bits give 14.
     */
    final long maxValueForBits(long bits){
    	long retVal;
    	// A width above 32 is replaced by 32 and the next pass breaks out; a negative width ends
    	// the loop and is caught just below.
    	while(bits >= 0){
    		if (bits <= 32){
        		break;
        	}
        	else{
        		bits = 32;
        	}
    	}
    	if (bits < 0){
    		return 0;
    	}
    	
    	long tempVal = 1;
    	while(bits-- > 0){
    		tempVal <<= 1;
    	}
    	// For widths from 0 to 32 the shifted value fits in a long and stays positive, so this
    	// branch is the one taken there.
    	if (tempVal > 0){
    		retVal = tempVal - 2;    		
    	}
    	else{
    		return 0;
    	}
    	return retVal;
    }
    
    /**
     * Checks the Constant-mode value against the current width: empty text becomes the maximum,
     * larger values are clamped with a message, and unparsable text is reduced to its digits; each
     * of these paths also updates savedConstantValue.
     */
    final void validateConstantValue(){
    	long temp;
    	if (constantValueField.getText().equals("")){
    		constantValueField.setText(Long.toString(maxValueForBits(bitWidth)));
    		savedConstantValue = constantValueField.getText();
    		return;
    	}
    	try{
    		temp = (new Long(constantValueField.getText())).longValue();
    		// With bitWidth 16, an entry of 70000 exceeds 65534, so the user is told the range and
    		// the field is reset to 65534.
    		if (temp > maxValueForBits(bitWidth)){
    			JOptionPane.showMessageDialog(this,"Value must between 0 and " + Long.toString(maxValueForBits(bitWidth)));
    			constantValueField.setText(Long.toString(maxValueForBits(bitWidth)));
    			savedConstantValue = constantValueField.getText();
    		}
    	}
    	catch (NumberFormatException ex3){
    		// Removing every non-digit turns text such as "12a3" into "123"; text with no digits
    		// at all becomes empty.
    		constantValueField.setText(constantValueField.getText().replaceAll("\\D", ""));
    		savedConstantValue = constantValueField.getText();
    	}
    }
    
    /**
     * Checks the Random, Ramp and Sine range: fills empty fields with defaults, then requires 0 <=
     * minimum < maximum <= maxValueForBits(bitWidth), resetting the offending fields with a
     * message.
     */
    final void validateRange(){
    	long beginRange;
    	long endRange;
    	
    	// When either field is empty, only the defaults are filled in and the ordering checks wait
    	// for the next call.
    	if (constantValueField.getText().equals("") || minimumRawField.getText().equals("")){
    		if (constantValueField.getText().equals("")){
        		constantValueField.setText(Long.toString(maxValueForBits(bitWidth)));
        		savedMaximum = constantValueField.getText();
        	}
    		if (minimumRawField.getText().equals("")){
    			minimumRawField.setText("0");
    			savedMinimum = minimumRawField.getText();
    		}
    		return;
    	}
    	
    	try{
    		endRange = Long.parseLong(constantValueField.getText());
    	    beginRange = Long.parseLong(minimumRawField.getText());
    	}
    	catch (NumberFormatException ex4){
    		JOptionPane.showMessageDialog(this, "Check range string for illegal characters");
    		return;
    	}
    	
    	// A negative minimum is reset to 0 without touching the maximum.
    	if (beginRange < 0){
    		JOptionPane.showMessageDialog(this, "Minimum (bottom) value must be > 0");
    		minimumRawField.setText("0");
    		return;
    	}
    	
    	// An inverted or empty range, such as minimum 500 and maximum 500, resets the minimum to 0
    	// and the maximum to the width's ceiling.
    	if (beginRange >= endRange){
    		JOptionPane.showMessageDialog(this, "Minimum (bottom) value must be < Maximum (right) value)");
    		minimumRawField.setText("0");
    		constantValueField.setText(Long.toString(maxValueForBits(bitWidth)));
    		savedMaximum = constantValueField.getText();
    	}
    	else if (endRange > maxValueForBits(bitWidth)){
    		JOptionPane.showMessageDialog(this, "Maximum (top) value must be < " + Long.toString(maxValueForBits(bitWidth)));
    		constantValueField.setText(Long.toString(maxValueForBits(bitWidth)));
    		savedMaximum = constantValueField.getText();
    	}
    }
	
    /**
     * Creates every widget, reads all display text from the LargeDatafileGenerator resource
     * bundle, and lays the form out as a five-by-five grid above a row holding the two buttons.
     */
    private void buildComponents() {
    	ResourceBundle bundle = ResourceBundle.getBundle("Milebex.datafilegenerator.LargeDatafileGenerator");
    	sensorPanel = new JPanel();
    	sensorLabel = new JLabel();
    	sensorComboBox = new JComboBox();
    	dataModeLabel = new JLabel();
    	debounceLabel = new JLabel();
    	debounceField = new JTextField();
    	debounceUnitsLabel = new JLabel();
    	dataModeComboBox = new JComboBox();
    	maxFrequencyLabel = new JLabel();
    	maxFrequencyField = new JTextField();
    	maxFrequencyUnitsLabel = new JLabel();
    	constantValueField = new JTextField();
    	constantValueLabel = new JLabel();
    	bitWidthLabel = new JLabel();
    	bitWidthValueLabel = new JLabel();
    	minimumRawField = new JTextField();
    	minimumRawLabel = new JLabel();
    	buttonPanel = new JPanel();
    	cancelButton = new JButton();
    	okButton = new JButton();

    	//======== this ========
    	setModal(true);
    	setResizable(false);
    	// The application-modal setting means setVisible(true) blocks its caller until dispose
    	// runs in the OK or cancel handler.
    	setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    	setTitle(bundle.getString("LDGPulseSensorDialog.title"));
    	Container contentPane = getContentPane();
    	contentPane.setLayout(new GridBagLayout());
    	((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {0, 0};
    	((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {130, 29, 0};
    	((GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
    	((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

    	//======== sensorPanel ========
    	{
    		sensorPanel.setLayout(new GridBagLayout());
    		((GridBagLayout)sensorPanel.getLayout()).columnWidths = new int[] {118, 68, 162, 93, 76, 0};
    		((GridBagLayout)sensorPanel.getLayout()).rowHeights = new int[] {39, 39, 39, 39, 34, 0};
    		((GridBagLayout)sensorPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0, 0.0, 0.0, 1.0E-4};
    		((GridBagLayout)sensorPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};

    		//---- sensorLabel ----
    		sensorLabel.setText(bundle.getString("labelSelectedSensor.text"));
    		sensorPanel.add(sensorLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
    				GridBagConstraints.EAST, GridBagConstraints.NONE,
    				new Insets(0, 0, 5, 5), 0, 0));

    		//---- sensorComboBox ----
    		sensorComboBox.setSelectedIndex(-1);
    		// Registered while the combo model is still empty; the entries are added later in
    		// initializeValues.
    		sensorComboBox.addActionListener(new SensorSelectListener(this));
    		sensorPanel.add(sensorComboBox, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
    				new Insets(0, 0, 5, 5), 0, 0));

    		//---- dataModeLabel ----
    		dataModeLabel.setText(bundle.getString("labelDataMode.text"));
    		sensorPanel.add(dataModeLabel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
    				GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
    				new Insets(0, 0, 5, 5), 0, 0));

    		//---- debounceLabel ----
    		debounceLabel.setText(bundle.getString("labelDebounceLockout.text"));
    		sensorPanel.add(debounceLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
    				GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
    				new Insets(0, 0, 5, 5), 0, 0));

    		//---- debounceField ----
    		debounceField.addKeyListener(new PulseSensorCloseKeyListener(this));
    		sensorPanel.add(debounceField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
    				new Insets(0, 0, 5, 5), 0, 0));

    		//---- debounceUnitsLabel ----
    		debounceUnitsLabel.setText(bundle.getString("labelDebounceLockoutUnits.text"));
    		sensorPanel.add(debounceUnitsLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
    				new Insets(0, 0, 5, 5), 0, 0));

    		//---- dataModeComboBox ----
    		dataModeComboBox.setModel(new DefaultComboBoxModel(new String[] {
    				"Constant",
    				"Random",
    				"Ramp",
    				"Sine"
    		}));
    		// The four mode strings below are the same literals every mode comparison in this
    		// class tests against.
    		dataModeComboBox.addActionListener(new PulseSensorOkListener(this));
    		sensorPanel.add(dataModeComboBox, new GridBagConstraints(3, 2, 2, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
    				new Insets(0, 0, 5, 0), 0, 0));

    		//---- maxFrequencyLabel ----
    		maxFrequencyLabel.setText(bundle.getString("labelMaximumFrequency.text"));
    		sensorPanel.add(maxFrequencyLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
    				GridBagConstraints.EAST, GridBagConstraints.NONE,
    				new Insets(0, 0, 5, 5), 0, 0));

    		//---- maxFrequencyField ----
    		maxFrequencyField.addKeyListener(new MaxFrequencyKeyListener(this));
    		sensorPanel.add(maxFrequencyField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
    				new Insets(0, 0, 5, 5), 0, 0));

    		//---- maxFrequencyUnitsLabel ----
    		maxFrequencyUnitsLabel.setText(bundle.getString("labelMaximumFrequencyUnits.text"));
    		sensorPanel.add(maxFrequencyUnitsLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
    				new Insets(0, 0, 5, 5), 0, 0));

    		//---- constantValueField ----
    		constantValueField.setText(bundle.getString("textFieldConstantDataValue.text"));
    		constantValueField.addKeyListener(new ConstantValueKeyListener(this));
    		sensorPanel.add(constantValueField, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
    				new Insets(0, 5, 5, 10), 0, 0));

    		//---- constantValueLabel ----
    		constantValueLabel.setText(bundle.getString("labelConstantDataValue.text"));
    		sensorPanel.add(constantValueLabel, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
    				new Insets(0, 0, 5, 0), 0, 0));

    		//---- bitWidthLabel ----
    		bitWidthLabel.setText(bundle.getString("labelBitWidth.text"));
    		sensorPanel.add(bitWidthLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
    				GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
    				new Insets(0, 0, 0, 5), 0, 0));

    		//---- bitWidthValueLabel ----
    		bitWidthValueLabel.setText(bundle.getString("labelBitWidthValue.text"));
    		sensorPanel.add(bitWidthValueLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
    				new Insets(0, 0, 0, 5), 0, 0));

    		//---- minimumRawField ----
    		minimumRawField.setText(bundle.getString("textFieldMinimumRawValue.text"));
    		minimumRawField.addKeyListener(new PulseSensorKeyListener(this));
    		sensorPanel.add(minimumRawField, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
    				new Insets(0, 5, 0, 10), 0, 0));

    		//---- minimumRawLabel ----
    		minimumRawLabel.setText(bundle.getString("labelMinimumRawValue.text"));
    		sensorPanel.add(minimumRawLabel, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0,
    				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
    				new Insets(0, 0, 0, 0), 0, 0));
    	}
    	// The sensor grid occupies the first content row and the button panel the second.
    	contentPane.add(sensorPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
    			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
    			new Insets(14, 14, 10, 14), 0, 0));

    	//======== buttonPanel ========
    	{
    		buttonPanel.setLayout(new GridBagLayout());
    		((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 48, 0};
    		((GridBagLayout)buttonPanel.getLayout()).rowHeights = new int[] {0, 0};
    		((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 1.0E-4};
    		((GridBagLayout)buttonPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

    		//---- cancelButton ----
    		cancelButton.setText(bundle.getString("button.cancel"));
    		cancelButton.addActionListener(new PulseSensorDialogActionRelay(this));
    		buttonPanel.add(cancelButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
    				GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
    				new Insets(0, 0, 0, 5), 0, 0));

    		//---- okButton ----
    		okButton.setText(bundle.getString("button.ok"));
    		okButton.addActionListener(new PulseSensorActionListener(this));
    		buttonPanel.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
    				GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
    				new Insets(0, 0, 0, 0), 0, 0));
    	}
    	contentPane.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
    			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
    			new Insets(5, 14, 14, 14), 0, 0));
    	pack();
    	// Centers the dialog relative to its owner.
    	setLocationRelativeTo(getOwner());
    }
    
    /**
     * Finds the smallest multiple of 4, from 4 to 32, whose power of two is greater than
     * minRequired, stores it in bitWidth and returns it; for 7200, 2^12 = 4096 is too small and
     * 2^16 = 65536 fits, giving 16.
     */
    final long computeBitWidth(final long minRequired){
    	// returns the bit width required to store the given value
		long currentWidth = 4;
		while(currentWidth <= 32){
			long testValue = 1;
			long index = 0;
			while(index<currentWidth){
				testValue <<= 1;
				index++;
			}
			// Zero or negative input already passes at width 4.
			if (minRequired < testValue){
				bitWidth = currentWidth;
				return bitWidth;
			}
			currentWidth += 4;	
		}
    	// Values of 2^32 or more fall back to 32 bits instead of a wider width.
    	bitWidth = 32;
    	return bitWidth;
    }
    
    public boolean getOKSelected(){
    	return okSelected;
    }
    
    // loads the default debounce lockout and maximum frequency of the chosen sensor
    void sensorComboBoxActionPerformed(ActionEvent e){
    	SensorChoice choice = (SensorChoice)((JComboBox)e.getSource()).getSelectedItem();
    	debounceField.setText(Integer.toString(choice.debounce));
    	maxFrequencyField.setText(Integer.toString(choice.maxFrequency));
    	// Updates the restore points so that a later rejected edit reverts to the new sensor's
    	// defaults.
    	lastDebounce = Long.toString(choice.debounce);
    	lastMaxFrequency = Long.toString(choice.maxFrequency);
    	selectedSensor = choice;
    }
    
    /**
     * Accepts a new debounce only when its lockout in milliseconds is no longer than one period of
     * the maximum frequency; otherwise the last accepted text comes back.
     */
    void debounceFieldKeyReleased(KeyEvent e){
    	if (!debounceField.getText().equals("") && !maxFrequencyField.getText().equals("")){
    		debounceField.setText(debounceField.getText().replaceAll("\\D", ""));
    		// the lockout (in ms) must not exceed the period of the maximum frequency
    		if (Double.parseDouble(debounceField.getText()) * 0.001 > 1.0 / Double.parseDouble(maxFrequencyField.getText())){
    			JOptionPane.showMessageDialog(this, "<HTML>This value is too large for the given Maximum Frequency<br>Restoring previous text");
    			debounceField.setText(lastDebounce);
    			return;
    		}
    		lastDebounce = debounceField.getText();
    	}
    }
    
    void dataModeComboBoxActionPerformed(ActionEvent e){
    	updateFieldsForMode();
    }
    
    /**
     * Applies the same lockout-versus-period check from the frequency side, then recomputes
     * bitWidth from whichever frequency text remains, and finally revalidates the value fields
     * against that width.
     */
    void maxFrequencyFieldKeyReleased(KeyEvent e){
    	if (!debounceField.getText().equals("") && !maxFrequencyField.getText().equals("")){
    		maxFrequencyField.setText(maxFrequencyField.getText().replaceAll("\\D", ""));
    		debounceField.setText(debounceField.getText().replaceAll("\\D", ""));
    		if (Double.parseDouble(debounceField.getText()) * 0.001 > 1.0 / Double.parseDouble(maxFrequencyField.getText())){
    			JOptionPane.showMessageDialog(this, "<HTML>This value is too large for the given Debounce Lockout<br>Restoring previous text");
    			maxFrequencyField.setText(lastMaxFrequency);
    		}
    		else{
    			lastMaxFrequency = maxFrequencyField.getText();
    		}
    		// Uses the field after any restore, so a rejected frequency leaves the width computed
    		// from the last accepted one; for example an interval of 60 and 2000 Hz give 120000,
    		// which needs 20 bits.
    		long frequency = Long.parseLong(maxFrequencyField.getText());
    		bitWidth = computeBitWidth(loggingInterval * frequency);
    		bitWidthValueLabel.setText(Long.toString(bitWidth));
    	}
    	
    	// Runs even when either field was empty, so the value fields are rechecked against the
    	// current width after every key release.
    	if (((String)dataModeComboBox.getSelectedItem()).equals("Constant")){
    		validateConstantValue();
    	}
    	else if ((((String)dataModeComboBox.getSelectedItem()).equals("Random")) ||
    		     (((String)dataModeComboBox.getSelectedItem()).equals("Ramp")) ||
    		     (((String)dataModeComboBox.getSelectedItem()).equals("Sine"))){
    		validateRange();
    	}
    }
    
    /**
     * Strips non-digits from both value fields, validates them for the current mode, and stores
     * the result in that mode's memory slot.
     */
    void dataValueFieldKeyReleased(KeyEvent e){
    	if (!constantValueField.getText().equals("")){
    		constantValueField.setText(constantValueField.getText().replaceAll("\\D", ""));
    		minimumRawField.setText(minimumRawField.getText().replaceAll("\\D", ""));
    		// The accepted values are saved, so that they return when the user comes back to
    		// this mode.
    		if (((String)dataModeComboBox.getSelectedItem()).equals("Constant")){
    			validateConstantValue();
    			savedConstantValue = constantValueField.getText();
    		}
    		else if ((((String)dataModeComboBox.getSelectedItem()).equals("Random")) ||
    			     (((String)dataModeComboBox.getSelectedItem()).equals("Ramp")) ||
    			     (((String)dataModeComboBox.getSelectedItem()).equals("Sine"))){
    			validateRange();
    			savedMaximum = constantValueField.getText();
    			savedMinimum = minimumRawField.getText();
    		}
    	}
    }
    
    /**
     * Leaves okSelected false, so a caller reading getOKSelected after the modal call returns sees
     * the dialog as cancelled.
     */
    void cancelButtonActionPerformed(ActionEvent e){
    	okSelected = false;
    	dispose();
    }
    
    void okButtonActionPerformed(ActionEvent e){
    	// Rechecks the data value against the current width because it may have been typed before
    	// a frequency change made the width smaller; on failure the dialog stays open.
    	if (getDataValue() > maxValueForBits(bitWidth)){
    		JOptionPane.showMessageDialog(this, "Data Value must between 0 and " + Long.toString(maxValueForBits(bitWidth)));
    		return;
    	}
    	okSelected = true;
    	dispose();
    }
}
