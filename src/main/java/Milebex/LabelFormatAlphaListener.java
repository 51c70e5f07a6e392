/*
 * Applies the transparency slider's value to the label format dialog's preview each time the
 * slider changes. The listener reads and writes the dialog's fields directly. It turns the slider
 * value into dialog.alpha through percToAlpha, then rebuilds the colours of the sample label and
 * the preview panel with that alpha.
 */
package Milebex;

import java.awt.Color;

import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class LabelFormatAlphaListener implements ChangeListener {
	
	// class variables	
	private LabelFormatDialog dialog = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	LabelFormatAlphaListener(LabelFormatDialog d)
	{
		dialog = d;
	}

	// +=================================================================+
	// | stateChanged                                                    |
	// +=================================================================+
	public final void stateChanged(ChangeEvent e) 
	{
		// The alpha is stored on the dialog first, because every colour built below reads it from
		// dialog.alpha.
		dialog.alpha = dialog.percToAlpha( dialog.transparencySlider.getValue() );
		Color tempColor1 = dialog.sampleLabel.getForeground(); 
		// Keeps the label's red, green and blue and swaps in only the new alpha, since a Color
		// cannot be changed in place.
		dialog.sampleLabel.setForeground( new Color( tempColor1.getRed(), tempColor1.getGreen(), tempColor1.getBlue(), dialog.alpha) );
		if ( dialog.drawLabelBox.isSelected() )
		{
			Color tempColor2 = dialog.colorPreviewPanel.getBackground();
			Color tempColor3 = tempColor2.darker();
			// The border is a darker shade of the panel background, at the same alpha, 2 pixels
			// wide.
			dialog.colorPreviewPanel.setBorder( new LineBorder( new Color( tempColor3.getRed(), tempColor3.getGreen(), tempColor3.getBlue(), dialog.alpha), 2) );
			dialog.colorPreviewPanel.setBackground( new Color( tempColor2.getRed(), tempColor2.getGreen(), tempColor2.getBlue(), dialog.alpha) );
		}
		else
		{
			// With the label box off, the panel has no border and a fully transparent background,
			// whatever the slider says.
			dialog.colorPreviewPanel.setBorder( null );
			dialog.colorPreviewPanel.setBackground( new Color( 0, 0, 0, 0) );
		} 
		// Repaints the whole dialog so the new colours are drawn.
		dialog.repaint();
	}
}
