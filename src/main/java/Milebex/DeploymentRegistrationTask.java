/*
 * Runnable that registers current deployments through the persistence layer and logs a message
 * before and after. The database-opening flag is raised while it runs. Any failure, including an
 * error message returned in the response, is logged with its stack trace and shown in a warning
 * box.
 */
package Milebex;

import com.onset.cosmos.persistence.PersistenceFactory;
import com.onset.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentResponse;

import beltarix.utilities.BeltarixUtilities;

// registers the current deployment with the database
final class DeploymentRegistrationTask implements Runnable 
{
	private MilebexFrame frame;
	
	DeploymentRegistrationTask(MilebexFrame frame)
	{
		super();
		this.frame = frame;
	}

	public final void run() 
	{
		try 
		{
			// Cleared in the finally block, so the flag drops back even when registration throws.
			BeltarixUtilities.setBeltaRixDBOpening(true);

			// get the deployment registration facade
			RegisterDeploymentFacade regDeployFacade = PersistenceFactory.getPersistenceFactory(1).registerDeployment(); 
			RegisterDeploymentRequest regDeployReq = new RegisterDeploymentRequest();

			// only register current deployments
			regDeployReq.setCurrentOnly(true);
			frame.m_OSystem.writeLoggingMessage("registering deployment");
			RegisterDeploymentResponse regDeployResp;

			// register the deployment
			if ((regDeployResp = regDeployFacade.registerDeployment(regDeployReq)) != null) 
			{
				if ((regDeployResp != null) && (regDeployResp.getErrorMessage() != null) && (regDeployResp.getErrorMessage().getMessage().length() > 0)) 
				{
					throw new Exception(regDeployResp.getErrorMessage().getMessage());
				}
			}
			frame.m_OSystem.writeLoggingMessage("deployment registered");
		} 
		catch (Exception ex) 
		{
			OSwingUtilities.printStackTrace(ex, frame.m_OSystem);
			// A null parent lets JOptionPane place the warning using its default frame rather than
			// over this frame.
			javax.swing.JOptionPane.showMessageDialog(null,
					ex.getMessage(),
					MilebexFrame.hobonodedialogBundle.getString("database.error"), 
					javax.swing.JOptionPane.WARNING_MESSAGE);
		} 
		finally
		{
			BeltarixUtilities.setBeltaRixDBOpening(false);
		}
	} //end run
} //end DeploymentRegistrationTask
