/*
 * Edits an LGLegend through controls added on top of OPlotFormatDialog's layout: initComponents
 * fills them from the legend's location, border, colour flag and font, and applyUserData writes
 * them all back. The position of each control maps to a legend value: the location radio index is
 * the location number and the style box index is the Font style constant. After writing,
 * applyUserData marks the command valid, recomputes the view's locations and refreshes the plot.
 */
package Milebex;

import Milebex.Command.Command;

import Graphing.LGLegend;
import Graphing.PlotControl;

import com.quasavik.component.date.DateSelectionException;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.ParseException;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog for a plot legend: its place (top, left, bottom or right of the plot), its border,
 * whether its names take the series colours, and its font.
 */
public class LegendFormatDialog extends OPlotFormatDialog
{
	/**
	 * The size box index maps into this array in applyUserData, so the box must hold exactly these
	 * sizes in this order. A legend size absent from the list, such as 25, is not selected, the
	 * first item 8 stays selected, and OK then applies 8.
	 */
	private static int[] fontSizes = {8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 22, 24, 26, 28, 32, 36};

	private LGLegend legend;
	private Command command;
	// Indexed by LGBorderPane location: 0 top, 1 left, 2 bottom, 3 right.
	private JRadioButton[] locationButtons;
	private JCheckBox borderCheckBox = new JCheckBox(oplotBundle.getString("draw.border"));
	private JCheckBox seriesColorsCheckBox = new JCheckBox(oplotBundle.getString("use.series.colors"));
	private JComboBox fontFamilyBox;
	private JComboBox fontStyleBox = new JComboBox();
	private JComboBox fontSizeBox = new JComboBox();

	public LegendFormatDialog(LGLegend legend, MilebexFrame frame, boolean modal, PlotControl plotControl, Command command)
	{
		super(oplotBundle.getString("legend.properties"), frame, modal, plotControl, command);
		this.legend = legend;
		this.command = command;
		// Any failure building the controls is only printed, and the dialog may be left partly
		// built.
		try
		{
			initComponents();
		}
		catch (Exception exception)
		{
			OSwingUtilities.printStackTrace(exception, frame.m_OSystem);
		}
	}

	@Override
	public void initComponents() throws DateSelectionException, ParseException
	{
		// Runs first so the superclass's buttonPanel and layout exist before they are used here.
		super.initComponents();
		String[] locationKeys = {"top", "left", "bottom", "right"};
		locationButtons = new JRadioButton[locationKeys.length];
		ButtonGroup locationGroup = new ButtonGroup();
		JPanel locationPanel = new JPanel();
		locationPanel.setLayout(new BoxLayout(locationPanel, BoxLayout.Y_AXIS));
		locationPanel.setBorder(OSwingUtilities.createTitledBorder(oplotBundle.getString("location"), Color.gray,
				borderCheckBox.getFont().getSize()));
		for (int i = 0; i < locationKeys.length; i++)
		{
			locationButtons[i] = new JRadioButton(oplotBundle.getString(locationKeys[i]));
			locationGroup.add(locationButtons[i]);
			locationPanel.add(locationButtons[i]);
		}
		// An out-of-range location selects no button; applyUserData then sets no location and the
		// legend keeps its old one.
		if (legend.getLocation() >= 0 && legend.getLocation() < locationButtons.length)
			locationButtons[legend.getLocation()].setSelected(true);
		borderCheckBox.setSelected(legend.getDrawBorder());
		seriesColorsCheckBox.setSelected(legend.mUseSeriesColors);

		String[] fontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		fontFamilyBox = new JComboBox(fontFamilyNames);
		Font font = legend.getFont();
		// A family missing from the system list leaves the first family selected.
		fontFamilyBox.setSelectedItem(font.getFamily());
		for (int i = 0; i < fontSizes.length; i++)
			fontSizeBox.addItem(Integer.valueOf(fontSizes[i]));
		fontSizeBox.setSelectedItem(Integer.valueOf(font.getSize()));
		// In the order of Font.PLAIN, BOLD and ITALIC.
		fontStyleBox.addItem(oplotBundle.getString("plain"));
		fontStyleBox.addItem(oplotBundle.getString("bold"));
		fontStyleBox.addItem(oplotBundle.getString("italic"));
		// Font.PLAIN, BOLD and ITALIC are 0, 1 and 2, so they match the item indices; BOLD|ITALIC
		// is 3, which is above ITALIC and shows as plain.
		fontStyleBox.setSelectedIndex(font.getStyle() <= Font.ITALIC ? font.getStyle() : Font.PLAIN);

		// A grid width of 0 is GridBagConstraints.REMAINDER, so those components run to the end of
		// their row.
		getContentPane().add(locationPanel, makeGridBagConstraints(0, 0, 1, 2, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(axisFontSize, titleFontSize, lineWidth, lineWidth), 0, 0));
		getContentPane().add(borderCheckBox, makeGridBagConstraints(1, 0, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(axisFontSize, lineWidth, lineWidth, labelFontSize), 0, 0));
		getContentPane().add(seriesColorsCheckBox, makeGridBagConstraints(1, 1, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineWidth, lineWidth, lineWidth, labelFontSize), 0, 0));
		getContentPane().add(new JLabel(oplotBundle.getString("font")), makeGridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(lineWidth, titleFontSize, lineWidth, lineWidth), 0, 0));
		getContentPane().add(fontFamilyBox, makeGridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineWidth, lineWidth, lineWidth, lineWidth), 0, 0));
		getContentPane().add(fontSizeBox, makeGridBagConstraints(2, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineWidth, lineWidth, lineWidth, lineWidth), 0, 0));
		getContentPane().add(fontStyleBox, makeGridBagConstraints(3, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineWidth, lineWidth, lineWidth, labelFontSize), 0, 0));
		getContentPane().add(buttonPanel, makeGridBagConstraints(0, 3, 0, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(lineWidth, lineWidth, lineWidth, lineWidth), 0, 0));
	}

	@Override
	protected boolean applyUserData()
	{
		// Only the selected button's index is written, and with no selection the location is left
		// unchanged.
		for (int i = 0; i < locationButtons.length; i++)
		{
			if (locationButtons[i].isSelected())
				legend.setLocation(i);
		}
		legend.setDrawBorder(borderCheckBox.isSelected());
		legend.mUseSeriesColors = seriesColorsCheckBox.isSelected();
		// The style index is used directly as the Font style, and the size index is looked up in
		// fontSizes.
		legend.setFont(new Font((String) fontFamilyBox.getSelectedItem(), fontStyleBox.getSelectedIndex(),
				fontSizes[fontSizeBox.getSelectedIndex()]));
		// Set on every apply, even when the font chosen is the same as before.
		legend.mCustomFont = true;
		command.setValid(true);
		// Moving the legend changes the borders of the view.
		plotControl.plotViewState.view.UpdateLocations();
		plotControl.REFRESH();
		// Always true, because no entry here can be refused.
		return true;
	}
}
