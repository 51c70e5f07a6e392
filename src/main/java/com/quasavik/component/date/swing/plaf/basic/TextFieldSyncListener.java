package com.quasavik.component.date.swing.plaf.basic;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A {@link DocumentListener} that syncs changes in the {@link JTextComponent} document with the DateEditComponent's
 * string value.
 * 
 */
final class TextFieldSyncListener implements DocumentListener
{
	private final DateEditorBinding editor;

	TextFieldSyncListener(DateEditorBinding editor)
	{
		this.editor = editor;
	}

	/**
	 * Attribute changes also trigger a sync, so the component receives the full text on every kind
	 * of document event.
	 */
	public final void changedUpdate(DocumentEvent e)
	{
		syncText(e);
	}

	public final void insertUpdate(DocumentEvent e)
	{
		syncText(e);
	}

	public final void removeUpdate(DocumentEvent e)
	{
		syncText(e);
	}

	/**
	 * This method updates the DateEditComponent's "text" based on changes in the texteditor's document.
	 */
	private void syncText(DocumentEvent e)
	{
		Document d = e.getDocument();
		try
		{
			// The whole document is copied, not just the changed range. If getText fails, the
			// component keeps its previous text.
			DateEditorBinding.getDateComponent(this.editor).setText(d.getText(0, d.getLength()));
		}
		catch(BadLocationException ex)
		{
			// ignore
		}
	}
}// TextFieldSyncListener
