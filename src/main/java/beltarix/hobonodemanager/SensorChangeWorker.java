package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;

import BrinoRia.OnsetCEMBServerMBean;
import BrinoRia.OnsetCEMBServerMBean.CMD_RESPONSE_CODE;

import com.onset.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 *
 * SwingWorker subclass used to send sensor configuration changes to the CE.
 * 
 */
public class SensorChangeWorker
extends SwingWorker
{
	/**
	 * This field gates the sensor-type command, and scalingChanged below only adds a log line to
	 * it.
	 */
	private boolean productChanged;
	private boolean scalingChanged;
	private boolean sendPendingLog;
	private boolean sendConnInterval;
	private int newValue;
	private int currentInterval;
	private Element element;
	private OnsetCEMBServerMBean ceServer;
    private BeltarixManagerDialog dialog;

	public SensorChangeWorker(final BeltarixManagerDialog dialog, final boolean productChanged,
		final boolean scalingChanged, final boolean sendPendingLog,
		final boolean sendConnInterval, final int newValue, final int currentInterval,
		final Element element, final OnsetCEMBServerMBean ceServer)
	{
		super();
        this.dialog = dialog;
		this.productChanged = productChanged;
		this.scalingChanged = scalingChanged;
		this.sendPendingLog = sendPendingLog;
		this.sendConnInterval = sendConnInterval;
		this.newValue = newValue;
		this.currentInterval = currentInterval;
		this.element = element;
		this.ceServer = ceServer;
	}

    /**
     * This runs off the Swing event thread, and it returns "success", "failure", or an error
     * message from one of the two commands.
     */
    @Override
    public Object doInBackground()
    {
		int loggingInterval;
        String errorMessage;
		String returnString = "failure";
		// We need a device.
		Element device	=	this.element.isSensor() ?
			this.element.getParentDevice() : this.element;
		if (this.productChanged)
		{
			BeltarixManagerDialog.logger.debug("Sending indication of product change to CE.");
			if (this.scalingChanged)
			{
				BeltarixManagerDialog.logger.debug("Also indicating that scaling has changed.");
			}
			// Send the server an indicator that the product was indeed changed.
			final CMD_RESPONSE_CODE responseCode	=
				this.ceServer.sensorTypeSelected(BeltarixUtilities.formatFullSN(
				this.element.getParentDevice().getSerialNumber(),
				this.element.getSerialNumber(), this.element.getSubSerialNumber()));
			BeltarixManagerDialog.logger.debug("Response code from CE: " + responseCode);
			// A null response aborts the whole update, and neither the pending log nor the
			// connection interval is sent.
			if (responseCode == null)
			{
				BeltarixManagerDialog.logger.error("Error, CE returned null from call to sensorTypeSelected.");
				return returnString;
			}
			errorMessage	=	null;
			// Let's see if we were successful.
			switch (responseCode)
			{
				case CE_COMMAND_SUCCESS:
					BeltarixManagerDialog.logger.debug("Setting sensor type succeeded, no need to send pending"
						+ " log & conn interval change.");						
					break;

				case CE_COMMAND_TIMEDOUT:
					errorMessage = MessageFormat.format(BeltarixManagerDialog.hobonodedialogBundle.getString(
						"no.response.from.node.s.n.0"), this.element.getSerialNumber());
					break;

				case CE_COMMAND_FAILURE:
					errorMessage = MessageFormat.format(BeltarixManagerDialog.hobonodedialogBundle.getString(
						"command.failed.on.node.s.n.0"), this.element.getSerialNumber());
					break;

				case CE_COMMAND_COLLISION:
					errorMessage = MessageFormat.format(BeltarixManagerDialog.hobonodedialogBundle.getString(
						"still.waiting.for.response.from.node.s.n.0"), this.element.getSerialNumber());
					break;

				// Codes not listed here produce no message, and the update goes on as it does on
				// success.
				default:
					break;
			}	// End switch (responseCode)
			// Show an error message if one was set.
			if (errorMessage != null)
			{
				errorMessage = OSwingUtilities.reformatUIString(errorMessage, 60);
				BeltarixManagerDialog.logger.debug("Displaying error message with text: " + errorMessage);
				// Errors here are only shown to the user, not returned, so the two commands below
				// are still sent after a failure. The message is shown on the event thread, and the
				// worker waits until it is closed.
				final String shownMessage = errorMessage;
				try
				{
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							JOptionPane.showMessageDialog(null, shownMessage,
								BeltarixManagerDialog.hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"),
								JOptionPane.ERROR_MESSAGE);
						}
					});
				}
				catch (Exception e)
				{
					OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
				}
			}	// End if(errorMessage != null)
		}	// End if(productChanged)
		// The order of the two commands depends on the device's logging interval.
		loggingInterval	=	device.getLoggingInterval();
		// For example, a logging interval of 30 doubles to 60, so a current interval of 45 sends
		// the connection interval first, while 60 or more sends the pending log first.
		if (loggingInterval << 1 > this.currentInterval)
		{
			// Send the connection interval first.
			if (this.sendConnInterval)
			{
				errorMessage = BeltarixManagerDialog.applyConnInterval(dialog, device, newValue, currentInterval, sendPendingLog);
				// The first command to fail ends the update, and the command after it is not sent.
				if (errorMessage != null)
				{
					return errorMessage;
				}
			}
			if (this.sendPendingLog)
			{
				errorMessage = BeltarixManagerDialog.applyPendingLog(dialog, device, newValue, currentInterval, sendConnInterval);
				if (errorMessage != null)
				{
					return errorMessage;
				}
			}
		}
		else
		{ // Else send these commands the other way around.
			if (this.sendPendingLog)
			{
				errorMessage = BeltarixManagerDialog.applyPendingLog(dialog, device, newValue, currentInterval, sendConnInterval);
				if (errorMessage != null)
				{
					return errorMessage;
				}
			}
			if (this.sendConnInterval)
			{
				errorMessage = BeltarixManagerDialog.applyConnInterval(dialog, device, newValue, currentInterval, sendPendingLog);
				if (errorMessage != null)
				{
					return errorMessage;
				}
			}
		}	// End of if/else on the command order.
        // This value is ignored here, because done() does not read the result.
        return "success";
    }

    @Override
    protected void done()
    {
    }

}	// End of SensorChangeWorker class.
