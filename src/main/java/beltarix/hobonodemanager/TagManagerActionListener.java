/*
 * Routes each action event to the tag manager dialog's static doneButtonPressed handler, passing
 * along the dialog supplied at construction.
 */
package beltarix.hobonodemanager;

final class TagManagerActionListener implements java.awt.event.ActionListener {

    private TagManagerDialog dialog;

    TagManagerActionListener(TagManagerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        TagManagerDialog.doneButtonPressed(dialog, evt);
    }
}
