/*
 * Shows a palette of five balloon colours in a list. Each list value is a String that holds a
 * palette index. getListCellRendererComponent parses that index into backgroundColor, and
 * paintComponent applies it just before painting. The same label instance is returned for every
 * cell, so each call reconfigures it for the next cell.
 */
package beltarix.hobonodemanager.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

/**
 * renderer for sensor "information balloon"
 * determines color of balloon
 *
 */
public class InformationBalloonColorRenderer extends JLabel implements ListCellRenderer
{
   /**
    * Colours are kept in insertion order as indexes 0 to 4. An index outside that range makes get
    * throw IndexOutOfBoundsException.
    */
   private List colorPalette = new ArrayList();
   private Color backgroundColor;

   public InformationBalloonColorRenderer()
   {
      colorPalette.add(new Color(255, 255, 204));
      colorPalette.add(new Color(204, 255, 204));
      colorPalette.add(new Color(204, 255, 230));
      colorPalette.add(new Color(255, 204, 204));
      colorPalette.add(new Color(204, 204, 255));
   }
   
   public Component getListCellRendererComponent(JList list, 
                                            Object value,
      int index, 
      boolean isSelected, 
      boolean cellHasFocus)
   {
      // The incoming row index is replaced by the number parsed from the value, so the value "3"
      // selects the fourth colour. A non-numeric string throws NumberFormatException.
      index = new Integer((String) value).intValue();
      setPreferredSize(new Dimension(135,22));
      setOpaque(true);
      setHorizontalAlignment(JLabel.CENTER);
      setVerticalAlignment(JLabel.CENTER);
      backgroundColor = (Color) colorPalette.get(index);
      setBorder(new CompoundBorder(new MatteBorder(2,2,2,2,Color.white), new LineBorder(Color.black)));
      
      return this;
   }

   public boolean isOpaque()
   {
      return true;
   }
   
   public void paintComponent(Graphics g)
   {
      // The stored colour is applied at paint time, so the cell is painted with whichever colour
      // the most recent renderer call selected.
      setBackground(backgroundColor);
      super.paintComponent(g);
   }
}
