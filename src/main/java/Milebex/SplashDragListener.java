package Milebex;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Mouse motion listener that supports the SplashDialog's draggable behavior
 * -- when the user drags the mouse around inside the SplashDialog, the dialog will follow.
 */
final class SplashDragListener extends MouseMotionAdapter
{
  private SplashDialog dialog;
  
  SplashDragListener(SplashDialog dialog)
  {
    this.dialog = dialog;
  }
  /**
   * Moves the dialog so that it follows the mouse.
   */
  
  public final void mouseDragged(MouseEvent e) 
  {
    // Moves the dialog by the pointer's offset from the grab point stored in offsetX/offsetY, so
    // the spot that was grabbed stays under the cursor.
    dialog.setLocation(dialog.getLocation().x + (e.getX()-dialog.offsetX),
                      dialog.getLocation().y + (e.getY()-dialog.offsetY)); 
  }
} // end of SplashDragListener
