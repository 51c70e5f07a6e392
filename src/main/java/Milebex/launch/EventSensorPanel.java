/*
 * Builds a small form for an event sensor, with labels in one row and the event name, a numeric
 * increment and a unit beneath them. The constructor caps text lengths, attaches focus and
 * property-change listeners, and routes changes back into eventTextPropertyChange and
 * eventSpinnerPropertyChange. The event name is mirrored into the AdvancedSensorDetails that
 * setSelectedSensor creates. Until that call, sensorDetails is null and edits to the name are not
 * recorded. Setters given a null or empty name or unit fall back to the defaults passed to the
 * constructor.
 */
package Milebex.launch;

import Milebex.DocumentSizeFilter;

import RalreVan.OExternalSensor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;

public class EventSensorPanel extends SensorSettingsPanel {

    /**
     * Serves both as the fallback for blank names and as the value eventTextPropertyChange
     * compares the field against.
     */
    String defaultEventName;
    private String defaultUnit;
    /**
     * Stays null until setSelectedSensor runs. After that, each call to it replaces this object
     * with a new one.
     */
    AdvancedSensorDetails sensorDetails;
    private OExternalSensor selectedSensor;
    
    private JLabel eventLabel;
    private JLabel incrementLabel;
    private JLabel unitLabel;
    private JFormattedTextField eventField;
    private JSpinner incrementSpinner;
    private JTextField unitField;
      
    static {
        Logger.getLogger(EventSensorPanel.class);
    }

    
    public EventSensorPanel(String defaultEventName, String defaultUnit) {
        
        this.defaultEventName = defaultEventName;
        this.defaultUnit = defaultUnit;
        
        ResourceBundle resources = ResourceBundle.getBundle("Milebex.Launch");
        
        eventLabel = new JLabel();
        incrementLabel = new JLabel();
        unitLabel = new JLabel();
        eventField = new JFormattedTextField();
        incrementSpinner = new JSpinner();
        unitField = new JTextField();

        // Columns 0 to 2 each stack a label over its field. The fourth column has a tiny weight
        // and takes up any extra width, so the fields keep their preferred sizes.
        setLayout(new GridBagLayout());
        ((GridBagLayout) getLayout()).columnWidths = new int[]{0, 0, 0, 0};
        ((GridBagLayout) getLayout()).rowHeights = new int[]{0, 0, 0};
        ((GridBagLayout) getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 1.0E-4};
        ((GridBagLayout) getLayout()).rowWeights = new double[]{0.0, 0.0, 1.0E-4};

        // ---- eventLabel ----
        eventLabel.setText(resources.getString("event.label1.text"));
        eventLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        add(eventLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 2, 0, 2), 0, 0));

        // ---- incrementLabel ----
        incrementLabel.setText(resources.getString("increment.label2.text"));
        incrementLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        add(incrementLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 4), 0, 0));

        // ---- unitLabel ----
        unitLabel.setText(resources.getString("unit.label3.text"));
        unitLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        add(unitLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // ---- eventField ----
        eventField.setColumns(12);
        add(eventField, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 2), 0, 0));

        // ---- incrementSpinner ----
        add(incrementSpinner, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 2), 0, 0));

        // ---- unitField ----
        unitField.setColumns(8);
        add(unitField, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // Limit the lengths of the event name and the unit
        AbstractDocument doc = (AbstractDocument) eventField.getDocument();
        // The event name accepts at most 24 characters.
        doc.setDocumentFilter(new DocumentSizeFilter(24));

        doc = (AbstractDocument) unitField.getDocument();
        // The unit accepts at most 10 characters.
        doc.setDocumentFilter(new DocumentSizeFilter(10));

        eventField.addFocusListener(new EventSensorFocusListener(this));

        unitField.addFocusListener(new NoBlankTextFocusAdapter(this.defaultUnit));

        // Unbounded increment, positive or negative, stepping by 1
        SpinnerNumberModel numberModel = new SpinnerNumberModel(1.0,
                Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1.0);

        // The model starts at 1.0 and has no lower or upper bound.
        incrementSpinner.setModel(numberModel);
        
        // Set the number of decimal places to limit the increment spinner
        DecimalFormat format = new DecimalFormat();
        // Up to seven fraction digits are shown; for example, 0.123456789 is displayed as
        // 0.1234568.
        format.setMaximumFractionDigits(7);
        // These casts assume the spinner still uses its default number editor. A custom editor
        // would make them throw ClassCastException.
        JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)incrementSpinner.getEditor();
        JFormattedTextField textField = editor.getTextField();
        NumberFormatter formatter = (NumberFormatter)textField.getFormatter();
        formatter.setFormat(format);

        // Value changes typed into the spinner's text field go to eventSpinnerPropertyChange,
        // which trims them to float precision.
        textField.addPropertyChangeListener(new EventSpinnerChangeListener(this));

        // Listen for changes of the event name field
        eventField.addPropertyChangeListener(new EventTextPropertyListener(this));

        // Both this listener and the one above receive every property change of the event field.
        eventField.addPropertyChangeListener(new EventTextPropertyRelay(this));
        
        // Give the spinner the preferred size of the unit field
        incrementSpinner.setPreferredSize(new Dimension(unitField.getPreferredSize()));

        // Initialize form values
        setEventName(defaultEventName);        
        // The name is set before the unit, and setEventName also requests focus for the event
        // field.
        setUnit(defaultUnit);
    }

    @Override
    public void setSettingsEnabled(boolean enabled) {
        
        eventField.setEnabled(enabled);
        incrementSpinner.setEnabled(enabled);
        unitField.setEnabled(enabled);
    }
    
    @Override
    public boolean hasHeader() {
        
        return true;
    }
    
    public void setEventName(String eventName) {
        
        // Selecting the whole text after setting it means the first keystroke replaces the name.
        eventField.setText(eventName == null || eventName.isEmpty() ? defaultEventName : eventName);
        eventField.setSelectionStart(0);
        eventField.setSelectionEnd(eventField.getText().length());
        eventField.requestFocusInWindow();
    }
    
    @Override
    public void setDefaultFocus() {
        
        eventField.requestFocusInWindow();
    }

    
    public String getEventName() {

        return eventField.getText();
    }

    public void setIncrement(Number increment) {

        // SpinnerNumberModel rejects a null or non-Number value with an IllegalArgumentException.
        incrementSpinner.setValue(increment);
    }

    public Number getIncrement() {

        // With the Double-based model built in the constructor, this normally returns a Double.
        return (Number) incrementSpinner.getValue();
    }

    public void setUnit(String unit) {

        unitField.setText(unit == null || unit.isEmpty() ? defaultUnit : unit);
        unitField.setSelectionStart(0);
        unitField.setSelectionEnd(unitField.getText().length());
    }

    public String getUnit() {

        return unitField.getText();
    }

    public JTextField getUnitTextField() {

        return unitField;
    }
    
    @Override
    public OExternalSensor getSelectedSensor() {
        
        return selectedSensor;
    }
    
    @Override
    public void setSelectedSensor(OExternalSensor selectedSensor) {
        
        this.selectedSensor = selectedSensor;
        
        // Details are built with a null second argument and -1 as the third. Then the description
        // is reset to the default name, whatever the field currently shows.
        sensorDetails = new AdvancedSensorDetails(selectedSensor, null, -1);
        // Save a copy of the event description
        sensorDetails.setSensorDescription(defaultEventName);        
    }
    
    @Override
    public AdvancedSensorDetails getSensorDetails() {
        
        return sensorDetails;
    }

    public void eventTextPropertyChange(PropertyChangeEvent evt) {
        
        // Both branches end up storing the current field text. When the text equals the default,
        // the default is written, which is the same string. Nothing is recorded while
        // sensorDetails is null.
        if (!eventField.getText().equals(defaultEventName)) {
            
            if (sensorDetails != null) {
                
                sensorDetails.setSensorDescription(eventField.getText());
            }
        } else if (sensorDetails != null) {
            
            sensorDetails.setSensorDescription(defaultEventName);
        }
    }
    
    public void eventSpinnerPropertyChange(PropertyChangeEvent evt) {
        
        // Only "value" changes are handled; other property changes of the text field are ignored.
        if ("value".equals(evt.getPropertyName())) {
            
            try {

                // Reduce the incoming value to float precision
                JFormattedTextField textField = (JFormattedTextField) evt.getSource();
                    
                Number value = (Number) evt.getNewValue();
                
                if (value != null) {
                    
                    double numberValue = value.doubleValue();
                    
                    // The value goes through decimal strings so the check compares what double and
                    // float would print. For example, 1.23456789 becomes the float 1.2345679,
                    // whose string differs, so the field is set to 1.2345679.
                    String numberString = Double.toString(numberValue);
                    
                    float floatValue = Float.parseFloat(numberString);
                    
                    String floatString = Float.toString(floatValue);
                    
                    // Setting the trimmed value fires another "value" change. Its string already
                    // matches its float form, so the second pass changes nothing and the loop
                    // stops. A value like 0.1 prints the same both ways and is left as it is.
                    if (!numberString.equals(floatString)) {
                        
                        textField.setValue(new Double(floatString));
                    }
                }
            } catch (ClassCastException cce) {
            }
        }
    }

}
