/*
 * Renders the measurement type column. If the product has no sensor type selected, the cell shows
 * gray unavailable text. Receivers, repeaters and endpoints show N/A. Other elements show the
 * scaled measurement type when the product is scalable and a scaled series exists, otherwise the
 * translated default type, plus a scale icon for scalable products. compare sorts by the same
 * categories and then by type text.
 */
package beltarix.hobonodemanager.renderers;

import com.onset.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * renderer for Measurement Type column
 *
 */
public class MeasTypeRenderer extends DefaultTableCellRenderer implements Comparator
{
	private JLabel label;
	private Font font;
	/**
	 * These icons are shared by all instances and loaded once: index 0 is the enabled scale icon,
	 * index 1 the disabled one.
	 */
	private static Icon[] icons = new Icon[2];
	static
	{
		icons[0] = loadIcon("Scale-Enabled.png");
		icons[1] = loadIcon("Scale-Disabled.png");
	}

	public MeasTypeRenderer()
	{
		label = new JLabel();
		font = label.getFont().deriveFont(BeltarixUtilities.FONT_SIZE);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		Element element = (Element)value;
		boolean gray = false;
		
		// The label is reused, so the icon from the previously rendered cell must be cleared.
		label.setIcon(null);
		if (!element.getProductId().isSensorTypeSelected())
		{
			gray = true;
			label.setText(ReadingRenderer.UNAVAILABLE_STR);
		}
		else
		{
			if (element.isReceiver() || element.isRepeater() || element.isEndpoint())
				label.setText(BeltarixUtilities.NA_STR);
			else
			{
				// Any non-zero isScalable counts as scalable, and a null one counts as not
				// scalable.
				boolean isScaled = element.getProductId().getIsScalable() != null && element.getProductId().getIsScalable().intValue() != 0? true : false;
				if (isScaled && element.getSensor().getScaledSeriesId() != null)
					label.setText(element.getSensor().getScaledSeriesId().getScaledMeasurementType());
				else
					label.setText(element.getProductId().getDefaultMeasurementTypeId().getTranslatedMeasurementType());

				// The icon needs isScalable to be exactly 1. For example, a value of 2 picks the
				// scaled text but gets no icon.
				if (element.getProductId().getIsScalable() != null && element.getProductId().getIsScalable().intValue() == 1)
				{
					if (element.getSensor().getScaledSeriesId() != null)
						label.setIcon(icons[0]);
					else
						label.setIcon(icons[1]);
					label.setHorizontalTextPosition(JLabel.LEFT);
				}
			}
		}
		
		if (isSelected)   
			label.setBackground(table.getSelectionBackground());
		else
		{
			label.setBackground(table.getBackground());
			label.setForeground(Color.black);
		}
		
		// This is applied after the selection branch, so gray wins over the black set for
		// unselected rows.
		if (gray) label.setForeground(Color.gray);
		label.setFont(font);
		

		label.setOpaque(true);
		return label;
	}
	
   public int compare(Object o1, Object o2)
   {
      Element element1;
      Element element2;
      
      try
      {
         element1 = (Element) o1;
         element2 = (Element) o2;
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
         return 0;
      }
      
      // Here "sensor" means not a receiver, repeater or endpoint; it does not use isSensor().
      boolean sensor1 = !element1.isReceiver() && !element1.isRepeater() && !element1.isEndpoint();
      boolean sensor2 = !element2.isReceiver() && !element2.isRepeater() && !element2.isEndpoint();
      
      // Non-sensors tie and sort last. Next, elements with no sensor type selected sort after
      // those with one.
      if (!sensor1 && !sensor2) return 0;
      if (!sensor1 && sensor2) return 1;
      if (sensor1 && !sensor2) return -1;

      if (!element1.getProductId().isSensorTypeSelected() && element2.getProductId().isSensorTypeSelected()) return 1;
      if (element1.getProductId().isSensorTypeSelected() && !element2.getProductId().isSensorTypeSelected()) return -1;
      if (!element1.getProductId().isSensorTypeSelected() && !element2.getProductId().isSensorTypeSelected()) return 0;
      
      String mt1;
      // In this key, scaling also requires isSensor(), on top of the renderer's scalable check.
      boolean isScaled = element1.isSensor() && element1.getProductId().getIsScalable() != null && element1.getProductId().getIsScalable().intValue() != 0? true : false;
      if (isScaled && element1.getSensor().getScaledSeriesId() != null)
         mt1 = element1.getSensor().getScaledSeriesId().getScaledMeasurementType();
      else
         mt1 = element1.getProductId().getDefaultMeasurementTypeId().getTranslatedMeasurementType();
      
      String mt2;
      isScaled = element2.isSensor() && element2.getProductId().getIsScalable() != null && element2.getProductId().getIsScalable().intValue() != 0? true : false;
      if (isScaled && element2.getSensor().getScaledSeriesId() != null)
         mt2 = element2.getSensor().getScaledSeriesId().getScaledMeasurementType();
      else
         mt2 = element2.getProductId().getDefaultMeasurementTypeId().getTranslatedMeasurementType();


      // Type strings are compared case-sensitively with String.compareTo.
      return mt1.compareTo(mt2);
   }
   
   /**
    * The icon is resolved through the system class loader under the fixed
    * Milebex/Images/Schenkons/ resource folder.
    */
   private static Icon loadIcon(String filename)
   {
      URL imageURL = ClassLoader.getSystemResource("Milebex/Images/Schenkons/" + filename);
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Image image = toolkit.getImage(imageURL);
      return new ImageIcon(image);
   }
}
