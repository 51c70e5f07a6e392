package beltarix.hobonodemanager;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.Timer;

/**
 * Briefly highlights a table row by fading it through a number of steps.
 */
public class TableFlasher {
    Timer timer = null;
    int fadeSteps = 18;
    int fadeStep = 0;
    int highlightRow = -1;
    int unusedCounter =0;
    /**
     * Worked out once from the initial fadeSteps: 255 / (18/2) = 28. It does not follow later
     * changes to fadeSteps.
     */
    int colorStep = 255 / (fadeSteps/2);
    Color highlightColor = Color.GRAY;

    protected TableFlasher(BeltarixManagerDialog dialog, JTable table) {
        // The Swing timer fires every 10 ms and is only constructed here, not started.
        timer = new Timer(10, new TableFlashListener(this, dialog, table));
        
    }


    protected void startFade(int selectRow, JTable deviceTable) {
        // The row is stored before the running check, so a call made during a fade changes which
        // row that fade highlights.
        highlightRow = selectRow;

        if (timer!=null && timer.isRunning()==true) {
            System.out.println("Running, returning.");
            return;
        }

        deviceTable.setRowSelectionAllowed(true);
        BeltarixManagerDialog.log.debug("Starting highlight timer");

        
        //code to change the length of the highlighting depending on the size of the table
        Rectangle secondVisibleRow = deviceTable.getCellRect(highlightRow-1, 0, true);
        Rectangle visRowsRect = ((JViewport)deviceTable.getParent()).getViewRect();
        // Assumes the table sits directly in a JViewport, as it does inside a JScrollPane;
        // otherwise the cast throws.
        int numVisRows = (int)(visRowsRect.getHeight()/secondVisibleRow.getHeight());
        BeltarixManagerDialog.log.debug("Num visible rows: "+numVisRows);
        // The fewer rows are visible, the more fade steps are used, so the flash lasts longer.
        if (numVisRows<6) {
            fadeSteps = 20;
        }
        else if (numVisRows<10) {
            fadeSteps = 10;
        }
        else {
            fadeSteps = 6;
        }
        
        TableFlasherThread t = new TableFlasherThread(this);
        t.start();
    }


}
