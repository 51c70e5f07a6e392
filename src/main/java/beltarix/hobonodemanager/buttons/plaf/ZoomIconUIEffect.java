package beltarix.hobonodemanager.buttons.plaf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Makes a button's icon swell and shrink back once when the button is pressed: the action listener
 * steps the client property SCALE, which BevelButtonUI paints the icon at.
 */
public class ZoomIconUIEffect
{
	/** The client property holding the icon's scale (a Double, 1 when unset) */
	public static final String			SCALE			= "ZoomIconUIEffect.scale";

	/** The scales the icon passes through, one every 25 ms */
	private static final double[]		STEPS			= { 1.1, 1.2, 1.3, 1.2, 1.1, 1.0 };

	/** Added to each button whose icon zooms */
	public static final ActionListener	actionListener	= new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			final JComponent c = (JComponent) e.getSource();
			// Each press gets its own timer, so quick presses run their steps side by side over
			// the same property.
			Timer timer = new Timer(25, null);
			timer.addActionListener(new ActionListener()
			{
				// Kept per timer: six ticks of 25 ms take 150 ms and end on 1.0, the icon's normal
				// size.
				private int	m_step	= 0;

				public void actionPerformed(ActionEvent e)
				{
					c.putClientProperty(SCALE, Double.valueOf(STEPS[m_step++]));
					c.repaint();
					// Stops on the last step, so the timer never reads past the end of STEPS.
					if (m_step == STEPS.length)
					{
						((Timer) e.getSource()).stop();
					}
				}
			});
			timer.start();
		}
	};
}
