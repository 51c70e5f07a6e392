/*
 * Shows a month's year in a right-aligned label with two half-height arrow buttons stacked beside
 * it, north above south. Each arrow has a timer that repeats every 60 ms after an initial 300 ms
 * delay. bindPreviousAction and bindNextAction attach one action to both the arrow and its timer,
 * and listeners registered on the month keep the panel in step with it.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonth;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Year header panel.
 *
 */
class YearHeaderPanel extends JPanel {

    private JLabel yearLabel;
    private BasicArrowButton previousArrow;
    private BasicArrowButton nextArrow;

    private Timer previousTimer = new Timer(60, null);

    private Timer nextTimer;

    public YearHeaderPanel(JMonth _month) {

        previousTimer.setInitialDelay(300);

        nextTimer = new Timer(60, null);
        nextTimer.setInitialDelay(300);

        yearLabel = new JLabel();
        yearLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        yearLabel.setText(new StringBuffer().append(_month.getYear()).toString());
        yearLabel.setBorder(null);

        previousArrow = new NarrowArrowButton(this, SwingConstants.NORTH);
        previousArrow.addMouseListener(new AutoRepeatMouseListener(this));

        nextArrow = new HalfHeightArrowButton(this, SwingConstants.SOUTH);
        nextArrow.addMouseListener(new YearArrowRepeatHandler(this));

        setLayout(new GridBagLayout());
        // The label spans both grid rows in column 0 and has weightx 1, so it takes any extra
        // width; each arrow fills one row of column 1.
        this.add(yearLabel, new GridBagConstraints(0, 0, 1, 2, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(previousArrow, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(nextArrow, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        _month.addMonthModelListener(new YearModelListener(this, _month));
        _month.addPropertyChangeListener(new YearTextUpdater(this, _month));
    }

    public void setFont(Font font) {
        // called by the superclass constructor before the label exists
        if (yearLabel != null)
            yearLabel.setFont(font);
    }

    /**
     * The arrow's action is replaced, but the timer gains one more listener on each call, so
     * binding twice makes each tick fire both actions.
     */
    public final void bindPreviousAction(Action action) {
        previousArrow.setAction(action);
        previousTimer.addActionListener(action);
    }

    public final void bindNextAction(Action action) {
        nextArrow.setAction(action);
        nextTimer.addActionListener(action);
    }

    /**
     * A running timer first gets one extra immediate click on its arrow, which fires the bound
     * action once more, and is then stopped.
     */
    public final void stopTimers() {
        if (previousTimer.isRunning()) {
            previousArrow.doClick(0);
            previousTimer.stop();
        }
        if (nextTimer.isRunning()) {
            nextArrow.doClick(0);
            nextTimer.stop();
        }
    }

    /**
     * HalfHeightArrowButton uses getYearLabel to make each arrow half the label's preferred
     * height.
     */
    static JLabel getYearLabel(YearHeaderPanel panel) {
        return panel.yearLabel;
    }

    static Timer getPreviousTimer(YearHeaderPanel panel) {
        return panel.previousTimer;
    }

    static Timer getNextTimer(YearHeaderPanel panel) {
        return panel.nextTimer;
    }

}
