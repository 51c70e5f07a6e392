/*
 * Modal dialog that asks for a new deployment name and whether to copy the current deployment,
 * then records that request and shuts down the owning BeltarixManagerDialog. The OK path runs
 * okButtonActionPerformed, then formToData, which validates, asks for confirmation and, if ADD
 * data delivery is running, stops it. It then stores the codes createNewDeployment,
 * newDeploymentName and copyOldDeployment as database preferences, one save after another. Any
 * read or save error shows a warning and stops the sequence, leaving earlier saves in place.
 * Cancel only hides the dialog.
 */
package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;
import Milebex.OnsetLogging;
import Milebex.PreferencesDialog;
import Milebex.datapusher.DataPusher;

import com.onset.cosmos.persistence.sql.SqlPreferencesFacade;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.util.DeepCopy;

import Milebex.DocumentSizeFilter;
import beltarix.utilities.QueryHelper;

import interfaces.ApplicationInterface;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class CreateNewDeploymentDialog extends JDialog {

    /**
     * The owner, cast from the constructor's parent; formToData calls its shutdown as the final
     * step.
     */
    private BeltarixManagerDialog hnmDialog;
    protected static ResourceBundle hobonodedialogBundle = java.util.ResourceBundle.getBundle("Milebex/BeltarixManager"); // NOI18N
    private static Logger logger = Logger.getLogger(CreateNewDeploymentDialog.class);
    /**
     * Java user preferences, not the database table: read for add_enabled, and written for
     * add_enabled and add_query_to_run when delivery is stopped.
     */
    private Preferences preferences;

    /**
     * The parent must be a BeltarixManagerDialog; any other Frame throws ClassCastException in the
     * cast.
     */
    public CreateNewDeploymentDialog(Frame parent, Preferences pref) {
        super(parent);
        OnsetLogging.getInstance();
        this.preferences = pref;
        setHnmDialog((BeltarixManagerDialog) parent);
        initComponents();
        
        //set maximum characters allowed in the deployment name to 30
        ((javax.swing.text.AbstractDocument) nameField.getDocument()).setDocumentFilter(new DocumentSizeFilter(30));
        
        // Must run after initComponents, because it writes to the checkbox and name field created
        // there.
        dataToForm();
    }

    /**
     * Populate the form with the data, ready for editing
     */
    public void dataToForm() {
        // Resets to an unchecked box and an empty name, which validateForm rejects until a name is
        // typed.
        copyOldDeploymentCheckBox.setSelected(false);
        nameField.setText("");
    }

    /**
     * Transfer the form data to the Java object
     */
    public void formToData() {
        // validateForm shows its own warning, so a failed check simply returns with nothing
        // prompted or saved.
        if (!validateForm()) {
            return;
        }

        String msg = hobonodedialogBundle.getString("CreateNewDeploymentDialog.are.you.sure");
        // Falls back to PreferencesDialog.bADD_ENABLE when the key has never been stored.
        boolean addEnabled = preferences.getBoolean("add_enabled", PreferencesDialog.bADD_ENABLE);   
        logger.debug("ADD enabled: " + addEnabled);
        DataPusher pusher;
        // Set only when a pusher exists, ADD is enabled and its timer is running. It both extends
        // the confirmation text and later triggers stopping delivery.
        boolean abortPorcess = false;
        // warn that Data ADD delivery will be turned off
        if (((pusher = ApplicationInterface.useInstance().getMainApplication().getDataPusher()) != null) && addEnabled && pusher.isPushTimerRunning()) {
            // Appended to the base question so the user is told delivery will be turned off before
            // agreeing.
            String addmsg = hobonodedialogBundle.getString("data.delivery.will.be.disabled");
            msg = msg + addmsg;
            abortPorcess = true;
        }
        String wrapString = OSwingUtilities.reformatUIString(msg, 90);
        // The two paragraph tags put space between the wrapped message and the closing question.
        wrapString = wrapString + "<p><p>";
        // OK_OPTION and YES_OPTION are both 0, so Yes continues. No (1) or closing the window
        // (CLOSED_OPTION, -1) makes the check below return with nothing changed.
        int input = JOptionPane.showConfirmDialog(this, wrapString + hobonodedialogBundle.getString("are.you.sure.you.want.to.continue"),
                hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.YES_NO_OPTION);
        // 0=yes, 1=no, 2=cancel
        if (input != JOptionPane.OK_OPTION) {
                // do not process, just return
            return;
        }
        // pusher is non-null here, because abortPorcess is set only in the branch that assigned a
        // non-null pusher.
        if (abortPorcess) {
            // disable delivery of ADD
            pusher.stopPushTimer();
            // disable ADD delivery in the preferences
            preferences.putBoolean("add_enabled", false);
            // reset the query to run to the first saved query
            try {
                // Any exception, including ArrayIndexOutOfBoundsException when the saved query
                // list is empty, is only logged. Delivery stays disabled and the method goes on.
                QueryHelper qh = new QueryHelper();
                String[] requerySL = qh.getSavedQueryList();
                preferences.put("add_query_to_run", requerySL[0]);
            } catch (Exception ex) {
                logger.error(ex);
            }
        }


        // see if a create new deployment exists in preferences
        // if create new deployment exists then update. Otherwise create a new
        // preference and save.
        SqlPreferencesFacade sqlPreferencesFacade = new SqlPreferencesFacade();
        // Fully qualified to keep the database preference type apart from the imported
        // java.util.prefs.Preferences. A null lookup result means no row with that code exists
        // yet.
        com.onset.cosmos.persistence.pojos.Preferences prefAdd = null;
        com.onset.cosmos.persistence.pojos.Preferences prefDeploymentToCopy = null;
        com.onset.cosmos.persistence.pojos.Preferences prefDeploymentName = null;
        try {
            // All three lookups finish before any save, so a read failure returns without writing
            // anything to the database.
            prefAdd = sqlPreferencesFacade.getPreferenceByCode("createNewDeployment");
        } catch (HOBOSQLException ex) {
            // error occurred.
            logger.error(ex.getCode() + " - " + ex.getMessage());
            JOptionPane.showMessageDialog(this, ex.getMessage(), hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            prefDeploymentToCopy = sqlPreferencesFacade.getPreferenceByCode("copyOldDeployment");
        } catch (HOBOSQLException ex) {
            // error occurred.
            logger.error(ex.getCode() + " - " + ex.getMessage());
            JOptionPane.showMessageDialog(this, ex.getMessage(), hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            prefDeploymentName = sqlPreferencesFacade.getPreferenceByCode("newDeploymentName");
        } catch (HOBOSQLException ex) {
            // error occurred.
            logger.error(ex.getCode() + " - " + ex.getMessage());
            JOptionPane.showMessageDialog(this, ex.getMessage(), hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Update-or-create on the code createNewDeployment with the string value "true"; the same
        // pattern follows for the name and the copy flag.
        if (prefAdd != null) {
            // update existing
            prefAdd.setValue("true");
        } else {
            // create new
            prefAdd = new com.onset.cosmos.persistence.pojos.Preferences();
            prefAdd.setCode("createNewDeployment");
            prefAdd.setValue("true");
        }
        // save
        try {
            // Saves are not grouped. If the name or copy-flag save fails later, this row stays
            // saved, the dialog stays open and shutdown is not reached.
            sqlPreferencesFacade.save(prefAdd);
        } catch (HOBOSQLException ex) {
            // error occurred.
            logger.error(ex.getCode() + " - " + ex.getMessage());
            JOptionPane.showMessageDialog(this, ex.getMessage(), hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // save the new deployment name
        if (prefDeploymentName != null) {
            // update existing
            prefDeploymentName.setValue(nameField.getText());
        } else {
            // create new
            prefDeploymentName = new com.onset.cosmos.persistence.pojos.Preferences();
            prefDeploymentName.setCode("newDeploymentName");
            prefDeploymentName.setValue(nameField.getText());
        }
        // save
        try {
            sqlPreferencesFacade.save(prefDeploymentName);
        } catch (HOBOSQLException ex) {
            // error occurred.
            logger.error(ex.getCode() + " - " + ex.getMessage());
            JOptionPane.showMessageDialog(this, ex.getMessage(), hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // If deployment to copy exists then update. Otherwise create and save.
        if (prefDeploymentToCopy != null) {
            // String.valueOf turns the checkbox state into "true" or "false".
            prefDeploymentToCopy.setValue(String.valueOf(copyOldDeploymentCheckBox.isSelected()));
        } else {
            prefDeploymentToCopy = new com.onset.cosmos.persistence.pojos.Preferences();
            prefDeploymentToCopy.setCode("copyOldDeployment");
            prefDeploymentToCopy.setValue(String.valueOf(copyOldDeploymentCheckBox.isSelected()));
        }
        try {
            sqlPreferencesFacade.save(prefDeploymentToCopy);
        } catch (HOBOSQLException ex) {
            // error occurred.
            logger.error(ex.getCode() + " - " + ex.getMessage());
            JOptionPane.showMessageDialog(this, ex.getMessage(), hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // hide the dialog while shutting down; it is shown again if shutdown fails
        setVisible(false);

        // shut down the manager dialog
        try {
            // Any exception makes the dialog visible again and shows the device.comm.pending
            // warning. The preferences saved above are kept.
            getHnmDialog().shutdown(true, true);
        } catch (Exception ex) {
            setVisible(true);
            JOptionPane.showMessageDialog(this, hobonodedialogBundle.getString("device.comm.pending"),
                    hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Validate the form
     */
    public boolean validateForm() {
        // Make sure we have a name
        if ((nameField.getText() == null) || (nameField.getText().length() == 0)) {
            // Rejects only null or zero-length text; surrounding spaces are not trimmed before the
            // check.
            JOptionPane.showMessageDialog(this, hobonodedialogBundle.getString("required.fields.missing"),
                    hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // getCount can return null, so it is checked before the comparison unboxes it. With a
        // count of 1, a checked copy box is refused and an unchecked one passes.
        if (DeepCopy.getCount() != null) {
            if (DeepCopy.getCount() > 0 && copyOldDeploymentCheckBox.isSelected()) {
                JOptionPane.showMessageDialog(this,
                        OSwingUtilities.reformatUIString(hobonodedialogBundle.getString("only.one.deployment.copy.allowed"), 60),
                        hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("Milebex.BeltarixManager"); // NOI18N
        copyOldDeploymentCheckBox = new javax.swing.JCheckBox();
        nameLabel = new javax.swing.JLabel();
        nameField = new javax.swing.JTextField();
        requiredFieldsLabel = new javax.swing.JLabel();
        cancelPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        okPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();

        // Modal, so a caller's setVisible(true) blocks until Cancel, a successful OK or closing
        // hides the dialog.
        setModal(true);
        setTitle(bundle.getString("CreateNewDeploymentDialog.title")); // NOI18N
        setResizable(false);

        getContentPane().setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout)getContentPane().getLayout()).columnWidths = new int[] {0, 169, 0, 0, 0};
        ((java.awt.GridBagLayout)getContentPane().getLayout()).rowHeights = new int[] {0, 0, 0, 0};
        ((java.awt.GridBagLayout)getContentPane().getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
        ((java.awt.GridBagLayout)getContentPane().getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
        copyOldDeploymentCheckBox.setText(bundle.getString("CreateNewDeploymentDialog.copy.current.deployment")); // NOI18N
        // Layout rows: row 0 holds the checkbox across three columns, row 1 the label and name
        // field, and row 2 the required-fields note with Cancel and OK.
        getContentPane().add(copyOldDeploymentCheckBox, new java.awt.GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(6, 6, 5, 5), 0, 0));

        nameLabel.setText(bundle.getString("CreateNewDeploymentDialog.name.label")); // NOI18N
        nameLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(nameLabel, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 6, 5, 5), 0, 0));

        // The name field starts in column 1, whose minimum width of 169 comes from columnWidths,
        // and spans three columns to the right edge.
        getContentPane().add(nameField, new java.awt.GridBagConstraints(1, 1, 3, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 5, 6), 0, 0));

        requiredFieldsLabel.setText(bundle.getString("required.fields")); // NOI18N
        // Style 0 is Font.PLAIN; only this note uses the smaller 11-point size.
        requiredFieldsLabel.setFont(new java.awt.Font("Lucida Grande", 0, 11));
        getContentPane().add(requiredFieldsLabel, new java.awt.GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, java.awt.GridBagConstraints.SOUTH, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 6, 6, 5), 0, 0));

        cancelPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout)cancelPanel.getLayout()).columnWidths = new int[] {0, 0};
        ((java.awt.GridBagLayout)cancelPanel.getLayout()).rowHeights = new int[] {0, 0};
        ((java.awt.GridBagLayout)cancelPanel.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
        ((java.awt.GridBagLayout)cancelPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
        cancelButton.setText(bundle.getString("CreateNewDeploymentDialog.cancelButton.text")); // NOI18N
        // Cancel uses NewDeploymentCancelForwarder and OK uses NewDeploymentOkForwarder;
        // change the pairing only together with those forwarders.
        cancelButton.addActionListener(new NewDeploymentCancelForwarder(this));
        cancelPanel.add(cancelButton, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        getContentPane().add(cancelPanel, new java.awt.GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.SOUTHEAST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0, 6, 5), 0, 0));

        okPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout)okPanel.getLayout()).columnWidths = new int[] {0, 0};
        ((java.awt.GridBagLayout)okPanel.getLayout()).rowHeights = new int[] {0, 0};
        ((java.awt.GridBagLayout)okPanel.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
        ((java.awt.GridBagLayout)okPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
        okButton.setText(bundle.getString("CreateNewDeploymentDialog.okButton.text")); // NOI18N
        okButton.addActionListener(new NewDeploymentOkForwarder(this));
        okPanel.add(okButton, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        getContentPane().add(okPanel, new java.awt.GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.SOUTH, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 6, 6), 0, 0));

        // pack comes first so the final size is known when the dialog is centered on its owner.
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Cancel button: hide the dialog
     */
    void cancelButtonActionPerformed(ActionEvent e) {
        // Nothing is saved or reset here; the typed name and checkbox state remain unless
        // dataToForm is called again before the next showing.
        setVisible(false);
    }

    /**
     * OK button: save the form
     */
    void okButtonActionPerformed(ActionEvent e) {
        // Runs synchronously on the event thread, including the confirmation prompts, the database
        // saves and the shutdown call.
        formToData();
    }

    /**
     * reference to the HNM dialog
     * @return hnmDialog
     */
    public BeltarixManagerDialog getHnmDialog() {
        return hnmDialog;
    }

    /**
     * set the HNM dialog
     * @param hnmDialog
     */
    public void setHnmDialog(BeltarixManagerDialog hnmDialog) {
        this.hnmDialog = hnmDialog;
    }
    /**
     * Created in initComponents and null until it runs, so the constructor's order matters.
     */
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel cancelPanel;
    private javax.swing.JCheckBox copyOldDeploymentCheckBox;
    private javax.swing.JButton okButton;
    private javax.swing.JPanel okPanel;
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel requiredFieldsLabel;
}
