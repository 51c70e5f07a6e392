/*
 * Saves an element's changed label to the database on a background thread. The change is tagged as
 * a label change for the dialog's current deployment.
 */
package beltarix.hobonodemanager;

import com.onset.cosmos.persistence.pojos.Element;

import beltarix.utilities.DatabaseUtilities;

// Label persist thread.
// Persists a changed element label to the database in the background.
final class LabelPersistThread extends Thread {

    private Element element;
    private boolean persistChanges;
    private BeltarixManagerDialog dialog;

    LabelPersistThread(final BeltarixManagerDialog dialog, final Element element, final boolean persistChanges) {
        this.dialog = dialog;
        this.element = element;
        this.persistChanges = persistChanges;
    }

    @Override
    public final void run() {
        // The single value and the method name "setLabel" go in as parallel one-element arrays.
        // The label is read when the thread runs, not when it is built.
        DatabaseUtilities.persistToDBUsingReflection(this.element, dialog.getCurrentDep(),
                new String[]{this.element.getLabel()}, new String[]{"setLabel"}, DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.LABEL_CHANGED,
                this.persistChanges, BeltarixManagerDialog.logger);
    }
}
