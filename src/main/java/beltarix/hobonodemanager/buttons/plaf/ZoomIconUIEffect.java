package beltarix.hobonodemanager.buttons.plaf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * On a click the button's icon grows and shrinks back once (see BevelButtonUI).
 */
public class ZoomIconUIEffect
{
	static final String				PROPERTY		= "ZoomIconUIEffect.scale";

	private static final double[]	STEPS			= { 1.15, 1.3, 1.15, 1.0 };

	public static ActionListener	actionListener	= new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			final JComponent c = (JComponent) e.getSource();
			final int[] step = { 0 };
			final Timer timer = new Timer(40, null);
			timer.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent t)
				{
					c.putClientProperty(PROPERTY, Double.valueOf(STEPS[step[0]]));
					c.repaint();
					if (++step[0] == STEPS.length)
					{
						timer.stop();
					}
				}
			});
			timer.start();
		}
	};
}
