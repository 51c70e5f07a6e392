/*
 * Draws analog clock hands on top of whatever the label paints, centred on its icon. setIcon sizes
 * the face from the icon's dimensions, and setCalendar fixes the time shown. paint turns the
 * calendar's hour, minute and second into line endpoints measured from that centre. Without a
 * fixed calendar it reads the current time on each repaint.
 */
package Milebex;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.util.Calendar;

import javax.swing.Icon;
import javax.swing.JLabel;

class ClockIcon extends JLabel {

	  private double centerX;
	  private double centerY;
	  private int secondHandLength;
	  private int minuteHandLength;
	  private int hourHandLength;

	  private boolean showSecondHand;
	  private Calendar calendar;
	  private Color secondHandColor;
	  private boolean calendarSet;

	  /**
	   * The defaults match a 32x32 icon: centre 16, and hands at 0.75, 0.625 and 0.5 of 16, giving
	   * 12, 10 and 8.
	   */
	  public ClockIcon() {
	    secondHandColor = new Color(160, 31, 28);
	    centerX = 16d;
	    centerY = 16d;
	    secondHandLength = 12;
	    minuteHandLength = 10;
	    hourHandLength = 8;
	    showSecondHand = true;
	    calendarSet = false;
	  }

	  /**
	   * Once this is called, paint keeps using this calendar instead of the current time, and
	   * nothing shown clears the flag.
	   */
	  public final void setCalendar(Calendar calendar) {
	    calendarSet = true;
	    this.calendar = calendar;
	  }

	  public void setIcon(Icon icon) {
	    if (icon != null) {
	      super.setIcon(icon);
	      // A null icon is ignored and the previous geometry is kept. Hand lengths scale with half
	      // the width, so a 40-wide icon gives 15, 13 (12.5 rounded) and 10.
	      centerX = (double) icon.getIconWidth() / 2d;
	      centerY = (double) icon.getIconHeight() / 2d;
	      secondHandLength = (int) Math.round(centerX * 0.75d);
	      minuteHandLength = (int) Math.round(centerX * 0.625d);
	      hourHandLength = (int) Math.round(centerX * 0.5d);
	    }
	  }

	  public void paint(Graphics g) {
		  // The label's own content is painted first so the hands end up on top of the icon.
		  super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

	    double fraction;
	    double angle;
	    double endX;
	    double endY;
	    Line2D.Double line;

	    // A fresh calendar is taken on each paint, so every repaint shows the time at that moment.
	    if (!calendarSet) {
	      calendar = Calendar.getInstance();
	    }

	    int seconds = calendar.get(Calendar.SECOND);

	    // calculate the angle for the second hand
	    fraction = (double) seconds / (double) 60;
	    // Subtracting 90 degrees puts zero at twelve o'clock, and because screen y grows downward
	    // the angle turns clockwise; for example, 15 seconds gives 0 radians, pointing right.
	    angle = Math.toRadians(fraction * 360d) - Math.toRadians(90d);

	    // calculate end x, y for second hand
	    endX = secondHandLength * Math.cos(angle);
	    endY = secondHandLength * Math.sin(angle);
	    line = new Line2D.Double(centerX, centerY, centerX + endX, centerY + endY);

	    // calculate the angle for the minute hand
	    int minutes = calendar.get(Calendar.MINUTE);
	    fraction = (double) minutes / (double) 60;
	    angle = Math.toRadians(fraction * 360d) - Math.toRadians(90d);

	    // calculate end x, y Minute hand
	    endX = minuteHandLength * Math.cos(angle);
	    endY = minuteHandLength * Math.sin(angle);
	    Line2D.Double minuteHand = new Line2D.Double(centerX, centerY, centerX + endX, centerY + endY);

	    // calculate the angle for the hour hand
	    int hours = calendar.get(Calendar.HOUR);
	    fraction = (double) hours / (double) 12;
	    angle = Math.toRadians(fraction * 360d) - Math.toRadians(90d);

	    // Adds up to 30 degrees for minutes past the hour, so at 3:30 the hand sits 15 degrees
	    // past three o'clock.
	    angle += Math.toRadians((double) minutes / (double) 60 * 30d);

	    // calculate end x, y for Hour hand
	    endX = hourHandLength * Math.cos(angle);
	    endY = hourHandLength * Math.sin(angle);
	    Line2D.Double hourHand = new Line2D.Double(centerX, centerY, centerX + endX, centerY + endY);

	    g2d.setColor(Color.BLACK);
	    g2d.draw(hourHand);
	    g2d.draw(minuteHand);

	    // paint the second hand
	    if (showSecondHand) {
	      g2d.setColor(secondHandColor);
	      g2d.draw(line);
	    }
	  }
	}
