/*
 * Builds a two-column table of tags (a check box and the tag name), seeded from the query
 * builder's selected tags, plus a combo for matching any or all tags. Checks change through the
 * cell editor, the All and None buttons, the header check box, or a click on a row, which toggles
 * that row's check. Nothing reaches the builder until OK. OK then writes the checked tags and the
 * match mode, refreshes the builder's tables and closes the dialog. Cancel just closes it.
 */
package Milebex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

/**
 * Picks the tags by which the query builder chooses sensors, and whether a sensor needs any or all
 * of them. The header check box of the first column checks or clears every tag.
 */
public class TagsDialog extends ODialog
{
	/**
	 * The builder whose selectedTags and tagsHandling seed the dialog and are overwritten on OK.
	 */
	private QueryBuilder builder;
	JXTable tagsTable;
	private JComboBox matchCombo;
	private JButton okButton;
	/**
	 * Stays false until OK, so applyMatchMode leaves the builder alone whenever it is called
	 * before then.
	 */
	private boolean applying = false;

	/**
	 * Check box drawn in a table header; a click on it toggles it, and its item listener hears of
	 * it with the header as the item.
	 */
	static class CheckBoxHeader extends JCheckBox implements TableCellRenderer, MouseListener
	{
		/**
		 * Model index of the column this header renders, recorded on each paint and compared with
		 * the clicked column.
		 */
		private int column;
		/**
		 * A click counts only after a press on the header, and each click uses up that press.
		 */
		private boolean mousePressed = false;

		CheckBoxHeader(ItemListener itemListener)
		{
			addItemListener(itemListener);
		}

		/**
		 * Swing calls this on every header paint. Removing the listener before adding it keeps
		 * exactly one registration, so one click toggles the box once.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			if (table != null)
			{
				JTableHeader header = table.getTableHeader();
				if (header != null)
				{
					header.removeMouseListener(this);
					header.addMouseListener(this);
				}
			}
			this.column = column;
			return this;
		}

		int getColumn()
		{
			return column;
		}

		/**
		 * The header is painted, not a live check box, so clicks have to be mapped back to this
		 * column by hand.
		 */
		public void mouseClicked(MouseEvent e)
		{
			if (!mousePressed)
				return;
			mousePressed = false;
			JTableHeader header = (JTableHeader) e.getSource();
			TableColumnModel columnModel = header.getTable().getColumnModel();
			// Gives -1 when the x position lies beyond the last column.
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			// Converts the view index to the model index so the match still holds after the user
			// drags columns into a new order.
			if (viewColumn >= 0 && header.getTable().convertColumnIndexToModel(viewColumn) == column)
			{
				// doClick toggles the box and fires the item listener. The repaint shows the new
				// state, because the header only changes when it is painted again.
				doClick();
				header.repaint();
			}
		}

		public void mousePressed(MouseEvent e)
		{
			mousePressed = true;
		}

		public void mouseReleased(MouseEvent e)
		{
		}

		public void mouseEntered(MouseEvent e)
		{
		}

		public void mouseExited(MouseEvent e)
		{
		}
	}

	TagsDialog(QueryBuilder builder, String[] tagNames)
	{
		super(builder, QueryBuilder.qbDialogBundle.getString("select.tags"), true);
		this.builder = builder;

		// Boolean class in column 0 makes JTable draw check boxes there. Only that column is
		// editable, so tag names stay fixed.
		DefaultTableModel model = new DefaultTableModel(new Object[] {"", QueryBuilder.qbDialogBundle.getString("tag.s")}, 0)
		{
			public Class getColumnClass(int column)
			{
				return column == 0 ? Boolean.class : String.class;
			}

			public boolean isCellEditable(int row, int column)
			{
				return column == 0;
			}
		};
		// A tag starts checked if it equals any selected tag. For example, selectedTags {"a"} with
		// tags {"a","b"} gives rows true and false. A null selectedTags leaves every row
		// unchecked.
		for (String tagName : tagNames)
		{
			boolean selected = false;
			if (builder.selectedTags != null)
				for (String selectedTag : builder.selectedTags)
					selected |= selectedTag.equals(tagName);
			model.addRow(new Object[] {Boolean.valueOf(selected), tagName});
		}
		tagsTable = new JXTable(model);
		tagsTable.setSortable(true);
		tagsTable.getColumnModel().getColumn(0).setMaxWidth(35);
		tagsTable.getColumnModel().getColumn(0).setHeaderRenderer(new CheckBoxHeader(new TagsDialogSelectAllListener(this)));
		// The check column keeps the rows in their order when it is sorted on.
		tagsTable.getColumnExt(0).setComparator(new TagsDialogNoOpComparator(this));
		tagsTable.getSelectionModel().addListSelectionListener(new TagsDialogSelectionListener(this));

		matchCombo = new JComboBox(new String[] {QueryBuilder.qbDialogBundle.getString("match.any.tag"),
				QueryBuilder.qbDialogBundle.getString("match.all.tags")});
		// Index 1 stands for match all and index 0 for match any, in the order the two strings are
		// listed. Any handling other than Match_All_Tags shows as match any.
		matchCombo.setSelectedIndex(builder.tagsHandling == QueryBuilder.TagsHandling.Match_All_Tags ? 1 : 0);
		matchCombo.addActionListener(new TagsDialogMatchComboListener(this));

		okButton = new JButton(QueryBuilder.qbDialogBundle.getString("ok"));
		JButton cancelButton = new JButton(QueryBuilder.qbDialogBundle.getString("cancel"));
		JButton allButton = new JButton(QueryBuilder.qbDialogBundle.getString("all"));
		JButton noneButton = new JButton(QueryBuilder.qbDialogBundle.getString("none"));
		okButton.addActionListener(new TagsDialogOkListener(this));
		cancelButton.addActionListener(new TagsDialogCancelListener(this));
		allButton.addActionListener(new TagsDialogCheckAllListener(this));
		noneButton.addActionListener(new TagsDialogUncheckAllListener(this));

		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		topPanel.add(matchCombo);
		topPanel.add(allButton);
		topPanel.add(noneButton);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		JPanel content = new JPanel(new BorderLayout(gap, gap));
		content.setBorder(BorderFactory.createEmptyBorder(dialogPadding, dialogPadding, dialogPadding, dialogPadding));
		content.add(topPanel, BorderLayout.NORTH);
		content.add(new javax.swing.JScrollPane(tagsTable), BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(builder);
	}

	/**
	 * Applies the chosen match mode to the builder once OK is pressed.
	 */
	final void applyMatchMode()
	{
		if (!applying)
			return;
		builder.tagsHandling = matchCombo.getSelectedIndex() == 1 ? QueryBuilder.TagsHandling.Match_All_Tags
				: QueryBuilder.TagsHandling.Match_Any_Tag;
	}

	/**
	 * OK: the checked tags become the builder's selected tags.
	 */
	final void okButtonActionPerformed()
	{
		// Reads the model, not the view, so sorting does not matter and tags come out in model
		// order. With none checked, the builder gets an empty array.
		ArrayList selected = new ArrayList();
		for (int row = 0; row < tagsTable.getModel().getRowCount(); row++)
		{
			if (((Boolean) tagsTable.getModel().getValueAt(row, 0)).booleanValue())
				selected.add(tagsTable.getModel().getValueAt(row, 1));
		}
		builder.selectedTags = (String[]) selected.toArray(new String[selected.size()]);
		// The flag must be set before the call, or applyMatchMode would return without doing
		// anything.
		applying = true;
		applyMatchMode();
		// The builder's displays are refreshed after the new tags and mode are in place, so they
		// reflect the new choice.
		builder.updateGroupsDisplays();
		builder.updateSensorsTable(null);
		builder.updateSeriesTable(null);
		builder.markModified();
		// Closes through the Cancel path so that hiding and disposing happen in one place.
		cancelButtonActionPerformed();
	}

	/**
	 * Cancel.
	 */
	final void cancelButtonActionPerformed()
	{
		setVisible(false);
		dispose();
	}

	/**
	 * Checks every tag.
	 */
	final void allButtonActionPerformed()
	{
		// Writes through the model so the table repaints every check.
		for (int row = 0; row < tagsTable.getModel().getRowCount(); row++)
			tagsTable.getModel().setValueAt(Boolean.TRUE, row, 0);
	}

	/**
	 * Clears every tag.
	 */
	final void noneButtonActionPerformed()
	{
		for (int row = 0; row < tagsTable.getModel().getRowCount(); row++)
			tagsTable.getModel().setValueAt(Boolean.FALSE, row, 0);
	}

	/**
	 * A row picked in the table toggles its check box.
	 */
	final void tableSelectionChanged()
	{
		// Returns while the selection is still adjusting, so a drag toggles only once.
		int viewRow = tagsTable.getSelectedRow();
		if (viewRow < 0 || tagsTable.getSelectionModel().getValueIsAdjusting())
			return;
		// The table is sortable, so the view row must be mapped back to the model row before the
		// check is read.
		int row = tagsTable.convertRowIndexToModel(viewRow);
		boolean checked = ((Boolean) tagsTable.getModel().getValueAt(row, 0)).booleanValue();
		tagsTable.getModel().setValueAt(Boolean.valueOf(!checked), row, 0);
		// Clearing the selection lets the same row be clicked again to toggle it back. The
		// selection event that clearing fires finds no selected row and returns.
		tagsTable.clearSelection();
	}
}
