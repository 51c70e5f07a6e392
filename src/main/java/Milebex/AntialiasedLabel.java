/*
 * Label that turns on antialiasing in its Graphics2D and then lets JLabel paint as usual, so its
 * text is drawn smoothed.
 */
package Milebex;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

class AntialiasedLabel extends JLabel
{
   /**
    *  Creates a new instance of AntialiasedLabel.
    *
    * @param wSplashDialog
    * @param labelText
    */
   AntialiasedLabel (
         SplashDialog wSplashDialog,
         String labelText)
   {
      super (labelText);
   }

   /**
    * Overrides Component.paint().
    * @param graph
    */
   @Override
   public void paint (Graphics graph)
   {
      System.out.println ("Turning on ANTIALIASING");
      // The cast needs a Graphics2D, and the hint is set before super.paint so it covers
      // everything drawn in this call.
      Graphics2D g2 = (Graphics2D) graph;
      g2.setRenderingHint (
            RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      super.paint (graph);
   }


}
