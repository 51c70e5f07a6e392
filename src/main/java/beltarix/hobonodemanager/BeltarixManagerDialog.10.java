package beltarix.hobonodemanager;

import Milebex.MilebexFrame;
import Milebex.Milebex;
import Milebex.HOBOware;
import Milebex.OBulkFirmwareUpdateDialog2;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import BrinoRia.OnsetCEMBServer;
import BrinoRia.OnsetCEMBServerMBean;
import BrinoRia.hoboCEServer;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.GroupTags;
import com.onset.cosmos.persistence.pojos.Taggings;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;

import interfaces.ApplicationInterface;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;

/**
 * Main manager frame. The static handlers below take the dialog and the triggering event, and most
 * of them return at once while BeltarixUtilities.isBlocked() is true, so clicks made during a
 * background update are dropped.
 */
public class BeltarixManagerDialog extends JFrame {

    protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    
    protected Preferences prefs = HOBOware.m_UserPrefs.node(
        PreferencesDialog.GENERAL);
    
    static Logger logger = Logger.getLogger(beltarix.hobonodemanager.BeltarixManagerDialog.class);

    private Deployments currentDep = null;
    MapViewerPanel mapViewer = new MapViewerPanel();
  
    CreateNewDeploymentDialog createDeploymentDialog;
    
    public boolean networkFormInProgress = false;
    
    List allDevices;
    
    final String newTagLabel = hobonodedialogBundle.getString("new.tag");
    
    boolean busy = false;
    
    JXTable measurementTable;
    
    AlarmsPanel alarmsPanel;
            
    JXTable deviceTable;
    
    JButton actionButton;
    
    JPopupMenu tagsPopupMenu;
    JTextField newTagField;
    JMenuItem applyNewTagItem;
    
    JPanel logPanel;
    
    JPopupMenu buttonPopupMenu;

    static void access$6500(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        try {
            // The result is unused. Any failure here skips the help page and is only logged.
            ApplicationInterface.useInstance().getMainApplication().getFrame();
            MilebexFrame.showWebHelp(dialog.getHelpWebPage(), dialog.getHelpCshIdentifier());
        } catch (Exception e) {
            logger.debug("Testing code, doing nothing.");
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    static void access$6600(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        // Opens the popup just below the action button, aligned with its left edge.
        dialog.buttonPopupMenu.show(dialog.actionButton, 0, dialog.actionButton.getSize().height);
    }

    static void access$6700(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        try {
            ApplicationInterface.useInstance().getMainApplication().getFrame()
                    .jMenuFileOpenQueryActionPerformed(null, dialog);
        } catch (Exception e) {
            logger.debug("Testing code, doing nothing.");
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    static void access$6800(BeltarixManagerDialog dialog, ActionEvent event) {
        logger.debug(new StringBuilder("Glasspane visible: ").append(dialog.getGlassPane().isVisible())
                .append(", networkFormInProgress: ").append(dialog.networkFormInProgress).toString());
        // A form still marked in progress without a visible progress panel is stale; cancel it first
        if (!dialog.getGlassPane().isVisible() && dialog.networkFormInProgress) {
            logger.debug("Progress panel invisible, but network form in progress, canceling exising form before starting a new one");
            // Unblocks before cancelling so the isBlocked() guards in the other handlers do not
            // stay stuck by the stale form.
            BeltarixUtilities.setBlocked(false);
            logger.debug("Canceling network form due to network form already in progress.");
            dialog.cancelNetworkForm();
            try {
                // Gives the cancelled form a second to wind down before a new one starts; an
                // interrupt only shortens the wait.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {}
        }
        dialog.startNetworkForm();
    }

    static void access$6900(BeltarixManagerDialog dialog, MouseEvent event) {}

    static void access$7000(BeltarixManagerDialog dialog, MouseEvent event) {}

    static void access$7100(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        dialog.closeBasedOnPref();
    }

    static void access$7200(BeltarixManagerDialog dialog, PopupMenuEvent event) {
        // Disables the apply item each time this popup event fires.
        dialog.applyNewTagItem.setEnabled(false);
    }

    static void access$7300(BeltarixManagerDialog dialog, ActionEvent event) {
        String text = dialog.newTagField.getText();
        // The placeholder label itself is never created as a tag.
        if (!dialog.newTagLabel.equals(text)) {
            dialog.createTag(text);
        }
    }

    static void access$7400(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning from menuItemManageTagsActionPerformed.");
            return;
        }
        TagManagerDialog tagManager = new TagManagerDialog(dialog, dialog.allDevices, dialog.getCurrentDep());
        tagManager.setVisible(true);
        // Unblocks once the tag manager returns, and blocks again only when changes were made,
        // because the table update thread then runs behind the progress panel.
        BeltarixUtilities.setBlocked(false);
        if (tagManager.wereChangesMade()) {
            BeltarixUtilities.setBlocked(true);
            ProgressPanel.getInstance().start(dialog, hobonodedialogBundle.getString("updating.table"));
            new TableUpdateThread(dialog).start();
        }
    }

    static void access$7500(BeltarixManagerDialog dialog, ActionEvent event) {
        GroupTags tags = null;
        JCheckBox box = null;
        Component[] components = dialog.logPanel.getComponents();
        for (Component component : components) {
            if (component instanceof JCheckBox) {
                box = (JCheckBox) component;
                String text = box.getText();
                // Matches the checkbox text against device names and takes the first group tag of
                // the first match.
                for (Taggings taggings : (List<Taggings>) dialog.allDevices) {
                    if (taggings.getName().equals(text)) {
                        tags = (GroupTags) taggings.getGroupTags().get(0);
                        break;
                    }
                }
                if (tags == null) {
                    logger.debug(new StringBuilder("Error, did not find GroupTag for ").append(box.getText()).toString());
                } else {
                    // A checked box applies the tag to the selected table rows and an unchecked
                    // one removes it; continue skips the removal.
                    if (box.isSelected()) {
                        logger.debug(new StringBuilder("Tag selected: ").append(text).toString());
                        dialog.applyTag(tags, BeltarixUtilities.getSelectedElements(dialog.deviceTable));
                        continue;
                    }
                    logger.debug(new StringBuilder("Tag NOT selected: ").append(text).toString());
                    dialog.removeTag(tags, BeltarixUtilities.getSelectedElements(dialog.deviceTable));
                }
            }
        }
        // The save runs on a closure thread after the loop, given the last checkbox and tags seen.
        ProgressPanel.getInstance().start(dialog, hobonodedialogBundle.getString("saving.to.database"));
        new BeltarixManagerDialogClosure46(dialog, box, tags).start();
        // Hides the tags popup once the save thread has started.
        dialog.tagsPopupMenu.setVisible(false);
    }

    static void access$7600(BeltarixManagerDialog dialog, ActionEvent event) {
        dialog.runSharedAction();
    }

    static void access$7700(BeltarixManagerDialog dialog, ActionEvent event) {
        try {
            PreferencesDialog preferencesDialog = new PreferencesDialog(dialog,
                    ApplicationInterface.useInstance().getMainApplication().getFrame());
            preferencesDialog.initComponents(PreferencesDialog.BELTARIX_PANE_INDEX, PreferencesDialog.BELTARIX_PANE_GENERAL);
            preferencesDialog.showWindow(false);
        } catch (Exception e) {
            logger.debug("Testing without an MilebexFrame, doing nothing.");
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    static void access$7800(BeltarixManagerDialog dialog, ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("UI blocked, returning.");
            return;
        }
        // Built once and reused; dataToForm refreshes its fields before each showing.
        if (dialog.createDeploymentDialog == null) {
            dialog.createDeploymentDialog = new CreateNewDeploymentDialog(dialog, dialog.prefs);
        }
        dialog.createDeploymentDialog.dataToForm();
        dialog.createDeploymentDialog.setVisible(true);
    }

    static void access$7900(BeltarixManagerDialog dialog, ActionEvent event) {
        new BeltarixCommandConsole(dialog).setVisible(true);
    }

    static void access$8000(BeltarixManagerDialog dialog, ActionEvent event) {
        // Only YES starts the reset. NO or closing the dialog just logs the cancellation.
        int choice = JOptionPane.showOptionDialog(dialog,
                hobonodedialogBundle.getString("resetting.system.alarms.warning"),
                hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE, null, null, Integer.valueOf(1));
        if (choice == JOptionPane.YES_OPTION) {
            // The reset runs on its own thread while the progress panel is shown.
            ProgressPanel.getInstance().start(dialog, hobonodedialogBundle.getString("resetting.system.alarms"));
            new SystemAlarmsResetThread(dialog).start();
            return;
        }
        logger.info("Reset of System Alarms cancelled.");
    }

    static void access$8100(BeltarixManagerDialog dialog, ActionEvent event) {
        // Clears the user sort before refreshing so rows come back in default order.
        dialog.deviceTable.resetSortOrder();
        dialog.refreshTable();
    }

    static void access$8200(BeltarixManagerDialog dialog, ActionEvent event) {
        dialog.runSharedAction();
    }

    // Returns null on success, otherwise an error text after restoring or rolling back the intervals
    static String access$8300(BeltarixManagerDialog dialog, Element element, int loggingInterval,
            int connectionInterval, boolean restoreBoth) {
        logger.debug(new StringBuilder("Modifying connection interval on ").append(element.getSerialNumber()).toString());
        long startMillis = System.currentTimeMillis();
        // Waits synchronously for the response code. The time is logged in whole seconds, so 2500
        // ms is logged as 2.
        OnsetCEMBServerMBean.CMD_RESPONSE_CODE code = ((OnsetCEMBServer) Milebex.getServiceInterface()
                .getManagementObject()).connectionIntervalChanged(element.getSerialNumber(), dialog.getCurrentDep());
        logger.debug(new StringBuilder("Response from conn interval setting took: ")
                .append((System.currentTimeMillis() - startMillis) / 1000L).append(" seconds").toString());
        String message = null;
        switch (code) {
            case CE_COMMAND_SUCCESS:
                return null;
            case CE_COMMAND_TIMEDOUT:
                message = MessageFormat.format(hobonodedialogBundle.getString("no.response.from.node.s.n.0"),
                        element.getSerialNumber());
                break;
            case CE_COMMAND_FAILURE:
                message = MessageFormat.format(hobonodedialogBundle.getString("command.failed.on.node.s.n.0"),
                        element.getSerialNumber());
                break;
            case CE_COMMAND_COLLISION:
                message = MessageFormat.format(hobonodedialogBundle.getString("still.waiting.for.response.from.node.s.n.0"),
                        element.getSerialNumber());
                break;
            default:
                break;
        }
        // With restoreBoth, both intervals go back through restoreIntervals. Otherwise only the
        // connection interval is written to the device and persisted.
        if (restoreBoth) {
            dialog.restoreIntervals(element, connectionInterval, loggingInterval);
        } else {
            logger.debug(new StringBuilder("Rolling back conn interval to: ").append(connectionInterval).toString());
            Element device = BeltarixUtilities.getDeviceFromDep(element.getSerialNumber(), dialog.getCurrentDep())
                    .getDeviceId();
            device.setConnectionInterval(connectionInterval);
            DatabaseUtilities.persistToDBUsingReflection(device, dialog.getCurrentDep(), new Integer[]{connectionInterval},
                    new String[]{"setConnectionInterval"},
                    DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED, false, logger);
        }
        // Every code other than success reaches this error dialog and returns a non-null text.
        JOptionPane.showMessageDialog(dialog, OSwingUtilities.reformatUIString(message, 60),
                hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.ERROR_MESSAGE);
        return "setting logging and/or connection interval failed";
    }

    // Returns null on success, otherwise an error text after restoring or rolling back the intervals
    static String access$8400(BeltarixManagerDialog dialog, Element element, int loggingInterval,
            int connectionInterval, boolean restoreBoth) {
        logger.debug(new StringBuilder("Modifying logging interval on ").append(element.getSerialNumber()).toString());
        long startMillis = System.currentTimeMillis();
        // Same flow as the connection interval method, but for the logging interval.
        OnsetCEMBServerMBean.CMD_RESPONSE_CODE code = ((OnsetCEMBServer) Milebex.getServiceInterface()
                .getManagementObject()).loggingIntervalChanged(element.getSerialNumber(), dialog.getCurrentDep());
        logger.debug(new StringBuilder("Response from log interval setting took: ")
                .append((System.currentTimeMillis() - startMillis) / 1000L).append(" seconds").toString());
        String message = null;
        switch (code) {
            case CE_COMMAND_SUCCESS:
                return null;
            case CE_COMMAND_TIMEDOUT:
                message = MessageFormat.format(hobonodedialogBundle.getString("no.response.from.node.s.n.0"),
                        element.getSerialNumber());
                break;
            case CE_COMMAND_FAILURE:
                message = MessageFormat.format(hobonodedialogBundle.getString("command.failed.on.node.s.n.0"),
                        element.getSerialNumber());
                break;
            case CE_COMMAND_COLLISION:
                message = MessageFormat.format(hobonodedialogBundle.getString("still.waiting.for.response.from.node.s.n.0"),
                        element.getSerialNumber());
                break;
            default:
                break;
        }
        if (restoreBoth) {
            dialog.restoreIntervals(element, connectionInterval, loggingInterval);
        } else {
            // Without restoreBoth, only the logging interval is rolled back and persisted.
            logger.debug(new StringBuilder("Rolling back log interval to: ").append(loggingInterval).toString());
            Element device = BeltarixUtilities.getDeviceFromDep(element.getSerialNumber(), dialog.getCurrentDep())
                    .getDeviceId();
            device.setLoggingInterval(loggingInterval);
            DatabaseUtilities.persistToDBUsingReflection(device, dialog.getCurrentDep(), new Integer[]{loggingInterval},
                    new String[]{"setLoggingInterval"},
                    DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED, false, logger);
        }
        JOptionPane.showMessageDialog(dialog, OSwingUtilities.reformatUIString(message, 60),
                hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"), JOptionPane.ERROR_MESSAGE);
        return "setting logging and/or connection interval failed";
    }

    static void access$8800(BeltarixManagerDialog dialog, HashSet changedSerials) {
        // Wait for any update still running
        while (dialog.busy) {
            try {
                Thread.sleep(50L);
            } catch (Exception e) {}
        }
        try {
            if (changedSerials != null) {
                logger.debug(new StringBuilder("devicesUpdates called with ").append(changedSerials.size()).append(" devices.")
                        .toString());
            } else {
                logger.debug("devicesUpdates called with NULL collection of changed SNs.");
            }
            long startMillis = System.currentTimeMillis();
            // Reloads the deployment and logs how many milliseconds the load took.
            Deployments deployments = dialog.loadCurrentDeployment();
            logger.debug(new StringBuilder("Getting current deployment from database took  ")
                    .append(System.currentTimeMillis() - startMillis).append(" msec.").toString());
            long remapStartMillis = System.currentTimeMillis();
            // Copies transient fields from the deployment in use onto the freshly loaded one
            // before it replaces currentDep, so values not stored in the database are kept.
            BeltarixUtilities.remapTransientFieldsInDeployment(dialog.getCurrentDep(), deployments, logger);
            logger.debug(new StringBuilder("Remapping all transient fields in deployment took  ")
                    .append(System.currentTimeMillis() - remapStartMillis).append(" msec.").toString());
            dialog.setCurrentDep(deployments);
            ArrayList events = new ArrayList<>();
            events.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_STATUS_UPDATED);
            // Only a single changed serial can add the extra event, which is sent for a receiver
            // that is not yet in the table.
            if (changedSerials.size() == 1) {
                Element device = BeltarixUtilities.getDeviceFromDep((String) changedSerials.toArray()[0], deployments)
                        .getDeviceId();
                if (!dialog.doesElementExistInTable(device) && device.isReceiver()) {
                    events.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_ADDED_TO_TABLE);
                }
            }
            logger.debug("Notifying observers of deployment change, in devicesUpdated.");
            // Observers get the events list, the changed serials and the new current deployment
            // together.
            DeploymentChangeObservable.getInstance()
                    .deploymentChanged(new DeploymentChangeObject(events, changedSerials, dialog.getCurrentDep()));
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, logger);
        } finally {
            dialog.busy = false;
        }
    }

    /**
     * The flag argument is ignored; findElement is always called with true.
     */
    static Element access$8900(BeltarixManagerDialog dialog, String serialNumber, boolean flag) {
        return dialog.findElement(serialNumber, true);
    }

    static void access$9200(BeltarixManagerDialog dialog, ActionEvent event) {
        logger.info("menuItemUpdateFirmwareActionPerformed invoked");
        try {
            hoboCEServer ceServer = ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject())
                    .getCEServer();
            // Leaves quietly when the receiver connection is closed or no node firmware updates
            // are available; only a log line records it.
            if (!ceServer.getOCEReceiver().isConnectionOpen()) {
                logger.info("menuItemUpdateFirmwareActionPerformed - Receiver not connected, leaving");
                return;
            }
            if (!((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject())
                    .areNodeFirmwareUpdatesAvailable()) {
                logger.info("menuItemUpdateFirmwareActionPerformed - nothing to process, exiting");
                return;
            }
            // The bulk update dialog is given the same CE server whose receiver was just checked.
            new OBulkFirmwareUpdateDialog2(dialog, "ZW Node Firmware Updates", true, ceServer).setVisible(true);
        } catch (Exception e) {
            // Any exception here is logged by its message only, without the stack trace.
            logger.error(new StringBuilder("menuItemUpdateFirmwareActionPerformed - caught exception - ex = ")
                    .append(e.getLocalizedMessage()).toString());
        }
    }
    
    /**
     * Rethrows any Throwable without declaring it: the unchecked cast to T lets a checked
     * exception pass as if it were unchecked.
     */
    private static <T extends Throwable> RuntimeException rethrow$(
        Throwable t) throws T {
        throw (T)t;
    }
}
