/*
 * Background thread that resets the receiver through the management server and waits 15 seconds.
 * It then updates the progress text and asks the config dialog to read the radio channel again.
 */
package beltarix.hobonodemanager;

import Milebex.Milebex;
import Milebex.ProgressPanel;

final class ReceiverResetTask extends Thread {

    @Override
    public final void run() {
        try {
            BrinoRia.OnsetCEMBServer onsetCEMBServer = (BrinoRia.OnsetCEMBServer) Milebex.
                  getServiceInterface().getManagementObject();
            onsetCEMBServer.resetReceiver(false);
            // read the channel again after 15 seconds
            Thread.sleep(15000);
            ProgressPanel.getInstance().setText(SensorConfigDialog.hobonodedialogBundle.getString("retrieving.radio.channel"));
            sensorConfigDialog.retrieveRadioChannel();
        } catch (Exception ex) {
        } finally {
            // Stops the progress indicator even when the reset, the sleep or the re-read throws;
            // any such exception is swallowed by the empty catch.
            ProgressPanel.getInstance().stop();
        }

    }

    ReceiverResetTask(SensorConfigDialog sensordialog) {
        sensorConfigDialog = sensordialog;
    }

    private SensorConfigDialog sensorConfigDialog;
}
