/*
 * Base dialog for plot formatting, with Cancel, Apply and Done buttons whose labels and tooltips
 * come from the Milebex/OPlot resource bundle. The constructor stores the owning frame, its onset
 * system and the plot control, and makes Done the default button. initComponents must then run to
 * build the button panel and attach the listeners. Apply refreshes the plot through applyUserData.
 * Done does the same, and on success it sets okClicked and closes. Cancel closes without applying,
 * and closing hides, disposes and calls finalizeMe.
 */
package Milebex;

import Milebex.Command.Command;

import Graphing.PlotControl;

import RalreVan.OnsetSystem;

import com.quasavik.component.date.DateSelectionException;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Implements a dialog frame for updating the plot parameters.
 */
public abstract class OPlotFormatDialog extends ODialog {

  /**
   * Loaded once for all instances; a missing bundle, or a missing key in the button initializers
   * below, throws MissingResourceException during initialization.
   */
  protected static ResourceBundle oplotBundle =
          ResourceBundle.getBundle("Milebex/OPlot");

  private JButton cancelButton = new JButton(oplotBundle.getString("cancel"));

  JButton applyButton = new JButton(oplotBundle.getString("apply"));

  private JButton doneButton = new JButton(oplotBundle.getString("done"));


  JPanel buttonPanel;

  MilebexFrame frame;

  OnsetSystem onsetSystem = null;

  PlotControl plotControl = null;

  /**
   * Set only on the Done path after applyUserData returns true; it stays false after Cancel or a
   * window close.
   */
  boolean okClicked = false;

  //Font Size defaults
  static int titleFontSize = 14;
  /**
   * These defaults are static, so a change made through one dialog is seen by every other dialog.
   */
  static int labelFontSize = 14;
  static int axisFontSize = 14;
  static int legendFontSize = 14;

  //Line Width defaults
  static int lineWidth = 3;

  /**
   * The fields are cleared and then filled from af, which must not be null because its onset
   * system is read here.
   */
  protected OPlotFormatDialog(String title, MilebexFrame af, boolean modal, PlotControl pc, Command c) {
    super(af, title, modal);
    new JLabel("");
    this.frame = null;
    this.onsetSystem = null;
    this.plotControl = null;
    this.okClicked = false;
    this.frame = af;
    this.onsetSystem = af.getOnsetSystem();
    af.getOLogger();
    plotControl = pc;

    //set default button
    this.getRootPane().setDefaultButton(doneButton);
  }

  public void initComponents() throws DateSelectionException, ParseException {

    cancelButton.setToolTipText(oplotBundle.getString("cancel.plot.formatting.tt"));
    cancelButton.setVisible(true);

    applyButton.setToolTipText(oplotBundle.getString("apply.plot.formatting.tt"));
    applyButton.setVisible(true);

    doneButton.setToolTipText(oplotBundle.getString("apply.plot.formatting.close.window.tt"));
    doneButton.setVisible(true);

    buttonPanel = new JPanel();
    // A null background makes the panel use its parent's background.
    buttonPanel.setBackground(null);
    buttonPanel.setBorder(null);
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

    buttonPanel.add(cancelButton);
    buttonPanel.add(applyButton);
    buttonPanel.add(doneButton);
    cancelButton.addActionListener(new PlotFormatCancelListener(this));
    applyButton.addActionListener(new ApplyButtonListener(this));
    doneButton.addActionListener(new DoneButtonListener(this));
  }

  @Override
  public void addNotify() {
    super.addNotify();
  }

  /**
   * Catches the window_closing event.
   */
  @Override
  void thisWindowClosing(WindowEvent e) {
    setVisible(false);
    dispose();
    finalizeMe();
  }

  /**
   * Returning false stops the Done path from setting okClicked or closing the dialog.
   */
  protected boolean applyUserData() {

    plotControl.REFRESH();

    // never fails
    return true;
  }

  public void jButtCancelActionPerformed(ActionEvent e) {
    this.thisWindowClosing(null);
  }

  public void jButtApplyActionPerformed(ActionEvent e) {
    applyUserData();
  }

  public void jButtDoneActionPerformed(ActionEvent e) {
    if (applyUserData()) {
      okClicked = true;
      // dispose runs here and again inside thisWindowClosing, which then hides the dialog and
      // calls finalizeMe.
      dispose();
      this.thisWindowClosing(null);
    }
  }
}
