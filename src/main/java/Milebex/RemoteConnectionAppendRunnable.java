package Milebex;

/**
 * Appends text to the console area of {@link RemoteConnectionDialog} and
 * scrolls to its end.
 */
final class RemoteConnectionAppendRunnable implements Runnable {
    private String                text;
    private RemoteConnectionDialog dialog;

    RemoteConnectionAppendRunnable(RemoteConnectionDialog dialog, String text) {
        this.dialog = dialog;
        this.text   = text;
    }

    @Override
    public final void run() {
        // Must run on the event thread since it touches the text area.
        dialog.consoleArea.append(text);
        // Moving the caret to the document end keeps the newest text visible.
        dialog.consoleArea.setCaretPosition(dialog.consoleArea.getDocument().getLength());
    }
}
