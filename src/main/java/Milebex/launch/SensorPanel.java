/*
 * Builds one Swing row for a single launch sensor. The row has a logging checkbox or radio button,
 * index and prefix labels, a mode combo box, and a stack of settings panels from which the
 * selected mode picks one. Each user action on these controls becomes a SensorChangeObject with a
 * SensorState snapshot, and that object is broadcast through the SensorChangeObservable singleton:
 * the checkbox, radio button and combo do this, and so do sensor-selector property changes from an
 * ExternalSensorPanel. Outside code pushes state back in through updateSensorState, which
 * broadcasts only when something actually changed. The combo's selected index is used directly as
 * an index into settingsPanels, so panels must be added in the same order as the combo items.
 */
package Milebex.launch;

import Milebex.OSwingUtilities;

import RalreVan.ILaunchSensorView;
import RalreVan.OExternalSensor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

/**
 * Row component whose widget fields are all created in initComponents. The settings panel field
 * starts as a do-nothing base SensorSettingsPanel placeholder until a mode panel is shown.
 */
public class SensorPanel extends JPanel
{

	/**
	 * Shown as "N)" in indexLabel and repeated in toString.
	 */
	private int displayIndex;
	/**
	 * Its label is read by toString, so it must be non-null before the panel is printed or logged.
	 */
	private ILaunchSensorView sourceSensor;
	/**
	 * When set true through setChild, this also trims the logging controls' margins; parent below
	 * is only stored and reported back.
	 */
	private boolean child = false;
	private boolean parent = false;
	//settings panels, selected by the index of the modes combo box
	ArrayList settingsPanels = new ArrayList();

	//list of sensors that this sensor depends on
	private ArrayList dependsOnTheseSensors = new ArrayList();
	//list of sensors that depend on this sensor
	private ArrayList theseSensorsDependOnMe = new ArrayList();
	/**
	 * One listener instance is kept so that setSettingsPanel can remove exactly the object it
	 * earlier added to an ExternalSensorPanel.
	 */
	private PropertyChangeListener sensorChangeListener;
	protected static Logger log = Logger.getLogger(SensorPanel.class);

	/**
	 * Static, so one pair of 16x16 icons is shared by every SensorPanel.
	 */
	private static ImageIcon alarmsTrippedIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("beltarix/hobonodemanager/icons/alarms-tripped-square.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH));
	private static ImageIcon alarmsDisabledIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("beltarix/hobonodemanager/icons/alarms-disabled.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH));

	public SensorPanel(ILaunchSensorView sensor, int i)
	{
		// Must run first: every widget field used in the following lines is null until
		// initComponents creates it.
		initComponents();
		sourceSensor = sensor;
		displayIndex = i;

		//size the log header spacer to the log header label
		logHeaderSpacer.setPreferredSize(new Dimension((int) logHeaderSpacer.getPreferredSize().getWidth(), (int) logHeaderLabel.getPreferredSize().getHeight() - 2));
		// The minimum size is pinned as well as the preferred size so that GridBagLayout cannot
		// shrink the spacer. For example, a 15-pixel-high header label gives a 13-pixel spacer.
		logHeaderSpacer.setMinimumSize(new Dimension((int) logHeaderSpacer.getPreferredSize().getWidth(), (int) logHeaderLabel.getPreferredSize().getHeight() - 2));
		logHeaderSpacer.setOpaque(false);

		// The listener holds this panel and forwards sensor-selector property changes to
		// sensorSelectorChanged.
		SensorSelectionListener selectionListener = new SensorSelectionListener(this);

		sensorChangeListener = selectionListener;
		// The header starts hidden; addSettingsPanel reads this state when it is called to choose
		// each panel's top inset.
		this.showLogHeader(false);

		// The radio button is created but not laid out in initComponents. Here it goes into the
		// same grid cell as the checkbox, hidden, and setExclusive decides which of the two is
		// shown.
		this.loggingRadioButton.setOpaque(false);
		this.loggingRadioButton.setVisible(false);
		loggingPanel.add(loggingRadioButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 2, 0, 0), 0, 0));

		// Makes the prefix one point smaller, for example 13 to 12.
		customPrefixLabel.setFont(customPrefixLabel.getFont().deriveFont((float) (customPrefixLabel.getFont().getSize() - 1)));
		// Reassigning the static icons affects every panel, since all of them share these fields.
		alarmsTrippedIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("beltarix/hobonodemanager/icons/alarms-tripped-square.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH));
		alarmsDisabledIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("beltarix/hobonodemanager/icons/alarms-disabled.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH));
		alarmsIndicator.setIcon(alarmsTrippedIcon);
		burstIndicator.setIcon(BurstLoggingWindow.burstEnabledIcon);
		// For example, index 3 shows as "3)".
		indexLabel.setText(displayIndex + ")");
		
	}

	/**
	 * @return the dependsOnTheseSensors
	 */
	public ArrayList getDependsOnTheseSensors()
	{

		// Returns the live list, not a copy, so callers that add to it change this panel's
		// dependencies directly.
		return dependsOnTheseSensors;
	}

	/**
	 * @param dependsOnTheseSensors the sensors this sensor depends on
	 */
	public void setDependsOnTheseSensors(ArrayList dependsOnTheseSensors)
	{

		// Replaces the list reference; the panel keeps no other record of the old list.
		this.dependsOnTheseSensors = dependsOnTheseSensors;
	}

	/**
	 * @return the theseSensorsDependOnMe
	 */
	public ArrayList getTheseSensorsDependOnMe()
	{
		return theseSensorsDependOnMe;
	}

	/**
	 * @param theseSensorsDependOnMe the sensors that depend on this sensor
	 */
	public void setTheseSensorsDependOnMe(ArrayList theseSensorsDependOnMe)
	{
		this.theseSensorsDependOnMe = theseSensorsDependOnMe;
	}

	/**
	 * Toggles only the label; the spacer's visibility is decided separately in setSettingsPanel.
	 */
	public void showLogHeader(boolean b)
	{
		this.logHeaderLabel.setVisible(b);
	}

	public boolean isLogHeaderVisible()
	{
		return this.logHeaderLabel.isVisible();
	}

	/**
	 * Uses the preferred height, so it gives a value even while the label is hidden.
	 */
	public int getLogHeaderHeight()
	{
		return (int) logHeaderLabel.getPreferredSize().getHeight();
	}

	/**
	 * Hiding the checkbox makes getLoggingEnabled ignore it, because that method only counts
	 * visible controls.
	 */
	public void setEnabledVisible(boolean b)
	{
		this.loggingCheckbox.setVisible(b);
	}

	public void setIndexVisible(boolean b)
	{
		this.indexLabel.setVisible(b);
	}

	public int getDisplayIndex()
	{
		return displayIndex;
	}

	/**
	 * true shows the radio button and hides the checkbox, and false does the reverse. Only the
	 * shown control counts in getLoggingEnabled.
	 */
	public void setExclusive(boolean b)
	{
		this.loggingRadioButton.setVisible(b);
		this.loggingCheckbox.setVisible(!b);
	}

	/**
	 * null leaves the current visibility unchanged; any other value is unboxed and applied.
	 */
	public void setAlarmsSupported(Boolean val)
	{
		if (val != null)
		{
			this.alarmsIndicator.setVisible(val);
		}
	}

	/**
	 * The tripped icon stands for enabled and the disabled icon for not enabled.
	 */
	public void setAlarmsEnabled(boolean b)
	{
		this.alarmsIndicator.setIcon(b ? alarmsTrippedIcon : alarmsDisabledIcon);
	}

	public void setBurstSupported(Boolean val)
	{
		if (val != null)
		{
			this.burstIndicator.setVisible(val);
		}
	}

	public void setBurstEnabled(boolean b)
	{
		// The burst icons are the static ones owned by BurstLoggingWindow.
		this.burstIndicator.setIcon(b ? BurstLoggingWindow.burstEnabledIcon : BurstLoggingWindow.burstDisabledIcon);
	}

	public JPanel getPanelIndicators()
	{
		return panelIndicators;
	}

	public void setCustomPrefix(String string)
	{
		// A null or empty prefix hides the label, but the text is still assigned.
		this.customPrefixLabel.setVisible(!(string == null || string.isEmpty()));
		this.customPrefixLabel.setText(string);
	}

	public ILaunchSensorView getSourceSensor()
	{
		return sourceSensor;
	}

	public JComboBox getModesComboBox()
	{
		return modesComboBox;
	}

	/**
	 * Get the type for this mode
	 * @return null if the channel type cannot be determined, other wise the relevant SENSOR_SOURCE object
	 */
	public OExternalSensor.SENSOR_TYPE getSelectedMode()
	{
		// When the combo is visible, its selected item is the mode. Otherwise the mode comes from
		// the channel type of the settings panel's selected sensor. Any exception, such as a
		// ClassCastException from a combo item that is not a SENSOR_TYPE, is logged and null is
		// returned.
		try
		{
			//standard behavior
			if (modesComboBox.isVisible())
			{
				return (OExternalSensor.SENSOR_TYPE) modesComboBox.getSelectedItem();
			}

			// The base placeholder panel returns null from getSelectedSensor, so null is the
			// result until a real sensor panel is shown.
			SensorSettingsPanel settingsPanel = getSettingsPanel();
			//defensive programming
			if (settingsPanel == null || settingsPanel.getSelectedSensor() == null)
			{
				return null;
			}

			return settingsPanel.getSelectedSensor().getChannelType();

		}
		catch (Exception exc)
		{
			log.error("Could not determine the SENSOR_SOURCE for this sensor, exception: " + exc.getMessage());
			OSwingUtilities.printStackTrace(exc, log);
			return null;
		}
	}

	//set this to child mode
	public void setChild(boolean b)
	{
		 // Only true changes the layout: the current right inset is cut by 3, so 4 becomes a right
		 // margin of 1. Passing false only clears the flag.
		 this.child = b;
		 if (b)
		{
			//reduce the right margins of the logging controls
			Insets insets = loggingCheckbox.getInsets();
			loggingCheckbox.setMargin(new Insets(insets.top, insets.left, insets.bottom, insets.right-3));

			insets = loggingRadioButton.getInsets();
			loggingRadioButton.setMargin(new Insets(insets.top, insets.left, insets.bottom, insets.right-3));
		}
	}

	public boolean isChild()
	{
		return child;
	}

	public void setParent(boolean b)
	{
		this.parent = b;
	}

	public boolean isParent()
	{
		return parent;
	}

	//gets the label of a serial sensor settings panel, otherwise null
	public String getLabel()
	{
		// Only a SerialSensorPanel supplies a label; every other panel type yields null.
		if (this.getSettingsPanel() instanceof SerialSensorPanel)
		{
			SerialSensorPanel sensorPanel = (SerialSensorPanel) this.getSettingsPanel();

			return sensorPanel.getLabel();
		}
		else
		{
			return null;
		}
	}

	public void addSettingsPanel(SensorSettingsPanel settingsPanel)
	{
        // The panel's position in this list is the combo index that selects it in
        // modesComboBoxItemStateChanged.
        settingsPanels.add(settingsPanel);
		int topInset;

		//align associated panels with the log header if visible
		if (isLogHeaderVisible())
		{
			// With the header visible, a panel with its own header gets a 2-pixel inset. Any other
			// panel is pushed down by the full header height, for example 15, so it lines up under
			// the header.
			topInset = settingsPanel.hasHeader() ? 2 : getLogHeaderHeight();
		}
		else
		{
			//default behavior is 2
			topInset = settingsPanel.hasHeader() ? 0 : (modesComboBox.isVisible() ? getLogHeaderHeight()-2 : 2);
		}

		// Every panel shares grid cell column 1, rows 0 to 1, with the placeholder, so they
		// overlap and visibility decides which one is seen.
		add(settingsPanel, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topInset, 4, 0, 4), 0, 0));
		// Stays hidden until setSettingsPanel makes it current.
		settingsPanel.setVisible(false);
	}

	public ArrayList getSettingsPanels()
	{
		return settingsPanels;
	}

	/**
	 * The argument must be non-null because it is dereferenced. The old panel must be detached
	 * before the field is reassigned, since its reference is lost afterwards.
	 */
	public void setSettingsPanel(SensorSettingsPanel panel)
	{
		//first make it invisible
		settingsPanel.setVisible(false);

		//remove the property change listener
		if (settingsPanel instanceof ExternalSensorPanel)
		{
			ExternalSensorPanel es = (ExternalSensorPanel) settingsPanel;

			// Without this step, a panel that is no longer shown would keep reporting sensor
			// changes to this row.
			es.removeSensorChangeListener(sensorChangeListener);
		}

		//add it back in if needed
		if (panel instanceof ExternalSensorPanel)
		{
			ExternalSensorPanel es = (ExternalSensorPanel) panel;

			es.addSensorChangeListener(sensorChangeListener);
		}

		//set the panel
		settingsPanel = panel;


		//then make it visible
		settingsPanel.setVisible(true);

		//set logHeader spacer visibility depending on visibility of logHeader
		if (!getSettingsPanel().hasHeader() && !isLogHeaderVisible() && !modesComboBox.isVisible())
		{
			// The spacer is hidden only when none of the three things that need vertical room is
			// present: a panel header, the log header, or the combo.
			logHeaderSpacer.setVisible(false);
		}
		else
		{
			logHeaderSpacer.setVisible(true);
		}
	}

	public SensorSettingsPanel getSettingsPanel()
	{
		return settingsPanel;
	}

	//this reports if Enable or Logging Radio was enabled
	public boolean getLoggingEnabled()
	{
		// && binds tighter than ||, so each control counts only when it is both visible and
		// selected.
		if (loggingCheckbox.isVisible() && loggingCheckbox.isSelected() || loggingRadioButton.isVisible() && loggingRadioButton.isSelected())
		{
			return true;
		}
		return false;
	}

	public void setLoggingEnabled(boolean b)
	{
		// setSelected does not fire the checkbox's action listener. On the radio button it does
		// fire the item listener when the state changes, which calls fireEnableChanged even while
		// the button is hidden.
		loggingCheckbox.setSelected(b);
		loggingRadioButton.setSelected(b);
		// Also enables or disables the combo and the current settings panel to match.
		setSensorEnabled(b);
	}

	public JCheckBox getLoggingCheckbox()
	{
		return loggingCheckbox;
	}

	public JRadioButton getLoggingRadioButton()
	{
		return loggingRadioButton;
	}

	/**
	 * Removes every existing action listener, including the one from initComponents that calls
	 * loggingCheckboxActionPerformed. After this, checkbox clicks run only the given listener, and
	 * the radio button's listener is left untouched.
	 */
	final void setLoggingActionListener(ActionListener loggingToggledActionListener)
	{
		//replace all action listeners of the logging checkbox
        ActionListener[] loggingCheckboxActionListeners = Arrays.copyOf(loggingCheckbox.getActionListeners(), loggingCheckbox.getActionListeners().length);
        
        // Iterates over a copy of the listeners so that removing them does not disturb the loop.
        for(int i = 0; i < loggingCheckboxActionListeners.length; i++){
            loggingCheckbox.removeActionListener(loggingCheckboxActionListeners[i]);
        }
        loggingCheckbox.addActionListener(loggingToggledActionListener);
	}

	public void setSensorEnabled(boolean b)
	{
		modesComboBox.setEnabled(b);
		// Reaches only the panel that is current at this moment; panels shown later keep whatever
		// enabled state they already had.
		getSettingsPanel().setSettingsEnabled(b);
	}

	//unified place to handle event trigger
	private void fireEnableChanged(boolean isEnabled)
	{
		// Sets the controls' enabled state first, then builds a snapshot of enabled flag, mode,
		// panel and, for sensor panels, the selected sensor, and broadcasts it.
		setSensorEnabled(isEnabled);


		SensorChangeObject.SensorState sensorState = new SensorChangeObject.SensorState();
		sensorState.isEnabled = isEnabled;
		sensorState.sensorType = getSelectedMode();
		sensorState.sensorPanel = this;

		//set the external sensor if the panel is an external sensor panel
		SensorSettingsPanel settingsPanel = getSettingsPanel();
		// Only ExternalSensorPanel and EventSensorPanel contribute a sensor; for other panels the
		// sensor stays unset.
		if (settingsPanel instanceof ExternalSensorPanel || settingsPanel instanceof EventSensorPanel)
		{
			OExternalSensor sensor = settingsPanel.getSelectedSensor();
			sensorState.sensor = sensor;
			if (sensor != null)
			{
				// Sensor details are attached only for identifiers -88 and -81.
				if (sensor.getIdentifier() == -88 || sensor.getIdentifier() == -81)
				{
					//these sensors carry additional sensor details
					sensorState.sensorDetails = settingsPanel.getSensorDetails();
				}
			}
		}

		//set and fire an ENABLE change event
		SensorChangeObject.SENSOR_CHANGE_EVENTS event = SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED;
                log.debug("About to trigger ENABLE_CHANGED for " + this);
		// The event type is always ENABLE_CHANGED here, whatever control triggered it.
		SensorChangeObject sensorChangeEvent = new SensorChangeObject(event, sensorState);

		//sensor change observable handler
		SensorChangeObservable sensorChangeObservable = SensorChangeObservable.getInstance();
                
		//broadcast sensor change
		sensorChangeObservable.sensorChanged(sensorChangeEvent);
	}

	/**
	 * Updates the sensor state if the sensor value does not match the current value
	 * @param isEnabled - the logging state to apply
	 * @param sensorType - if null, retain current type
	 * @param sensor - if null, retain sensor
	 */
	final void updateSensorState(boolean isEnabled, OExternalSensor.SENSOR_TYPE sensorType, OExternalSensor sensor)
	{
		// esp stays null unless the current panel is an ExternalSensorPanel, and event stays null
		// unless something changed.
		ExternalSensorPanel esp = null;
		SensorChangeObject.SENSOR_CHANGE_EVENTS event = null;

		//only update logging if the value is not equal to the current value
		if (isEnabled != getLoggingEnabled())
		{
			setLoggingEnabled(isEnabled);
			// A logging change is recorded as ENABLE_CHANGED.
			event = SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED;
		}

		//only update mode (sensor_user type) if the value is not equal to the current value
		if (sensorType != null && sensorType != getSelectedMode())
		{
			// No event is recorded for a mode change here. setSelectedItem fires the combo's item
			// listener, which swaps the settings panel and broadcasts MODE_CHANGED on its own.
			modesComboBox.setSelectedItem(sensorType);
		}

		//only update sensor if the value is not equal to the current value
		if (settingsPanel instanceof ExternalSensorPanel)
		{
			esp = (ExternalSensorPanel)settingsPanel;

			if (sensor != null)
			{
				if (!sensor.equals(esp.getSelectedSensor()))
				{
					esp.setSelectedSensor(sensor);
					// ENABLE_CHANGED takes precedence: if both logging and sensor changed, a
					// single ENABLE_CHANGED event is sent.
					event = (event == null)?SensorChangeObject.SENSOR_CHANGE_EVENTS.TYPE_CHANGED:event;
				}
			}
		}

		//update the sensor state and fire event only if the change resulted in a different sensorState
		if (event != null)
		{
			SensorChangeObject.SensorState sensorState = new SensorChangeObject.SensorState();
			sensorState.isEnabled = isEnabled;
			// The state carries the arguments as passed, so sensorType and sensor may be null,
			// meaning unchanged, rather than the current values.
			sensorState.sensorType = sensorType;
			sensorState.sensor = sensor;
			sensorState.sensorPanel = this;

			//set the sensor details for this sensor identifier
			if (sensor != null)
			{
				// Only identifier -88 gets details on this path, and they are read from the
				// ExternalSensorPanel held in esp.
				if(sensor.getIdentifier() == -88)
				{
					sensorState.sensorDetails = esp.getSensorDetails();
				}
			}

			SensorChangeObject sensorChangeEvent = new SensorChangeObject(event, sensorState);

			//sensor change observable handler
			SensorChangeObservable sensorChangeObservable = SensorChangeObservable.getInstance();

			//broadcast sensor change
			sensorChangeObservable.sensorChanged(sensorChangeEvent);
		}
	}

	/**
	 * Reached through SensorSelectionListener when an attached ExternalSensorPanel reports a new
	 * selected sensor. The new sensor is taken from the event's new value.
	 */
	public void sensorSelectorChanged(PropertyChangeEvent evt)
	{
		SensorChangeObject.SensorState sensorState = new SensorChangeObject.SensorState();
		sensorState.isEnabled = getLoggingEnabled();
		sensorState.sensorType = getSelectedMode();
		sensorState.sensorPanel = this;
		OExternalSensor newSensor = ((OExternalSensor) evt.getNewValue());
		sensorState.sensor = newSensor;

		//set the sensor details for this sensor identifier
		if (newSensor != null)
		{
			if (newSensor.getIdentifier() == -88)
			{
				// Casts the current panel on the basis that only an ExternalSensorPanel carries
				// the listener that leads here.
				sensorState.sensorDetails = ((ExternalSensorPanel) settingsPanel).getSensorDetails();
			}
		}

		//set and fire a TYPE change event
		SensorChangeObject.SENSOR_CHANGE_EVENTS event = SensorChangeObject.SENSOR_CHANGE_EVENTS.TYPE_CHANGED;

		SensorChangeObject sensorChangeEvent = new SensorChangeObject(event, sensorState);

		//sensor change observable handler
		SensorChangeObservable sensorChangeObservable = SensorChangeObservable.getInstance();

		//broadcast sensor change
		sensorChangeObservable.sensorChanged(sensorChangeEvent);
	}

	@Override
	public String toString()
	{
		// Calls getSelectedMode, so printing the panel can log an error if that lookup throws.
		return "SensorPanel[channel " + sourceSensor.getLabel() + ", display index " + displayIndex + ", mode " + getSelectedMode() + ", settingsPanel " + settingsPanel + "]";
	}

   /**
 * This method is called from within the constructor to
 * initialize the form.
 */
@SuppressWarnings("unchecked")
// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
private void initComponents() {
        // Text for the header label and the alarm tooltip comes from this bundle.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("Milebex.Launch"); // NOI18N
        logHeaderPanel = new javax.swing.JPanel();
        logHeaderLabel = new javax.swing.JLabel();
        logHeaderSpacer = new javax.swing.JPanel(null);
        loggingPanel = new javax.swing.JPanel();
        loggingCheckbox = new javax.swing.JCheckBox();
        indexLabel = new javax.swing.JLabel();
        customPrefixLabel = new javax.swing.JLabel();
        modesComboBox = new javax.swing.JComboBox();
        // Placeholder panel whose methods all return null or do nothing; it is replaced on the
        // first mode selection.
        settingsPanel = new SensorSettingsPanel();
        panelIndicators = new javax.swing.JPanel();
        alarmsIndicator = new javax.swing.JLabel();
        burstIndicator = new javax.swing.JLabel();
        loggingRadioButton = new javax.swing.JRadioButton();

        // Only column 1, the settings column, has weight 1.0, so it takes all extra width.
        setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout)getLayout()).columnWidths = new int[] {0, 0, 0, 0};
        ((java.awt.GridBagLayout)getLayout()).rowHeights = new int[] {0, 0, 0};
        ((java.awt.GridBagLayout)getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 0.0001};
        ((java.awt.GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0001};

        logHeaderPanel.setOpaque(false);
        logHeaderPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout)logHeaderPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
        ((java.awt.GridBagLayout)logHeaderPanel.getLayout()).rowHeights = new int[] {0, 0};
        ((java.awt.GridBagLayout)logHeaderPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0001};
        ((java.awt.GridBagLayout)logHeaderPanel.getLayout()).rowWeights = new double[] {0.0, 0.0001};

        logHeaderLabel.setText(bundle.getString("logHeader.text")); // NOI18N
        logHeaderLabel.setFont(new java.awt.Font("Lucida Grande", 0, 11));
        logHeaderPanel.add(logHeaderLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));
        // The spacer sits beside the header label, and the constructor sizes it to the label's
        // height.
        logHeaderPanel.add(logHeaderSpacer, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        // The header spans columns 0 and 1 of row 0, above the logging controls and settings.
        add(logHeaderPanel, new java.awt.GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        loggingPanel.setOpaque(false);
        loggingPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout)loggingPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
        ((java.awt.GridBagLayout)loggingPanel.getLayout()).rowHeights = new int[] {0, 0};
        ((java.awt.GridBagLayout)loggingPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0001};
        ((java.awt.GridBagLayout)loggingPanel.getLayout()).rowWeights = new double[] {1.0, 0.0001};

        loggingCheckbox.setBackground(null);
        loggingCheckbox.setOpaque(false);
        // This listener is discarded if setLoggingActionListener is called later.
        loggingCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loggingCheckboxActionPerformed(evt);
            }
        });
        loggingPanel.add(loggingCheckbox, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(0, 2, 0, 0), 0, 0));

        indexLabel.setText("#)");
        loggingPanel.add(indexLabel, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 4), 0, 0));

        customPrefixLabel.setText("<custom>");
        loggingPanel.add(customPrefixLabel, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        modesComboBox.setBackground(java.awt.Color.white);
        // The combo's item events drive panel switching and MODE_CHANGED broadcasts.
        modesComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                modesComboBoxItemStateChanged(evt);
            }
        });
        loggingPanel.add(modesComboBox, new java.awt.GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(2, 0, 2, 0), 0, 0));

        add(loggingPanel, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        settingsPanel.setMinimumSize(null);
        // Occupies column 1, rows 0 to 1, the same cell that addSettingsPanel uses for every mode
        // panel.
        add(settingsPanel, new java.awt.GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        panelIndicators.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout)panelIndicators.getLayout()).columnWidths = new int[] {0, 0, 0};
        ((java.awt.GridBagLayout)panelIndicators.getLayout()).rowHeights = new int[] {0, 0};
        ((java.awt.GridBagLayout)panelIndicators.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0001};
        ((java.awt.GridBagLayout)panelIndicators.getLayout()).rowWeights = new double[] {1.0, 0.0001};

        alarmsIndicator.setToolTipText(bundle.getString("alarms.support.tooltip")); // NOI18N
        panelIndicators.add(alarmsIndicator, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 2), 0, 0));
        panelIndicators.add(burstIndicator, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        // Alarm and burst indicators sit in column 2 of row 1, beside the logging controls.
        add(panelIndicators, new java.awt.GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 3), 0, 0));

        loggingRadioButton.setBackground(null);
        // The listener is attached here, but the button is only placed into loggingPanel by the
        // constructor.
        loggingRadioButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                loggingRadioButtonItemStateChanged(evt);
            }
        });
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * Reads the new state from the event source and broadcasts ENABLE_CHANGED with it.
	 */
	void loggingCheckboxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_loggingCheckboxActionPerformed

	this.fireEnableChanged(((JCheckBox) evt.getSource()).isSelected());
}//GEN-LAST:event_loggingCheckboxActionPerformed

	/**
	 * The combo fires DESELECTED for the old item and SELECTED for the new one. Only SELECTED is
	 * handled, so each change broadcasts once.
	 */
	void modesComboBoxItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_modesComboBoxItemStateChanged
	{//GEN-HEADEREND:event_modesComboBoxItemStateChanged
		//only react to the newly selected mode
		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
			// With no selection the index is -1, so the list lookup throws; that is caught below
			// and only logged, and nothing is broadcast.
			try
			{
				//show the settings panel belonging to the selected mode
				setSettingsPanel((SensorSettingsPanel) settingsPanels.get(modesComboBox.getSelectedIndex()));
				SensorSettingsPanel selectedPanel = getSettingsPanel();
				// Lets the newly shown panel choose which control receives focus.
				selectedPanel.setDefaultFocus();

				SensorChangeObject.SensorState sensorState = new SensorChangeObject.SensorState();
				sensorState.isEnabled = getLoggingEnabled();
				// The mode is taken from the event item rather than from getSelectedMode.
				sensorState.sensorType = (OExternalSensor.SENSOR_TYPE) evt.getItem();
				sensorState.sensorPanel = this;

				//set the external sensor if the panel is an external sensor panel
				if (selectedPanel instanceof ExternalSensorPanel || selectedPanel instanceof EventSensorPanel)
				{
					OExternalSensor sensor = selectedPanel.getSelectedSensor();
					sensorState.sensor = sensor;
					// As in fireEnableChanged, details are added only for identifiers -88 and -81.
					if (sensor != null && (sensor.getIdentifier() == -88 || sensor.getIdentifier() == -81))
					{
						sensorState.sensorDetails = selectedPanel.getSensorDetails();
					}
				}

				SensorChangeObject sensorChangeEvent = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.MODE_CHANGED, sensorState);

				//broadcast sensor change
				SensorChangeObservable.getInstance().sensorChanged(sensorChangeEvent);
			}
			catch (Exception exc)
			{
				log.error("Exception setting new panel on sensor mode selection");
				OSwingUtilities.printStackTrace(exc, log);
			}
		}
	}//GEN-LAST:event_modesComboBoxItemStateChanged

	/**
	 * Runs for both selection and deselection and passes the button's current selected state.
	 */
	private void loggingRadioButtonItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_loggingRadioButtonItemStateChanged
		this.fireEnableChanged(((JRadioButton) evt.getSource()).isSelected());
	}//GEN-LAST:event_loggingRadioButtonItemStateChanged
// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel alarmsIndicator;
    private javax.swing.JLabel burstIndicator;
    private javax.swing.JLabel customPrefixLabel;
    private javax.swing.JLabel indexLabel;
    private javax.swing.JLabel logHeaderLabel;
    private javax.swing.JPanel logHeaderPanel;
    private javax.swing.JPanel logHeaderSpacer;
    private javax.swing.JCheckBox loggingCheckbox;
    private javax.swing.JPanel loggingPanel;
    private javax.swing.JRadioButton loggingRadioButton;
    javax.swing.JComboBox modesComboBox;
    private javax.swing.JPanel panelIndicators;
    private Milebex.launch.SensorSettingsPanel settingsPanel;
    // End of variables declaration//GEN-END:variables

	//SensorPanel property change listener
	class SensorSelectionListener implements PropertyChangeListener
	{

		/**
		 * The panel that receives forwarded sensor-selector events.
		 */
		SensorPanel sensorPanel;

		//constructor
		public SensorSelectionListener(SensorPanel panel)
		{
			super();
			sensorPanel = panel;
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			// Every property change is forwarded, whatever its property name.
			sensorPanel.sensorSelectorChanged(evt);
		}
	}
}
