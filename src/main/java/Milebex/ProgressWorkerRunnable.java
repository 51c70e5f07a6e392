/*
 * When run, it calls the frame's showProgressWorker with the message stored at construction.
 */
package Milebex;

final class ProgressWorkerRunnable implements Runnable {

  private MilebexFrame frame;

  private String message;

  ProgressWorkerRunnable(MilebexFrame frame, String message) {
    this.frame = frame;
    this.message = message;
  }

  @Override
  public final void run() {
    frame.showProgressWorker(message);
  }

}
