/*
 * Shows the failure text that LogSendTask built in a warning dialog over its parentDialog, then
 * re-enables that dialog's send button. Because showMessageDialog is modal, the button stays
 * disabled until the warning is dismissed.
 */
package Milebex;

import javax.swing.JOptionPane;

final class SendFailureTask implements Runnable {

  private String message;
  private LogSendTask logSendTask;

  SendFailureTask(LogSendTask logSendTask, String message) {
    this.logSendTask = logSendTask;
    this.message = message;
  }

  @Override
  public final void run() {
    JOptionPane.showMessageDialog(logSendTask.parentDialog, message,
            LogSenderDialog.uimessageBundle.getString("technical.support.request.failed"),
            JOptionPane.WARNING_MESSAGE, null);
    logSendTask.parentDialog.sendButton.setEnabled(true);
  }
}
