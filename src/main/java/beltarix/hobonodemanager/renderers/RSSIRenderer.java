/*
 * Shows signal strength as one of seven preloaded icons. Values 0 to 5 pick the matching bar icon.
 * Any other value except -1 shows the unavailable icon. Null or -1 shows N/A text.
 */
package beltarix.hobonodemanager.renderers;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * renderer for signal strength column 
 *
 */
public class RSSIRenderer extends DefaultTableCellRenderer
{
	private JLabel label;
	private Icon[] icons;

	public RSSIRenderer()
	{
		super();
		label = new JLabel();
		icons = new Icon[7];
		
		// Slots 0 to 5 load gsm-signal-0.gif to gsm-signal-5.gif, slot 6 loads the unavailable
		// image, and each is scaled to 20 by 18 pixels.
		for (int i = 0; i < 7; i++)
		{
			String fname = "/beltarix/hobonodemanager/icons/gsm-signal-";
			if (i >= 0 && i <= 5)
				fname += i + ".gif";	// there is a separate image file for "unavailable"
			else
				fname += "unavail.gif";

			icons[i] = new ImageIcon(getToolkit().getImage(this.getClass().getResource(fname)).getScaledInstance(20, 18, java.awt.Image.SCALE_SMOOTH));
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The label is shared, so text, icon and background from the previous cell are cleared
		// first.
		label.setText("");
		label.setIcon(null);
		label.setBackground(null);
		Integer signalPct = (Integer)value;
		
		if (signalPct != null && signalPct.intValue() != -1)
		{
			// For example, 3 shows icons[3], while 42 or -5 show icons[6].
			if (signalPct.intValue() >= 0 && signalPct.intValue() <= 5)
				label.setIcon(icons[signalPct.intValue()]);
			else
				label.setIcon(icons[6]);
		}
		else
			label.setText(BeltarixUtilities.NA_STR);

		if (isSelected)   
			label.setBackground(table.getSelectionBackground());
		else
		{
			label.setBackground(table.getBackground());
		}

		label.setOpaque(true);
		return label;
	}
}
