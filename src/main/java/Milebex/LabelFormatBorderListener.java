package Milebex;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.border.LineBorder;

/**
 * Shows or hides the bordered background of the preview panel in
 * {@link LabelFormatDialog} depending on the check box, and enables the
 * background color button accordingly.
 */
final class LabelFormatBorderListener implements ActionListener {
    private LabelFormatDialog dialog;

    LabelFormatBorderListener(LabelFormatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (dialog.drawLabelBox.isSelected()) {
            final Color border = dialog.backgroundColor.darker();
            // The border is the background darkened, both drawn with the dialog's alpha so that
            // translucency matches; the border is 2 pixels wide.
            dialog.colorPreviewPanel.setBorder(new LineBorder(new Color(border.getRed(), border.getGreen(), border.getBlue(), dialog.alpha), 2));
            dialog.colorPreviewPanel.setBackground(new Color(dialog.backgroundColor.getRed(), dialog.backgroundColor.getGreen(), dialog.backgroundColor.getBlue(), dialog.alpha));
        } else {
            // Keeps the current preview color before clearing it, so turning the box back on
            // restores the same color instead of a default.
            dialog.backgroundColor = dialog.colorPreviewPanel.getBackground();
            dialog.colorPreviewPanel.setBorder(null);
            // Fully transparent color: with no background attached, the preview shows whatever
            // lies behind it.
            dialog.colorPreviewPanel.setBackground(new Color(0, 0, 0, 0));
        }
        // The color button is usable only while the box is drawn, matching the branch taken above.
        dialog.backgroundColorButton.setEnabled(dialog.drawLabelBox.isSelected());
        dialog.repaint();
    }
}
