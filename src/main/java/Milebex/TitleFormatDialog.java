/*
 * Lets the user edit a plot title's name, its top or bottom placement and its font. The
 * constructor fills the controls from the LGTitle through initComponents, which adds its own rows
 * below the inherited dialog setup. Later, applyUserData copies the control values back onto the
 * same title, marks the command valid and refreshes the plot. Both methods depend on the shared
 * fontSizes table and on the order of the items in the style box, because a selection is turned
 * back into a value by its index.
 */
package Milebex;

import Milebex.Command.Command;

import Graphing.LGTitle;
import Graphing.PlotControl;

import com.quasavik.component.date.DateSelectionException;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

public class TitleFormatDialog extends OPlotFormatDialog
{
	
	static {
		// The logger field is declared further down without an initializer, so the value assigned
		// here is the one kept.
		logger = Logger.getLogger(TitleFormatDialog.class);		
	}
	
    protected static ResourceBundle titleFormatBundle = ResourceBundle.getBundle("Milebex/TitleFormat");
    private JTextField nameField = new JTextField();
    private ButtonGroup locationGroup = new ButtonGroup();
    private JRadioButton topButton = new JRadioButton(titleFormatBundle.getString("top"));
    private JRadioButton bottomButton = new JRadioButton(titleFormatBundle.getString("bottom"));
    private JPanel locationPanel = new JPanel();
    private JComboBox fontFamilyBox;
    private JComboBox fontStyleBox = new JComboBox();
    private JComboBox fontSizeBox = new JComboBox();
    private LGTitle title;
    private MilebexFrame frame4;
    private Command command;
    /**
     * These are the sizes offered in the size box, from 8 to 36 points. applyUserData reads the
     * chosen size as fontSizes[selectedIndex], so the box items must stay in this order.
     */
    private static int[] fontSizes = {8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
            20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35,
            36};
    private static Logger logger;

    public TitleFormatDialog(LGTitle title, MilebexFrame frame, boolean modal, PlotControl plotControl, Command command)
    {
        super(titleFormatBundle.getString("title.properties"), frame, modal, plotControl, command);
        
        this.title = title;
        this.frame4 = frame;
        this.command = command;
        // If initComponents fails, the error is reported and the dialog is still created, possibly
        // with only some of its controls.
        try
        {
            initComponents();
        }
        catch(Exception exception)
        {
            OSwingUtilities.printStackTrace(exception, frame.m_OSystem);
        }
    }

    @Override
    public void initComponents()
            throws DateSelectionException, ParseException
    {
    	super.initComponents();
    	JLabel nameLabel = new JLabel(titleFormatBundle.getString("name"));
        nameLabel.setLabelFor(nameField);
        AbstractDocument document = (AbstractDocument)nameField.getDocument();
        // The filter is installed before setText, so the title's current name also passes through
        // it.
        document.setDocumentFilter(new DocumentSizeFilter(40));
        nameField.setText(title.getName());
        locationGroup.add(topButton);
        locationGroup.add(bottomButton);
        // A location of 0 selects Top, and any other value selects Bottom, including the 2 that
        // applyUserData writes for bottom.
        if(title.getLocation() == 0)
            topButton.setSelected(true);
        else
            bottomButton.setSelected(true);
        // Centres the text vertically and places it to the right of the radio circle.
        topButton.setVerticalTextPosition(JRadioButton.CENTER);
        topButton.setHorizontalTextPosition(JRadioButton.RIGHT);
        bottomButton.setVerticalTextPosition(JRadioButton.CENTER);
        bottomButton.setHorizontalTextPosition(JRadioButton.RIGHT);
        locationPanel.setLayout(new BoxLayout(locationPanel, BoxLayout.Y_AXIS));
        locationPanel.setBorder(OSwingUtilities.createTitledBorder(titleFormatBundle.getString("location"), Color.gray, topButton.getFont().getSize()));
        locationPanel.add(topButton);
        locationPanel.add(bottomButton);
        GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String fontFamilyNames[] = graphicsEnvironment.getAvailableFontFamilyNames();
        fontFamilyBox = new JComboBox(fontFamilyNames);
        Font font = title.getFont();
        String fontFamily = font.getFamily();       
        
        frame4.getOnsetSystem().writeLoggingMessage("Title Font Name: " + font.getName());
        frame4.getOnsetSystem().writeLoggingMessage("Title Font Family Name: " + font.getFamily());
        
        // The title's family is compared with each installed family in lower case, and the first
        // match is selected. The family name is used as a regular expression that must match the
        // whole string, so "arial" matches "Arial" but not "Arial Black".
        boolean fontFound = false;
        for(int i = 0; i < fontFamilyNames.length; i++) {
            if(fontFamilyNames[i].toLowerCase().matches(fontFamily.toLowerCase())) {
                frame4.getOnsetSystem().writeLoggingMessage("Font found in family list...");
            	fontFound = true;
            	fontFamilyBox.setSelectedIndex(i);
                break;
            }
        }
        
        // When no installed family matches, the first family in the list is shown and every
        // available family name is written to the log.
        if(!fontFound){
        	frame4.getOnsetSystem().writeLoggingMessage("Font family not found in family list...");
            fontFamilyBox.setSelectedIndex(0);
            for(int i = 0; i < fontFamilyNames.length; i++) {
                frame4.getOnsetSystem().writeLoggingMessage(fontFamilyNames[i]);
            }
        }     

        for(int i = 0; i < fontSizes.length; i++) {
            fontSizeBox.addItem(new Integer(fontSizes[i]));
        }
        
        // A font size outside 8 to 36 is not in the box, so the selection stays on the first item
        // added, 8, and saving would then apply 8 points.
        fontSizeBox.setSelectedItem(new Integer(font.getSize()));
        fontStyleBox.addItem(titleFormatBundle.getString("plain"));
        fontStyleBox.addItem(titleFormatBundle.getString("bold"));
        fontStyleBox.addItem(titleFormatBundle.getString("italic"));
        // The style index relies on the item order matching Font.PLAIN (0), BOLD (1) and ITALIC
        // (2); a bold italic font (3) has no item and is shown as plain.
        fontStyleBox.setSelectedIndex(font.getStyle() <= Font.ITALIC ? font.getStyle() : Font.PLAIN);
        // Row 0 holds the name label and field, row 1 the location panel, row 2 the font label
        // with the family, size and style boxes, and row 3 the inherited button panel.
        getContentPane().add(nameLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(axisFontSize, titleFontSize, lineWidth, lineWidth), 0, 0));
        getContentPane().add(nameField, makeGridBagConstraints(1, 0, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(axisFontSize, lineWidth, lineWidth, labelFontSize), 0, 0));
        getContentPane().add(locationPanel, makeGridBagConstraints(1, 1, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineWidth, lineWidth, lineWidth, labelFontSize), 0, 0));
        getContentPane().add(new JLabel(titleFormatBundle.getString("font")), makeGridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(lineWidth, titleFontSize, lineWidth, lineWidth), 0, 0));
        getContentPane().add(fontFamilyBox, makeGridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineWidth, lineWidth, lineWidth, lineWidth), 0, 0));
        getContentPane().add(fontSizeBox, makeGridBagConstraints(2, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineWidth, lineWidth, lineWidth, lineWidth), 0, 0));
        getContentPane().add(fontStyleBox, makeGridBagConstraints(3, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineWidth, lineWidth, lineWidth, labelFontSize), 0, 0));
        getContentPane().add(buttonPanel, makeGridBagConstraints(0, 3, 0, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(lineWidth - 5, titleFontSize - 5, legendFontSize - 5, labelFontSize - 5), 0, 0));
    }

    @Override
    protected boolean applyUserData()
    {
        // Location is stored as 0 for top and 2 for bottom, which fits the test against 0 in
        // initComponents.
        title.SetName(nameField.getText());
        if(topButton.isSelected())
            title.setLocation(0);
        else
            title.setLocation(2);
        // The name and location are set before this block, so they stay applied even if building
        // or setting the font throws.
        try
        {        	        
        	Font currTitleFont = title.getFont();
        	
            String fontFamilyName = (String) fontFamilyBox.getSelectedItem();
            // The size is taken from fontSizes by index rather than from the box item, so index 4,
            // for example, gives 12.
            int fontSize = fontSizes[fontSizeBox.getSelectedIndex()];
            // The style index is passed as the Font style, so indexes 0, 1 and 2 give PLAIN, BOLD
            // and ITALIC.
            int fontStyle = fontStyleBox.getSelectedIndex();
                        
            Font newFont = new Font(fontFamilyName, fontStyle, fontSize);
            
            frame4.getOnsetSystem().writeLoggingMessage("Resetting Font...");
            frame4.getOnsetSystem().writeLoggingMessage("Current Title Font Name: " + currTitleFont.getName());
            frame4.getOnsetSystem().writeLoggingMessage("Current Title Font Family Name: " + currTitleFont.getFamily());
            frame4.getOnsetSystem().writeLoggingMessage("Setting Title Font Name to: " + fontFamilyName);
            frame4.getOnsetSystem().writeLoggingMessage("New Font created has Name: " + newFont.getName());
            frame4.getOnsetSystem().writeLoggingMessage("New Font created has Family Name: " + newFont.getFamily());
            
            title.setFont(newFont);
            
            // The font is read back from the title after setting it, so the log records what the
            // title actually holds.
            Font testFont = title.getFont();
            
            frame4.getOnsetSystem().writeLoggingMessage("... Title Font has been changed ...");
            frame4.getOnsetSystem().writeLoggingMessage("Title now has Font Name: " + testFont.getName());
            frame4.getOnsetSystem().writeLoggingMessage("Title now has Font Family Name: " + testFont.getFamily());
            
            // The command is marked valid only when the font was applied without an exception.
            command.setValid(true);
        }
        catch(Exception exception)
        {
            OSwingUtilities.printStackTrace(exception, frame4.getOnsetSystem());
        }
        // The plot is refreshed and true is returned whether or not the font step failed.
        plotControl.REFRESH();
        return true;
    }
}
