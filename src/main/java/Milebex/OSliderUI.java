/*
 * Provides the look and feel for an OSlider with two thumbs, drawing and moving each thumb from
 * its own per-thumb value. installUI builds the thumb array, with its icons and Rectangles, and
 * the track-colour list before calling super.installUI, because the inherited setup already sizes
 * and places thumbs. calculateThumbSize and calculateThumbLocation fill every thumb Rectangle.
 * paint then draws the track, ticks, labels, focus and the thumbs, drawing the selected thumb
 * (iThumbIndex) last. The inherited thumbRect field is pointed in turn at whichever thumb is being
 * laid out, painted or dragged, so inherited methods act on one thumb at a time. OTrackListener
 * picks the thumb under a press and drags it, or scrolls the selected thumb when the bare track is
 * clicked.
 */
package Milebex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class OSliderUI extends BasicSliderUI
{
  /**
   * Bound of every per-thumb loop and length of the thumbs array built in installUI; installUI
   * creates icons for indices 0 and 1.
   */
  protected int iThumbCount = 2;
  /**
   * The selected thumb: set by a mouse press on a thumb, moved by scrollByBlock/scrollByUnit,
   * painted last and the only one given a focus icon.
   */
  protected int iThumbIndex = 0;

  /**
   * One OThumb per thumb; each owns the Rectangle that thumbRect is switched to when that thumb is
   * laid out, painted or dragged.
   */
  protected OSliderUI.OThumb[] thumbs;

  /**
   * When true, paintTrack colours the track beyond each thumb; read from the SLIDER_FILL client
   * property in installUI and kept current by OPropertyListener.
   */
  protected boolean bSliderFill = false;
  //! Client property which determines if the slider is going to be filled using the value
  /*!
   * Client property which determines if the slider is going to be filled, that is if
   * the color of the slider between the minimum value and the thumb would be
   * different from the rest of the slider
   */
  protected final String SLIDER_FILL = "JSlider.isFilled";
  //! Collection of colors that will be used to paint the slider depending on the value of the thumb
  /*!
   * Collection of colors that will be used to paint the slider depending on the value of the thumb
   */
  protected ArrayList colorTracks;

  /**
   * Only read and written through isBound and setBound in this class.
   */
  protected boolean bBound = true;

  /**
   * True from a mouse press on a thumb until release; mouseDragged moves a thumb only while it is
   * set.
   */
  boolean dragging = false;
  /**
   * Tells paintThumb which thumb's icons to draw, because the inherited paintThumb(Graphics) has
   * no index parameter.
   */
  private int paintingThumbIndex = 0;

  /**
   * Indices into colorTracks; paintTrack uses 0 for thumb 0's fill and 2 for thumb 1's, and
   * nothing here reads index 1.
   */
  public static final int UPPER_TRACK = 0;
  public static final int MID_TRACK = 1;
  public static final int LOWER_TRACK = 2;

  /**
   * Swing factory; each slider gets its own delegate because the delegate keeps per-slider thumb
   * state.
   */
  public static ComponentUI createUI(JComponent b)
  {
    return new OSliderUI();
  }

  public OSliderUI()
  {
    // No slider is passed here; the inherited installUI assigns the slider field from its
    // component.
    super(null);
  }

  /*
   * Method: calculateThumbLocation
   *    Snaps the thumb values to the ticks if needed and positions every thumb
   */
  @Override
  protected void calculateThumbLocation()
  {
    int value;
    int tickSpacing;
    int majorTickSpacing = slider.getMajorTickSpacing();
    int minorTickSpacing = slider.getMinorTickSpacing();

    // How big are the ticks
    tickSpacing = 0;

    // Minor spacing wins over major for snapping; with neither set tickSpacing stays 0 and values
    // are left as they are.
    if (minorTickSpacing > 0)
    {
      tickSpacing = minorTickSpacing;
    }

    else if (majorTickSpacing > 0)
    {
      tickSpacing = majorTickSpacing;
    }

    for (int i = 0; i < iThumbCount; i++)
    {
      // Calculate the new thumb value
      if (slider.getSnapToTicks())
      {
        value = ((OSlider) slider).getValue(i);
        int upperValue = value;
        if (tickSpacing != 0)
        {
          // If it's not on a tick, change the value
          if ((value - slider.getMinimum()) % tickSpacing != 0)
          {
            // Rounds to the nearest tick: min 0, spacing 10, value 37 gives 3.7, rounds to 4, so
            // 40; value 35 gives 3.5, which Math.round takes up to 40.
            float temp = (float) (value - slider.getMinimum()) / (float) tickSpacing;
            int whichTick = Math.round(temp);
            upperValue = slider.getMinimum() + (whichTick * tickSpacing);
          }

          // Writes back only when snapping changed the value, so values already on ticks cause no
          // extra set call.
          if (upperValue != value)
          {
            // If you are modifying the value, set it directly in the slider!!
            ((OSlider) slider).setValue(i, upperValue);
          }
        }
      }

      // Calculate thumbs location
      if (slider.getOrientation() == JSlider.HORIZONTAL)
      {
        // Recalculo los thumbs
        int upperPosition = xPositionForValue(((OSlider) slider).getValue(i));
        // Thumb 0's Rectangle starts at its value's x and thumb 1's ends there, so the arrows sit
        // on opposite sides of their points; with position 100 and width 11, thumb 1's x is 89.
        Rectangle r = thumbs[i].getRect();
        if (i == 0)
        {
          r.x = upperPosition;
        }
        else if (i == 1)
        {
          r.x = upperPosition - r.width;
        }
        // Both thumbs share the track's top edge in horizontal layout.
        r.y = trackRect.y;
      }

      else
      {
        // Vertical: both thumbs sit two pixels left of the track; thumb 0 ends at its value's y
        // (above the point) and thumb 1 starts there (below it).
        int upperPosition = yPositionForValue(((OSlider) slider).getValue(i));
        Rectangle r;
        (r = thumbs[i].getRect()).x = trackRect.x - 2;
        if (i == 0)
        {
          r.y = upperPosition - r.height;
        }
        else if (i == 1)
        {
          r.y = upperPosition;
        }
      }
    }
  }

  @Override
  protected void calculateThumbSize()
  {
    //Resize all thumbs to the same size
    Dimension size = getThumbSize();
    // Every thumb, and thumbRect, takes the size of thumb 0's icon for the current orientation.
    for (int i = 0; i < iThumbCount; i++)
    {
      thumbs[i].getRect().setSize(size.width, size.height);
    }
    thumbRect.setSize(size.width, size.height);
  }

  /*
   * Method: getThumbSize
   *    Returns the thumbs dimension
   */
  @Override
  protected Dimension getThumbSize()
  {
    // Reads thumb 0's icons, so thumbs must exist before any geometry runs; installUI builds them
    // before calling super.installUI.
    Dimension size = new Dimension();

    if (slider.getOrientation() == JSlider.VERTICAL)
    {
      size.width = thumbs[0].getVertIcon().getIconWidth();
      size.height = thumbs[0].getVertIcon().getIconHeight();
    }

    else
    {
      size.width = thumbs[0].getHorizIcon().getIconWidth();
      size.height = thumbs[0].getHorizIcon().getIconHeight();
    }

    return size;
  }

  protected int getThumbOverhang()
  {
    // Half the height left over after the track band; a 16-pixel thumb with a 7-pixel track gives
    // (16 - 7) / 2 = 4 after integer division.
    return (int) (getThumbSize().getHeight() - getTrackWidth()) / 2;
  }

  protected int getTrackWidth()
  {
    if (slider.getOrientation() == JSlider.HORIZONTAL)
    {
      // Band thickness is 0.4375 of the thumb size across the track; a 16-pixel thumb gives 7.
      return (int) (.4375 * thumbRect.height);
    }

    return (int) (.4375 * thumbRect.width);
  }

  /**
   * Factory called by the inherited installUI, so mouse handling is replaced by OTrackListener.
   */
  @Override
  protected TrackListener createTrackListener(JSlider slider)
  {
    return new OSliderUI.OTrackListener();
  }

  /**
   * Factory called by the inherited installUI, so SLIDER_FILL changes are also seen.
   */
  @Override
  protected PropertyChangeListener createPropertyChangeListener(JSlider slider)
  {
    return new OSliderUI.OPropertyListener();
  }

  /*
   * Method: installUI
   *    Install UI
   */
  @Override
  public void installUI(JComponent c)
  {
    //Configure arrays colorTracks and thumbs to the number of thumbs.
    //Thumb array thumbs must be here
    colorTracks = new ArrayList();
    colorTracks.add(Color.RED);
    colorTracks.add(Color.WHITE);
    colorTracks.add(Color.BLUE);

    // Each install starts with thumb 0 selected.
    iThumbIndex = 0;
    thumbs = new OSliderUI.OThumb[iThumbCount];

    System.out.println("installUI: RIGHT BEFORE IMAGES");

    // Thumb 0 gets the Up arrow images and thumb 1 the Low ones; the arguments are, in order,
    // horizontal, horizontal focus, vertical and vertical focus icons.
    for (int i = 0; i < iThumbCount; i++)
    {
      if (i == 0)
      {
        thumbs[i] = new OSliderUI.OThumb(
            new ImageIcon(getClass().getResource("/Milebex/Images/Schenkons/Thumb-Arrow-Up-Horiz.gif")),
            new ImageIcon(getClass().getResource("/Milebex/Images/Schenkons/Thumb-Arrow-Up-Focus-Horiz.gif")),
            new ImageIcon(getClass().getResource("/Milebex/Images/Schenkons/Thumb-Arrow-Up.gif")),
            new ImageIcon(getClass().getResource("/Milebex/Images/Schenkons/Thumb-Arrow-Up-Focus.gif")),
            true, new Rectangle());
      }
      else if (i == 1)
      {
        thumbs[i] = new OSliderUI.OThumb(
            new ImageIcon(getClass().getResource("/Milebex/Images/Schenkons/Thumb-Arrow-Low-Horiz.gif")),
            new ImageIcon(getClass().getResource("/Milebex/Images/Schenkons/Thumb-Arrow-Low-Focus-Horiz.gif")),
            new ImageIcon(getClass().getResource("/Milebex/Images/Schenkons/Thumb-Arrow-Low.gif")),
            new ImageIcon(getClass().getResource("/Milebex/Images/Schenkons/Thumb-Arrow-Low-Focus.gif")),
            true, new Rectangle());
      }
    }
    // thumbRect now aliases the selected thumb's Rectangle, so inherited sizing and moving of
    // thumbRect lands on that thumb.
    thumbRect = thumbs[iThumbIndex].getRect(); // Initialize the value to avoid exceptions

    Object value;
    // Read once at install; later changes arrive through OPropertyListener. A non-Boolean value
    // fails the cast.
    if ((value = c.getClientProperty(SLIDER_FILL)) != null)
    {
      bSliderFill = ((Boolean) value).booleanValue();
    }

    // Called last because it installs listeners through the create factories and computes
    // geometry, and both need thumbs and the fill flag ready.
    super.installUI(c);

  }

  @Override
  protected void installListeners(JSlider slider)
  {
    // Replaces the inherited registration; instead of one model, changeListener is added to each
    // thumb's model so a change to either value reaches the UI.
    slider.addMouseListener(trackListener);
    slider.addMouseMotionListener(trackListener);
    slider.addFocusListener(focusListener);
    slider.addComponentListener(componentListener);
    slider.addPropertyChangeListener(propertyChangeListener);
    //If the slider has models, listen to each of them
    if (((OSlider) slider).getModels() != null)
    {
      for (int i = 0; i < iThumbCount; i++)
      {
        ((OSlider) slider).getModel(i).addChangeListener(changeListener);
      }
    }
  }

  @Override
  public void paint(Graphics g, JComponent c)
  {
    // Geometry is refreshed before the clip tests below, which compare against the rectangles it
    // computes.
    recalculateIfInsetsChanged();
    recalculateIfOrientationChanged();
    Rectangle clip = g.getClipBounds();

    // When the track lies outside the clip, geometry is recomputed before the remaining checks.
    if (!clip.intersects(trackRect) && slider.getPaintTrack())
    {
      calculateGeometry();
    }

    if (slider.getPaintTrack() && clip.intersects(trackRect))
    {
      paintTrack(g);
    }

    if (slider.getPaintTicks() && clip.intersects(tickRect))
    {
      paintTicks(g);
    }

    if (slider.getPaintLabels() && clip.intersects(labelRect))
    {
      paintLabels(g);
    }

    if (slider.hasFocus() && clip.intersects(focusRect))
    {
      paintFocus(g);
    }

    // Then thumbs
    for (int i = 0; i < iThumbCount; i++)
    {
      // Unselected thumbs are drawn first so the selected one, drawn after the loop, ends up on
      // top where they overlap.
      if (thumbs[i].isEnabled() && i != iThumbIndex && clip.intersects(thumbs[i].getRect()))
      {
        // paintThumb reads only thumbRect and paintingThumbIndex, so both are set before each
        // call.
        thumbRect = thumbs[i].getRect();
        paintingThumbIndex = i;
        paintThumb(g);
      }
    }

    if (thumbs[iThumbIndex].isEnabled() && clip.intersects(thumbs[iThumbIndex].getRect()))
    {
      thumbRect = thumbs[iThumbIndex].getRect();
      paintingThumbIndex = iThumbIndex;
      paintThumb(g);
    }
  }

  @Override
  public void paintThumb(Graphics g)
  {
    // Translating to the thumb's corner lets each icon paint at 0,0; the closing translate
    // restores the Graphics origin for later painting.
    Rectangle knobBounds = thumbRect;

    g.translate(knobBounds.x, knobBounds.y);

    if (slider.getOrientation() == JSlider.HORIZONTAL)
    {
      if (paintingThumbIndex == iThumbIndex && slider.hasFocus())
      {
        thumbs[paintingThumbIndex].getHorizFocusIcon().paintIcon(slider, g, 0, 0);
      }
      else
      {
        thumbs[paintingThumbIndex].getHorizIcon().paintIcon(slider, g, 0, 0);
      }
    }

    // Vertical
    else if (paintingThumbIndex == iThumbIndex && slider.hasFocus())
    {
      thumbs[paintingThumbIndex].getVertFocusIcon().paintIcon(slider, g, 0, 0);
    }
    else
    {
      thumbs[paintingThumbIndex].getVertIcon().paintIcon(slider, g, 0, 0);
    }
    g.translate(-knobBounds.x, -knobBounds.y);
  }

  @Override
  public void paintTrack(Graphics g)
  {
    // All track drawing below is in track-local coordinates, undone by the translate at the end.
    g.translate(trackRect.x, trackRect.y);

    int upperX, upperY;
    int lowerX, lowerY;

    if (slider.getOrientation() == JSlider.HORIZONTAL)
    {
      upperX = 0;
      // The band's bottom sits the overhang above the track's bottom and its top trackWidth - 1
      // above that; height 16, overhang 4, width 7 gives lowerY 11 and upperY 5.
      upperY = ((trackRect.height - 1 - getThumbOverhang()) - (getTrackWidth() - 1));
      lowerX = trackRect.width - 1;
      lowerY = trackRect.height - 1 - getThumbOverhang();

      if (slider.isEnabled())
      {
        // Shadow outline, highlight on bottom and right, then a second shadow line on top and left
        // give an inset look; a disabled slider gets only the outline.
        g.setColor(MetalLookAndFeel.getControlShadow());
        g.drawRect(upperX, upperY, lowerX - upperX - 1, lowerY - upperY - 1);
        g.setColor(MetalLookAndFeel.getControlHighlight());
        g.drawLine(upperX + 1, lowerY, lowerX, lowerY);
        g.drawLine(lowerX, upperY + 1, lowerX, lowerY);
        g.setColor(MetalLookAndFeel.getControlShadow());
        g.drawLine(upperX + 1, upperY + 1, lowerX - 2, upperY + 1);
        g.drawLine(upperX + 1, upperY + 1, upperX + 1, lowerY - 2);
      }

      else
      {
        g.setColor(MetalLookAndFeel.getControlShadow());
        g.drawRect(upperX, upperY, lowerX - upperX - 1, lowerY - upperY - 1);
      }
    }

    // not HORIZONTAL
    else
    {
      upperY = 0;
      // Vertical band: right edge the overhang in from the track's right side, width trackWidth,
      // full track height.
      upperX = trackRect.width - getThumbOverhang() - getTrackWidth();
      lowerX = trackRect.width - getThumbOverhang() - 1;
      lowerY = trackRect.height - 1;

      if (slider.isEnabled())
      {
        g.setColor(MetalLookAndFeel.getControlShadow());
        g.drawRect(upperX, upperY, lowerX - upperX - 1, lowerY - upperY - 1);
        g.setColor(MetalLookAndFeel.getControlHighlight());
        g.drawLine(upperX + 1, lowerY, lowerX, lowerY);
        g.drawLine(lowerX, upperY + 1, lowerX, lowerY);
        g.setColor(MetalLookAndFeel.getControlShadow());
        g.drawLine(upperX + 1, upperY + 1, lowerX - 2, upperY + 1);
        g.drawLine(upperX + 1, upperY + 1, upperX + 1, lowerY - 2);
      }

      else
      {
        g.setColor(MetalLookAndFeel.getControlShadow());
        g.drawRect(upperX, upperY, lowerX - upperX - 1, lowerY - upperY - 1);
      }
    }

    // This is the part where we fill the slider
    if (bSliderFill)
    {
      // Thumb 0 colours from its centre to the maximum end and thumb 1 from the minimum end to its
      // centre; drawInverted swaps which side of the track each end is on.
      Rectangle upperRect = thumbs[0].getRect();
      Rectangle lowerRect = thumbs[1].getRect();

      // Bounds of the area filled for the first thumb
      int upperFillLeft, upperFillRight, upperFillTop, upperFillBottom;
      // Bounds of the area filled for the second thumb
      int lowerFillLeft, lowerFillRight, lowerFillTop, lowerFillBottom;

      if (slider.getOrientation() == JSlider.HORIZONTAL)
      {
        // Thumb centres are moved into track-local coordinates to match the translated Graphics.
        int lowerCenter = (lowerRect.x + lowerRect.width / 2) - trackRect.x;
        int upperCenter = (upperRect.x + upperRect.width / 2) - trackRect.x;

        // When enabled the fill starts one pixel inside the bevel lines; when disabled it starts
        // at the outline.
        upperFillTop = lowerFillTop = slider.isEnabled() ? upperY + 1 : upperY;
        upperFillBottom = lowerFillBottom = slider.isEnabled() ? lowerY - 2 : lowerY - 1;

        if (!drawInverted())
        {
          lowerFillLeft = slider.isEnabled() ? upperX + 1 : upperX;
          lowerFillRight = lowerCenter;
          upperFillLeft = upperCenter;
          upperFillRight = slider.isEnabled() ? lowerX - 2 : lowerX - 1;
        }
        else
        {
          lowerFillLeft = lowerCenter;
          lowerFillRight = slider.isEnabled() ? lowerX - 2 : lowerX - 1;
          upperFillLeft = slider.isEnabled() ? upperX + 1 : upperX;
          upperFillRight = upperCenter;
        }
      }
      else
      {
        int upperCenter = upperRect.y + upperRect.height / 2 - trackRect.y;
        int lowerCenter = lowerRect.y + upperRect.height / 2 - trackRect.y;

        upperFillLeft = lowerFillLeft = slider.isEnabled() ? upperX + 1 : upperX;
        upperFillRight = lowerFillRight = slider.isEnabled() ? lowerX - 2 : lowerX - 1;

        if (!drawInverted())
        {
          upperFillTop = slider.isEnabled() ? upperY + 1 : upperY;
          upperFillBottom = upperCenter;
          lowerFillTop = lowerCenter;
          lowerFillBottom = slider.isEnabled() ? lowerY - 2 : lowerY - 1;
        }
        else
        {
          upperFillTop = upperCenter;
          upperFillBottom = slider.isEnabled() ? lowerY - 2 : lowerY - 1;
          lowerFillTop = slider.isEnabled() ? upperY + 1 : upperY;
          lowerFillBottom = lowerCenter;
        }
      }

      // Then paint both parts based on the values decided above
      if (slider.isEnabled())
      {
        //Upper part
        if (thumbs[0].isEnabled())
        {
          // Thumb 0 at the maximum, or thumb 1 at the minimum, leaves no region to colour, so that
          // fill is skipped; fills are only drawn on an enabled slider.
          if (((OSlider) slider).getValue(0) != slider.getMaximum())
          {
            g.setColor(getTrackColor(0));
            g.drawLine(upperFillLeft, upperFillTop, upperFillRight, upperFillTop);
            g.drawLine(upperFillLeft, upperFillTop, upperFillLeft, upperFillBottom);
            // The two lines draw the fill's top and leading edges and fillRect, shifted by one
            // pixel, covers the rest.
            g.fillRect(upperFillLeft + 1, upperFillTop + 1, upperFillRight - upperFillLeft,
                upperFillBottom - upperFillTop);
          }
        }

        //Lower part
        if (thumbs[1].isEnabled())
        {
          if (((OSlider) slider).getValue(1) != slider.getMinimum())
          {
            g.setColor(getTrackColor(2));
            g.drawLine(lowerFillLeft, lowerFillTop, lowerFillRight, lowerFillTop);
            g.drawLine(lowerFillLeft, lowerFillTop, lowerFillLeft, lowerFillBottom);
            g.fillRect(lowerFillLeft + 1, lowerFillTop + 1, lowerFillRight - lowerFillLeft,
                lowerFillBottom - lowerFillTop);
          }
        }
      }
    }

    g.translate(-trackRect.x, -trackRect.y);
  }

  @Override
  public void scrollByBlock(int direction)
  {
    // Locks on the slider while the selected thumb's value is read and the new value is set.
    synchronized (slider)
    {
      // Holds the selected thumb's current value, not an increment.
      int blockIncrement = ((OSlider) slider).getValue(iThumbIndex);
      int delta;
      direction = (direction > 0) ? 1 : -1;

      // A block is a tenth of the range: 0..100 moves 10, 0..5 gives 0 and is raised to 1; when
      // max is not above min, delta stays at or below 0.
      if ((delta = (slider.getMaximum() - slider.getMinimum()) / 10) <= 0)
      {
        // Only a slider with a valid min/max moves at least one step
        if (slider.getMaximum() > slider.getMinimum())
        {
          delta = 1;
        }
      }
      ((OSlider) slider).setValue(blockIncrement + delta * direction);
    }
  }

  @Override
  public void scrollByUnit(int direction)
  {
    synchronized (slider)
    {
      int value = ((OSlider) slider).getValue(iThumbIndex);
      direction = (direction > 0) ? 1 : -1;

      // A unit step is always one value.
      int delta = 1;

      ((OSlider) slider).setValue(value + delta * direction);
    }
  }

  /**
   * Takes an OSlider, so uninstallUI calls it directly to remove the per-model change listeners
   * added in installListeners.
   */
  protected void uninstallListeners(OSlider slider)
  {
    slider.removeMouseListener(trackListener);
    slider.removeMouseMotionListener(trackListener);
    slider.removeFocusListener(focusListener);
    slider.removeComponentListener(componentListener);
    slider.removePropertyChangeListener(propertyChangeListener);

    if (slider.getModels() != null)
    {
      for (int i = 0; i < iThumbCount; i++)
      {
        slider.getModel(i).removeChangeListener(changeListener);
      }
    }
  }

  @Override
  public void uninstallUI(JComponent c)
  {
    // Icons and Rectangles are dropped and thumbs and colorTracks are set to null, so painting or
    // geometry on this delegate needs installUI to run again.
    uninstallListeners((OSlider) slider);
    for (int i = 0; i < iThumbCount; i++)
    {
      thumbs[i].setHorizIcon(null);
      thumbs[i].setHorizFocusIcon(null);
      thumbs[i].setVertIcon(null);
      thumbs[i].setVertFocusIcon(null);
      thumbs[i].setRect(null);
      thumbs[i] = null;
    }

    thumbs = null;
    colorTracks = null;
    super.uninstallUI(c);
  }

  /**
   * State for one thumb: its four icons and the Rectangle that layout, painting and dragging move
   * in place.
   */
  public class OThumb
  {
    private Icon horizIcon, horizFocusIcon, vertIcon, vertFocusIcon;
    private boolean enabled;
    private Rectangle rect;

    /**
     * The Rectangle is stored by reference; layout code and thumbRect change it directly.
     */
    OThumb(Icon hIcon, Icon hFocusIcon, Icon vIcon, Icon vFocusIcon, boolean enabled, Rectangle r)
    {
      horizIcon = hIcon;
      horizFocusIcon = hFocusIcon;
      vertIcon = vIcon;
      vertFocusIcon = vFocusIcon;
      this.enabled = true;
      rect = r;
    }

    public Icon getHorizIcon()
    {
      return horizIcon;
    }

    public void setHorizIcon(Icon horizIcon)
    {
      this.horizIcon = horizIcon;
    }

    public Icon getHorizFocusIcon()
    {
      return horizFocusIcon;
    }

    public void setHorizFocusIcon(Icon horizFocusIcon)
    {
      this.horizFocusIcon = horizFocusIcon;
    }

    public Icon getVertIcon()
    {
      return vertIcon;
    }

    public void setVertIcon(Icon vertIcon)
    {
      this.vertIcon = vertIcon;
    }

    public Icon getVertFocusIcon()
    {
      return vertFocusIcon;
    }

    public void setVertFocusIcon(Icon vertFocusIcon)
    {
      this.vertFocusIcon = vertFocusIcon;
    }

    public boolean isEnabled()
    {
      return enabled;
    }

    public void setEnabled(boolean enabled)
    {
      this.enabled = enabled;
    }

    public Rectangle getRect()
    {
      return rect;
    }

    public void setRect(Rectangle rect)
    {
      this.rect = rect;
    }

  }

  // Listener for the track containing the thumbs
  public class OTrackListener extends TrackListener
  {

    /**
     * Distance from the press point to the thumb's leading edge along the axis, subtracted while
     * dragging so the thumb keeps its grip point instead of jumping.
     */
    protected transient int offset;
    protected transient int currentMouseX;
    protected transient int currentMouseY;

    public OTrackListener()
    {
      super();
    }

    /*
     * Method: mouseReleased
     *    Captures when the user stops clicking on the mouse and fix the knob
     */
    @Override
    public void mouseReleased(MouseEvent e)
    {
      if (!slider.isEnabled())
      {
        return;
      }

      // Clears the grip offset and stops any auto-scroll from a track click before ending the
      // adjustment.
      offset = 0;
      scrollTimer.stop();

      /*
       * Stop dragging and adjusting the value, then draw the slider
       */
      if (slider.getSnapToTicks())
      {
        dragging = false;
        slider.setValueIsAdjusting(false);
      }

      else
      {
        slider.setValueIsAdjusting(false);
        dragging = false;
      }
      // Repaint lets the thumbs redraw after the adjustment ends.
      slider.repaint();
    }

    /*
     * Method: mousePressed
     *    Change the knob icon and the value of the slider when pressing with the mouse on it
     */
    @Override
    public void mousePressed(MouseEvent e)
    {
      if (!slider.isEnabled())
      {
        return;
      }

      currentMouseX = e.getX();
      currentMouseY = e.getY();

      if (slider.isRequestFocusEnabled())
      {
        slider.requestFocus();
      }

      // Select the thumb that was clicked, if any
      for (int i = 0; i < iThumbCount; i++)
      {
        // If the click was on a thumb
        if (thumbs[i].getRect().contains(currentMouseX, currentMouseY))
        {
          // Change the thumb and the slider ribbon
          thumbRect = thumbs[i].getRect();
          iThumbIndex = i;

          switch (slider.getOrientation())
          {
            case JSlider.VERTICAL:
              offset = currentMouseY - thumbRect.y;
              break;
            case JSlider.HORIZONTAL:
              offset = currentMouseX - thumbRect.x;
              break;
          }

          // dragging is our flag saying we're dragging the slider
          dragging = true;
          return; // must make sure the slider isn't block shifted
        }
      }

      // The click was not on a thumb
      dragging = false;
      // A track click moves the selected thumb toward the click, marked as an adjusting change.
      slider.setValueIsAdjusting(true);

      Dimension sbSize = slider.getSize();
      int direction = 1;

      // Wasn't on OThumb, so scroll by track.
      switch (slider.getOrientation())
      {
        case JSlider.VERTICAL:
          // With no thumb size the component's centre stands in for the thumb. Vertical values
          // grow upward, so a click above (smaller y) gives +1 unless drawn inverted.
          if (thumbRect.isEmpty())
          {
            int scrollbarCenter = sbSize.height / 2;
            if (!drawInverted())
            {
              direction = (currentMouseY < scrollbarCenter) ? 1 : -1;
            }
            else
            {
              direction = (currentMouseY < scrollbarCenter) ? -1 : 1;
            }
          }
          else
          {
            int thumbY = thumbRect.y;
            if (!drawInverted())
            {
              direction = (currentMouseY < thumbY) ? 1 : -1;
            }
            else
            {
              direction = (currentMouseY < thumbY) ? -1 : 1;
            }
          }
          break;
        case JSlider.HORIZONTAL:
          if (thumbRect.isEmpty())
          {
            // Horizontal values grow rightward, so a click left of the thumb or centre gives -1
            // unless drawn inverted.
            int scrollbarCenter = sbSize.width / 2;
            if (!drawInverted())
            {
              direction = (currentMouseX < scrollbarCenter) ? -1 : 1;
            }
            else
            {
              direction = (currentMouseX < scrollbarCenter) ? 1 : -1;
            }
          }
          else
          {
            int thumbX = thumbRect.x;
            if (!drawInverted())
            {
              direction = (currentMouseX < thumbX) ? -1 : 1;
            }
            else
            {
              direction = (currentMouseX < thumbX) ? 1 : -1;
            }
          }
          break;
      }
      // The inherited step moves one block at once; the timer below repeats it while shouldScroll
      // agrees.
      scrollDueToClickInTrack(direction);
      Rectangle r = thumbRect;

      // Now start the auto scroll timer, unless the thumb is already under the mouse
      if (!r.contains(currentMouseX, currentMouseY) && shouldScroll(direction))
      {
        scrollTimer.stop();
        scrollListener.setDirection(direction);
        scrollTimer.start();
      }
    }

    /*
     * Method: mouseMoved
     */
    @Override
    public void mouseMoved(MouseEvent e)
    {

    }

    @Override
    public boolean shouldScroll(int direction)
    {
      // Auto-scroll stops once the thumb's edge reaches the mouse on the side it moves toward, or
      // once the slider's value hits its limit.
      Rectangle r = thumbRect;

      if (slider.getOrientation() == JSlider.VERTICAL)
      {
        if (drawInverted() ? direction < 0 : direction > 0)
        {
          if (r.y <= currentMouseY)
          {
            return false;
          }
        }
        else if (r.y + r.height >= currentMouseY)
        {
          return false;
        }
      }
      else
      {
        if (drawInverted() ? direction < 0 : direction > 0)
        {
          if (r.x + r.width >= currentMouseX)
          {
            return false;
          }
        }
        else if (r.x <= currentMouseX)
        {
          return false;
        }
      }

      // Limits are checked with slider.getValue() and getExtent(): growing stops at max minus
      // extent, shrinking at min.
      if (direction > 0 && slider.getValue() + slider.getExtent() >= slider.getMaximum())
      {
        return false;
      }
      if (direction < 0 && slider.getValue() <= slider.getMinimum())
      {
        return false;
      }
      return true;
    }

    /*
     * Method: mouseDragged
     *    Drag the selected knob and update the value of the slider
     */
    @Override
    public void mouseDragged(MouseEvent e)
    {
      if (!slider.isEnabled())
      {
        return;
      }

      currentMouseX = e.getX();
      currentMouseY = e.getY();

      // Only a press that landed on a thumb starts a drag.
      if (!dragging)
      {
        return;
      }

      // If we are dragging then we'll have a suitable offset.
      slider.setValueIsAdjusting(true);

      int thumbMiddle;

      // constrained to the segment pos_min to pos_max:
      switch (slider.getOrientation())
      {
        case JSlider.VERTICAL:
          int halfThumbHeight = thumbRect.height;
          // Despite its name, this is the thumb's new top edge: mouse y minus the grip offset.
          thumbMiddle = e.getY() - offset;

          // if we are inverted, reverse the bounds
          int trackTop = trackRect.y;
          int trackBottom = trackRect.y + (trackRect.height - 1);

          // Pixel of the highest reachable value (max minus extent); it replaces the track end on
          // the maximum side, the top unless inverted.
          int valMax = yPositionForValue(slider.getMaximum() - slider.getExtent());

          if (drawInverted())
          {
            trackBottom = valMax;
          }
          else
          {
            trackTop = valMax;
          }

          // Thumb 0 sits above its value point, so its bounds move up by the thumb height; track
          // top 10 and height 16 let its top go to -6. Thumb 1 sits below and uses the bounds as
          // they are.
          if (iThumbIndex == 0)
          {

            thumbMiddle = Math.max(thumbMiddle, trackTop - thumbRect.height);
            thumbMiddle = Math.min(thumbMiddle, trackBottom - thumbRect.height);
          }
          else if (iThumbIndex == 1)
          {
            thumbMiddle = Math.max(thumbMiddle, trackTop);
            thumbMiddle = Math.min(thumbMiddle, trackBottom);
          }

          // The inherited setThumbLocation moves thumbRect, which is the selected thumb's
          // Rectangle, so the thumb itself moves.
          setThumbLocation(thumbRect.x, thumbMiddle);

          // Update slider value
          int thumbPos = 0;
          if (iThumbIndex == 0)
          {
            // The value comes from the edge that touches the value point, thumb 0's bottom or
            // thumb 1's top, matching calculateThumbLocation.
            thumbPos = thumbRect.y + thumbRect.height;
          }
          else if (iThumbIndex == 1)
          {
            thumbPos = thumbRect.y;
          }

          // The value goes to the slider's single-argument setValue.
          slider.setValue(valueForYPosition(thumbPos));
          break;

        case JSlider.HORIZONTAL:
          int halfThumbWidth = thumbRect.width;
          thumbMiddle = e.getX() - offset;

          // if we are inverted, use left edge instead.
          int trackLeft = trackRect.x;
          int trackRight = trackRect.x + (trackRect.width - 1);

          valMax = xPositionForValue(slider.getMaximum() - slider.getExtent());

          if (drawInverted())
          {
            trackLeft = valMax;
          }
          else
          {
            trackRight = valMax;
          }

          // Horizontally thumb 0's left edge marks its value and thumb 1's right edge marks its
          // value, so thumb 1's bounds move left by its width.
          if (iThumbIndex == 0)
          {
            thumbMiddle = Math.max(thumbMiddle, trackLeft);
            thumbMiddle = Math.min(thumbMiddle, trackRight);
          }
          else if (iThumbIndex == 1)
          {
            thumbMiddle = Math.max(thumbMiddle, trackLeft - thumbRect.width);
            thumbMiddle = Math.min(thumbMiddle, trackRight - thumbRect.width);
          }
          setThumbLocation(thumbMiddle, thumbRect.y);

          // Update slider value
          thumbPos = 0;
          if (iThumbIndex == 0)
          {
            thumbPos = thumbRect.x;
          }
          else if (iThumbIndex == 1)
          {
            thumbPos = thumbRect.x + thumbRect.width;
          }

          // The pixel is converted back to a value and passed to the slider's single-argument
          // setValue.
          slider.setValue(valueForXPosition(thumbPos));
          break;
      }
    }
  }

  public class OPropertyListener extends PropertyChangeHandler
  {
    protected OPropertyListener()
    {
      super();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      // Inherited handling runs first; then only SLIDER_FILL is handled here. Removing the
      // property (null) turns fill off, and a non-Boolean value fails the cast.
      super.propertyChange(evt);
      String name = evt.getPropertyName();

      if (name.equals(SLIDER_FILL))
      {
        if (evt.getNewValue() != null)
        {
          bSliderFill = ((Boolean) evt.getNewValue()).booleanValue();
        }
        else
        {
          bSliderFill = false;
        }
      }

    }
  }

  /* PROPERTIES */
  public boolean isBound()
  {
    return bBound;
  }

  public void setBound(boolean bBound)
  {
    this.bBound = bBound;
  }

  public int getThumbCount()
  {
    return iThumbCount;
  }

  /**
   * Only changes the loop bound; the thumbs array is sized from this count when installUI runs.
   */
  public void setThumbCount(int thumbCount)
  {
    this.iThumbCount = thumbCount;
  }

  public int getThumbIndex()
  {
    return iThumbIndex;
  }

  /**
   * Chooses which thumb scrolling acts on, which is painted last and which may show a focus icon;
   * no range check is made against the thumb count.
   */
  public void setThumbIndex(int iThumbIndex)
  {
    this.iThumbIndex = iThumbIndex;
  }

  /**
   * Index into colorTracks, which installUI fills with three colours (0, 1, 2); other indices
   * throw IndexOutOfBoundsException.
   */
  public Color getTrackColor(int pos)
  {
    return (Color) colorTracks.get(pos);
  }

  public void setTrackColor(int pos, Color color)
  {
    // Replaces an existing entry only; the list cannot grow through this method.
    colorTracks.set(pos, color);
  }

}
