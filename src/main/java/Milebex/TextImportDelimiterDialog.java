/*
 * Shows a dialog that previews the first lines of a delimited text file and lets the user choose
 * the data, date-time and decimal separators. buildTableModel rereads the file on each build and
 * finds a header line. On the first build it also guesses the data delimiter from the file. It
 * then splits lines into preview columns, and as a side effect sets this dialog's separator combos
 * and the date-time dialog's separator and hour combos. Later rebuilds, run through the refresh
 * methods, keep the user's data delimiter. Callers read the chosen characters through the getters
 * and check m_bOKClicked once the dialog has closed.
 */
package Milebex;

import RalreVan.OException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import lombok.SneakyThrows;

import org.wonderly.awt.Packer;

public class TextImportDelimiterDialog extends ODialog
{
   private File file;
	
   // separators
   private String[]       dataDelimiterLabels = {
         odialogBundle.getString("comma"), 
         odialogBundle.getString("tab"),
         odialogBundle.getString("semicolon")
   };
   /**
    * Each Character array is parallel to the label array above it: a combo's selected index picks
    * both the label and the character, so the two arrays must keep the same order and length.
    */
   private Character[]       dataDelimiters = {
         new Character(','), 
         new Character('\t'), 
         new Character(';')
   };
   private String[]        dateTimeDelimiterLabels = {
         odialogBundle.getString("comma"), 
         odialogBundle.getString("tab"),
         odialogBundle.getString("space"),
         odialogBundle.getString("semicolon")
   };
   /**
    * Space is offered only as a date-time separator, and it is the initial choice at index 2.
    */
   private Character[]     dateTimeDelimiters = {
         new Character(','), 
         new Character('\t'), 
         new Character(' '),
         new Character(';')
   };
   private String[]       decimalLabels = {
         odialogBundle.getString("comma"),
         odialogBundle.getString("period")
   };
   private Character[]    decimalDelimiters = {
         new Character(','),
         new Character('.')
   };

   // comboboxes for delimiters
   private JComboBox    dateTimeDelimiterCombo = new JComboBox(dateTimeDelimiterLabels);
   private JComboBox    dataDelimiterCombo = new JComboBox(dataDelimiterLabels);
   private JComboBox    decimalCombo = new JComboBox(decimalLabels);
   private JLabel         dateTimeLabel = new JLabel();
   private JLabel         dataLabel = new JLabel();
   private JLabel         decimalLabel = new JLabel();
   
   private JTable         previewTable;

   private JButton        okButton = new JButton();
   private JButton        cancelButton = new JButton();
   private JButton        editDateTimeFormatButton = new JButton();
   
   /**
    * buildTableModel sets this dialog's date and time separator combos and its hour combo from the
    * previewed date-time column, and openDateTimeDialog later overwrites them from preferences.
    */
   private TextImportDateTimeDialog   dateTimeDialog = 
      new TextImportDateTimeDialog(owner, odialogBundle.getString("edit.date.time.format"), true);

   /**
    * Data delimiter followed by the quote, so a comma choice gives the two characters comma and
    * double quote; this is the tokenizer's delimiter set outside quoted fields.
    */
   private String         delimiterString;
   private String         quote="\"";
   
   private Preferences preferences;
   private String dataEncoding;
	
   /**
    * Set only by okAction, before the close call, so a caller reading it once the dialog has
    * closed can tell OK from Cancel.
    */
   public boolean               m_bOKClicked = false;
   
   /**
    * Outer margins in pixels; the preview width also subtracts the left and right ones from the
    * delimiter panel's width.
    */
   private static int leftInset = 14;
   private static int rightInset = 14;
   private static int topInset = 14;
   private static int bottomInset = 14;
   private static int  gap = 3;
   
   /**
    * The file's encoding comes from the owner's preferences, falling back to utf-8; no UI is built
    * here, so initComponents must run before the refresh methods, which use previewTable.
    */
   public TextImportDelimiterDialog(MilebexFrame owner, String title, File aFile, boolean modal) {
      super(owner, title, modal);
      this.owner = owner;
      file = aFile;
      preferences = this.owner.getPreferences();
      dataEncoding = preferences.get(PreferencesDialog.DATA_ENCODING, "utf-8");
   }
	
   public void initComponents()
   {
      // Laid out before the preview below, whose first model build sets this dialog's separator
      // and hour combos.
      dateTimeDialog.buildLayout();

	   getContentPane().setLayout(new GridBagLayout());
		
	   // Delimiter Selector Panel
	   JPanel delimiterPanel = new JPanel(new GridBagLayout());
	   delimiterPanel.setBorder(OSwingUtilities.createTitledBorder(odialogBundle.getString("delimiter.options") ));
	   
	   dateTimeLabel.setText(odialogBundle.getString("date.time.separator"));
	   dataLabel.setText(odialogBundle.getString("data.separator"));
	   decimalLabel.setText(odialogBundle.getString("decimal.separator"));
	   editDateTimeFormatButton.setText(odialogBundle.getString("edit.date.time.format"));
		
	   // Default Selection for deliminters
	   dateTimeDelimiterCombo.setSelectedIndex(2);
	   dateTimeDelimiterCombo.setBackground(null);
      dataDelimiterCombo.setSelectedIndex(1);
      dataDelimiterCombo.setBackground(null);
      decimalCombo.setBackground(null);
      decimalCombo.setSelectedIndex(1);
      // The decimal combo takes the data combo's preferred size so the combo column lines up.
      decimalCombo.setPreferredSize(dataDelimiterCombo.getPreferredSize());

	   // Pack delimiter panel
	   Packer delimiterPanelPacker = new Packer(delimiterPanel);

      // Labels sit in column 0 and combos in column 1 on rows 1 to 3; only the edit button has
      // weightx, so it takes the extra width.
      delimiterPanelPacker.pack(dataLabel).gridx(0).gridy(1).east().inset(gap, gap, 0, gap);
	   delimiterPanelPacker.pack(dataDelimiterCombo).gridx(1).gridy(1).west().inset(gap, gap, 0, gap);

	   delimiterPanelPacker.pack(dateTimeLabel).gridx(0).gridy(2).east().inset(2, gap, 0, gap);
      delimiterPanelPacker.pack(dateTimeDelimiterCombo).gridx(1).gridy(2).west().inset(2, gap, 0, gap);
      delimiterPanelPacker.pack(editDateTimeFormatButton).gridx(2).gridy(2).west().weightx(1.0).inset(2, gap, 0, gap);
      
      delimiterPanelPacker.pack(decimalLabel).gridx(0).gridy(3).east().inset(2, gap, gap, gap);
      delimiterPanelPacker.pack(decimalCombo).gridx(1).gridy(3).west().inset(2, gap, gap, gap);

	   // end of set up delimiter panel
	   
	   // Build JTable of data for preview
	   JPanel dataPanel;
	   try {
         // data preview panel
         dataPanel = new JPanel(new GridBagLayout());
         dataPanel.setBorder(OSwingUtilities.createTitledBorder(odialogBundle.getString("delimiter.preview")));
		   
	      // Stripes unselected rows by index parity, with row 0 using the even color, and paints
	      // selected cells white on a fixed dark blue; Swing reuses a renderer component across
	      // cells, so every branch sets both colors.
	      previewTable = new JTable() {
            private Color oddRowColor = MilebexFrame.ODD_COLOR;
            private Color evenRowColor = MilebexFrame.EVEN_COLOR;
            private Color selectionColor = new Color(32, 81, 129);

            public Component prepareRenderer( TableCellRenderer renderer,
                               int rowIndex, int vColIndex ) {
               Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);

               if ( !isCellSelected(rowIndex, vColIndex) ) {
                  c.setForeground( Color.black );

                  if ( (rowIndex % 2) == 0 ) {
                     c.setBackground(evenRowColor);
                  }
                  else {
                     c.setBackground(oddRowColor);
                  }
               }
               else {
                  c.setForeground( Color.white );
                  c.setBackground(selectionColor);
               }
               return c;
            }
         };
		   
         // First pass with true, true: the build may guess the data delimiter and reset the
         // date-time separator from the header, and it throws an OException when no header line is
         // found.
         previewTable.setModel(buildTableModel(true, true));
         previewTable.setShowVerticalLines(true);
         previewTable.setShowHorizontalLines(false);
         previewTable.setGridColor(Color.lightGray);
		   
         // create a scrollable view
		   
         Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
         int width = screenSize.width;
         int height = screenSize.height;
	     
         // The viewport is 40% of the screen each way, widened to the delimiter panel's inner
         // width if that is larger, and no taller than the table itself; a 1920 by 1080 screen
         // caps it at 768 by 432.
         int jWidth = (int)((float)width*0.40);
         int jHeight = (int)((float)height*0.40);
	      previewTable.getRowCount();
	      int jTableHeight = previewTable.getPreferredSize().height;

		      previewTable.setPreferredScrollableViewportSize(
		            new Dimension(Math.max(jWidth, delimiterPanel.getPreferredSize().width - leftInset - rightInset), 
		                  Math.min(jHeight, jTableHeight)));
	      previewTable.setVisible(true);
	      previewTable.setAutoscrolls(true);
	      // With auto-resize off, column widths come from fitColumns, and a table wider than the
	      // viewport scrolls horizontally.
	      previewTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	      previewTable.getTableHeader().setReorderingAllowed(false);
	      fitColumns(previewTable);
	      dataPanel.add(
	            new JScrollPane(previewTable), 
            makeGridBagConstraints(0, 0, 1, 1,
                  1.0, 0.0,
                  GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                  new Insets(gap, leftInset, bottomInset, rightInset),
                  0, 0));
	      // Gives the delimiter panel the preview panel's width, so both stack at the same width.
	      delimiterPanel.setPreferredSize(
	            new Dimension(dataPanel.getPreferredSize().width, delimiterPanel.getPreferredSize().height));
	   }
	   catch(Exception e) {
	      throw e;
	   }
	   // Finished Setting up Table for Data Preview and Panel
		
      // Panel for OK and Cancel buttons
      okButton.setText(odialogBundle.getString("ok"));
      cancelButton.setText(odialogBundle.getString("cancel"));
      // Pressing Enter triggers OK.
      getRootPane().setDefaultButton(okButton);

      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(cancelButton);
      buttonPanel.add(okButton);

		
	   // Pack it all in
      getContentPane().add(delimiterPanel, 
           makeGridBagConstraints(0, 1, 1, 1,
                 0.0, 0.0,
                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                 new Insets(topInset,leftInset,gap,rightInset),
                 0, 0));
      getContentPane().add(dataPanel, 
           makeGridBagConstraints(0, 2, 1, 1,
                 0.0, 0.0,
                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                 new Insets(gap, leftInset, gap, rightInset),
                 0, 0));
      getContentPane().add(buttonPanel, 
           makeGridBagConstraints(0, 3, 1, 1,
                 1.0, 0.0,
                 GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL,
                 new Insets(gap,leftInset,bottomInset,rightInset),
                 0, 0));
		
      // Listeners are attached only after the first build and pack, so the combo selections made
      // while guessing separators reach none of them.
      pack();

      okButton.addActionListener(new DelimiterDialogAltActionListener(this));
      cancelButton.addActionListener(new TextImportDelimiterCancelListener(this));
      editDateTimeFormatButton.addActionListener(new TextImportEditDateTimeFormatListener(this));
      dataDelimiterCombo.addActionListener(new TextImportDelimiterComboListener(this));
      dateTimeDelimiterCombo.addActionListener(new DelimiterDialogActionListener(this));
   }
   
   @SneakyThrows
   protected AbstractTableModel buildTableModel(boolean isInitialPass, boolean reSetupDateTimeDelimiters) {
	   // Only this many lines are previewed and searched for a header.
	   int numberOfLines = 25;
	   // 26 lies past any line index, so it means no header line was found.
	   int lineOfColumnHeaders = 26;
	   String[] theData;
	   int theMaxNumCols = 0;
	   boolean dateWordInColHeader = false;
      boolean doubleFormatDate = false;
	   boolean sawDecimalDelimiter = false;
	   
	   DefaultTableModel newModel = new DefaultTableModel() {
   		   public boolean isCellEditable(int row, int column) {
   		      return false;
   		   }
   		};
   		
	   try {
	      theData = new String[numberOfLines];
         // The encoding name decides how bytes decode; an unknown name makes this constructor
         // throw.
         Scanner scan = new Scanner(file,dataEncoding);
         System.out.println("Textfile is: "+file);
         owner.getOnsetSystem().writeLoggingMessage("Building Table Model and Data Encoding is: " + dataEncoding);
         for (int i = 0; i < numberOfLines; i++){
            try{
               theData[i] = scan.nextLine();
            }
            catch(NoSuchElementException f){
               owner.getOnsetSystem().writeLoggingMessage("Exception in TextImportDelimiterDialog: "+f);
            }
            // A failed nextLine leaves the slot null, which ends the read and cuts numberOfLines
            // to the count of lines actually read.
            if(theData[i] == null){
               numberOfLines = i;
               break;
            }
            else if(theData[i].toLowerCase().startsWith("\ufeffdate") || theData[i].startsWith("\ufeff\"#")
               || theData[i].toLowerCase().startsWith("date") || theData[i].startsWith("\"#")){
               // The last matching line becomes the header; one starting with a quoted # turns on
               // the double-format date handling used in both passes below.
               lineOfColumnHeaders = i;
               if (theData[i].startsWith("\"#") || theData[i].startsWith("\ufeff\"#")) doubleFormatDate = true;
            }
         }
         
        }
      catch (FileNotFoundException e) 
      {
         throw e;
      }
      catch (IOException ioe) 
      {
    	 owner.getOnsetSystem().writeLoggingMessage(" ------> IO Exception in TestImportWizardDialog");
         ioe.printStackTrace();
         throw ioe;
      }
      catch (Exception ex) 
      {
         ex.printStackTrace(); // lots of other exceptions
         throw ex;
      }
		
	   // Set Delimiter Selectors
	   if (isInitialPass){
	      try {
	         // The data delimiter is guessed from the first line after the header, which is
	         // expected to be a data row, or from the header itself when no line follows it.
	         String delimiterSample = (lineOfColumnHeaders < numberOfLines && lineOfColumnHeaders + 1 >= numberOfLines)
	               ? theData[lineOfColumnHeaders] : theData[lineOfColumnHeaders+1];
	         selectMostFrequentDelimiter(dataDelimiterCombo,dataDelimiters, delimiterSample);
	      }
	      catch (java.lang.ArrayIndexOutOfBoundsException e) {
	         throw new OException(2, 2000, odialogBundle.getString("couldn.t.find.any.column.headers"));
	      }
	   }
	   // Rebuilt on every pass from the current combo choice.
	   delimiterString = getDataDelimiter().toString()+quote;

	   // Set up to have Correct Number of Columns
	   for (int i = 0; i < numberOfLines; i++) {
	      System.out.println("DataLinesToRead is: "+numberOfLines);
		   String currentDelimiters = delimiterString;
	      if (theData[i] == null){
	         System.out.println("Data Lines Null at index: "+ i);
	      }
	      if(currentDelimiters == null){
	         System.out.println("Current Delimiters is Null");
	      }
		   // returnDelims is true, so delimiters come back as tokens, and a quote token toggles
		   // the set so that inside quotes only the quote splits. With a comma delimiter,
		   // a,"b,c",d yields a, b,c and d, a count of 3. Consecutive delimiters yield no empty
		   // token, so an empty field adds nothing to the count.
		   StringTokenizer st = new StringTokenizer(theData[i], currentDelimiters, true);
		   int localColumnCount = 0;
		   String token;
		   Character dateTimeSep;
		   while (st.hasMoreTokens()) {
			   token = st.nextToken(currentDelimiters);
			   if (token.equals(quote)) {
				   currentDelimiters = quotedOrDelimiter(currentDelimiters);
				   continue;
			   }
			   if (isNonDelimiterToken(token, currentDelimiters)) {
				   localColumnCount++;
               if (!doubleFormatDate) {
                  // matches needs the whole token to be Date, one character, then Time, so the
                  // date index is 0, the time index is 5 and substring 4 to 5 is that character,
                  // for example a space in Date Time. The field counts twice when it equals the
                  // chosen date-time separator, since rows then split into a date cell and a time
                  // cell.
                  if (token.matches("Date.Time")) {
                     int datelocation = token.toLowerCase().indexOf("date");
                     int timelocation = token.toLowerCase().indexOf("time");
                     dateTimeSep = new Character(token.substring(datelocation + 4, timelocation).charAt(0));
                     if (reSetupDateTimeDelimiters) setDateTimeDelimiter(dateTimeSep);
                     if (getDateTimeDelimiter().equals(dateTimeSep))
                        localColumnCount++;
                  }
                  else if (token.toLowerCase().equals("date")) {
                     dateWordInColHeader = true;
                     if (reSetupDateTimeDelimiters) setDateTimeDelimiter(getDataDelimiter());
                  }
               } 
               else if (token.startsWith("Time,")) {    // deal with dates in the format "d-ccc-yy","Time,hh:mm:ss",
                                                        // in the reading of data lines below, this will combine date and time
                  if (reSetupDateTimeDelimiters) setDateTimeDelimiter(new Character(' ')); //use a space for date-time delimiter
                  // The char is boxed to a Character, so this compares values.
                  if (getDateTimeDelimiter().equals(' '))
                     localColumnCount++;
               }
               // This runs only for the "Date" field itself, so only that field is not counted
               // when the date-time separator differs from the data delimiter.
               if (dateWordInColHeader && token.toLowerCase().equals("date")
                     && !getDateTimeDelimiter().equals(getDataDelimiter()))
                  localColumnCount--;    // don't count the "Date" token if an alternate date-time separator
			   }
		   }
	      // The widest line, header included, sets the column count.
	      if (localColumnCount > theMaxNumCols) theMaxNumCols = localColumnCount;
	   }
      if (doubleFormatDate) theMaxNumCols = theMaxNumCols - 1; //column count should equal # of field names
	   
	   // A line with more fields than this overflows its row array; the catch below logs and drops
	   // each field that does not fit.
	   newModel.setColumnCount(theMaxNumCols);
	   
	   for (int i = 0; i < numberOfLines; i++) {
		   String currentDelimiter = delimiterString;
   	      // Cells past the last field read stay null.
   	      String[] theDataLine = new String[theMaxNumCols];
		   StringTokenizer st = new StringTokenizer(theData[i], currentDelimiter, true);
           if (doubleFormatDate && i >= lineOfColumnHeaders) st.nextToken(getDataDelimiter().toString()); // skip the leading "#" field
		   int dataFieldIndex = 0;
		   // Every nextToken call passes a set, so the set left by a quote toggle, or the
		   // data-delimiter-only set used for the skip above, is replaced on each step.
		   while (st.hasMoreTokens()) {
			   try{
				   String token = st.nextToken(currentDelimiter);
				   if (token.equals(quote)) {
					   currentDelimiter = quotedOrDelimiter(currentDelimiter);
					   continue;
				   }
				   if (isNonDelimiterToken(token, currentDelimiter)) {
					   theDataLine[dataFieldIndex] = token;
						
					   // Check Date Field against column headers for pattern
					   // And get info to update dateTimeFormatDialog
                  if (dataFieldIndex == 0 && i >= lineOfColumnHeaders && st.hasMoreTokens()) { //consider this the date-time field
                     // This block runs for the first field of the header and of each data row,
                     // when more tokens follow; in the double-format header, Date is prefixed to
                     // that field.
                     if (i == lineOfColumnHeaders && doubleFormatDate)
                        theDataLine[dataFieldIndex] = "Date " + token;
                     // The next token is the delimiter after the first field, and the one after it
                     // is the second field, joined back with the data delimiter. The header
                     // Date,Time,Temp gives Date,Time, and the row 01/02/23,10:00:00,5.2 gives
                     // 01/02/23,10:00:00; the split below separates both again.
                     if (dateWordInColHeader) {
                        st.nextToken();                   //disregard the word "date" in place of the date-time field
                        theDataLine[dataFieldIndex] = theDataLine[dataFieldIndex] + getDataDelimiter() + st.nextToken();  // the rest is Time
                     }
                     // split takes a regex, but none of the four separators is a regex
                     // metacharacter, so it splits on the literal character; 01/02/23 10:00:00 PM
                     // split on space gives date, time and PM.
                     String[] tokenDateTime = theDataLine[dataFieldIndex].split(getDateTimeDelimiter().toString());
                     if (tokenDateTime.length <= 3) { // a field with more than three parts isn't parsed as a date-time field
                        // The date part stays in this cell and guides the date separator combo; a
                        // second part moves to the next cell and guides the time separator combo.
                        theDataLine[dataFieldIndex] = tokenDateTime[0];
                        selectMostFrequentDelimiter(dateTimeDialog.dateSeparatorCombo,dateTimeDialog.dateSeparators,tokenDateTime[0]);
                        if (tokenDateTime.length > 1){
                           dataFieldIndex++;
                           theDataLine[dataFieldIndex] = tokenDateTime[1];
                           selectMostFrequentDelimiter(dateTimeDialog.timeSeparatorCombo,dateTimeDialog.timeSeparators,tokenDateTime[1]);
                           if (tokenDateTime.length < 3){    // if the delimiter wasn't ' ', the time may be followed by hh:mm am/pm, or GMT*
                              // Only an AM or PM suffix selects hour format index 0; nothing here
                              // picks another index, so without one the combo keeps its selection.
                              if (tokenDateTime[1].lastIndexOf("AM") > 0 || tokenDateTime[1].lastIndexOf("PM") > 0)
                                 dateTimeDialog.hourFormatCombo.setSelectedIndex(0);
                           } 
                           else if (tokenDateTime[2].equals("AM") || tokenDateTime[2].equals("PM"))
                                 dateTimeDialog.hourFormatCombo.setSelectedIndex(0);
                           else if (tokenDateTime[2].startsWith("GMT")) {   // tack GMT* on to the time string
                              // The GMT part stays with the time in one cell, separated by a
                              // space.
                              theDataLine[dataFieldIndex] = theDataLine[dataFieldIndex] + " " + tokenDateTime[2];
                           }
                        }
                     }
                  }
                  else if (!sawDecimalDelimiter && i > lineOfColumnHeaders && st.hasMoreTokens()){
                     // Only a field after the first one, in a data row and not the line's last
                     // token, is checked. The first such field containing a comma or period sets
                     // the decimal combo, and no later field is checked in this pass; 5.2 selects
                     // the period.
                     sawDecimalDelimiter = selectMostFrequentDelimiter(decimalCombo, decimalDelimiters, theDataLine[dataFieldIndex]);
                  }
					   dataFieldIndex++;		
				   }
			   }
			   catch(java.lang.ArrayIndexOutOfBoundsException e){
				   // Raised when a line has more fields than theMaxNumCols. dataFieldIndex is not
				   // advanced, so each further field on that line is also logged and dropped.
				   owner.getOnsetSystem().writeLoggingMessage("Exception from nextToken...");
			   }
		   }
		   newModel.addRow(theDataLine);
	   }	
	   return newModel;
   }
   
   /**
    * Toggles on a quote token: from the outside set, data delimiter plus quote, to the quote
    * alone, and from any other set back to delimiterString.
    */
   private String quotedOrDelimiter(String currentDelimiter){
      if (currentDelimiter.equals(getDataDelimiter()+quote))
         return quote;
      else
         return delimiterString;
   }
   
   // true if token contains none of the given delimiter characters
   private static boolean isNonDelimiterToken(String token, String d) {
	   // With returnDelims on, a delimiter comes back as a one-character token, so this rejects
	   // exactly those; an empty token gives true.
	   for (int x = 0; x < token.length(); x++) {
		   for (int y = 0; y < d.length(); y++) {
			   if (token.charAt(x) == d.charAt(y)) {
				   return false;
			   }
		   }
	   }
	   return true;
   }
	
   /**
    * Splits the viewport width equally over the columns, so 768 pixels over 6 columns gives 128
    * each; with no columns the loop body never runs.
    */
   private static void fitColumns(JTable dataTable) {
      for (int i = 0; i < dataTable.getColumnCount(); i++) {
    	  dataTable.getColumnModel().getColumn(i).setPreferredWidth(
            dataTable.getPreferredScrollableViewportSize().width / dataTable.getColumnCount());
      }
   }
	
   /**
    * The selected index reads the same position in the parallel character array.
    */
   public Character getDateTimeDelimiter() {
      JComboBox source = dateTimeDelimiterCombo;
      return dateTimeDelimiters[source.getSelectedIndex()];
   }
	
   public Character getDataDelimiter() {
      JComboBox source = dataDelimiterCombo;
      return dataDelimiters[source.getSelectedIndex()];
   }
   
   public Character getDecimalDelimiter() {
      JComboBox source = decimalCombo;
      return decimalDelimiters[source.getSelectedIndex()];
   }
	
   /**
    * Counts each candidate character in text and selects the one with the highest count. A
    * candidate that reaches the leader's count takes the lead, so ties go to whichever reached the
    * top count last; in a,b;c the comma and semicolon both count 1, and the semicolon wins. When
    * no candidate occurs, the combo keeps its selection and false is returned.
    */
   private static boolean selectMostFrequentDelimiter(JComboBox source, Character[] listener, String text) {
	   boolean found = false;
      int[] counts = new int[listener.length];
      int i;
      int mostFrequent = 0;
      for (i=0; i<counts.length; i++) {
         counts[i] = 0;
      }
      for (int j=0; j<text.length(); j++) {
         for (i=0; i<counts.length; i++) { 
	        if (listener[i].charValue() == text.charAt(j)) {
		       found = true;
	           counts[i]++;
		       if (counts[i] >= counts[mostFrequent]) mostFrequent = i;
            break;
	        }
 	     }
      }
      if (found) source.setSelectedIndex(mostFrequent);
	  return found;
   }
	
   /**
    * The list is chosen by comparing source with the date-time combo, and any other combo uses the
    * data list; a character in neither list leaves the selection unchanged.
    */
   private void selectDelimiter(Character delimiter, JComboBox source) {
      if (source.equals(dateTimeDelimiterCombo)) {
         for (int i=0; i<dateTimeDelimiters.length; i++) {
            if (delimiter.equals(dateTimeDelimiters[i])) {
               source.setSelectedIndex(i);
            }
         }
      }
      else {
         for (int i=0; i<dataDelimiters.length; i++) {
         	if (delimiter.equals(dataDelimiters[i])) {
               source.setSelectedIndex(i);
            }
         }
      }
   }
	
   public void setDateTimeDelimiter(Character newDelimiter) {
      selectDelimiter(newDelimiter, dateTimeDelimiterCombo);
   }
   
   public void setDataDelimiter(Character newDelimiter) {
      selectDelimiter(newDelimiter, dataDelimiterCombo);
   }
   
   public String getDateFormatPattern() {
      return dateTimeDialog.getDatePattern();
   }
   public String getTimeFormatPattern() {
      return dateTimeDialog.getTimePattern();
   }

   final void okAction()
   {
	   // Set before closing, so the flag is in place when the close call runs.
	   m_bOKClicked = true;
	   thisWindowClosing(null);
   }
   
   final void cancelAction()
   {
	   thisWindowClosing(null);
   }
   
   /**
    * Centers the date-time dialog and restores its five combos from preferences, defaulting to
    * index 0 except the hour format, which defaults to 1; this overwrites what buildTableModel
    * selected there.
    */
   final void openDateTimeDialog() {
      OSwingUtilities.centerWindow(dateTimeDialog);
      
      // Set Date Time dialog to previous time date setting
      Preferences prefs = owner.getPreferences();
      dateTimeDialog.dateFormatCombo.setSelectedIndex(prefs.getInt("text_imp_date_format", 0));
      dateTimeDialog.yearFormatCombo.setSelectedIndex(prefs.getInt("text_imp_year_format", 0));
      dateTimeDialog.hourFormatCombo.setSelectedIndex(prefs.getInt("text_imp_time_format", 1));
      dateTimeDialog.dateSeparatorCombo.setSelectedIndex(prefs.getInt("text_imp_date_sep-format", 0));
      dateTimeDialog.timeSeparatorCombo.setSelectedIndex(prefs.getInt("text_imp_time_sep_format", 0));
      
      dateTimeDialog.showWindow(false);
      
      if (dateTimeDialog.accepted) {
      }
   }
   
   /**
    * Rebuilds with the user's data delimiter kept but the date-time separator re-derived from the
    * header. A failed build is ignored and the old model stays. The table is hidden during the
    * swap, and columns are refit to the new count.
    */
   final void refreshPreviewSettingDelimiters() {
      previewTable.setVisible(false);
	  try{
         previewTable.setModel(buildTableModel(false, true));
	  }
	  catch(Exception e){
	  }
      fitColumns(previewTable);
      previewTable.setVisible(true);
   }
  
  /**
   * Same rebuild, but no separator combo is reset from the file, so the user's date-time choice
   * shapes the columns.
   */
  final void refreshPreview() {
     previewTable.setVisible(false);
    try{
         previewTable.setModel(buildTableModel(false, false));
    }
    catch(Exception e){
    }
      fitColumns(previewTable);
      previewTable.setVisible(true);
   }
}
