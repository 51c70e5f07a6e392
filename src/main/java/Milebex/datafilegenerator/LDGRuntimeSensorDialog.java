/*
 * Builds a fixed-size dialog for setting up a runtime channel. It holds a sensor list and a data
 * mode choice of Random, Constant, Ramp or Sine. It also holds constant and minimum raw value
 * fields and OK and Cancel buttons, and all label text comes from the LargeDatafileGenerator
 * resource bundle. Both constructors lay out the components first and then reset okSelected, so a
 * new dialog reports no confirmation. Choosing a data mode shows the constant-value controls only
 * for Constant. OK and Cancel record the choice in okSelected and dispose the window, and the
 * caller then reads it through getOKSelected and the value getters.
 */
package Milebex.datafilegenerator;

import Milebex.ODialog;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LDGRuntimeSensorDialog extends ODialog {

    /**
     * False after construction and after Cancel, and true only once OK has been pressed.
     */
    boolean okSelected;
    /**
     * Copied from the combo only when an item event arrives, so it stays null until the first mode
     * change.
     */
    String dataMode;
	private JPanel settingsPanel;
	private JLabel sensorLabel;
	private JComboBox sensorComboBox;
	private JLabel dataModeLabel;
	private JLabel maxFrequencyLabel;
	private JTextField maxFrequencyField;
	private JLabel maxFrequencyUnitsLabel;
	/**
	 * Package-private, like the constant-value field and label below, so code in the same package
	 * can reach them directly.
	 */
	JComboBox dataModeComboBox;
	private JLabel bitWidthLabel;
	private JLabel bitWidthValueLabel;
	JTextField constantValueField;
	JLabel constantValueLabel;
	private JTextField minimumRawValueField;
	private JLabel minimumRawValueLabel;
	private JPanel buttonPanel;
	private JButton cancelButton;
	private JButton okButton;
	
	public LDGRuntimeSensorDialog()
	{
		super();
		initComponents();
	    initDefaults();
	}
	
	public LDGRuntimeSensorDialog( long loggingInterval )
	{
		super();
	    initComponents();
	    initDefaults();
	}
    
	public String getSensorType()
	{
	    return "Runtime";
	}
	
	public byte getSensorTypeByte()
	{
		NullDescriptionHolder holder = ((NullDescriptionHolder)sensorComboBox.getSelectedItem());
	    return 0;
	}
	
	public String getSelectedSensor()
	{
		NullDescriptionHolder holder = ((NullDescriptionHolder)sensorComboBox.getSelectedItem());
	    return null;
	}
	
	public String getDataMode()
	{
	    // Returns the combo's current item. Right after construction that is "Random", because the
	    // model selects its first entry.
	    return (String)dataModeComboBox.getSelectedItem();
	}
	
	public int getDataValue()
	{
	    // Parses the field as a decimal int: "42" gives 42, while empty text, surrounding spaces
	    // or "4.2" throw NumberFormatException to the caller.
	    return (new Integer(constantValueField.getText())).intValue();
	}
	
	public int getMinimumDataValue()
	{
	    // Uses the same parsing rule as getDataValue, applied to the minimum raw value field.
	    return (new Integer(minimumRawValueField.getText())).intValue();
	}

	public int getBitWidth()
	{
	    return 0;
	}

	public void setLoggingInterval(long loggingInterval)
	{
	}
	
	public String getSensorSettings()
	{
		// String concatenation turns the null name into the text null. With Sine selected, for
		// example, the result is "Name: null, Data mode: Sine, Bit Width: 0".
		String dataSettings = "Name: " + (String)null + 
							  ", Data mode: " + (String)dataModeComboBox.getSelectedItem() +
							  ", Bit Width: " + Long.toString(0);
		
		return dataSettings;
	}
	
	private void initComponents()
	{
		// getBundle and getString throw MissingResourceException when the bundle or a key is
		// absent, so construction fails instead of showing blank labels.
		ResourceBundle rb = ResourceBundle.getBundle("Milebex.datafilegenerator.LargeDatafileGenerator");
		
		settingsPanel = new JPanel();
		sensorLabel = new JLabel();
		sensorComboBox = new JComboBox();
		dataModeLabel = new JLabel();
		maxFrequencyLabel = new JLabel();
		maxFrequencyField = new JTextField();
		maxFrequencyUnitsLabel = new JLabel();
		dataModeComboBox = new JComboBox();
		bitWidthLabel = new JLabel();
		bitWidthValueLabel = new JLabel();
		constantValueField = new JTextField();
		constantValueLabel = new JLabel();
		minimumRawValueField = new JTextField();
		minimumRawValueLabel = new JLabel();
		buttonPanel = new JPanel();
		cancelButton = new JButton();
		okButton = new JButton();

		setResizable(false);
		setTitle( rb.getString("LDGRuntimeSensorDialog.title") );
		
		Container contentPane = getContentPane();
		// The content pane has one column and two rows. Row 0, at least 172 pixels high, holds the
		// settings panel and row 1 holds the buttons. Weight 1.0 sends spare space to row 0 and
		// column 0.
		contentPane.setLayout(new GridBagLayout());
		((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {0, 0};
		((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {172, 8, 0};
		((GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {1.0, 0.0001};
		((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {1.0, 0.0, 0.0001};
		
		// The panel has five columns: labels in 0, values in 1 and 2, and the data mode and
		// constant controls in 3 and 4. Only column 2 has weight, so it takes any extra width.
		settingsPanel.setLayout(new GridBagLayout());
		((GridBagLayout)settingsPanel.getLayout()).columnWidths = new int[] {131, 74, 99, 63, 42, 0};
		((GridBagLayout)settingsPanel.getLayout()).rowHeights = new int[] {45, 23, 38, 0, 0, 0};
		((GridBagLayout)settingsPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0, 0.0, 0.0, 0.0001};
		((GridBagLayout)settingsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0001};
		
		sensorLabel.setText( rb.getString("labelSelectedSensor.text") );
		settingsPanel.add(sensorLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		
		// Spans columns 1 to 3, so the sensor list runs across the value columns below it.
		settingsPanel.add(sensorComboBox, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0,
		        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		
		dataModeLabel.setText( rb.getString("labelDataMode.text") );
		// Sits in row 1, directly above the data mode combo in row 2, column 3.
		settingsPanel.add(dataModeLabel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
		        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		
		maxFrequencyLabel.setText( rb.getString("labelMaximumFrequency.text") );
		settingsPanel.add(maxFrequencyLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
		        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		
		settingsPanel.add(maxFrequencyField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
		        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		
		maxFrequencyUnitsLabel.setText( rb.getString("labelMaximumFrequencyUnits.text") );
		settingsPanel.add(maxFrequencyUnitsLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
		        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		
		// The model starts with its first entry, Random, selected. The item listener only runs on
		// later selection changes.
		dataModeComboBox.setModel(new DefaultComboBoxModel(new String[] { "Random", "Constant", "Ramp", "Sine" }));
		dataModeComboBox.addItemListener(new RuntimeSensorItemListener(this));
		// Spans columns 3 and 4. Its right inset is 0 because it ends at the last used column.
		settingsPanel.add(dataModeComboBox, new GridBagConstraints(3, 2, 2, 1, 0.0, 0.0,
		        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		
		bitWidthLabel.setText( rb.getString("labelBitWidth.text") );
		settingsPanel.add(bitWidthLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
		        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		
		bitWidthValueLabel.setText("0");
		settingsPanel.add(bitWidthValueLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
		        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
		
		// The constant value field and its label share row 3, columns 3 and 4, and the minimum raw
		// value pair sits right under them in row 4.
		settingsPanel.add(constantValueField, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
		        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 10), 0, 0));
		
		constantValueLabel.setText( rb.getString("labelConstantDataValue.text") );
		settingsPanel.add(constantValueLabel, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
		        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		
		settingsPanel.add(minimumRawValueField, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
		        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
		
		minimumRawValueLabel.setText( rb.getString("labelMinimumRawValue.text") );
		settingsPanel.add(minimumRawValueLabel, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0,
		        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		contentPane.add(settingsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 14, 10, 14), 0, 0));

		buttonPanel.setLayout(new GridBagLayout());
		((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 48, 0};
		((GridBagLayout)buttonPanel.getLayout()).rowHeights = new int[] {13, 0};
		((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0001};
		((GridBagLayout)buttonPanel.getLayout()).rowWeights = new double[] {0.0, 0.0001};
		
		cancelButton.setText( rb.getString("button.cancel") );
		cancelButton.addActionListener(new RuntimeSensorCancelListener(this));
		// Column 0 of the button panel has weight 1.0, which pushes both buttons to the right edge
		// with Cancel left of OK.
		buttonPanel.add(cancelButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

		okButton.setText( rb.getString("button.ok") );
        okButton.addActionListener(new RuntimeSensorOkListener(this));
		buttonPanel.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        contentPane.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 14, 14, 14), 0, 0));

        // Packing before setLocationRelativeTo gives the dialog its real size, so centering uses
        // the final width and height. With a null owner, Swing centers the dialog on the screen.
        pack();
        
        setLocationRelativeTo(getOwner());

	}

    /**
     * Initializes defaults for the dialog box
     */
    private void initDefaults() {
        
        pack();
        // Reset here so a caller that checks getOKSelected before any button press gets false.
        okSelected = false;
    }
    
    public boolean getOKSelected() {
        return okSelected;
    }

	// The constant value controls are only shown for the "Constant" data mode
	void dataModeItemStateChanged( ItemEvent itemEvent )
	{
		// A negative index means nothing is selected, and in that case the controls are left as
		// they are.
		if (dataModeComboBox.getSelectedIndex() >= 0)
		{
			// The event itself is not inspected, so the deselect and select events of one change
			// both apply the same current mode.
			dataMode = (String)dataModeComboBox.getSelectedItem();
			// Compares against the model's literal text, so this check and the combo's entry must
			// spell Constant identically.
			if (dataMode.equals("Constant"))
			{
				constantValueField.setEnabled(true);
				constantValueField.setVisible(true);
				constantValueLabel.setEnabled(true);
				constantValueLabel.setVisible(true);
				// Returning here skips the hide steps below.
				return;
			}
			// Any other mode, for example Ramp, hides and disables both the constant field and its
			// label.
			constantValueField.setEnabled(false);
			constantValueField.setVisible(false);
			constantValueLabel.setEnabled(false);
			constantValueLabel.setVisible(false);
		}
	}

	void cancelButtonActionPerformed( ActionEvent actionEvent )
	{
		okSelected = false;
		// okSelected is set before dispose, so its value is already in place when the window goes
		// away.
		dispose();
	}

	void okButtonActionPerformed( ActionEvent actionEvent )
	{
		// Same order as Cancel: the flag is fixed first, then the window is released.
		okSelected = true;
		dispose();
	}

}
