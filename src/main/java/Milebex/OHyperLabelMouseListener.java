/*
 * Makes an OHyperLabel behave like a link. Hovering changes its drawn colour, and clicking opens
 * its url. The listener sets the label's currentColor and calls repaint, so the label draws with
 * currentColor. hoverTextColor and textColor are read again at each event, so changes to them
 * apply from the next enter or exit. Press and release are ignored.
 */
package Milebex;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class OHyperLabelMouseListener implements MouseListener {
	
	// class variables	
	private OHyperLabel label = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	OHyperLabelMouseListener(OHyperLabel l)
	{
		label = l;
	}

	// +=================================================================+
	// | mouseClicked                                                    |
	// +=================================================================+
	public final void mouseClicked(MouseEvent event)
	{
		// A non-null helpCSHIdentifier sends the url and that identifier to showWebHelp. Otherwise
		// the url goes straight to launchBrowser.
		if (label.helpCSHIdentifier != null)
			MilebexFrame.showWebHelp( label.url, label.helpCSHIdentifier );
		else
			MilebexFrame.launchBrowser(label.url); 
	}
	
	// +=================================================================+
	// | mouseEntered                                                    |
	// +=================================================================+
	public final void mouseEntered(MouseEvent event) 
	{
		// Setting the field alone does not redraw the label, so repaint follows.
		label.currentColor = label.hoverTextColor;
		label.repaint();
	}
	
	// +=================================================================+
	// | mouseExited                                                     |
	// +=================================================================+
	public final void mouseExited(MouseEvent event) 
	{
		// Leaving the label restores textColor, undoing the hover colour.
		label.currentColor = label.textColor;
		label.repaint(); 
	}
	
	// +=================================================================+
	// | mousePressed                                                    |
	// +=================================================================+
	public final void mousePressed(MouseEvent event) { }
	
	// +=================================================================+
	// | mouseReleased                                                   |
	// +=================================================================+
	public final void mouseReleased(MouseEvent event) { }
}
