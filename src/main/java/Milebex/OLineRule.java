/*
 * Holds one line-drawing rule as four public fields: a series type, a line style, a line size and
 * a color, each with a getter and setter. Because the fields are public, code can read or change
 * them without using the accessors.
 */
package Milebex;

import java.awt.Color;

public class OLineRule {
  public int SeriesType;
  public int LineStyle;
  public int LineSize;
  public Color LineColor;

  public void setLineColor(Color c)
  {
    LineColor = c;
  }

  public Color getLineColor()
  {
    return LineColor;
  }

  public void setLineSize(int s)
  {
    LineSize = s;
  }

  public int getLineSize()
  {
    return LineSize;
  }

  public void setLineStyle(int s)
  {
    LineStyle = s;
  }

  public int getLineStyle()
  {
    return LineStyle;
  }

  public void setSeriesType(int i)
  {
    SeriesType = i;
  }

  public int getSeriesType()
  {
    return SeriesType;
  }

  /**
   * Takes size before style, the reverse of the field order, so callers must pass lineSize second
   * and lineStyle third.
   */
  public OLineRule(int seriesType, int lineSize, int lineStyle, Color lineColor) {
    super();

    this.SeriesType = seriesType;
    this.LineStyle = lineStyle;
    this.LineSize = lineSize;
    this.LineColor = lineColor;
  }

  /**
   * Leaves every int at 0 and the color null.
   */
  public OLineRule() {
    super();
  }

}
