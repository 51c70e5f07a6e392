package beltarix.hobonodemanager;

import Milebex.Milebex;
import Milebex.OSwingUtilities;

import BrinoRia.OCEException;
import BrinoRia.OnsetCEMBServer;

import com.onset.cosmos.persistence.pojos.Deployments;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

/**
 *	The observer responsible for updating network paths.
 * 
 */
final class NetworkPathsObserver
implements Observer
{
    /**
     * Error and status messages are shown over this dialog, while the map-updating flag is read
     * and set on the other one.
     */
    private BeltarixManagerDialog parentDialog;
    private BeltarixManagerDialog dialog;

    public NetworkPathsObserver(final BeltarixManagerDialog dialog, final BeltarixManagerDialog parentDialog)
    {
        this.dialog         = dialog;
        this.parentDialog   = parentDialog;
    }

    /**
     * Ignores the observable and argument. Any notification starts a refresh, and the notice below
     * appears whether or not a refresh is already running.
     */
    public final void update(Observable o, Object arg)
    {
        // Refresh the network paths on a background thread after a short delay.
        new NetworkPathsRefreshThread(this).start();

        // Inform the user of what is happening
        final String message = OSwingUtilities.reformatUIString(
            BeltarixManagerDialog.hobonodedialogBundle.getString("network.paths.updated.in.background"), 60);
        // This dialog is modal and blocks the calling thread, so the refresh thread has to be
        // started first to keep its two-second delay running.
        JOptionPane.showMessageDialog(this.parentDialog,
            message,
            "BeltaRix Manager",
            JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Fetches an updated network neighborhood from the server and notifies
     * the deployment observers that the map has changed.
     */
    public final void refreshNetworkPaths()
    {
        // The flag is checked and then set without a lock, so two refreshes that arrive close
        // together could both pass this check.
        if (this.dialog.mapUpdating)
        {
            BeltarixManagerDialog.logger.debug("Network paths aready in the process of being updated, returning from refreshNetworkPaths.");
            return;
        }
        try
        {
            // The finally block clears this flag on every path, including a failed call, so a
            // later refresh is never locked out.
            this.dialog.mapUpdating = true;
            // Get an updated copy of the network map.
            Deployments newNetworkMap = ((OnsetCEMBServer)
            		Milebex.getServiceInterface().getManagementObject()).updateNetworkNeighborhood();
            // A null map is skipped silently, and observers are notified only when the server
            // returns a map.
            if (newNetworkMap != null)
            {
                // Tell the map that changes occurred.
                ArrayList events = new ArrayList();
                events.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.MAP_EVENT);
                // An empty set stands in the changed-serial-numbers position, because a map event
                // carries only the new map.
                DeploymentChangeObject changeObject = new DeploymentChangeObject(events, new HashSet(), newNetworkMap);
                DeploymentChangeObservable.getInstance().deploymentChanged(changeObject);
            }
        }
        catch (OCEException ex)
        {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
            // The library exception is reported with its own message text, and any other exception
            // is reported with its standard message below.
            JOptionPane.showMessageDialog(this.parentDialog, ex.getExceptionMessage(),
                BeltarixManagerDialog.hobonodedialogBundle.getString("beltarix.error"), JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception ex)
        {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
            JOptionPane.showMessageDialog(this.parentDialog, ex.getMessage(),
                BeltarixManagerDialog.hobonodedialogBundle.getString("beltarix.error"), JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            this.dialog.mapUpdating = false;
        }
    }
}
