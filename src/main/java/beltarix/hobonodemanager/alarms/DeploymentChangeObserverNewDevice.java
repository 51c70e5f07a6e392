package beltarix.hobonodemanager.alarms;

import beltarix.hobonodemanager.DeploymentChangeObject;

import java.util.Observable;
import java.util.Observer;

/**
 * Brings the alarms panel up to date when the deployment changes, for example when a device is
 * added.
 */
public class DeploymentChangeObserverNewDevice implements Observer
{
	private AlarmsPanel	panel;

	DeploymentChangeObserverNewDevice(AlarmsPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void update(Observable observable, Object arg)
	{
		// The cast expects every notification to carry a DeploymentChangeObject; any other type
		// throws ClassCastException, and null arrives as null.
		panel.refreshOnDeploymentChange((DeploymentChangeObject) arg);
	}
}
