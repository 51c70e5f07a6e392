package Milebex;

import RalreVan.OChannel;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * The launch dialog of the loggers launched through the launch panels, with the helpers that the
 * other launch code shares.
 */
public class LaunchDialog2 extends LaunchDialog
{
	static Logger logger = Logger.getLogger(LaunchDialog2.class);

	public LaunchDialog2(MilebexFrame frame, Boolean modal)
	{
		super(frame, modal);
	}

	/**
	 * Returns the channels that are not derived from other channels, in their order; a filter is
	 * never built on a derived channel.
	 */
	public static ArrayList removeDerivedChannels(ArrayList channels)
	{
		ArrayList result = new ArrayList();
		for (OChannel channel : (ArrayList<OChannel>) channels) {
			if (!channel.isDerived()) {
				result.add(channel);
			}
		}
		logger.debug("Channel collection has " + result.size() + " entries that are not derived");
		return result;
	}

	void onLaunchAction(ActionEvent e)
	{
		startButtonActionPerformed(e);
	}

	@Override
	void thisWindowClosing(WindowEvent e)
	{
		thisWindowClosing();
	}
}
