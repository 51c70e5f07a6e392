package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Clears the editor text on the first typed key while the editor is active.
 */
final class ClearOnTypeKeyAdapter extends KeyAdapter
{

	private final DateEditorBinding editor;

	/**
	 * Constructs a <code>KeyListener</code> for clearing a text-component's value upon the first key event.
	 * 
	 * @param editor The {@link DateEditorBinding} whose text field is cleared.
	 */
	ClearOnTypeKeyAdapter(DateEditorBinding editor)
	{
		super();
		this.editor = editor;
	}

	/**
	 * When a key is typed and the editor is "active" and the "clear-date-on-edit" property is set, the text field is
	 * cleared and the editor is made inactive.
	 */
	public final void keyTyped(KeyEvent ev)
	{

		// check the state of "clear-date-on-edit" prop
		Boolean clrOnEdit = (Boolean) DateEditorBinding.getDateComponent(this.editor).getClientProperty("JDateEditComponent.clearDateOnEdit");

		// A missing client property counts as false.
		if(DateEditorBinding.isActive(this.editor) && clrOnEdit != null && clrOnEdit)
		{
			DateEditorBinding.getTextField(this.editor).setText("");
			DateEditorBinding.getTextField(this.editor).setCaretPosition(0);
			// After clearing, the editor becomes inactive, so only the first keystroke clears the
			// text.
			DateEditorBinding.setActive(this.editor, false);
		}
	}
}// ClearOnTypeKeyAdapter
