/*
 * The tree is rebuilt before the refresh, enable and configure buttons are enabled, so they come
 * back only after rebuildTree returns, and a hidden dialog is not repainted.
 */
package Milebex;

/** Refresh the sensor tree and re-enable the dialog's buttons */
final class SensorTreeRefresher implements Runnable
{
   private SelectSensorDialog dialog;
   SensorTreeRefresher (SelectSensorDialog adaptee)
   {
      this.dialog = adaptee;
   }
   
   @Override
   public final void run()
   {
      dialog.rebuildTree();
      dialog.refreshButton.setEnabled (true);
      dialog.enableButton.setEnabled (true);
      dialog.configureButton.setEnabled (true);
      if (dialog.isVisible()) {
         dialog.repaint();
      }
   }

}
