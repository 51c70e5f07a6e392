/*
 * Handles OK on the alarms dialog, and does nothing unless the controller validates the form. On
 * success it marks the dialog as OK and has the controller write the form back, passing null. It
 * then copies each supported alarm type's control state into the logger's launch parameters and
 * closes the dialog.
 */
package Milebex;

import RalreVan.OLogger;
import RalreVan.OLoggerUSB;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsDialogOkListener implements ActionListener
{
    private AlarmsDialog dialog ;

    AlarmsDialogOkListener(AlarmsDialog dialog)
    {
        this.dialog = dialog ;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        //If OK was clicked and the form validated, proceed.
        if(dialog.alarmsController.validateForm()){
            dialog.okClicked=true;
            dialog.alarmsController.formToDataChannel(null);

            //Update the launch parameters for each supported alarm type
            OLogger.ALARM_TYPE[] types = dialog.logger.getAlarmTypesSupported();
            for(OLogger.ALARM_TYPE type : types){
                switch (type){
                    case BATTERY:
                        dialog.logger.getLaunchParameters().setLowBatteryAlarms(dialog.lowBatteryCheckBox.isSelected());
                        break;
                    case RELAY:
                        // Besides the contact mode, the RELAY branch turns off the alarm-state
                        // ignore flag that the constructor set.
                        dialog.logger.getLaunchParameters().setContactsNormallyClosed(dialog.normallyClosedButton.isSelected());
                        ((OLoggerUSB) dialog.logger).loggerIgnoreAlarmState(false);
                        break;
                    case MAINTAIN:
                        dialog.logger.getLaunchParameters().setAlarmUntilHostContact(dialog.hostRelaunchButton.isSelected());
                        break;
                    case MAINTAIN_W_BUTTON:
                        // Inverse of the constructor's mapping: host relaunch gives 2,
                        // sensor-in-limits 0 and anything else 1, so a state with neither of those
                        // selected is saved as button-cleared.
                        dialog.logger.getLaunchParameters().setMaintainAlarmMode(dialog.hostRelaunchButton.isSelected() ? (byte) 2 :
                                dialog.sensorInLimitsButton.isSelected() ? (byte) 0 : (byte) 1);
                        break;
                    default:
                        break;
                }
            }
            dialog.thisWindowClosing();
        }
    }
}
