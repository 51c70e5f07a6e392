/*
 * Builds a month title from a month-name label and a year area that a CardLayout switches between
 * a plain year label and a year spinner. A left click on the year label of an enabled month builds
 * the spinner on first use, shows it and focuses it; showYearLabel switches back and stops the
 * spinner's timers. The update hooks refresh title text, colours and locale from the month
 * component. Listeners added during installation or spinner creation are kept in fields so
 * uninstallListeners can remove the same instances later.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

public class DefaultMonthUI extends BasicMonthUI {

    JLabel yearLabel;
    /**
     * Null until the year label is first clicked, so every use must check for null.
     */
    YearHeaderPanel yearSpinner;
    private JLabel monthLabel;
    JPopupMenu popupMenu;

    /**
     * Kept so uninstallListeners removes exactly the instances that were added.
     */
    private MouseListener mouseListener;
    private KeyListener keyListener;
    private FocusListener focusListener;

    /**
     * Ignores the component and returns a fresh delegate on each call, so no state is shared
     * between month components.
     */
    public static ComponentUI createUI(JComponent c) {
        return new DefaultMonthUI();
    }

    protected JComponent createTitleYear() {
        yearLabel = new JLabel(String.valueOf(month.getYear()));
        yearLabel.setHorizontalAlignment(SwingConstants.LEFT);
        final CardLayout layout = new CardLayout();
        final JPanel panel = new JPanel(layout);
        panel.addPropertyChangeListener("font", new FontChangeListener(this, panel));
        panel.setOpaque(false);
        panel.add(yearLabel, "Year Label");
        // Starts on the label card; the spinner card is added only on the first click.
        layout.show(panel, "Year Label");
        yearLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only clicks that include button 1 count, tested through the modifier mask.
                if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
                    if (month.isEnabled()) {
                        // the spinner is created lazily on the first click
                        if (yearSpinner == null) {
                            yearSpinner = createYearSpinner(DefaultMonthUI.this);
                            panel.add(yearSpinner, "Year Spinner");
                        }
                        // Shown before focus is requested, since Swing does not give focus to a
                        // component that is not showing.
                        showYearSpinner();
                        yearSpinner.requestFocus();
                    }
                }
            }
        });
        return panel;
    }

    protected JComponent createTitleMonth() {
        // The month number is used directly as an index, so getMonthNames must have an entry for
        // every value getMonth can return.
        monthLabel = new JLabel(month.getMonthModel().getMonthNames()[month.getMonth()]);
        monthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        return monthLabel;
    }

    /**
     * Either label is null until its create method has run, so each is checked separately.
     */
    protected void updateTitle() {
        if (monthLabel != null) {
            monthLabel.setText(month.getMonthModel().getMonthNames()[month.getMonth()]);
        }
        if (yearLabel != null) {
            yearLabel.setText(String.valueOf(month.getYear()));
        }
    }

    /**
     * The popup trigger listener goes only on the month label; if createTitleMonth has not run,
     * none is added and uninstallListeners has nothing to remove.
     */
    protected void installListeners() {
        super.installListeners();
        if (monthLabel != null) {
            mouseListener = new PopupTriggerListener(this, (byte) 0);
            if (mouseListener != null) {
                monthLabel.addMouseListener(mouseListener);
            }
        }
    }

    /**
     * yearSpinner and popupMenu can still be null here, for example when the year label was never
     * clicked.
     */
    protected void uninstallComponents() {
        super.uninstallComponents();
        clearComponents(popupMenu);
        clearComponents(yearLabel);
        clearComponents(yearSpinner);
    }

    /**
     * Each listener is removed only when both it and its owner exist, then dropped, so a second
     * uninstall does nothing.
     */
    protected void uninstallListeners() {
        super.uninstallListeners();
        if (mouseListener != null && monthLabel != null) {
            monthLabel.removeMouseListener(mouseListener);
            mouseListener = null;
        }
        // keyListener and focusListener are set only in createYearSpinner, so they exist only once
        // the spinner has been built.
        if (keyListener != null && yearSpinner != null) {
            yearSpinner.removeKeyListener(keyListener);
            keyListener = null;
        }
        if (focusListener != null && yearSpinner != null) {
            yearSpinner.removeFocusListener(focusListener);
            focusListener = null;
        }
    }

    /**
     * A UIResource colour is copied into a plain Color, so a later look-and-feel update, which
     * replaces only UIResource values, leaves the labels' colours alone.
     */
    protected void updateTitleForeground() {
        Color titleForeground = month.getTitleForeground();
        if (titleForeground instanceof UIResource) {
            titleForeground = new Color(titleForeground.getRGB());
        }
        if (monthLabel != null) {
            monthLabel.setForeground(titleForeground);
        }
        if (yearLabel != null) {
            yearLabel.setForeground(titleForeground);
        }
    }

    /**
     * Returns the year area to the label card and stops the spinner's timers so they do not keep
     * running while it is hidden.
     */
    final void showYearLabel() {
        if (titleYear != null && titleYear.getLayout() instanceof CardLayout) {
            CardLayout layout = (CardLayout) titleYear.getLayout();
            layout.show(titleYear, "Year Label");
            if (yearSpinner != null) {
                yearSpinner.stopTimers();
            }
        }
    }

    /**
     * Does nothing unless titleYear uses a CardLayout; the spinner card must already have been
     * added, which the year label click handler ensures before calling this.
     */
    final void showYearSpinner() {
        if (titleYear != null && titleYear.getLayout() instanceof CardLayout) {
            CardLayout layout = (CardLayout) titleYear.getLayout();
            layout.show(titleYear, "Year Spinner");
        }
    }

    /**
     * Same UIResource copying as the foreground, applied after the superclass has done its own
     * update.
     */
    protected void updateTitleBackground() {
        super.updateTitleBackground();
        Color titleBackground = month.getTitleBackground();
        if (titleBackground instanceof UIResource) {
            titleBackground = new Color(titleBackground.getRGB());
        }
        if (monthLabel != null) {
            titleMonth.setBackground(titleBackground);
        }
        if (yearLabel != null) {
            yearLabel.setBackground(titleBackground);
        }
    }

    /**
     * Keeps an existing popup menu's locale in step with the month component.
     */
    protected void updateLocale() {
        super.updateLocale();
        if (popupMenu != null) {
            popupMenu.setLocale(month.getLocale());
        }
    }

    /**
     * Builds a spinner for the month, binds its two actions, and attaches key and focus listeners
     * that it also stores in self's fields so uninstallListeners can remove them.
     */
    static YearHeaderPanel createYearSpinner(final DefaultMonthUI self) {
        YearHeaderPanel yearSpinner = new YearHeaderPanel(self.month);
        yearSpinner.bindPreviousAction(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Moves one year later if the same month in that year is selectable; otherwise it
                // jumps to the maximum allowed date. Example: month 5 of 2030 with a maximum of
                // 2030-09-15 is set to month 8, Calendar's zero-based September, of 2030.
                int y = self.month.getYear() + 1;
                int m = self.month.getMonth();

                if (isMonthSelectable(self.month, m, y)) {
                    self.month.setYear(y);
                } else {
                    // clamp to the maximum allowed date
                    Calendar calendar = self.month.getCalendar();
                    calendar.setTime(self.month.getDateSelectionModel().getMaximumAllowed());
                    self.month.setMonth(calendar.get(Calendar.MONTH));
                    self.month.setYear(calendar.get(Calendar.YEAR));
                }
            }
        });
        yearSpinner.bindNextAction(new PreviousYearAction(self));
        self.keyListener = new EscapeKeyAdapter(self, (byte) 0);
        if (self.keyListener != null) {
            yearSpinner.addKeyListener(self.keyListener);
        }
        self.focusListener = new MonthTitleFocusListener(self, (byte) 0);
        if (self.focusListener != null) {
            yearSpinner.addFocusListener(self.focusListener);
        }
        return yearSpinner;
    }

}
