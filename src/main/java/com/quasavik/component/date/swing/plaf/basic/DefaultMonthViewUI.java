/*
 * Supplies the default parts of the month view: arrow buttons for the previous and next month, a
 * today label, a none label, and a month model listener wrapping the one the superclass creates.
 * updateTodayComponent refreshes the today label's text, and only when the installed today
 * component is a TodayLabel.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.event.MonthModelListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicArrowButton;

public class DefaultMonthViewUI extends BasicMonthViewUI {

    public static ComponentUI createUI(JComponent c) {
        return new DefaultMonthViewUI();
    }

    protected JButton createPreviousMonthButton() {
        // resetKeyboardActions clears the keyboard bindings registered on the new button.
        BasicArrowButton button = new BasicArrowButton(SwingConstants.WEST);
        button.resetKeyboardActions();
        return button;
    }

    protected JButton createNextMonthButton() {
        BasicArrowButton button = new BasicArrowButton(SwingConstants.EAST);
        button.resetKeyboardActions();
        return button;
    }

    protected JComponent createTodayComponent() {
        return new TodayLabel();
    }

    protected JComponent createNoneComponent() {
        return new NoneLabel();
    }

    protected MonthModelListener createMonthModelListener() {
        // The superclass listener is wrapped, not replaced.
        return new ForwardingMonthModelListener(this, super.createMonthModelListener());
    }

    static void updateTodayComponent(DefaultMonthViewUI self) {
        if (self.todayComponent != null && self.todayComponent instanceof TodayLabel) {
            ((TodayLabel) self.todayComponent).updateText();
        }
    }

}
