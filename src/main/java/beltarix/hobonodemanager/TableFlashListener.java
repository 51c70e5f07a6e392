package beltarix.hobonodemanager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

/**
 * Listener that flashes the highlight of a table row.
 *
 * The listener steps from 0 to the flasher's step count. The alpha of the selection
 * background fades in during the first half of the steps and fades out during the second half.
 */
final class TableFlashListener implements ActionListener {

	/** The table being highlighted. */
	private JTable table = null;

	/** The fader that the listener works for. */
	private BeltarixManagerDialog.TableFlasher flasher = null;

    /** 
     * Constructor for the TableFlashListener.
     * 
     * @param argFlasher The flasher that the listener works for.
     * @param argManagerDialog The beltarix manager dialog that called this action
     * @param argTable The table being highlighted. 
     */
    TableFlashListener(BeltarixManagerDialog.TableFlasher argFlasher, 
    		BeltarixManagerDialog argManagerDialog, JTable argTable) {
    	flasher = argFlasher;
    	table   = argTable;
    }
 
    /**
     * Implements the highlighting action.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        //Stop once the last step is reached.
        if (flasher.fadeStep == flasher.fadeSteps) {
           
            // The last step clears the selection and disallows row selection, so the faded color
            // never stays on a selected row once the timer stops.
            table.clearSelection();
            table.setRowSelectionAllowed(false);
            table.repaint();

            //Stop the fader.
            flasher.timer.stop();
            
        	// Returning here leaves fadeStep at fadeSteps, so any later tick repeats this stop
        	// path and never re-selects the row.
        	return;
        }
        
        //At 0% flash set the highlight row as the selected table row.
        if (flasher.fadeStep == 0) {
            System.out.println("Changing selection");
            // The row is selected only once, at step zero; later steps only change the selection
            // background color.
            table.changeSelection(flasher.highlightRow, 2, false, false);
        }
        
        //Increase alpha towards middle step.
        if (flasher.fadeStep < flasher.fadeSteps/2) {

        	// During the first half of the steps alpha rises by colorStep per tick. With 20 steps,
        	// steps 0 to 9 fade in.
        	flasher.unusedCounter += flasher.colorStep;

            // The last fade-in step forces full alpha, so the peak is always 255 even when
            // colorStep times the half count falls short.
            if (flasher.fadeStep + 1 >= flasher.fadeSteps / 2) {
            	flasher.unusedCounter = 255;
            }
        } else {
            //Decrease alpha beyond middle step.
        	flasher.unusedCounter -= flasher.colorStep;
        }
        
        //Boundary check the alpha value.
        if (flasher.unusedCounter > 255) {
        	// Color rejects an alpha outside 0 to 255, so the value is clamped before it is used.
        	flasher.unusedCounter = 255;
        }
        
        if (flasher.unusedCounter < 0) {
        	flasher.unusedCounter = 0;
        }
        
        //Set the table selection background color with the alpha color value.
        table.setSelectionBackground(new Color(flasher.highlightColor.getRed(), 
                                               flasher.highlightColor.getGreen(), 
                                                flasher.highlightColor.getBlue(), flasher.unusedCounter));
        
        // The step advances only after the color is set, so fadeStep counts the ticks already
        // drawn.
        flasher.fadeStep++;
    }
}
