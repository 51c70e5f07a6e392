/*
 * Renders a String label column on one reused JLabel. A null or empty label shows placeholder text
 * from the bundle in gray. compare orders labels so that empty ones sort after every non-empty
 * one.
 */
package beltarix.hobonodemanager.renderers;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

/**
 * renderer for Label column
 *
 */
public class LabelRenderer extends DefaultTableCellRenderer implements Comparator
{
   /**
    * The bundle is loaded once for the class. getString throws MissingResourceException for an
    * absent key, which would make the constructor fail.
    */
   protected static ResourceBundle hobonodedialogBundle = 
       ResourceBundle.getBundle("Milebex/BeltarixManager");
   
	private static final Logger log = Logger.getLogger(LabelRenderer.class);
	
	private JLabel label;
	private Font font;
	private String emptyLabelText;
	private String toolTipText;
	
	public LabelRenderer()
	{
		label = new JLabel();
		JTextField tf = new JTextField();
		font = label.getFont().deriveFont(BeltarixUtilities.FONT_SIZE);
      emptyLabelText = hobonodedialogBundle.getString("enter.label.here");
      toolTipText = hobonodedialogBundle.getString("double.click.to.edit.label");
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
	{
		String str = (String) value;
		label.setText(str);
		label.setToolTipText(toolTipText);
		
		if (isSelected)   
			label.setBackground(table.getSelectionBackground());
		else
		{
			label.setBackground(table.getBackground());
			label.setForeground(Color.black);
		}
		
		label.setFont(font);

		// This runs after the selection branch, so the gray placeholder colour overrides the black
		// set for unselected rows.
		if (str == null || str.length() == 0)
		{
			label.setText(emptyLabelText);
			label.setForeground(Color.gray);
		}

		label.setOpaque(true);
		return label;
	}
	
   /**
    * Null and empty count the same. For example, compare("", "abc") returns 1, so empty labels go
    * last. Two non-empty labels use String.compareTo, which is case-sensitive.
    */
   public int compare(Object o1, Object o2)
   {
      String s1 = (String) o1;
      String s2 = (String) o2;
      boolean emptyS1 = (s1 == null || s1.length() == 0);
      boolean emptyS2 = (s2 == null || s2.length() == 0);
      if (emptyS1 && emptyS2) return 0;
      if (emptyS1 && !emptyS2) return 1;
      if (!emptyS1 && emptyS2) return -1;
      
      return s1.compareTo(s2);
   }	
}
