/*
 * Subclass of MilebexFrame whose paint sets the text antialiasing hint on the Graphics it
 * receives, then lets the superclass paint with that hint in place.
 */
package Milebex;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

//---------------------------------------------------------------------------
//--- Frame that paints with text antialiasing turned on
//---------------------------------------------------------------------------
class AntialiasedFrame extends MilebexFrame {

   /**
    * The app argument is not kept; the implicit super() runs MilebexFrame's no-argument
    * constructor.
    */
   AntialiasedFrame(Milebex app) {
   }

   @Override
   public void paint( Graphics graph ) {
      ((Graphics2D)graph).setRenderingHint(
         RenderingHints.KEY_TEXT_ANTIALIASING,
         RenderingHints.VALUE_TEXT_ANTIALIAS_ON
      );
      // Runs after the hint is set so the superclass's text drawing picks it up.
      super.paint( graph ); //call superclass' method
   }
}
