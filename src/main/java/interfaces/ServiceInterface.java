package interfaces;

import BrinoRia.BrinoRiaFrame;

/**
 * What the application sees of the wireless collection service (BrinoRia): its running and ready
 * state, start and shutdown, its management object and the observable that reports its events.
 */
public interface ServiceInterface
{
	public boolean isRunning();

	public void setIsRunning(boolean run);

	/**
	 * Ready has its own flag, separate from running, so a service can be running but not yet
	 * ready.
	 */
	public boolean isReady();

	public void setIsReady(boolean ready);

	public void shutdown();

	public void start();

	public Object getManagementObject();

	public void setManagementObject(Object object);

	public BrinoRiaFrame.CEObservable getCEObservable();
}
