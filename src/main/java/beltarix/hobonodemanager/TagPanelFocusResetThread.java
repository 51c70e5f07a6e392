/*
 * Runs once on its own thread: it waits, then asks the tag manager dialog reached through the
 * given TagFocusLostListener to make one tag panel non-editable.
 */
package beltarix.hobonodemanager;

final class TagPanelFocusResetThread
        extends Thread {

        private TagManagerDialog.TagPanel tagPanel;
        private TagFocusLostListener manager;

        TagPanelFocusResetThread(TagFocusLostListener manager, TagManagerDialog.TagPanel tagPanel) {
                this.manager = manager;
                this.tagPanel = tagPanel;
        }

        @Override
        public final void run() {
                // Any exception, including an interrupt during the sleep, is printed and ends the
                // thread, and in that case the panel's editable state is left unchanged.
                try {
                        // make the tag panel non-editable after a 200 ms pause
                        sleep(200);
                        System.out.println("Calling from focus listener with false");
                        manager.tagManagerDialog.setTagPanelEditable(tagPanel, false);
                }
                catch (Exception ex) {
                        ex.printStackTrace();
                }

        }

}
