/*
 * Builds a Swing panel for choosing a time interval, either from a combo box of PresetEntry items
 * or from a custom component placed in panelCustom, and keeps a short comma-separated list of
 * recent custom intervals in the GENERAL user preferences node. When modeSelectable is true, two
 * radio buttons in one ButtonGroup switch modes, and applyMode enables one side while disabling
 * the other. When it is false, the radio buttons are hidden and picking the shared custom entry in
 * the combo box shows the custom panel. The caller supplies the combo model through setPresets and
 * the interval component through setPanelCustom, then reads the result in milliseconds from
 * getSelectedInterval.
 */
package beltarix.hobonodemanager;

import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.utilities.LoggingIntervalPanel;
import Milebex.utilities.SeparatorComboBoxListener;
import Milebex.utilities.SeparatorComboBoxRenderer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class PresetsCustomPanel extends JPanel {
	/**
	 * True shows the radio buttons; false hides them and lets the combo selection alone decide the
	 * mode. It must be set before postInitComponents runs, which is why the second constructor
	 * assigns it first.
	 */
	private boolean modeSelectable = true;
	private static ResourceBundle messages = ResourceBundle.getBundle("Milebex/UIMessage");
	private static Logger logger = Logger.getLogger(PresetsCustomPanel.class);
	
	private static String customLabel = messages.getString("custom");
	/**
	 * Static and created lazily by getCustomPresetEntry, so every panel compares against the same
	 * instance. PresetEntry does not override equals, so the isPreset and isCustom checks match by
	 * identity only.
	 */
	private static PresetEntry customPresetEntry;
	
	/**
	 * Caps the stored recent list at the new value plus at most two older ones; see
	 * addRecentCustomInterval.
	 */
	public static final int RETAINED_CUSTOM_COUNT = 3;
	
	public PresetsCustomPanel() {
		initComponents();
		postInitComponents();
	}
	
	public PresetsCustomPanel(boolean modeSelectable) {
		this.modeSelectable = modeSelectable;
		initComponents();
		postInitComponents();
	}
	
	public JComboBox getComboBoxPresets() {
		return comboBoxPresets;
	}
	
	public JPanel getPanelCustom() {
		return panelCustom;
	}
	
	/**
	 * The component goes into cell 0,0 of panelCustom, and getSelectedInterval reads component
	 * index 0, so the first component added must be a TimeSpinnerPanel.
	 */
	public void setPanelCustom(JPanel customPanel) {
		panelCustom.add(customPanel,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	public JRadioButton getRadioButtonPresets() {
		return radioButtonPresets;
	}
	
	public JRadioButton getRadioButtonCustom() {
		return radioButtonCustom;
	}
	
	/**
	 * In non-selectable mode the combo must have a selected item, since getSelectedItem() is
	 * dereferenced directly.
	 */
	public boolean isPreset() {
		return (radioButtonPresets.isSelected() || (!modeSelectable && !comboBoxPresets.getSelectedItem().equals(customPresetEntry)));
	}

	public boolean isCustom() {
		return (radioButtonCustom.isSelected() || (!modeSelectable && comboBoxPresets.getSelectedItem().equals(customPresetEntry)));
	}
	
	/**
	 * The entry is given the value -1 and the localized "custom" label; callers need to put this
	 * exact instance into the combo model for the identity checks to match it.
	 */
	public PresetEntry getCustomPresetEntry() {
		if (customPresetEntry == null) customPresetEntry = new PresetEntry(customLabel, -1L);
		return customPresetEntry;
	}
	
	@SuppressWarnings("unchecked")
	public void setPresets(ComboBoxModel model) {
		comboBoxPresets.setModel(model);
		comboBoxPresets.addActionListener(new SeparatorComboBoxListener(comboBoxPresets));
	}
	
	/**
	 * In selectable mode, setting the radio buttons also fires radioButtonPresetsStateChanged,
	 * which calls applyMode with the same value, so the explicit call below only adds something in
	 * non-selectable mode.
	 */
	public void setMode(boolean preset) {
		if (modeSelectable) {
			radioButtonPresets.setSelected(preset);
			radioButtonCustom.setSelected(!preset);
		}
		
		applyMode(preset);
	}
	
	/**
	 * Custom mode converts spinner seconds to milliseconds, so 90 seconds gives 90000; preset mode
	 * returns the entry's stored value unchanged. If no radio button is selected yet in selectable
	 * mode, neither branch runs and the result is 0.
	 */
	public long getSelectedInterval() {
		long interval = 0L;
		
		if (isCustom()) {			
			try {
				// A ClassCastException is logged to stdout and then rethrown, so callers still see
				// the failure.
				TimeSpinnerPanel intervalPanel = (TimeSpinnerPanel) panelCustom.getComponent(0);
				interval = (long) (intervalPanel.getValueInSeconds() * 1000D);
			} catch (ClassCastException e) {
				System.out.println("PresetsCustomPanel: Couldn't find TimeSpinnerPanel? " + e.getMessage());
				throw e;
			}
		} else if (isPreset()) {
			PresetEntry preset = (PresetEntry) getComboBoxPresets().getSelectedItem();
			interval = preset.getValue();
		}
		
		return interval;		
	}
		
	/**
	 * Selectable mode keeps both sides visible and only toggles enabled state; non-selectable mode
	 * shows or hides the custom panel instead.
	 */
	final void applyMode(boolean preset) {
		if (modeSelectable) {
			comboBoxPresets.setEnabled(preset);
			setCustomPanelEnabled(!preset);
		} else {
			panelCustom.setVisible(!preset);
		}
	}
	
	/**
	 * Only one level of nesting is reached: children of a direct JPanel child are toggled, but
	 * deeper descendants are not.
	 */
	private void setCustomPanelEnabled(boolean enabled) {
		for (Component comp : panelCustom.getComponents()) {
			if (comp instanceof JPanel) {
				for (Component childComp : ((JPanel) comp).getComponents()) {
					childComp.setEnabled(enabled);
				}
			}
			
			comp.setEnabled(enabled);
		}
	}
	
	public void disableAll() {
		radioButtonPresets.setEnabled(false);
		radioButtonCustom.setEnabled(false);
		comboBoxPresets.setEnabled(false);
		setCustomPanelEnabled(false);
	}
	
	/**
	 * Clears the recent custom entries from the user preferences
	 * @param recentCustomsPrefKey key to look up the recent customs list (pass in a preference key constant)
	 */
	public void clearRecentCustomIntervals(String recentCustomsPrefKey) {
		Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		prefs.put(recentCustomsPrefKey, "");
		logger.info("Cleared recent custom logging interval preference");
	}
	
	/**
	 * Each comma token is parsed as seconds, so the stored "90.0,30.0," yields entries with values
	 * 90000 and 30000 ms, labelled by secondsToString. StringTokenizer skips the empty piece after
	 * the trailing comma.
	 */
	public ArrayList getRecentCustomIntervals(String recentCustomsPrefKey, String defaultValue) {
		ArrayList recentCustomList = new ArrayList();
		String recentCustomString;
		
		try {
			Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		
			// get current preference value
			recentCustomString = prefs.get(recentCustomsPrefKey, defaultValue);
			
			// add to presets
			if (recentCustomString != null && !recentCustomString.equals("")) {
				StringTokenizer st = new StringTokenizer(recentCustomString, ",");
				while (st.hasMoreTokens()) {
					String recentCustom = st.nextToken();
					recentCustomList.add(new PresetEntry(LoggingIntervalPanel.secondsToString(Double.valueOf(recentCustom).doubleValue(), false, false), (Long.valueOf((long) (1000 * Double.valueOf(recentCustom).doubleValue())))));
				}
			}
		} catch (Exception e) {
			// clear recent customs in case it is an improperly formatted entry
			logger.error("Error occurred while loading recent custom intervals, clearing intervals...");
			OSwingUtilities.printStackTrace(e, logger);
			clearRecentCustomIntervals(recentCustomsPrefKey);
		}
		
		return recentCustomList;
	}

	/**
	 * Duplicates are found by comparing String.valueOf(newInterval) with each stored token as
	 * text; a match returns null and leaves the preference unchanged. Otherwise the result is
	 * returned and stored.
	 */
	public String addRecentCustomInterval(double newInterval, String recentCustomsPrefKey, String defaultValue) {		
		Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		String recentCustomString;
		
		// get current preference value
		recentCustomString = prefs.get(recentCustomsPrefKey, defaultValue);		
		logger.info("Adding recent custom interval to: " + recentCustomString);
		String newRecentCustom = String.valueOf(newInterval);
		
		// check to make sure value does not already exist in the remembered customs list
		if (recentCustomString != null && !recentCustomString.equals("")) {
			StringTokenizer st = new StringTokenizer(recentCustomString, ",");		
			while (st.hasMoreTokens()) {
				String recentCustom = st.nextToken();
				if (recentCustom.equals(newRecentCustom)) {
					logger.debug("The custom entry " + newRecentCustom + " already exists in the remembered customs list.");
					return null;
				}
			}
		}
		
		// The new value goes first, followed by older ones, each with a trailing comma. For
		// example, stored "30.0,60.0,120.0," plus 90 becomes "90.0,30.0,60.0,", and the oldest is
		// dropped.
		String newPrefValue = newRecentCustom + ",";
		int count = 0;
			
		// add to front of preference value, up to the maximum count
		if (recentCustomString != null && !recentCustomString.equals("")) {
			StringTokenizer st = new StringTokenizer(recentCustomString, ",");
			// The count stops at RETAINED_CUSTOM_COUNT-1 old tokens, which leaves room for the new
			// value.
			while (st.hasMoreTokens() && count < RETAINED_CUSTOM_COUNT-1) {
				newPrefValue += st.nextToken() + ",";
				count++;
			}
		}
		
		prefs.put(recentCustomsPrefKey, newPrefValue);
				
		logger.info("Updating recent custom interval preference to: " + newPrefValue);
		
		return newPrefValue;
	}
	
	/**
	 * Initially hiding panelCustom in non-selectable mode matches applyMode's rule that it is
	 * visible only while the custom entry is selected.
	 */
	public void postInitComponents() {
		if (!modeSelectable) {
			radioButtonPresets.setVisible(false);
			radioButtonCustom.setVisible(false);
			
			panelCustom.setVisible(false);
		}
		comboBoxPresets.setRenderer(new SeparatorComboBoxRenderer());
	}
	
	/**
	 * A ChangeListener can fire for model changes other than selection; each call just reapplies
	 * the current selection state, so repeated events are harmless.
	 */
	void radioButtonPresetsStateChanged(ChangeEvent e) {
		applyMode(radioButtonPresets.isSelected());
	}
	
	void comboBoxPresetsItemStateChanged(ItemEvent e) {
		// Selecting a new item also fires DESELECTED for the old one; only the SELECTED event
		// reapplies the mode, so it runs once per change.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			applyMode(isPreset());
		}
	}
	
	//{{{ Form Code
    private void initComponents() {
        radioButtonPresets = new JRadioButton();
        comboBoxPresets = new JComboBox<>();
        radioButtonCustom = new JRadioButton();
        panelCustom = new JPanel();

        // ======== this ========
        setBackground(null);
        // Column 3, which holds panelCustom, gets weight 1.0, so it absorbs extra horizontal
        // space. The tiny trailing weights are the layout's filler column and row.
        setLayout(new GridBagLayout());
        ((GridBagLayout)getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
        ((GridBagLayout)getLayout()).rowHeights = new int[] {0, 0};
        ((GridBagLayout)getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0, 1.0E-4};
        ((GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

        // ---- radioButtonPresets ----
        radioButtonPresets.setBackground(null);
        radioButtonPresets.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                radioButtonPresetsStateChanged(e);
            }
        });
        add(radioButtonPresets, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // ---- comboBoxPresets ----
        comboBoxPresets.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                comboBoxPresetsItemStateChanged(e);
            }
        });
        add(comboBoxPresets, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 5), 0, 0));

        // ---- radioButtonCustom ----
        radioButtonCustom.setBackground(null);
        add(radioButtonCustom, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 3), 0, 0));

        // ======== panelCustom ========
        {
            panelCustom.setBackground(null);
            panelCustom.setLayout(new GridBagLayout());
            ((GridBagLayout)panelCustom.getLayout()).columnWidths = new int[] {0, 0};
            ((GridBagLayout)panelCustom.getLayout()).rowHeights = new int[] {0, 0};
            ((GridBagLayout)panelCustom.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
            ((GridBagLayout)panelCustom.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
        }
        add(panelCustom, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // ---- radioButtonGroup ----
        ButtonGroup radioButtonGroup = new ButtonGroup();
        // Only the two radio buttons are grouped, making them mutually exclusive; the combo box's
        // enabled state is driven separately by applyMode.
        radioButtonGroup.add(radioButtonPresets);
        radioButtonGroup.add(radioButtonCustom);
    }
	// JFormDesigner - Variables declaration - DO NOT MODIFY//GEN-BEGIN:variables
    JRadioButton radioButtonPresets;
    private JComboBox<PresetsCustomPanel.PresetEntry> comboBoxPresets;
    private JRadioButton radioButtonCustom;
    private JPanel panelCustom;
    // JFormDesigner - End of variables declaration//GEN-END:variables
	//}}}
    
	public class PresetEntry {
		/**
		 * The label is the text returned by toString. The value is milliseconds for recent custom
		 * entries and -1 for the shared custom entry. PresetEntry is an inner class, so each
		 * instance is bound to the panel that created it.
		 */
		private String label;
		private Long value;
		
		public PresetEntry(String displayLabel, Long value) {
			label = displayLabel;
			this.value = value;
		}
		
		public String toString() {
			return label;
		}
		
		public Long getValue() {
			return value;
		}
	}
}
