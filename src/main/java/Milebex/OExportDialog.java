/*
 * Modal dialog that collects export options (rows per file, destination folder and filename
 * prefix) and shows the file type and two sample file names. The constructor only stores its
 * inputs and shared resources, so initComponents must run afterwards to build the widgets, wire
 * the listener classes and lay out the grid. Those listeners each receive this dialog. confirm
 * validates the fields, copies the choices into fields and hides the dialog. Callers then read the
 * choices through the access methods.
 */
package Milebex;

import RalreVan.OnsetSystem;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.AbstractDocument;

class OExportDialog extends ODialog {
   
  private ResourceBundle uiBundle;
  private java.util.prefs.Preferences prefs;
  
  MilebexFrame frame;
  
  /**
   * Initial and maximum spinner value. initComponents lowers it to 64000 when larger, before
   * building the spinner model.
   */
  private int maxRowsPerFile;
  
  /**
   * Starts as the prefix passed in. confirm overwrites it with the prefix field text, and
   * getFilePrefix returns it.
   */
  String baseName;
  
  String fileExtension;
  
  /**
   * Null until initComponents builds the suggested folder name. After a successful confirm it
   * holds whatever the folder field contains.
   */
  private String exportDirectory;

  private OSpinner rowsSpinner;
  private JLabel rowsLabel;
  
  JTextField folderField;
  JTextField prefixField;
  JLabel sample0Label;
  JLabel sample1Label;
  private JLabel fileTypeLabel;
  
  private JButton chooseButton;
  private JButton exportButton;
  private JButton cancelButton;
  private JButton helpButton;
  
  
  private JLabel fileTypeValueLabel;

  /**
   * Passes true to the superclass for a modal dialog. No widgets exist yet, so initComponents must
   * be called before the dialog is shown.
   */
  public OExportDialog(MilebexFrame frame, 
          int maxRowsPerFile, 
          String baseName, 
          String fileExtension) {
      
    super(frame, MilebexFrame.uimessageBundle.getString("export.options"), true);
    
    this.maxRowsPerFile = maxRowsPerFile;
    this.baseName = baseName;
    this.fileExtension = fileExtension;
    this.frame = frame;
    
    uiBundle = MilebexFrame.uimessageBundle;
    prefs = frame.m_UserPrefs;
    
  }
  
  boolean confirmed = true;
  
  /**
   * Builds every widget, so it should run once per dialog. uiBundle and prefs must already be set
   * by the constructor.
   */
  public final void initComponents() {
    
    rowsLabel = new JLabel(uiBundle.getString("number.of.rows.per.file"));
    folderField = new JTextField();
    JLabel folderLabel = new JLabel(uiBundle.getString("filename.prefix"));
    prefixField = new JTextField();
    sample0Label = new JLabel();
    sample1Label = new JLabel();
    fileTypeLabel = new JLabel();
    JLabel contentsLabel = new JLabel();
    JLabel extensionLabel = new JLabel();
    chooseButton = new JButton(uiBundle.getString("choose"));
    exportButton = new JButton(uiBundle.getString("export"));
    cancelButton = new JButton(uiBundle.getString("cancel"));
    helpButton = new JButton(uiBundle.getString("help"));
    fileTypeValueLabel = new JLabel();
    
    // Example: 100000 becomes 64000, giving a spinner that starts at 64000 with range 1 to 64000.
    // A value below 1 makes SpinnerNumberModel throw IllegalArgumentException because the initial
    // value would fall below the minimum.
    if (maxRowsPerFile > 64000) {
      maxRowsPerFile = 64000;
    }
    
    SpinnerNumberModel spinnerModel = 
            new SpinnerNumberModel(maxRowsPerFile, 1, maxRowsPerFile, 1);
    
    rowsSpinner = new OSpinner(spinnerModel);
    // Enter in any field triggers the export button and so its callback listener.
    this.getRootPane().setDefaultButton(exportButton);
              
    //Set the human-readable file extension label.
    //0 -> CSV
    //1 -> XLS
    int extInt = 0;
    // Reads key export_file_type, defaulting to 0. Any value other than 0 or 1 leaves the type
    // label blank. The sample names below use the constructor's fileExtension, not this
    // preference.
    extInt = owner.getPreferences().
    getInt("export_file_type", extInt);
    switch (extInt) {
      case 0 :
        fileTypeValueLabel.setText("csv");
        break;

      case 1 :
        fileTypeValueLabel.setText("xls");
        break;

      default :
        break;
    }
    folderField.setColumns(30);
    
    // trailing characters leave room for the cursor
    String strTempPrefixString = "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWW_Page0.csv__";
    
    // Measures thirty wide W characters plus a sample suffix in the field's own font, so the
    // preferred width follows the font instead of a fixed column count.
    int prefixFieldWidth = prefixField.getFontMetrics(prefixField.getFont()).stringWidth(strTempPrefixString);
    prefixField.setPreferredSize(new Dimension(prefixFieldWidth, prefixField.getPreferredSize().height));
    
    AbstractDocument doc = (AbstractDocument) prefixField.getDocument();
    // The filter is installed before setText, so the initial base name also passes through it,
    // since Swing routes setText through the document filter.
    doc.setDocumentFilter(new DocumentSizeFilter(40));
    prefixField.setText(baseName);
    // Example: base name Run and extension csv give the samples Run_Page0.csv and Run_Page1.csv.
    sample0Label.setText(baseName + "_Page0." + fileExtension );
    sample1Label.setText(baseName + "_Page1." + fileExtension );
    fileTypeLabel.setText(uiBundle.getString("file.type"));
    
    // Starts from the saved xls_directory preference or the PreferencesDialog default. The name is
    // appended with no separator, so the saved path must end in one for the new folder to sit
    // inside it.
    StringBuffer newDirectoryName = new StringBuffer(prefs.get("xls_directory", PreferencesDialog.strXLS_DIRECTORY));
    Calendar endTime = Calendar.getInstance();
    String timeStamp = OSwingUtilities.getDateFormat(3).format(endTime.getTime());
    timeStamp = (OSwingUtilities.replaceTimeChars(timeStamp, '_'));
    timeStamp = timeStamp.replaceAll(" ", "_");
    
    // Example: a saved value of /exports/ gives /exports/Export followed by the timestamp, whose
    // time characters and spaces were turned into underscores above.
    exportDirectory = newDirectoryName + "Export" + timeStamp;
    
    System.out.println("New directory name: "+exportDirectory);
        
    folderField.setText(exportDirectory);
    
    OExportDialog dialog = this;
    
    rowsSpinner.setEnabled(true);
    dialog.folderField.setEnabled(true);
    dialog.prefixField.setEnabled(true);
    dialog.chooseButton.setEnabled(true);
    
    // Each listener gets this dialog. Cancel uses a separate hide listener, so confirm's
    // bookkeeping runs only on the export path.
    exportButton.addActionListener(new ExportDialogCallbackListener(this));
    cancelButton.addActionListener(new ExportDialogHideListener(this));
    
    helpButton.addActionListener(new ExportHelpListener(dialog));
    helpButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_TOOLTIP));
    
    // Platform check chooses icon images with rollover and pressed states on the Mac, or the
    // localized text label elsewhere.
    if (OnsetSystem.isMacintosh()) {
      // On the Mac the help button shows icons instead of text.
      helpButton.setText("");
      helpButton.setIcon(new ImageIcon(getToolkit().getImage(
              ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
      helpButton.setRolloverIcon(new ImageIcon(getToolkit().getImage(
              ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
      
      helpButton.setPressedIcon(new ImageIcon(getToolkit().getImage(
              ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
      
      helpButton.setBorderPainted(false);
    } else {
      helpButton.setText(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_BUTTON));
    }
    
    prefixField.addKeyListener(new ExportFileNameKeyListener(dialog));
    
    chooseButton.addActionListener(new OExportDialogFormatListener(dialog));
    
    // Layout the dialog panel in a reasonable manner
    JPanel grid = new JPanel();
    grid.setLayout(new GridBagLayout());
    
    // Column 0 holds right-aligned labels and column 1 the inputs. Only the folder row uses column
    // 2, for the choose button.
    grid.add(rowsLabel, makeGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap,labelPadding,gap,gap), 0,0));
    
    grid.add(rowsSpinner, makeGridBagConstraints(1,0,0,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap,gap,gap,buttonPadding), 0,0));
    
    grid.add(new JLabel(uiBundle.getString("export.folder")), makeGridBagConstraints(0,1,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap,labelPadding,gap,gap), 0,0));
    
    grid.add(folderField, makeGridBagConstraints(1,1,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(gap,gap,gap,gap), 0,0));
    
    grid.add(chooseButton, makeGridBagConstraints(2,1,0,1,0,0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap,gap,gap,buttonPadding), 0,0));
    
    grid.add(new JLabel(uiBundle.getString("prefix.for.filename")), makeGridBagConstraints(0,2,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap,labelPadding,gap,gap), 0,0));
    grid.add(prefixField, makeGridBagConstraints(1,2,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(gap,gap,gap,gap), 0,0));
    
    grid.add(fileTypeLabel, makeGridBagConstraints(0,3,1,1,0,0,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap,labelPadding,gap,gap), 0,0));
    grid.add(fileTypeValueLabel, makeGridBagConstraints(1,3,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap,gap,gap,buttonPadding), 0,0));
    
    grid.add(new JLabel(uiBundle.getString("sample")), makeGridBagConstraints(0,4,1,1,0,0,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap,labelPadding,gap,gap), 0,0));
    grid.add(sample0Label, makeGridBagConstraints(1,4,0,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap,gap,gap,buttonPadding), 0,0));
    grid.add(sample1Label, makeGridBagConstraints(1,5,0,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap,gap,gap,buttonPadding), 0,0));
    
    // Row 6 sits below the two sample rows, 4 and 5, placing the help, cancel and export buttons
    // at the bottom.
    final int vertRow = 6;
    grid.add(helpButton,              makeGridBagConstraints(0,vertRow,1,1,0,0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap,labelPadding,sectionPadding,gap), 0,0));
    grid.add(cancelButton,              makeGridBagConstraints(2,vertRow,1,1,0,0,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap,gap,sectionPadding,gap), 0,0));
    grid.add(exportButton,              makeGridBagConstraints(3,vertRow,1,1,0,0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap,gap,sectionPadding,buttonPadding), 0,0));
    
    getContentPane().setLayout(
            new GridBagLayout()
            );
    getContentPane().add(grid,
            makeGridBagConstraints(0,0,1,1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
    
    Image im = null;
    // The window icon differs between the lite and full builds.
    if (Milebex.isLiteVersion()) {
                  im = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc_lite.gif"));
          } else {
                  im = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc.gif"));
          }
    setIconImage(im);
  }
  
  // ------------- access methods -----------
  public final int getSelectedRowsPerFile() {
    // Stays 0 until confirm succeeds, because only confirm assigns it.
    return selectedRowsPerFile;
  }
  
  public final boolean isConfirmed() {
    return confirmed;
  }
  
  public final String getExportDirectory() {
    return exportDirectory;
  }
  
  public final String getFilePrefix() {
    return baseName;
  }
  
   private int selectedRowsPerFile;
  
  /**
   * Either check can stop here: on a bad spinner value (logged) or an empty folder field (error
   * box), it returns with the dialog still visible so the user can correct it. A folder made only
   * of spaces passes. On success the choices are recorded and the dialog is hidden, which lets the
   * modal setVisible(true) call in the caller return.
   */
  public final void confirm() {
    // Make sure that the user's fields contain valid data before
    // closing.
    if ( rowsSpinner.getBadSpinnerValue() ) {
      owner.getOnsetSystem().
         writeLoggingMessage("Bad Spinner value, not closing");
      return;
    }
    
    if (folderField.getText().equals("")) {
      JOptionPane.showMessageDialog(this,
                                    uiBundle.getString("choose.a.folder.to.export"),
                                    uiBundle.getString("export.error"),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
      
    
    // Mark the data 'good'
    confirmed = false;
    
    // Record the user's choices.
    selectedRowsPerFile = ((Number)rowsSpinner.getValue()).intValue();
    // Whatever the user typed replaces the generated folder name, and the prefix field likewise
    // replaces the original base name.
    exportDirectory = folderField.getText();
    baseName = prefixField.getText();
    // Remove this dialog from the user as it dismisses
    setVisible( false );
    
  }
  
  
        /**
         * Joined with the platform separator, so the relative path's three segments are separated
         * by backslashes on Windows and by slashes elsewhere.
         */
        public static String getHelpPath() {
                String f = System.getProperty("file.separator");
                return "HOBOware" + f + "CSH" + f + "csh-export-options.htm";
        }
        
        
        /**
         * Fixed topic key for this dialog's context help, reachable without an instance.
         */
        public static String getHelpTopic() {
                return "Export_Options";
        }
  
}
