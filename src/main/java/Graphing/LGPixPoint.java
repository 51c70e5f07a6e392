package Graphing;

import java.awt.Point;

/**
 * LGPixPoint holds a location in pixels, the companion of LGPixRect.
 */
public class LGPixPoint implements java.io.Serializable
{
	public int x;
	public int y;

	public LGPixPoint()
	{
		x = 0;
		y = 0;
	}

	public LGPixPoint(Point p)
	{
		x = p.x;
		y = p.y;
	}

	public Point getPoint()
	{
		// A new Point on each call; changing it leaves x and y alone.
		return new Point(x, y);
	}
}
