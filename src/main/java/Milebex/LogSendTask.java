/*
 * Zips the log folder, rebuilding the zip at lower levels while it exceeds 8.5 MiB, then emails it
 * with the given body, settings and log buffer. Dialog updates are posted with invokeLater as
 * SendSuccessTask or SendFailureTask, both of which read this task's dialog fields. If zipping
 * throws, the mail still goes out, with no attachment and with the exception message appended to
 * the body. The progress panel is stopped on both the success path and the failure path.
 */
package Milebex;

import RalreVan.OnsetSystem;

import beltarix.utilities.BeltarixUtilities;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

final class LogSendTask implements Runnable {

  private String bodyPrefix;
  private String smtpHost;
  private String smtpPort;
  private String useSsl;
  private String username;
  private String password;
  private String supportAddress;
  private String fromAddress;
  private StringBuffer logBuffer;
  /**
   * Passed to sendMail, closed after a successful send, and used by SendFailureTask to show its
   * warning and re-enable the send button.
   */
  final LogSenderDialog parentDialog;
  
  /**
   * Set from the first constructor argument, which can differ from parentDialog; SendSuccessTask
   * disposes this one.
   */
  final LogSenderDialog outerDialog;

  LogSendTask(LogSenderDialog lsd, String bodyPrefix, String smtpHost, String smtpPort,
                      String useSsl, String username, String password, String supportAddress,
                      String fromAddress, StringBuffer logBuffer, LogSenderDialog parentDialog) {
    
    outerDialog = lsd;
    this.bodyPrefix = bodyPrefix;
    this.smtpHost = smtpHost;
    this.smtpPort = smtpPort;
    this.useSsl = useSsl;
    this.username = username;
    this.password = password;
    this.supportAddress = supportAddress;
    this.fromAddress = fromAddress;
    this.logBuffer = logBuffer;
    this.parentDialog = parentDialog;
  }

  @Override
  public final void run() {
    // Set when zipping fails, so that sendMail gets a null attachment instead of the zip file.
    boolean errored = false;
    String attachmentErrorMsg = null;
    String fileSep = System.getProperty("file.separator");
    LogSenderDialog.log2.info("Zipping the log files");
    String logFileFolderString = OnsetSystem.getLogFileFolderString();
    LogSenderDialog.log2.info("Log files are located at: " + logFileFolderString);
    try {
        LogSenderDialog.zipLogFiles(logFileFolderString, 2);
        File f = new File(logFileFolderString + fileSep + "hobowarelogs.zip");
        LogSenderDialog.log2.info("Zip file size is: " + f.length() + " bytes");

        // Keep the attachment below 8.5 MB if possible
        if (f.length() > 8.5 * (1024 * 1024)) {
            LogSenderDialog.log2.info("Try to decrease the attachment size to recent");
            // The zip is rebuilt at a lower level and re-read; 8.5 MiB is 8,912,896 bytes, so a
            // 9,000,000-byte zip reaches this retry.
            LogSenderDialog.zipLogFiles(logFileFolderString, 1);
            f = new File(logFileFolderString + fileSep + "hobowarelogs.zip");
            LogSenderDialog.log2.info("Zip file size is: " + f.length() + " bytes");
            if (f.length() > 8.5 * (1024 * 1024)) {
                LogSenderDialog.log2.info("Try to decrease the attachment size to minimum");
                // Final attempt at the lowest level; the result is sent whatever its size.
                LogSenderDialog.zipLogFiles(logFileFolderString, 0);
                LogSenderDialog.log2.info("Zip file size is: " + f.length() + " bytes");
                LogSenderDialog.log2.info("We are going with this zip file regardless of size");
            }
        }

    } catch(Exception x) {
        // A zipping failure is turned into body text rather than stopping the send.
        errored = true;
        attachmentErrorMsg = x.getMessage();
    }

    String body = bodyPrefix;
    // The text is appended only when non-empty, so a null or empty exception message leaves the
    // body unchanged.
    if (attachmentErrorMsg != null && !attachmentErrorMsg.isEmpty()) {
        body = body + attachmentErrorMsg;
    }
    LogSenderDialog.log2.info("Sending the email");
    try {
        BeltarixUtilities.sendMail(smtpHost, Integer.parseInt(smtpPort),
                Boolean.parseBoolean(useSsl), username, password, supportAddress,
                fromAddress, "HOBOware Technical Support Request", body, errored ? null :
                new File(logFileFolderString + fileSep + "hobowarelogs.zip"), logBuffer,
                parentDialog, false, true);
        // Reached only if sendMail returned without throwing; the dialog is closed here, and
        // disposing outerDialog is queued for the event thread.
        LogSenderDialog.close(parentDialog, true);
        SwingUtilities.invokeLater(new SendSuccessTask(this));
        ProgressPanel.getInstance().stop();
    }
    catch (Exception e) {
        // The failure text joins the localized not-sent message, the exception message and a
        // prompt naming the support address, separated by CRLF breaks; the warning and the
        // send-button re-enable are queued onto the event thread.
        ProgressPanel.getInstance().stop();
        //issue message box for failure
        String body2 = LogSenderDialog.uimessageBundle.getString("technical.support.request.not.sent");
        body2 = body2 + "\r\n";
        body2 = body2 + e.getMessage();
        body2 = body2 + "\r\n";
        body2 = body2 + MessageFormat.format(LogSenderDialog.uimessageBundle.getString("please.email.us.your.request.at.0"),
            supportAddress);
        SwingUtilities.invokeLater(new SendFailureTask(this, body2));
        return;
    }
  }
}
