package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Records a result in an ODialog when its window is closed. The result is found from a fixed code
 * and the option index given to the constructor.
 */
final class ODialogWindowClosingListener extends WindowAdapter {
	
	// class variables	
	private ODialog dialog = null;
	/**
	 * Set from the constructor argument and then passed to getOptionResult on close.
	 */
	private int index = -1;
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	ODialogWindowClosingListener(ODialog d, int i)
	{
		super();
		dialog = d;
		index = i;
	}
	
	// +=================================================================+
	// | windowClosing                                                   |
	// +=================================================================+
	public final void windowClosing(WindowEvent event) 
	{
		// Stores in showResult what getOptionResult returns for code 4, this listener's index and
		// null.
		dialog.showResult = ODialog.getOptionResult(4, index, null); 
	}
}
