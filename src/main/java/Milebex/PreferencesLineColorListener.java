package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesLineColorListener implements ActionListener
{
	private PreferencesDialog owner;
	
	PreferencesLineColorListener( PreferencesDialog owner )
		{ this.owner = owner; }
	
	/**
	 * Opens the dialog's line color chooser and ignores the event.
	 */
	public final void actionPerformed( ActionEvent ee )
		{ owner.showLineColorChooser(); }
}
