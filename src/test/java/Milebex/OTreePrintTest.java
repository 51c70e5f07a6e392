package Milebex;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/**
 * File > Print of the details tree: a node whose text is wider than the page is wrapped onto
 * several lines, even when a word after the first break (here a file path) is itself wider than
 * the page. Draws into an image, so it needs no printer and no display.
 */
public class OTreePrintTest
{
	@Test(timeout = 20000)
	public void aPathWiderThanThePageIsWrapped() throws Exception
	{
		StringBuilder path = new StringBuilder("/home/user/HOBOware/data");
		// 24 characters plus 18 steps of 22 gives a 420-character path.
		while (path.length() < 400)
		{
			path.append("/logger_readout_folder");
		}
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Details");
		root.add(new DefaultMutableTreeNode("Source file: " + path + "/readout.hobo"));
		OTree tree = new OTree(root);

		BufferedImage page = new BufferedImage(850, 1100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		try
		{
			// Page 0 must print. The 20 s timeout catches wrapping that never ends.
			assertEquals(Printable.PAGE_EXISTS, tree.print(g, new PageFormat(), 0));
		}
		finally
		{
			g.dispose();
		}
	}
}
