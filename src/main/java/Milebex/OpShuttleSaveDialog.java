/*
 * Builds a dialog that lists files read from a shuttle, one row per file, where the user ticks
 * which files to keep, edits each target name and picks a save directory. The constructor sizes a
 * three-by-rowCount component grid from the files list, and initComponents must then run to fill
 * that grid, lay out the panels and attach the listeners. The static methods take the dialog as an
 * argument and act on its shared fields: chooseFolder writes into directoryField, setAllSelected
 * flips the checkboxes, and saveFiles moves every ticked file into the directory under its entered
 * name. The dialog closes after saving only when no move failed.
 */
package Milebex;

import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class OpShuttleSaveDialog extends ODialog {
  protected static ResourceBundle opShuttleSaveBundle = ResourceBundle.getBundle("Milebex/OpShuttleSave");
  private JButton saveCheckedButton = new JButton(opShuttleSaveBundle.getString("save.checked"));
  private JButton cancelButton = new JButton(opShuttleSaveBundle.getString("cancel"));
  private JButton helpButton = new JButton(opShuttleSaveBundle.getString("help"));
  private JButton selectAllButton = new JButton(opShuttleSaveBundle.getString("select.all"));
  private JButton deselectAllButton = new JButton(opShuttleSaveBundle.getString("deselect.all"));
  private JButton chooseFolderButton = new JButton(opShuttleSaveBundle.getString("choose.folder"));
  private JPanel directoryPanel = new JPanel(new GridBagLayout());
  private JPanel filesPanel = new JPanel(new GridBagLayout());
  private JPanel buttonPanel = new JPanel(new GridBagLayout());
  private JScrollPane filesScrollPane = new JScrollPane(filesPanel);
  JTextField directoryField = new JTextField();
  /**
   * Row 0 holds each file's JCheckBox, row 1 its name JLabel and row 2 its target-name JTextField;
   * column i matches files.get(i). Entries stay null until addFileRow fills them.
   */
  JComponent[][] rowComponents;
  MilebexFrame frame = null;
  OnsetSystem onsetSystem = null;
  boolean modified = false;
  /**
   * Parallel to fileNames: index i gives the File that is moved when row i is saved, and saveFiles
   * skips a null entry.
   */
  ArrayList files;
  private ArrayList fileNames;
  /**
   * Taken from files.size(), while the row loop in initComponents runs over fileNames, so both
   * lists need the same length for every grid slot to be filled and none to overflow.
   */
  int rowCount;


  public OpShuttleSaveDialog(MilebexFrame frame, String title, ArrayList files, ArrayList fileNames, boolean modal) {
    super(frame, title, modal);
    this.frame = frame;
    onsetSystem = frame.getOnsetSystem();
    frame.getOLogger();
    this.files = files;
    this.fileNames = fileNames;

    int key = 0;
    OSwingUtilities.getDateFormat(key);

    // Pressing Enter in the dialog triggers Save Checked.
    getRootPane().setDefaultButton(saveCheckedButton);

    rowCount = files.size();
    rowComponents = new JComponent[3][rowCount];
  }


  public void initComponents() {
    getContentPane().setLayout(new GridBagLayout());

    Border roundBorder = new LineBorder(Color.black, 1, true);

    directoryPanel.setBorder(OSwingUtilities.createTitledBorder(opShuttleSaveBundle.getString("files.available.on.shuttle"), Color.gray));
    filesScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    filesPanel.setBackground(Color.white);
    selectAllButton.setBackground(null);
    deselectAllButton.setBackground(null);

    // Clears the grid so that any slot not filled by addFileRow reads as null.
    for (int x = 0; x < rowComponents.length; x++) {
      for (int y = 0; y < rowComponents[0].length; y++) {
        rowComponents[x][y] = null;
      }
    }
    // Default save directory:
    // Check the shuttle_root preference.
    // If set use it.
    // If not set: check the data_directory preference.
    // If set use it.
    // If not set: use the default from PreferencesDialog
    String directory = frame.getPreferences().get("shuttle_root",
        PreferencesDialog.strSHUTTLE_ROOT);
    // A null result from trimDirectory is treated as no usable setting, which moves on to the
    // data_directory preference and finally to the built-in default.
    directory = OSwingUtilities.trimDirectory(directory);
    if (directory == null) {
      directory = frame.getPreferences().get("data_directory",
          PreferencesDialog.strDATA_DIRECTORY);
      directory = OSwingUtilities.trimDirectory(directory);
      if (directory == null) {
        directory = PreferencesDialog.strDATA_DIRECTORY;
      }
    }
    // The default target joins the directory with a time stamp built from unpadded Calendar
    // fields; Calendar.MONTH is zero-based, so at 9:05:07 on the 3rd of the first month the suffix
    // reads 0_3_<year>_9_5_7.
    Calendar cal = Calendar.getInstance();
    String defaultName = directory + "ShuttleReadout" + cal.get(Calendar.MONTH) + "_"
        + cal.get(Calendar.DATE) + "_" + cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.HOUR_OF_DAY)
        + "_" + cal.get(Calendar.MINUTE) + "_" + cal.get(Calendar.SECOND);
    // saveFiles later uses this text as the target directory, so by default files land in a path
    // ending in the ShuttleReadout stamp unless chooseFolder replaces it.
    directoryField.setText(defaultName);

    // Add labels for each column
    JLabel l = new JLabel(opShuttleSaveBundle.getString("save"));
    l.setFont(l.getFont().deriveFont(Font.BOLD));
    filesPanel.add(l, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(gap, labelPadding, sectionPadding, buttonPadding), 0, 0));

    l = new JLabel(opShuttleSaveBundle.getString("launch.description"));
    l.setFont(l.getFont().deriveFont(Font.BOLD));
    filesPanel.add(l, makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(gap, labelPadding, sectionPadding, buttonPadding), 0, 0));

    l = new JLabel(opShuttleSaveBundle.getString("datafile.name"));
    l.setFont(l.getFont().deriveFont(Font.BOLD));
    filesPanel.add(l, makeGridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(gap, labelPadding, sectionPadding, buttonPadding), 0, 0));

    // Only the last row is flagged, so it alone gets vertical weight; that pushes spare height
    // below the list and keeps the rows packed at the top.
    for (int i = 0; i < fileNames.size(); i++) {
      String fn = (String) fileNames.get(i);
      if (i == (fileNames.size() - 1)) {
        addFileRow(i, fn, true);
      } else {
        addFileRow(i, fn, false);
      }
    }


    JLabel directoryLabel = new JLabel(opShuttleSaveBundle.getString("save.directory"));
    directoryPanel.add(directoryLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));

    directoryPanel.add(directoryField, makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(gap, gap, gap, gap), 0,
        0));

    directoryPanel.add(chooseFolderButton, makeGridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));

    // A grid width of 0 is GridBagConstraints.REMAINDER, so the file list spans every column of
    // row 1 beneath the directory controls.
    directoryPanel.add(filesScrollPane, makeGridBagConstraints(0, 1, 0, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(gap, gap, gap, gap), 0,
        0));
    directoryPanel.add(selectAllButton, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));

    // The horizontal weight of 1.0 puts all spare width into column 1, which pushes the
    // east-anchored save button to the right edge.
    directoryPanel.add(deselectAllButton, makeGridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));

    directoryPanel.add(saveCheckedButton, makeGridBagConstraints(2, 2, 1, 1, 0.0, 1.0,
        GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));

    // Limit the scroll pane's preferred height to 30% of the screen height.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Caps only the visible viewport: on a 1080-pixel-high screen the limit is 324, so a list
    // wanting 500 pixels gets a 324-pixel viewport and scrolls, while a shorter list keeps its own
    // height.
    int windowHeightLimit = (int) (screenSize.getHeight() * 0.3);
    JViewport viewPort = filesScrollPane.getViewport();
    Dimension prefSize = filesScrollPane.getPreferredSize();
    if (prefSize.getHeight() > windowHeightLimit) {
      viewPort.setPreferredSize(new Dimension((int) prefSize.getWidth(),
          (int) (screenSize.getHeight() * 0.3)));
    }


    buttonPanel.add(helpButton, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
    buttonPanel.add(cancelButton, makeGridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
    getContentPane()
        .add(
            directoryPanel,
            makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(gap, labelPadding, gap, buttonPadding), 0, 0));

    getContentPane().add(
        buttonPanel,
        makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(gap, labelPadding, sectionPadding, buttonPadding),
            0, 0));


    // Listeners are attached last, after every button and row exists.
    addWindowListener(new OpShuttleSaveWindowCloseListener(this));
    chooseFolderButton.addActionListener(new SaveShuttleListener(this));
    selectAllButton.addActionListener(new OpShuttleSaveSelectAllListener(this));
    deselectAllButton.addActionListener(new OpShuttleSaveDeselectAllListener(this));
    saveCheckedButton.addActionListener(new OpShuttleSaveCheckedListener(this));
    cancelButton.addActionListener(new OpShuttleSaveActionListener(this));
    helpButton.addActionListener(new OpShuttleSaveHelpListener(this));
  }


  @Override
  public void addNotify() {
    super.addNotify();
  }


  /**
   * Closing from the window frame goes through close, so the dialog is both hidden and disposed.
   */
  @Override
  void thisWindowClosing(WindowEvent e) {
    close();
  }


  /**
   * Hides the dialog first, then dispose releases its native window resources; the method is
   * final, so subclasses cannot change how the dialog shuts.
   */
  final void close() {
    setVisible(false);
    dispose();
  }


  /**
   * Page name that showHelp hands to MilebexFrame.showWebHelp.
   */
  public String getHelpWebPage() {
    return "optic_shuttle.htm";
  }


  /**
   * Turns the zero-based index into grid row index+1, because grid row 0 holds the column headers;
   * the checkbox shows that 1-based number, and the components are stored back at column row-1.
   * For index 0 and name "A", the row sits at grid row 1 with checkbox text "1", label "A" and
   * default target name "A.hobo".
   */
  private void addFileRow(int row, String fileName, boolean lastRow) {
    row++;
    JCheckBox checkBox = new JCheckBox(Integer.toString(row) + "    ");
    checkBox.setHorizontalTextPosition(SwingConstants.LEFT);
    // Every row starts ticked, so saving without changes moves all files.
    checkBox.setSelected(true);
    checkBox.setBackground(filesPanel.getBackground());

    JLabel fileNameLabel = new JLabel(fileName);
    JTextField logNameField = new JTextField(fileName + ".hobo");
    double rowWidth = 0;
    if (lastRow) {
      rowWidth = 1;
    }

    filesPanel.add(checkBox, makeGridBagConstraints(0, row, 1, 1, 0.0, rowWidth,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(gap, gap, gap, buttonPadding), 0, 0));

    filesPanel.add(fileNameLabel, makeGridBagConstraints(1, row, 1, 1, 0.0, rowWidth,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, labelPadding, gap,
            buttonPadding), 0, 0));

    // Only the name field gets horizontal weight and fill, so it absorbs extra width while the
    // checkbox and label keep their preferred size.
    filesPanel.add(logNameField, makeGridBagConstraints(2, row, 1, 1, 1.0, rowWidth,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(gap, labelPadding,
            gap, gap), 0, 0));


    rowComponents[0][row - 1] = checkBox;
    rowComponents[1][row - 1] = fileNameLabel;
    rowComponents[2][row - 1] = logNameField;
  }


  // Creates the directory if needed, then lets the user pick the save folder.
  static void chooseFolder(OpShuttleSaveDialog dialog, String directory) {
    // File.mkdir creates only the last path element, so a missing parent makes it fail; the
    // failure is only logged and the picker opens anyway.
    File dir = new File(directory);
    if (!dir.isDirectory()) {
      if (!dir.mkdir()) {
        dialog.onsetSystem.writeLoggingMessage("Error creating " + directory);
      } else {
        dialog.onsetSystem.writeLoggingMessage("Successfully created " + directory);
      }
    }
    // On Macintosh a native FileDialog is used and the method returns before the Swing chooser;
    // the field is updated only when a file name came back, and only the directory part is stored.
    if (OnsetSystem.isMacintosh()) {
      FileDialog fileDialog = new FileDialog(dialog.frame,
          opShuttleSaveBundle.getString("shuttle.files.location"), FileDialog.SAVE);
      fileDialog.setMode(3);
      fileDialog.setVisible(true);
      if (fileDialog.getFile() != null) {
        dialog.directoryField.setText(fileDialog.getDirectory());
      }
      return;
    }
    // On other systems the chooser opens in the given directory and accepts only directories; on
    // approval the field gets the chosen folder's absolute path, which replaces the time-stamped
    // default, while cancel leaves the field unchanged.
    JFileChooser chooser = new JFileChooser();
    chooser.setCurrentDirectory(new File(directory));
    chooser.setDialogTitle(opShuttleSaveBundle.getString("shuttle.files.location"));
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setApproveButtonText(opShuttleSaveBundle.getString("select"));
    if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
      dialog.directoryField.setText(chooser.getSelectedFile().getAbsolutePath());
    }
  }


  /**
   * Requires initComponents to have run, since before that the checkbox slots are null and the
   * call throws a NullPointerException.
   */
  static void setAllSelected(OpShuttleSaveDialog dialog, boolean selected) {
    for (int i = 0; i < dialog.rowCount; i++) {
      ((JCheckBox) dialog.rowComponents[0][i]).setSelected(selected);
    }
  }


  // Moves each checked file into the save directory under its entered name.
  static void saveFiles(OpShuttleSaveDialog dialog) {
    String directory = dialog.directoryField.getText();
    File dir = new File(directory);
    // A missing directory is created with the same single-level mkdir rule; a failure is only
    // logged, and the renames are still tried.
    if (!dir.isDirectory()) {
      if (!dir.mkdir()) {
        dialog.onsetSystem.writeLoggingMessage("saveFiles: Error creating " + directory);
      } else {
        dialog.onsetSystem.writeLoggingMessage("saveFiles: Successfully created " + directory);
      }
    }
    // Stays true unless a rename fails; unticked rows and null files never change it.
    boolean success = true;
    for (int i = 0; i < dialog.rowCount; i++) {
      if (((JCheckBox) dialog.rowComponents[0][i]).isSelected()) {
        String logName = ((JTextField) dialog.rowComponents[2][i]).getText();
        File file = (File) dialog.files.get(i);
        // The target path is the directory plus the platform separator plus the row's text field,
        // e.g. "/data/run" and "A.hobo" give "/data/run/A.hobo"; renameTo moves the file and
        // reports failure by returning false.
        if (file != null
            && !file.renameTo(new File(directory + System.getProperty("file.separator") + logName))) {
          dialog.onsetSystem.writeLoggingMessage("saveFiles: Could not rename file "
              + file.getAbsolutePath());
          // Each failed row shows its own error box, and the loop goes on with the remaining rows.
          JOptionPane.showMessageDialog(dialog, UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_RENAMING_TEMPFILE),
              UIMessageLibrary.getMessage(UIMessageLibrary.SHUTTLE_ERROR), JOptionPane.ERROR_MESSAGE);
          success = false;
        }
      }
    }
    // On any failure the dialog stays open, so names or the directory can be changed.
    if (success) {
      dialog.close();
    }
  }


  /**
   * Opens the help page named by getHelpWebPage through the frame's web help.
   */
  static void showHelp(OpShuttleSaveDialog dialog, ActionEvent e) {
    MilebexFrame.showWebHelp(dialog.getHelpWebPage());
  }


}
