package Milebex.launch;

import Milebex.DocumentSizeFilter;
import Milebex.utilities.HoverMouseAdapter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

/**
 * A JPanel subclass defining the functionality and appearance of a SerialPanel that
 * will be created in the Sensor Configuration screen for one to many serial sensors
 * associated with a data acquisition system.
 */
@SuppressWarnings("serial")
public class SerialSensorPanel extends SensorSettingsPanel {
	/**
	 * Flag to indicate if this panel is a parent 
	 * component for a group of serial sensors.
	 */
	private boolean parent = false;
	
	/**
	 * Flag to indicate if this panel is a child component
	 * within a group of serial sensors.
	 */
	private boolean child = false;
	
	/**
	 * An ImageIcon that will be displayed when this panel is a child
	 * within a group of serial sensors.
	 */
	private ImageIcon childIcon;
	
	/**
	 * Defines the maximum number of characters that the user can enter into
	 * a SerialSensorPanel's text field for the sensor label.
	 */
	private static int maxLabelLength = 30;
	
	/**
	 * Default text to show in the SerialSensorPanel's text field for the sensor label.
	 */
	private static String defaultLabelText = launchBundle.getString("enter.label.here");
	
	/*
	 * Log4J Logger.
	 */
	protected static Logger log = Logger.getLogger(SerialSensorPanel.class);
	
	/** Header label for the Serial sensor description column **/
	private JLabel descriptionHeaderLabel;
	/** Header label for the editable column **/
	private JLabel editHeaderLabel;
	/** Sub-panel for the editable components (text field label / or description label and settings button) **/
	private JPanel labelPanel;
	/** The label containing the text description of the given serial sensor **/
	private JLabel descriptionValueLabel;
	/** The text field that the user can edit on this serial sensor panel **/
	JTextField labelTextField;
	/** The button for opening the sensor settings dialog from the panel **/
	private JButton editButton;
	
	/**
	 * Default constructor for a SerialSensorPanel
	 */
	public SerialSensorPanel() {
		// The static defaultLabelText is read from the inherited launchBundle, while the
		// constructor reads its strings from this local bundle, so the two lookups do not share a
		// bundle.
		ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex.Launch");
		
		descriptionHeaderLabel = new JLabel();
		editHeaderLabel = new JLabel();
		labelPanel = new JPanel();
		descriptionValueLabel = new JLabel();
		labelTextField = new JTextField();
		editButton = new JButton();

		//======== this ========
		setLayout(new GridBagLayout());
		((GridBagLayout)getLayout()).columnWidths = new int[] {0, 0, 0};
		((GridBagLayout)getLayout()).rowHeights = new int[] {0, 0, 0};
		((GridBagLayout)getLayout()).columnWeights = new double[] {1.0, 0.0, 1.0E-4};
		((GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

		//---- descriptionHeaderLabel ----
		descriptionHeaderLabel.setText(launchBundle.getString("labelDescription.text"));
		descriptionHeaderLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
		this.add(descriptionHeaderLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- editHeaderLabel ----
		editHeaderLabel.setText(launchBundle.getString("labelEdit.text"));
		editHeaderLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
		this.add(editHeaderLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
			new Insets(0, 0, 0, 0), 0, 0));

		//======== labelPanel ========
		labelPanel.setOpaque(false);
		labelPanel.setLayout(new GridBagLayout());
		((GridBagLayout)labelPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
		((GridBagLayout)labelPanel.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout)labelPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 1.0E-4};
		((GridBagLayout)labelPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

		//---- descriptionValueLabel ----
		descriptionValueLabel.setText("text");
		labelPanel.add(descriptionValueLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 5), 0, 0));

		//---- labelTextField ----
		labelTextField.setToolTipText(launchBundle.getString("sensor.label.tooltip"));
		labelTextField.addFocusListener(new SerialPanelFocusListener(this));
		labelPanel.add(labelTextField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));

		this.add(labelPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));

		//---- editButton ----
		editButton.setToolTipText(launchBundle.getString("configure.sensor"));
		editButton.setBorderPainted(false);
		editButton.setMargin(new Insets(2, 2, 2, 2));
		editButton.addMouseListener(new HoverMouseAdapter());
		this.add(editButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
			new Insets(0, 5, 0, 0), 0, 0));
		
		// The edit icon is scaled to 20 by 20 pixels, and the header width below is taken from the
		// button's preferred size, so this icon must be set before that width is read.
		editButton.setIcon(new ImageIcon(getToolkit().getImage(this.getClass().getResource("/Milebex/Images/newschenkcons/format plot.png")).getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
		editButton.setBorderPainted(false);
		editButton.setFocusPainted(false);
		editButton.setContentAreaFilled(false);
		editButton.setOpaque(false);
		
		// The edit header gets the same width as the edit button so the header column lines up
		// with the buttons in the rows below it.
		editHeaderLabel.setPreferredSize(new Dimension((int)editButton.getPreferredSize().getWidth(), (int)editHeaderLabel.getPreferredSize().getHeight()));
		
		// By default, display the sensor label text field but do not display the header
		setHeaderVisible(false);
		
		// The child icon is loaded once here and is applied only when setChild(true) is called.
		childIcon = new ImageIcon(this.getClass().getResource("/Milebex/Images/newschenkcons/channel.png"));

		//-------------
		// TEXT FIELD
		//-------------
		labelTextField.setText(defaultLabelText);
		// The whole default text is selected so that typing replaces it rather than adding to it.
		labelTextField.setSelectionStart(0);
		labelTextField.setSelectionEnd(labelTextField.getText().length());
		
		/*
		 * Create a document filter for the text field component 
		 * to limit the number of input allowed from the user.
		 * We will send the maximum number of characters allowed
		 * as a parameter so we can allow and separately limit
		 * the input length if necessary.
		 */
		AbstractDocument doc = (AbstractDocument)labelTextField.getDocument();
		// The filter is installed after the default text is set, so it limits only what the user
		// types afterwards to maxLabelLength characters.
		doc.setDocumentFilter(new DocumentSizeFilter(maxLabelLength));
		
	}
	
	/**
	 * Enable or disable the following components within the SerialSensorPanel:<br>
	 * 
	 * <ul>
	 * 	<li>labelTextField (JTextField) - Sets enabled/disabled state.</li>
	 * 	<li>editButton (JButton) - Sets enabled/disabled state.</li>
	 * </ul>
	 * 
	 * @param enabled True if the given components should be enabled, false if
	 * they should be disabled.
	 */
	@Override
	public void setSettingsEnabled(boolean enabled) {
		labelTextField.setEnabled(enabled);
		editButton.setEnabled(enabled);
	}

	
	/**
	 * Returns true if this SerialSensorPanel contains a header label.
	 * 
	 * @return True if this SerialSensorPanel contains a header label, false
	 * otherwise.
	 */
	@Override
	public boolean hasHeader() {
		// The header counts as present only while its labels are visible, so hiding the header
		// also makes this return false.
		return isHeaderVisible();
	}
	
	public void setHeaderVisible(boolean visible) {
		descriptionHeaderLabel.setVisible(visible);
		editHeaderLabel.setVisible(visible);
	}
	
	public boolean isHeaderVisible() {
		// Only the description header is checked, which is correct because setHeaderVisible always
		// changes both header labels together.
		return descriptionHeaderLabel.isVisible();
	}
	
	public JLabel getDescriptionValueLabel() {
		return descriptionValueLabel;
	}
	
	public JTextField getLabelTextField() {
		return labelTextField;
	}
	
	public void setDescription(String description) {
		descriptionValueLabel.setText(description);
	}
	
	/** 
	 * Return the non-editable sensor description defined by the serial sensor type
	 * (default name as listed in the properties files). 
	 */
	@Override
	public String getStaticDescription() {
		return descriptionValueLabel.getText();
	}
	
	public JButton getEditButton() {
		return editButton;
	}
	
	public boolean isParent() {
		return parent;
	}

	public void setParent(boolean parent) {
		this.parent = parent;
		if (parent) {
			// A parent hides its text field but never shows it again here, so setParent(false)
			// leaves the field hidden until setChild(true) is called.
			labelTextField.setVisible(false);
		}
	}
	
	public boolean isChild() {
		return child;
	}
	
	public void setChild(boolean child) {
		this.child = child;
		
		if (child) {
			descriptionValueLabel.setIcon(childIcon);
			// The row is given the edit button's height so a child row with the icon stays the
			// same height as the other rows.
			descriptionValueLabel.setPreferredSize(new Dimension((int)descriptionValueLabel.getPreferredSize().getWidth(), (int)editButton.getPreferredSize().getHeight()));
			labelTextField.setVisible(true);
		}
	}

	public String getLabel() {
		// If the user never replaced the placeholder text, an empty label is returned instead of
		// the placeholder.
		if (labelTextField.getText().equals(defaultLabelText))
			return "";
		else
			return labelTextField.getText();
	}
	
	/**
	 * Set the text displayed in the editable text field for this sensor. 
	 * Will not set the text field if it is empty or null.
	 * @param label The string to set as the text in the text field,
	 * if not null or empty.
	 */
	public void setLabel(String label) {
		// Null or empty labels are ignored, so the field keeps whatever text it already has, such
		// as the placeholder.
		if (label != null && !label.isEmpty())
			labelTextField.setText(label);
	}
	
	/**
	 * Copies the label text field's text to the source sensor of the
	 * parent SensorPanel, or logs an error if the parent is not a SensorPanel.
	 */
	void labelTextFieldFocusLost(FocusEvent event) {
		// The label is copied only when this panel sits directly inside a SensorPanel; any other
		// container is only logged.
		if (getParent() instanceof SensorPanel) {
			((SensorPanel)getParent()).getSourceSensor().setLabel(getLabel());
			// Return early so the error below is logged only when the copy did not happen.
			return;
		}
		log.error("Label: " + labelTextField.getText() + " not updated, could not access source sensor from parent");
	}
	
}
