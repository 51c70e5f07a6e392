/*
 * Runnable that appends its text to the console's text area, then moves the caret to the document
 * end so the newest output stays in view.
 */
package Milebex;

final class AppendConsoleTextTask implements Runnable {
    private OSERCommandConsole console;
    private String text;

    AppendConsoleTextTask(OSERCommandConsole console, String text) {
        this.console = console;
        this.text = text;
    }

    @Override
    public final void run() {
        console.consoleArea.append(this.text);
        console.consoleArea.setCaretPosition(console.consoleArea.getDocument().getLength());
    }
}
