package Milebex;

import Milebex.Command.Command;

import Graphing.LGLabel;
import Graphing.LGPane;
import Graphing.LGPixRect;
import Graphing.LGSeries;
import Graphing.PlotControl;

import com.quasavik.component.date.DateSelectionException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;

import org.wonderly.awt.Packer;

public class LabelFormatDialog extends OPlotFormatDialog {
	protected static ResourceBundle labelFormatBundle = ResourceBundle.getBundle("Milebex/LabelFormat");

	/** Holds value of property m_Text. */
	protected String m_Text;
 
    /** Holds value of property m_bAddLabel. */
	public boolean m_bAddLabel = false;
		    
	JRadioButton neButton = new JRadioButton(labelFormatBundle.getString("ne"));
	JRadioButton nwButton = new JRadioButton(labelFormatBundle.getString("nw"));
	JRadioButton swButton = new JRadioButton(labelFormatBundle.getString("sw"));
	JRadioButton seButton = new JRadioButton(labelFormatBundle.getString("se"));
	private ButtonGroup quadrantGroup = new ButtonGroup();	
	
	//Label for the label text box
	private JLabel textLabel = new JLabel(labelFormatBundle.getString("label.text"));
	
	//Label to display a sample of the formatting
	JLabel sampleLabel = new JLabel(labelFormatBundle.getString("a"));
	
	//Label containing an image of a sample plot
	private JLabel sampleIconLabel = new JLabel();
	
	//Note indicating that selecting a series may change the location of the label
	private JLabel seriesNoteLabel = new JLabel(labelFormatBundle.getString("series.can.be.changed"));
	
	//Label text box
	private JTextField textField = new JTextField();
	
	//Check box to connect the label to a series
	JCheckBox attachToSeriesBox = new JCheckBox(labelFormatBundle.getString("attach.to.series"));
	
	//Check box to show the label's border
	JCheckBox drawLabelBox = new JCheckBox(labelFormatBundle.getString("draw.label"));
	 
	//Check box to add the value of the point to the end of the label
	JCheckBox showValueBox = new JCheckBox(labelFormatBundle.getString("include.data.in.label"));
	
	//Combo box for choosing the attached series
	JComboBox seriesCombo = new JComboBox();
	
	//Combo box for choosing the font family
	private JComboBox fontFamilyCombo = new JComboBox();
	
	//Combo box for choosing the font size
	private JComboBox fontSizeCombo = new JComboBox();
	
	//Button for choosing the label text color
	private JButton textColorButton = new JButton(labelFormatBundle.getString("text"));
	
	//Button for choosing the background color
	JButton backgroundColorButton = new JButton(labelFormatBundle.getString("background"));
	
	//Slider for changing the transparency of the background color
	JSlider transparencySlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
	
	//A panel to display the selected background color
	JPanel colorPreviewPanel = new JPanel();
	
	//Panel to hold color controls and the preview
	private JPanel colorPanel = new JPanel();
	
	//The selected background color
	Color backgroundColor;
	
	//The alpha value of the color
	int alpha = 255;
	
	private JPanel miscPanel  = new JPanel();
	private  JPanel quadrantPanel = new JPanel();	

	private Packer contentPacker;
	
	private MilebexFrame frame3;
	private LGLabel label;
	private PlotControl plotControl3;
	private ArrayList seriesList = new ArrayList();
	private static int fontSizes[] = { 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
            						   18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
				                       28, 29, 30, 31, 32, 33, 34, 35, 36};
	private Command command;
	
		
	/** Creates the label format dialog */
	public LabelFormatDialog(MilebexFrame parent, boolean modal, PlotControl c, LGLabel label, Command Ncommand) {
		super(labelFormatBundle.getString("label.properties"), parent, modal, c, Ncommand);
		//Get the old name
		m_Text = label.getName();
		//Save various references needed later
		frame3 = parent;
		this.label = label;
		plotControl3 = c;
		command = Ncommand;
		
		// An exception during setup is only logged, so the dialog may still be shown partly built.
		try {
			//Bring up the dialog
			initComponents();
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, parent.m_OSystem);
		}		
	}
	
	@Override
	public void initComponents() throws DateSelectionException, ParseException {

		super.initComponents();

		//Configure the text label
		textField.setText(m_Text);
		textField.setColumns(25);
		//Set the length of the text box
		AbstractDocument doc = (AbstractDocument) textField.getDocument();
		// Limits the typed text to 25 characters, which matches the visible column count.
		doc.setDocumentFilter(new DocumentSizeFilter(25));
	    // Selects all of the existing text so that typing replaces it.
	    textField.setSelectionStart(0);
	    textField.setSelectionEnd(textField.getText().length());

	    //Configure each of the components
	    
	    //Configure the attach series check box
	    attachToSeriesBox.setSelected(!label.getFreeFloat());
	    attachToSeriesBox.setHorizontalTextPosition(SwingConstants.TRAILING); 
    
	    //Set the font size of the note label
	    seriesNoteLabel.setFont(seriesNoteLabel.getFont().deriveFont(Font.PLAIN, seriesNoteLabel.getFont().getSize() - 2));
	    
	    //Enable/disable the series combo box
	    seriesCombo.setEnabled(attachToSeriesBox.isSelected());
	    
	    int i = 0;
	    int selectedIndex = -1;
	    for (ListIterator li = plotControl3.plotViewState.view.getPanes().listIterator(); li.hasNext();) {
	      LGPane p = (LGPane) li.next();
	      if (p instanceof LGSeries) {
	        LGSeries s = (LGSeries) p;
	        seriesCombo.addItem(s.getName());
	        seriesList.add(s);
	        if (s.equals(label.mSeries))
	          selectedIndex = i;
	        i++;
	      }
	    }
	    //Get Stored series
	    if (selectedIndex != -1) 
	    	seriesCombo.setSelectedIndex(selectedIndex);
	    else 
	    	seriesCombo.setSelectedIndex(0);
    	   
		//Configure the "include data" check box
	    showValueBox.setSelected(label.bShowValue);
	    showValueBox.setEnabled(attachToSeriesBox.isSelected());
	    showValueBox.setHorizontalTextPosition(SwingConstants.RIGHT);
	    
	    //Set up the quadrants radiobuttons
	    neButton.setVerticalTextPosition(SwingConstants.CENTER);
	    neButton.setHorizontalTextPosition(SwingConstants.RIGHT);
	    nwButton.setVerticalTextPosition(SwingConstants.CENTER);
	    nwButton.setHorizontalTextPosition(SwingConstants.LEFT);
	    swButton.setVerticalTextPosition(SwingConstants.CENTER);
	    swButton.setHorizontalTextPosition(SwingConstants.LEFT);
	    seButton.setVerticalTextPosition(SwingConstants.CENTER);
	    seButton.setHorizontalTextPosition(SwingConstants.RIGHT);
	    
	    //Put the radiobuttons in a button group
	    quadrantGroup.add(neButton);
	    quadrantGroup.add(nwButton);
	    quadrantGroup.add(swButton);
	    quadrantGroup.add(seButton);
	    //Set the initial quadrant
	    switch (label.iQuadrant) {
	    case 0:
	    	neButton.setSelected(true);
	    	break;
	    case 1:
	    	nwButton.setSelected(true);
	    	break;
	    case 2:
	    	swButton.setSelected(true);
	    	break;
	    case 3:
	    	seButton.setSelected(true);
	    	break;
	    }   
	    //Enable or disable button group
	    neButton.setEnabled(attachToSeriesBox.isSelected());
	    nwButton.setEnabled(attachToSeriesBox.isSelected());
	    swButton.setEnabled(attachToSeriesBox.isSelected());
	    seButton.setEnabled(attachToSeriesBox.isSelected());

	    //Set up the quadrants panel
	    neButton.setBackground(null);
	    nwButton.setBackground(null);
	    swButton.setBackground(null);
	    seButton.setBackground(null);
	    quadrantPanel.setBackground(Color.white);
	    
	    //Set up the label border
	    drawLabelBox.setSelected(label.bBorderShown);
	    
	    //Set up the sample label
	    alpha = label.getLabelTextColor().getAlpha();
	    //Center the text in the label
	    sampleLabel.setHorizontalAlignment(JLabel.CENTER);
	    sampleLabel.setVerticalAlignment(JLabel.CENTER);
	    sampleLabel.setForeground(label.getLabelTextColor());
	    sampleLabel.setBackground(null);
	    sampleLabel.setFont(new Font(label.getFont().getName(), 
	    								label.getFont().getStyle(), 
	    								label.getFont().getSize()));
	    //Set up the display for the background color
	    backgroundColor = label.mBackgroundColor;
	    // With no border, the preview is fully transparent and has no border, so the stored
	    // background color is not shown.
	    if (label.bBorderShown) {
	        colorPreviewPanel.setBackground(new Color(
	            label.mBackgroundColor.getRed(),
	            label.mBackgroundColor.getGreen(),
	            label.mBackgroundColor.getBlue(),
	            label.mBackgroundColor.getAlpha()));
	        //Set up the color swatch border
	        Color newColor = backgroundColor.darker();
	        // The swatch border is a darker shade of the background, drawn with the text color's
	        // alpha.
	        Border newBorder = new LineBorder(new Color(
	            newColor.getRed(),
	            newColor.getGreen(),
	            newColor.getBlue(),
	            alpha), 2);
	            colorPreviewPanel.setBorder(newBorder);
	    } else {
	    	colorPreviewPanel.setBackground(new Color(0, 0, 0, 0));
	    	colorPreviewPanel.setBorder(null);
	    }
	    //Set up the background changing button
	    backgroundColorButton.setEnabled(drawLabelBox.isSelected());

	    //Set the button size to the same as the larger of the two
	    int width = textColorButton.getPreferredSize().width;
	    if (backgroundColorButton.getPreferredSize().width > width)
	    	width = backgroundColorButton.getPreferredSize().width;
	    Dimension newPref = new Dimension(width, backgroundColorButton.getPreferredSize().height);
	    textColorButton.setPreferredSize(newPref);
	    backgroundColorButton.setPreferredSize(newPref);
	    
	    //Set up the transparency slider
	    transparencySlider.setMajorTickSpacing(25);
	    transparencySlider.setMinorTickSpacing(5);
	    transparencySlider.setPaintTicks(true);
	    transparencySlider.setPaintLabels(true);
	    int perc = alphaToPerc(alpha);
	    transparencySlider.setValue(perc);
	    
	    //Turn on double buffering to avoid flicker
	    sampleIconLabel.setDoubleBuffered(true);
	    colorPreviewPanel.setDoubleBuffered(true);
	    sampleLabel.setDoubleBuffered(true);

	    //Set up the font controls
	    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
	    String[] availableFonts = ge.getAvailableFontFamilyNames();
	    //Set up the font family controls
	    fontFamilyCombo = new JComboBox(availableFonts);
	    Font labelFont = label.getFont();
	    boolean hit = false;
	    String family = labelFont.getFamily();
	    for (int j = 0; j < availableFonts.length; j++) {
	      // matches() treats the family name as a regular expression, so a family containing regex
	      // characters such as '(' or '+' may not match itself.
	      if (availableFonts[j].toLowerCase().matches(family.toLowerCase())) {
	          frame3.getOnsetSystem().writeLoggingMessage("Font found in family list...");
	          hit = true;
		      fontFamilyCombo.setSelectedIndex(j);
		      break;
	      }
	    }
	    if (!hit) {
	        frame3.getOnsetSystem().writeLoggingMessage("Font family not found in family list...");
		    fontFamilyCombo.setSelectedIndex(0);
	    }
	    //Set up the font size controls
	    for (int j = 0; j < fontSizes.length; j++) {
	      fontSizeCombo.addItem(new Integer(fontSizes[j]));
	    }
	    // If the label's size is not one of 8..36, the combo keeps its default selection of the
	    // first item (8), and that size is what is applied later.
	    fontSizeCombo.setSelectedItem(new Integer(labelFont.getSize()));

	    //Set up the drawLabelBox
	    drawLabelBox.setHorizontalTextPosition(SwingConstants.RIGHT);

	    //Set up the boxes
	    Border quadrantBorder, miscBorder; 
	    quadrantBorder = BorderFactory.createLineBorder(Color.gray, 1);
	    quadrantPanel.setBorder(quadrantBorder);
	    miscBorder = OSwingUtilities.createTitledBorder(labelFormatBundle.getString("misc"), Color.gray,  neButton.getFont().getSize());
	    miscPanel.setBorder(miscBorder);	    
	    
	    //Pack the quadrant radio buttons
	    Packer misc = new Packer(quadrantPanel);
	    misc.pack(nwButton).gridx(0).gridy(0).inset(lineWidth, lineWidth, 2 * lineWidth, 2 * lineWidth);
	    misc.pack(neButton).gridx(1).gridy(0).inset(lineWidth, 2 * lineWidth, 2 * lineWidth, lineWidth);
	    misc.pack(swButton).gridx(0).gridy(1).inset(2 * lineWidth, lineWidth, lineWidth, 2 * lineWidth);
	    misc.pack(seButton).gridx(1).gridy(1).inset(2 * lineWidth, 2 * lineWidth, lineWidth, lineWidth);

	    //Pack the components on the color panel
	    Packer p1 = new Packer(colorPanel);
	    //Create a label for the color panel
	    JLabel colorTitle = new JLabel(labelFormatBundle.getString("label.color"));
	    
	    //Set a transparent background for the image label
	    sampleIconLabel.setBackground(null);

	    //Set the text color control sizes
	    setColorControlSizes();
	    
	    //Add the components to the panel
	    p1.pack(drawLabelBox).gridx(0).gridy(0).west().remainx().weightx(1).inset(lineWidth, lineWidth, lineWidth, lineWidth);
	    p1.pack(colorTitle).gridx(0).gridy(1).east().inset(lineWidth, lineWidth, lineWidth, lineWidth);
	    p1.pack(colorPreviewPanel).gridx(1).gridy(1).inset(lineWidth, lineWidth, lineWidth, lineWidth);
	    // The sample icon takes the same grid cell as the color preview, so the two overlap.
	    p1.pack(sampleIconLabel).gridx(1).gridy(1).inset(lineWidth, lineWidth, lineWidth, lineWidth);
	    p1.pack(backgroundColorButton).gridx(2).gridy(1).west().inset(lineWidth, lineWidth, lineWidth, lineWidth);
	    p1.pack(textColorButton).gridx(3).gridy(1).west().weightx(1.0).inset(lineWidth, lineWidth, lineWidth, lineWidth);
	    p1.pack(new JLabel(labelFormatBundle.getString("transparency"))).gridx(0).gridy(2).anchor(GridBagConstraints.CENTER).remainx().weightx(1.0).inset(axisFontSize, lineWidth, 0, lineWidth);
	    p1.pack(transparencySlider).gridx(0).gridy(3).remainx().weightx(1.0).inset(0, lineWidth, lineWidth, lineWidth);
	    p1.pack(new JSeparator(SwingConstants.HORIZONTAL)).gridy(4).remainx().fillx().inset(lineWidth, lineWidth, lineWidth, lineWidth);

	    //Pack the sample label into the color preview
	    Packer p2 = new Packer(colorPreviewPanel);
	    p2.pack(sampleLabel);

	    //Setup the panel containing the font controls
	    JPanel fontPanel = new JPanel();
	    Packer p3 = new Packer(fontPanel);
	    
	    p3.pack(new JLabel(labelFormatBundle.getString("font"))).gridx(0).gridy(0).west().inset(lineWidth, titleFontSize, lineWidth, lineWidth);
	    p3.pack(new JLabel(labelFormatBundle.getString("font.size"))).gridx(1).gridy(0).west().weightx(1.0).inset(lineWidth, lineWidth, lineWidth, labelFontSize);
	    p3.pack(fontFamilyCombo).gridx(0).gridy(1).west().inset(lineWidth, titleFontSize, lineWidth, lineWidth);
	    p3.pack(fontSizeCombo).gridx(1).gridy(1).west().weightx(1.0).weightx(1.0).inset(lineWidth, lineWidth, lineWidth, labelFontSize);

	    //Set up the behaviorPanel
	    JPanel behaviorPanel = new JPanel();
	    behaviorPanel.setBorder(OSwingUtilities.createTitledBorder(labelFormatBundle.getString("behavior"), 
	    		Color.gray,  neButton.getFont().getSize()));
	    Packer behaviorPacker = new Packer(behaviorPanel); 
	    
	    behaviorPacker.pack(new JLabel(labelFormatBundle.getString("location"))).gridx(2).gridy(0).west().inset(lineWidth, lineWidth, lineWidth, lineWidth);
	    behaviorPacker.pack(attachToSeriesBox).gridy(1).west().inset(lineWidth, lineWidth, lineWidth, lineWidth);
	    behaviorPacker.pack(seriesCombo).gridx(1).gridy(1).inset(lineWidth, lineWidth, lineWidth, lineWidth);
	    behaviorPacker.pack(quadrantPanel).gridx(2).gridy(1).gridh(2).west().remainx().weightx(1.0).inset(lineWidth, lineWidth, lineWidth, lineWidth);
	    // Indents the note by the width of a bare check box plus 2 px, so it lines up with the
	    // check box's text.
	    int offset = (new JCheckBox("")).getPreferredSize().width + 2;
	    behaviorPacker.pack(seriesNoteLabel).gridx(0).gridy(2).gridw(2).west().inset(lineWidth, lineWidth + offset, legendFontSize, lineWidth);
	    behaviorPacker.pack(showValueBox).gridx(0).gridy(3).gridw(2).west().inset(lineWidth, lineWidth, lineWidth, lineWidth);
	    
	    //Set up the panel containing the various components
	    JPanel appearancePanel = new JPanel();
	    appearancePanel.setBorder(OSwingUtilities.createTitledBorder(labelFormatBundle.getString("appearance"), Color.gray,  neButton.getFont().getSize()));
	    Packer appearanceTypePanel = new Packer(appearancePanel);	    
	    
	    appearanceTypePanel.pack(colorPanel).gridx(0).gridy(0).west().remainx().weightx(1).inset(0, 0, 0, 0);
	    appearanceTypePanel.pack(fontPanel).like(colorPanel).weightx(1).gridy(1);
	    
	    //Set up the dialog itself
	    contentPacker = new Packer(getContentPane());

	    contentPacker.pack(textLabel).gridy(0).west().remainx().inset(axisFontSize, titleFontSize, lineWidth, labelFontSize);
	    contentPacker.pack(textField).gridy(1).west().remainx().fillx().inset(lineWidth, titleFontSize, lineWidth, labelFontSize);
	    contentPacker.pack(behaviorPanel).like(textField).gridy(2).weightx(1);
	    contentPacker.pack(appearancePanel).like(textField).gridy(3).weightx(1);
	    contentPacker.pack(buttonPanel).gridy(4).east().remainx().inset(lineWidth, titleFontSize, legendFontSize, labelFontSize);
	  
	    //Set the slider to the same width as the panels
	    Dimension size = transparencySlider.getPreferredSize();
	    // Fits the slider inside the behavior panel width, less the insets on each side.
	    transparencySlider.setPreferredSize(new Dimension(behaviorPanel.getPreferredSize().width - 2 * lineWidth, size.height));
	    
	    //Set the alpha level based on the slider's position
	    alpha = percToAlpha(transparencySlider.getValue());
	    
	    //Add listeners
	    attachToSeriesBox.addActionListener(new LabelFormatEnableListener(this));
	    textColorButton.addActionListener(new LabelFormatColorListener(this));
	    backgroundColorButton.addActionListener(new LabelFormatBGColorListener(this));
	    fontFamilyCombo.addActionListener(new ChangeFontListener(this));
	    fontSizeCombo.addActionListener(new LabelFormatFontListener(this));
	    drawLabelBox.addActionListener(new LabelFormatBorderListener(this));
	    transparencySlider.addChangeListener(new LabelFormatAlphaListener(this));
	    
	    Image im;
	    //Set the frame icon, using the lite image for the lite version
	    if(Milebex.isLiteVersion()) {
		    im = getToolkit().getImage(
		    		ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc_lite.gif"));
	    } else {
		    im =  getToolkit().getImage(
		    		ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc.gif"));
	    }
    	setIconImage(im);
	}
	
	public void showTextColorChooser() {
		Color color = null;
		//Bring up color chooser dialog
		color = JColorChooser.showDialog(this, labelFormatBundle.getString("choose.text.color"), sampleLabel.getForeground());
		if (color != null) {
			// The chosen color keeps the dialog's current alpha rather than the alpha picked in
			// the chooser.
			sampleLabel.setForeground(new Color(
				    color.getRed(),
				    color.getGreen(),
				    color.getBlue(),
				    alpha));			
		}
	}
	
	public void showBGColorChooser() {
		Color color = null;
		//Bring up color chooser dialog
		color = JColorChooser.showDialog(this, labelFormatBundle.getString("choose.text.color"), colorPreviewPanel.getBackground());
		if (color != null) {
			Color newColor = color.darker();
	        Border newBorder = new LineBorder(new Color(
		            newColor.getRed(),
		            newColor.getGreen(),
		            newColor.getBlue(),
		            alpha), 2);
		    colorPreviewPanel.setBorder(newBorder);
			colorPreviewPanel.setBackground(new Color(
				    color.getRed(),
				    color.getGreen(),
				    color.getBlue(),
				    alpha));			
		}
	}
		
	//Uses the results of the dialog to modify the label
	@Override
	protected boolean applyUserData() {
		boolean changed = false;
		
		label.SetNewName(textField.getText());
		
		// getFreeFloat() == isSelected() means the attach state has flipped compared with the
		// label's current setting.
		if (label.getFreeFloat() == attachToSeriesBox.isSelected())
			changed = true;
		label.setFreeFloat(!attachToSeriesBox.isSelected());
		//If it's attached to a series, details of link need further configuring
		if (attachToSeriesBox.isSelected()) {
			//Set the series
			LGSeries s = (LGSeries) seriesList.get(seriesCombo.getSelectedIndex());
			if (!s.equals(label.mSeries)) {
				changed = true;
			}
			label.SetSeries(s);
			// Only a changed attachment or series moves the label. It is placed on the series
			// point nearest the current pixel position, and a negative result falls back to the
			// first point.
			if (changed) {
		        label.ptInd = s.FindNearestPoint(plotControl3.plotViewState.mCurrPixPt.x, plotControl3.plotViewState.mCurrPixPt.y);
		        if(label.ptInd < 0)
		        	label.ptInd = 0;
			}
		}
		//Set the show value
		label.bShowValue = showValueBox.isSelected();
		
		//Determine the quadrant based on the radio buttons
		if (neButton.isSelected()) {
			label.iQuadrant = 0;
		} else if (nwButton.isSelected()) {
			label.iQuadrant = 1;
		} else if (swButton.isSelected()) {
			label.iQuadrant = 2;
		} else if (seButton.isSelected()){
			label.iQuadrant = 3;
		}
		
		//Set the label text color
		Color foreground = sampleLabel.getForeground();
		// The transparency alpha is applied to the text color as well as to the background.
		label.setLabelTextColor(new Color(foreground.getRed(), foreground.getGreen(), foreground.getBlue(), alpha));
		//Set the borders
	    label.bBorderShown = drawLabelBox.isSelected();
	    // The background is stored only while the border is shown, so an unchecked box leaves the
	    // old mBackgroundColor as it was.
	    if (label.bBorderShown) {
	    	//Set the background color
	    	Color background = colorPreviewPanel.getBackground();
			label.mBackgroundColor = new Color(background.getRed(), background.getGreen(), background.getBlue(), alpha);
	    }

	    try {
		    //Set the font for the widget
	    	String name = (String) fontFamilyCombo.getSelectedItem();
	    	// The size comes from the combo index, not the selected item, so the combo items must
	    	// stay in the same order as fontSizes.
	    	int size = fontSizes[fontSizeCombo.getSelectedIndex()];
		    label.SetFont(new Font(
		    		name,
		    		label.getFontStyle(),
		    		size));	    	
	    } catch (Exception e) {
			OSwingUtilities.printStackTrace(e, frame3.getOnsetSystem());
	    }
	    
	    //Set the add flag
	    m_bAddLabel = true;
	    // If the first selected pane is a label, everything is deselected before the label is
	    // refreshed.
	    LGPane p = plotControl3.plotViewState.view.GetSelectedPaneAtIndex(0);
	    if (p instanceof LGLabel) {
	    	plotControl3.plotViewState.view.GlobalSelect (null, false);
	    }
	    //This indicates new label
	    if (!label.bAdded) {
	    	if (label.getFreeFloat()) {
			    LGPixRect bounds = new LGPixRect();
			    plotControl3.plotViewState.view.GetPixelBounds(bounds);
			    // This uses half the width and height of the view's pixel bounds, and does not add
			    // the left or top offset.
			    label.mLoc.x = (int)((bounds.right - bounds.left) / 2.0);
			    label.mLoc.y = (int)((bounds.bottom - bounds.top) / 2.0);
	    	}
    		plotControl3.plotViewState.view.AddPane(label);
    		label.bAdded = true;
    	}
	    plotControl3.REFRESH();
	    frame.repaint();
	    
	    //Make command valid
	    if (label.getCommandType() == 1
	 	    	|| label.getCommandType() == 2)
	 	    	command.setValid(true);
	    
	    return true;
	}
	
	protected void setColorControlSizes() {

		//Set up the image icon based on the font height
		int fHeight = (int) ((float)sampleLabel.getFontMetrics(sampleLabel.getFont()).getHeight() * 1.5);
	    sampleLabel.setPreferredSize(new Dimension(fHeight,fHeight));
	    // The sample plot image is drawn at twice the sample label's side. A 20 px font height
	    // gives a 30 px label and a 60 px image.
	    int imSize = sampleLabel.getPreferredSize().width << 1;
	    String imString = "Milebex/Images/newschenkcons/sample plot2.png";
	    Image im = getToolkit().getImage(ClassLoader.getSystemResource(imString));
		ImageIcon icon = new ImageIcon(im.getScaledInstance(imSize, imSize, Image.SCALE_SMOOTH));
	    sampleIconLabel.setIcon(icon);
	}
	
	//Changes the font of the label's display widget
	protected void changeFont () {

	    //Set the font of the components on the top panel
	    String name = (String) fontFamilyCombo.getSelectedItem();
    	// Same index-based lookup as applyUserData, and it relies on the combo holding exactly the
    	// fontSizes entries in order.
    	int size = fontSizes[fontSizeCombo.getSelectedIndex()];
	    sampleLabel.setFont(new Font(
	    		name,
	    		Font.PLAIN,
	    		size));
	    	    
		//Set the text color control sizes
		setColorControlSizes();
		// Re-packs the dialog because the sample and icon sizes depend on the font.
		pack();		
	}

	public int percToAlpha (int perc) {
		// Maps slider percent to alpha, with 0% giving 255 (opaque) and 100% giving 0. For
		// example, 50% gives 255 - (int)127.5 = 128, which alphaToPerc turns back into 50.
		return 255 - (int) ((float) perc / 100 * 255 ); 
	}
	
	public int alphaToPerc (int alpha) {
		int perc = 0;

		if (alpha == 255)
			perc = 0;
		else {
			// Maps an alpha below 255 to a transparency percent that is at least 1, so only a
			// fully opaque color shows 0. For example, alpha 128 gives 100 * 127 / 255 = 49.8,
			// truncated to 49, plus 1 = 50.
			float temp = 100.0F * (255 - alpha) / 255.0F;
			perc = (int)temp + 1;
		}
			
		return perc;
	}

}
