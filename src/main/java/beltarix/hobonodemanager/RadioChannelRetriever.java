/*
 * Background thread that asks the management server for its radio channel and logs how long the
 * call took. It then writes the channel, or "Unavailable", into the config dialog's channelValue
 * label.
 */
package beltarix.hobonodemanager;

import Milebex.Milebex;
import Milebex.ProgressPanel;

final class RadioChannelRetriever extends Thread {

    @Override
    public final void run() {
        try {
            sensorConfigDialog.logger.debug("\nBEGIN retrieveRadioChannel");
            long time1 = System.currentTimeMillis();
            BrinoRia.OnsetCEMBServer onsetCEMBServer = (BrinoRia.OnsetCEMBServer) Milebex.
                  getServiceInterface().getManagementObject();
            byte[] radioChannel = onsetCEMBServer.getRadioChannel();
            // Only the first byte of the reply is read; an empty array would throw before any text
            // is set.
            byte channel = radioChannel[0];
            long time2 = System.currentTimeMillis();
            long time = time2 - time1;
            sensorConfigDialog.logger.debug("getRadioChannel call took " + time + " msec");
            // A value of -1 shows "Unavailable". Other values are widened as signed, so 0x0C
            // prints "12" but 0xC8 prints "-56".
            if (channel == -1) {
                sensorConfigDialog.channelValue.setText("Unavailable");
            } else {
                sensorConfigDialog.channelValue.setText((new Short((short)
                      channel)).toString());
            }
            sensorConfigDialog.logger.debug("END retrieveRadioChannel, chan = " +
                                            (new Short((short) channel)).
                                            toString() + "\n");
        } finally {

            // Runs even when the server call throws, so the progress indicator is stopped either
            // way.
            ProgressPanel.getInstance().stop();
        }

    }

    RadioChannelRetriever(SensorConfigDialog dialog) {
        sensorConfigDialog = dialog;
    }

    private SensorConfigDialog sensorConfigDialog;
}
