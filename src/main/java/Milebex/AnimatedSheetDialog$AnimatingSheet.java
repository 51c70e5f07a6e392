package Milebex;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Simple JPanel we use to show a frame of the animation. Works by being repeatedly
 * resized to clip a snapshot image of a sheet being shown.
 */
class AnimatedSheetDialog$AnimatingSheet extends JPanel {

	/** Panel's full size. */
	private Dimension size;

	/** Panel containing the sheet. */
	private JComponent sourceComponent;

	/** Snapshot of the sheet. */
	private BufferedImage snapshot;

	public AnimatedSheetDialog$AnimatingSheet(AnimatedSheetDialog sheetDialog) {
		super();
		// Width is set by capture and height by each frame; the same object is returned from every
		// size getter, so later changes reach the layout.
		size = new Dimension(0, 1);
		setOpaque(false);
	}

	/**
	 * Called to capture a snapshot.
	 */
	public final void capture(JComponent source) {
		sourceComponent = source;
		size.width = source.getWidth();
		snapshot = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
		 .getDefaultConfiguration().createCompatibleImage(source.getWidth(), source.getHeight());
		// The sheet is drawn into the image once per animation; later frames only crop this image.
		source.paint((Graphics2D)snapshot.getGraphics());
	}

	/**
	 * Changes the visible height of the panel.
	 */
	public final void setVisibleHeight(int height) {
		size.height = height;
		setSize(size);
	}

	@Override
	public Dimension getPreferredSize() {
		return size;
	}

	@Override
	public Dimension getMinimumSize() {
		return size;
	}

	@Override
	public Dimension getMaximumSize() {
		return size;
	}

	/**
	 * Draws the sheet.
	 */
	@Override
	public void paint(Graphics g) {
		// Rows are taken from the bottom of the snapshot, so the lower edge of the sheet appears
		// first and slides down as the height grows.
		g.drawImage(snapshot.getSubimage(0, snapshot.getHeight() - size.height,
		 sourceComponent.getWidth(), size.height), 0, 0, this);

		// Draw a border around the edge
		g.drawRect(0, 0, sourceComponent.getWidth() - 1, size.height - 1);
	}
}
