package Milebex.launch;

import Milebex.UIMessageLibrary;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keeps the user notes dialog's character count in step with the text, counted on key release
 * after the keystroke has changed it.
 */
final class UserNotesKeyListener extends KeyAdapter
{
    private UserNotesDialog dialog;

    UserNotesKeyListener(UserNotesDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void keyReleased(KeyEvent event)
    {
        // String length counts UTF-16 units, so a character outside the Basic Multilingual Plane
        // counts as two.
        dialog.charCountLabel.setText(UIMessageLibrary.getMessage(UIMessageLibrary.USER_NOTES_DIALOG_CURRENT, Integer.toString(dialog.notesArea.getText().length())));
    }
}
