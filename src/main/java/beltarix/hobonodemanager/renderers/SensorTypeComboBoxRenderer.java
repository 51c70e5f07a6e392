/*
 * Draws each entry of a product combo box with text and a status icon. Values that are not
 * Products render blank. For Products, the icon depends on whether the entry matches the combo's
 * selected item, whether the popup is open and whether the product is scalable. The text is either
 * the product's string form or a localized no-sensor message. The combo box must be supplied
 * through setComboBox before any Products value is rendered, because its selected item and popup
 * state are read for each cell.
 */
package beltarix.hobonodemanager.renderers;

import com.onset.cosmos.persistence.pojos.Products;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingConstants;

public class SensorTypeComboBoxRenderer extends DefaultListCellRenderer {
	
	protected static ResourceBundle hobonodedialogBundle =
			ResourceBundle.getBundle("Milebex/BeltarixManager");
	/**
	 * The combo whose selected item and popup state decide the icons; it is set through
	 * setComboBox.
	 */
	private JComboBox comboBox = null;
	
	@Override
	public Component getListCellRendererComponent( JList list,
			Object value, // value to display
			int index, // cell index
			boolean isSelected, // is the cell selected
			boolean hasFocus) // the list and the cell have the focus
	{

		if(!(value instanceof Products)){
			setIcon(null);
			setText("");
		}else{
			//Initialize Variables
			Products prod;
			Products selectedProd;
			boolean currentSensorIsSelected = false; //is the current product in this dialog selected
			boolean popupVisible = false; //is this menu open
			boolean isScalable = false;
			
			selectedProd = (Products)comboBox.getSelectedItem();
			prod = (Products)value;
			// A null selected item or a null product code ends up here and leaves the entry
			// unmarked.
			try{
				currentSensorIsSelected = prod.getProductCode().equals(selectedProd.getProductCode());
			}catch(NullPointerException e){}
			
			popupVisible = comboBox != null && comboBox.isPopupVisible();
			
			// Only an isScalable value of exactly 1 counts; null and any other number mean not
			// scalable.
			if( prod.getIsScalable() == null || prod.getIsScalable() != 1) isScalable = false;
			else isScalable = true;
			
			
			if(isScalable ) setHorizontalTextPosition(SwingConstants.TRAILING);
			
			if(currentSensorIsSelected && popupVisible){
				// The white check sits on the dark grey selection background set below and the
				// black one on white, so the mark stays visible in both states.
				if(isSelected){
					setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage
							(ClassLoader.getSystemResource("Milebex/Images/Schenkons/checkbox-white.png"))));
				}else{
					setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage
							(ClassLoader.getSystemResource("Milebex/Images/Schenkons/checkbox-black.png"))));
				}
			}else{
				if(isScalable ){
					setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage
							(ClassLoader.getSystemResource("Milebex/Images/Schenkons/Scale-Disabled.png"))));
				}else if(popupVisible){
					// In an open popup, unmarked non-scalable entries get an empty image; in the
					// closed combo display they get no icon.
					setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage
							(ClassLoader.getSystemResource("Milebex/Images/Schenkons/empty.png"))));
				}else{
					setIcon(null);
				}
			}
			
			if(! prod.isSensorTypeSelected()){//is a sensor type selected?
				setText(hobonodedialogBundle.getString("no.sensor.attached"));
			}else{
				setText(value.toString());
			}
		}

		// Selection colours are fixed here rather than read from the list.
		if ( isSelected ){
			setBackground(Color.darkGray);
			setForeground(Color.white);
		}else{
			setBackground(Color.white);
			setForeground(Color.black);
		}

		return this;
	}

	public JComboBox getComboBox() {
		return comboBox;
	}

	public void setComboBox(JComboBox comboBox) {
		this.comboBox = comboBox;
	}


}
