package Milebex;

import Milebex.launch.StatusActionObject;
import Milebex.launch.StatusActionObservable;

import RalreVan.OChannel;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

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
		// The cast is unchecked, so an element that is not an OChannel throws ClassCastException
		// here. An empty list gives an empty result.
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

	/**
	 * Opens the status window of the logger over the launch dialog when a launch panel asks for it
	 * (OPENING); closing that window tells the panels (CLOSING), so they enable their buttons again.
	 */
	public static class StatusActionObserver implements Observer
	{
		private LaunchDialog dialog;

		public StatusActionObserver(LaunchDialog dialog)
		{
			this.dialog = dialog;
		}

		@Override
		public void update(Observable o, Object arg)
		{
			// Only OPENING opens a window; every other type, including the CLOSING sent below,
			// returns here. An arg that is not a StatusActionObject throws ClassCastException.
			if (((StatusActionObject) arg).getEventType() != StatusActionObject.STATUS_ACTION_EVENTS.OPENING) {
				return;
			}
			StatusDialog statusDialog = DialogFactory.createStatusDialog(dialog.frame, dialog.logger, dialog, true);
			if (statusDialog == null) {
				logger.error("No status dialog for logger " + dialog.logger.getSerialNumber());
				// CLOSING is still sent when no window opens, so the panels enable their buttons
				// again.
				StatusActionObservable.getInstance().statusAction(new StatusActionObject(StatusActionObject.STATUS_ACTION_EVENTS.CLOSING));
				return;
			}
			// Attached before showing, so closing the window always reaches the adapter.
			statusDialog.addWindowListener(new LaunchDialog2StatusWindowAdapter(this));
			statusDialog.showWindow(false);
		}
	}
}
