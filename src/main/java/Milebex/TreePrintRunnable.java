/*
 * Prints a tree's details outside the event thread. It shows a progress message, calls printTree,
 * and reports any exception in a warning dialog placed over the given component. The finally block
 * unblocks the frame and marks it ready however printing ends.
 */
package Milebex;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * A worker class for print functions, to handle printing off the EDT
 * 
 */
final class TreePrintRunnable implements Runnable {

	private OTree tree;

	private Component dlg;

	private MilebexFrame frame;

	TreePrintRunnable(MilebexFrame frame, OTree tree, Component dlg) {
		this.frame = frame;
		this.tree = tree;
		this.dlg = dlg;
	}

	@Override
	public final void run() {
		try {
			frame.showProgress(MilebexFrame.uimessageBundle.getString("printing.details"), false);
			tree.printTree();
		} catch (Exception e) {
			// The exception message is both logged and inserted into the localized failure text
			// shown to the user.
			frame.m_OSystem.writeLoggingMessage("Exception while printing plot - " + e.getMessage());
			OSwingUtilities.printStackTrace(e, frame.m_OSystem);
			JOptionPane.showMessageDialog(dlg, java.text.MessageFormat.format(MilebexFrame.uimessageBundle.getString("printing.details.failed.0"),
					new Object[] { e.getMessage() }), MilebexFrame.uimessageBundle.getString("print.error"), JOptionPane.WARNING_MESSAGE);
		} finally {
			// Runs after success or failure alike, including when showing the warning dialog
			// throws.
			frame.setAllBlocked(false);
			frame.setReady();
		}
	}
}
