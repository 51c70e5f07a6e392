package BrinoRia;

import interfaces.ServiceInterface;

import org.apache.log4j.Logger;

public class BrinoRiaFrame implements ServiceInterface {

    static Logger log = Logger.getLogger(BrinoRiaFrame.class);
    
    BrinoRiaFrame self; 
    private OnsetCEMBServer 	server;
    hoboCEServer		hoboServer;
    
	
	public BrinoRiaFrame() 	{
		
		self = this;
		
	}
	
	private boolean running = false;
	private boolean ready = false;
	
	/**
	 * Created once per frame; setCEObservable can swap it, and observers registered on the old
	 * instance then stop hearing events.
	 */
	private BrinoRiaFrame$CEObservable observable = new BrinoRiaFrame$CEObservable(this); 
	
	@Override
	public boolean isRunning() 
	{    	
		return running; 
	}
	
	@Override
	public void setIsRunning(boolean run) 
	{    	
		running = run; 
	}
	
	@Override
	public boolean isReady() 
	{    	
		return ready; 
	}
	
	@Override
	public void setIsReady(boolean running) { ready = running; }

	@Override
	public void shutdown() 
	{
		// Only the running flag is checked, and shutdown never clears it, so that is left to
		// whoever calls setIsRunning.
		if (isRunning() == true) 
		{
			log.info("BrinoRiaFrame.shutdown: OnsetCEMBServer.shutDownCE being invoked");
			// Depends on setManagementObject having supplied the server first; otherwise this
			// throws a NullPointerException.
			server.shutDownCE(0);
			log.info("BrinoRiaFrame.shutdown: OnsetCEMBServer.shutDownCE has completed");
		}
		else 
		{
			log.info("BrinoRiaFrame.shutdown: called, but service wasn't running");
		}
	}
	
	
	
	@Override
	public void start() 
	{
		try	
		{
			// Startup runs on its own thread, so start returns before the server is up; the catch
			// below sees only thread-creation failures.
			Thread t = new Thread(new ServerStartupTask(this));
			t.start();
			log.info("BrinoRiaFrame.start: BrinoRia has been started...");
		}
		catch (Exception e) {
			log.error("BrinoRiaFrame.start: Exception thrown on invocation of BrinoRia");
			log.error("BrinoRiaFrame.start: Exception = " + e.getMessage());
			OCEUtilities.printStackTrace(e, log);
		}
	}

	@Override
	public Object getManagementObject() 			{ return this.server; }
	@Override
	public void setManagementObject(Object object) 	{ 
		// The cast throws ClassCastException for any object that is not an OnsetCEMBServer.
		this.server = (OnsetCEMBServer)object;
	}
	@Override
	public BrinoRiaFrame$CEObservable getCEObservable() 			{ return observable; }
	public void setCEObservable(BrinoRiaFrame$CEObservable o) 	{ observable = o; }
}
