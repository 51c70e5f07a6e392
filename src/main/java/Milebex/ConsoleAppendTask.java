package Milebex;

/* Task for appending text to logTextArea in DebugConsole
 * and scrolling to the end.
 */

final class ConsoleAppendTask implements Runnable {

    private String text;
    private DebugConsole console;

    /**
     * Text is fixed at construction; each run appends this same text again.
     */
    ConsoleAppendTask(DebugConsole debugConsole, String toAppend) {
        console = debugConsole;
        text = toAppend;
    }

    @Override
    public final void run() {
        console.logTextArea.append(text);
        // Moving the caret to the document end scrolls the newest text into view.
        console.logTextArea.setCaretPosition(console.logTextArea.getDocument().getLength());
    }
}
