/*
 * Paints a square swatch sized from the panel's height alone: the stored color fills the interior
 * one pixel in from each edge, a gray one-pixel outline is drawn around it, and the rest of the
 * panel is left transparent.
 */
package Milebex;

import java.awt.Graphics;

public class OColoredPanel extends javax.swing.JPanel
{
    private java.awt.Color color;

    @Override
    public void paintComponent(Graphics g)
    {
        setOpaque(false);
        super.paintComponent( g);
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
        g2.setPaint( this.color);
        int l = this.getHeight();
        g2.fillRect( 1, 1, l-2, l-2);
        g2.setPaint( java.awt.Color.GRAY);
        g2.drawRect( 0, 0, l-1, l-1);
        repaint();
    }
    public void setColor( java.awt.Color c) { this.color = c; }
    public java.awt.Color getColor() { return this.color; }
} // OColoredPanel
//===============================================================================================
// End of file
