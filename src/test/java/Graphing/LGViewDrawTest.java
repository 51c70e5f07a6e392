/*
 * Builds two series of 24 hourly points, attaches both to a shared time axis and value axis scaled
 * to their union, and renders the view into an in-memory image. The checks then compare pixel
 * positions of points against the axis directions and the series area, and look near each point
 * for the series' colour.
 */
package Graphing;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Builds a plot view the way the plot control does (title and legend from PlotViewState, a time
 * axis and a value axis scaled to the series), draws it through PlotViewState into an image and
 * looks for each series' colour where its points fall.
 */
public class LGViewDrawTest
{
	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;
	private static final int POINTS = 24;
	// 2020-06-01 00:00 UTC, in the milliseconds the time axis works in
	private static final double START = 1590969600000.0;
	/**
	 * One hour in milliseconds, the spacing between points.
	 */
	private static final double HOUR = 3600000.0;

	@Test
	public void drawsThePointsOfBothSeries()
	{
		new AppletGraphLinker();
		PlotViewState state = new PlotViewState(null);
		state.BuildView("Two series");

		LGSeries low = buildSeries("Low", 10.0);
		LGSeries high = buildSeries("High", 30.0);
		low.setPaneColor(Color.red);
		high.setPaneColor(Color.blue);
		state.view.AddPane(low);
		state.view.AddPane(high);

		// Only low's bounds seed the axes; both axes are rescaled to the union of both series
		// below.
		double[] bounds = new double[4];
		low.GetRealBaseBounds(bounds);
		LGAxis timeAxis = new LGAbsTimeAxis(state.view.SmartPickLocation(0), "", bounds[0], bounds[1],
				low.getTimeZoneID());
		LGAxis valueAxis = new LGValueAxis(state.view.SmartPickLocation(1), "°C", bounds[2], bounds[3], null);
		state.view.AddPane(timeAxis);
		state.view.AddPane(valueAxis);
		for (LGSeries series : new LGSeries[] { low, high })
		{
			series.SetAxis(0, timeAxis);
			series.SetAxis(1, valueAxis);
		}
		// range is reused: first the union of times, then of values, for example 10..15 and 30..35
		// give 10..35 before smart scaling.
		double[] range = new double[2];
		state.view.UnionAttachedSeries(timeAxis, range);
		ULGMarker.SmartScaleTime(range);
		timeAxis.SetRealBounds(range[0], range[1]);
		state.view.UnionAttachedSeries(valueAxis, range);
		ULGMarker.SmartScaleValue(range);
		valueAxis.SetRealBounds(range[0], range[1]);
		// Runs after SetRealBounds, so PixX and PixY map with the final axis bounds.
		state.view.UpdateSeriesToAxisBounds(timeAxis);
		state.view.UpdateSeriesToAxisBounds(valueAxis);

		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		state.SetGraphics(g2);
		state.ClearPlotFrame(0, 0, WIDTH, HEIGHT);
		state.Draw(new LGPixRect(0, 0, HEIGHT, WIDTH));
		g2.dispose();

		// later times lie further right, higher values further up, all inside the series area
		LGPixRect area = state.view.GetSeriesBorderPixelBounds();
		assertTrue(low.PixX(START) < low.PixX(START + HOUR));
		assertTrue(high.PixY(30.0) < low.PixY(15.0));
		assertTrue(area.left <= low.PixX(START) && high.PixX(START + (POINTS - 1) * HOUR) <= area.right);
		assertTrue(area.top <= high.PixY(35.0) && low.PixY(10.0) <= area.bottom);
		assertPointsDrawn(image, low, Color.red);
		assertPointsDrawn(image, high, Color.blue);
	}

	private static LGSeries buildSeries(String name, double base)
	{
		LGSeries series = new LGSeries((short) 2, POINTS);
		series.SetName(name);
		series.mValueAxisName = "°C";
		SeriesChannel times = series.GetChannel((short) 0);
		SeriesChannel values = series.GetChannel((short) 1);
		for (int i = 0; i < POINTS; i++)
		{
			times.SetValueAtIndex(i, START + i * HOUR);
			// i % 6 repeats 0..5, so low runs 10..15 and high 30..35, and the value ranges never
			// overlap.
			values.SetValueAtIndex(i, base + (i % 6));
		}
		series.CalcBaseBounds();
		return series;
	}

	private static void assertPointsDrawn(BufferedImage image, LGSeries series, Color color)
	{
		for (int i = 0; i < POINTS; i++)
		{
			// Uses the series' own mapping, so the check does not depend on the exact axis
			// scaling.
			int x = series.PixX(series.GetTimeAtIndex(i));
			int y = series.PixY(series.GetValueAtIndex(i, 1));
			assertTrue(series.getName() + " point " + i + " at (" + x + "," + y + ") not drawn",
					hasColorNear(image, x, y, color));
		}
	}

	/**
	 * Searches a 5×5 window around the point, skips pixels outside the image, and compares RGB
	 * with alpha masked off.
	 */
	private static boolean hasColorNear(BufferedImage image, int x, int y, Color color)
	{
		for (int dx = -2; dx <= 2; dx++)
		{
			for (int dy = -2; dy <= 2; dy++)
			{
				int px = x + dx;
				int py = y + dy;
				if (px >= 0 && py >= 0 && px < image.getWidth() && py < image.getHeight()
						&& (image.getRGB(px, py) & 0xFFFFFF) == (color.getRGB() & 0xFFFFFF))
				{
					return true;
				}
			}
		}
		return false;
	}
}
