/*
 * Window menu listener that forwards each action event to jMenuWindowTileVerticallyActionPerformed
 * on the stored frame.
 */
package Milebex;

final class TileVerticallyListener implements java.awt.event.ActionListener
{
	private MilebexFrame frame;
	TileVerticallyListener(MilebexFrame frame)
	{
		super();
		this.frame = frame;
	}
	public final void actionPerformed(java.awt.event.ActionEvent evt)
	{
		frame.jMenuWindowTileVerticallyActionPerformed(evt);
	}
	
} //end TileVerticallyListener
