/*
 * Builds a modal settings dialog for the network map viewer and moves its values between a
 * Preferences node and the form. dataToForm loads the saved values into the controls and copies
 * the saved path color and map image keys into matching temp keys. The path color and restore
 * actions write only those temp keys and the preview, and the upload action hands the chosen file
 * to a background MapImageProcessThread. The OK handler saves the checkbox, radio and combo state,
 * pushes settings to the MapViewerPanel, then copies the temp keys over the saved ones; Cancel
 * only hides the dialog. Buttons get relay listeners built with the dialog, and the static
 * handlers take the dialog as an explicit parameter instead of using this.
 */
package beltarix.hobonodemanager;

import Milebex.HOBOware;
import Milebex.ProgressPanel;

import beltarix.hobonodemanager.renderers.InformationBalloonColorRenderer;

import java.awt.Color;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Controls are created and laid out once, in the constructor, so dataToForm has to run before each
 * showing for the form and the temp keys to match the saved preferences.
 */
@SuppressWarnings("serial")
public class MapViewerDialog extends JDialog {
			
	private JPanel mainPanel;
	private JPanel pathsPanel;
	/**
	 * Controls without the private modifier are package-private, so other classes in this package
	 * can read or change them through a dialog reference.
	 */
	JCheckBox showPathCheckBox;
	private JLabel pathColorLabel;
	JLabel pathColorSwatch;
	private JButton pathColorButton;
	private JPanel balloonsPanel;
	JCheckBox showBalloonDefaultCheckBox;
	private JLabel balloonTypeLabel;
	JRadioButton showSimplifiedBalloonRadio;
	private JRadioButton showExpandedBalloonRadio;
	private JLabel balloonColorLabel;
	/**
	 * The selected index, not the item text, is what gets stored as the balloonColor preference.
	 */
	@SuppressWarnings("rawtypes")
	JComboBox balloonColorCombo;
	private JPanel mapImagePanel;
	private JLabel mapImageLabel;
	JLabel mapImagePreview;
	private JButton mapImageUploadButton;
	private JButton restoreMapImageButton;
	JButton cancelButton;
	JButton okButton;
	
	/**
	 * Receives the chosen settings when OK is pressed; the dialog never reads state back from it.
	 */
	MapViewerPanel mapViewerPanel;
	
	/**
	 * Every key this dialog uses lives in this one node, temp keys included, so staged values are
	 * ordinary persisted entries rather than fields of the dialog.
	 */
	Preferences preferences = HOBOware.m_UserPrefs.node("NetworkMap");
	
	/**
	 * Static and shared by the static handlers for their message texts; the constructor looks up
	 * its own local bundle for the control labels.
	 */
	static ResourceBundle resourceBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	public MapViewerDialog(JFrame owner, MapViewerPanel mapViewerPanel)
	{
		// The third argument makes the dialog modal, so showing it blocks input to the owner frame
		// until it is hidden.
		super(owner, resourceBundle.getString("MapViewerDialog.this.title"), true);
		this.mapViewerPanel = mapViewerPanel;
			// Alias for this; the dialog. prefix below and the plain field names refer to the same
			// object.
			MapViewerDialog dialog = this; 
			//=====================================================================================================================
			ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
			dialog.mainPanel = new JPanel();
			dialog.pathsPanel = new JPanel();
			dialog.showPathCheckBox = new JCheckBox();
			dialog.pathColorLabel = new JLabel();
			dialog.pathColorSwatch = new JLabel();
			dialog.pathColorButton = new JButton();
			dialog.balloonsPanel = new JPanel();
			dialog.showBalloonDefaultCheckBox = new JCheckBox();
			dialog.balloonTypeLabel = new JLabel();
			dialog.showSimplifiedBalloonRadio = new JRadioButton();
			dialog.showExpandedBalloonRadio = new JRadioButton();
			dialog.balloonColorLabel = new JLabel();
			dialog.balloonColorCombo = new JComboBox();
			dialog.mapImagePanel = new JPanel();
			dialog.mapImageLabel = new JLabel();
			dialog.mapImagePreview = new JLabel();
			dialog.mapImageUploadButton = new JButton();
			dialog.restoreMapImageButton = new JButton();
			dialog.cancelButton = new JButton();
			dialog.okButton = new JButton();
	
			//======== this ========
			dialog.setModal(true);
			dialog.setTitle(bundle.getString("MapViewerDialog.this.title"));
			dialog.setResizable(false);
			Container dialogContentPane;
			dialogContentPane = dialog.getContentPane();
			// A one-cell GridBagLayout with an extra empty column and row of tiny weight; any
			// spare space goes to those, so the main panel in cell 0,0 keeps its packed size.
			dialogContentPane.setLayout(new GridBagLayout());
			((GridBagLayout)dialogContentPane.getLayout()).columnWidths = new int[] {0, 0};
			((GridBagLayout)dialogContentPane.getLayout()).rowHeights = new int[] {0, 0};
			((GridBagLayout)dialogContentPane.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
			((GridBagLayout)dialogContentPane.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
	
			//======== Paths Panel ========
			{
				pathsPanel.setBorder(new TitledBorder(bundle.getString("MapViewerDialog.nodePathsPanel.border")));
	
				//---- Show Path To Receiver Check Box ----
				showPathCheckBox.setText(bundle.getString("MapViewerDialog.showPathCheckBox.text"));
				// Only the starting state; dataToForm overwrites it from preferences before
				// display.
				showPathCheckBox.setSelected(true);
				showPathCheckBox.setMargin(new Insets(1, 0, 0, 0));
	
				//---- Path Color component ----
				pathColorLabel.setText(bundle.getString("MapViewerDialog.pathColorLabel.text"));
				pathColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
				// A JLabel is not opaque by default, so without this the swatch background color
				// would not be painted.
				pathColorSwatch.setOpaque(true);
				pathColorSwatch.setBackground(Color.white);
				pathColorSwatch.setBorder(LineBorder.createBlackLineBorder());
	
				//---- Path Color Button ----
				pathColorButton.setIcon(null);
				pathColorButton.setToolTipText(bundle.getString("MapViewerDialog.pathColorButton.toolTipText"));
				pathColorButton.setText(bundle.getString("MapViewerDialog.pathColorButton.text"));
				pathColorButton.setFocusPainted(false);
				// The relay is built with this dialog so the color handler can reach the swatch
				// and the preferences node.
				pathColorButton.addActionListener(new MapViewerDialogPathColorRelay(this));
	
				GroupLayout pathsPanelLayout;
				pathsPanelLayout = new GroupLayout(pathsPanel);
				pathsPanel.setLayout(pathsPanelLayout);
				// The stretchable gap after the checkbox pushes the label, the 25-pixel-wide
				// swatch and the button to the right edge.
				pathsPanelLayout.setHorizontalGroup(
					pathsPanelLayout.createParallelGroup()
					.add(pathsPanelLayout.createSequentialGroup()
						.addContainerGap()
						.add(showPathCheckBox)
						.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(pathColorLabel)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(pathColorSwatch, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(pathColorButton)
						.addContainerGap())
				);
				pathsPanelLayout.setVerticalGroup(
					pathsPanelLayout.createParallelGroup()
					.add(pathsPanelLayout.createSequentialGroup()
						.add(pathsPanelLayout.createParallelGroup()
							.add(pathColorLabel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
							.add(showPathCheckBox, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
							.add(pathColorButton)
							.add(pathColorSwatch, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
						.addContainerGap(17, Short.MAX_VALUE))
				);
			}
	
			//======== Balloons Panel ========
			{
				balloonsPanel.setBorder(new TitledBorder(bundle.getString("MapViewerDialog.balloonsPanel.border")));
	
				//---- Show Default Balloon Checkbox ----
				showBalloonDefaultCheckBox.setText(bundle.getString("MapViewerDialog.showBalloonDefaultCheckBox.text"));
				showBalloonDefaultCheckBox.setMargin(new Insets(1, 0, 0, 1));
	
				//---- Balloon type Label ----
				balloonTypeLabel.setText(bundle.getString("MapViewerDialog.balloonTypeLabel.text"));
				balloonTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	
				//---- Balloon Type Radio Buttons ----
				showSimplifiedBalloonRadio.setText(bundle.getString("MapViewerDialog.showSimplifiedBalloonRadio.text"));
				// Starts selected; the two radios only become mutually exclusive once the
				// ButtonGroup near the end of the constructor is set up.
				showSimplifiedBalloonRadio.setSelected(true);
				showSimplifiedBalloonRadio.setHorizontalAlignment(SwingConstants.LEFT);
				showSimplifiedBalloonRadio.setMargin(new Insets(1, 0, 0, 0));
				showExpandedBalloonRadio.setText(bundle.getString("MapViewerDialog.showExpandedBalloonRadio.text"));
				showExpandedBalloonRadio.setHorizontalAlignment(SwingConstants.LEFT);
				showExpandedBalloonRadio.setMargin(new Insets(1, 0, 0, 0));
	
				//---- Balloon Color Label ----
				balloonColorLabel.setText(bundle.getString("MapViewerDialog.balloonColorLabel.text"));
				balloonColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	
				//---- Balloon color Combo-Box ----
				balloonColorCombo.setBackground(new Color(238, 238, 238));
				// Five entries, so stored indexes run 0 to 4; the renderer installed at the end of
				// the constructor draws each entry instead of its plain text.
				balloonColorCombo.setModel(new DefaultComboBoxModel(new String[] {
					"0",
					"1",
					"2",
					"3",
					"4"
				}));
				balloonColorCombo.setOpaque(true);
	
				GroupLayout balloonsPanelLayout;
				balloonsPanelLayout = new GroupLayout(balloonsPanel);
				balloonsPanel.setLayout(balloonsPanelLayout);
				balloonsPanelLayout.setHorizontalGroup(
					balloonsPanelLayout.createParallelGroup()
					.add(balloonsPanelLayout.createSequentialGroup()
						.addContainerGap()
						.add(balloonsPanelLayout.createParallelGroup()
							.add(showBalloonDefaultCheckBox)
							.add(balloonsPanelLayout.createSequentialGroup()
								.add(balloonsPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
									.add(balloonTypeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.add(balloonColorLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(balloonsPanelLayout.createParallelGroup()
									.add(balloonColorCombo, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
									.add(GroupLayout.TRAILING, showExpandedBalloonRadio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.add(GroupLayout.TRAILING, showSimplifiedBalloonRadio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
						)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);
				balloonsPanelLayout.setVerticalGroup(
					balloonsPanelLayout.createParallelGroup()
					.add(balloonsPanelLayout.createSequentialGroup()
						.add(balloonsPanelLayout.createParallelGroup()
							.add(balloonsPanelLayout.createSequentialGroup()
								.add(showSimplifiedBalloonRadio)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(showExpandedBalloonRadio))
							.add(balloonTypeLabel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(balloonsPanelLayout.createParallelGroup()
							.add(balloonColorLabel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
							.add(balloonColorCombo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(showBalloonDefaultCheckBox, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(17, Short.MAX_VALUE))
				);
			}

			//======== Map Image Panel ========
			{
				mapImagePanel.setBorder(new TitledBorder(bundle.getString("MapViewerDialog.mapImagePanel.border")));
	
				//---- Map Image Label ----
				mapImageLabel.setText(bundle.getString("MapViewerDialog.mapImageLabel.text"));
				mapImageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	
				//---- Map Image Preview ----
				mapImagePreview.setHorizontalAlignment(SwingConstants.CENTER);
				mapImagePreview.setBackground(Color.white);
				// Needed for the white background and the black border area to paint behind a
				// thumbnail smaller than the preview box.
				mapImagePreview.setOpaque(true);
				mapImagePreview.setBorder(LineBorder.createBlackLineBorder());
	
				//---- Map Image Upload Button ----
				mapImageUploadButton.setIcon(null);
				mapImageUploadButton.setToolTipText(bundle.getString("MapViewerDialog.mapImageUploadButton.toolTipText"));
				mapImageUploadButton.setText(bundle.getString("MapViewerDialog.mapImageUploadButton.text"));
				// Opens a file chooser and starts background processing of the chosen image.
				mapImageUploadButton.addActionListener(new MapViewerDialogMapImageUploadRelay(this));
	
				//---- Restore Map Image Button ----
				restoreMapImageButton.setIcon(null);
				restoreMapImageButton.setToolTipText(bundle.getString("MapViewerDialog.restoreMapImageButton.toolTipText"));
				restoreMapImageButton.setText(bundle.getString("MapViewerDialog.restoreMapImageButton.text"));
				// Resets the staged map to the default image without touching the saved keys.
				restoreMapImageButton.addActionListener(new MapViewerDialogRestoreMapImageRelay(this));
	
				GroupLayout mapImagePanelLayout;
				mapImagePanelLayout = new GroupLayout(mapImagePanel);
				mapImagePanel.setLayout(mapImagePanelLayout);
				// The preview is held at 128 pixels wide, and a fixed 118-pixel gap follows the
				// button column.
				mapImagePanelLayout.setHorizontalGroup(
					mapImagePanelLayout.createParallelGroup()
					.add(GroupLayout.TRAILING, mapImagePanelLayout.createSequentialGroup()
						.addContainerGap()
						.add(mapImageLabel)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(mapImagePreview, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(mapImagePanelLayout.createParallelGroup()
							.add(mapImageUploadButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.add(restoreMapImageButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.add(118, 118, 118))
				);
				mapImagePanelLayout.setVerticalGroup(
					mapImagePanelLayout.createParallelGroup()
					.add(mapImagePanelLayout.createSequentialGroup()
						.add(mapImagePanelLayout.createParallelGroup()
							.add(mapImagePanelLayout.createSequentialGroup()
								.add(mapImageUploadButton)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(restoreMapImageButton))
							.add(mapImageLabel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
							.add(mapImagePreview, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE))
						.addContainerGap(20, Short.MAX_VALUE))
				);
			}

			//---- Cancel Button ----
			cancelButton.setText(bundle.getString("MapViewerDialog.cancelButton.text"));
			cancelButton.addActionListener(new MapViewerDialogCancelRelay(this));

			//---- OK button ----
			okButton.setText(bundle.getString("MapViewerDialog.okButton.text"));
			okButton.addActionListener(new MapViewerDialogOkRelay(this));

			GroupLayout mainPanelLayout;
			mainPanelLayout = new GroupLayout(mainPanel);
			mainPanel.setLayout(mainPanelLayout);
			// Cancel and OK are fixed at 95 pixels wide and sit at the trailing edge under the
			// three panels.
			mainPanelLayout.setHorizontalGroup(
				mainPanelLayout.createParallelGroup()
				.add(GroupLayout.TRAILING, mainPanelLayout.createSequentialGroup()
					.addContainerGap()
					.add(mainPanelLayout.createParallelGroup(GroupLayout.TRAILING)
						.add(GroupLayout.LEADING, mapImagePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(pathsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(balloonsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(mainPanelLayout.createSequentialGroup()
							.add(cancelButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.RELATED)
							.add(okButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE))
					)
					.addContainerGap())
			);
			mainPanelLayout.setVerticalGroup(
				mainPanelLayout.createParallelGroup()
				.add(mainPanelLayout.createSequentialGroup()
					.addContainerGap()
					.add(pathsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(balloonsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(mapImagePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(mainPanelLayout.createParallelGroup()
						.add(okButton)
						.add(cancelButton))
					.add(9, 9, 9))
			);
			dialogContentPane.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
			// Packing must come before centering, since setLocationRelativeTo uses the dialog's
			// final size.
			dialog.pack();
			dialog.setLocationRelativeTo(dialog.getOwner());

			//---- buttonGroup1 ----
			ButtonGroup buttonGroup1 = new ButtonGroup();
			// After this, selecting one radio clears the other, which dataToForm relies on when it
			// only sets the expanded radio.
			buttonGroup1.add(showSimplifiedBalloonRadio);
			buttonGroup1.add(showExpandedBalloonRadio);

			InformationBalloonColorRenderer renderer = new InformationBalloonColorRenderer();
			balloonColorCombo.setRenderer(renderer);
	}
	//=========================================================================================================================
	//METHODS
	
	public void dataToForm()
	{
		// Defaults match the initial control states: path shown, balloons not open by default,
		// simplified balloon style.
		if (preferences.getBoolean("showPathToReceiver", true) == true)
			{showPathCheckBox.setSelected(true);}
		else
			{showPathCheckBox.setSelected(false);}
		if (preferences.getBoolean("showBalloonDefaultCheckBox", false) == true)
			{showBalloonDefaultCheckBox.setSelected(true);}
		else
			{showBalloonDefaultCheckBox.setSelected(false);}
		// When false, only the expanded radio is set; the ButtonGroup clears the simplified one.
		if (preferences.getBoolean("showSimplifiedBalloonRadio", true) == true)
			{showSimplifiedBalloonRadio.setSelected(true);}
		else
			{showExpandedBalloonRadio.setSelected(true);}
		// The stored value must be between 0 and 4; setSelectedIndex rejects an index outside the
		// combo's five entries.
		balloonColorCombo.setSelectedIndex(preferences.getInt("balloonColor", 0));
		// Copying the saved RGB into the temp keys throws away any color picked in an earlier
		// session that was cancelled; missing keys default to 255, 0, 0.
		preferences.putInt("tempPathToReceiverColorRed", preferences.getInt("pathToReceiverColorRed", 255));
		preferences.putInt("tempPathToReceiverColorGreen", preferences.getInt("pathToReceiverColorGreen", 0));
		preferences.putInt("tempPathToReceiverColorBlue", preferences.getInt("pathToReceiverColorBlue", 0));
		// The swatch shows the saved color, which equals the temp color just copied.
		pathColorSwatch.setBackground(new Color(preferences.getInt("pathToReceiverColorRed", 255), preferences.getInt("pathToReceiverColorGreen", 0), preferences.getInt("pathToReceiverColorBlue", 0)));
		// The saved map keys are copied into the temp keys the same way, so a cancelled upload or
		// restore is thrown away on the next open.
		preferences.put("tempMapFileName", preferences.get("mapFileName", "default.jpg"));
		preferences.put("tempMapThumbFileName", preferences.get("mapThumbFileName", "default128x128.jpg"));
		preferences.putInt("tempMapZoomLevels", preferences.getInt("mapZoomLevels", 3));
		File f;
		try
		{
			// A checked failure from finding the map folder is rethrown unchecked, so the preview
			// is left unchanged and the exception reaches the caller.
			f = new File(MapViewerPanel.determineMapFileLocation() + File.separator + preferences.get("mapThumbFileName", "default128x128.jpg"));
		}
		catch (Exception e)
		{throw new RuntimeException(e);}
		// The preview shows the saved thumbnail from the map folder; a later restore or upload
		// replaces this icon.
		ImageIcon icon = new ImageIcon(f.getPath());
		mapImagePreview.setIcon(icon);
	}
	
	// Lets the user pick the path color; the choice is kept in the temporary preferences until OK is pressed
	static void pathColorButtonActionPerformed(MapViewerDialog dialog, ActionEvent event)
	{
		// The chooser opens on the staged color, not the saved one, so reopening it in the same
		// session starts from the last pick.
		Color color = JColorChooser.showDialog(dialog, "Choose Path Color",
			new Color(dialog.preferences.getInt("tempPathToReceiverColorRed", 255),
				dialog.preferences.getInt("tempPathToReceiverColorGreen", 0),
				dialog.preferences.getInt("tempPathToReceiverColorBlue", 0)));
		// JColorChooser.showDialog returns null when the user cancels, and then nothing changes.
		if (color != null)
		{
			// Rebuilding from red, green and blue keeps the swatch opaque whatever alpha the
			// chooser returned.
			dialog.pathColorSwatch.setBackground(new Color(color.getRed(), color.getGreen(), color.getBlue()));
			dialog.preferences.putInt("tempPathToReceiverColorRed", color.getRed());
			dialog.preferences.putInt("tempPathToReceiverColorGreen", color.getGreen());
			dialog.preferences.putInt("tempPathToReceiverColorBlue", color.getBlue());
		}
	}
	
	/**
	 * Gets an image file from the user, checks that its extension is jpg or png, gives it a
	 * time-stamped target name and starts MapImageProcessThread on it behind a progress panel. On
	 * Mac OS X an AWT FileDialog is used, elsewhere a JFileChooser; both start in the last
	 * directory stored in preferences.
	 */
	static void mapImageUploadButtonActionPerformed(MapViewerDialog dialog, ActionEvent event)
	{
		String lastDirectory = dialog.preferences.get("lastOpenFileChooserDir", null);
		boolean approved = false;
		String absolutePath;
		String name;
		String directory;
		// An exact match on the os.name system property picks the native AWT file dialog; every
		// other platform gets the Swing chooser.
		if (System.getProperty("os.name").equals("Mac OS X"))
		{
			FileDialog fileDialog = new FileDialog(dialog, "Open", FileDialog.LOAD);
			fileDialog.setDirectory(lastDirectory);
			fileDialog.setVisible(true);
			File file = null;
			try
			{
				// FileDialog.getFile returns null on cancel; otherwise the directory string and
				// file name are joined as they are to form the path.
				if (fileDialog.getFile() != null)
					{file = new File(fileDialog.getDirectory() + fileDialog.getFile());}
			}
			catch (NullPointerException e)
			{file = null;}
			if (file != null)
			{
				approved = true;
				absolutePath = file.getAbsolutePath();
				name = file.getName();
				directory = fileDialog.getDirectory();
			}
			else
			{
				approved = false;
				absolutePath = null;
				name = null;
				// On cancel the stored directory is kept so the later save, which never runs
				// without approval, has a value.
				directory = dialog.preferences.get("lastOpenFileChooserDir", null);
			}
		}
		else
		{
			JFileChooser chooser;
			if (lastDirectory != null)
				{chooser = new JFileChooser(lastDirectory);}
			else
				{chooser = new JFileChooser();}
			// Removes the "All Files" choice from the chooser's filter list.
			chooser.setAcceptAllFileFilterUsed(false);
			if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION)
				{approved = true;}
			if (approved)
			{
				absolutePath = chooser.getSelectedFile().getAbsolutePath();
				name = chooser.getSelectedFile().getName();
			}
			else
			{
				absolutePath = null;
				name = null;
			}
			// Read even when the user cancels, but it is saved only after a valid file starts
			// processing.
			directory = chooser.getCurrentDirectory().getAbsolutePath();
		}
		if (approved)
		{
			// Text after the last dot; for "site.PNG" this gives "PNG", and a name with no dot
			// yields the whole name, which then fails the check below.
			String extension = name.substring(name.lastIndexOf('.') + 1);
			Date date = new Date();
			// The copied image gets a time-stamped name so earlier uploads are not overwritten
			String fileName = "map_image_" + String.valueOf(date.getTime()) + "." + extension;
			// Splitting the new name again gives, for "map_image_123.PNG", baseName
			// "map_image_123" and fileExtension "PNG".
			int dotIndex = fileName.lastIndexOf('.');
			String baseName = fileName.substring(0, dotIndex);
			String fileExtension = fileName.substring(dotIndex + 1);
			try
			{
				// The check is case-insensitive on the full path, so ".JPG" passes while ".jpeg"
				// and ".gif" are refused with a warning and nothing is started.
				if (!absolutePath.toLowerCase().endsWith(".jpg") && !absolutePath.toLowerCase().endsWith(".png"))
				{
					JOptionPane.showMessageDialog(dialog, resourceBundle.getString("error.current.supported.image.formats"),
						resourceBundle.getString("network.map.error"), JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The progress panel starts before the thread is launched so it covers the whole
				// load.
				ProgressPanel.getInstance().start(dialog, resourceBundle.getString("MapViewerDialog.loading.image"));
				MapImageProcessThread loader = new MapImageProcessThread(dialog, absolutePath, fileName, baseName, fileExtension);
				loader.start();
				// Saved only after the thread starts, so a rejected or failed pick does not change
				// the remembered folder.
				dialog.preferences.put("lastOpenFileChooserDir", directory);
			}
			catch (Exception e)
			{
				// Any exception while starting the load is shown as a warning carrying its message
				// instead of being thrown.
				JOptionPane.showMessageDialog(dialog, e.getMessage(), resourceBundle.getString("network.map.error"), JOptionPane.WARNING_MESSAGE);
			}
		}
	}
	
	/**
	 * Puts the default thumbnail in the preview and stages the default map file, thumbnail and
	 * three zoom levels in the temp keys; OK commits them, while Cancel leaves the saved map as it
	 * was.
	 */
	static void restoreMapImageButtonActionPerformed(MapViewerDialog dialog, ActionEvent event)
	{
		File file;
		try
		{
			// If the map folder cannot be found, the user gets a warning and neither the preview
			// nor the temp keys change.
			file = new File(MapViewerPanel.determineMapFileLocation() + File.separator + "default128x128.jpg");
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(dialog, e.getMessage(), resourceBundle.getString("network.map.error"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		ImageIcon icon = new ImageIcon(file.getPath());
		dialog.mapImagePreview.setIcon(icon);
		dialog.mapImagePreview.repaint();
		// These literals match the defaults used by dataToForm and the OK handler, so a restored
		// map reads the same as one never changed.
		dialog.preferences.put("tempMapFileName", "default.jpg");
		dialog.preferences.put("tempMapThumbFileName", "default128x128.jpg");
		dialog.preferences.putInt("tempMapZoomLevels", 3);
	}
	
	/**
	 * For a modal dialog, hiding it lets a setVisible(true) call on it return to its caller.
	 */
	static void cancelButtonActionPerformed(MapViewerDialog dialog, ActionEvent event)
	{
		// Cancel only hides the dialog. Temp values written while it was open stay in preferences
		// until the next dataToForm overwrites the color keys. The temp map keys are reset there
		// as well.
		dialog.setVisible(false);
	}
	
	// Stores the form's settings, applies them to the map viewer and commits the temporary values
	static void okButtonActionPerformed(MapViewerDialog dialog, ActionEvent event)
	{
		// The panel is updated right away and the preference is stored as well, so the choice
		// lasts past this session.
		if (dialog.showPathCheckBox.isSelected())
		{
			dialog.mapViewerPanel.showPathToReceiver(true);
			dialog.preferences.putBoolean("showPathToReceiver", true);
		}
		else
		{
			dialog.mapViewerPanel.showPathToReceiver(false);
			dialog.preferences.putBoolean("showPathToReceiver", false);
		}
		if (dialog.showBalloonDefaultCheckBox.isSelected())
			{dialog.preferences.putBoolean("showBalloonDefaultCheckBox", true);}
		else
			{dialog.preferences.putBoolean("showBalloonDefaultCheckBox", false);}
		if (dialog.showSimplifiedBalloonRadio.isSelected())
			{dialog.preferences.putBoolean("showSimplifiedBalloonRadio", true);}
		else
			{dialog.preferences.putBoolean("showSimplifiedBalloonRadio", false);}
		// The combo index is stored directly; dataToForm feeds it back through setSelectedIndex.
		dialog.preferences.putInt("balloonColor", dialog.balloonColorCombo.getSelectedIndex());
		// showBalloonDefault only opens balloons, so unchecking makes no call; the preference
		// saved above keeps them closed when the map next loads.
		if (dialog.showBalloonDefaultCheckBox.isSelected())
			{dialog.mapViewerPanel.showBalloonDefault(true);}
		// This is always called with true, whichever radio is chosen: the panel then rebuilds every
		// balloon in the style that the preference saved above holds.
		dialog.mapViewerPanel.showAbbrevBalloon(true);
		// The staged color goes to the panel with alpha 100 of 255, so the drawn path is partly
		// see-through even though the swatch shows it opaque.
		dialog.mapViewerPanel.setPathToReceiverColor(new Color(dialog.preferences.getInt("tempPathToReceiverColorRed", 255),
			dialog.preferences.getInt("tempPathToReceiverColorGreen", 0), dialog.preferences.getInt("tempPathToReceiverColorBlue", 0),
			100));
		// Copying temp to saved here is what makes a color pick permanent; without OK the next
		// dataToForm overwrites the temp keys.
		dialog.preferences.putInt("pathToReceiverColorRed", dialog.preferences.getInt("tempPathToReceiverColorRed", 255));
		dialog.preferences.putInt("pathToReceiverColorGreen", dialog.preferences.getInt("tempPathToReceiverColorGreen", 0));
		dialog.preferences.putInt("pathToReceiverColorBlue", dialog.preferences.getInt("tempPathToReceiverColorBlue", 0));
		// The staged map file, thumbnail and zoom levels become the saved ones; with nothing
		// staged these are the values dataToForm copied, so the map stays the same.
		dialog.preferences.put("mapFileName", dialog.preferences.get("tempMapFileName", "default.jpg"));
		dialog.preferences.put("mapThumbFileName", dialog.preferences.get("tempMapThumbFileName", "default128x128.jpg"));
		dialog.preferences.putInt("mapZoomLevels", dialog.preferences.getInt("tempMapZoomLevels", 3));
		// Runs only after all saved keys above are written, the last call made on the panel.
		dialog.mapViewerPanel.updateMapViewerNewImage();
		// Hides rather than disposes, so the same dialog and its controls can be shown again after
		// another dataToForm.
		dialog.setVisible(false);
	}
	//=========================================================================================================================
	//UTIL
	
	// Returns the larger of the image's width and height
	static int imageSize(File aFile)
	{
		// For an 800 by 600 image the result is 800; a square image returns its side.
		try
		{
			// ImageIO.read returns null when no reader handles the file, and the
			// NullPointerException that follows ends up wrapped like any read error.
			BufferedImage image = ImageIO.read(aFile);
			int imageSize = image.getWidth();
			if (image.getHeight() > imageSize)
				{imageSize = image.getHeight();}
			// Flushing releases the decoded pixels, since only the size is needed.
			image.flush();
			return imageSize;
		}
		catch (Exception ex)
		{throw new RuntimeException(ex);}
	}	
}
