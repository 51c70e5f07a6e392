package Graphing;

/**
 * Clears the paste flag after a short delay and resets the status label.
 **/
final class PasteResetTask implements Runnable {
	
	private PlotControl plot;
	
	PasteResetTask (PlotControl pc) {
		plot = pc;
	}
	
	public final void run () {

		try {
			// Blocks the running thread for one second, so this should not run on the event
			// thread; an interrupt just ends the wait early.
			Thread.sleep( 1 * 1000 );
		} catch ( InterruptedException ex ) {
		}
		
		// The flag is cleared before the label is updated, even if the sleep was interrupted.
		plot.m_PasteFlag = false;
		
		plot.plotManager.updateLabelText("Ready.");
		
	}
	
}
