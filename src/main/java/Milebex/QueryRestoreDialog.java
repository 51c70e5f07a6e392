/*
 * Modal dialog that fills a single-selection list from the builder's queryHelper saved-query list
 * and preselects the first entry when there is one. Restore hides and disposes the dialog, shows
 * the progress panel over the builder and hands the chosen name to a QueryBuilderRestoreThread.
 * Cancel only closes it. The two button listeners call back into the package-level handlers below.
 */
package Milebex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the queries saved by the query builder and loads the one picked into it.
 */
public class QueryRestoreDialog extends ODialog
{
	private QueryBuilder builder;
	private JList queryList;

	QueryRestoreDialog(QueryBuilder builder)
	{
		super(builder, QueryBuilder.qbDialogBundle.getString("restore.query"), true);
		this.builder = builder;
		queryList = new JList(builder.queryHelper.getSavedQueryList());
		queryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With an empty list nothing is selected, so Restore does nothing until an entry exists.
		if (queryList.getModel().getSize() > 0)
			queryList.setSelectedIndex(0);

		JButton restoreButton = new JButton(QueryBuilder.qbDialogBundle.getString("restore"));
		JButton cancelButton = new JButton(QueryBuilder.qbDialogBundle.getString("cancel"));
		restoreButton.addActionListener(new QueryRestoreDialogRestoreListener(this));
		cancelButton.addActionListener(new QueryRestoreDialogCancelListener(this));
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(cancelButton);
		buttonPanel.add(restoreButton);

		JPanel content = new JPanel(new BorderLayout(gap, gap));
		content.setBorder(BorderFactory.createEmptyBorder(dialogPadding, dialogPadding, dialogPadding, dialogPadding));
		content.add(new JScrollPane(queryList), BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(restoreButton);
		pack();
		setLocationRelativeTo(builder);
	}

	/**
	 * Restore: loads the picked query on its own thread behind the progress panel.
	 */
	final void restoreButtonActionPerformed()
	{
		// Null when no entry is picked, and the dialog then stays open.
		String queryName = (String) queryList.getSelectedValue();
		if (queryName == null)
			return;
		// The dialog is gone before loading starts, so only the progress panel is shown over the
		// builder while the thread runs.
		setVisible(false);
		dispose();
		ProgressPanel.getInstance().start(builder,
				MessageFormat.format(QueryBuilder.qbDialogBundle.getString("loading.0"), queryName));
		new QueryBuilderRestoreThread(builder, queryName).start();
	}

	/**
	 * Cancel.
	 */
	final void cancelButtonActionPerformed()
	{
		setVisible(false);
		dispose();
	}
}
