/*
 * Binds a fixed pair of texts and an index into an action listener, so every control it is
 * attached to replays the same addAction call on the dialog each time it fires.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmEditorThirdDefaultActionListener implements ActionListener {
	private AlarmEditorDialog dialog;
	private String firstText;
	private String secondText;
	private int index;

	AlarmEditorThirdDefaultActionListener(AlarmEditorDialog dialog, String firstText,
			String secondText, int index) {
		this.dialog = dialog;
		this.firstText = firstText;
		this.secondText = secondText;
		this.index = index;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The three values are captured at construction and never change, so each event adds the
		// same entry.
		dialog.addAction(firstText, secondText, index);
	}
}
