package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.event.DateSelectionListener;
import com.quasavik.component.date.swing.JMonthView;
import com.quasavik.component.date.swing.event.PopupListener;
import com.quasavik.component.util.swing.JComboBoxExt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * Basic Look &amp; Feel for {@code JDatePicker}.
 */
public class BasicDatePickerUI extends AbstractDatePickerUI {

	private DatePickerPopup popup;
	private DateEditorBinding editor;
	private FocusListener focusListener;
	private DateSelectionListener dateSelectionListener;
	PopupListener popupListener;

	/**
	 * Creates a new basic date picker UI.
	 */
	public BasicDatePickerUI() {
		super();
	}

	/**
	 * Creates an instance of BasicDatePickerUI.
	 *
	 * @param c the component to create its UI delegate for
	 * @return a new instance of BasicDatePickerUI
	 */
	public static ComponentUI createUI(JComponent c)	{
		return new BasicDatePickerUI();
	}

	/**
	 * Creates a layout manager for this UI implementation.
	 *
	 * @return the {@code DatePickerLayout}
	 */
	@Override
	protected LayoutManager createLayout() {
		return new DatePickerLayout(this, (byte) 0);
	}

	/**
	 * Creates the month view component.
	 *
	 * @return the month view
	 */
	@Override
	protected JMonthView createMonthView() {
		return new NoopMonthView(this);
	}

	/**
	 * Initialize and plug basic combobox component.
	 */
	@Override
	protected JComboBoxExt createComboBox() {
		DatePickerComboBox cb = new DatePickerComboBox();

		// The popup needs the month view, so it must exist before this runs. The popup is stored
		// on both the combo box and the picker, and installListeners later reaches it through
		// datePicker.getPopup().
		popup = new DatePickerPopup(cb, datePicker, monthView);
		cb.setPopup(popup);
		datePicker.setPopup(popup);
		cb.setSelectedItem(datePicker.getSelectedDate());
		cb.repaint();
		return cb;
	}

	/**
	 * Releases the popup and editor references.
	 */
	@Override
	protected void uninstallComponents() {
		// Clearing the editor makes updateEditable build a fresh editor binding on the next
		// install instead of reusing the old one.
		super.uninstallComponents();
		popup = null;
		editor = null;
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		dateSelectionListener = new DateSelectionComboAdapter(this, (byte) 0);
		if (dateSelectionListener != null) {
			datePicker.addDateSelectionListener(dateSelectionListener);
		}
		focusListener = new ComboBoxFocusHandler(this, (byte) 0);
		if (focusListener != null) {
			datePicker.addFocusListener(focusListener);
		}
		// This relies on the popup set on the picker in createComboBox, so the combo box must be
		// created before listeners are installed.
		popupListener = new PopupUiInstaller(this, (byte) 0);
		if (popupListener != null) {
			datePicker.getPopup().addPopupListener(popupListener);
		}
	}

	@Override
	protected void uninstallListeners() {
		super.uninstallListeners();
		if (dateSelectionListener != null) {
			datePicker.removeDateSelectionListener(dateSelectionListener);
		}
		if (focusListener != null) {
			datePicker.removeFocusListener(focusListener);
		}
		if (popupListener != null) {
			datePicker.getPopup().removePopupListener(popupListener);
		}
	}

	/**
	 * Enables/disables the component and its subcomponents.
	 */
	@Override
	protected void updateEnabled() {
		// The combo editor component is enabled on its own; the walk below covers only the
		// picker's child tree.
		Component c = comboBox.getEditor().getEditorComponent();
		if (c != null) {
			c.setEnabled(datePicker.isEnabled());
		}
		setEnabledRecursively(datePicker, datePicker.isEnabled());
		// The month view is set directly, whether or not it sits under the picker.
		monthView.setEnabled(datePicker.isEnabled());
	}

	/**
	 * Depth-first walk that gives every descendant the same flag. A container is set before its
	 * own children.
	 */
	private void setEnabledRecursively(Container container, boolean enabled) {
		for (int i = container.getComponentCount() - 1; i >= 0; i--) {
			Component child = container.getComponent(i);
			child.setEnabled(enabled);
			if (child instanceof Container) {
				setEnabledRecursively((Container)child, enabled);
			}
		}
	}

    /**
	 * Refreshes combo box and its subcomponent font.
	 */
	@Override
	protected void updateFont() {
		Font font = datePicker.getFont();
		// A UIResource font is copied into a plain Font so the look and feel does not replace it
		// on the month view and combo box when their own UI defaults are installed.
		if (font instanceof UIResource) {
			font = font.deriveFont(font.getStyle());
		}
		monthView.setFont(font);
		comboBox.setFont(font);
	}

    /**
	 * Refreshes date selection model.
	 */
	@Override
	protected void updateDateSelectionModel() {
		// The month view gets a new wrapper around the picker's model on each call, not the model
		// itself.
		monthView.setDateSelectionModel(new DelegatingSelectionModel(this, datePicker.getDateSelectionModel()));
	}

	/**
	 * Refreshes locale properties.
	 */
	@Override
	protected void updateLocale() {
		monthView.setLocale(datePicker.getLocale());
		comboBox.setLocale(datePicker.getLocale());
	}

	/**
	 * Handles transition between read-only and editable state. If the picker
	 * is editable and has no editor yet, an editor component is created.
	 */
	@Override
	protected void updateEditable() {
		// An editor is built only once. Later switches between editable and read-only just flip
		// the combo box state. If the combo's editor component is not a JTextField, a new text
		// field is bound instead.
		if (editor == null && datePicker.isEditable()) {
			Component c = comboBox.getEditor().getEditorComponent();
			if (c instanceof JTextField) {
				editor = new DateEditorBinding((JTextField) c, datePicker);
			} else {
				editor = new DateEditorBinding(new JTextField(), datePicker);
			}
			((JTextField) editor.getComponent()).addMouseListener(new PopupToggleAdapter(this));
			comboBox.setEditor(new PickerComboEditor(editor));
		}
		comboBox.setEditable(datePicker.isEditable());
		// The date is reselected so that a newly installed editor shows the current date.
		comboBox.setSelectedItem(datePicker.getSelectedDate());
	}

	/**
	 * Refreshes tool tip text.
	 */
	@Override
	protected void updateToolTipText() {
		comboBox.setToolTipText(datePicker.getToolTipText());
	}

	/**
	 * Refreshes combo box and its subcomponent foreground color.
	 */
	@Override
	protected void updateForeground() {
		Color fg = datePicker.getForeground();
		// This is copied to a plain Color for the same reason as the font in updateFont.
		if (fg instanceof UIResource) {
			fg = new Color(fg.getRGB());
		}
		comboBox.setForeground(fg);
	}

	/**
	 * Refreshes combo box and its subcomponent background color.
	 */
	@Override
	protected void updateBackground() {
		Color bg = datePicker.getBackground();
		if(bg instanceof UIResource) {
			bg = new Color(bg.getRGB());
		}
		comboBox.setBackground(bg);
		// when the client property is set, the editor component gets the background too
		Boolean accent = (Boolean) datePicker.getClientProperty("JDatePicker.backgroundOnEditable");
		// An absent property leaves the editor component with its own background. A value that is
		// not a Boolean throws ClassCastException.
		if (accent != null && accent.booleanValue()) {
			comboBox.getEditor().getEditorComponent().setBackground(bg);
		}
	}

	/**
	 * Reloads text in response to time zone change.
	 */
	@Override
	protected void updateTimeZone() {
		comboBox.repaint();
		monthView.setTimeZone(datePicker.getTimeZone());
	}

    /**
	 * Installs a new renderer in response to date format change.
	 */
	@Override
	protected void updateDateFormat() {
		// A new renderer is installed so the list cells pick up the changed date format.
		comboBox.setRenderer(new DatePickerListCellRenderer(this, (byte) 0));
	}
}
