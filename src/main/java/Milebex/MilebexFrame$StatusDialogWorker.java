package Milebex;

public class MilebexFrame$StatusDialogWorker implements Runnable
{
	private StatusDialog dialog	= null;
	private MilebexFrame frame = null;
	
	/**
	 * @param psf	MilebexFrame
	 * @param dialog	StatusDialog
	 */
	protected MilebexFrame$StatusDialogWorker(MilebexFrame psf, StatusDialog dialog)
	{
		this.frame = psf;
		this.dialog = dialog;
	}
	
	@Override
	public void run()
	{
		frame.m_OSystem.writeLoggingMessage("Starting DialogWorker.run()...");
		
		// The frame is set ready and repainted before the dialog is hidden, and m_bDuringStatus is
		// cleared last.
		frame.setReadyNonThreaded();
		frame.repaint();
		
		dialog.showWindow(false);
		frame.m_bDuringStatus = false;
	}
}
