package beltarix.hobonodemanager;

import Milebex.Milebex;
import Milebex.OSwingUtilities;

import BrinoRia.BrinoRiaFrame;
import BrinoRia.OnsetCEMBServer;

import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Image;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Observer that receives updates from <code>BrinoRia</code>.
 * 
 * <p>
 * <strong>NOTE:</strong> This class is package-protected.
 */
final class BrinoRiaObserver implements java.util.Observer {
    /**
     * Dialog whose deployment and devices are updated by the notifications.
     */
    private BeltarixManagerDialog m_SecondaryQwerty;

    /**
     * Dialog whose controls and table reflect the notifications.
     */
    final BeltarixManagerDialog dialog;

    /**
     * Constructor
     */
    public BrinoRiaObserver(final BeltarixManagerDialog hmd, final BeltarixManagerDialog secondaryHmd) {
        this.dialog = hmd;
        m_SecondaryQwerty = secondaryHmd;
    }

    /**
     * Callback for <code>BrinoRia</code> notifications.
     * 
     * @param obs Object
     * @param obj Object
     */
    public final void update(java.util.Observable obs, Object obj) {
        // The argument is always cast to CEObservableObject, so any other notification object
        // fails here with a ClassCastException before the switch.
        BrinoRiaFrame.OBSERVABLE_EVENTS eventType = ((BrinoRiaFrame.CEObservableObject) obj).getEventType();

        List obses;
        Deployments dep;
        String strObservationsAdded;
        String sn;
        String errorDesc;
        String fwVersion;

        // Handle the various types of events we receive from CE.
        switch (eventType) {
        case NETWORK_FORM_COMPLETE:
            dialog.networkFormComplete();
            break;

        case NEW_DATA_ADDED:
            obses = ((BrinoRiaFrame.CEObservableObject) obj).getObservations();
            strObservationsAdded = "NEW_DATA_ADDED called with " + obses.size() + " observations.";
            BeltarixManagerDialog.logger.debug(strObservationsAdded);
            dep = ((BrinoRiaFrame.CEObservableObject) obj).getDeployment();
            dialog.reportNewObservations(obses, dep);
            break;

        case DEVICE_UPDATED:
            BeltarixManagerDialog.logger.debug("DEVICE_UPDATED called");
            dep = ((BrinoRiaFrame.CEObservableObject) obj).getDeployment();
            BeltarixManagerDialog.logger.debug("Remap transient fields BEFORE you set the deployment passed up from the CE");
            // Transient fields are copied from the current deployment onto the incoming one before
            // it replaces the current one; reversing the order would lose them.
            BeltarixUtilities.remapTransientFieldsInDeployment(dialog.getCurrentDep(), dep, BeltarixManagerDialog.logger);

            // The incoming deployment goes to the secondary dialog, while the transient fields
            // were taken from the primary dialog's deployment.
            m_SecondaryQwerty.setCurrentDep(dep);
            java.util.HashSet serials = ((BrinoRiaFrame.CEObservableObject) obj).getSerialNums();
            BeltarixManagerDialog.refreshDevicesBySerials(m_SecondaryQwerty, serials);
            break;

        case DEVICE_ADDED:
            sn = ((BrinoRiaFrame.CEObservableObject) obj).getSerialNum();
            String strDeviceAdded = "DEVICE_ADDED or DEVICE_REJOINED_NETWORK called with SN " + sn;
            BeltarixManagerDialog.logger.debug(strDeviceAdded);
            m_SecondaryQwerty.addOrUpdateDeviceBySerial(sn, true);
            break;

        case DEVICE_REMOVED:
            sn = ((BrinoRiaFrame.CEObservableObject) obj).getSerialNum();
            String strDeviceRemoved = "DEVICE_REMOVED called with SN " + sn;
            BeltarixManagerDialog.logger.debug(strDeviceRemoved);
            m_SecondaryQwerty.removeReceiver(sn);
            break;

        case CATCHUP_MODE_STARTED:
            BeltarixManagerDialog.logger.debug("CATCHUP_MODE_STARTED called");
            // The message is shown in black and the alert controls stay up until
            // CATCHUP_MODE_STOPPED hides them.
            dialog.showAlertControls(Color.black, false, BeltarixManagerDialog.hobonodedialogBundle.getString("archived.data.is.being.offloaded"));
            break;

        case CATCHUP_MODE_STOPPED:
            BeltarixManagerDialog.logger.debug("CATCHUP_MODE_STOPPED called");
            dialog.hideAllAlertControls();
            // Make sure to turn on the Update Firmware button if it's an available option and
            // if it hasn't been updated already
            BeltarixManagerDialog.logger.debug("Checking to see if the Update Firmware button is available to be enabled");
            // The per-device update button is re-enabled only if it exists and is visible;
            // FIRMWARE_UPDATE_COMPLETE hides it once the device is current.
            if ((m_SecondaryQwerty.m_SensorConfigDialog != null) && 
                    (m_SecondaryQwerty.m_SensorConfigDialog.getButtonReceiverUpdate() != null) && 
                    (m_SecondaryQwerty.m_SensorConfigDialog.getButtonReceiverUpdate().isVisible()))
                m_SecondaryQwerty.m_SensorConfigDialog.getButtonReceiverUpdate().setEnabled(true);

            // An index of -1 means the bulk firmware item has not been added to the popup menu
            // yet, so it is left alone.
            if (dialog.buttonPopupMenu.getComponentIndex(dialog.updateFirmwareMenuItem) != -1 
                    && ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).areNodeFirmwareUpdatesAvailable())
                dialog.updateFirmwareMenuItem.setEnabled(true);

            break;

        case REPORT_ERROR:
            errorDesc = ((BrinoRiaFrame.CEObservableObject) obj).getErrorDescription();
            // A null description falls back to a generic localized message so the dialog never
            // shows empty text.
            if (errorDesc == null)
                errorDesc = BeltarixManagerDialog.hobonodedialogBundle.getString("general.error.reported");

            String strError = "REPORT_ERROR received: Error code = "
                    + ((BrinoRiaFrame.CEObservableObject) obj).getErrorCode() + ", Error = " + errorDesc;
            BeltarixManagerDialog.logger.debug(strError);
            // This call blocks the notifying thread until the user dismisses the dialog.
            JOptionPane.showMessageDialog(m_SecondaryQwerty, errorDesc, BeltarixManagerDialog.hobonodedialogBundle.getString("beltarix.error"), JOptionPane.ERROR_MESSAGE);
            break;

        case FIRMWARE_ACTION_READY:
            // See whether there are firmware updates to handle
            boolean fwUpdatesAvailable = ((OnsetCEMBServer) Milebex.getServiceInterface()
                    .getManagementObject()).areNodeFirmwareUpdatesAvailable();

            if (fwUpdatesAvailable) {
                // The item is added only once; later events skip this block, so the separator,
                // listener and icon are not duplicated.
                if (dialog.buttonPopupMenu.getComponentIndex(dialog.updateFirmwareMenuItem) == -1) {
                    // If the "Update Firmware" option hasn't been added
                    // yet to the Actions popup menu, let's do it here
                    BeltarixManagerDialog.logger.debug("Adding bulk firmware option to Actions menu ");
                    dialog.buttonPopupMenu.addSeparator();
                    dialog.updateFirmwareMenuItem.setText(BeltarixManagerDialog.hobonodedialogBundle.getString("update.firmware.in.data.nodes"));
                    // The listener is attached only here, together with the first add to the menu,
                    // so it is registered once.
                    dialog.updateFirmwareMenuItem.addActionListener(new ManagerDialogUpdateFirmwareForwarder(this));
                    dialog.updateFirmwareMenuItem.setIcon(
                        new ImageIcon(dialog.getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/upload.png"))
                                .getScaledInstance(18, 20, Image.SCALE_SMOOTH)));
                    dialog.buttonPopupMenu.add(dialog.updateFirmwareMenuItem);

                    // Keep the item disabled while archived data is being offloaded
                    if (((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).getCEServer()
                            .getDataPacketsManager() != null) {
                        // While catch-up is running the item is added disabled;
                        // CATCHUP_MODE_STOPPED enables it later.
                        if (((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).getCEServer()
                                .getDataPacketsManager().isPlayingCatchup()) {
                            // Disable the menu item for now
                            dialog.updateFirmwareMenuItem.setEnabled(false);
                        }
                    } else {
                        // No data packets manager yet; keep the item disabled
                        dialog.updateFirmwareMenuItem.setEnabled(false);
                    }
                }
            } else {
                // No firmware updates available
                dialog.updateFirmwareMenuItem.setEnabled(false);
            }
            break;

        case FIRMWARE_UPDATE_COMPLETE:
            // The two try blocks are separate, so a failure while updating the label does not skip
            // the deployment remap and table refresh.
            try {
                // Update the firmware version shown in the sensor configuration dialog
                fwVersion = ((BrinoRiaFrame.CEObservableObject) obj).getFWVersion();
                String strFWVersion = "FIRMWARE_UPDATE_COMPLETE - FW version number is " + fwVersion;
                BeltarixManagerDialog.logger.debug(strFWVersion);

                if (dialog.m_SensorConfigDialog != null) {
                    // Check to see if the displayed FW Version really needs to be updated
                    if (!dialog.m_SensorConfigDialog.getLabelFW().getText().equals(fwVersion)) {
                        dialog.m_SensorConfigDialog.getLabelFW().setText(fwVersion);
                        // Now hide the "Update Firmware" button, since there is
                        // nothing left to update in the device
                        if (dialog.m_SensorConfigDialog.getButtonReceiverUpdate() != null)
                            dialog.m_SensorConfigDialog.getButtonReceiverUpdate().setVisible(false);
                    }
                    // The element's version is set even when the label already matched, keeping
                    // the model in step with the device.
                    dialog.m_SensorConfigDialog.getCurrentElement().setFirmwareVersion(fwVersion);
                }
                // Disable the bulk firmware item when no node updates remain
                if (!((OnsetCEMBServer) Milebex.getServiceInterface()
                        .getManagementObject()).areNodeFirmwareUpdatesAvailable()) {
                    if (dialog.buttonPopupMenu.getComponentIndex(dialog.updateFirmwareMenuItem) != -1)
                        dialog.updateFirmwareMenuItem.setEnabled(false);
                }
            } catch (Exception e) {
                OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
            }

            // Remap transient fields, set the new Deployment in this dialog AND update the element in the table
            // to reflect this new update
            try {
                BrinoRiaFrame.CEObservableObject ceObsObj = (BrinoRiaFrame.CEObservableObject) obj;
                Deployments incomingDep = ceObsObj.getDeployment();
                BeltarixManagerDialog.logger.debug("Remap transient fields BEFORE you set the deployment passed up from the CE");
                BeltarixUtilities.remapTransientFieldsInDeployment(dialog.getCurrentDep(), incomingDep, BeltarixManagerDialog.logger);

                m_SecondaryQwerty.setCurrentDep(incomingDep);

                sn = ceObsObj.getSerialNum();
                String strLog = "FIRMWARE_UPDATE_COMPLETE - Updating serial number " + sn + " in the Element in the table";
                BeltarixManagerDialog.logger.debug(strLog);

                // This assumes the serial number is present in the incoming deployment; otherwise
                // the exception is logged and the row is not updated.
                Element device = BeltarixUtilities.getDeviceFromDep(sn, incomingDep).getDeviceId();
                // Refresh the device's row
                dialog.updateElementInTable(device);

            } catch (Exception e) {
                OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
            }

            // The table is refreshed even when either try block failed.
            dialog.refreshTable();
            break;

        case REPORT_FIRMWARE_VERSION:
            // Nothing to do for this event
            break;

        case RECEIVER_ARRIVED:
            // If node firmware updates are available, enable the firmware update item
            if ((dialog.buttonPopupMenu.getComponentIndex(dialog.updateFirmwareMenuItem) != -1) && ((OnsetCEMBServer) Milebex.getServiceInterface()
                    .getManagementObject()).areNodeFirmwareUpdatesAvailable())
                dialog.updateFirmwareMenuItem.setEnabled(true);

            break;

        case RECEIVER_DEPARTED:
            // Disable this button
            if ((dialog.buttonPopupMenu.getComponentIndex(dialog.updateFirmwareMenuItem) != -1) && ((OnsetCEMBServer) Milebex.getServiceInterface()
                    .getManagementObject()).areNodeFirmwareUpdatesAvailable())
                dialog.updateFirmwareMenuItem.setEnabled(false);

            break;

        default:
            break;
        }
    }
}
