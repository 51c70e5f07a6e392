package interfaces;

import Milebex.Milebex;
import Milebex.MilebexFrame;

import org.apache.log4j.Logger;

/**
 * Singleton through which the other parts (the wireless service, the loggers) reach the running
 * HOBOware application and its main frame.
 */
public class ApplicationInterface
{
	private static Logger logger = Logger.getLogger(ApplicationInterface.class);

	private static ApplicationInterface instance = null;

	private Milebex mainApplication;

	private int corruptDataCount = 0;

	/**
	 * Protected, so callers go through getInstance while subclasses can still construct one.
	 */
	protected ApplicationInterface(Milebex parentInp)
	{
		mainApplication = parentInp;
	}

	public static synchronized ApplicationInterface getInstance(Milebex parentInp)
	{
		// Only the first call's argument counts. Later calls return the existing instance whatever
		// they pass.
		if (instance == null)
		{
			System.out.println("Making new instance of ApplicationInterface");
			instance = new ApplicationInterface(parentInp);
		}
		return instance;
	}

	/*
	 * Returns the shared instance, creating it first if needed.
	 */
	public static ApplicationInterface useInstance()
	{
		// Called before getInstance, this fixes the main application as null for good, and isOpen
		// then reports false.
		if ( instance == null ) ApplicationInterface.getInstance(null);
		return instance;
	}

	public Milebex getMainApplication()
	{
		return mainApplication;
	}

	/**
	 * Shows the main frame again, making a new one if it was closed; a value above 0 also opens
	 * the BeltaRix manager.
	 */
	public void reopenFrame(int nmanager)
	{
		mainApplication.initializeFrame(nmanager);
	}

	public boolean isOpen()
	{
		// Reports closed while there is no main application or no frame.
		MilebexFrame frame = (mainApplication != null) ? mainApplication.getFrame() : null;
		return frame != null && frame.isVisible();
	}

	/**
	 * Devices can be added while the frame is open and not blocked by another task.
	 */
	public boolean isReadyForAdds()
	{
		// isOpen runs first, so the main application and its frame are non-null when m_bBlockAll
		// is read.
		return isOpen() && !mainApplication.getFrame().m_bBlockAll;
	}

	public void incrementCorruptDataCount(int count)
	{
		// A running total for the instance's lifetime, logged after each addition.
		corruptDataCount += count;
		logger.warn("Corrupt data count: " + corruptDataCount);
	}
}
