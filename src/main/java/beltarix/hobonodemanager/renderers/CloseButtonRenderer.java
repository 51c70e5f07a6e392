/*
 * Installs itself as both renderer and editor of one table column, drawing an X button in every
 * cell. Clicking the editor button ends editing and prints the action command together with the
 * selected row.
 */
package beltarix.hobonodemanager.renderers;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Renders and edits an X button in a table column, meant for a "remove" column.
 */

public class CloseButtonRenderer
extends AbstractCellEditor
implements ActionListener, TableCellEditor, TableCellRenderer
{
  private JTable table;
  private JButton closeButton;
  private JButton editorButton;
  private String currentText;

  public CloseButtonRenderer(JTable table, int column) {
    super();
    this.table = table;
    closeButton = new JButton();
    closeButton.setText("X");

    editorButton = new JButton();
    editorButton.setText(Integer.toString(column));
    editorButton.setFocusPainted(false);
    editorButton.addActionListener(this);
    editorButton.setText("X");

    TableColumnModel columnModel = table.getColumnModel();
    columnModel.getColumn(column).setCellRenderer(this);
    columnModel.getColumn(column).setCellEditor(this);
  }
  public Component getTableCellRendererComponent(
    JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // A focused or unselected cell uses the normal button colours; only a selected cell without
    // focus takes the table's selection colours.
    if (hasFocus || !isSelected) {
      closeButton.setForeground(table.getForeground());
      closeButton.setBackground(UIManager.getColor("Button.background"));
    } else {
      closeButton.setForeground(table.getSelectionForeground());
      closeButton.setBackground(table.getSelectionBackground());
    }
    return closeButton;
  }
  public Component getTableCellEditorComponent(
    JTable table, Object value, boolean isSelected, int row, int column)
  {
    // The value is kept as text so stopping the edit hands that text back through
    // getCellEditorValue; null becomes an empty string.
    currentText = (value == null) ?  "" : value.toString();
    return editorButton;
  }
  public Object getCellEditorValue() {
    return currentText;
  }
  public void actionPerformed(ActionEvent ae) {
    // Stopping editing first returns the cell to the renderer; the printed command is the button's
    // text, X, since no action command is set.
    fireEditingStopped();
    System.out.println(ae.getActionCommand() + " : " + table.getSelectedRow());
  }
}
