/*
 * Draws a JFreeChart pie chart inside this panel from a map of category names to Double values,
 * which addPiePiece or setPiePieces supply. Changes to the title or the pieces show only after
 * draw runs again, and each run builds a new dataset, chart and ChartPanel. Slices are labelled
 * with their category and percent, and tooltips from PieChartToolTipGenerator show the value as a
 * duration. The right-click menu offers only copying to the clipboard.
 */
package Milebex;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

public class PieChartPanel extends JPanel {
  protected static ResourceBundle pieChartBundle = ResourceBundle.getBundle("Milebex.PieChart");
  protected static ResourceBundle graphingBundle = ResourceBundle.getBundle("Graphing/Graphing");
  /**
   * In JFreeChart's label pattern {0} is the section key and {2} its percentage, so a slice reads
   * like "Idle, 25%".
   */
  private StandardPieSectionLabelGenerator labelGenerator = new StandardPieSectionLabelGenerator(
      "{0}, {2}");
  private JFreeChart chart;
  private String title = pieChartBundle.getString("pieChartPanel.default.title");
  private int numSections = 0;
  /**
   * Maps each String category to a Double value; null means no data has been set, and draw then
   * shows a two-slice placeholder.
   */
  private HashMap piePieces;
  private DefaultPieDataset dataset;
  private ChartPanel cp;


  /**
   * Draws at once, so a new panel shows the placeholder pie until real pieces are added and draw
   * is called again.
   */
  public PieChartPanel() {
    draw();
  }


  public void draw(String graphTitle) {
    this.title = graphTitle;
    this.draw();
  }


  public void draw() {
    this.dataset = new DefaultPieDataset();

    // A null map draws the placeholder "One" at 25 and "Two" at 75; an empty map instead gives an
    // empty dataset, so the no-data message appears.
    if (this.piePieces == null) {
      dataset.setValue("One", new Double(25.0));
      dataset.setValue("Two", new Double(75.0));
    } else {
      // Slices follow the HashMap's iteration order, not the order in which pieces were added;
      // each key must be a String and each value a Double, or the casts throw.
      Iterator x = this.piePieces.keySet().iterator();
      while (x.hasNext()) {
        String y = (String) x.next();
        Double z = (Double) this.piePieces.get(y);
        dataset.setValue(y, z);
      }
    }

    // The arguments request a legend and tooltips but no URLs.
    JFreeChart chart = ChartFactory.createPieChart(title, dataset, true, true, false);

    PiePlot plot = (PiePlot) chart.getPlot();
    plot.setSectionOutlinesVisible(false);
    plot.setLabelFont(new Font("SansSerif", Font.PLAIN, 12));
    plot.setNoDataMessage(pieChartBundle.getString("no.data.for.time.period"));
    plot.setCircular(true);
    plot.setLabelGap(0.02);
    // Tooltips read "key: duration, percent", because PieChartToolTipGenerator formats each value
    // as a duration.
    plot.setToolTipGenerator(new PieChartToolTipGenerator(Locale.getDefault()));

    plot.setLabelGenerator(this.labelGenerator);


    this.chart = chart;
    this.chart.setBackgroundPaint(Color.LIGHT_GRAY);
    // cp must be set before createPopupMenu, since every menu item registers cp as its action
    // listener.
    this.cp = new ChartPanel(chart);
    JPopupMenu popup = createPopupMenu(false, true, false, false, false);
    cp.setPopupMenu(popup);
    this.add(this.cp);
    this.setVisible(true);
  }


  /**
   * An existing category is overwritten, not summed, and the chart changes only when draw is
   * called next.
   */
  public void addPiePiece(String category, Double value) {
    if (this.piePieces == null) {
      this.piePieces = new HashMap();
    }
    this.piePieces.put(category, value);
  }


  /**
   * @return Returns the pie chart.
   */
  public JFreeChart getPieChart() {
    return this.chart;
  }


  /**
   * @param piePie The pie chart to set.
   */
  public void setPieChart(JFreeChart piePie) {
    // Replaces the field only: the ChartPanel on screen keeps showing the chart it was built with,
    // and the next draw overwrites this value.
    this.chart = piePie;
  }


  /**
   * @return Returns the cp.
   */
  public ChartPanel getChartPanel() {
    return cp;
  }


  /**
   * @param cp The cp to set.
   */
  public void setChartPanel(ChartPanel cp) {
    this.cp = cp;
  }


  /**
   * @param title The title to set.
   */
  public void setTitle(String title) {
    // Takes effect on the next draw.
    this.title = title;
  }


  /**
   * @return Returns the title.
   */
  public String getTitle() {
    return title;
  }


  /**
   * @param numSections The numSections to set.
   */
  public void setNumSections(int numSections) {
    this.numSections = numSections;
  }


  /**
   * @return Returns the numSections.
   */
  public int getNumSections() {
    return numSections;
  }


  /**
   * @param piePieces The piePieces to set.
   */
  public void setPiePieces(HashMap piePieces) {
    // The caller's map is kept, not copied, so later changes to it appear on the next draw.
    this.piePieces = piePieces;
  }


  /**
   * @return Returns the piePieces.
   */
  public HashMap getPiePieces() {
    return piePieces;
  }


  /**
   * Unlike null, an empty map makes the next draw show the no-data message instead of the
   * placeholder.
   */
  public void resetPiePieces() {
    this.piePieces = new HashMap();
  }

  /**
   * Creates a popup menu for the panel.
   * 
   * @param properties include a menu item for the chart property editor.
   * @param copy include a menu item for copying the chart to the clipboard.
   * @param save include a menu item for saving the chart.
   * @param print include a menu item for printing the chart.
   * @param zoom include menu items for zooming.
   * 
   * @return The popup menu.
   */
  protected JPopupMenu createPopupMenu(boolean properties, boolean copy, boolean save,
      boolean print, boolean zoom) {
    JPopupMenu result = new JPopupMenu("Chart:");
    // Records whether the next enabled group needs a separator before it. Copy sets it only when
    // save is off, so copy and save sit together, and save clears it so print follows save
    // directly. With the flags draw passes (copy only), the menu holds a single copy item and no
    // separator.
    boolean separator = false;

    if (properties) {
      JMenuItem item = new JMenuItem("Properties...");
      item.setActionCommand("PROPERTIES");
      item.addActionListener(this.cp);
      result.add(item);
      separator = true;
    }

    if (copy) {
      if (separator) {
        result.addSeparator();
      }
      JMenuItem item = new JMenuItem(graphingBundle.getString("copy.graph.to.clipboard"));
      // ChartPanel's actionPerformed handles these command strings and performs the matching chart
      // action.
      item.setActionCommand("COPY");
      item.addActionListener(this.cp);
      result.add(item);
      separator = !save;
    }

    if (save) {
      if (separator) {
        result.addSeparator();
      }
      JMenuItem item = new JMenuItem(pieChartBundle.getString("save.pie.chart") + "...");
      item.setActionCommand("SAVE");
      item.addActionListener(this.cp);
      result.add(item);
      separator = false;
    }

    if (print) {
      if (separator) {
        result.addSeparator();
      }
      JMenuItem item = new JMenuItem(pieChartBundle.getString("print.pie.chart") + "...");
      item.setActionCommand("PRINT");
      item.addActionListener(this.cp);
      result.add(item);
      separator = true;
    }
    if (zoom) {
      if (separator) {
        result.addSeparator();
      }
      JMenu zoomInMenu = new JMenu("Zoom_In");
      JMenuItem zoomInBoth = new JMenuItem("All_Axes");
      zoomInBoth.setActionCommand("ZOOM_IN_BOTH");
      zoomInBoth.addActionListener(this.cp);
      zoomInMenu.add(zoomInBoth);
      zoomInMenu.addSeparator();
      JMenuItem zoomInDomain = new JMenuItem("Domain_Axis");
      zoomInDomain.setActionCommand("ZOOM_IN_DOMAIN");
      zoomInDomain.addActionListener(this.cp);
      zoomInMenu.add(zoomInDomain);
      JMenuItem zoomInRange = new JMenuItem("Range_Axis");
      zoomInRange.setActionCommand("ZOOM_IN_RANGE");
      zoomInRange.addActionListener(this.cp);
      zoomInMenu.add(zoomInRange);

      result.add(zoomInMenu);

      JMenu zoomOutMenu = new JMenu("Zoom_Out");
      JMenuItem zoomOutBoth = new JMenuItem("All_Axes");
      zoomOutBoth.setActionCommand("ZOOM_OUT_BOTH");
      zoomOutBoth.addActionListener(this.cp);
      zoomOutMenu.add(zoomOutBoth);
      zoomOutMenu.addSeparator();
      JMenuItem zoomOutDomain = new JMenuItem("Domain_Axis");
      zoomOutDomain.setActionCommand("ZOOM_DOMAIN_BOTH");
      zoomOutDomain.addActionListener(this.cp);
      zoomOutMenu.add(zoomOutDomain);
      JMenuItem zoomOutRange = new JMenuItem("Range_Axis");
      zoomOutRange.setActionCommand("ZOOM_RANGE_BOTH");
      zoomOutRange.addActionListener(this.cp);
      zoomOutMenu.add(zoomOutRange);
      result.add(zoomOutMenu);

      JMenu autoRangeMenu = new JMenu("Auto_Range");
      JMenuItem autoRangeBoth = new JMenuItem("All_Axes");
      autoRangeBoth.setActionCommand("ZOOM_RESET_BOTH");
      autoRangeBoth.addActionListener(this.cp);
      autoRangeMenu.add(autoRangeBoth);
      autoRangeMenu.addSeparator();
      JMenuItem autoRangeDomain = new JMenuItem("Domain_Axis");
      autoRangeDomain.setActionCommand("ZOOM_RESET_DOMAIN");
      autoRangeDomain.addActionListener(this.cp);
      autoRangeMenu.add(autoRangeDomain);
      JMenuItem autoRangeRange = new JMenuItem("Range_Axis");
      autoRangeRange.setActionCommand("ZOOM_RESET_RANGE");
      autoRangeRange.addActionListener(this.cp);
      autoRangeMenu.add(autoRangeRange);
      // Auto_Range always gets a separator before it, whatever the flag holds.
      result.addSeparator();
      result.add(autoRangeMenu);
    }


    return result;
  }

}
