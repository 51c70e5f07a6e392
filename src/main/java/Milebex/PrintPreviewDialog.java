/*
 * Shows a scrollable, zoomable preview of the frame's top-most plot as it would sit on the frame's
 * page format, with toolbar buttons to print, zoom in, zoom out, open help and close.
 * initComponents() builds the toolbar and the scroll pane holding plotLabel, and wires each button
 * to a listener object that calls back into this dialog. preparePlot() renders the whole page into
 * a new image at the current zoom factor and sets it as plotLabel's icon; each zoom step calls it
 * again rather than rescaling an existing bitmap. Printing is handed to the frame, after which the
 * dialog is disposed.
 */
package Milebex;

import Milebex.utilities.HoverMouseAdapter;

import Graphing.PlotControl;

import RalreVan.OnsetSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.BorderUIResource;

public class PrintPreviewDialog extends ODialog
{
	/**
	 * Supplies the title, tooltips, close button text, help status text and error messages.
	 */
	protected static ResourceBundle printPreviewBundle = ResourceBundle.getBundle("Milebex/PrintPreview");
	private MilebexFrame frame = null;
	private JToolBar toolBar = new JToolBar();
	private JPanel plotPanel = new JPanel();
	private JScrollPane scrollPane = new JScrollPane(plotPanel);
	private JLabel plotLabel = new JLabel();
	private JButton printButton = new JButton();
	private JButton zoomInButton = new JButton();
	private JButton zoomOutButton = new JButton();
	private JButton helpButton = new JButton();
	private JButton closeButton = new JButton();
	//icons
	private Image printIcon = this.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/print.png"));
	private Image zoomInIcon = this.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/zoom in.png"));
	private Image zoomOutIcon = this.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/zoom out.png"));
	private Image helpIcon = this.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/help.png"));
	private Image closeIcon = this.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/close.png"));
	/**
	 * Current magnification of the page image; starts at 1.0 and the zoom buttons move it in steps
	 * of 0.25, with zoom-out stopping at 0.25.
	 */
	private double zoomFactor = 1.0;
	/**
	 * Reused as the scroll pane's minimum size, filled in by initComponents().
	 */
	private Dimension minimumSize = new Dimension();
	/**
	 * Margin in pixels on each side of the preview image; the white page fill starts this far in,
	 * so the outer pixels keep the image's initial colour.
	 */
	public static final int BORDER = 2;

	/**
	 *
	 * @param _frame Frame
	 * @param _bModal boolean
	 */
	public PrintPreviewDialog(MilebexFrame _frame, boolean _bModal)
	{
		super(_frame, printPreviewBundle.getString("print.preview"), _bModal);
		this.frame = _frame;
	}

	/**
	 * initComponents
	 */
	public void initComponents()
	{
		// get screen resolution
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// set dialog size to 60% of the width and height
		int iWidth =    (int)(d.width * 0.6);
		int iHeight = (int)(d.height * 0.6);
		// The scroll pane gets 79% of the dialog height, leaving room for the toolbar; a 1920x1080
		// screen gives a 1152x648 dialog and a 511-pixel-high scroll pane.
		int scrollPaneHeight = (int)(iHeight * 0.79);
		//ToolBar
		toolBar.setMargin(new Insets(2, 2, 2, 2));
		toolBar.setBorder(new BorderUIResource.EtchedBorderUIResource(BorderUIResource.EtchedBorderUIResource.LOWERED, Color.gray, Color.lightGray));
		toolBar.setVisible(true);
		toolBar.setAutoscrolls(true);
		toolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		toolBar.setFloatable(false);
		//Print Button
		printButton.setToolTipText(printPreviewBundle.getString("print.plot"));
		printButton.setVisible(true);
		printButton.setOpaque(false);
		printButton.setMargin(new Insets(2, 2, 2, 2));
		//Zoom-In Button
		zoomInButton.setToolTipText(printPreviewBundle.getString("zoom.in"));
		zoomInButton.setVisible(true);
		zoomInButton.setOpaque(false);
		zoomInButton.setMargin(new Insets(2, 2, 2, 2));
		//Zoom-Out Button
		zoomOutButton.setToolTipText(printPreviewBundle.getString("zoom.out"));
		zoomOutButton.setVisible(true);
		zoomOutButton.setOpaque(false);
		zoomOutButton.setMargin(new Insets(2, 2, 2, 2));
		//CLose button
		closeButton.setToolTipText(printPreviewBundle.getString("close.preview"));
		closeButton.setVisible(true);
		closeButton.setVerticalTextPosition(SwingConstants.CENTER);
		closeButton.setHorizontalTextPosition(SwingConstants.CENTER);
		closeButton.setText(printPreviewBundle.getString("close"));
		// The mnemonic key is always 'c' and the underline always sits on the first character,
		// whatever text the bundle supplies.
		closeButton.setMnemonic('c');
		closeButton.setDisplayedMnemonicIndex(0);
		closeButton.setOpaque(false);
		//Help Button
		helpButton.setToolTipText(printPreviewBundle.getString("launch.help"));
		helpButton.setVisible(true);
		helpButton.setOpaque(false);
		helpButton.setMargin(new Insets(2, 2, 2, 2));
		//PlotLabel
		plotLabel.setVisible(true);
		plotLabel.setBackground(Color.white);
		//PlotPanel
		plotPanel.setVisible(true);
		plotPanel.setBackground(Color.darkGray);
		//Dialog
		setLocation(new Point(0, 0));
		getContentPane().setBackground(null);
		getContentPane().setLayout(new java.awt.BorderLayout());
		ImageIcon icon = new ImageIcon(printIcon);
		//button separator
		Dimension buttonSeparatorDimension = new Dimension(10, (int)(icon.getIconHeight() * 1.2));
		//add to toolbar
		toolBar.add(printButton);
		toolBar.add(zoomInButton);
		toolBar.add(zoomOutButton);
		// Separators are 10 pixels wide and 1.2 times the print icon's height, so they line up
		// with the icon buttons.
		toolBar.addSeparator(buttonSeparatorDimension);
		toolBar.add(helpButton);
		toolBar.addSeparator(buttonSeparatorDimension);
		toolBar.add(closeButton);
		//ScrollPane
		scrollPane.setVisible(true);
		scrollPane.setAutoscrolls(true);
		scrollPane.setPreferredSize(new Dimension(iWidth, scrollPaneHeight));
		scrollPane.setMaximumSize(new Dimension(d.width, d.height));
		//make the minimum size 70% of the preferred size
		minimumSize.setSize((int)(iWidth * 0.7), (int)(scrollPaneHeight * 0.7));
		// With the sizes above, 70% gives a minimum of 806x357.
		scrollPane.setMinimumSize(minimumSize);
		//Dialog
		setSize(new Dimension(iWidth, iHeight));
		setResizable(true);
		// Icons are set before the close button's height is matched to the print button's, because
		// the print button's preferred height depends on its icon.
		printButton.setIcon(new ImageIcon(printIcon));
		zoomInButton.setIcon(new ImageIcon(zoomInIcon));
		zoomOutButton.setIcon(new ImageIcon(zoomOutIcon));
		helpButton.setIcon(new ImageIcon(helpIcon));
		//make the close button and the print button the same height
		closeButton.setPreferredSize(new Dimension(closeButton.getPreferredSize().width, printButton.getPreferredSize().height));
		// On Mac the close button shows an icon instead of text, and every button loses its border
		// and gets a hover adapter.
		if(OnsetSystem.isMacintosh())
		{
			//set icons for Mac
			closeButton.setText("");
			closeButton.setIcon(new ImageIcon(closeIcon));
			printButton.addMouseListener(new HoverMouseAdapter());
			zoomInButton.addMouseListener(new HoverMouseAdapter());
			zoomOutButton.addMouseListener(new HoverMouseAdapter());
			helpButton.addMouseListener(new HoverMouseAdapter());
			closeButton.addMouseListener(new HoverMouseAdapter());
			printButton.setBorderPainted(false);
			zoomInButton.setBorderPainted(false);
			zoomOutButton.setBorderPainted(false);
			helpButton.setBorderPainted(false);
			closeButton.setBorderPainted(false);
		}
		//add plotLabel to the center of plotPanel
		plotPanel.setLayout(new BorderLayout());
		plotPanel.add(plotLabel, BorderLayout.CENTER);
		//add components to dialog contentpane
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		//Listeners
		printButton.addActionListener(new PrintButtonListener(this));
		zoomOutButton.addMouseListener(new PrintPreviewZoomOutListener(this));
		zoomInButton.addMouseListener(new ZoomInMouseListener(this));
		helpButton.addActionListener(new PrintPreviewHelpListener(this));
		closeButton.addActionListener(new PrintPreviewCloseButtonListener(this));
		addWindowListener(new PrintPreviewCloseListener(this));
	}

	/**
	 * preparePlot
	 * Prepare the plot image
	 */
	public void preparePlot(double _zoomFactor)
	{
		// PageFormat sizes are in points and are multiplied by the zoom factor to give pixels; a
		// 612 x 792 page at zoom 1.5 gives a 918 x 1188 label and a 922 x 1192 image once the
		// border is added.
		PageFormat format = frame.m_PageFormat;
		// The new factor is stored before rendering, so if rendering throws, zoomFactor has still
		// changed.
		zoomFactor = _zoomFactor;
		plotLabel.setSize(new Dimension(
				(int)(format.getWidth() * zoomFactor),
				(int)(format.getHeight() * zoomFactor)
		));
		PlotControl plot = frame.m_PlotManager.getTopMostPlot();
		BufferedImage image = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
				.createCompatibleImage(
				(int)(format.getWidth() * zoomFactor + BORDER + BORDER),
				(int)(format.getHeight() * zoomFactor + BORDER + BORDER)
		);
		//fill image with a default white color
		for (int col = BORDER; col < (int)(format.getWidth()) * zoomFactor + BORDER; col++)
		{
			// Fills only the page area, columns and rows from BORDER up to the zoomed size plus
			// BORDER; at width 612 and zoom 1.5 that is columns 2 to 919 of 922, leaving two
			// border pixels on each side. The cast truncates only the page size, before it is
			// multiplied.
			for (int row = BORDER; row < (int)(format.getHeight()) * zoomFactor + BORDER; row++)
			{
				image.setRGB(col, row, Color.white.getRGB());
			}
		}
		// After antialiasing is switched on, g2d is translated to the imageable origin times zoom
		// (a 72-point margin at zoom 1.5 starts the plot 108 pixels in), and this happens before
		// scale() so the offset is not multiplied by dScale.
		Graphics2D g2d = image.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		//calculate the ratio of the plot width and page width
		double dWidthRatio =    format.getImageableWidth() / plot.getWidth();
		//calculate the ratio of the plot height and page height
		double dHeightRatio = format.getImageableHeight() / plot.getHeight();
		//reset display region
		g2d.translate((int)(format.getImageableX()) * zoomFactor, (int)(format.getImageableY()) * zoomFactor);
		System.out.println("After translation, format.getImageableWidth() = " + format.getImageableWidth());
		System.out.println("After translation, format.getImageableHeight() = " + format.getImageableHeight());
		// The plot is fitted to the imageable area by width unless that would overflow the height:
		// imageable 468x648 with an 800x600 plot keeps 0.585 (scaled height 351), but a 400x1000
		// plot would reach 1170, so 0.648 is used.
		double dScale = dWidthRatio;
		int    iScaledHeight = (int)(plot.getHeight() * dWidthRatio);
		if (iScaledHeight > format.getImageableHeight())
			dScale = dHeightRatio;
		if(OnsetSystem.isMacintosh())
			dScale *= 0.97;
		// Zoom is applied after the fit, so a fit of 0.585 at zoom 1.5 draws the plot at 0.8775.
		dScale *= zoomFactor;
		g2d.scale(dScale, dScale);
		// The plot's opaque-print setting applies only to this draw; afterwards the flag is set to
		// false, not restored to any earlier value.
		plot.plotViewState.view.SetOpaquePrintFlag(plot.getOpaquePrint());
		plot.DrawPlot(g2d, new Rectangle(0, 0, plot.getWidth(), plot.getHeight()));
		plot.plotViewState.view.SetOpaquePrintFlag(false);
		plotLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// Each call replaces the label's icon with a freshly rendered image.
		plotLabel.setIcon(new ImageIcon(image));
	}

	/**
	 * jButtonPrintActionPerformed
	 *
	 * @param e ActionEvent
	 */
	public void jButtonPrintActionPerformed(ActionEvent e)
	{
		//close the print preview dialog, and invoke the print dialog
		frame.printPlot();
		// Printing itself is delegated to the frame before this dialog is hidden and disposed.
		setVisible(false);
		dispose();
	}

	/**
	 * jButtonZoomOutMouseClicked
	 *
	 * @param e MouseEvent
	 */
	public void jButtonZoomOutMouseClicked(MouseEvent e)
	{
		//do not reduce past 25% zoom factor
		if(zoomFactor <= 0.25)
			return;
		// From 1.0 the steps are 0.75, 0.5 and 0.25, after which the guard stops further zoom-out;
		// a rendering error is reported in a dialog.
		try
		{
			preparePlot(zoomFactor - 0.25);
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(this, MessageFormat.format(printPreviewBundle.getString("error.in.print.preview.plot.0"), ex.getMessage()), printPreviewBundle.getString("zoom.out.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * jButtonZoomInMouseClicked
	 *
	 * @param e MouseEvent
	 */
	public void jButtonZoomInMouseClicked(MouseEvent e)
	{
		// There is no upper limit; each step adds 0.25, and the image's pixel count grows with the
		// square of the factor, so zoom 2.0 fills four times the pixels of 1.0.
		try
		{
			preparePlot(zoomFactor + 0.25);
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(this, MessageFormat.format(printPreviewBundle.getString("error.in.print.preview.plot.0"), ex.getMessage()), printPreviewBundle.getString("zoom.in.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * jButtonHelpActionPerformed
	 *
	 * @param e ActionEvent
	 */
	public void jButtonHelpActionPerformed(ActionEvent e)
	{
		// The frame's status line shows a launching message while help opens with this dialog's
		// page and identifier, then the frame is set back to ready.
		frame.jLabelStatus.setText(printPreviewBundle.getString("launching.milebex.help"));
		MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
		frame.setReady();
	}

	/**
	 * jButtonCloseActionPerformed
	 *
	 * @param e ActionEvent
	 */
	public void jButtonCloseActionPerformed(ActionEvent e)
	{
		setVisible(false);
		dispose();
	}

	/**
	 *  thisWindowClosing
	 *
	 * @param e WindowEvent
	 */
	public void thisWindowClosing(WindowEvent e)
	{
		// Closing the window does the same teardown as the close button.
		setVisible(false);
		dispose();
	}

	public String getHelpWebPage()
	{
		// The path is joined with the platform's file separator, so it uses backslashes on Windows
		// and forward slashes elsewhere.
		return "HOBOware" + System.getProperty("file.separator") + "CSH" + System.getProperty("file.separator") + "csh_print_graph.htm";
	}

	public String getCshIdentifier()
	{
		// Context-help identifier paired with the page from getHelpWebPage().
		return "Print_Graph";
	}
}
