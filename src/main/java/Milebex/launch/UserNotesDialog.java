package Milebex.launch;

import Milebex.DocumentSizeFilter;
import Milebex.ODialog;
import Milebex.OSwingUtilities;
import Milebex.UIMessageLibrary;

import RalreVan.OLogger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

/**
 * Modal or modeless editor for the deploy notes of one OLogger; call initComponents before
 * showWindow, because the widgets are built and laid out there.
 */
public class UserNotesDialog extends ODialog {

   /** Resource bundle used for UI strings.*/
   protected static ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex/Launch");
   protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
   /** Log4j logger */
   protected static Logger log = Logger.getLogger (LaunchPanel.class);
   /** UI GUI */
   private JPanel mainPanel = new JPanel();
   private JButton okButton = new JButton(uimessageBundle.getString("ok.button"));
   private JButton cancelButton = new JButton(uimessageBundle.getString("cancel.button"));
   private JPanel buttonPanel = new JPanel();
   private JLabel limitLabel = new JLabel();
   //Label for the character count
   JLabel charCountLabel =  new JLabel();
   // Text area.
   JTextArea notesArea = new JTextArea();


   private OLogger logger;

   /** Constructor
    * @param parent The parent of this dialog
    * @param modal Should the dialog be modal or not?
    * @param logger The OLogger whose deploy notes are edited*/
   public UserNotesDialog(JDialog parent, boolean modal, OLogger logger){
      // The title comes from the UIMessage bundle, so that bundle must hold the "user.notes" key
      // or construction fails.
      super(parent, uimessageBundle.getString("user.notes"), modal);
      this.logger = logger;
   }

   /**
    * Builds and lays out every widget; the listeners are added here, so calling this twice would
    * add each listener twice.
    */
   public void initComponents() {
      okButton.setVisible(true);
      // Set value of limit label
      limitLabel.setText(uimessageBundle.getString("notes.dialog.limit"));
      //Set up the text area
      notesArea.setVisible(true);
      // Create the text area
      notesArea = new JTextArea(10,30);
      //Set wrapping for new lines
      notesArea.setLineWrap(true);
      notesArea.setWrapStyleWord(true);
      //Set Document Filter limiting the notes to 2000 characters
      AbstractDocument doc = (AbstractDocument)notesArea.getDocument();
      // The 2000-character limit must match the 2000 used below to size the count label.
      doc.setDocumentFilter(new DocumentSizeFilter(2000));
      // Load the existing notes into the text area
      notesArea.setText(logger.getLaunchParameters().getDeployNotes());
      // Add the character count label
      charCountLabel.setText(UIMessageLibrary.getMessage(UIMessageLibrary.USER_NOTES_DIALOG_CURRENT,
              Integer.toString(notesArea.getText().length())));
      // Darken the color of the character count label
      charCountLabel.setForeground(Color.darkGray);
      //Set the width of the char count label to fit the message for the max number of chars
      int minlabelWidth = charCountLabel.getFontMetrics(charCountLabel.getFont())
            .stringWidth(UIMessageLibrary.getMessage(UIMessageLibrary.USER_NOTES_DIALOG_CURRENT, Integer.toString(2000)));
      // Sized for the text at 2000 characters, so the label keeps its width as the count grows and
      // the layout does not jump.
      charCountLabel.setPreferredSize(new Dimension(minlabelWidth, (int)charCountLabel.getPreferredSize().getHeight()));   
      // Create the scroll pane.      
      JScrollPane scrollPane = new JScrollPane(notesArea);
      //Set the size of the scroll pane
      Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
      // The scroll pane takes a fifth of each screen dimension; on a 1920x1080 screen that is
      // 384x216 pixels.
      scrollPane.setPreferredSize(new Dimension( (int) (dim.getWidth() * .20),  (int) (dim.getHeight() * .20)));
      // With the vertical bar always shown, the text width does not change when wrapped text first
      // overflows.
      scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

      //Main Panel
      mainPanel.setVisible(true);
      mainPanel.setLayout(new GridBagLayout());
      // Build the button panel
      buttonPanel.setLayout(new GridBagLayout());
      // Cancel sits at column 0 and OK at column 1, with a gap only to the right of Cancel.
      buttonPanel.add(cancelButton, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, gap), 0, 0));

      buttonPanel.add(okButton, makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(0, 0, 0, 0), 0, 0));

      mainPanel.add(limitLabel, makeGridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(dialogPadding, labelPadding, gap, buttonPadding), 0, 0));

      // Grid row 1 is left empty, so the scroll pane follows the limit label directly.
      mainPanel.add(scrollPane, makeGridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, labelPadding, gap, buttonPadding), 0, 0));

      mainPanel.add(charCountLabel, makeGridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,new Insets(gap, labelPadding, sectionPadding, buttonPadding), 0, 0));

      // The count label and the button panel share row 3: the count on the left, the buttons on
      // the right.
      mainPanel.add(buttonPanel, makeGridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(gap, 0, sectionPadding, buttonPadding), 0, 0));


      this.getContentPane().setLayout(new GridBagLayout());
      this.getContentPane().add(mainPanel);

      okButton.addActionListener(new UserNotesOkListener(this));
      cancelButton.addActionListener(new UserNotesCancelListener(this));
      // A key listener on the text area, presumably feeding the character count.
      notesArea.addKeyListener(new UserNotesKeyListener(this));
   }

   /**
    * Packing before centering matters, because centering uses the packed size.
    */
   protected void showWindow(){
      // To show a Window we pack it and call setVisible()
      this.pack();
      OSwingUtilities.centerWindow(this);
      this.setVisible(true);
   }

   /**
    * <h p>
    * Copy the notes to the launchParameters
    * </h>
    *
    * @param evt the event
    */
   public void jButtonOKActionPerformed(ActionEvent evt) {
      // The text is written back only on OK; Cancel and closing the window leave the deploy notes
      // as they were.
      logger.getLaunchParameters().setDeployNotes(notesArea.getText());
      setVisible(false);
      dispose();
   }

   /**
    * <h p>
    * Cancel the dialog.
    * </h>
    *
    * @param evt the event
    */
   public void jButtonCancelActionPerformed(ActionEvent evt) {
         setVisible(false);
         dispose();
   }
}
