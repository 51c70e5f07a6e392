package Milebex;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.apache.log4j.Logger;

/**
 *  This class extends the JTree component to provide writing and printing capabilities.
 *  The component is initialized the same as for the JTree:
 *  
 *  OTree otree = new OTree(mytree);
 *
 */
public class OTree extends JTree implements Printable
{
	protected static ResourceBundle otreeBundle = 
		ResourceBundle.getBundle("Milebex/OTree");
	
	private static Logger logger = Logger.getLogger(OTree.class);
	
	//Swing font properties - default is 1 point smaller than default JLabel font
	private JLabel measureLabel = new JLabel();  //used to measure standard font attributes
	/**
	 * All three fonts are sized relative to the default JLabel font: one point smaller for the
	 * body, three points larger for the title, one point larger for the footer.
	 */
	private Font bodyFont = measureLabel.getFont().deriveFont(
			measureLabel.getFont().getSize()-1f);
	private Font titleFont = measureLabel.getFont().deriveFont(
			measureLabel.getFont().getSize()+3f);
	private Font footerFont = measureLabel.getFont().deriveFont(
			measureLabel.getFont().getSize()+1f);
	
	//report properties
	private String headerText = otreeBundle.getString("details");
	private boolean pageNumFooter = true;
	
	//print formatting state
	private int linesPerPage = 0;
	private int totalLineCount = 0;
	/** one Vector of String lines per tree node */
	private Vector treeLines = new Vector();
	
	/**
	 * Contructor requiring only an generic DefaultMutableTreeNode 
	 * object (a "root node"):
	 * @param node   A "root node"
	 */
	public OTree(DefaultMutableTreeNode node) {
		super(node); 
	}
	/**
	 * Writes a tree of data to a file.  
	 * 
	 * @param f	The file to write to
	 * @param plainText	  Set "true" to use "- " bullets and replace degree signs with "*".
	 * @param encoding   The encoding to use when writing the file (utf-8, us-ascii, etc.)
	 * @return true if the file has been written successfully, false if any error occurs
	 */
	public boolean writeTree(File f, boolean plainText, String encoding) {
		try
		{			
			FileOutputStream fout = new FileOutputStream(f);
		    OutputStreamWriter out = new OutputStreamWriter(fout, encoding);
		    logger.info("Writing Tree Data and Data Encoding is: " + encoding);
			String bulletIndent="\u2022 ";	
			if (plainText) bulletIndent = "- ";
			// get root and obtain preorder enumeration
			TreeModel tm = getModel();
			DefaultMutableTreeNode tn = (DefaultMutableTreeNode)tm.getRoot();
			Enumeration enumer = tn.preorderEnumeration();
			// A byte order mark is written only when the system property is exactly "true" and the
			// encoding string is exactly "utf-8". The check is case-sensitive, so "UTF-8" never
			// gets a mark.
			boolean writeBom = "true".equals(System.getProperty("hoboware.write.bom.on.export"));
			if (encoding.equals("utf-8") && writeBom) {
				logger.info("Encoding is UTF-8, writing a Byte Order Marker to beginning of Export");
				out.append('\ufeff');
			}
			// traverse enumeration and print data
			while (enumer.hasMoreElements())
			{
				DefaultMutableTreeNode node =
					(DefaultMutableTreeNode)enumer.nextElement();
				String nodeContents = node.toString();
				// Only text that starts with an HTML tag has its tags removed, and the tag must be
				// all upper case or all lower case.
				if(nodeContents.indexOf("<HTML>")==0 || nodeContents.indexOf("<html>")==0)
					nodeContents = nodeContents.replaceAll("\\<.*?\\>", "");
				if(plainText)
					nodeContents = nodeContents.replaceAll("\u00b0", "*");
				
				// Add Bullets before leaf node entries
				if(node.isLeaf()) //Is leaf
					nodeContents = bulletIndent + nodeContents;
				
				// indent table
				for (int i = 1; i < node.getLevel(); i++)
					nodeContents = "\t" + nodeContents;
				// Lines end in CRLF whatever the platform.
				out.write(nodeContents + "\r\n");
			}
			out.flush();
			out.close();
			return true;
		}
		catch (IOException e)
		{
			// The streams are not closed on this path, so a failed write leaves the file open.
			JOptionPane.showMessageDialog(
					null,
					UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_RENAMING_TEMPFILE),
					OTree.otreeBundle.getString("write.error"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
	/**
	 * Shows a print dialog, and formats and prints the tree  
	 * data if a user completes the print process.  A floating 
	 * error dialog will appear if errors occur during the 
	 * printing process.
	 */
	public void printTree() {
		PageFormat format = new PageFormat();
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(this, format);
		if (printJob.printDialog()) {
			try {
				printJob.print();
			} catch(Exception e) {
				JOptionPane.showMessageDialog(
						getTopLevelAncestor(),
						MessageFormat.format(
								otreeBundle.getString("printing.details.failed.0"),
								new Object[] {e.getMessage()}),
						otreeBundle.getString("print.error"),
						JOptionPane.WARNING_MESSAGE
						);
				return;
			}
		}
	}
	/**
	 * Prints a tree with a header and page numbers, and a width 
	 * restricted to the imageable width of the page.  Multiple 
	 * pages may be printed when neccesary.
	 */
	@Override
	public int print(Graphics g, PageFormat pageFormat, int
			pageIndex) {
		if (g == null) return Printable.NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D)g;
		g2.translate((int)pageFormat.getImageableX(),
				(int)pageFormat.getImageableY());
		// Wrapping and page layout are worked out once, on the first page, and reused for the
		// pages after it.
		if (pageIndex == 0) {
			//initialize common variables
			int annotationWidth = (int)pageFormat.getImageableWidth();
			prepareTreeVector(annotationWidth,
					g2.getFontMetrics(bodyFont));
			int annotationHeight = g2.getFontMetrics(titleFont).getHeight() + 4;
			int footerHeight = 0;
			if (pageNumFooter)
				footerHeight = g2.getFontMetrics(footerFont).getHeight();
			int lineHeight = g2.getFontMetrics(bodyFont).getHeight();
			// Usable body height divided by the body line height, truncated. If the header and
			// footer take the whole height this gives 0, and the page count then divides by zero.
			linesPerPage = ((int)pageFormat.getImageableHeight() - annotationHeight - footerHeight) / lineHeight;
			totalLineCount = getTotalLines();
			FontMetrics fm = g2.getFontMetrics(titleFont);
			if (fm.stringWidth(headerText) > annotationWidth) {
				String ellipsis = "...";
				int textOnlyWidth = annotationWidth - fm.stringWidth(ellipsis);
				//the string is longer than the allowed width, so shorten it
				for (int i = headerText.length() - 1; i > 0; i--) {
					String candidate = headerText.substring(0, i);
					if (fm.stringWidth(candidate) <= textOnlyWidth) {
						headerText = candidate + ellipsis;
						break;
					}
				}
			}			
		}
		// linesPerPage and totalLineCount are only set while page 0 is being printed, so later
		// pages rely on page 0 being rendered first. For example, 120 lines at 50 per page gives 3
		// pages.
		int pageCount = (int)Math.ceil(
				(double)totalLineCount/linesPerPage);
		if (pageIndex >= pageCount)
			return Printable.NO_SUCH_PAGE;
		//draw header
		g2.setFont(titleFont);
		FontMetrics fm = g2.getFontMetrics();
		int annotationWidth = fm.stringWidth(headerText);
		int startPoint = (int)pageFormat.getImageableWidth()/2 - annotationWidth/2;
		int position = fm.getHeight();
		g2.drawString(headerText, startPoint, position);
		position += 4;
		
		//generate page footer
		
		String footerText = MessageFormat.format(otreeBundle.getString("page.0"), 
				new Object[] {new Integer(pageIndex+1)});
		
			
		//begin printing tree annotation
		TreeModel tm = getModel();
		DefaultMutableTreeNode tn =	(DefaultMutableTreeNode)tm.getRoot();
		Enumeration rootEnum = tn.preorderEnumeration();
		g2.setFont(bodyFont);
		int lineHeight = g2.getFontMetrics().getHeight();
		
		//enumerate the nodes and lines to print the correct lines for this page
		int overallLine = 0;
		// treeLines holds one entry per node, filled in the same preorder as this enumeration, so
		// index i and the node it belongs to stay aligned.
		for (int i = 0; i < treeLines.size() && rootEnum.hasMoreElements(); i++) {
			//get the node and all its lines
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)rootEnum.nextElement();
			Vector annotation = (Vector)treeLines.get(i);
			//iterate the lines
			for (int j = 0; j < annotation.size(); j++) {
				// Lines before this page's first line are only counted, not drawn. With 50 lines
				// per page, page index 2 starts drawing at overall line 100.
				if (overallLine >= linesPerPage*(pageIndex+1))
					return Printable.PAGE_EXISTS;
				if (overallLine >= pageIndex * linesPerPage) {
					String currentLine = (String)annotation.get(j);
					if (currentNode.isRoot())
						g2.setFont(g2.getFont().deriveFont(Font.ITALIC));
					else if (currentNode.getLevel() == 1)
						g2.setFont(g2.getFont().deriveFont(Font.BOLD));
					else
						g2.setFont(bodyFont);
					// Each level is indented 10 pixels, matching the width that prepareTreeVector
					// subtracts for that level.
					g2.drawString(currentLine, 10*currentNode.getLevel(), position += lineHeight);
					
					if (pageNumFooter)
					{
						//detect if we are on the last line and draw the footer
						if  (overallLine == linesPerPage*(pageIndex+1) - 1) {
							//set font each time in case it has been changed
							g2.setFont(footerFont);
							fm = g2.getFontMetrics();
							//draw the footer
							g2.drawString(footerText,
									(int)pageFormat.getImageableWidth() / 2 - fm.stringWidth(footerText) / 2,
									position += fm.getHeight());
							return Printable.PAGE_EXISTS;
						}
						//detect if we are on the last page and the last line and 
						else if (pageIndex+1 == pageCount && overallLine == totalLineCount-1) {
							g2.setFont(footerFont);
							fm = g2.getFontMetrics();
							float footerPosition = (int)pageFormat.getImageableHeight() - 2;
							//draw the footer
							g2.drawString(footerText,
									(int)pageFormat.getImageableWidth() / 2 - fm.stringWidth(footerText)  / 2,
									(int)footerPosition);
							return Printable.PAGE_EXISTS;
						}
					}
				}
				overallLine++;
			}
		}
		return Printable.PAGE_EXISTS;
	}
	/**
	 * Gets the current header text.
	 */
	public String getHeaderText() {
		return headerText;
	}
	/**
	 * Sets a header text.
	 */
	public void setHeaderText(String header) {
		headerText = header;
	}		
	/**
	 * Determines whether a page\# footer is added in printing.
	 * @return	True if yes, otherwise false.
	 */
	public boolean hasPageNumFooter() {
		return pageNumFooter;
	}
	/**
	 * Sets a page\# footer to be added or removed in printing.
	 */
	public void setPageNumFooter(boolean tof) {
		pageNumFooter = tof;
	}
	/**
	 * Gets the total line count of the tree annotation.
	 */
	protected int getTotalLines() {
		//Used only for print.
		int out = 0;
		for (int i = 0; i < treeLines.size(); i++)
			out += ((Vector)treeLines.get(i)).size();
		return out;
	}
	/**
	 * Breaks the tree contents into lines for printing.
	 * The text of each node is wrapped into a Vector of lines 
	 * fitting the given width, and those Vectors are then 
	 * added sequentially into treeLines.
	 */
	protected void prepareTreeVector(int width, FontMetrics fm) {
		//Used only for print.
		treeLines.removeAllElements();
		//Loop through the tree nodes
		TreeModel tm = getModel();
		DefaultMutableTreeNode tn =
			(DefaultMutableTreeNode)tm.getRoot();
		Enumeration enumer = tn.preorderEnumeration();
		int treeEnumLength = 0;
		while (enumer.hasMoreElements())
		{
			//prepare width calculation
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumer.nextElement();
			// Takes off the same 10-pixel-per-level indent that print uses, so wrapped lines still
			// fit after they are indented.
			int effWidth = width - 10*node.getLevel();
			String putMeInAString = node.toString();
			if(putMeInAString.indexOf("<HTML>")==0 || putMeInAString.indexOf("<html>")==0)
				putMeInAString = putMeInAString.replaceAll("\\<.*?\\>", "");

			if(node.isLeaf()) //Is leaf
				putMeInAString= "\u2022 " + putMeInAString;
			
			Vector lines = new Vector();
			if (fm.stringWidth(putMeInAString) > effWidth)
			{
				String workString = "";
				//disassemble, find, and reassemble lines
				for (int charIndex = 0;
				charIndex < putMeInAString.length();
				charIndex++)
				{
					char c = putMeInAString.charAt(charIndex);
					String remainingWord = "";
					int indexOfSpace = 0;
					int indexOfLineBreak = 0;
					int dontSplitWord = 0;
					workString = workString + c;
					// A line is broken when the text reaches the effective width, not only when it
					// goes past it.
					if ((fm.stringWidth(workString)) >= effWidth)
					{
						//line too long so choose the last space or line break ago
						if (!Character.isWhitespace(c))
						{
							//if it stopped on a letter, cut back to the word break
							indexOfSpace = workString.lastIndexOf(' ');
							indexOfLineBreak =
								workString.lastIndexOf(10); //new line
							// Without a space or newline in the buffer, the break falls at the
							// full buffer length and the word is split there.
							dontSplitWord = Math.max(indexOfSpace, indexOfLineBreak);
							if (dontSplitWord <= 0)
								dontSplitWord = workString.length();
							//preserved start point is offset by the difference
							//between the last recognized word and the string end
							charIndex -=
								workString.length() - dontSplitWord;
							remainingWord = workString.substring(0, dontSplitWord);
						} else {
							//it stopped on a space, so it fits just fine
							remainingWord = workString;
						}
						workString = ""; //erase the remainder
						lines.add(remainingWord);
					}
				} //end iterating through string characters
				//all characters have been checked and reassembled, so add
				//whatever is left over in the word buffer
				lines.add(workString);
			} //end if when length check
			else {
				// fits on one line
				lines.add(putMeInAString);
			}
			// Inserting at the running count is the same as appending, which keeps one entry per
			// node in preorder.
			treeLines.add(treeEnumLength, lines);
			treeEnumLength++;
		}
	}	
}
