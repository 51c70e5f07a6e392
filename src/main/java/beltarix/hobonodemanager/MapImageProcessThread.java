/*
 * Worker thread that turns a chosen map image into the files the map viewer uses. It first checks
 * free memory, the image size and the file size, then writes a scaled copy, a 128x128 thumbnail
 * and a set of tiles into the map file location, in that order. When all of that succeeds it shows
 * the thumbnail and records both file names in the dialog's preferences. It works directly on the
 * dialog's buttons, preview, resource bundle and preferences. Each early exit stops the shared
 * progress panel, shows a warning and re-enables OK and Cancel.
 */
package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

import beltarix.utilities.ImageTileCutter;
import beltarix.utilities.ScaleImage;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

final class MapImageProcessThread extends Thread {

	private MapViewerDialog dialog;
	private String imagePath;
	/**
	 * Name of the scaled copy, which is later cut into tiles and saved under tempMapFileName.
	 */
	private String fileName;
	/**
	 * Joined with "128x128." and extension to name the thumbnail, so "map" and "png" give
	 * "map128x128.png".
	 */
	private String thumbnailBaseName;
	private String extension;

	MapImageProcessThread(MapViewerDialog dialog, String imagePath, String fileName, String thumbnailBaseName, String extension) {
		this.dialog = dialog;
		this.imagePath = imagePath;
		this.fileName = fileName;
		this.thumbnailBaseName = thumbnailBaseName;
		this.extension = extension;
	}

	@Override
	public final void run() {
		Runtime runTime = Runtime.getRuntime();
		long freeMemory, maximumMemory, totalMemory, totalFreeMemory;

		// Collecting garbage before measuring makes the free figure include memory that can be
		// reclaimed.
		runTime.gc();
		maximumMemory = runTime.maxMemory();
		totalMemory = runTime.totalMemory();    // memory currently allocated by the JVM
		freeMemory = runTime.freeMemory();  // free memory within the allocated memory
		// Heap still available in KB: free space inside the allocated heap plus room the heap can
		// still grow into. For example, a 1 GB maximum with 256 MB allocated and 100 MB free gives
		// 868 MB, which is 888832 KB.
		totalFreeMemory = (freeMemory + (maximumMemory - totalMemory)) / 1024;

		// Disabled so the dialog can't be confirmed or closed while the files are still being
		// written.
		dialog.cancelButton.setEnabled(false);
		dialog.okButton.setEnabled(false);
		// Requires at least 512000 KB, about 500 MB, of headroom before any image is decoded.
		if (totalFreeMemory < 512000) {
			ProgressPanel.getInstance().stop();
			JOptionPane.showMessageDialog(null, dialog.resourceBundle.getString("not.enough.free.memory"), dialog.resourceBundle.getString("network.map.error"), JOptionPane.WARNING_MESSAGE);
			dialog.cancelButton.setEnabled(true);
			dialog.okButton.setEnabled(true);
			return;
		}
		// First we need to verify that the dimensions are in the allowable range
		File mapFile = new File(imagePath);
		int imageSize;
		try {
			// The image is read only to get its size here, and any failure while reading it ends
			// the run.
			imageSize = MapViewerDialog.imageSize(mapFile);
		} catch (Exception e) {
			ProgressPanel.getInstance().stop();
			JOptionPane.showMessageDialog(null, dialog.resourceBundle.getString("error.determining.the.size.of.image"), dialog.resourceBundle.getString("network.map.error"), JOptionPane.WARNING_MESSAGE);
			dialog.cancelButton.setEnabled(true);
			dialog.okButton.setEnabled(true);
			return;
		}

		runTime.gc();
		if (imageSize > 4096) {
			ProgressPanel.getInstance().stop();
			JOptionPane.showMessageDialog(null, dialog.resourceBundle.getString("height.and.width.4096.pixels"), dialog.resourceBundle.getString("network.map.error"), JOptionPane.WARNING_MESSAGE);
			dialog.cancelButton.setEnabled(true);
			dialog.okButton.setEnabled(true);
			return;
		}
		// The file may not exceed 15 MB
		if (mapFile.length() > 15728640) {
			ProgressPanel.getInstance().stop();
			JOptionPane.showMessageDialog(null, dialog.resourceBundle.getString("image.can.not.exceed.15mb"), dialog.resourceBundle.getString("network.map.error"), JOptionPane.WARNING_MESSAGE);
			dialog.cancelButton.setEnabled(true);
			dialog.okButton.setEnabled(true);
			return;
		}

		// The same value is used for width and height.
		Integer scaleSize = ScaleImage.determineScaleSize(imagePath);
		// Scale the original image
		try {
			ScaleImage.scale(imagePath, scaleSize, scaleSize, dialog.mapViewerPanel.determineMapFileLocation() + File.separator + fileName);
		} catch (Exception e) {
			ProgressPanel.getInstance().stop();
			String errorMessage = dialog.resourceBundle.getString("error.scaling.the.image");
			JOptionPane.showMessageDialog(null, errorMessage + e.getMessage(), dialog.resourceBundle.getString("network.map.error"), JOptionPane.WARNING_MESSAGE);
			dialog.cancelButton.setEnabled(true);
			dialog.okButton.setEnabled(true);
			return;
		}

		runTime.gc();
		// Create a small thumbnail also
		try {
			ScaleImage.scale(imagePath, 128, 128, dialog.mapViewerPanel.determineMapFileLocation() + File.separator + thumbnailBaseName + "128x128." + extension);
		} catch (Exception e) {
			ProgressPanel.getInstance().stop();
			String errorMessage = dialog.resourceBundle.getString("error.creating.the.thumbnail");
			JOptionPane.showMessageDialog(null, errorMessage + e.getMessage(), dialog.resourceBundle.getString("network.map.error"), JOptionPane.WARNING_MESSAGE);
			dialog.cancelButton.setEnabled(true);
			dialog.okButton.setEnabled(true);
			return;
		}
		runTime.gc();
		ImageTileCutter tileCutter = new ImageTileCutter();
		// Tiles are cut from the scaled copy written above rather than from the original, so this
		// step has to come after the scaling.
		try {
			// destination directory, and tempFileName
			tileCutter.tile(new File(dialog.mapViewerPanel.determineMapFileLocation()), new File(dialog.mapViewerPanel.determineMapFileLocation() + File.separator + fileName));
		} catch (Exception e) {
			ProgressPanel.getInstance().stop();
			String errorMessage = dialog.resourceBundle.getString("error.creating.the.tile.images");
			JOptionPane.showMessageDialog(null, errorMessage + e.getMessage(), dialog.resourceBundle.getString("network.map.error"), JOptionPane.WARNING_MESSAGE);
			dialog.cancelButton.setEnabled(true);
			dialog.okButton.setEnabled(true);
			return;
		}
		runTime.gc();
		// Delete old cached files
		dialog.mapViewerPanel.deleteCache();
		// This path has to match the one the thumbnail was written to.
		File thumbnail = new File(dialog.mapViewerPanel.determineMapFileLocation() + File.separator + thumbnailBaseName + "128x128." + extension);
		ImageIcon thumbIcon = new ImageIcon(thumbnail.getPath());
		dialog.mapImagePreview.setIcon(thumbIcon);
		dialog.mapImagePreview.repaint();
		// The names are recorded only after all three outputs were written.
		dialog.preferences.put("tempMapFileName", fileName);
		dialog.preferences.put("tempMapThumbFileName", thumbnailBaseName + "128x128." + extension);
		dialog.cancelButton.setEnabled(true);
		dialog.okButton.setEnabled(true);
		ProgressPanel.getInstance().stop();
	}
}
