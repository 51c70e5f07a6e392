/*
 * Polls the readout messenger on each timer tick, copying the percent complete into the progress
 * bar, and once the task reports completion it stops the timer and finishes the readout a single
 * time. A non-zero error code shows the error text and closes the dialog. A forced readout writes
 * the raw buffer the system returned to a file the user picks. A normal readout saves the logger
 * data to a temporary file, optionally signed, renames it to a saved file and may open it in a new
 * plot and auto-export it.
 */
package Milebex;

import RalreVan.OChannel;
import RalreVan.ODataSet;
import RalreVan.OEvent;
import RalreVan.OIO;
import RalreVan.OLoggerOSER;
import RalreVan.OMessageLibrary;
import RalreVan.OSignParameters;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

// Act on the callback timer event to keep track of progress on the readout as it happens
final class ReadoutTimerListener implements ActionListener {
    /**
     * Gives access to the dialog that owns the messenger, progress bar, timer, logger and frame
     * used on every tick.
     */
    private ReadoutDialog.ReadoutWorker worker;

    ReadoutTimerListener(ReadoutDialog.ReadoutWorker worker) {
        this.worker = worker;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int prog = worker.dialog.messenger.getPercentComplete();
        int errCode;
        synchronized (worker.dialog.progressBar) {
            // At 100 percent the bar becomes indeterminate and the header switches to the
            // processing message, since the data is still processed after the transfer ends.
            if (prog == 100) {
                worker.dialog.headerLabel.setText(ReadoutDialog.readoutBundle.getString("processing.logger.data"));
                worker.dialog.progressBar.setStringPainted(false);
                worker.dialog.progressBar.setIndeterminate(true);
            }
            worker.dialog.progressBar.setValue(prog);
        }

        // m_bContinueTimer is cleared first so that ticks arriving before the timer stops skip
        // this completion block and the finishing work runs only once.
        if (worker.dialog.messenger.getTaskComplete() && worker.dialog.m_bContinueTimer) {
            worker.dialog.m_bContinueTimer = false;

            errCode = worker.dialog.messenger.getErrorCode();
            // Any non-zero code is a failure: the message library text replaces the header, the
            // timer stops, the dialog closes and the frame is unblocked without saving anything.
            if (errCode != 0) {
                String errorString = OMessageLibrary.getMessage(errCode);
                worker.dialog.timer.stop();
                synchronized (worker.dialog.headerLabel) {
                    worker.dialog.headerLabel.setText(errorString);
                }

                worker.dialog.dispose();
                worker.dialog.frame.setAllBlocked(false);
                return;
            }

            String finishedStr = ReadoutDialog.readoutBundle.getString("finished.logger.read.out");
            synchronized (worker.dialog.headerLabel) {
                worker.dialog.headerLabel.setText(finishedStr);
            }
            worker.dialog.timer.stop();

            // A canceled readout skips saving and plotting and falls through to unblocking the
            // frame.
            if (!worker.dialog.m_bCanceled) {

                if (worker.dialog.m_bForceReadoutMode) {
                    // just write out the buffer we were given by the low-level
                    worker.dialog.dispose();

                    byte[] forced = worker.dialog.onsetSystem.getForceReadoutBuffer();
                    // A null buffer leaves nothing to write, so the user only sees the offload
                    // error message.
                    if (forced == null) {
                        JOptionPane.showMessageDialog(worker.dialog.frame, ReadoutDialog.readoutBundle.getString("error.on.full.logger.offload"));
                    } else {
                        worker.dialog.onsetSystem.writeLoggingMessage("Force readout buffer size: " + forced.length);

                        String path = worker.dialog.frame.getPreferences().get("data_directory", PreferencesDialog.strDATA_DIRECTORY);
                        // PID 769 gets the dtf extension and every other device hobo; e.g. PID 769
                        // gives ForceOffload.dtf, though the save dialog is still given the hobo
                        // extension.
                        String filename = "ForceOffload." + (worker.dialog.device.getPID() == 769 ? "dtf" : "hobo");
                        filename = OSwingUtilities.findUniqueFilename(path, filename);
                        String offloadPath = OSwingUtilities.saveFile(worker.dialog.frame, path, filename, "hobo", false, false);
                        // A null path from saveFile is reported as the user cancelling the save,
                        // and nothing is written.
                        if (offloadPath == null) {
                            JOptionPane.showMessageDialog(worker.dialog.frame, ReadoutDialog.readoutBundle.getString("user.cancelled.saving.offload"));
                        } else {
                            try {
                                OIO oIO = new OIO(worker.dialog.onsetSystem);
                                oIO.write(offloadPath, forced, forced.length);
                            } catch (Exception ex) {
                                JOptionPane.showMessageDialog(worker.dialog.frame, ReadoutDialog.readoutBundle.getString("error.on.full.logger.offload"));
                                OSwingUtilities.printStackTrace(ex, worker.dialog.onsetSystem);
                            }
                        }
                    }
                    // The frame's logger and device references are cleared after a forced readout
                    // whether or not the write succeeded.
                    worker.dialog.frame.m_OLogger = null;
                    worker.dialog.frame.m_ODevice = null;

                } else {
                    // normal readout operations
                    byte[] signature;
                    String tempFileName = null;
                    boolean signed = false;
                    // Signing follows the sign_files preference, which defaults to
                    // PreferencesDialog.bSIGN_FILES when unset.
                    if (worker.dialog.frame.getPreferences().getBoolean("sign_files", PreferencesDialog.bSIGN_FILES)) {

                        // A non-null signature is saved as the temp file in place of the raw
                        // logger image, and its extracted sign parameters go to the logger, each
                        // channel and each event, all marked signed and valid.
                        signature = worker.dialog.logger.signLoggerData();
                        if (signature != null) {
                            tempFileName = OSwingUtilities.saveTempFile(signature, signature.length, worker.dialog.frame);

                            OSignParameters signParams = new OSignParameters();
                            worker.dialog.onsetSystem.getOSignObject().extractSignData(signature, signParams);
                            worker.dialog.logger.setLoggerIsSigned(true);
                            worker.dialog.logger.setDigitalSignatureStatus(true);
                            worker.dialog.logger.setSignParameters(signParams);
                            for (int i = 0; i < worker.dialog.logger.getDataSet().getChannels().size(); i++) {
                                OChannel chan = worker.dialog.logger.getDataSet().getChannels().get(i);
                                chan.setChanIsSigned(true);
                                chan.setDigitalSignatureValid(true);
                                chan.setSignParameters(signParams);
                            }
                            for (int i = 0; i < worker.dialog.logger.getDataSet().getEvents().size(); i++) {
                                OEvent event = worker.dialog.logger.getDataSet().getEvents().get(i);
                                event.setSigned(true);
                                event.setDigitalSignatureValid(true);
                                event.setSignParameters(signParams);
                            }
                            signed = true;
                        } else {
                            // there was an error signing, but still read the file in as if it was unsigned.
                            tempFileName = OSwingUtilities.saveTempFile(worker.dialog.logger.getDataSet().m_loggerImage.m_byLoggerData, worker.dialog.logger.getDataSet().m_loggerImage.getResponseLength(), worker.dialog.frame);
                        }
                    } else {
                        // we're not signing, read it in as normal.
                        tempFileName = OSwingUtilities.saveTempFile(worker.dialog.logger.getDataSet().m_loggerImage.m_byLoggerData, worker.dialog.logger.getDataSet().m_loggerImage.getResponseLength(), worker.dialog.frame);
                    }

                    // The readout dialog closes here, after the temp file exists and before it is
                    // renamed and plotted.
                    worker.dialog.dispose();

                    ODataSet data = null;
                    ChanColors chanColors = null;
                    EventColors evtColors = null;
                    String pathName = null;
                    String name = null;

                    // save the file
                    synchronized (this) {
                        // Serial-enabled builds reading an OSER logger rename to a DTF file, all
                        // others use renameTempFile; both receive the launch description and the
                        // signed flag.
                        if (MilebexFrame.ENABLE_SERIAL && worker.dialog.logger instanceof OLoggerOSER) {
                            pathName = OSwingUtilities.renameTempFileDTF(tempFileName, worker.dialog.frame,
                                    worker.dialog.logger.getLaunchParameters().getLaunchDescription(), signed);
                        } else {
                            pathName = OSwingUtilities.renameTempFile(tempFileName, worker.dialog.frame,
                                    worker.dialog.logger.getLaunchParameters().getLaunchDescription(), signed);
                        }
                        // A null pathName means no file was saved: the plot takes the next
                        // untitled name, keeps tempFileName as its source and saving is enabled;
                        // otherwise the saved path names the plot and tempFileName is cleared.
                        if (pathName == null) {
                            worker.dialog.frame.setNumberOfUntitledPlots();
                            // The untitled counter is advanced first, then boxed as the {0}
                            // argument; e.g. a count of 3 fills the untitled.0 pattern with 3.
                            name = MessageFormat.format(ReadoutDialog.readoutBundle.getString("untitled.0"), new Integer(worker.dialog.frame.getNumberOfUntitledPlots()));
                            worker.dialog.frame.setSaveHoboFileEnabled(true);
                        } else {
                            name = pathName;
                            tempFileName = null;
                            worker.dialog.frame.jLabelStatus.setText(
                                    MessageFormat.format(ReadoutDialog.readoutBundle.getString("file.saved.0"), pathName));
                        }
                    }

                    data = worker.dialog.logger.getDataSet();
                    worker.dialog.onsetSystem.writeLoggingMessage("Locking ReadoutDialog object");
                    // Locks this listener again, as the save block above does, so the plotting
                    // step cannot interleave with another thread holding the same lock.
                    synchronized (this) {
                        try {
                            // plot_after_readout: 0 and 1 create a plot, 2 skips plotting
                            int plotMode = worker.dialog.frame.getPreferences().getInt("plot_after_readout", 0);
                            HoboEventPlot plotControl = null;
                            // Modes 1 and 0 differ only in the last HoboEventPlot argument, true
                            // for 1 and false for 0; OSER loggers pass 5 as the fourth argument
                            // and others pass 0.
                            if (plotMode == 1) {
                                if (worker.dialog.logger instanceof OLoggerOSER) {
                                    plotControl = new HoboEventPlot(data, name, tempFileName, 5, true);
                                } else {
                                    plotControl = new HoboEventPlot(data, name, tempFileName, 0, true);
                                }
                            } else if (plotMode == 0) {
                                if (worker.dialog.logger instanceof OLoggerOSER) {
                                    plotControl = new HoboEventPlot(data, name, tempFileName, 5, false);
                                } else {
                                    plotControl = new HoboEventPlot(data, name, tempFileName, 0, false);
                                }
                            }
                            boolean bSelectInStats = false;
                            // Only mode 2 skips the plot manager; any value other than 0, 1 or 2
                            // reaches addPlotControl with plotControl still null.
                            if (plotMode != 2) {
                                worker.dialog.frame.createPlotManager();
                                // The result of addPlotControl decides below whether auto-export
                                // may run.
                                bSelectInStats = worker.dialog.frame.getPlotManager().addPlotControl(plotControl);
                            }
                            worker.dialog.onsetSystem.writeLoggingMessage("Back from addPlot in ReadoutWorker.run");

                            // auto-export function
                            if (pathName != null && bSelectInStats
                                    && worker.dialog.frame.getPreferences().getBoolean("auto_export", false)) {
                                // Auto-export runs only when a file was saved, addPlotControl
                                // returned true and the auto_export preference is on, so mode 2
                                // never exports; it writes to the first recent file entry.
                                worker.dialog.frame.exportPoints(worker.dialog.frame.getRecentFileAt(0));
                            }
                        } catch (NullPointerException ne) {
                            // Any NullPointerException while plotting is reported as the logger
                            // having been unplugged: the trace is logged, an error dialog shown
                            // and progress killed.
                            OSwingUtilities.printStackTrace(ne, worker.dialog.onsetSystem);
                            String errMsg = ReadoutDialog.readoutBundle.getString("you.have.unplugged.the.logger");
                            JOptionPane.showMessageDialog(null, errMsg, ReadoutDialog.readoutBundle.getString("data.unavailable"), JOptionPane.ERROR_MESSAGE);
                            worker.dialog.onsetSystem.writeLoggingMessage(errMsg);
                            worker.dialog.frame.killProgress(true);
                        }
                    } // end synchronize on this
                    worker.dialog.onsetSystem.writeLoggingMessage("Unlocked ReadoutDialog object");
                }
            }
            // Reached after a cancel, a forced readout or a normal readout; the error branch
            // unblocks the frame itself before returning.
            worker.dialog.frame.setAllBlocked(false);
        }
    }
}
