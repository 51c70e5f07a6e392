package beltarix.hobonodemanager.renderers;

import Milebex.OSwingUtilities;

import com.onset.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.BeltarixManagerDialog;
import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory.UIColorHighlighter;

/**
 * This class handles cell renderers and editors for check box columns in the element table. Subclasses decide
 * whether a row shows a check box or an "N/A" label, whether the check box is checked, and what happens when it
 * is clicked.
 *
 */

public abstract class AbstractCheckBoxRendererEditor extends AbstractCellEditor implements ActionListener,
	TableCellEditor, TableCellRenderer 
{
    private static Logger log = Logger.getLogger(AbstractCheckBoxRendererEditor.class);

	private JXTable table;
	private JCheckBox renderCheckBox;
	private JCheckBox editCheckBox;
	private JLabel renderLabel = new JLabel(BeltarixUtilities.NA_STR);
	private JLabel editLabel = new JLabel(BeltarixUtilities.NA_STR);
	private Object value;
	@SuppressWarnings("unused")
	BeltarixManagerDialog dialog;
	private Logger logger;
	private int column;

	/**
	 * Constructor for this class.
	 * 
	 * @param column - The column with which to associate this cell renderer/editor.
	 * @param dialog - The Beltarix Manager app dialog.
	 * @param logger - Logger used for debug output.
	 */
	
	public AbstractCheckBoxRendererEditor(int column, BeltarixManagerDialog dialog, Logger logger) {
		this.column = column;
		this.dialog = dialog;
		this.logger = logger;
		table = dialog.getTable();

		// Set up the editor (from the table's point of view), and the renderer.
		renderCheckBox = new JCheckBox();
		editCheckBox = new JCheckBox();
		// The edit check box listens for its own clicks; the separate render check box never gets
		// a listener, so painting can't trigger actions.
		editCheckBox.setFocusPainted(false);
		editCheckBox.addActionListener(this);
		table.getColumnModel().getColumn(column).setCellRenderer(this);
		table.getColumnModel().getColumn(column).setCellEditor(this);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Highlight selected rows.
		if (isSelected) {
			renderCheckBox.setBackground(table.getSelectionBackground());
			renderLabel.setBackground(table.getSelectionBackground());
		} else {
			renderCheckBox.setBackground(table.getBackground());
			renderLabel.setBackground(table.getBackground());
		}

		renderCheckBox.setOpaque(true);
		renderLabel.setOpaque(true);

		// Assumes the column's value is an Element; any other value throws ClassCastException
		// here.
		Element element = (Element) value;
		if (showLabel(element)) {
			// No check box is needed for this row. Render the "N/A" label.
			return renderLabel;
		} else {
			try {
				boolean selection = false;
				try {
					// A NullPointerException from a subclass's isChecked is treated as unchecked
					// instead of failing the paint.
					selection = isChecked(element);
				} catch (NullPointerException e) {
					selection = false;
				}
				renderCheckBox.setSelected(selection);
			} catch (Exception e) {
				OSwingUtilities.printStackTrace(e, log);
			}
		}

		return renderCheckBox;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Assumes the table is a JXTable whose first highlighter is a UIColorHighlighter;
		// otherwise this cast throws.
		UIColorHighlighter highlighter = (UIColorHighlighter)((JXTable)table).getHighlighters()[0];
		Color highlightedColor = highlighter.getBackground();
		// Matches the striping by hand: even rows white, odd rows the highlighter colour.
		if ((row % 2) == 0) {
			editCheckBox.setBackground(Color.white);
			editLabel.setBackground(Color.white);
		} else {
			editCheckBox.setBackground(highlightedColor);
			editLabel.setBackground(highlightedColor);
		}
		logger.debug("Set edit box background to: " + editCheckBox.getBackground().toString());
		editCheckBox.setOpaque(true);
		editLabel.setOpaque(true);

		// Kept so getCellEditorValue hands back the same Element and the table model sees no
		// change.
		this.value = value;
		Element element = (Element) value;
		if (showLabel(element)) {
			// No check box is needed for this row. Render the "N/A" label.
			return editLabel;
		} else {
			boolean selection = false;
			try {
				selection = isChecked(element);
			} catch (NullPointerException e) {
				selection = false;
			}
			logger.debug("Editing check box at row: " + row + ", showOnPlot: " + selection);

			// The edit check box shows the state the click toggles to.
			editCheckBox.setSelected(!selection);
		}

		return editCheckBox;
	}

	public abstract boolean isChecked(Element element);
	public abstract boolean showLabel(Element element);
	public abstract void performAction(Element element);

	/* (non-Javadoc)
	 * @see javax.swing.AbstractCellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		return value;
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractCellEditor#isCellEditable(java.util.EventObject)
	 */
	@Override
	public boolean isCellEditable(EventObject anEvent) {
        // While BeltarixUtilities reports a block, no cell in this column can be edited.
        if (BeltarixUtilities.isBlocked()) {
            return false;
        }
		// Any mouse click starts the edit immediately.
		if (anEvent instanceof MouseEvent) {
			// A single click is enough, unlike the default editors that need two.
			if ((((MouseEvent) anEvent).getClickCount()) > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
		// Editing stops first so the row's value comes from the table rather than the editor.
		fireEditingStopped();
		int row = table.getSelectedRow();
		logger.debug("Checked at row " + row);
		Object obj = e.getSource();
		if (obj instanceof JCheckBox) {
			boolean selection = ((JCheckBox) obj).isSelected();
			TableCellRenderer dcr = table.getColumnModel().getColumn(column).getCellRenderer();
			JCheckBox jcb = null;
			// Copies the new state onto the render check box so the cell keeps showing it until
			// the next repaint. If the renderer returns the N/A label, the cast fails and is only
			// printed.
			try {
				jcb = (JCheckBox) dcr.getTableCellRendererComponent(table, table.getValueAt(row, column), true, true,
						row, column);
				logger.debug("Checking render box");
				jcb.setSelected(selection);
			} catch (Exception ce) {
				ce.printStackTrace();
			}
		}
		// Uses the selected row, so it assumes the clicked row is also the selected one. Its Element
		// is read from this editor's model column, wherever the user has moved that column.
		performAction((Element) table.getModel().getValueAt(table.convertRowIndexToModel(row), column));
	}
}
