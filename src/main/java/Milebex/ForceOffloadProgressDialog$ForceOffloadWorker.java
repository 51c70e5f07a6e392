package Milebex;

import RalreVan.OIO;

import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/** Background thread for forced readout.  Dispose the dialog when done. */
public class ForceOffloadProgressDialog$ForceOffloadWorker implements Runnable
{
	private ODialog lpdHWS;
	private ForceOffloadProgressDialog owner;

	protected ForceOffloadProgressDialog$ForceOffloadWorker(ForceOffloadProgressDialog owner, ODialog lpdHWS)
	{
		this.owner = owner;
		this.lpdHWS = lpdHWS;
	}

	@Override
	public void run()
	{
		//init progress bar
		owner.progressBar.setMinimum(0);
		owner.progressBar.setMaximum(100);
		owner.progressBar.setValue(owner.progressBar.getMinimum());
		owner.progressBar.setStringPainted(true);
		owner.progressBar.setIndeterminate(true);

		// check for one port
		ArrayList availablePorts = owner.onsetSystem.getAllCommPorts();
		Preferences prefs = owner.onsetSystem.getMilebexFrame().getPreferences();

		availablePorts = EnabledCommPortFinder.getUsablePorts(availablePorts, prefs.get("comm_port", ""));

		// offload the file
		byte[] original = null;

		// The offload needs exactly one usable port; more than one enabled port is reported as an
		// error.
		if (availablePorts.size() != 1)
		{
			JOptionPane.showMessageDialog(lpdHWS, ForceOffloadProgressDialog.forceOffloadBundle.getString("select.a.serial.port"), ForceOffloadProgressDialog.forceOffloadBundle.getString("all.serial.ports.selected"), JOptionPane.ERROR_MESSAGE);
			owner.thisWindowClosing();
			return;
		}
		else
		{
			original = owner.onsetSystem.forceOffloadOfWeatherStation(owner.messenger);
		}

		// Cancellation is checked before the null result, so a cancelled offload reports as
		// cancelled, not as "no logger".
		if (owner.messenger.getWorkerQuit() == true)
		{
			JOptionPane.showMessageDialog(lpdHWS, ForceOffloadProgressDialog.forceOffloadBundle.getString("forced.readout.canceled"), ForceOffloadProgressDialog.forceOffloadBundle.getString("cancel"), JOptionPane.ERROR_MESSAGE);
			owner.thisWindowClosing();
			return;
		}
		else if (original == null)
		{
			JOptionPane.showMessageDialog(lpdHWS, ForceOffloadProgressDialog.forceOffloadBundle.getString("no.logger.found"), ForceOffloadProgressDialog.forceOffloadBundle.getString("logger.error"), JOptionPane.ERROR_MESSAGE);
			owner.thisWindowClosing();
			return;
		}

		// A null file name means the user cancelled the save, so the data is discarded without a
		// message.
		String strFileName = OSwingUtilities.saveFile(owner.frame, "", "Force_Readout.dtf", "dtf", false, false);

		// save the file to disk
		if (strFileName != null)
		{
			OIO oio = new OIO(owner.onsetSystem);

			try
			{
				oio.write(strFileName, original, original.length);
			}
			catch (Exception e)
			{
				owner.onsetSystem.writeLoggingMessage("Error sending reconstructed file to disk");
			}
		}

		owner.thisWindowClosing();
	}
}
