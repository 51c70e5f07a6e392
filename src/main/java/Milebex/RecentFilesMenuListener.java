/*
 * Each time the menu is selected, refills the recent files list. It enables the open-query item
 * only if a file exists at the database location from SessionFactoryHelper, so the item reflects
 * the disk state at that moment. Cancel and deselect do nothing.
 */
package Milebex;

import com.onset.cosmos.persistence.sql.util.SessionFactoryHelper;

import java.io.File;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class RecentFilesMenuListener
implements MenuListener {
private MilebexFrame parent;

RecentFilesMenuListener(MilebexFrame parent){
        this.parent = parent;
}

    public void menuCanceled(MenuEvent me) {
    }

    public void menuDeselected(MenuEvent me) {
    }

   public void menuSelected(MenuEvent me) {
       parent.fillRecentFilesMenu();

        //check for an existing recent query database before attempting to open
        String dbPath = SessionFactoryHelper.determineDbLocation();
        File dbFile = new File(dbPath);
        if (dbFile.exists())
            parent.openQueryMenuItem.setEnabled(true);
        else
            parent.openQueryMenuItem.setEnabled(false);
    }
}
