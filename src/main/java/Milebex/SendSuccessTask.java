/*
 * Disposes the LogSendTask's outerDialog through LogSenderDialog.dispose, after a successful send.
 */
package Milebex;

final class SendSuccessTask implements Runnable {

  private LogSendTask logSendTask;

  SendSuccessTask(LogSendTask logSendTask) {
    this.logSendTask = logSendTask;
  }

  @Override
  public final void run() {
    LogSenderDialog.dispose(logSendTask.outerDialog);
  }
}
