package Graphing;

/**
 * Relays each action event to the static PlotControl.saveAsBitmapMenuItemActionPerformed together with its event source.
 */
final class PlotActionListener implements java.awt.event.ActionListener  {

	private PlotControl control;
	
	PlotActionListener(PlotControl c) {
		control = c;
	}

	public final void actionPerformed(final java.awt.event.ActionEvent e) {
		PlotControl.saveAsBitmapMenuItemActionPerformed(control, e.getSource(), e);
	}

}
