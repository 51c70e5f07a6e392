/*
 * Builds a modal update-notice dialog: an icon, a header label, an optional rendered preview pane,
 * a read-only more-info text area, and Close and View Updates buttons. The constructor only stores
 * the texts, the icon and the preview, and builds nothing. initComponents must then be called to
 * lay everything out in a GridBagLayout, size the window with pack, and attach the button
 * listeners, each of which receives this dialog. Whether a preview pane was given decides the grid
 * rows and the padding used.
 */
package Milebex;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.xhtmlrenderer.simple.FSScrollPane;

/**
 * Dialog that informs the user about available updates.
 */
public class OUpdateDialog extends ODialog
{
	protected static ResourceBundle uimessageBundle = 
		ResourceBundle.getBundle("Milebex/UIMessage");
	protected static org.apache.log4j.Logger log = Logger.getLogger(WebUpdater.class);
	
	public JLabel jLabelHeader = new JLabel();
	public JLabel jLabelIcon = new JLabel();
	public JPanel jPanelButtons = new JPanel();
	public JButton jButtonMoreInfo = new JButton();
	public JButton jButtonOK = new JButton();
	public JButton jButtonGo = new JButton();
	
	public JPanel jPanelMoreInfo = new JPanel();
	public JLabel jLabelMoreInfo = new JLabel();
	public JSeparator jSeparator = new JSeparator(
			SwingConstants.HORIZONTAL);
	public JTextArea jtaMoreInfo = new JTextArea();
	public JScrollPane jspMoreInfo = new JScrollPane(jtaMoreInfo);
	
	private String headerText = null;
	private String summaryText = null;
	String moreInfoText = null;
	private Image iconImage  = null;
	
	private FSScrollPane previewPane=null;
	
	/**
	 * Stores the arguments for initComponents; when summaryText is null it takes moreInfoText, so
	 * the two compare equal and the More Info label is not set.
	 */
	public OUpdateDialog(
			MilebexFrame parent,
			String moreInfoText,
			String summaryText,
			String header,
			Image iconImg,
			FSScrollPane preview)
	{
		super(parent,
				UIMessageLibrary.getMessage(UIMessageLibrary.UPDATE_TITLE),
				true);		
		
		headerText = header;
		this.moreInfoText = moreInfoText;
		this.summaryText = summaryText;
		if(summaryText == null)
			this.summaryText = this.moreInfoText;
		
		this.iconImage = iconImg;
		// The field already starts as null, so a null preview leaves the dialog in its no-preview
		// layout.
		if(preview != null)
			this.previewPane = preview;
		
	}
	/**
	 * Must run after construction and before the dialog is shown, because the constructor adds no
	 * components.
	 */
	public void initComponents()
	{
		setModal(true);
		setResizable(false);        
		//set user input text labels and text fields
		jLabelHeader.setText(headerText);
		// Hidden here, then made visible again in both branches of the preview check below.
		jLabelHeader.setVisible(false);
		//use the default icon if a new one wasn't passed in;
		//lite and pro versions have different icons
		
		getContentPane().setLayout(new GridBagLayout());
		
		// Taken before any font change, so the more-info text area matches the header label's
		// font.
		Font lblFont = jLabelHeader.getFont(); //get default label font for more info text
		
		ImageIcon ico = null;
		// The bundled lite or pro image is scaled to 48x48 pixels; an image passed by the caller
		// is used at its own size.
		if(iconImage == null)
		{
			if(Milebex.isLiteVersion())
				iconImage = this.getToolkit().getImage(
					ClassLoader.getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwareLite.png"));
			else
				iconImage = this.getToolkit().getImage(
					ClassLoader.getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwarePro.png"));

			Image scaledImage = iconImage.getScaledInstance(48,48,Image.SCALE_SMOOTH);
			ico = new ImageIcon(scaledImage);
		}
		else
			ico = new ImageIcon(iconImage);
		
		jLabelIcon.setIcon(ico);
		jLabelIcon.setVisible(true);
		
		// The More Info button only gets its text and visibility when the summary differs from the
		// full text.
		if(!summaryText.equals(moreInfoText))
		{				
			jButtonMoreInfo.setText(uimessageBundle.getString("more.info"));
			jButtonMoreInfo.setVisible(true);
		}
		
		jButtonOK.setText(uimessageBundle.getString("close"));
		jButtonOK.setVisible(true);
		
		jButtonGo.setText(uimessageBundle.getString("view.updates"));
		jButtonGo.setToolTipText(uimessageBundle.getString(
		"opens.an.update.webpage"));
		jButtonGo.setVisible(true);
		
		jPanelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT, gap, 0));
		jPanelButtons.add(jButtonOK);
		jPanelButtons.add(jButtonGo);
		
		
		//Set text on the reveal text label
		jLabelMoreInfo.setText(
				uimessageBundle.getString("here.are.the.update.s")+" "
				+uimessageBundle.getString("view.updates")+" "
				+uimessageBundle.getString("button"));
		jLabelMoreInfo.setVisible(true);
		//Set the more info text area to be another label similar to the headder label
		jtaMoreInfo.setEditable(false);
		jtaMoreInfo.setLineWrap(true);
		jtaMoreInfo.setMargin(new Insets(2,2,2,2));
		// Giving the text area the label's background makes the wrapped text read like another
		// label.
		jtaMoreInfo.setBackground(jLabelMoreInfo.getBackground());
		jtaMoreInfo.setText(moreInfoText);
		jtaMoreInfo.setFont(lblFont);
		// Matching the text area's width to the preview's preferred width makes the more-info text
		// wrap at the preview's width.
		if(this.previewPane != null)
		{
			jtaMoreInfo.setPreferredSize(
				new Dimension(this.previewPane.getPreferredSize().width,jtaMoreInfo.getPreferredSize().height));
			
			jtaMoreInfo.setMinimumSize(
					new Dimension(this.previewPane.getPreferredSize().width,jtaMoreInfo.getPreferredSize().height));
		}
		
		//Add components for the more info panel
		jPanelMoreInfo.setLayout(new GridBagLayout());
		jPanelMoreInfo.add(jSeparator,
				makeGridBagConstraints(0,0,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		jPanelMoreInfo.add(jLabelMoreInfo,
				makeGridBagConstraints(0,1,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		jPanelMoreInfo.add(jspMoreInfo,
				makeGridBagConstraints(0,2,2,0,0,0,GridBagConstraints.EAST,GridBagConstraints.BOTH,new Insets(dialogPadding,0,0,0),0,0));
		
		
		int topPaddingForPreview=dialogPadding;
		int topPaddingForMoreInfoPanel = labelPadding;
		int rightPaddingForButtonsOnDialog=buttonPadding;
		// Both branches set the same preview padding and show the header; they differ only in the
		// more-info top inset (-10 pulls it up when there is no preview) and the buttons' right
		// inset (buttonPadding-2 against buttonPadding+10).
		if(this.previewPane==null)
		{
			topPaddingForPreview=dialogPadding;
			topPaddingForMoreInfoPanel=-10;
			rightPaddingForButtonsOnDialog=buttonPadding-2;
			jLabelHeader.setVisible(true);
		}
		else
		{
			topPaddingForPreview=dialogPadding;
			topPaddingForMoreInfoPanel=dialogPadding;
			rightPaddingForButtonsOnDialog=buttonPadding+10;
			jLabelHeader.setVisible(true);
		}

		//add the components for the actual dialog
		getContentPane().add(jLabelIcon,
				makeGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.VERTICAL,new Insets(topPaddingForPreview,labelPadding,0,buttonPadding),0,0));	
		getContentPane().add(jLabelHeader,
				makeGridBagConstraints(1,0,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,labelPadding,0,0),0,0));	
		// The header sits on row 0; the more-info panel goes on row 3 when a preview fills row 1,
		// otherwise on row 1, and the buttons take the row after it.
		int rowcount=0;
		if(this.previewPane!=null)
		{
			getContentPane().add(this.previewPane,
					makeGridBagConstraints(1,1,-1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(dialogPadding,labelPadding,0,2*buttonPadding),0,0));
			rowcount=3;
		}
		else
			rowcount=1;

		getContentPane().add(jPanelMoreInfo,
				makeGridBagConstraints(1,rowcount,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(topPaddingForMoreInfoPanel,labelPadding,0,buttonPadding),0,0));
		rowcount++;
		getContentPane().add(jPanelButtons,
				makeGridBagConstraints(0,rowcount,2,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,
						new Insets(dialogPadding,labelPadding,sectionPadding,rightPaddingForButtonsOnDialog),0,0));

		jPanelMoreInfo.setVisible(true);

		// Pressing Enter triggers View Updates rather than Close.
		getRootPane().setDefaultButton(jButtonGo);
		this.pack();

		jButtonGo.addActionListener(
				new UpdateDialogBrowseListener(this));
		
		jButtonOK.addActionListener(
				new UpdateDialogCloseListener(this));
		
	}
	
	/**
	 * Also updates the label, so a header set after initComponents shows at once.
	 */
	public void setHeaderText(String headerText)
	{
		this.headerText = headerText;
		jLabelHeader.setText(headerText);
	}	
} //end class
