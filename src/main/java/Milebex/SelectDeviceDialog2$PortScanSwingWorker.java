package Milebex;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessenger;

import java.text.MessageFormat;
import java.util.concurrent.ExecutionException;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JToggleButton;
import javax.swing.SwingWorker;

/**
 *  This class is responsible for executing a serial device scan using a SwingWorker, so that GUI updates
 *  can happen on the event dispatch thread. The device scan runs in {@link #doInBackground} and the GUI
 *  updates to the dialog and the originating device button are performed afterwards in {@link #done}.
 */

public class SelectDeviceDialog2$PortScanSwingWorker extends SwingWorker<Boolean, Void> {

/**
 *  Name of the serial port being scanned.
 */

    private String portName;

/**
 *  Messenger used for all communications with the device.
 */

    private OMessenger messenger;

/**
 *  JToggleButton originating the device scan.
 */

    private JToggleButton portButton;

/**
 *  Status line label within the JToggleButton which originated the device scan. This line shows the current
 *  scanning status for a device.
 */

    private JLabel statusLabel;

/**
 *  JProgressBar within the JToggleButton which initiated the device scan. This progress bar allows visual
 *  feedback to the operator that a device scan is occurring on the button.
 */

    private JProgressBar progressBar;

/**
 *  SelectDeviceDialog2 to which this scanning worker instance is related.
 */

    private SelectDeviceDialog2 dialog;

/**
 *  Error message shown in the device button's status line when the scan fails.
 */

    private String errorMessage = "";

/**
 *  The ODevice which was found as a result of this device scan, or null if no device was found.
 */

    private ODevice device = null;

/**
 *  Index of the button initiating the device scan within the dialog's button list, or -1 if not found.
 *  Used in the done method to store the found device in the dialog's device array.
 */

    private int buttonIndex = -1;

/**
 *  Whether any of the dialog's device buttons was selected at the time of the scan.
 */

    private boolean anyButtonSelected = false;

/**
 *  Creates a worker which is used to support a device scan on the given serial port using one of
 *  the dialog's device buttons.
 *
 * @ param  dialog
 *  The {@link SelectDeviceDialog2} to which this device button scan is related.
 *
 * @ param  progressBar
 *  The {@link JProgressBar} associated with this device scan.
 *
 * @ param  messenger
 *  The {@link OMessenger} which will handle all communications with the device during the scan.
 *
 * @ param  portButton
 *  The button which is related to this device scan. Note that the button's status line is referenced by the
 *  related **statusLabel** parameter.
 *
 * @ param  statusLabel
 *  The {@link JLabel} which shows status for this device.
 *
 * @ param  portName
 *  The serial port on which the device is scanned.
 *
 */

    public SelectDeviceDialog2$PortScanSwingWorker(SelectDeviceDialog2 dialog, JProgressBar progressBar,
        OMessenger messenger, JToggleButton portButton, JLabel statusLabel, String portName) {

    this.dialog = dialog;
    this.portButton = portButton;
    this.statusLabel = statusLabel;
    this.progressBar = progressBar;
    this.portName = portName;
    this.messenger = messenger;
    }

/**
 *  Runs in the background in order to scan for the presence or absence of a device on the referenced serial
 *  port. If a device is found, the index of the originating button and whether any button is selected are
 *  recorded for use in {@link #done}.
 *
 * @ return false if the scan failed with an error, otherwise true.
 */

    @Override
    protected Boolean doInBackground() {

    try {     // Try use of the dialog's system to attempt addition of this serial device.

        device = dialog.deviceSystem.addSerialDeviceToCollection(portName, messenger);
        System.out.println("Back from addSerialDeviceToCollection on port " + portName);
        }

    catch (OException e) {           // Error endured during compound device add operation. Inform operator.

        errorMessage = e.getMessage() + " (" + portName + ")";
        return false;
        }

    if (device != null) {                         // Locate the originating button and check for any selection.

        for (int i = 0; i < dialog.buttonList.size(); i++) {

            JToggleButton button;

            if ((button = (JToggleButton) dialog.buttonList.get(i)) == portButton)
                buttonIndex = i;
            if (button.isSelected())
                anyButtonSelected = true;
            }
        }                                                       // All device button references obtained.
    return true;
    }

/**
 * <p>
 *  Executed on the <i> event dispatching thread </i> after the {@code doInBackground()} method is finished.
 *  Updates the device button with final status for the scan of that particular serial device. If a device
 *  was found, the device list is updated to contain the new device in the index of the associated device
 *  button.
 * </p>
 */

    @Override
    protected void done() {

    boolean result = false;

    try {
        result = get();                   // Get result from background method execution. False is an error.
        }

    catch (InterruptedException e) {
        e.printStackTrace();
        }

    catch (ExecutionException e) {
        e.printStackTrace();
        }

    if (!result) {                                     // Error endured. Show result for the related button.

        statusLabel.setText(errorMessage);
        progressBar.setVisible(false);
        statusLabel.setVisible(true);
        statusLabel.setEnabled(false);
        return;
        }

    if (device != null) {                        // A device was found on the serial port.

        progressBar.setVisible(false);                  // Display device found message in the status field.
        statusLabel.setVisible(true);

        if (device.isSupported()) {

            dialog.noSupportedDevices = false;
            boolean isValidDevice = true;

            switch (dialog.displayMode) {
                case 1:                                  // Display mode 1 excludes shuttle devices.
                    if (device.isShuttle()) isValidDevice = false;
                    break;
                default:
                    break;
                }

            portButton.setEnabled(isValidDevice);               // Enable port only for the specified device.
            dialog.okButton.setEnabled(isValidDevice);
            statusLabel.setText(MessageFormat.format(SelectDeviceDialog2.selectDeviceBundle.getString("0.s.n.1.2"),
                device.getDescription(), device.getSerialNumber(), portName));
            statusLabel.setIcon(MilebexFrame.getDeviceImage(device.getPID(), device.getDescription(), false));
            if (!anyButtonSelected && isValidDevice) portButton.setSelected(true);
            }

        else {              // Unsupported device --- show it as such.

            portButton.setEnabled(false);            // Disable port for the specified unsupported device.
            statusLabel.setText(MessageFormat.format(SelectDeviceDialog2.selectDeviceBundle.getString(
                "unsupported.device.0.s.n.1.2"), device.getDescription(), device.getSerialNumber(), portName));
            statusLabel.setIcon(MilebexFrame.getDeviceImage(device.getPID(), device.getDescription(), false));
            }

        if (buttonIndex != -1)
            updateDeviceList(buttonIndex, device);

        if (portButton.isSelected()) {

            dialog.doButtonFocus(portButton);                  // Set GUI focus onto this device button.
            dialog.okButton.requestFocusInWindow();            // Give the dialog's OK button GUI focus.
            }
        }

    else {                         // No device found on the specified serial port. Update status.

        statusLabel.setText(MessageFormat.format(SelectDeviceDialog2.selectDeviceBundle.getString
            ("no.device.found.0"), portName));
        progressBar.setVisible(false);
        statusLabel.setVisible(true);
        statusLabel.setEnabled(false);
        }
    }

/**
 *  Stores the device in the dialog's device array at the given button index and updates the frame's
 *  device count.
 *
 * @ param  index
 *  The index of the button which originated the found device.
 *
 * @ param  newDevice
 *  The ODevice value to store in the dialog's device array.
 */

    public synchronized void updateDeviceList(int index, ODevice newDevice) {

    dialog.devices[index] = newDevice;
    dialog.frame.updateDeviceCount(++dialog.deviceCount);
    }
}
