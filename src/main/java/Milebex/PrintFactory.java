/*
 * Prints one Swing component as a single page. print() gets a printer job, registers this object
 * as its Printable and, if the user confirms the print dialog, runs the job, which calls back
 * print(Graphics, PageFormat, int). That callback paints the component at the page's imageable
 * origin while double buffering is switched off on the component's repaint manager, then switches
 * it back on.
 */
package Milebex;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.RepaintManager;

public class PrintFactory implements Printable
{
	private Component component;
	public static void printComponent(Component component)
	{
		new PrintFactory(component).print();
	}
	public PrintFactory(Component component)
	{
		this.component = component;
	}
	public void print()
	{
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(this);
		// If the user cancels the print dialog nothing is printed; a PrinterException is only
		// written to standard output.
		if(printJob.printDialog())
			try
			{
				printJob.print();
			}
			catch (PrinterException e)
			{
				System.out.println("Error printing: " + e);
			}
	}
	public int print(Graphics g, PageFormat format, int pageIndex)
	{
		//only one page
		if(pageIndex > 0)
			return NO_SUCH_PAGE;
		Graphics2D graphics = (Graphics2D) g;
		// Move the graphics origin to the upper left of the page
		graphics.translate(format.getImageableX(), format.getImageableY());
		//don't know if we should do this or not...
		disableDoubleBuffering(component);
		// Painting straight into the printer graphics means the component is drawn at its own size
		// in page units, clipped to whatever fits on one page.
		component.paint(graphics);
		enableDoubleBuffering(component);
		return PAGE_EXISTS;
	}
	public static void disableDoubleBuffering(Component component)
	{
		RepaintManager currentManager = RepaintManager.currentManager(component);
		currentManager.setDoubleBufferingEnabled(false);
	}
	public static void enableDoubleBuffering(Component component)
	{
		RepaintManager currentManager = RepaintManager.currentManager(component);
		currentManager.setDoubleBufferingEnabled(true);
	}
}
