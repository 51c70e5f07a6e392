package Milebex;

import client.MRDClient;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.wonderly.awt.Packer;

/**
 * Solicits the user for an U30 serial number, the associated user name and
 * password, and then extracts the text file for that device and opens it.
 */
public class ObservationServiceDialog extends AnimatedSheetDialog
{

  private MilebexFrame frame;
  boolean cancelled = false;

  // Layout insets, the same as the status window's
  static int smallInset = StatusDialog.insetSmall;
  static int topInset = StatusDialog.insetTop;
  static int leftInset = StatusDialog.insetLeft;
  static int rightInset = StatusDialog.insetRight;
  static int bottomInset = StatusDialog.insetBottom;

  /**
   * i18n bundle.
   */
  protected static ResourceBundle myBundle = ResourceBundle
    .getBundle("Milebex/ObservationServiceDialog");

  private JPanel u30InfoPanel = new JPanel(), hoboLinkUserPanel = new JPanel();

  private JLabel noteLabel = new JLabel(myBundle
    .getString("note.that.an.internet.connection.is.required.to.use.this.feature"));

  private JButton goButton = new JButton(myBundle.getString("go")),
      cancelButton = new JButton(myBundle.getString("cancel"));

  private JLabel serialNumberLabel = new JLabel(myBundle
    .getString("u30.serial.number"));

  private JTextField serialNumberField = new JTextField();

  private JLabel usernameLabel = new JLabel(myBundle.getString("username"));

  private JTextField usernameField = new JTextField();

  private JLabel passwordLabel = new JLabel(myBundle.getString("password"));

  private JPasswordField passwordField = new JPasswordField();

  private JCheckBox rememberCheckBox = new JCheckBox(myBundle
    .getString("save.this.information"));

  // Components that are created but never shown in the dialog
  {
    new JCheckBox(myBundle.getString("open.file.in.hoboware"));
    new JCheckBox(myBundle.getString("open.file.in.excel"));
    new JButton(myBundle.getString("excel.location"));
    new JTextField();
  }

  private JLabel statusLabel = new JLabel("");

  private JProgressBar progressBar = new JProgressBar();

  private ImageIcon logoIcon = new ImageIcon(getToolkit().getImage(
    ClassLoader.getSystemResource("Milebex/Images/newschenkcons/hobolink.png"))
    .getScaledInstance(120, 40, java.awt.Image.SCALE_SMOOTH));

  private JLabel logoLabel = new JLabel(logoIcon);

  /**
   * Layout packers
   */
  private Packer rootPacker, u30Packer, userPacker;

  /**
   * Constructor for the dialog.
   * 
   * @param parent
   *          the parent frame for this dialog.
   */
  public ObservationServiceDialog(MilebexFrame parent, boolean modal)
  {
    super(parent, myBundle.getString("extract.hobolink.text.file"));
    setTitle(myBundle.getString("extract.hobolink.text.file"));

    frame = parent;
    frame.getOnsetSystem().writeLoggingMessage(
      "In ObservationServiceDialog constructor");
    frame.getPreferences();
    try
    {
      frame.getOnsetSystem().writeLoggingMessage(
        "In ObservationServiceDialog initmponents");

      progressBar.setIndeterminate(true);
      progressBar.setVisible(false); // not visible by default
      goButton.setToolTipText(myBundle
        .getString("file.will.be.saved.in.the.location.of.the.last.saved.text.file"));

      // fetch and set our initial values
      boolean remember = frame.getPreferences().getBoolean("hobolink_remember",
        PreferencesDialog.bHOBOLINK_REMEMBER);
      String username = frame.getPreferences().get("hobolink_username",
        PreferencesDialog.strHOBOLINK_USERNAME);
      String password = StoredPassword.decrypt(frame.getPreferences().get("hobolink_password",
        PreferencesDialog.strHOBOLINK_PASSWORD));

      // the preferences hold the password encrypted (StoredPassword)

      if (remember)
      {
        usernameField.setText(username);
        passwordField.setText(password);
        rememberCheckBox.setSelected(true);
      }

      // Set the layout managers
      rootPacker = new Packer(getContentPane());
      u30Packer = new Packer(u30InfoPanel);
      userPacker = new Packer(hoboLinkUserPanel);

      u30InfoPanel.setBorder(OSwingUtilities.createTitledBorder(
        myBundle.getString("u30.info"), java.awt.Color.gray, noteLabel
          .getFont().getSize()));
      hoboLinkUserPanel.setBorder(OSwingUtilities.createTitledBorder(
        myBundle.getString("hobolink.user.info"), Color.gray, noteLabel
          .getFont().getSize()));

      // top panel - serial number label
      u30Packer.pack(serialNumberLabel).gridx(0) // current column zerobased
        .gridy(0) // current cell in row zero - zerobased
        .gridw(1) // column span
        .gridh(1) // row span
        .east() // justification
        .inset(smallInset, smallInset, smallInset, smallInset); // insets - top, left, bottom, right

      // top panel - serial number input
      u30Packer.pack(serialNumberField).gridx(1) // current column zerobased
        .gridy(0) // current cell in row zero - zerobased
        .gridw(0) // column span
        .gridh(1) // row span
        .west() // justification
        .fillx() // fill horizontally
        .inset(smallInset, smallInset, smallInset, smallInset); // insets - top, left, bottom, right

      // middle panel - username label
      userPacker.pack(usernameLabel)
        .gridx(0) // current column zerobased
        .gridy(0) // current cell in row zero - zerobased
        .gridw(1) // column span
        .gridh(1) // row span
        .east() // justification
        .inset(smallInset, smallInset, smallInset, smallInset); // insets - top, left, bottom, right

      // middle panel - username input
      userPacker.pack(usernameField).gridx(1)
        .gridy(0)
        .gridw(0) // 0 col span - to end of the panel
        .gridh(1) // row span
        .west() // justification
        .fillx() // fill horizontally
        .inset(smallInset, smallInset, smallInset, smallInset); // insets - top, left, bottom, right

      // middle panel - password label
      userPacker.pack(passwordLabel).gridx(0)
        .gridy(1)
        .gridw(1) // col span
        .gridh(1) // row span
        .east()// justification
        .inset(smallInset, smallInset, smallInset, smallInset); // insets - top, left, bottom, right

      // middle panel - password input
      userPacker.pack(passwordField).gridx(1)
        .gridy(1)
        .gridw(0) // 0 col span, to end of the panel
        .gridh(1) // row span
        .west() // justification
        .fillx() // fill horizontally
        .inset(smallInset, smallInset, smallInset, smallInset); // insets - top, left, bottom, right

      // middle panel - remember username/password checkbox - out to end of
      // panel (row 2)
      userPacker.pack(rememberCheckBox).gridx(0)
        .gridy(2)
        .gridw(0) // 0 horizontal span - to end of the panel
        .gridh(1) // row span
        .east() // justification
        .inset(smallInset, smallInset, smallInset, smallInset); // insets to match

      // logo
      rootPacker.pack(logoLabel).gridx(0) // current column zerobased
        .gridy(0) // current cell in row zero - zerobased
        .gridw(0) // column span - full
        .gridh(1) // row span
        .inset(topInset, leftInset, smallInset, rightInset);
      // window note
      rootPacker.pack(noteLabel).gridx(0) // current column zerobased
        .gridy(1) // current cell in row one - zerobased
        .gridw(0) // column span - 0, full
        .gridh(1) // row span
        .inset(smallInset, leftInset, smallInset, rightInset);

      // serial number panel
      rootPacker.pack(u30InfoPanel).gridx(0) // current column zerobased
        .gridy(2) // current cell in row two - zerobased
        .gridw(0) // column span - full
        .gridh(1) // row span
        .fillx() // fill horizontally
        .inset(smallInset, leftInset, bottomInset, rightInset);

      // user panel
      rootPacker.pack(hoboLinkUserPanel).gridx(0) // current column zerobased
        .gridy(3) // current cell in row three - zerobased
        .gridw(0) // column span, full
        .gridh(1) // row span
        .fillx() // fill horizontally
        .inset(smallInset, leftInset, smallInset, rightInset);

      // bottom row
      rootPacker.pack(statusLabel).gridx(0) // current col zero based
        .gridy(4)
        .gridw(1) // column span
        .gridh(1) // row span
        .fillboth() // fill both directions
        .weightx(1.0) // scale with window resize horizontally
        .inset(smallInset, leftInset, bottomInset, smallInset);

      rootPacker.pack(progressBar) // same cell as statusLabel
        .gridx(0)
        .gridy(4)
        .gridw(1)
        .gridh(1)
        .fillboth()
        .weightx(1.0) // scale with window resize horizontally
        .inset(smallInset, leftInset, bottomInset, smallInset);

      rootPacker.pack(cancelButton).gridx(1).gridy(4).gridw(1).gridh(1)
        .east() // justification
        .inset(smallInset, smallInset, bottomInset, smallInset);

      rootPacker.pack(goButton).gridx(2) // current column zerobased
        .gridy(4)
        .gridw(0) // col span - 0, full
        .gridh(1) // row span
        .west() // justification
        .inset(smallInset, smallInset, bottomInset, rightInset);

      getRootPane().setDefaultButton(goButton);

      // Listener for Go button
      goButton.addActionListener(new ObservationServiceExtractListener(this));
      cancelButton.addActionListener(new ObservationServiceDialogCloseListener(
        this));
    }
    catch (Exception ex)
    {
      OSwingUtilities.printStackTrace(ex, frame.getOnsetSystem());
    }
  }

  protected void extractFileWorker()
  {
    progressBar.setVisible(true);
    progressBar.requestFocus();
    progressBar.repaint();
    repaint();
    Thread t = new Thread(new ObservationServiceDialogExtractRunnable(this));
    t.start();
  }

  /**
   * Extract the text file for the given device and open it.
   */
  public void extractFile()
  {
    try
    {
      String webServicesURL = System.getProperty("hoboware.webservices.url");

      frame.getOnsetSystem().writeLoggingMessage(
        "Webservices URL: " + webServicesURL.trim());
      frame.getOnsetSystem().writeLoggingMessage(
        "Trust store: " + System.getProperty("javax.net.ssl.trustStore"));

      MRDClient client = new MRDClient(webServicesURL.trim());

      File file = null;
      try
      {
        String serialNumber = serialNumberField.getText().trim();
        String user = usernameField.getText().trim();
        String password = String.valueOf(passwordField.getPassword());

        // Remember settings if user so desires
        frame.getPreferences().putBoolean("hobolink_remember", rememberCheckBox
          .isSelected());
        if (rememberCheckBox.isSelected())
        {
          frame.getPreferences().put("hobolink_username", user);
          frame.getPreferences().put("hobolink_password", StoredPassword.encrypt(password));
        }
        else
        {
          frame.getPreferences().put("hobolink_username", "");
          frame.getPreferences().put("hobolink_password", "");
        }

        String fileText = client.extractTextFile(serialNumber, user, password);
        if (cancelled)
          return;

        // save the text content into a file that does not exist yet
        String strLastFileExtractDirectory = frame.getPreferences().get("xls_directory",
          PreferencesDialog.strXLS_DIRECTORY);
        file = new File(strLastFileExtractDirectory, serialNumber
          + "_hobolink.csv");
        int count = 0;
        while (file.exists())
        {
          file = new File(strLastFileExtractDirectory, serialNumber
            + "_hobolink_" + count + ".csv");
          count++;
        }
        FileWriter writer = new FileWriter(file);
        writer.write(fileText);
        writer.flush();
        writer.close();
      }
      finally
      {
        progressBar.setVisible(false);
      }
      close();
      frame.openHoboFile(file.getAbsolutePath(), 3);
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Message the user with an error that should stop processing.
   * 
   * @param message
   *          message to place in the error dialog
   */
  protected void errorMessage(String message)
  {
    JOptionPane.showMessageDialog(this, getErrorMessage(message));
  }

  protected String getErrorMessage(String message)
  {
    String errorMessage;
    if (message.indexOf("DBM-001") != -1)
    {
      errorMessage = myBundle.getString("database.error.validating.token");
    }
    else if (message.indexOf("DBM-004") != -1)
    {
      errorMessage = myBundle.getString("database.error.retrieving.username");
    }
    else if (message.indexOf("DBM-005") != -1)
    {
      errorMessage = myBundle.getString("no.active.devices.for.user");
    }
    else if (message.indexOf("DBM-020") != -1)
    {
      errorMessage = myBundle.getString("no.text.files.for.this.device");
    }
    else if (message.indexOf("DBM-021") != -1)
    {
      errorMessage = myBundle
        .getString("database.error.retrieving.text.file");
    }
    else if (message.indexOf("ATH-001") != -1)
    {
      errorMessage = myBundle
        .getString("invalid.web.services.token.specified");
    }
    else if (message.indexOf("ATH-002") != -1)
    {
      errorMessage = myBundle
        .getString("specified.username.or.password.is.not.valid");
    }
    else if (message.indexOf("ATH-004") != -1)
    {
      errorMessage = myBundle
        .getString("specified.username.or.password.is.not.valid");
    }
    else if (message.indexOf("ATH-005") != -1)
    {
      errorMessage = myBundle
        .getString("invalid.device.serial.number");
    }
    else
    {
      errorMessage = MessageFormat.format(
        myBundle.getString("error.contacting.hobolink.n.0"), message);
    }

    return errorMessage;
  }

  protected void close()
  {
    thisWindowClosing(null);
    dispose();
  }

  /**
   * Rethrows any throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
