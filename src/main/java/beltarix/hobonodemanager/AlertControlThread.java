package beltarix.hobonodemanager;

import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Shows an alert text in the dialog's alert area, unless an alert
 * control call is already pending.
 */
final class AlertControlThread extends Thread {

    private String text;
    private Color color;
    private boolean bold;
    private BeltarixManagerDialog dialog;

    AlertControlThread(final BeltarixManagerDialog dialog, final String text, final Color color, final boolean bold) {
        this.dialog = dialog;
        this.text = text;
        this.color = color;
        this.bold = bold;
    }

    @Override
    public final void run() {
        // Checking the flag and setting it are not one atomic step, so two threads can still both
        // get past this check.
        if (dialog.alertControlPending) {
            BeltarixManagerDialog.logger.debug("Alert control call is pending, returning");
            return;
        }

        try {
            dialog.alertControlPending = true;

            // Full styling and the spinner start happen only when the area is empty. Otherwise
            // only the text is replaced and the current color and font stay.
            if ("".equals(dialog.alertTextArea.getText())) {
                BeltarixManagerDialog.logger.debug("Starting progress spinner and setting text to: " + text);
                dialog.progressSpinner.start();

                // set color
                dialog.alertTextArea.setForeground(color);

                // background of the alert text area stays unchanged
                dialog.alertTextArea.setBackground(null);

                // set text
                dialog.alertTextArea.setText(text);

                // set the font, based on the default button font
                int fontAttributes = (this.bold ? Font.BOLD : Font.PLAIN);
                // on the Mac the font is made 2 units smaller
                float fontSizeAdjustment = OnsetSystem.isMacintosh() ? (float) 2.0 : (float) 0.0;
                // The size comes from a default JLabel while the face comes from a JButton. On
                // Mac, for example, a 13-point label font gives 11 points.
                float fontSize = new JLabel().getFont().getSize();
                BeltarixManagerDialog.logger.debug("Default font size: " + fontSize);
                Font whichFont = new JButton().getFont().deriveFont(fontAttributes, fontSize - fontSizeAdjustment);
                dialog.alertTextArea.setFont(whichFont);
            } else {
                BeltarixManagerDialog.logger.debug("Text area already has text, just setting text to: " + text);
                dialog.alertTextArea.setText(text);
            }
        } finally {
            // Cleared in finally so that an exception does not block all later alert calls.
            dialog.alertControlPending = false;
        }
    }

}
