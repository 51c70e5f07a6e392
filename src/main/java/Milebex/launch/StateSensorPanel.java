package Milebex.launch;

import Milebex.DocumentSizeFilter;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.utilities.SeparatorComboBoxListener;
import Milebex.utilities.SeparatorComboBoxRenderer;

import RalreVan.OExternalSensor;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

/**
 * A <code>StateSensorPanel</code> is a JPanel used to configure STATE sensors that require state name/description
 * pairs.
 * The <code>StateSensorPanel</code> is also used to configure RUNTIME sensors, which use OFF and ON labels in place
 * of the open and closed descriptions.
 */

public class StateSensorPanel extends SensorSettingsPanel {
    /**
     * Fallback state name, used when setStateName gets null or empty text and compared against in
     * stateTextPropertyChange.
     */
    String defaultStateName;
    /** The default (fallback) open state description */
    private String defaultOpenDescription;

    /** The default closed state description */
    private String defaultClosedDescription;

    /** A flag indicating whether this panel is used for runtime sensors or not */
    private boolean runtime;

    static Logger logger = Logger.getLogger(StateSensorPanel.class);

    private static ResourceBundle uiBundle = ResourceBundle.getBundle("Milebex/UIMessage");
    static final String customLabel = uiBundle.getString("custom");

    /** The symbol used to separate closed and open descriptions lists. */
    public static final String DESCRIPTION_SEPARATOR = "/";
    /**
     * Stays null until setSelectedSensor is called; stateTextPropertyChange guards this on
     * both branches.
     */
    AdvancedSensorDetails sensorDetails;
    private JLabel nameLabel;

    private JLabel stateDescriptionLabel;

    JPanel openClosedPanel;

    private JLabel openLabel;

    private JLabel closedLabel;

    JPanel descriptionPanel;

    JTextField openDescriptionField;

    JTextField closedDescriptionField;

    private JFormattedTextField stateNameField;

    private JComboBox presetComboBox;

    private OExternalSensor selectedSensor;

    /**
     * Constructor creates a new StateSensorPanel using the given initial state name and open/closed descriptions.
     *
     * @param defaultStateName
     *            the default/initial state name to be used with this sensor
     * @param defaultOpenDescription
     *            the initial open state description to be used with this sensor
     * @param defaultClosedDescription
     *            the initial closed state description to be used with this sensor
     * @param runtime
     *            a <code>boolean</code> indicating whether this panel will be used to configure runtime sensors or
     *            not
     */
    public StateSensorPanel(String defaultStateName, String defaultOpenDescription, String defaultClosedDescription,
            boolean runtime) {
        this.defaultStateName = defaultStateName;
        this.defaultOpenDescription = defaultOpenDescription;
        this.defaultClosedDescription = defaultClosedDescription;

        // The layout code below adds every component to this panel through formPanel.
        StateSensorPanel formPanel = this;
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex.Launch");
        nameLabel = new JLabel();
        stateDescriptionLabel = new JLabel();
        openClosedPanel = new JPanel();
        openLabel = new JLabel();
        closedLabel = new JLabel();
        descriptionPanel = new JPanel();
        openDescriptionField = new JTextField();
        closedDescriptionField = new JTextField();
        stateNameField = new JFormattedTextField();
        presetComboBox = new JComboBox();

        // ======== this ========
        formPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) formPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
        ((GridBagLayout) formPanel.getLayout()).rowHeights = new int[] {0, 0, 0};
        ((GridBagLayout) formPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
        ((GridBagLayout) formPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

        // ---- nameLabel ----
        nameLabel.setText(bundle.getString("name.label1.text"));
        nameLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        nameLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        nameLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        formPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));

        // ---- stateDescriptionLabel ----
        stateDescriptionLabel.setText("State Description:");
        stateDescriptionLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        formPanel.add(stateDescriptionLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));

        // ======== openClosedPanel ========
        openClosedPanel.setOpaque(false);
        openClosedPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) openClosedPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
        ((GridBagLayout) openClosedPanel.getLayout()).rowHeights = new int[] {0, 0};
        ((GridBagLayout) openClosedPanel.getLayout()).columnWeights = new double[] {1.0, 1.0, 1.0E-4};
        ((GridBagLayout) openClosedPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

        // ---- openLabel ----
        openLabel.setText("Open:");
        openLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        openLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        openLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        openClosedPanel.add(openLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));

        // ---- closedLabel ----
        closedLabel.setText("Closed:");
        closedLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        closedLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        closedLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        openClosedPanel.add(closedLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
        formPanel.add(openClosedPanel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // ======== descriptionPanel ========
        descriptionPanel.setOpaque(false);
        descriptionPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) descriptionPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
        ((GridBagLayout) descriptionPanel.getLayout()).rowHeights = new int[] {0, 0};
        ((GridBagLayout) descriptionPanel.getLayout()).columnWeights = new double[] {1.0, 1.0, 1.0E-4};
        ((GridBagLayout) descriptionPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

        // ---- openDescriptionField ----
        openDescriptionField.setColumns(6);
        openDescriptionField.setToolTipText(bundle.getString("openDescriptionTextField.toolTipText"));
        descriptionPanel.add(openDescriptionField, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));

        // ---- closedDescriptionField ----
        closedDescriptionField.setColumns(6);
        closedDescriptionField.setToolTipText(bundle.getString("closedDescriptionTextField.toolTipText"));
        descriptionPanel.add(closedDescriptionField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        formPanel.add(descriptionPanel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // ---- stateNameField ----
        stateNameField.setColumns(8);
        stateNameField.setNextFocusableComponent(presetComboBox);
        formPanel.add(stateNameField, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));

        // ---- presetComboBox ----
        presetComboBox.setBackground(null);
        presetComboBox.setOpaque(true);
        presetComboBox.addItemListener(new StateSensorItemListener(this));
        formPanel.add(presetComboBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));

        // Must run after the labels and description fields exist, because it overwrites their
        // texts and tooltips with runtime or state wording.
        setRuntime(runtime);

        // Runs last so that every component, and the presets model, exists before defaults are
        // applied and listeners are attached.
        configureFields();
    }

    /**
     * SensorSettingsPanel method used to enable/disable elements on the panel
     *
     * @param selected
     *            the new enabled state; <code>true</code> if the item is to be enabled, <code>false</code> if the item
     *            is to be disabled
     */
    @Override
    public void setSettingsEnabled(boolean selected) {
        stateNameField.setEnabled(selected);
        openDescriptionField.setEnabled(selected);
        closedDescriptionField.setEnabled(selected);
        presetComboBox.setEnabled(selected);
    }

    /**
     * SensorSettingsPanel method used to indicate whether this panel needs a header row to describe the properties or
     * not.
     *
     * @return <code>true</code> if the panel needs a header, <code>false</code> otherwise
     */
    @Override
    public boolean hasHeader() {
        return true;
    }

    /**
     * Returns whether this panel is configuring runtime (OFF/ON) sensors or not.
     *
     * @return <code>true</code> if this panel is configuring runtime sensors, <code>false</code> otherwise
     */
    public boolean isRuntime() {
        return runtime;
    }

    /**
     * Sets whether this panel is configuring runtime (OFF/ON) sensors or not.
     *
     * @param runtime
     *            <code>true</code> if this panel is configuring runtime sensors, <code>false</code> otherwise
     */
    public void setRuntime(boolean runtime) {
        this.runtime = runtime;
        stateDescriptionLabel.setText(this.runtime ? launchBundle.getString("or.time") : launchBundle
                .getString("state.description"));
        openLabel.setText(this.runtime ? launchBundle.getString("off") + ":" : launchBundle.getString("open.label")
                + ":");
        closedLabel.setText(this.runtime ? launchBundle.getString("on") + ":" : launchBundle.getString("closed.label")
                + ":");
        openDescriptionField
                .setToolTipText(this.runtime
                        ? launchBundle.getString("enter.an.off.state.description")
                        : launchBundle.getString("openDescriptionTextField.toolTipText"));
        closedDescriptionField
                .setToolTipText(this.runtime
                        ? launchBundle.getString("enter.an.on.state.description")
                        : launchBundle.getString("closedDescriptionTextField.toolTipText"));
    }

    /**
     * Sets the state name.
     *
     * @param name
     *            the name of the state
     */

    public void setStateName(String name) {
        // Null or empty input falls back to defaultStateName, so the field is never left blank by
        // this call.
        stateNameField.setText((name != null && !name.isEmpty()) ? name : defaultStateName);
        // Selecting the whole text lets the user's first keystroke replace the name.
        stateNameField.setSelectionStart(0);
        stateNameField.setSelectionEnd(stateNameField.getText().length());
        stateNameField.requestFocusInWindow();
    }

    /**
     * Returns the currently configured state name.
     *
     * @return a <code>String</code> containing the name of the state
     */
    public String getStateName() {
        return stateNameField.getText();
    }

    /**
     * Sets the default focus for this panel (i.e. gives focus to the text box where the name of the state is
     * configured). This method is used when first displaying the panel.
     */
    @Override
    public void setDefaultFocus() {
        stateNameField.requestFocusInWindow();
    }

    /**
     * Checks the open and closed descriptions for characters that are reserved as separators.
     *
     * @throws IllegalArgumentException
     *             if a description contains a reserved separator
     */
    @Override
    public void validateForm() {
        String openDescription = openDescriptionField.getText();
        // The && binds before ||, so "/" is rejected only when Custom is selected, while ";" is
        // rejected always. ";" separates the stored recent-customs list and "/" splits each pair.
        if (isCustom() && openDescription.indexOf(StateSensorPanel.DESCRIPTION_SEPARATOR) >= 0
                || openDescription.indexOf(";") >= 0) {
            // Argument {0} is the field's label (Off or Open) and {1} is the sensor kind, chosen
            // by isRuntime.
            throw new IllegalArgumentException(MessageFormat.format(launchBundle
                    .getString("custom.description.validation"), isRuntime() ? launchBundle.getString("off")
                    : launchBundle.getString("open.label"), isRuntime() ? launchBundle.getString("runtime")
                    : launchBundle.getString("state")));
        }

        String closedDescription = closedDescriptionField.getText();

        // Same precedence as the open check: "/" matters only for Custom, ";" always.
        if (isCustom() && closedDescription.indexOf(StateSensorPanel.DESCRIPTION_SEPARATOR) >= 0
                || closedDescription.indexOf(";") >= 0) {
            throw new IllegalArgumentException(MessageFormat.format(launchBundle
                    .getString("custom.description.validation"), isRuntime() ? launchBundle.getString("on")
                    : launchBundle.getString("closed.label"), isRuntime() ? launchBundle.getString("runtime")
                    : launchBundle.getString("state")));
        }
    }

    /**
     * Returns the external sensor associated with this panel.
     *
     * @return the <code>OExternalSensor</code> associated with this panel
     */
    @Override
    public OExternalSensor getSelectedSensor() {
        return selectedSensor;
    }

    /**
     * Sets the external sensor that is associated with this panel.
     *
     * @param sensor
     *            the <code>OExternalSensor</code> that is associated with this panel
     */
    @Override
    public void setSelectedSensor(OExternalSensor sensor) {
        this.selectedSensor = sensor;
        // Each call replaces the details object, so any description set on the previous one is
        // lost; it restarts from defaultStateName.
        sensorDetails = new AdvancedSensorDetails(sensor, null, -1);
        sensorDetails.setSensorDescription(defaultStateName);

    }

    /**
     * Returns the advanced sensor details that have been associated with this panel.
     *
     * @return the <code>AdvancedSensorDetails</code> associated with this panel
     */
    @Override
    public AdvancedSensorDetails getSensorDetails() {
        return sensorDetails;
    }

    /**
     * A convenience method that returns whether the Custom entry has been selected in the Open/Closed description
     * combo box.
     *
     * @return <code>true</code> if the Custom entry has been selected in the Open/Closed description combo box,
     *         <code>false</code> otherwise
     */
    public boolean isCustom() {
        // Throws NullPointerException if the combo box has no selected item.
        String currSelection = presetComboBox.getSelectedItem().toString();
        return currSelection.equals(customLabel);
    }

    /**
     * Returns the text entered in the Open description field.
     *
     * @return a <code>String</code> containing the description label to use for the open state
     */

    public String getOpenDescription() {
        String retVal = null;
        try {
            // A hidden field means a preset is selected, so the open text is the part of the
            // preset entry before the "/".
            if (openDescriptionField.isVisible()) {

                retVal = openDescriptionField.getText();
            } else {

                // For "Low/High" this yields "Low". Any failure here falls back to
                // defaultOpenDescription.
                retVal = presetComboBox.getSelectedItem().toString().split(DESCRIPTION_SEPARATOR)[0];

            }
        } catch (Exception e) {
            logger.error("Exception while getting Open description - " + e.getMessage());
            OSwingUtilities.printStackTrace(e, logger);
            retVal = defaultOpenDescription;
        }
        return retVal;
    }

    /**
     * Sets the open and closed description to a value that is suitable based on the specified String value,
     * expected to be the open description and closed description separated by DESCRIPTION_SEPARATOR.
     * If the pair matches a preset, that preset is selected; otherwise the Custom entry is selected and the
     * descriptions are put in the custom fields.
     *
     * @param openAndClosedDescriptions
     *            a <code>String</code> containing the open and closed descriptions
     */

    public void setOpenAndClosedDescription(String openAndClosedDescriptions) {
        try {
            // An input without "/" makes index [1] on the next line throw, which is handled by the
            // outer catch that resets to the first combo entry.
            String openDescription = openAndClosedDescriptions.split(DESCRIPTION_SEPARATOR)[0];
            String closedDescription = openAndClosedDescriptions.split(DESCRIPTION_SEPARATOR)[1];

            // Empty text or the literal string "null" counts as missing and is replaced by the
            // default.
            closedDescription = (closedDescription != null) && (!closedDescription.isEmpty())
                    && !closedDescription.equals("null") ? closedDescription : defaultClosedDescription;
            openDescription = (openDescription != null) && (!openDescription.isEmpty())
                    && !openDescription.equals("null") ? openDescription : defaultOpenDescription;

            DefaultComboBoxModel model = (DefaultComboBoxModel) presetComboBox.getModel();

            int openIndex = -1;
            int closeIndex = -1;
            // The open and closed halves are matched separately; a preset is used only when both
            // match the same entry.
            for (int i = 0; i < model.getSize(); i++) {
                String element = model.getElementAt(i).toString();

                try {
                    // Entries without "/", such as the separator or Custom, throw here and are
                    // skipped by the inner catch.
                    if (element.split(DESCRIPTION_SEPARATOR)[1].equals(closedDescription)) {
                        logger.info("Found the closed description: " + closedDescription + " in the presets!");
                        closeIndex = i;
                    }

                    if (element.split(DESCRIPTION_SEPARATOR)[0].equals(openDescription)) {
                        logger.info("Found the open description: " + openDescription + " in the presets!");

                        openIndex = i;
                    }
                } catch (Exception e) {
                    logger.debug("Found an open/closed pair that didn't fit the default format: " + element + " - SKIP");
                }
            }

            // The preset is selected only when both halves come from one entry. With "Off" in one
            // preset and "High" in another, this branch is skipped and the panel shows Custom.
            if (openIndex >= 0 && closeIndex >= 0 && openIndex == closeIndex) {
                presetComboBox.setSelectedIndex(openIndex);
                descriptionPanel.setVisible(false);
                openClosedPanel.setVisible(false);
                openDescriptionField.setVisible(false);
                closedDescriptionField.setVisible(false);
            } else {
                descriptionPanel.setVisible(true);
                openClosedPanel.setVisible(true);
                // Choosing Custom fires presetComboBoxItemStateChanged, which makes the fields
                // visible before their text is set.
                presetComboBox.setSelectedItem(customLabel);

                openDescriptionField.setText(openDescription);
                openDescriptionField.setSelectionStart(0);
                openDescriptionField.setSelectionEnd(openDescriptionField.getText().length());
                closedDescriptionField.setText(closedDescription);
                closedDescriptionField.setSelectionStart(0);
                closedDescriptionField.setSelectionEnd(closedDescriptionField.getText().length());

            }

        } catch (Exception e) {
            logger.error("Exception while setting open/closed description " + openAndClosedDescriptions);
            OSwingUtilities.printStackTrace(e, logger);
            // Index 0 may be a recent custom entry rather than the first preset, depending on how
            // the model was built.
            presetComboBox.setSelectedIndex(0);
            openClosedPanel.setVisible(false);
            descriptionPanel.setVisible(false);

        }
    }

    /**
     * Returns the text entered in the closed description field.
     *
     * @return a <code>String</code> containing the description label to use for the closed state
     */

    public String getClosedDescription() {
        String retVal = null;
        try {
            if (closedDescriptionField.isVisible()) {
                retVal = closedDescriptionField.getText();
            } else {
                // For "Low/High" this yields "High". An entry with no "/" throws, and the method
                // then returns defaultClosedDescription.
                retVal = presetComboBox.getSelectedItem().toString().split(DESCRIPTION_SEPARATOR)[1];

            }
        } catch (Exception e) {
            logger.error("Exception while getting Closed description - " + e.getMessage());
            OSwingUtilities.printStackTrace(e, logger);
            retVal = defaultClosedDescription;
        }
        return retVal;
    }

    /** Returns the width this panel would need if the custom description fields were shown. */
    public int getPotentialWidth() {
        // The field widths are added only when the description panel is hidden. The closed field
        // uses its scrollable viewport width, and 4 adds slack for the insets.
        return (int) (getPreferredSize().getWidth() + (descriptionPanel.isVisible() ? 0 : openDescriptionField
                .getPreferredSize().getWidth()
                + closedDescriptionField.getPreferredScrollableViewportSize().getWidth() + 4));
    }

    /** Returns the height this panel would need if the custom description fields were shown. */
    public int getPotentialHeight() {
        int potentialHeight = (int) openDescriptionField.getPreferredSize().getHeight()
                + (int) openLabel.getPreferredSize().getHeight();

        // The larger of the current height and label-plus-field height is returned, but only while
        // the fields are hidden.
        return (descriptionPanel.isVisible() || potentialHeight <= getPreferredSize().getHeight()) ? (int) getPreferredSize()
                .getHeight() : potentialHeight;
    }

    /**
     * Adds the current open/closed description pair to the front of the list of recent custom description
     * preferences, keeping at most two of the previous entries. This list is used to populate the presets combo box.
     *
     * @return a <code>String</code> containing the new list of recent custom description preferences
     */

    public String addRecentCustomDescriptions() {
        Preferences generalPrefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
        String key = isRuntime() ? "runtime_description_customs" : "state_description_customs";
        String defaultValue = isRuntime() ? PreferencesDialog.strRUNTIME_DESCRIPTION_CUSTOMS
                : PreferencesDialog.strSTATE_DESCRIPTION_CUSTOMS;

        // The stored value is a ";"-terminated list of "open/closed" pairs, newest first.
        String customPrefs = generalPrefs.get(key, defaultValue);

        logger.info("Adding recent custom " + (isRuntime() ? "runtime" : "state") + " descriptions to: " + customPrefs);
        String openClosedDescription = openDescriptionField.getText() + StateSensorPanel.DESCRIPTION_SEPARATOR
                + closedDescriptionField.getText();

        // First check to see if the values already exist.
        // If so, just leave it alone
        DefaultComboBoxModel model = (DefaultComboBoxModel) presetComboBox.getModel();
        // A pair already present in the combo box, whether preset or recent, is not stored again
        // and the preferences stay unchanged.
        for (int i = 0; i < model.getSize(); i++) {
            String element = model.getElementAt(i).toString();

            if (element.equals(openClosedDescription)) {
                logger.info("The custom descriptions " + openClosedDescription
                        + " already exist as a choice, returning");
                return customPrefs;
            }
        }
        // The new pair is placed first and at most two older pairs follow. With "A/B;C/D;E/F;" and
        // a new "X/Y", the result is "X/Y;A/B;C/D;".
        String trimmedRecentCustoms = openClosedDescription + ";";
        if (customPrefs != null && !customPrefs.equals("")) {
            StringTokenizer stringList = new StringTokenizer(customPrefs, ";");

            for (int i = 0; stringList.hasMoreTokens() && i < 2; i++) {
                String nextRecentCustom = stringList.nextToken();
                trimmedRecentCustoms += nextRecentCustom + ";";
            }

        }

        generalPrefs.put(key, trimmedRecentCustoms);
        logger.info("Updating recent custom " + (isRuntime() ? "runtime" : "state") + " description preference to: "
                + trimmedRecentCustoms);

        return trimmedRecentCustoms;
    }

    /**
     * Returns the list of recent custom state and runtime description pairs that are stored in the user preferences:
     * first the RUNTIME open/closed pairs, then the STATE open/closed pairs.
     *
     * @return an empty <code>List</code> if there are no recent custom description lists.
     */

    public ArrayList getRecentCustomDescriptions() {
        Preferences generalPrefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);

        // NOTE: We need to ADD the list of recently added customs for RUNTIME and STATE
        String customPrefs = generalPrefs.get("runtime_description_customs",
                PreferencesDialog.strRUNTIME_DESCRIPTION_CUSTOMS);

        ArrayList recentCustomDescriptions = new ArrayList();
        if (customPrefs != null && !customPrefs.equals("")) {
            StringTokenizer stringList = new StringTokenizer(customPrefs, ";");
            while (stringList.hasMoreTokens()) {
                String nextRecentCustom = stringList.nextToken();
                recentCustomDescriptions.add(nextRecentCustom);
            }

        }

        customPrefs = generalPrefs.get("state_description_customs",
                PreferencesDialog.strSTATE_DESCRIPTION_CUSTOMS);

        if (customPrefs != null && !customPrefs.equals("")) {
            StringTokenizer stringList = new StringTokenizer(customPrefs, ";");
            while (stringList.hasMoreTokens()) {
                String nextRecentCustom = stringList.nextToken();
                recentCustomDescriptions.add(nextRecentCustom);
            }

        }

        return recentCustomDescriptions;
    }

    /** Called once the panel is initialized to set up the fields */
    private void configureFields() {
        AbstractDocument abstractDoc = (AbstractDocument) stateNameField.getDocument();
        // Each of the three text fields is limited to 24 characters by a DocumentSizeFilter.
        abstractDoc.setDocumentFilter(new DocumentSizeFilter(24));
        abstractDoc = (AbstractDocument) openDescriptionField.getDocument();
        abstractDoc.setDocumentFilter(new DocumentSizeFilter(24));
        abstractDoc = (AbstractDocument) closedDescriptionField.getDocument();
        abstractDoc.setDocumentFilter(new DocumentSizeFilter(24));

        stateNameField.addFocusListener(new StateSensorFocusListener(this));

        // Force the open and closed description
        // field to have some non-null value if focus is lost
        openDescriptionField.addFocusListener(new NoBlankTextFocusAdapter(defaultOpenDescription));
        closedDescriptionField.addFocusListener(new NoBlankTextFocusAdapter(defaultClosedDescription));

        // This requires non-null defaults, because length() is called on them.
        openDescriptionField.setText(defaultOpenDescription);
        openDescriptionField.setSelectionStart(0);
        openDescriptionField.setSelectionEnd(defaultOpenDescription.length());
        closedDescriptionField.setText(defaultClosedDescription);
        closedDescriptionField.setSelectionStart(0);
        closedDescriptionField.setSelectionEnd(defaultClosedDescription.length());

        // Pinning the minimum size to the preferred size stops GridBagLayout from collapsing the
        // fields when space is short.
        stateNameField.setMinimumSize(stateNameField.getPreferredSize());
        openDescriptionField.setMinimumSize(openDescriptionField.getPreferredSize());
        closedDescriptionField.setMinimumSize(closedDescriptionField.getPreferredSize());

        DefaultComboBoxModel model = new DefaultComboBoxModel();

        model.addElement(launchBundle.getString("low.high"));
        model.addElement(launchBundle.getString("off.on"));
        model.addElement(launchBundle.getString("unoccupied.occupied"));
        model.addElement(launchBundle.getString("open.closed"));
        model.addElement(customLabel);

        // Add the recent custom description selections
        // to the top of the list, followed by a separator
        ArrayList alRecentCustoms = getRecentCustomDescriptions();
        // Recent pairs are inserted at the top in stored order, ahead of the presets.
        int countInserted = 0;
        for (Iterator i = alRecentCustoms.iterator(); i.hasNext();) {
            String nextCustom = (String) i.next();
            model.insertElementAt(nextCustom, countInserted++);
        }

        // Only separate the recent customs from the presets if there are any
        if (countInserted > 0) {
            // The "SEPARATOR" entry is handled by the listener and renderer set below, and it has
            // no "/", so the description matching skips it.
            model.insertElementAt("SEPARATOR", countInserted);
        }

        presetComboBox.setModel(model);
        presetComboBox.addActionListener(new SeparatorComboBoxListener(presetComboBox));
        presetComboBox.setRenderer(new SeparatorComboBoxRenderer());

        setStateName(defaultStateName);
        // This runs after the model is set so the defaults can match a preset. A default
        // containing "/" would shift the split.
        setOpenAndClosedDescription(defaultOpenDescription + StateSensorPanel.DESCRIPTION_SEPARATOR
                + defaultClosedDescription);

        // Added last so the setup calls above do not fire description updates.
        stateNameField.addPropertyChangeListener(new StateTextChangeListener(this));

    }

    /**
     * This method is called by the listener that detects a property change on the stateNameField
     *
     * @param propertyEvent
     *            the property change event
     */
    public void stateTextPropertyChange(PropertyChangeEvent propertyEvent) {
        logger.debug("Firing text property change event");
        if (stateNameField.getText().equals(defaultStateName) == false) {
            if (sensorDetails != null) {
                sensorDetails.setSensorDescription(stateNameField.getText());
            }
        } else if (sensorDetails != null) {
            // Skipped while no sensor has been selected yet, because
            // sensorDetails is still null.
            sensorDetails.setSensorDescription(defaultStateName);
        }
    }

    /**
     * Called when an item in the presets combo box is selected; the custom description fields are shown only when
     * the Custom entry is selected.
     *
     * @param event
     *            the item event from the presets combo box
     */
    void presetComboBoxItemStateChanged(ItemEvent event) {
        // Only SELECTED events are handled; the DESELECTED event for the previous item is ignored.
        if (event.getStateChange() == ItemEvent.SELECTED) {
            boolean custom = event.getItem().toString().equals(customLabel);
            openClosedPanel.setVisible(custom);
            descriptionPanel.setVisible(custom);
            openDescriptionField.setVisible(custom);
            closedDescriptionField.setVisible(custom);
            if (custom) {
                openDescriptionField.requestFocusInWindow();
            }
        }
    }

}
