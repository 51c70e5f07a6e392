/*
 * Applies the default alarm actions from preferences to every checked alarm in the sensor table on
 * a background thread. For each checked row it records the ids of the alarm's current actions,
 * appends up to three new actions built from preference keys, resets the trip state and creation
 * time, and saves through the controller. After a successful save the recorded old actions are
 * removed and destroyed, so the defaults take their place, and a table update is queued on the
 * Swing event thread. A stale-object conflict repeats these steps on the refreshed alarm, and the
 * progress indicator stops once all rows are done.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.pojos.AlarmActions;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.onset.cosmos.persistence.sql.util.DateTimeHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class ApplyAlarmActionsThread extends Thread {
    final AlarmsPanel panel;

    ApplyAlarmActionsThread(AlarmsPanel alarmsPanel) {
        panel = alarmsPanel;
    }

    @Override
    public final void run() {
        // Rows are walked from last to first; only rows whose column 0 holds a checked Alarms
        // object are processed.
        for (int i = panel.sensorTable.getRowCount() - 1; i >= 0; --i) {
            Alarms alarmObj;
            Object idcol;
            if ((idcol = panel.sensorTable.getValueAt(i, 0)) instanceof Alarms) {
                if ((alarmObj = (Alarms) idcol).isChecked()) {

                    boolean isTripped = false;
                    // isTripped is this retry loop's exit flag: it is set true after a successful
                    // save, a null refreshed object or a database error, while a stale conflict
                    // with a refreshed object leaves it false and repeats the loop.
                    while (!isTripped) {


                        // remember the ids of the existing actions so they can be deleted after saving
                        List actionIds = new ArrayList();
                        // Ids are collected again on every pass, so after a stale retry they come
                        // from the refreshed alarm.
                        for (Iterator nIter = alarmObj.getAlarmActions().iterator(); nIter.hasNext();) {
                            actionIds.add(((AlarmActions) nIter.next()).getId());
                        }

                        // add new possible action - first one
                        String actionKey;
                        String updatedKey;
                        // getUpdatedKey runs before the emptiness check, so it also receives null
                        // or empty preference values; only the raw key decides whether an action
                        // is added.
                        updatedKey = StaticAlarmActionPanel.getUpdatedKey(actionKey = AlarmsPanel.prefs.get("beltarix_default_action1", PreferencesDialog.strBELTARIX_DEFAULT_ACTION1));
                        // A null or empty preference skips this slot, so an alarm gets anywhere
                        // from zero to three new actions.
                        if (actionKey != null && !actionKey.isEmpty()) {
                            AlarmActions updatedAction = panel.controller.createAction(alarmObj);
                            alarmObj.getAlarmActions().add(updatedAction);


                            AlarmsPanel.dataToAlarmAction(updatedKey, AlarmsPanel.prefs.get("beltarix_default_recipient1", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT1), AlarmsPanel.prefs.getInt("beltarix_default_clear1", PreferencesDialog.strBELTARIX_DEFAULT_CLEAR1), updatedAction);

                        }

                        updatedKey = StaticAlarmActionPanel.getUpdatedKey(actionKey = AlarmsPanel.prefs.get("beltarix_default_action2", PreferencesDialog.strBELTARIX_DEFAULT_ACTION2));
                        if (actionKey != null && !actionKey.isEmpty()) {
                            AlarmActions updatedAction = panel.controller.createAction(alarmObj);
                            alarmObj.getAlarmActions().add(updatedAction);
                            AlarmsPanel.dataToAlarmAction(updatedKey, AlarmsPanel.prefs.get("beltarix_default_recipient2", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT2), AlarmsPanel.prefs.getInt("beltarix_default_clear2", PreferencesDialog.strBELTARIX_DEFAULT_CLEAR2), updatedAction);
                        }

                        updatedKey = StaticAlarmActionPanel.getUpdatedKey(actionKey = AlarmsPanel.prefs.get("beltarix_default_action3", PreferencesDialog.strBELTARIX_DEFAULT_ACTION3));
                        if (actionKey != null && !actionKey.isEmpty()) {
                            AlarmActions updatedAction = panel.controller.createAction(alarmObj);
                            alarmObj.getAlarmActions().add(updatedAction);
                            AlarmsPanel.dataToAlarmAction(updatedKey, AlarmsPanel.prefs.get("beltarix_default_recipient3", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT3), AlarmsPanel.prefs.getInt("beltarix_default_clear3", PreferencesDialog.strBELTARIX_DEFAULT_CLEAR3), updatedAction);
                        }
                        alarmObj.setIsTripped(0);
                        // The trip flag and hysteresis count are zeroed and the creation time is
                        // set to the current Unix time before every save attempt.
                        alarmObj.getAlarmCondition().setHysteresisCount(0);
                        alarmObj.setCreatedAt(DateTimeHelper.getUnixTime());

                        // save the alarm and get the updated object
                        try {
                            // The checked flag is read before the save and copied onto the
                            // returned object, which replaces alarmObj, so the row keeps its
                            // checked state.
                            final boolean alarmCheckedFromTable = alarmObj.isChecked();
                            alarmObj = panel.controller.update(alarmObj);
                            isTripped = true;
                            alarmObj.setChecked(alarmCheckedFromTable);

                            // Old actions are looked up by int id value in the saved alarm's
                            // action list; an id no longer present there is skipped.
                            for (Iterator idIter = actionIds.iterator(); idIter.hasNext();) {
                                Integer actionId = (Integer) idIter.next();
                                AlarmActions oldAction = null;
                                Iterator iterator = alarmObj.getAlarmActions().iterator();
                                while (iterator.hasNext()) {
                                    AlarmActions actionCheck;
                                    if ((actionCheck = (AlarmActions) iterator.next()).getId().intValue() == actionId.intValue()) {
                                        oldAction = actionCheck;
                                        break;
                                    }
                                }
                                if (oldAction != null) {
                                    alarmObj.getAlarmActions().remove(oldAction);
                                    panel.controller.destroyAction(oldAction);
                                }
                            }
                            SwingUtilities.invokeLater(new AlarmsTableUpdateRunnable(this, alarmObj));
                        } catch (HOBOStaleObjectStateException ex1) {
                            // The next pass starts from the refreshed alarm, re-collects its
                            // action ids and adds the defaults to it again.
                            AlarmsPanel.log.info("STALE OBJECT EXCEPTION IN APPLY ALARM ACTIONS");
                            Object object;
                            final boolean alarmCheckedFromTable = alarmObj.isChecked();
                            if ((object = ex1.getRefreshedObject()) == null) {
                                AlarmsPanel.log.error("Refreshed object from stale exception is null, don't retry save");
                                isTripped = true;


                            } else {
                                alarmObj = (Alarms) object;
                                alarmObj.setChecked(alarmCheckedFromTable);
                            }
                        } catch (HOBOSQLException e) {
                            AlarmsPanel.log.error("Popping up database error.");
                            // The dialog shows the database error code and message; this alarm is
                            // then given up and the outer loop continues with the next row.
                            JOptionPane.showMessageDialog(null, OSwingUtilities.reformatUIString(MessageFormat.format(AlarmsPanel.resourceBundle.getString("error.saving.deployment.to.the.database.0"), new Object[]{" (" + e.getCode() + ") \"" + e.getMessage() + ".\"  Please try the operation again."}), 80), AlarmsPanel.resourceBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
                            isTripped = true;

                        }
                    }
                }
            }
        }

        ProgressPanel.getInstance().stop();
    }
}
