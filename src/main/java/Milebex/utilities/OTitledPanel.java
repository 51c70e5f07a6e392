/*
 * Builds a white panel with a bold title in GridBagLayout row 0 above a content container in row
 * 1. The title is either a JLabel or a JCheckBox, and setUseCheckbox rebuilds and reattaches it.
 * When the title is a checkbox, its selected state enables or disables the content container's
 * direct children. initComponents must run after contentPane is set, because it adds that
 * container and setUseCheckbox may enable its children.
 */
package Milebex.utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class OTitledPanel extends JPanel {  
	/**
	 * setUseCheckbox replaces this with a new instance on every call, so earlier references stop
	 * pointing at the displayed title.
	 */
	JComponent titleComponent;
	private String titleText;
	private Container contentPane;
	private boolean useCheckbox = false;
	/**
	 * Starts true, so a checkbox title starts checked and the content enabled unless the
	 * constructor says otherwise.
	 */
	boolean checkboxSelected = true;
	
    public OTitledPanel()
    {
        // The default content is an empty GridBagLayout panel, and the title shows the placeholder
        // text because titleText is still null.
        contentPane = new JPanel();
        contentPane.setLayout(new GridBagLayout());
    	initComponents();
    }
	
    public OTitledPanel(JPanel contentPane, String title, 
	            boolean useCheckbox, boolean checkboxSelected) 	
    {
    	this.contentPane = contentPane;
    	this.titleText = title;
    	// The field is set before initComponents, but setUseCheckbox then replaces titleComponent
    	// with a fresh one, showing a placeholder for an empty title. That is why setTitleText runs
    	// afterwards.
    	this.titleComponent = useCheckbox ? new JCheckBox() : new JLabel();
    	this.useCheckbox	= useCheckbox;
		this.checkboxSelected = checkboxSelected;
    	initComponents();
    	setTitleText(title);
    }

    
	public Container getContentPane() {
		return contentPane;
	}

	public void setContentPane(Container contentPane) {
		remove(this.contentPane);
		this.contentPane = contentPane;
		add(contentPane, new GridBagConstraints(
	            0, 1, 1, 1, 1.0, 1.0,
	            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	            new Insets(0, 2, 2, 2), 0, 0));
	}

	/**
	 * Only stores the reference; the component laid out in row 0 stays as it is.
	 */
	public void setTitleComponent(JLabel titleComponent) {
		this.titleComponent = titleComponent;
	}

	public JComponent getTitleComponent() {
		return titleComponent;
	}

	public boolean isCheckboxSelected() {
		return checkboxSelected;
	}

	public void setCheckboxSelected(boolean checkboxSelected) {
		this.checkboxSelected = checkboxSelected;
		if(titleComponent instanceof JCheckBox) {
			setContentEnabled(checkboxSelected);
			((JCheckBox)titleComponent).setSelected(checkboxSelected);
		}
	}

	public boolean isUseCheckbox() {
		return useCheckbox;
	}

	public void setUseCheckbox(boolean useCheckbox) {
		this.useCheckbox = useCheckbox;
		String title = getTitleText();
		// Removes only the first direct child that is a JLabel or JCheckBox, which is the old
		// title as long as the content container is neither type.
		if(this.getComponentCount() > 0)
			for(Component c : this.getComponents())
			{
				if(c instanceof JLabel || c instanceof JCheckBox)
				{
					this.remove(c);
					break;
				}
			}
		if(useCheckbox) {
			titleComponent = new JCheckBox();
			// Reapplies the stored state to the new checkbox, which also enables or disables the
			// content children to match.
			setCheckboxSelected(this.checkboxSelected);
			((JCheckBox)titleComponent).addActionListener(new TitledPanelCheckListener(this));
		}
		else { 
			titleComponent	= new JLabel();
		}
        titleComponent.setForeground(Color.darkGray);
        titleComponent.setBackground(Color.white);
        titleComponent.setFont(titleComponent.getFont().deriveFont(Font.BOLD));
        // A null or empty title is replaced by placeholder text, and that placeholder becomes
        // titleText.
        if(title == null || title.isEmpty())
            setTitleText("Set the titleText property");
        else
            setTitleText(title);
		// Row 0 has no vertical weight, so extra height goes to the content in row 1.
		add(titleComponent, new GridBagConstraints(
	            0, 0, 1, 1, 1.0, 0.0, 
	            GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                new Insets(0, 2, 3, 2), 0, 0));
	}

	public void setTitleText(String title) {
		this.titleText = title;
		if(getTitleComponent() instanceof JLabel)
			((JLabel)getTitleComponent()).setText(title);
		else if(getTitleComponent() instanceof JCheckBox)
			((JCheckBox)getTitleComponent()).setText(title);
	}

	public String getTitleText() {
		return titleText;
	}
	
	public JCheckBox getCheckBox() {
		if(titleComponent instanceof JCheckBox)
			return (JCheckBox)titleComponent;
		return null;
	}
	
    final void setContentEnabled(boolean state) 
    {
		// Only direct children change; components nested inside them keep their own enabled state.
		for(Component c : contentPane.getComponents())
		{
			c.setEnabled(state);
		}
	}

    private void initComponents() 
    {
        setLayout(new GridBagLayout());
        setBackground(Color.WHITE);
        setUseCheckbox(useCheckbox);
        if(contentPane instanceof JPanel)
        	((JPanel)contentPane).setBorder(new LineBorder(Color.lightGray));
        add(contentPane, new GridBagConstraints(
            0, 1, 1, 1, 1.0, 1.0, 
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
            new Insets(0, 2, 2, 2), 0, 0));
    }
}
