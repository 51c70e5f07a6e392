/*
 * Builds a preferences panel with two option cards, picked from a side list. One card sets up an
 * embedded web viewer: an enable flag, a port and a link. The other sets up scheduled delivery of
 * a saved query to a local folder, by email or over FTP. The constructor builds the widgets in
 * initComponents, and dataToForm then loads them from a Preferences node. validateForm and
 * formToData read the form back: validateForm throws a RuntimeException carrying localized text,
 * and formToData returns a key-to-value map. reactToPrefChanges then starts, stops or reschedules
 * the application's data pusher from the stored values, while static handlers keep dependent
 * controls, hints and link text current.
 */
package Milebex;

import Milebex.datapusher.DataPusher;
import Milebex.datapusher.ZWDataPusher;

import ElviVik.ElviVik;

import beltarix.utilities.EmbedJetty;
import beltarix.utilities.BeltarixUtilities;
import beltarix.utilities.QueryHelper;

import interfaces.ApplicationInterface;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;

import org.apache.log4j.Logger;

/**
 * Each instance holds its own Preferences node and widgets. The resource bundle, logger and cron
 * label map are static and shared by every instance.
 */
public class SharingPanel extends JPanel {

    /**
     * The path uses a slash, while initComponents loads "Milebex.Preferences" with a dot.
     */
    static ResourceBundle resources = ResourceBundle.getBundle("Milebex/Preferences");

    static Logger logger = Logger.getLogger(DataStoragePanel.class);

    // Preferences
    private Preferences prefs;
    
    /**
     * Supplies the saved query names that populateQueries lists in the query combo box.
     */
    private QueryHelper queryHelper = new QueryHelper();

    /**
     * Maps each localized interval label shown in comboBox1 to its five-field cron string. A
     * LinkedHashMap keeps insertion order, so a label's position in the combo box equals its
     * position in keySet and values. Being static, the same map is shared and refilled by every
     * panel instance.
     */
    private static LinkedHashMap cronSchedules = new LinkedHashMap();
    
    /**
     * Stays false until dataToForm has loaded every control, so updateFileNameHints ignores the
     * combo box events fired while items are still being added.
     */
    private boolean initialized = false;
    
    //BeltaRix Viewer settings
    public static final String HNV_ENABLE = "hnv.enable";
    /**
     * Preference key for the viewer port, stored as text. HNV_PORT_DEFAULT is used when the key is
     * absent.
     */
    public static final String HNV_PORT = "hnv.port";
    public static final String HNV_PORT_DEFAULT = "8080";

    /**
     * Opens the GENERAL child node under one of two package nodes, chosen by the lite-version
     * check, then builds and fills the widgets. initComponents must run before dataToForm because
     * every field dataToForm touches is created there.
     */
    public SharingPanel() {
        // The returned instance is not kept; the call is made before any preference is read.
        OnsetLogging.getInstance();
        // Both branches use the same child node name and only the package node differs, so the two
        // cases keep separate settings.
        prefs = HOBOware.isLiteVersion() ? Preferences.userNodeForPackage(ElviVik.class).node(PreferencesDialog.GENERAL)
        										: Preferences.userNodeForPackage(Milebex.class).node(PreferencesDialog.GENERAL);
        
        initComponents();
        dataToForm();
    }
    
    /**
     * Copies stored preferences into every control, falling back to PreferencesDialog defaults for
     * absent keys. It then recomputes enabled states, the query list, file-name hints and the
     * visible card. It is public and can reload the form, and each call creates new button groups
     * and adds items to both combo boxes.
     */
    public void dataToForm() {
        labelHNMDesc.setText(OSwingUtilities.reformatUIString(resources.getString("beltarix.viewer.description"), 80));

        // The port is read as text, so any stored value, even a non-number, reaches the field.
        // validateForm checks it only when the form is read back.
        this.textFieldPort.setText(prefs.get(HNV_PORT, HNV_PORT_DEFAULT));
        this.checkBoxEnableViewer.setSelected(prefs.getBoolean(HNV_ENABLE, false));

        // The host address is fetched once and used for both the enabled and the disabled link
        // text below.
        String ip = BeltarixUtilities.getHostIP();

        // Disable?
        if (!checkBoxEnableViewer.isSelected()) {
            this.textFieldPort.setEnabled(false);
            beltarixViewerLinkLabel.setEnabled(false);
            beltarixViewerLinkLabel.setForeground(new Color(181, 181, 181));
            beltarixViewerLinkLabel.setText(BeltarixUtilities.getViewerURL(ip, this.textFieldPort.getText()));
        } else {
            beltarixViewerLinkLabel.setForeground(Color.black);
            beltarixViewerLinkLabel.setText("<html><a href=\"#\">http://" + ip + ":" + this.textFieldPort.getText() + "/BeltaRixViewer</a></html>");
        }
        
        // Fills the interval box and selects the stored cron string. This runs before
        // updateAddControls, so that call enables a box that already has items.
        populateCronChoices();
        
        // Only the master flag is read here. Which delivery fields respond to it is settled later
        // by updateAddControls.
        checkBoxEnableADD.setSelected(prefs.getBoolean("add_enabled", PreferencesDialog.bADD_ENABLE));
        
        // Radio buttons are in a Group, to be mutually exclusive
        ButtonGroup bGroup1 = new ButtonGroup();
        // The group makes the two local-file radio buttons mutually exclusive. Both are then set
        // from the single overwrite flag, one of them negated, so exactly one ends up selected: a
        // stored true selects Overwrite, a stored false selects CreateNew.
        bGroup1.add(radioButtonCreateNew);
        bGroup1.add(radioButtonOverwrite);
        
        checkBoxPlaceFile.setSelected(prefs.getBoolean("add_local_file_storage_enabled", PreferencesDialog.bADD_LOCAL_FILE_STORAGE_ENABLED));
        radioButtonCreateNew.setSelected(!prefs.getBoolean("add_overwrite_file", PreferencesDialog.bADD_OVERWRITE_FILE));
        radioButtonOverwrite.setSelected(prefs.getBoolean("add_overwrite_file", PreferencesDialog.bADD_OVERWRITE_FILE));
        textFieldLocalFilepath.setText(prefs.get("add_local_file_location", PreferencesDialog.strADD_LOCAL_FILE_LOCATION));

        // Email and FTP settings load whether or not delivery is enabled, so disabled fields still
        // show their last stored values.
        checkBoxEmail.setSelected(prefs.getBoolean("add_email_enabled", PreferencesDialog.bADD_EMAIL_ENABLED));
        textFieldEmail.setText(prefs.get("add_email_address", PreferencesDialog.strADD_EMAIL_ADDRESS));
        checkBoxEmailZip.setSelected(prefs.getBoolean("add_email_zip_file", PreferencesDialog.bADD_EMAIL_ZIP_FILE));
        
        checkBoxFTP.setSelected(prefs.getBoolean("add_ftp_enabled", PreferencesDialog.bADD_FTP_ENABLED));
        textFieldFTPServer.setText(prefs.get("add_ftp_server", PreferencesDialog.strADD_FTP_SERVER));
        textFieldFTPPath.setText(prefs.get("add_ftp_path", PreferencesDialog.strADD_FTP_PATH));
        textFieldFTPUsername.setText(prefs.get("add_ftp_username", PreferencesDialog.strADD_FTP_USERNAME));
        textFieldFTPPassword.setText(prefs.get("add_ftp_password", PreferencesDialog.strADD_FTP_PASSWORD));
        checkBoxFTPZip.setSelected(prefs.getBoolean("add_ftp_zip_file", PreferencesDialog.bADD_FTP_ZIP_FILE));

        // Same exclusive pairing as the local-file group, driven by the overwrite-on-FTP flag.
        ButtonGroup bGroup2 = new ButtonGroup();
        bGroup2.add(radioButtonFTPNewFile);
        bGroup2.add(radioButtonFTPOverwrite);

        radioButtonFTPNewFile.setSelected(!prefs.getBoolean("add_overwrite_ftp", PreferencesDialog.bADD_OVERWRITE_FTP));
        radioButtonFTPOverwrite.setSelected(prefs.getBoolean("add_overwrite_ftp", PreferencesDialog.bADD_OVERWRITE_FTP));
        
        // Update which controls are enabled or disabled on the panel......
        updateAddControls();
        // populateQueries may clear and disable the master checkbox when no saved query exists. It
        // runs after updateAddControls, which has already set the dependent controls from the
        // stored flag.
        populateQueries();
        
        // Update file name hints in the GUI labels
        initialized = true;
        // initialized must become true just before this call. Adding combo items earlier can fire
        // action events into updateFileNameHints, and those calls returned without work because
        // the flag was still false.
        updateFileNameHints();
        
        // Which card was showing when preferences were saved?
        String card = prefs.get("beltarix_sharing_panel", PreferencesDialog.strBELTARIX_SHARING_PANEL);
        logger.debug("Showing card: " + card);
        // setSelectedValue scrolls to the stored card name and fires the list's selection
        // listener. A name that is not in the list model, including the empty name stored when
        // nothing was selected, leaves the selection unchanged.
        list1.setSelectedValue(card, true);
    }

    /**
     * Reads the form into a map keyed like the preference keys, with booleans autoboxed to Boolean
     * and text fields as Strings. When a feature is off, only its enable flag is put, so its other
     * keys are absent rather than false or empty. The visible card name bypasses the map and is
     * written straight to the Preferences node.
     */
    public Map formToData() {
        Map map = new HashMap();

        // BeltaRix Viewer settings
        if (checkBoxEnableViewer.isSelected()) {
        	// The port is put as raw text. validateForm is what confirms it is a number from 1024
        	// to 65535.
        	map.put(HNV_ENABLE, true);
        	map.put(HNV_PORT, textFieldPort.getText());
        } else {
        	map.put(HNV_ENABLE, false);
        }

        // ADD settings
        if (checkBoxEnableADD.isSelected()) {
        	// With delivery on, every delivery key is put, including the values of options whose
        	// own checkbox is unticked, so those values survive a save.
        	map.put("add_enabled", true);
        	map.put("add_cron_string", (String) cronSchedules.get((String) comboBox1.getSelectedItem()));
        	// Stores the selected item itself. With no saved queries that item would be the
        	// placeholder text, but then the master checkbox is cleared and this branch is not
        	// reached.
        	map.put("add_query_to_run", comboBox2.getSelectedItem());
        	// These null-guarded copies default to the empty string, so the map never holds null
        	// for the text keys.
        	String dirStr = "";
        	if (textFieldLocalFilepath.getText() != null){
        		dirStr = textFieldLocalFilepath.getText();
        	}
        	map.put("add_local_file_storage_enabled", checkBoxPlaceFile.isSelected());
        	map.put("add_local_file_location", dirStr);
        	map.put("add_overwrite_file", radioButtonOverwrite.isSelected());
        	map.put("add_email_enabled", checkBoxEmail.isSelected());
        	String strEmail = "";
        	if (textFieldEmail.getText() != null){
        		strEmail = textFieldEmail.getText();
        	}
        	map.put("add_email_address", strEmail);
        	map.put("add_email_zip_file", checkBoxEmailZip.isSelected());
        	map.put("add_ftp_enabled", checkBoxFTP.isSelected());
        	String strFtpServer = "";
        	if(textFieldFTPServer.getText() != null){
        		strFtpServer = textFieldFTPServer.getText();
        	}
        	String strFtpPath = "";
        	if(textFieldFTPPath.getText() != null){
        		strFtpPath = textFieldFTPPath.getText();
        	}
        	String strFtpUsername = "";
        	if(textFieldFTPUsername.getText() != null){
        		strFtpUsername = textFieldFTPUsername.getText();
        	}
        	String strFtpPassword = "";
        	if(textFieldFTPPassword.getText() != null){
        		strFtpPassword = textFieldFTPPassword.getText();
        	}
        	map.put("add_ftp_server", strFtpServer);
        	map.put("add_ftp_path", strFtpPath);
        	map.put("add_ftp_username", strFtpUsername);
        	map.put("add_ftp_password", strFtpPassword);
        	map.put("add_ftp_zip_file", checkBoxFTPZip.isSelected());
        	// The FTP overwrite flag comes only from the Overwrite button; New File being selected
        	// is implied by false.
        	map.put("add_overwrite_ftp", radioButtonFTPOverwrite.isSelected());
        } else {
        	// ADD must be disabled, store the state.
        	map.put("add_enabled", false);
        }

        // Which card was showing when preferences were saved?
        if (list1.getSelectedValue() != null) {
            // The card name is the list value's toString, the same string list1ValueChanged passes
            // to CardLayout.show. So the name stored here reselects the same card on the next
            // dataToForm.
            String selected = list1.getSelectedValue().toString();
            logger.debug("Storing sharing panel visible card: " + selected);
            prefs.put("beltarix_sharing_panel", selected);
        } else {
            logger.debug("Storing sharing panel, no visible card");
            // An empty name is stored when nothing is selected. dataToForm then finds no matching
            // list value and leaves the list unselected.
            prefs.put("beltarix_sharing_panel", "");
        }
        // The map holds only form values; writing them to preferences is left to whoever receives
        // it.
        return map;
    }
    
    /**
     * Brings the application's data pusher in line with the stored delivery flag and schedule. It
     * reads the Preferences node, not the form, so it acts on whatever was last stored there.
     */
    protected void reactToPrefChanges() {
        boolean adding = prefs.getBoolean("add_enabled", PreferencesDialog.bADD_ENABLE);
        logger.debug("ADD enabled: " + adding);
        // A missing pusher is created once through the main application and then fetched again;
        // later calls reuse it.
        DataPusher pusher =
            ApplicationInterface.useInstance().getMainApplication().getDataPusher();
        if (pusher == null) {
            logger.debug("DataPusher is null, creating a new one");
            ApplicationInterface.useInstance().getMainApplication().
                createDataPusher();
            pusher =
                ApplicationInterface.useInstance().getMainApplication().
                getDataPusher();
        }

        // Four cases are handled. Enabled and stopped starts the timer; disabled and running stops
        // it; enabled and running compares schedules; disabled and stopped does nothing. Starting
        // passes no schedule from here.
        if (adding && !pusher.isPushTimerRunning()) {
            pusher.startPushTimer();
        } else if (!adding && pusher.isPushTimerRunning()) {
            pusher.stopPushTimer();
        } else if (adding && pusher.isPushTimerRunning()) {
            String schedule = prefs.get("add_cron_string", PreferencesDialog.strADD_CRON_STRING);
            if (!pusher.getSchedule().equals(schedule)) {
                logger.debug("Changing schedule to: " + schedule);
                pusher.setSchedule(schedule);
            }
        }
    }
    
    /**
     * Checks the form before it is read back, throwing a RuntimeException whose message is the
     * localized text to show. The first failed check wins and later checks do not run. The checks
     * cover the viewer port, at least one delivery choice, the local folder, and the email setup
     * and address.
     */
    public void validateForm() {
    
    	// Make sure a port # is specified
    	if (checkBoxEnableViewer.isSelected()) {
    		// An empty port gets its own message, separate from the range message below.
    		if (textFieldPort.getText() == null || textFieldPort.getText().length() == 0) {
    			throw new RuntimeException(resources.getString("beltarix.viewer.port.required"));
    		} else {
    			Integer myPort = null;
    			try {
    				// A non-numeric port leaves myPort null, which the range test below treats as
    				// a failure.
    				myPort = Integer.parseInt(textFieldPort.getText());
    			} catch (NumberFormatException noe) {
    				// ignore
    			}
    			// Accepts 1024 to 65535 inclusive. "8080" passes; "80" and "70000" fail, and "abc"
    			// fails through the null check.
    			if ((myPort == null) || (myPort.intValue() < 1024) || (myPort.intValue() > 65535)) {
    				throw new RuntimeException(resources.getString("beltarix.viewer.port.restrictions"));
    			}
    		}
    	}

    	// Add feature is enabled but none of the delivery choices are selected
    	if (checkBoxEnableADD.isSelected()) {
    		// With delivery enabled, at least one of local folder, email and FTP must be ticked.
    		if (!checkBoxPlaceFile.isSelected() && !checkBoxEmail.isSelected() && !checkBoxFTP.isSelected()) {
    			throw new RuntimeException(resources.getString("no.action.selected"));	
    		}
    	}
    	
    	// Need to check all the Data Delivery Area input fields that are enabled.
    	
    	// Local folder (make sure file.exists())
    	if (checkBoxEnableADD.isSelected()) {
    		// isEnabled is also required, so a ticked box that updateAddControls has disabled is
    		// skipped.
    		if (checkBoxPlaceFile.isSelected() && checkBoxPlaceFile.isEnabled()) {
    			String folderStr = textFieldLocalFilepath.getText();
    			// The path must name something that exists on disk; the check does not require a
    			// directory. The message formats the path into the resource text, so an empty path
    			// shows as empty.
    			if (folderStr == null || "".equals(folderStr) || !(new File(folderStr).exists())) {
    				throw new RuntimeException(MessageFormat.format(resources.getString("0.does.not.exist"), folderStr));
    			}
    		}
    	}

    	// Email to
    	if (checkBoxEnableADD.isSelected()) {
    		if (checkBoxEmail.isSelected() && checkBoxEmail.isEnabled()) {
    			// The configuration state comes from preferences rather than the form, so email
    			// settings stored elsewhere count even though this panel has no SMTP fields.
    			int em = prefs.getInt("email_settings_configured", PreferencesDialog.iEMAIL_SETTINGS_CONFIGURED);
    			logger.debug("configured = " + em);
    			// pass stays false for any state value the switch does not list.
    			boolean pass = false;
    			// 2 passes, 0 depends on the stored SMTP settings, anything else fails
    			switch(em) {
    				case 2:
    						pass = true;
    						break;
    				case 0:
    						String smtp = prefs.get("beltarix_smtp", PreferencesDialog.strBELTARIX_SMTP);
    						Integer port = prefs.getInt("beltarix_smtp_port", PreferencesDialog.iBELTARIX_SMTP_PORT);
    						String from = prefs.get("beltarix_from_address", PreferencesDialog.strBELTARIX_FROM_ADDRESS);
    						// In state 0 the check passes only with a non-empty server, a
    						// non-empty sender address and a non-zero port; any one missing fails
    						// it.
    						if (smtp == null || "".equals(smtp) || from == null || "".equals(from) || port.intValue() == 0) {
    							pass = false;
    						} else {
    							pass = true;
    						}
    					break;
    				case 1:
    					pass = false;
    					break;
    			}
    			
    			if (pass) {
    				// Check if address is a non-empty valid email address.
        			try {
            			String em1 = textFieldEmail.getText();
        				// Any exception from address validation is rewrapped as a RuntimeException
        				// carrying only its message, so callers see one exception type for every
        				// failed check.
        				BeltarixUtilities.validateAddress(em1);
        			} catch (Exception e) {
        				throw new RuntimeException(e.getMessage());
        			}
    			} else {
					// An unusable email setup is reported before the address itself is looked at.
					throw new RuntimeException(resources.getString("configure.smtp.settings.first"));
    			}
    		}
    	}
    }
    
    /**
     * Rebuilds the label-to-cron map, adds each label to the interval combo box in order, then
     * selects the entry whose cron string equals the stored one. The strings use the standard
     * five-field cron form: minute, hour, day of month, month, day of week.
     */
    private void populateCronChoices() {
    	String cron1m  = "*/1 * * * *";
    	String cron2m  = "*/2 * * * *";
    	String cron3m  = "*/3 * * * *";
    	String cron5m  = "*/5 * * * *";
    	String cron10m = "*/10 * * * *";
    	String cron15m = "*/15 * * * *";
    	String cron20m = "*/20 * * * *";
    	String cron30m = "*/30 * * * *";
    	String cron1h  = "0 * * * *";
    	String cron2h  = "0 */2 * * *";
    	String cron3h  = "0 */3 * * *";
    	String cron4h  = "0 */4 * * *";
    	String cron6h  = "0 */6 * * *";
    	String cron8h  = "0 */8 * * *";
    	String cron12h = "0 */12 * * *";
    	String cron1d  = "0 0 */1 * *";
    	String cron2d  = "0 0 */2 * *";
    	String cron3d  = "0 0 */3 * *";
    	String cron4d  = "0 0 */4 * *";
    	String cron5d  = "0 0 */5 * *";
    	String cron6d  = "0 0 */6 * *";
    	String cron7d  = "0 0 */7 * *";
    	// Clearing first keeps the map to exactly these 22 entries on every call.
    	cronSchedules.clear();
    	// Labels are the keys, so two resource texts that compare equal would collapse into one
    	// entry. That entry would hold the later cron string at the earlier position.
    	cronSchedules.put(resources.getString("1.minute1"), cron1m);
    	cronSchedules.put(resources.getString("2.minutes1"), cron2m);
    	cronSchedules.put(resources.getString("3.minutes1"), cron3m);
    	cronSchedules.put(resources.getString("5.minutes1"), cron5m);
    	cronSchedules.put(resources.getString("10.minutes1"), cron10m);
    	cronSchedules.put(resources.getString("15.minutes1"), cron15m);
    	cronSchedules.put(resources.getString("20.minutes1"), cron20m);
    	cronSchedules.put(resources.getString("30.minutes1"), cron30m);
    	cronSchedules.put(resources.getString("1.hour1"), cron1h);
    	cronSchedules.put(resources.getString("2.hours1"), cron2h);
    	cronSchedules.put(resources.getString("3.hours"), cron3h);
    	cronSchedules.put(resources.getString("4.hours"), cron4h);
    	cronSchedules.put(resources.getString("6.hours"), cron6h);
    	cronSchedules.put(resources.getString("8.hours"), cron8h);
    	cronSchedules.put(resources.getString("12.hours"), cron12h);
    	cronSchedules.put(resources.getString("1.day"), cron1d);
    	cronSchedules.put(resources.getString("2.days"), cron2d);
    	cronSchedules.put(resources.getString("3.days"), cron3d);
    	cronSchedules.put(resources.getString("4.days"), cron4d);
    	cronSchedules.put(resources.getString("5.days"), cron5d);
    	cronSchedules.put(resources.getString("6.days"), cron6d);
    	cronSchedules.put(resources.getString("7.days"), cron7d);
    	// Both arrays are taken in the same insertion order, so keys[i] and values[i] belong to
    	// one entry, and combo index i refers to it.
    	Object[] keys = cronSchedules.keySet().toArray();
    	Object[] values = cronSchedules.values().toArray();
    	for (int i = 0; i < cronSchedules.size(); i++) {
    		comboBox1.addItem(keys[i]);
    	}
    	
    	// If no entry matches the stored cron string, no index is set. The box keeps the selection
    	// it got when its first label was added to it while empty.
    	String cronStr = prefs.get("add_cron_string", PreferencesDialog.strADD_CRON_STRING);
    	for (int i = 0; i < values.length; i++) {
			if (cronStr.equals((String) values[i])) {
				comboBox1.setSelectedIndex(i);
				break;
			}
		}
    }
    
    /**
     * Fills the query combo box from the saved query list. A null or empty list gets a single
     * placeholder item instead, shows the red warning and switches the delivery feature off.
     */
    private void populateQueries() {
    	// Get the list of queries and add them to the comboBox2.
    	String[] queryNames = queryHelper.getSavedQueryList();
    	if (queryNames == null || queryNames.length == 0) {
    		comboBox2.addItem(resources.getString("no.saved.queries"));
    		labelWarning1.setVisible(true);
    		// No saved queries: ADD cannot be enabled
    		checkBoxEnableADD.setEnabled(false);
    		// The master checkbox is both cleared and disabled, so formToData records delivery as
    		// off and the user cannot switch it on.
    		checkBoxEnableADD.setSelected(false);
    	} else {
    		labelWarning1.setVisible(false);
    		for (String name : queryNames) {
    			comboBox2.addItem(name);
    		}
    		// The stored query name defaults to the first saved query. setSelectedItem ignores a
    		// stored name that is no longer in the list, so the first name added stays selected.
    		String queryToRun = prefs.get("add_query_to_run", queryNames[0]);
    		comboBox2.setSelectedItem(queryToRun);
    	}
    }

    /**
     * Enable/Disable fields in the data delivery panel when checkBoxEnableAdd
     * is selected/unselected.
     */
    final void updateAddControls() {
    	// The master checkbox's selected state drives the interval and query boxes and the three
    	// delivery checkboxes. The three update methods below carry it on to each delivery's own
    	// fields.
    	comboBox2.setEnabled(checkBoxEnableADD.isSelected());
    	comboBox1.setEnabled(checkBoxEnableADD.isSelected());
        checkBoxPlaceFile.setEnabled(checkBoxEnableADD.isSelected());
        checkBoxFTP.setEnabled(checkBoxEnableADD.isSelected());
        checkBoxEmail.setEnabled(checkBoxEnableADD.isSelected());
        // These calls must come after the enable calls above, since each combines its checkbox's
        // selected state with the isEnabled value just set.
        updateLocalControls();
        updateEmailControls();
        updateFtpControls();
    }

    /**
     * Enables the FTP fields, test button, zip option and overwrite choice only when the FTP box
     * is both ticked and enabled. Turning the master checkbox off therefore disables them while
     * keeping the tick.
     */
    final void updateFtpControls() {
        boolean isAdd = this.checkBoxFTP.isSelected() && this.checkBoxFTP.isEnabled();

        this.textFieldFTPServer.setEnabled(isAdd);
        this.textFieldFTPUsername.setEnabled(isAdd);
        this.textFieldFTPPassword.setEnabled(isAdd);
        this.checkBoxFTPZip.setEnabled(isAdd);
        this.textFieldFTPPath.setEnabled(isAdd);
        this.buttonTestFTP.setEnabled(isAdd);

        this.radioButtonFTPOverwrite.setEnabled(isAdd);
        this.radioButtonFTPNewFile.setEnabled(isAdd);
    }

    final void updateEmailControls() {
        // Same rule for the email address field and the zip option.
        boolean isAdd = this.checkBoxEmail.isSelected() && this.checkBoxEmail.isEnabled();

        this.textFieldEmail.setEnabled(isAdd);
        this.checkBoxEmailZip.setEnabled(isAdd);
    }

    final void updateLocalControls() {
        // Same rule for the folder path, the browse button and the local overwrite choice.
        boolean isAdd = this.checkBoxPlaceFile.isSelected() && this.checkBoxPlaceFile.isEnabled();

        this.textFieldLocalFilepath.setEnabled(isAdd);
        this.buttonBrowse.setEnabled(isAdd);
        
        this.radioButtonCreateNew.setEnabled(isAdd);
        this.radioButtonOverwrite.setEnabled(isAdd);
    }
    
    /**
     * Lets the user pick a folder, starting from the current path or the home directory. It then
     * proves the folder works by writing, reading and deleting a test file before putting the path
     * in the field. Any failed step shows an error dialog and leaves the field unchanged; a
     * cancelled chooser changes nothing.
     */
    public void browseForFileLocation() {
	    String dirStr = textFieldLocalFilepath.getText();
	    // Empty or non-existent text falls back to the user.home system property as the starting
	    // directory.
	    if (dirStr == null || "".equals(dirStr) || !(new File(dirStr).exists())) {
	    	// Get the user's home directory
	    	dirStr = System.getProperty("user.home");
	    }
	    String title = resources.getString("choose.folder");
	    String desc = resources.getString("select.folder");
	    // The top-level ancestor is cast to JDialog, so the panel must be shown inside a dialog
	    // when browsing.
	    String result = OSwingUtilities.showDirectoryChooser(dirStr, logger, title, desc, (JDialog) this.getTopLevelAncestor());
	    logger.debug("Directory chosen: " + result);

		// An empty or null result is taken as a cancel.
		if (result != null && !"".equals(result)) {
			// Test the folder for IO errors by creating a file then delete it.
			String tempFile = result + System.getProperty("file.separator") + "test.tmp";
			// The probe file test.tmp goes into the chosen folder, joined with the platform
			// separator. An existing file of that name is overwritten and then deleted.
			File temp = new File(tempFile);
			try {
				logger.debug("Temp file: " + temp.getAbsolutePath());
				// FileWriter throws IOException if the file cannot be created, and the catch below
				// turns that into the error dialog.
				PrintWriter pw = new PrintWriter(new FileWriter(temp));
				String testStr = "Test";
				pw.println(testStr);
				pw.flush();
				pw.close();
				// A write that reports no error but leaves no file still fails here, with its own
				// message.
				if (!temp.exists()) {
					throw new IOException(resources.getString("cannot.write.files.to.folder"));
				}
				FileReader fr = new FileReader(temp);
				BufferedReader br = new BufferedReader(fr);
				String line = br.readLine();
				logger.debug("Line: " + line);
				fr.close();
				br.close();
				// Reading back must give exactly the written line "Test". An empty file reads as
				// null and fails the comparison.
				if (!testStr.equals(line)) {
					throw new IOException(resources.getString("cannot.write.content.to.folder"));
				}
				// The probe file must also be deletable. File.delete reports failure by returning
				// false rather than throwing, hence the explicit check.
				boolean deleted = temp.delete();
				if (!deleted) {
					throw new IOException(resources.getString("cannot.delete.files.from.folder"));
				}
			} catch (IOException e) {
				logger.error(e);
				String retry = resources.getString("please.choose.another.folder");
				// The dialog text joins the specific failure message and the retry advice with two
				// spaces.
				String errMsg = e.getMessage() + "  " + retry;
				JOptionPane.showMessageDialog(this.getTopLevelAncestor(), errMsg, resources.getString("error"), JOptionPane.ERROR_MESSAGE);
				// Returning here keeps the previous path in the field.
				return;
			}
			// Reached only when every probe step succeeded.
			textFieldLocalFilepath.setText(result);
		} else {
			logger.debug("User canceled");
		}
    }
    
    /**
     * Rewrites the example file names in the local and FTP option labels for the selected query,
     * keeping each label's text up to its e_g marker and appending a quoted name. Overwrite labels
     * get the cleaned query name plus extension, and new-file labels get the name with a timestamp
     * appended first. Any exception is logged and the labels stay as they were.
     */
    final void updateFileNameHints() {
    	try {
    	
    		// Does nothing until dataToForm finishes, and nothing while the query box has no
    		// items.
    		if (initialized && comboBox2.getItemCount() > 0) {
    		    
    		    String queryName = (String) comboBox2.getSelectedItem();
    		    // The name goes through ZWDataPusher.removeBadCharsFromQueryName, and the
    		    // extension comes from ZWDataPusher with this panel's prefs node, so the hints use
    		    // the pusher's own naming helpers.
    		    String qFixed = ZWDataPusher.removeBadCharsFromQueryName(queryName);
    	        String QUOTE_R = resources.getString("quote.right");
    	        String QUOTE_L = resources.getString("quote.left");
    			// Each hint ends with ")" after the right quote. The left quote, the cleaned name,
    			// the extension and the right quote come before it.
    			String newQ = QUOTE_L + qFixed + ZWDataPusher.getFileExtension(prefs) + QUOTE_R + ")";
    			// The new-file hint stamps the cleaned name before adding the extension, so the
    			// stamp sits between name and extension.
    			String newD = QUOTE_L + ZWDataPusher.appendTimeStampTo(qFixed) + ZWDataPusher.getFileExtension(prefs) + QUOTE_R + ")";
    			
    			// Find the hints in the text of the labels and replace them with the correct string.
    			String e_g = resources.getString("e.g");
    			// indexOf gives the marker's start, and substring keeps through 4 characters past
    			// it. For example, a marker at index 20 keeps characters 0 to 23. If the marker is
    			// absent, indexOf gives -1 and only the first 3 characters are kept. A label
    			// shorter than the end index makes substring throw, which the catch logs.
    			int l3 = labelDesc1.getText().indexOf(e_g);
    			int l4 = labelDesc2.getText().indexOf(e_g);
    			String i3 = labelDesc1.getText().substring(0,l3 + 4) + newQ;
    			String i4 = labelDesc2.getText().substring(0,l4 + 4) + newD;
    			labelDesc1.setText(i3);
    			labelDesc2.setText(i4);

    			// The FTP labels get the same two hints as the local labels.
    			int l5 = labelFTPDesc1.getText().indexOf(e_g);
    			int l6 = labelFTPDesc2.getText().indexOf(e_g);
    			String i5 = labelFTPDesc1.getText().substring(0,l5 + 4) + newQ;
    			String i6 = labelFTPDesc2.getText().substring(0,l6 + 4) + newD;
    			labelFTPDesc1.setText(i5);
    			labelFTPDesc2.setText(i6);
    		}
    	} catch (Exception e) {
    		// Failures are logged only; the user sees the labels unchanged.
    		logger.error(e);
    	}
    }

    /**
     * Shows the card whose name equals the text of the selected list value, so list values must
     * match the names panels were added under in cardPanel. Events fired while the selection is
     * still adjusting are skipped.
     */
    static void list1ValueChanged(SharingPanel panel, ListSelectionEvent event) {
        if (!event.getValueIsAdjusting()) {
            String selected = panel.list1.getSelectedValue().toString();
            CardLayout layout = (CardLayout) panel.cardPanel.getLayout();
            logger.debug("showing card: " + selected);
            // The selection is printed to standard output as well as logged at debug level.
            System.out.println("Selection is: " + selected);
            layout.show(panel.cardPanel, selected);
        }
    }

    /**
     * Repeats the enabled and disabled link states that dataToForm sets, following the event
     * source's selection whenever the viewer checkbox is toggled.
     */
    static void checkBoxEnableViewerActionPerformed(SharingPanel panel, ActionEvent event) {
        String ip = BeltarixUtilities.getHostIP();
        if (((JCheckBox) event.getSource()).isSelected()) {
            panel.textFieldPort.setEnabled(true);
            panel.beltarixViewerLinkLabel.setEnabled(true);
            panel.beltarixViewerLinkLabel.setForeground(Color.black);
            panel.beltarixViewerLinkLabel.setText("<html><a href=\"#\">http://" + ip + ":" + panel.textFieldPort.getText() + "/BeltaRixViewer</a></html>");
            return;
        }
        panel.textFieldPort.setEnabled(false);
        panel.beltarixViewerLinkLabel.setEnabled(false);
        panel.beltarixViewerLinkLabel.setForeground(new Color(181, 181, 181));
        // The disabled link shows getViewerURL's text, while the enabled one is the HTML anchor
        // built inline, so the two states may read differently.
        panel.beltarixViewerLinkLabel.setText(BeltarixUtilities.getViewerURL(ip, panel.textFieldPort.getText()));
    }

    /**
     * Rebuilds the link text on every key release so it tracks the port as typed. Nothing is
     * validated here, and the enabled-style HTML text is used regardless of the checkbox.
     */
    static void textFieldPortKeyReleased(SharingPanel panel, KeyEvent event) {
        String ip = BeltarixUtilities.getHostIP();
        panel.beltarixViewerLinkLabel.setText("<html><a href=\"#\">http://" + ip + ":" + panel.textFieldPort.getText() + "/BeltaRixViewer</a></html>");
    }

    /**
     * Opens the viewer in a browser when the viewer box is ticked and the embedded Jetty server is
     * running. Ticked but not running gives a warning that a restart is needed; unticked does
     * nothing.
     */
    static void viewerLinkMouseClicked(SharingPanel panel, MouseEvent event) {
        if (panel.checkBoxEnableViewer.isSelected()) {
            EmbedJetty jetty = EmbedJetty.getInstance();
            // The running state belongs to the server, not the form, so ticking the box without
            // the server started still leads to the warning.
            if (jetty.isRunning()) {
                // The top-level ancestor is cast to PreferencesDialog to reach its frame, so the
                // panel must sit inside that dialog when the link is clicked.
                String viewerURL = BeltarixUtilities.getViewerURL(BeltarixUtilities.getHostIP(), panel.textFieldPort.getText());
                ((PreferencesDialog) panel.getTopLevelAncestor()).milebexFrame.launchBrowser(viewerURL);
                return;
            }
            String message = resources.getString("beltarix.manager.needs.restart");
            JOptionPane.showMessageDialog(panel.getTopLevelAncestor(), message, resources.getString("error"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Restores the default cursor when the pointer leaves the link, undoing the hand cursor set on
     * entry.
     */
    static void viewerLinkMouseExited(SharingPanel panel, MouseEvent event) {
        panel.beltarixViewerLinkLabel.setCursor(Cursor.getDefaultCursor());
    }

    static void viewerLinkMouseEntered(SharingPanel panel, MouseEvent event) {
        panel.beltarixViewerLinkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    /**
     * Reapplies the master checkbox to every dependent control. The email, FTP and local handlers
     * below each reapply the rule for their own fields only.
     */
    static void checkBoxEnableADDActionPerformed(SharingPanel panel, ActionEvent event) {
        panel.updateAddControls();
    }

    /**
     * A new query selection refreshes the example file names; before dataToForm finishes, the
     * initialized flag makes this do nothing.
     */
    static void comboBox2ActionPerformed(SharingPanel panel, ActionEvent event) {
        panel.updateFileNameHints();
    }

    static void checkBoxEmailActionPerformed(SharingPanel panel, ActionEvent event) {
        panel.updateEmailControls();
    }

    static void checkBoxFTPActionPerformed(SharingPanel panel, ActionEvent event) {
        panel.updateFtpControls();
    }

    /**
     * Tests the FTP values typed into the form, not the stored ones. It writes a one-byte local
     * file in the home directory, uploads it under a fixed name to the given path, deletes it
     * remotely and checks that it is gone. The success text, deletion error or exception message
     * is shown in one warning dialog.
     */
    static void buttonTestFTPActionPerformed(SharingPanel panel, ActionEvent event) {
        // Null text becomes the empty string before it is handed to the FTP helpers.
        String strFtpServer = panel.textFieldFTPServer.getText() != null ? panel.textFieldFTPServer.getText() : "";
        String strFtpPath = panel.textFieldFTPPath.getText() != null ? panel.textFieldFTPPath.getText() : "";
        String strFtpUsername = panel.textFieldFTPUsername.getText() != null ? panel.textFieldFTPUsername.getText() : "";
        String strFtpPassword = panel.textFieldFTPPassword.getText() != null ? panel.textFieldFTPPassword.getText() : "";
        String remoteName = "HOBOwareTestFTPFile.txt";
        // The local copy uses the same fixed file name as the remote one, placed directly in the
        // home directory.
        String localPath = System.getProperty("user.home") + System.getProperty("file.separator") + "HOBOwareTestFTPFile.txt";
        File testFile = new File(localPath);
        String result;
        try {
            // Upload a small test file, delete it again and make sure it is gone
            FileOutputStream out = new FileOutputStream(testFile);
            // The file holds one zero byte; only its transfer and deletion matter, not its
            // content.
            out.write(0);
            out.close();
            BeltarixUtilities.ftpTransfer(null, strFtpServer, strFtpUsername, strFtpPassword, localPath, remoteName, strFtpPath, false);
            BeltarixUtilities.ftpDeleteFile(null, strFtpServer, strFtpUsername, strFtpPassword, remoteName, strFtpPath);
            // A file still present after the delete means the account could upload but not delete,
            // which is reported as an error.
            if (BeltarixUtilities.ftpDoesFileExist(null, strFtpServer, strFtpUsername, strFtpPassword, remoteName, strFtpPath)) {
                result = "Error, cannot delete files from the FTP location you selected.";
            } else {
                result = resources.getString("ftp.connection.was.successful");
            }
        } catch (Exception e) {
            logger.error(e);
            // A failure in writing, uploading, deleting or the existence check ends up here, and
            // its message becomes the dialog text.
            result = e.getMessage();
        } finally {
            // Runs after success and failure alike, so the local test file does not stay in the
            // home directory. A failed local delete is ignored.
            testFile.delete();
        }
        JOptionPane.showMessageDialog(panel.getTopLevelAncestor(), result, resources.getString("ftp.test.results"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Reapplies the local-folder enabling rule when its checkbox changes.
     */
    static void checkBoxPlaceFileActionPerformed(SharingPanel panel, ActionEvent event) {
        panel.updateLocalControls();
    }

    static void buttonBrowseActionPerformed(SharingPanel panel, ActionEvent event) {
        panel.browseForFileLocation();
    }
    
    /**
     * Creates every widget, lays out the side list and the three cards in a CardLayout, and
     * attaches listener objects built with this panel. GridBagLayout columnWidths and rowHeights
     * act as minimum sizes, and each trailing 1.0E-4 weight lets the last cell take spare space.
     * It ends by swapping in a localized list model and re-adding the data delivery card under a
     * localized name.
     */
    private void initComponents() {
        // Widget texts are read through this local bundle, loaded by its dotted name; the other
        // methods use the static resources bundle.
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex.Preferences");
        labelWarning1 = new JLabel();
        labelCENote = new JLabel();
        mainPanel = new JPanel();
        listPanel = new JPanel();
        list1 = new JList();
        cardPanel = new JPanel();
        blankPanel = new JPanel();
        beltarixViewerPanel = new JPanel();
        labelHNMDesc = new JLabel();
        checkBoxEnableViewer = new JCheckBox();
        labelHNVIcon = new JLabel();
        label3 = new JLabel();
        textFieldPort = new JTextField();
        label4 = new JLabel();
        beltarixViewerLinkLabel = new JLabel();
        dataDeliveryPanel = new JPanel();
        panel1 = new JPanel();
        checkBoxEnableADD = new JCheckBox();
        comboBox1 = new JComboBox();
        label1 = new JLabel();
        comboBox2 = new JComboBox();
        labelFileLocation = new JLabel();
        separator1 = new JSeparator();
        checkBoxEmail = new JCheckBox();
        emailPanel = new JPanel();
        labelEmail = new JLabel();
        textFieldEmail = new JTextField();
        labelSmtpSetting = new JLabel();
        checkBoxEmailZip = new JCheckBox();
        localStoragePanel = new JPanel();
        separator5 = new JSeparator();
        ftpPanel = new JPanel();
        checkBoxFTP = new JCheckBox();
        panel2 = new JPanel();
        labelFTPServer = new JLabel();
        textFieldFTPServer = new JTextField();
        labelFTPPlainText = new JLabel();
        labelFTPPath = new JLabel();
        textFieldFTPPath = new JTextField();
        labelFTPUser = new JLabel();
        textFieldFTPUsername = new JTextField();
        labelFTPPassword = new JLabel();
        textFieldFTPPassword = new JPasswordField();
        buttonTestFTP = new JButton();
        checkBoxFTPZip = new JCheckBox();
        fileOptionPanel1 = new JPanel();
        radioButtonFTPOverwrite = new JRadioButton();
        labelFTPDesc1 = new JLabel();
        fileOptionPanel2 = new JPanel();
        radioButtonFTPNewFile = new JRadioButton();
        labelFTPDesc2 = new JLabel();
        separator1A = new JSeparator();
        checkBoxPlaceFile = new JCheckBox();
        textFieldLocalFilepath = new JTextField();
        buttonBrowse = new JButton();
        newFilePanel = new JPanel();
        headingPanel = new JPanel();
        newFilePanelHeading = new JLabel();
        newFilePanelHeading2 = new JLabel();
        radioButtonOverwrite = new JRadioButton();
        labelDesc1 = new JLabel();
        fileOptionPanel3 = new JPanel();
        radioButtonCreateNew = new JRadioButton();
        labelDesc2 = new JLabel();

        //======== this ========
        setLayout(new GridLayout());

        //======== mainPanel ========
        {
            // The left column holds the card list and the right column the card area, with minimum
            // widths 144 and 750 and a minimum height of 568.
            mainPanel.setLayout(new GridBagLayout());
            ((GridBagLayout)mainPanel.getLayout()).columnWidths = new int[] {144, 750, 0};
            ((GridBagLayout)mainPanel.getLayout()).rowHeights = new int[] {568, 0};
            ((GridBagLayout)mainPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
            ((GridBagLayout)mainPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

            //======== listPanel ========
            {
                listPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)listPanel.getLayout()).columnWidths = new int[] {131, 0};
                ((GridBagLayout)listPanel.getLayout()).rowHeights = new int[] {92, 0};
                ((GridBagLayout)listPanel.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
                ((GridBagLayout)listPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                //---- list1 ----
                list1.setModel(new SharingListModel(this));
                // This list model is replaced at the end of initComponents, so it serves only
                // during construction.
                list1.setBorder(LineBorder.createBlackLineBorder());
                // The listener object is built with this panel; list selection is what picks the
                // card shown in cardPanel.
                list1.addListSelectionListener(new SharingSelectionListener(this));
                listPanel.add(list1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
            }
            mainPanel.add(listPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 6, 0, 7), 0, 0));

            //======== cardPanel ========
            {
                // A one-pixel black line on the left edge separates the card area from the list.
                cardPanel.setBorder(new MatteBorder(0, 1, 0, 0, Color.black));
                // CardLayout shows one child at a time, chosen by the name given when the child
                // was added.
                cardPanel.setLayout(new CardLayout());

                //======== blankPanel ========
                {
                    blankPanel.setName("blankPanel");
                    blankPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout)blankPanel.getLayout()).columnWidths = new int[] {0, 0};
                    ((GridBagLayout)blankPanel.getLayout()).rowHeights = new int[] {0, 0};
                    ((GridBagLayout)blankPanel.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
                    ((GridBagLayout)blankPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
                }
                // The empty card, named "Blank", is added first, so CardLayout shows it until a
                // list selection picks another.
                cardPanel.add(blankPanel, "Blank");

                //======== beltarixViewerPanel ========
                {
                    beltarixViewerPanel.setName("beltarixViewerPanel");
                    beltarixViewerPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout)beltarixViewerPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 261, 0};
                    ((GridBagLayout)beltarixViewerPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 31, 0};
                    ((GridBagLayout)beltarixViewerPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
                    ((GridBagLayout)beltarixViewerPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};

                    //---- labelHNMDesc ----
                    labelHNMDesc.setFont(labelHNMDesc.getFont().deriveFont(labelHNMDesc.getFont().getSize() - 1f));
                    labelHNMDesc.setForeground(Color.darkGray);
                    // The description label spans four columns across the top of the viewer card.
                    beltarixViewerPanel.add(labelHNMDesc, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(6, 6, 5, 0), 0, 0));

                    //---- checkBoxEnableViewer ----
                    checkBoxEnableViewer.setText(bundle.getString("enable.beltarix.viewer"));
                    // The viewer checkbox, port field and link label each get a listener object
                    // built with this panel.
                    checkBoxEnableViewer.addActionListener(new SharingPanelStartListener(this));
                    beltarixViewerPanel.add(checkBoxEnableViewer, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 8, 5, 5), 0, 0));

                    //---- labelHNVIcon ----
                    labelHNVIcon.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/hnmRequiresRestart.png")));
                    // The icon sits beside the checkbox; the same image is loaded again for the
                    // delivery card heading.
                    beltarixViewerPanel.add(labelHNVIcon, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 5), 0, 0));

                    //---- label3 ----
                    label3.setText(bundle.getString("beltarix.viewer.port"));
                    label3.setHorizontalAlignment(SwingConstants.RIGHT);
                    beltarixViewerPanel.add(label3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 8, 5, 5), 0, 0));

                    //---- textFieldPort ----
                    textFieldPort.addKeyListener(new SharingPanelKeyListener(this));
                    // The port field is a plain JTextField with no input restriction; non-digits
                    // are caught only by validateForm.
                    beltarixViewerPanel.add(textFieldPort, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 5), 0, 0));

                    //---- label4 ----
                    label4.setText("Website:");
                    beltarixViewerPanel.add(label4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 8, 0, 5), 0, 0));

                    //---- beltarixViewerLinkLabel ----
                    beltarixViewerLinkLabel.addMouseListener(new SharingMouseListener(this));
                    beltarixViewerPanel.add(beltarixViewerLinkLabel, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                }
                // Card names given here are the keys that CardLayout.show looks up.
                cardPanel.add(beltarixViewerPanel, "BeltaRix Viewer");

                //======== dataDeliveryPanel ========
                {
                    dataDeliveryPanel.setName("dataDeliveryPanel");
                    dataDeliveryPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout)dataDeliveryPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0};
                    ((GridBagLayout)dataDeliveryPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    ((GridBagLayout)dataDeliveryPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
                    ((GridBagLayout)dataDeliveryPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};

                    //---- labelWarning1 ----
                    labelWarning1.setText(bundle.getString("labelWarning1.text"));
                    // The warning label is red and starts visible; populateQueries hides it once
                    // saved queries exist.
                    labelWarning1.setForeground(Color.red);
                    dataDeliveryPanel.add(labelWarning1, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(8, 8, 5, 8), 0, 0));

                    //---- labelCENote ----
                    labelCENote.setText(bundle.getString("labelCENote.text"));
                    labelCENote.setForeground(Color.darkGray);
                    labelCENote.setFont(labelCENote.getFont().deriveFont(labelCENote.getFont().getSize() - 1f));
                    dataDeliveryPanel.add(labelCENote, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 8, 5, 8), 0, 0));

                    //======== panel1 ========
                    {
                        panel1.setLayout(new GridBagLayout());
                        ((GridBagLayout)panel1.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
                        ((GridBagLayout)panel1.getLayout()).rowHeights = new int[] {0, 0};
                        ((GridBagLayout)panel1.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
                        ((GridBagLayout)panel1.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                        //---- checkBoxEnableADD ----
                        checkBoxEnableADD.setText(bundle.getString("checkBoxEnableADD.text"));
                        // The master checkbox, the delivery checkboxes and the query combo box
                        // each get a listener object built with this panel.
                        checkBoxEnableADD.addActionListener(new SharingPanelRefreshListener(this));
                        panel1.add(checkBoxEnableADD, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(5, 8, 5, 0), 0, 0));
                        // comboBox1 gets no listener; its value is read only when formToData runs.
                        panel1.add(comboBox1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(5, 0, 5, 0), 0, 0));

                        //---- label1 ----
                        label1.setText(bundle.getString("label2.text"));
                        panel1.add(label1, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(5, 5, 5, 5), 0, 0));

                        //---- comboBox2 ----
                        comboBox2.addActionListener(new SharingPanelSendListener(this));
                        panel1.add(comboBox2, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(5, 0, 5, 8), 0, 0));
                    }
                    // The interval and query row spans four columns of the delivery card.
                    dataDeliveryPanel.add(panel1, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));

                    //---- labelFileLocation ----
                    labelFileLocation.setText(bundle.getString("label3.text"));
                    dataDeliveryPanel.add(labelFileLocation, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 35, 5, 8), 0, 0));
                    dataDeliveryPanel.add(separator1, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(2, 8, 2, 8), 0, 0));

                    //---- checkBoxEmail ----
                    checkBoxEmail.setText(bundle.getString("checkBoxEmail.text"));
                    checkBoxEmail.addActionListener(new SharingPanelEmailCheckBoxListener(this));
                    // The email checkbox sits at row 5, with its fields in emailPanel at row 6.
                    dataDeliveryPanel.add(checkBoxEmail, new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 35, 5, 8), 0, 0));

                    //======== emailPanel ========
                    {
                        emailPanel.setLayout(new GridBagLayout());
                        ((GridBagLayout)emailPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
                        ((GridBagLayout)emailPanel.getLayout()).rowHeights = new int[] {0, 0, 0};
                        ((GridBagLayout)emailPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
                        ((GridBagLayout)emailPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

                        //---- labelEmail ----
                        labelEmail.setText(bundle.getString("labelEmail.text"));
                        emailPanel.add(labelEmail, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(5, 60, 5, 5), 0, 0));

                        //---- textFieldEmail ----
                        textFieldEmail.setColumns(30);
                        emailPanel.add(textFieldEmail, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(5, 5, 5, 5), 0, 0));

                        //---- labelSmtpSetting ----
                        labelSmtpSetting.setText(bundle.getString("label1.text"));
                        labelSmtpSetting.setForeground(Color.darkGray);
                        labelSmtpSetting.setFont(labelSmtpSetting.getFont().deriveFont(labelSmtpSetting.getFont().getSize() - 1f));
                        emailPanel.add(labelSmtpSetting, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(5, 5, 5, 8), 0, 0));

                        //---- checkBoxEmailZip ----
                        checkBoxEmailZip.setText(bundle.getString("checkBoxEmailZip.text"));
                        emailPanel.add(checkBoxEmailZip, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 5, 5, 5), 0, 0));
                    }
                    dataDeliveryPanel.add(emailPanel, new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));

                    //======== localStoragePanel ========
                    {
                        localStoragePanel.setLayout(new GridBagLayout());
                        ((GridBagLayout)localStoragePanel.getLayout()).columnWidths = new int[] {0, 0, 0};
                        ((GridBagLayout)localStoragePanel.getLayout()).rowHeights = new int[] {0, 0};
                        ((GridBagLayout)localStoragePanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
                        ((GridBagLayout)localStoragePanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
                    }
                    dataDeliveryPanel.add(localStoragePanel, new GridBagConstraints(0, 7, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                    dataDeliveryPanel.add(separator5, new GridBagConstraints(0, 8, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(2, 8, 2, 8), 0, 0));

                    //======== ftpPanel ========
                    {
                        ftpPanel.setLayout(new GridBagLayout());
                        ((GridBagLayout)ftpPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
                        ((GridBagLayout)ftpPanel.getLayout()).rowHeights = new int[] {0, 0};
                        ((GridBagLayout)ftpPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
                        ((GridBagLayout)ftpPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                        //---- checkBoxFTP ----
                        checkBoxFTP.setText(bundle.getString("checkBoxFTP.text"));
                        checkBoxFTP.addActionListener(new SharingPanelClearListener(this));
                        ftpPanel.add(checkBoxFTP, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                            new Insets(5, 35, 5, 8), 0, 0));
                    }
                    // The FTP checkbox sits at row 9, with its fields in panel2 at row 11.
                    dataDeliveryPanel.add(ftpPanel, new GridBagConstraints(0, 9, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));

                    //======== panel2 ========
                    {
                        panel2.setLayout(new GridBagLayout());
                        ((GridBagLayout)panel2.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
                        ((GridBagLayout)panel2.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0};
                        ((GridBagLayout)panel2.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
                        ((GridBagLayout)panel2.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};

                        //---- labelFTPServer ----
                        labelFTPServer.setText(bundle.getString("label4.text"));
                        panel2.add(labelFTPServer, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                            new Insets(5, 60, 5, 5), 0, 0));

                        //---- textFieldFTPServer ----
                        textFieldFTPServer.setColumns(30);
                        panel2.add(textFieldFTPServer, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(5, 5, 5, 5), 0, 0));

                        //---- labelFTPPlainText ----
                        labelFTPPlainText.setText(bundle.getString("labelSFTP.text"));
                        labelFTPPlainText.setFont(labelFTPPlainText.getFont().deriveFont(labelFTPPlainText.getFont().getSize() - 1f));
                        labelFTPPlainText.setForeground(Color.darkGray);
                        panel2.add(labelFTPPlainText, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(5, 5, 5, 8), 0, 0));

                        //---- labelFTPPath ----
                        labelFTPPath.setText(bundle.getString("label7.text"));
                        panel2.add(labelFTPPath, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                            GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                            new Insets(5, 60, 5, 5), 0, 0));

                        //---- textFieldFTPPath ----
                        textFieldFTPPath.setColumns(30);
                        panel2.add(textFieldFTPPath, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(5, 5, 5, 5), 0, 0));

                        //---- labelFTPUser ----
                        labelFTPUser.setText(bundle.getString("label5.text"));
                        panel2.add(labelFTPUser, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                            GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                            new Insets(5, 60, 5, 5), 0, 0));

                        //---- textFieldFTPUsername ----
                        textFieldFTPUsername.setColumns(30);
                        panel2.add(textFieldFTPUsername, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(5, 5, 5, 5), 0, 0));

                        //---- labelFTPPassword ----
                        labelFTPPassword.setText(bundle.getString("label6.text"));
                        panel2.add(labelFTPPassword, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                            GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                            new Insets(5, 60, 5, 5), 0, 0));

                        //---- textFieldFTPPassword ----
                        textFieldFTPPassword.setColumns(30);
                        panel2.add(textFieldFTPPassword, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(5, 5, 5, 5), 0, 0));

                        //---- buttonTestFTP ----
                        buttonTestFTP.setText(bundle.getString("buttonTestFTP.text"));
                        // The test button works from the form's current FTP values.
                        buttonTestFTP.addActionListener(new SharingPanelTestFtpListener(this));
                        panel2.add(buttonTestFTP, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                            new Insets(5, 60, 5, 5), 0, 0));

                        //---- checkBoxFTPZip ----
                        checkBoxFTPZip.setText(bundle.getString("checkBoxFTPZip.text"));
                        panel2.add(checkBoxFTPZip, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                            new Insets(0, 60, 5, 5), 0, 0));

                        //======== fileOptionPanel1 ========
                        {
                            fileOptionPanel1.setLayout(new GridBagLayout());
                            ((GridBagLayout)fileOptionPanel1.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
                            ((GridBagLayout)fileOptionPanel1.getLayout()).rowHeights = new int[] {0, 0};
                            ((GridBagLayout)fileOptionPanel1.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
                            ((GridBagLayout)fileOptionPanel1.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                            //---- radioButtonFTPOverwrite ----
                            radioButtonFTPOverwrite.setText(bundle.getString("radioButtonFTPOverwrite.text"));
                            fileOptionPanel1.add(radioButtonFTPOverwrite, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 60, 5, 5), 0, 0));

                            //---- labelFTPDesc1 ----
                            labelFTPDesc1.setText(bundle.getString("labelFTPDesc1.text"));
                            labelFTPDesc1.setForeground(Color.darkGray);
                            labelFTPDesc1.setFont(labelFTPDesc1.getFont().deriveFont(labelFTPDesc1.getFont().getSize() - 1f));
                            fileOptionPanel1.add(labelFTPDesc1, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 5, 8), 0, 0));
                        }
                        panel2.add(fileOptionPanel1, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 0), 0, 0));

                        //======== fileOptionPanel2 ========
                        {
                            fileOptionPanel2.setLayout(new GridBagLayout());
                            ((GridBagLayout)fileOptionPanel2.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
                            ((GridBagLayout)fileOptionPanel2.getLayout()).rowHeights = new int[] {0, 0};
                            ((GridBagLayout)fileOptionPanel2.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
                            ((GridBagLayout)fileOptionPanel2.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                            //---- radioButtonFTPNewFile ----
                            radioButtonFTPNewFile.setText(bundle.getString("radioButtonFTPNewFile.text"));
                            fileOptionPanel2.add(radioButtonFTPNewFile, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                new Insets(0, 60, 5, 5), 0, 0));

                            //---- labelFTPDesc2 ----
                            labelFTPDesc2.setText(bundle.getString("labelFTPDesc2.text"));
                            labelFTPDesc2.setFont(labelFTPDesc2.getFont().deriveFont(labelFTPDesc2.getFont().getSize() - 1f));
                            labelFTPDesc2.setForeground(Color.darkGray);
                            fileOptionPanel2.add(labelFTPDesc2, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                new Insets(0, 5, 5, 8), 0, 0));
                        }
                        panel2.add(fileOptionPanel2, new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 0), 0, 0));
                    }
                    dataDeliveryPanel.add(panel2, new GridBagConstraints(0, 11, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                    dataDeliveryPanel.add(separator1A, new GridBagConstraints(0, 12, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(2, 8, 2, 8), 0, 0));

                    //---- checkBoxPlaceFile ----
                    checkBoxPlaceFile.setText(bundle.getString("checkBoxPlaceFile.text"));
                    checkBoxPlaceFile.addActionListener(new SharingPanelDoubleActionListener(this));
                    // The local folder checkbox, path, browse button and the two overwrite rows
                    // fill rows 13 to 16 of the delivery card.
                    dataDeliveryPanel.add(checkBoxPlaceFile, new GridBagConstraints(0, 13, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 35, 5, 8), 0, 0));

                    //---- textFieldLocalFilepath ----
                    textFieldLocalFilepath.setColumns(30);
                    dataDeliveryPanel.add(textFieldLocalFilepath, new GridBagConstraints(0, 14, 3, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 60, 5, 8), 0, 0));

                    //---- buttonBrowse ----
                    buttonBrowse.setText(bundle.getString("buttonBrowse.text"));
                    buttonBrowse.addActionListener(new SharingActionListener(this));
                    dataDeliveryPanel.add(buttonBrowse, new GridBagConstraints(3, 14, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 5, 5, 8), 0, 0));

                    //======== newFilePanel ========
                    {
                        newFilePanel.setLayout(new GridBagLayout());
                        ((GridBagLayout)newFilePanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0};
                        ((GridBagLayout)newFilePanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
                        ((GridBagLayout)newFilePanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
                        ((GridBagLayout)newFilePanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};

                        //======== headingPanel ========
                        {
                            headingPanel.setLayout(new GridBagLayout());
                            ((GridBagLayout)headingPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
                            ((GridBagLayout)headingPanel.getLayout()).rowHeights = new int[] {0, 0, 0};
                            ((GridBagLayout)headingPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
                            ((GridBagLayout)headingPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

                            //---- newFilePanelHeading ----
                            newFilePanelHeading.setText(bundle.getString("labelHNV.text"));
                            newFilePanelHeading.setFont(newFilePanelHeading.getFont().deriveFont(newFilePanelHeading.getFont().getSize() - 1f));
                            newFilePanelHeading.setForeground(Color.darkGray);
                            headingPanel.add(newFilePanelHeading, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(5, 60, 5, 5), 0, 0));

                            //---- newFilePanelHeading2 ----
                            newFilePanelHeading2.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/hnmRequiresRestart.png")));
                            headingPanel.add(newFilePanelHeading2, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(5, 5, 5, 8), 0, 0));
                        }
                        // The heading with its icon spans five columns above the local overwrite
                        // option.
                        newFilePanel.add(headingPanel, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 0), 0, 0));

                        //---- radioButtonOverwrite ----
                        radioButtonOverwrite.setText(bundle.getString("radioButtonOverwrite.text"));
                        newFilePanel.add(radioButtonOverwrite, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                            new Insets(0, 60, 5, 5), 0, 0));

                        //---- labelDesc1 ----
                        labelDesc1.setText(bundle.getString("labelDesc1.text"));
                        labelDesc1.setFont(labelDesc1.getFont().deriveFont(labelDesc1.getFont().getSize() - 1f));
                        labelDesc1.setForeground(Color.darkGray);
                        newFilePanel.add(labelDesc1, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                            new Insets(0, 5, 5, 8), 0, 0));
                    }
                    dataDeliveryPanel.add(newFilePanel, new GridBagConstraints(0, 15, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));

                    //======== fileOptionPanel3 ========
                    {
                        fileOptionPanel3.setLayout(new GridBagLayout());
                        ((GridBagLayout)fileOptionPanel3.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
                        ((GridBagLayout)fileOptionPanel3.getLayout()).rowHeights = new int[] {0, 0};
                        ((GridBagLayout)fileOptionPanel3.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
                        ((GridBagLayout)fileOptionPanel3.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                        //---- radioButtonCreateNew ----
                        radioButtonCreateNew.setText(bundle.getString("radioButtonCreateNew.text"));
                        fileOptionPanel3.add(radioButtonCreateNew, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                            new Insets(0, 60, 5, 5), 0, 0));

                        //---- labelDesc2 ----
                        labelDesc2.setText(bundle.getString("labelDesc2.text"));
                        labelDesc2.setFont(labelDesc2.getFont().deriveFont(labelDesc2.getFont().getSize() - 1f));
                        // A JLabel is not opaque by default, so this background colour shows only
                        // if the label is made opaque.
                        labelDesc2.setBackground(new Color(238, 238, 238));
                        labelDesc2.setForeground(Color.darkGray);
                        fileOptionPanel3.add(labelDesc2, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                            new Insets(0, 5, 5, 8), 0, 0));
                    }
                    dataDeliveryPanel.add(fileOptionPanel3, new GridBagConstraints(0, 16, 4, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                }
                cardPanel.add(dataDeliveryPanel, "Data Delivery");
            }
            mainPanel.add(cardPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        }
        // mainPanel fills this panel through its single-cell GridLayout.
        add(mainPanel);

        //======== this ========
        list1.setModel(new SharingLocalizedListModel(this));
        
        // Adding a component that already has this parent first removes it, and CardLayout drops
        // its old name. After this, the delivery card answers only to the localized name, so
        // selecting it needs a list value whose text equals that name.
        cardPanel.add(dataDeliveryPanel, resources.getString("data.delivery"));
    }

    /**
     * Visible only while no saved queries exist.
     */
    private JLabel labelWarning1;
    private JLabel labelCENote;
    private JPanel mainPanel;
    private JPanel listPanel;
    /**
     * Fields without private are reachable from other classes in the package; the static handlers
     * here reach them through their panel argument.
     */
    JList list1;
    JPanel cardPanel;
    private JPanel blankPanel;
    private JPanel beltarixViewerPanel;
    private JLabel labelHNMDesc;
    JCheckBox checkBoxEnableViewer;
    private JLabel labelHNVIcon;
    private JLabel label3;
    JTextField textFieldPort;
    private JLabel label4;
    JLabel beltarixViewerLinkLabel;
    private JPanel dataDeliveryPanel;
    private JPanel panel1;
    /**
     * Master switch for delivery; populateQueries can disable it, and updateAddControls cascades
     * its state to every delivery control.
     */
    private JCheckBox checkBoxEnableADD;
    /**
     * Interval choices, filled by populateCronChoices with the labels from cronSchedules.
     */
    private JComboBox comboBox1;
    private JLabel label1;
    /**
     * Saved query names, or the single placeholder; its selection drives the file-name hints.
     */
    private JComboBox comboBox2;
    private JLabel labelFileLocation;
    private JSeparator separator1;
    private JCheckBox checkBoxEmail;
    private JPanel emailPanel;
    private JLabel labelEmail;
    private JTextField textFieldEmail;
    private JLabel labelSmtpSetting;
    private JCheckBox checkBoxEmailZip;
    private JPanel localStoragePanel;
    private JSeparator separator5;
    private JPanel ftpPanel;
    private JCheckBox checkBoxFTP;
    private JPanel panel2;
    private JLabel labelFTPServer;
    JTextField textFieldFTPServer;
    private JLabel labelFTPPlainText;
    private JLabel labelFTPPath;
    JTextField textFieldFTPPath;
    private JLabel labelFTPUser;
    JTextField textFieldFTPUsername;
    private JLabel labelFTPPassword;
    /**
     * Read with getText in formToData and in the FTP test, like the plain text fields.
     */
    JPasswordField textFieldFTPPassword;
    private JButton buttonTestFTP;
    private JCheckBox checkBoxFTPZip;
    private JPanel fileOptionPanel1;
    private JRadioButton radioButtonFTPOverwrite;
    private JLabel labelFTPDesc1;
    private JPanel fileOptionPanel2;
    private JRadioButton radioButtonFTPNewFile;
    private JLabel labelFTPDesc2;
    private JSeparator separator1A;
    private JCheckBox checkBoxPlaceFile;
    /**
     * Only set from the chooser after the probe succeeds, or from stored preferences; direct
     * typing is checked by validateForm.
     */
    private JTextField textFieldLocalFilepath;
    private JButton buttonBrowse;
    private JPanel newFilePanel;
    private JPanel headingPanel;
    private JLabel newFilePanelHeading;
    private JLabel newFilePanelHeading2;
    private JRadioButton radioButtonOverwrite;
    private JLabel labelDesc1;
    private JPanel fileOptionPanel3;
    private JRadioButton radioButtonCreateNew;
    private JLabel labelDesc2;
}
