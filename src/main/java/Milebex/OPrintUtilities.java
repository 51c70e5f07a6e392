package Milebex;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.RepaintManager;

/**
 * Prints any Component, scaled to fit the imageable area of the page.
 * To print a component, simply call:
 *
 *  OPrintUtilities.printComponent(someComponent);
 */

public class OPrintUtilities implements Printable {

    /**
     * The component is printed as it is currently laid out. Its width and height must be nonzero
     * for the scaling to work.
     */
    private Component component;

    public static void printComponent(Component c) {
        new OPrintUtilities(c).print(null);
    }

    public static void printComponent(Component c, PageFormat pageFormat) {
        new OPrintUtilities(c).print(pageFormat);
    }

    public OPrintUtilities(Component component) {
        this.component = component;

    }

    /**
     * A null page format falls back to the printer's default page. Nothing is printed if the user
     * cancels the dialog.
     */
    public void print(PageFormat pageFormat) {

        PrinterJob printJob = PrinterJob.getPrinterJob();

        if (pageFormat == null) {
            pageFormat = printJob.defaultPage();
        }
        printJob.setPrintable(this, pageFormat);
        if (printJob.printDialog()) {
            try {
                printJob.print();
            } catch (PrinterException pe) {
                // printing failures are ignored
            }
        }
    }

    @Override
    public int print(Graphics g,
                     PageFormat pageFormat,
                     int pageIndex) {

        // Only one page is ever produced, so the component is never split across pages.
        if (pageIndex > 0) {
            return (Printable.NO_SUCH_PAGE);
        } else {

            // User (0,0) is typically outside the imageable area, so we must
            // translate by the X and Y values in the PageFormat to avoid clipping
            Graphics2D g2d = (Graphics2D) g;

            double scaleX, scaleY, scale;
            // The component is scaled to fit inside the page, keeping its aspect ratio. For
            // example, with a 468x648 area and a 936x400 component the scale is min(0.5, 1.62) =
            // 0.5.
            scaleX = pageFormat.getImageableWidth() / component.getWidth();
            scaleY = pageFormat.getImageableHeight() / component.getHeight();
            scale = Math.min(scaleX, scaleY);

            g2d.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());
            g2d.scale(scale, scale);

            // Double buffering is turned off so that painting goes straight to the printer
            // graphics and not an off-screen buffer. It is turned back on afterwards.
            disableDoubleBuffering(component);
            component.paint(g2d);  // Repaint the contents of the GUI
            enableDoubleBuffering(component);

            return (Printable.PAGE_EXISTS);
        }
    }

    /**
     * This changes the repaint manager shared by the component, not just this one component.
     */
    public static void disableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(false);
    }

    public static void enableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(true);
    }


}
