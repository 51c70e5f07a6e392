/*
 * Closes the dialog in the background: it may shut down the communication service, may register a
 * new deployment, then stops the progress panel and disposes the dialog. The two flags are fixed
 * when the thread is built, and the progress-panel text changes at each step.
 */
package beltarix.hobonodemanager;

import Milebex.Milebex;
import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.PersistenceFactory;
import com.onset.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentResponse;
import com.onset.cosmos.persistence.sql.util.DatabaseStatus;

final class BeltarixManagerDialogShutdownThread extends Thread {
    private boolean shutdownCe;
    private boolean createDeployment;
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogShutdownThread(BeltarixManagerDialog managerDialog, boolean shutdownCeFlag, boolean createDeploymentFlag) {
        super();
        dialog = managerDialog;
        shutdownCe = shutdownCeFlag;
        createDeployment = createDeploymentFlag;
    }

    @Override
    public final void run() {
        // Only the shutdown is inside this try, so if it fails the error is printed and the
        // deployment step and dispose still run.
        try {
            if (shutdownCe) {
                BeltarixManagerDialog.logger.debug("Shutting down CE.");
                ProgressPanel.getInstance().setText(BeltarixManagerDialog.hobonodedialogBundle.getString("shutting.down.device.communication"));
                Milebex.getServiceInterface().shutdown();
            } else {
                BeltarixManagerDialog.logger.debug("Pref not  set... not shutting down CE.");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (createDeployment) {
            ProgressPanel.getInstance().setText(BeltarixManagerDialog.hobonodedialogBundle.getString("creating.new.deployment"));
            // The tables are marked as absent before the new deployment is registered.
            DatabaseStatus.getInstance().setTablesExist(false);
            RegisterDeploymentRequest registerDeploymentRequest = new RegisterDeploymentRequest();
            // The request asks for the current deployment only.
            registerDeploymentRequest.setCurrentOnly(true);
            PersistenceFactory persistenceFactory = PersistenceFactory.getPersistenceFactory(1);
            RegisterDeploymentFacade registerDeploymentFacade = persistenceFactory.registerDeployment();
            RegisterDeploymentResponse registerDeploymentResponse = registerDeploymentFacade.registerDeployment(registerDeploymentRequest);
            // Failures are only logged, as "code - message", and the dialog is still disposed
            // below.
            if (registerDeploymentResponse != null && registerDeploymentResponse.getErrorMessage() != null)
                BeltarixManagerDialog.logger.error(registerDeploymentResponse.getErrorMessage().getCode() + " - " + registerDeploymentResponse.getErrorMessage().getMessage());
        }
        // The progress panel is stopped before dispose so that it does not stay shown after the
        // dialog closes.
        ProgressPanel.getInstance().stop();
        BeltarixManagerDialog.logger.debug("Disposing HNM.");
        dialog.dispose();
    }
}
