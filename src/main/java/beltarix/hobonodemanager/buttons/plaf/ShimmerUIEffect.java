package beltarix.hobonodemanager.buttons.plaf;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * Lights a button up while the mouse is over it: the mouse listener sets the client property
 * SHIMMER, which BevelButtonUI paints as a glow.
 */
public class ShimmerUIEffect
{
	/** The client property that is true while the mouse is over the button */
	public static final String			SHIMMER			= "ShimmerUIEffect.shimmer";

	/** Added to each button that shimmers */
	public static final MouseListener	mouseListener	= new MouseAdapter()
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

	private static void set(MouseEvent e, Boolean shimmer)
	{
		// The cast holds only while this listener is added to JComponents; any other source throws
		// ClassCastException.
		JComponent c = (JComponent) e.getSource();
		c.putClientProperty(SHIMMER, shimmer);
		// Repaints at once, so the glow follows the property without waiting for another repaint.
		c.repaint();
	}
}
