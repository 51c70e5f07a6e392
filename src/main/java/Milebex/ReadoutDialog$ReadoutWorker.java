package Milebex;

import java.text.MessageFormat;

import javax.swing.Timer;

/**
 * Starts the readout for a ReadoutDialog and, if that succeeds, starts the progress timer.
 */
public class ReadoutDialog$ReadoutWorker implements Runnable
{
    final ReadoutDialog dialog;

    protected ReadoutDialog$ReadoutWorker(ReadoutDialog readoutdialog)
    {
        super();
        dialog = readoutdialog;
    }

    @Override
    public void run()
    {
        try
        {
            // Swing components are updated here from the worker thread, not the event thread.
            dialog.usbLoggerLabel.setText(dialog.device.getDescription());
            String strSerialNumber = MessageFormat.format(ReadoutDialog.readoutBundle.getString("s.n.0"), new Object[] {
                dialog.device.getSerialNumber()
            });
            dialog.serialNumberLabel.setText(strSerialNumber);
            dialog.progressBar.setMinimum(0);
            dialog.progressBar.setMaximum(100);
            dialog.progressBar.setValue(dialog.progressBar.getMinimum());
            dialog.progressBar.setStringPainted(true);
            // A null string makes the progress bar paint its own percentage, from the range 0 to
            // 100 set above.
            dialog.progressBar.setString(null);
            // Polls progress every 50 ms and is started only once the readout has begun.
            dialog.timer = new Timer(50, new ReadoutTimerListener(this));
            dialog.onsetSystem.writeLoggingMessage("Locking ReadoutDialog object");
            boolean bStatus = false;
            synchronized(this)
            {
                // Force mode offloads through OnsetSystem with the device alone, while normal mode
                // goes through the logger with the stop flag and the unit preference.
                if(dialog.m_bForceReadoutMode)
                {
                    bStatus = dialog.onsetSystem.forceOffloadUSBBLogger(dialog.messenger, dialog.device);
                }
                else
                {
                    String strUnits = dialog.frame.getUnitsPreference();
                    bStatus = dialog.logger.readoutLogger(dialog.messenger, dialog.m_bStopLogger, strUnits);
                }
                dialog.onsetSystem.writeLoggingMessage((new StringBuilder()).append("Started readout thread = ").append(bStatus).toString());
            }
            dialog.onsetSystem.writeLoggingMessage("Unlocked ReadoutDialog object");
            // On failure the timer is never started, so nothing polls the messenger.
            if(bStatus == false)
            {
                // Could not start the readout, abort it outright
                dialog.dispose();
                return;
            }
            dialog.timer.start();
        }
        catch(Exception e)
        {
            // Exceptions are only logged and the dialog stays open.
            dialog.onsetSystem.writeLoggingMessage((new StringBuilder()).append("ReadoutWorker.run - Caught exception, = ").append(e.getMessage()).toString());
            OSwingUtilities.printStackTrace(e, dialog.onsetSystem);
        }
    }

}
