package Milebex;

import static Milebex.OBulkFirmwareUpdateDialog2.logWriter;
import static Milebex.OBulkFirmwareUpdateDialog2.rbNodeFirmwareUpdateBundle;

import BrinoRia.OCEFWUpdateTarget;
import BrinoRia.OCEFirmwareUpdate;
import BrinoRia.hoboCEServer;

import RalreVan.OMessenger;

import java.text.MessageFormat;

/**
 * Runs one bulk firmware pass over the dialog's table: stops the Data Packets Manager, updates
 * each flagged row in order, then restores button and server state. The finally block always
 * restarts the manager, even on early return.
 */
final class FirmwareUpdateThread
implements Runnable
{
   /** Reference to dialog */
   private OBulkFirmwareUpdateDialog2 theOBulkFirmwareUpdateDialog2;

   /** Ctor */
   FirmwareUpdateThread(OBulkFirmwareUpdateDialog2 aDialog)
   {
      theOBulkFirmwareUpdateDialog2 = aDialog;
   }

   /** Update the firmware of every flagged row */
   @Override
   public final void run()
   {
      // Built only after the receiver checks pass, so it stays null on the early exits.
      OCEFirmwareUpdate theFirmwareUpdateSobject = null;

      OCEFWUpdateTarget myUpdateTarget = null;

      // Messenger object
      OMessenger theMessenger = new OMessenger(theOBulkFirmwareUpdateDialog2.tableModel);

      /** Result of the last device update */
      boolean success = false;

      // Set by the post-loop scan of column 1; if the run exits or throws before that scan, it
      // stays true and finally leaves the update/cancel button enabled.
      boolean anyChecked;

      /** Default as true, cleared before the scan and set again if any row checked */
      anyChecked = true;

      // Disable right away
      theOBulkFirmwareUpdateDialog2.saveButton.setEnabled(false);
      // Every return inside this try still runs finally, so the manager is restarted and bypass
      // cleared on each exit path.
      try
      {
         // Make a note
         logWriter.info("OBulkFirmwareUpdateDialog2.performFirmwareUpdatesThread started");

         /** We set success to false then set in the loop */
         success = false;

         // Must come before the first updateUIWrite so messages reach the log area.
         theMessenger.setjTextArea(theOBulkFirmwareUpdateDialog2.logArea);

         theMessenger.updateUIWrite(rbNodeFirmwareUpdateBundle.getString("shutting.down.data.packets.manager"));

         /** First stop the Data Packets Manager */
         if (!(theOBulkFirmwareUpdateDialog2.server.shutdown_CE_DPM()))
         {
            /** Not shut down, log, exit */
            logWriter.info("OBulkFirmwareUpdateDialog2.performFirmwareUpdatesThread: " + "Data Packets Manager did not shut down, cannot continue, exiting");

            // Early exit before bypass or the bulk flag are set; finally still restarts the
            // manager and clears both.
            theMessenger.updateUIWrite(rbNodeFirmwareUpdateBundle.getString("dpm.did.not.shut.down"));

            // Indicate no update in progress
            theOBulkFirmwareUpdateDialog2.setDuringUpdate(false);

            // Set button text
            theOBulkFirmwareUpdateDialog2.updateCancelButton.setText(rbNodeFirmwareUpdateBundle.getString("UpdateCancelButton"));

            // Enables
            theOBulkFirmwareUpdateDialog2.updateCancelButton.setEnabled(true);
            theOBulkFirmwareUpdateDialog2.exitButton.setEnabled(true);
            return;    // <--- EXIT POINT
         }

         theMessenger.updateUIWrite(rbNodeFirmwareUpdateBundle.getString("data.packets.manager.shut.down"));
         /** Now  check that Receiver thread is running */
         if (!(theOBulkFirmwareUpdateDialog2.server.getOCEReceiver().isAsyncReaderRunning()))
         {
            /** Not running, log, exit */
            logWriter.info("OBulkFirmwareUpdateDialog2.performFirmwareUpdatesThread: " + "Receiver async reader thread not running, cannot continue, exiting");

            // Same early exit as above, taken when the receiver's async reader is not running.
            theMessenger.updateUIWrite(rbNodeFirmwareUpdateBundle.getString("receiver.not.ready.exiting"));

            // Indicate no update in progress
            theOBulkFirmwareUpdateDialog2.setDuringUpdate(false);

            // Set button text
            theOBulkFirmwareUpdateDialog2.updateCancelButton.setText(rbNodeFirmwareUpdateBundle.getString("UpdateCancelButton"));

            // Enables
            theOBulkFirmwareUpdateDialog2.updateCancelButton.setEnabled(true);
            theOBulkFirmwareUpdateDialog2.exitButton.setEnabled(true);
            return;    // <--- EXIT POINT
         }

         /** Set bulk update in process absolutely */
         theOBulkFirmwareUpdateDialog2.server.setBulkFWUpdateInProcess(true);

         /** Turn "byPass" on for the DCF and for the Missing Device Manager */
         /** Bypass means " ignore your regular business " */
         theOBulkFirmwareUpdateDialog2.server.getHouseKeepingObject().setByPass(true);
         theOBulkFirmwareUpdateDialog2.server.getMissingDeviceManager().setByPass(true);
         // Bypass and the bulk flag are set before the loop so the per-device updates run with
         // housekeeping and missing-device handling bypassed.
         theFirmwareUpdateSobject = new OCEFirmwareUpdate(theOBulkFirmwareUpdateDialog2.server);

         // Now we are finally ready for the processing loop
         for (int c = 0; c < theOBulkFirmwareUpdateDialog2.getTableModel().getRowCount(); c++)
         {
            /** Only rows flagged for update */
            Object aBoolean = theOBulkFirmwareUpdateDialog2.getTableModel().getValueAt(c,1);
            // Column 1 holds the update flag; a null or non-Boolean value counts as unchecked and
            // the row is skipped.
            if ( ( aBoolean instanceof Boolean) &&
                 ( (Boolean)((Boolean)aBoolean).booleanValue() ))
            {
               /** Make a note */
               logWriter.info("OBulkFirmwareUpdateDialog2.performFirmwareUpdatesThread: " + "Processing row " + (c + 1));

               /** Make a note in the GUI */
               theOBulkFirmwareUpdateDialog2.logArea.append(MessageFormat.format(rbNodeFirmwareUpdateBundle.getString("processing.device.0.1.2.3.4.5"),
                                                           new Object[] {new Integer(c + 1),
                                                           theOBulkFirmwareUpdateDialog2.getTableModel().getValueAt(c,3),
                                                           theOBulkFirmwareUpdateDialog2.getTableModel().getValueAt(c,4),
                                                           theOBulkFirmwareUpdateDialog2.getTableModel().getValueAt(c,5),
                                                           theOBulkFirmwareUpdateDialog2.getTableModel().getValueAt(c,6),
                                                           System.getProperty("line.separator")
                                                           }));
               // Keeps the log area scrolled to its newest text; the minus one assumes the text is
               // not empty, which holds right after an append.
               theOBulkFirmwareUpdateDialog2.logArea.setCaretPosition(theOBulkFirmwareUpdateDialog2.logArea.getText().length() - 1);

               /** Check up to 1 minute on the Receiver */
               boolean receiverReady = false;

               /** We check one second at a time, if it is ready, update away */
               for (int wa = 0; wa < 60; wa++ )
               {
                  /** If the Receiver is not ready, wait */
                  if (!(theOBulkFirmwareUpdateDialog2.server.getOCEReceiver().isConnectionOpen()))
                  {
                     // Waits up to 60 one-second passes, about one minute, before giving up on the
                     // whole run, not just this row.
                     logWriter.info("OBulkFirmwareUpdateDialog2.performFirmwareUpdatesThread: " + "Waiting for Receiver, pass # " + wa);

                     /** Make a note in GUI, except on every tenth pass */
                     if ( (wa % 10) != 0)
                     {
                        // No message on passes 0, 10, 20 and so on, so at most 54 GUI lines appear
                        // over a full wait.
                        theMessenger.updateUIWrite(rbNodeFirmwareUpdateBundle.getString("receiver.not.ready.waiting"));
                     }

                     hoboCEServer.sleep_ex(1);
                     continue;    // <--- GO TO LOOP CONTO
                  }
                  /** Ready, continue */
                  receiverReady = true;
                  break;    // <--- EXIT POINT
               } /** end for */

               /** If not ready, clean up and quit */
               if (!(receiverReady))
               {
                  // Rows after this one are left untouched; rows already done keep their results.
                  logWriter.info("OBulkFirmwareUpdateDialog2.performFirmwareUpdatesThread: " + "Waited for Receiver, did not become ready, exiting");

                  theMessenger.updateUIWrite(rbNodeFirmwareUpdateBundle.getString("receiver.not.ready.exiting"));

                  // Indicate no update in progress
                  theOBulkFirmwareUpdateDialog2.setDuringUpdate(false);

                  // Set button text
                  theOBulkFirmwareUpdateDialog2.updateCancelButton.setText(rbNodeFirmwareUpdateBundle.getString("UpdateCancelButton"));

                  // Enables
                  theOBulkFirmwareUpdateDialog2.updateCancelButton.setEnabled(true);
                  theOBulkFirmwareUpdateDialog2.exitButton.setEnabled(true);
                  /** Turn "byPass" off for the DCF and for the Missing Device Manager */
                  theOBulkFirmwareUpdateDialog2.server.getHouseKeepingObject().setByPass(false);
                  // The missing-device thread is interrupted rather than having its bypass cleared
                  // here; finally repeats this cleanup.
                  theOBulkFirmwareUpdateDialog2.server.getMissingDeviceManager().getThread().interrupt();
                  theOBulkFirmwareUpdateDialog2.server.setBulkFWUpdateInProcess(false);

                  return;    // <--- EXIT POINT
               }

               success = false;
               /** Error string - use multiple times in processing */
               String theErrorString = MessageFormat.format(rbNodeFirmwareUpdateBundle.getString("update.of.0.failed"), new Object[] {theOBulkFirmwareUpdateDialog2.getTableModel().getValueAt(c, 4)});
               /** We now have Receiver ready, check serial number in update table */
               Object theSnumber = theOBulkFirmwareUpdateDialog2.getTableModel().getValueAt(c, 4);
               // Column 4 holds the serial number and is the key into the firmware update list.
               if ( (theSnumber != null) && (theSnumber instanceof String))
               {
                  /** Make a note */
                  logWriter.debug("OBulkFirmwareUpdateDialog2." + "Processing SN " + theSnumber + " from table model");

                  /** Get the correct object */
                  myUpdateTarget = (OCEFWUpdateTarget) theOBulkFirmwareUpdateDialog2.server.getOCEFirmwareUpdates().getFWUpdateList().get(theSnumber);

                  /** This is troublesome, if the object is not there, there is a problem */
                  if (myUpdateTarget == null)
                  {
                     /** Make a note */
                     logWriter.error("OBulkFirmwareUpdateDialog2." + "Retrieving the OCEFWUpdateTarget object from the updates list failed");

                     // Target not found: the row is marked failed in column 2 and success stays
                     // false.
                     theMessenger.updateUIWrite(theErrorString);
                     theOBulkFirmwareUpdateDialog2.getTableModel().setValueAt(rbNodeFirmwareUpdateBundle.getString("update.failed"), c, 2);
                  }
                  else
                  {
                     /** We perform the update - not a mass update */
                     success = theFirmwareUpdateSobject.updateDeviceFW(myUpdateTarget, theMessenger, c, false);
                     // Column 2 shows the per-row status text.
                     if (success == false)
                     {
                        theMessenger.updateUIWrite(theErrorString);
                        theOBulkFirmwareUpdateDialog2.getTableModel().setValueAt(rbNodeFirmwareUpdateBundle.getString("update.failed"), c, 2);
                     }
                     else
                     {
                        // Only this branch leaves success true; it is reset to false for each
                        // flagged row.
                        theOBulkFirmwareUpdateDialog2.getTableModel().setValueAt(rbNodeFirmwareUpdateBundle.getString("100.complete"), c, 2);
                     }
                  }
               }
               /** Bad object */
               else
               {
                  /** Make a note */
                  logWriter.error("OBulkFirmwareUpdateDialog2." + "Retrieving the serial number object from the table model failed");

                  // Serial number missing or not a String: the row is marked failed without any
                  // device call.
                  theMessenger.updateUIWrite(theErrorString);
                  theOBulkFirmwareUpdateDialog2.getTableModel().setValueAt(rbNodeFirmwareUpdateBundle.getString("update.failed"), c, 2);
               }
               /** Turn off update checkbox */
               theOBulkFirmwareUpdateDialog2.getTableModel().setValueAt(new Boolean(false), c, 1);
               // On success the row no longer needs an update
               if (success)
               {
                  // Pending-update list is indexed by row, parallel to the table, and is cleared
                  // only on success.
                  theOBulkFirmwareUpdateDialog2.getTableModel().getRowSelections().set(c, false);
                  theOBulkFirmwareUpdateDialog2.logArea.append(MessageFormat.format(rbNodeFirmwareUpdateBundle.getString("finished.processing.0.1"),
                                                              new Object[] {new Integer(c + 1),
                                                              System.getProperty("line.separator")
                                                              }));
                  theOBulkFirmwareUpdateDialog2.logArea.setCaretPosition(theOBulkFirmwareUpdateDialog2.logArea.getText().length() - 1);
               }
               else
               {
                  theOBulkFirmwareUpdateDialog2.logArea.append(MessageFormat.format(rbNodeFirmwareUpdateBundle.getString("failure.processing.0.1"),
                                                              new Object[] {new Integer(c + 1),
                                                              System.getProperty("line.separator")
                                                              }));
                  theOBulkFirmwareUpdateDialog2.logArea.setCaretPosition(theOBulkFirmwareUpdateDialog2.logArea.getText().length() - 1);
               }

               /** Check if Cancel was requested */
               if (theOBulkFirmwareUpdateDialog2.isCancelRequested())
               {
                  // Ok, it was requested
                  logWriter.info("OBulkFirmwareUpdateDialog2." + "Cancel was requested, breaking out of loop.");

                  /** Reset flag */
                  theOBulkFirmwareUpdateDialog2.setCancelRequested(false);
                  theMessenger.updateUIWrite(rbNodeFirmwareUpdateBundle.getString("cancel.requested.broke.out"));

                  /** Break out of loop */
                  break;
               }
            } // end if relative to update
            /** Not flagged, skip */
            else
            {
               // Log
               logWriter.info("OBulkFirmwareUpdateDialog2.performFirmwareUpdatesThread: " + "Skipping row " + (c + 1));

               // Message
               theOBulkFirmwareUpdateDialog2.logArea.append(MessageFormat.format(rbNodeFirmwareUpdateBundle.getString("skipping.device.0.1.2.3"),
                                                           new Object[] {new Integer(c + 1),
                                                           theOBulkFirmwareUpdateDialog2.getTableModel().getValueAt(c, 3),
                                                           theOBulkFirmwareUpdateDialog2.getTableModel().getValueAt(c, 4),
                                                           System.getProperty("line.separator")
                                                           }));
               theOBulkFirmwareUpdateDialog2.logArea.setCaretPosition(theOBulkFirmwareUpdateDialog2.logArea.getText().length() - 1);
            }
         } // end update each row

         // True if any row still has a pending update after the run; it drives the info label and
         // the check-all buttons.
         boolean anotherCheck = false;
         anyChecked = false;

         // First see if update CHECKED any nodes and enable other buttons if any more
         for (int tc2 = 0; tc2 < theOBulkFirmwareUpdateDialog2.getTableModel().getRowCount(); tc2++)
         {
            // Unboxes each entry, so a null entry in the pending list would throw and land in the
            // catch block.
            if ((Boolean) theOBulkFirmwareUpdateDialog2.getTableModel().getRowSelections().get(tc2))
            {
               anotherCheck = true;
            }
            // Is any now reflagged in the enabled column?
            Object aBoolean = theOBulkFirmwareUpdateDialog2.getTableModel().getValueAt(tc2,1);
            if ( ( aBoolean instanceof Boolean) &&
                 ( (Boolean)((Boolean)aBoolean).booleanValue() ) )
            {
               // Rows not reached after a cancel or early break keep their flag and count here.
               anyChecked = true;
            }
         }
         // Kill if none checked at all, the model says
         if (!(anotherCheck))
         {
            // Shown only when no row is pending any more.
            theOBulkFirmwareUpdateDialog2.infoLabel.setText(rbNodeFirmwareUpdateBundle.getString("all.nodes.updated"));
         }
         // If none flagged in table, the update/cancel button is disabled
         if (!(anyChecked))
         {
            theOBulkFirmwareUpdateDialog2.updateCancelButton.setEnabled(false);
         }
         // Save stays disabled if the run exits early or throws, because only this line enables it
         // again.
         theOBulkFirmwareUpdateDialog2.saveButton.setEnabled(true);
         // Indicate no update in progress
         theOBulkFirmwareUpdateDialog2.setDuringUpdate(false);

         // Set button text
         theOBulkFirmwareUpdateDialog2.updateCancelButton.setText(rbNodeFirmwareUpdateBundle.getString("UpdateCancelButton"));
         // Text is reset here and on each exit path because the button served as Cancel during the
         // run.
         theOBulkFirmwareUpdateDialog2.updateCancelButton.setToolTipText(rbNodeFirmwareUpdateBundle.getString("UpdateCancelButton.toolTipText"));
         // Enable the button set again
         if (anotherCheck)
         {
            // Check-all buttons are re-enabled only when rows remain pending.
            theOBulkFirmwareUpdateDialog2.checkAllButton.setEnabled(true);
            theOBulkFirmwareUpdateDialog2.uncheckAllButton.setEnabled(true);
         }

         // Make a note
         logWriter.info("OBulkFirmwareUpdateDialog2." + "performFirmwareUpdatesThread: " + "finished update run");
      }
      catch (Exception exception)
      {
         // Any exception ends the remaining rows; finally still restores the manager and bypass
         // state.
         logWriter.info("OBulkFirmwareUpdateDialog2." + "performFirmwareUpdatesThread: " + "Caught exception = " + exception.getLocalizedMessage());

         /** Indicate no update in progress */
         theOBulkFirmwareUpdateDialog2.setDuringUpdate(false);

         /** Set button text */
         theOBulkFirmwareUpdateDialog2.updateCancelButton.setText(rbNodeFirmwareUpdateBundle.getString("UpdateCancelButton"));

         // Enables
         theOBulkFirmwareUpdateDialog2.updateCancelButton.setEnabled(true);
      }
      finally
      {
         /** Make sure the DPM is re-started */
         /** Make a note */
         logWriter.info("OBulkFirmwareUpdateDialog2." + "performFirmwareUpdatesThread: in the finally clause, re-starting DPM");

         // Runs on every exit, including the early returns and exceptions.
         theMessenger.updateUIWrite(rbNodeFirmwareUpdateBundle.getString("starting.up.data.packets.manager"));

         /** ALWAYS */
         theOBulkFirmwareUpdateDialog2.server.startup_CE_DPM();

         // Button state here overrides whatever the try or catch block set.
         theMessenger.updateUIWrite(rbNodeFirmwareUpdateBundle.getString("data.packets.manager.started"));
         /** If nothing left to do, disable the update/cancel button */
         if (anyChecked)
         {
            theOBulkFirmwareUpdateDialog2.updateCancelButton.setEnabled(true);
         }
         else
         {
            // Left disabled when the scan found nothing flagged.
            theOBulkFirmwareUpdateDialog2.updateCancelButton.setEnabled(false);
         }
         /** Always enable the exit button */
         theOBulkFirmwareUpdateDialog2.exitButton.setEnabled(true);

         /** Turn "byPass" off for the DCF and for the Missing Device Manager */
         theOBulkFirmwareUpdateDialog2.server.getHouseKeepingObject().setByPass(false);
         // Also runs after the receiver-timeout cleanup, so that cleanup happens twice on that
         // path.
         theOBulkFirmwareUpdateDialog2.server.getMissingDeviceManager().getThread().interrupt();
         theOBulkFirmwareUpdateDialog2.server.setBulkFWUpdateInProcess(false);
      }
   }
}
