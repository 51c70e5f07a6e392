/*
 * Mirrors four display flags of a plot view in check boxes: title, legend, border and fill. They
 * sit in rows 0 to 3 of the inherited grid-bag content, with the inherited button panel in row 4.
 * When the dialog's data is applied, the flags are written back to the view, the command is marked
 * valid and the plot refreshes.
 */
package Milebex;

import Milebex.Command.Command;

import Graphing.LGView;
import Graphing.PlotControl;

import com.quasavik.component.date.DateSelectionException;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.ParseException;

import javax.swing.JCheckBox;

/**
 * Dialog for the plot view itself, opened on a click on its background: whether the title and
 * legend show, and whether the plot area is framed and filled.
 */
public class ViewFormatDialog extends OPlotFormatDialog
{
	private LGView view;
	private Command command;
	private JCheckBox titleCheckBox = new JCheckBox(oplotBundle.getString("show.title"));
	private JCheckBox legendCheckBox = new JCheckBox(oplotBundle.getString("show.legend"));
	private JCheckBox borderCheckBox = new JCheckBox(oplotBundle.getString("draw.border"));
	private JCheckBox filledCheckBox = new JCheckBox(oplotBundle.getString("fill.background"));

	public ViewFormatDialog(LGView view, MilebexFrame frame, boolean modal, PlotControl plotControl, Command command)
	{
		super(oplotBundle.getString("plot.properties"), frame, modal, plotControl, command);
		this.view = view;
		this.command = command;
		// An error while building the components is printed rather than thrown, so construction
		// still returns a dialog.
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
		// The parent builds its parts first, including the buttonPanel placed in row 4.
		super.initComponents();
		titleCheckBox.setSelected(view.isShowTitle());
		legendCheckBox.setSelected(view.isShowLegend());
		borderCheckBox.setSelected(view.mDrawBorder);
		filledCheckBox.setSelected(view.mDrawFilled);
		// A gridwidth of 0 (REMAINDER) lets each box take the rest of its row. The insets reuse
		// the inherited size fields as spacing.
		getContentPane().add(titleCheckBox, makeGridBagConstraints(0, 0, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(axisFontSize, titleFontSize, lineWidth, labelFontSize), 0, 0));
		getContentPane().add(legendCheckBox, makeGridBagConstraints(0, 1, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineWidth, titleFontSize, lineWidth, labelFontSize), 0, 0));
		getContentPane().add(borderCheckBox, makeGridBagConstraints(0, 2, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineWidth, titleFontSize, lineWidth, labelFontSize), 0, 0));
		getContentPane().add(filledCheckBox, makeGridBagConstraints(0, 3, 0, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineWidth, titleFontSize, lineWidth, labelFontSize), 0, 0));
		getContentPane().add(buttonPanel, makeGridBagConstraints(0, 4, 0, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(lineWidth, lineWidth, lineWidth, lineWidth), 0, 0));
	}

	@Override
	protected boolean applyUserData()
	{
		// The title and legend go through setters, while border and fill are plain fields written
		// directly.
		view.setTitleVisible(titleCheckBox.isSelected());
		view.setLegendVisible(legendCheckBox.isSelected());
		view.mDrawBorder = borderCheckBox.isSelected();
		view.mDrawFilled = filledCheckBox.isSelected();
		// Marks the command valid once the new state is written to the view.
		command.setValid(true);
		plotControl.REFRESH();
		// Always reports success, since no input here can be wrong.
		return true;
	}
}
