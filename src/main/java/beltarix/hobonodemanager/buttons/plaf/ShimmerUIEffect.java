package beltarix.hobonodemanager.buttons.plaf;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * Lights a button up while the mouse is over it (see BevelButtonUI).
 */
public class ShimmerUIEffect
{
	static final String			PROPERTY		= "ShimmerUIEffect.shimmer";

	public static MouseListener	mouseListener	= new MouseAdapter()
	{
		@Override
		public void mouseEntered(MouseEvent e)
		{
			set(e, Boolean.TRUE);
		}

		@Override
		public void mouseExited(MouseEvent e)
		{
			set(e, Boolean.FALSE);
		}
	};

	private static void set(MouseEvent e, Boolean on)
	{
		JComponent c = (JComponent) e.getComponent();
		c.putClientProperty(PROPERTY, on);
		c.repaint();
	}
}
