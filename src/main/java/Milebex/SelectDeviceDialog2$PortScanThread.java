package Milebex;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessenger;

import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JToggleButton;

/**
 *  This class is responsible for executing a serial device scan as a separate thread.
 */

public class SelectDeviceDialog2$PortScanThread extends Thread {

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
 *  SelectDeviceDialog2 to which this scanning thread instance is related.
 */

    private SelectDeviceDialog2 dialog;

/**
 *  Creates a PortScanThread, which is used to support a device scan on the given serial port using one of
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

    public SelectDeviceDialog2$PortScanThread(SelectDeviceDialog2 dialog, JProgressBar progressBar,
        OMessenger messenger, JToggleButton portButton, JLabel statusLabel, String portName) {

    this.dialog = dialog;
    this.portButton = portButton;
    this.statusLabel = statusLabel;
    this.progressBar = progressBar;
    this.portName = portName;
    this.messenger = messenger;
    }

/**
 *  Runs as a separate thread to scan for the presence or absence of a device on the referenced serial
 *  port and updates the originating button's status and the dialog's device list with the result.
 */

    @Override
    public void run() {

    ODevice device = null;

    try {     // Try use of the dialog's system to attempt addition of this serial device.

        device = dialog.deviceSystem.addSerialDeviceToCollection(portName, messenger);
        System.out.println("Back from addSerialDeviceToCollection on port " + portName);
        }

    catch (OException e) {           // Error endured during compound device add operation. Inform operator.

        statusLabel.setText(e.getMessage() + " (" + portName + ")");
        progressBar.setVisible(false);
        statusLabel.setVisible(true);
        statusLabel.setEnabled(false);
        return;
        }

    if (device != null) {                         // Locate the originating button and check for any selection.

        int buttonIndex = -1;
        boolean anyButtonSelected = false;

        for (int i = 0; i < dialog.buttonList.size(); i++) {

            JToggleButton button;

            if ((button = (JToggleButton) dialog.buttonList.get(i)) == portButton)
                buttonIndex = i;
            if (button.isSelected())
                anyButtonSelected = true;
            }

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
