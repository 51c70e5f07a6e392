/*
 * Lets the user pick how dates and times are written: field order, two- or four-digit years, 12-
 * or 24-hour clock, and the date and time separators, with a sample showing the current time.
 * buildLayout restores the five combo selections from the owner's preferences, lays out the panels
 * and only then attaches listeners. getDatePattern and getTimePattern turn the current selections
 * into SimpleDateFormat patterns. saveAndClose marks the dialog accepted and writes the selections
 * back under the same preference keys. The sample label and updateSample share one dateFormat
 * instance, and showWindow starts and stops a one-second timer around the visible dialog.
 */
package Milebex;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

class TextImportDateTimeDialog extends ODialog {
    /**
     * Each combo index selects the pattern at the same index in datePatterns, so the two arrays
     * must keep the same order.
     */
    private String[] dateFormatOptions = {odialogBundle.getString("month.day.year"), odialogBundle.getString("day.month.year"), odialogBundle.getString("year.month.day")};
    /**
     * getDatePattern replaces <d> with the chosen separator and, for four-digit years, doubles the
     * single yy into yyyy.
     */
    private String[] datePatterns = {"MM<d>dd<d>yy", "dd<d>MM<d>yy", "yy<d>MM<d>dd"};
    /**
     * getDatePattern treats index 1 as four-digit years.
     */
    private String[] yearFormatOptions = {odialogBundle.getString("2.digit"), odialogBundle.getString("4.digit")};
    /**
     * getTimePattern treats index 0 as 12-hour; the stored default is index 1.
     */
    private String[] hourFormatOptions = {odialogBundle.getString("12.hour"), odialogBundle.getString("24.hour")};
    /**
     * Written in 24-hour form; getTimePattern replaces <t> and, for 12-hour, switches HH to hh and
     * appends aa.
     */
    private String timePattern = "HH<t>mm<t>ss";
    private String[] dateSeparatorOptions = {odialogBundle.getString("slash"), odialogBundle.getString("dash"), odialogBundle.getString("period.prompt")};
    private String[] timeSeparatorOptions = {odialogBundle.getString("colon"), odialogBundle.getString("period.prompt")};
    /**
     * A separator combo index picks the character at the same index, so this array and
     * dateSeparatorOptions must stay in step.
     */
    public Character[] dateSeparators = {new Character('/'), new Character('-'), new Character('.')};
    /**
     * Kept in step with timeSeparatorOptions by index, as for the date separators.
     */
    public Character[] timeSeparators = {new Character(':'), new Character('.')};
    JComboBox dateFormatCombo = new JComboBox(dateFormatOptions);
    JComboBox yearFormatCombo = new JComboBox(yearFormatOptions);
    public JComboBox hourFormatCombo = new JComboBox(hourFormatOptions);
    public JComboBox dateSeparatorCombo = new JComboBox(dateSeparatorOptions);
    public JComboBox timeSeparatorCombo = new JComboBox(timeSeparatorOptions);
    private JLabel dateLabel = new JLabel();
    private JLabel yearLabel = new JLabel();
    private JLabel timeLabel = new JLabel();
    private JLabel dateSeparatorLabel = new JLabel();
    private JLabel timeSeparatorLabel = new JLabel();
    JLabel sampleLabel = new JLabel();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    /**
     * With the default selections, getDatePattern() + " " + getTimePattern() yields MM/dd/yy
     * HH:mm:ss, the pattern the constructor applies here.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat();
    private ActionListener changeListener = new DateTimeActionListener(this);
    private Timer refreshTimer = new Timer(1000, new TextImportDateTimeRefreshListener(this));
    /**
     * Set only by saveAndClose; closeDialog leaves it unchanged.
     */
    public boolean accepted = false;
    private Preferences preferences;
    /**
     * Pixel insets at the panel edges; gap4 is the spacing between neighbouring cells.
     */
    private static int leftMargin = 14;
    private static int rightMargin = 14;
    private static int topMargin = 14;
    private static int bottomMargin = 14;
    private static int gap4 = 3;

    public TextImportDateTimeDialog(MilebexFrame owner, String title, boolean bvalue) {
        // Passing true makes the dialog modal; the owner's preferences are fetched here because
        // both buildLayout and saveAndClose read them.
        super(owner, title, true);
        this.owner = owner;
        this.preferences = this.owner.getPreferences();

        this.dateFormat.applyPattern("MM/dd/yy HH:mm:ss");
    }

    /**
     * Must run before the dialog is shown; calling it a second time would register every listener
     * again.
     */
    public final void buildLayout() {
        this.getContentPane().setLayout(new GridBagLayout());

        JPanel formatPanel;
        (formatPanel = new JPanel(new GridBagLayout()))
                .setBorder(OSwingUtilities.createTitledBorder(odialogBundle.getString("format")));
        this.dateLabel.setText(odialogBundle.getString("date"));
        this.yearLabel.setText(odialogBundle.getString("year"));
        this.timeLabel.setText(odialogBundle.getString("time"));

        // Defaults are index 0 except the hour format, which defaults to index 1. A stored index
        // outside a combo's list makes setSelectedIndex throw IllegalArgumentException.
        this.dateFormatCombo.setSelectedIndex(this.preferences.getInt("text_imp_date_format", 0));
        this.yearFormatCombo.setSelectedIndex(this.preferences.getInt("text_imp_year_format", 0));
        this.hourFormatCombo.setSelectedIndex(this.preferences.getInt("text_imp_time_format", 1));
        // This key uses a dash, unlike the other keys; saveAndClose writes the same spelling, so
        // the two must change together.
        this.dateSeparatorCombo.setSelectedIndex(this.preferences.getInt("text_imp_date_sep-format", 0));
        this.timeSeparatorCombo.setSelectedIndex(this.preferences.getInt("text_imp_time_sep_format", 0));
        // Labels sit in columns 0 and 2 and combos in columns 1 and 3. The combos have weightx 1,
        // so extra width goes to them, and the year row fills only the first two columns.
        formatPanel.add(this.dateLabel, this.makeGridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap4, leftMargin, gap4, gap4), 0, 0));
        formatPanel.add(this.dateFormatCombo, this.makeGridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(gap4, gap4, gap4, rightMargin), 0, 0));
        formatPanel.add(this.timeLabel, this.makeGridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap4, gap4, gap4, gap4), 0, 0));
        formatPanel.add(this.hourFormatCombo, this.makeGridBagConstraints(3, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(gap4, gap4, gap4, rightMargin), 0, 0));
        formatPanel.add(this.yearLabel, this.makeGridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap4, leftMargin, gap4, gap4), 0, 0));
        formatPanel.add(this.yearFormatCombo, this.makeGridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(gap4, gap4, gap4, rightMargin), 0, 0));

        JPanel separatorPanel;
        (separatorPanel = new JPanel(new GridBagLayout()))
                .setBorder(OSwingUtilities.createTitledBorder(odialogBundle.getString("separators")));
        this.dateSeparatorLabel.setText(odialogBundle.getString("date"));
        this.timeSeparatorLabel.setText(odialogBundle.getString("time"));
        // Pad the date separator combo so the time columns of both panels line up
        int dateMargin = this.dateLabel.getPreferredSize().width + this.dateFormatCombo.getPreferredSize().width;
        int timeMargin = this.dateSeparatorLabel.getPreferredSize().width + this.dateSeparatorCombo.getPreferredSize().width;
        // Both label texts are set above, before this measurement, because an empty label reports
        // a smaller preferred width. Example: a date label of 30 plus a format combo of 150 gives
        // 180, and a separator label of 30 plus a separator combo of 80 gives 110. The right inset
        // then becomes 14 + 70 = 84. If the separator pair is wider, the difference is negative
        // and shrinks the inset below rightMargin.
        dateMargin -= timeMargin;
        int timeMargin1 = rightMargin + dateMargin;
        separatorPanel.add(this.dateSeparatorLabel, this.makeGridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap4, leftMargin, gap4, gap4), 0, 0));
        separatorPanel.add(this.dateSeparatorCombo, this.makeGridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(gap4, gap4, gap4, timeMargin1), 0, 0));
        separatorPanel.add(this.timeSeparatorLabel, this.makeGridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap4, gap4, gap4, gap4), 0, 0));
        separatorPanel.add(this.timeSeparatorCombo, this.makeGridBagConstraints(3, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(gap4, gap4, gap4, rightMargin), 0, 0));

        JPanel samplePanel;
        (samplePanel = new JPanel(new GridBagLayout()))
                .setBorder(OSwingUtilities.createTitledBorder(odialogBundle.getString("sample")));
        // Uses the constructor's pattern, because the restored selections have not yet passed
        // through any listener.
        this.sampleLabel.setText(this.dateFormat.format(new Date(Calendar.getInstance().getTimeInMillis())));
        samplePanel.add(this.sampleLabel, this.makeGridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(gap4, gap4, gap4, gap4), 0, 0));
        // Right alignment keeps the buttons at the right edge with OK last.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        this.okButton.setText(odialogBundle.getString("ok"));
        this.cancelButton.setText(odialogBundle.getString("cancel"));
        buttonPanel.add(this.cancelButton);
        buttonPanel.add(this.okButton);
        // Content rows start at gridy 1. Only the button row has weightx, but all four rows share
        // column 0, so that weight widens the column and the horizontal fill stretches every panel
        // with it.
        this.getContentPane().add(formatPanel, this.makeGridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(topMargin, leftMargin, gap4, rightMargin), 0, 0));
        this.getContentPane().add(separatorPanel, this.makeGridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(gap4, leftMargin, gap4, rightMargin), 0, 0));
        this.getContentPane().add(samplePanel, this.makeGridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(gap4, leftMargin, gap4, rightMargin), 0, 0));
        this.getContentPane().add(buttonPanel, this.makeGridBagConstraints(0, 4, 1, 1, 1.0D, 0.0D, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(gap4, leftMargin, bottomMargin, rightMargin), 0, 0));
        // Sizes the dialog from the preferred sizes before any listener is attached.
        this.pack();

        // Attached only after the restored selections are set, so the setSelectedIndex calls above
        // fire none of these listeners.
        this.dateFormatCombo.addActionListener(this.changeListener);
        this.hourFormatCombo.addActionListener(this.changeListener);
        this.yearFormatCombo.addActionListener(this.changeListener);
        this.dateSeparatorCombo.addActionListener(this.changeListener);
        this.timeSeparatorCombo.addActionListener(this.changeListener);
        this.okButton.addActionListener(new DateTimeDialogActionListener(this));
        this.cancelButton.addActionListener(new TextImportDateTimeCancelListener(this));
    }

    /**
     * Reads the combos at call time, so the result follows whatever is currently selected.
     * Example: day-month-year, period separator and four-digit year give dd.MM.yy, then
     * dd.MM.yyyy. Year-month-day with a dash gives yy-MM-dd, then yyyy-MM-dd.
     */
    public final String getDatePattern() {
        String datePattern = this.datePatterns[this.dateFormatCombo.getSelectedIndex()];
        // replaceAll treats the argument as a regex replacement string; slash, dash and period
        // have no special meaning there, unlike $ or a backslash.
        datePattern = datePattern.replaceAll("<d>", this.dateSeparators[this.dateSeparatorCombo.getSelectedIndex()].toString());
        if (this.yearFormatCombo.getSelectedIndex() == 1) {
            // The year field comes first only in the year-month-day order, so the extra yy goes in
            // front there and at the end otherwise.
            if (this.dateFormatCombo.getSelectedIndex() == 2) {
                datePattern = "yy" + datePattern;
            } else {
                datePattern = datePattern + "yy";
            }
        }

        return datePattern;
    }

    /**
     * Example: colon with 24-hour gives HH:mm:ss, while period with 12-hour gives hh.mm.ss aa,
     * where hh is the 1 to 12 hour and aa the AM/PM marker.
     */
    public final String getTimePattern() {
        String timePattern = this.timePattern.replaceAll("<t>", this.timeSeparators[this.timeSeparatorCombo.getSelectedIndex()].toString());
        if (this.hourFormatCombo.getSelectedIndex() == 0) {
            timePattern = timePattern.replaceAll("HH", "hh");
            timePattern = timePattern + " aa";
        }

        return timePattern;
    }

    final void saveAndClose() {
        // Set before the window closes, so code that checks accepted after showWindow returns sees
        // true. The five keys match the ones buildLayout reads.
        this.accepted = true;
        this.preferences.putInt("text_imp_date_format", this.dateFormatCombo.getSelectedIndex());
        this.preferences.putInt("text_imp_year_format", this.yearFormatCombo.getSelectedIndex());
        this.preferences.putInt("text_imp_time_format", this.hourFormatCombo.getSelectedIndex());
        this.preferences.putInt("text_imp_date_sep-format", this.dateSeparatorCombo.getSelectedIndex());
        this.preferences.putInt("text_imp_time_sep_format", this.timeSeparatorCombo.getSelectedIndex());
        this.thisWindowClosing(null);
    }

    final void closeDialog() {
        // Closes without changing accepted or writing any preference.
        this.thisWindowClosing(null);
    }

    // While the dialog is shown, the timer fires every 1000 ms so the sample keeps showing the
    // current time. The dialog is modal, so the timer is stopped once it closes in any way.
    public void showWindow(boolean firstTime) {
        this.refreshTimer.start();
        super.showWindow(firstTime);
        this.refreshTimer.stop();
    }

    // Applies the given pattern, if any, and refreshes the sample label with the current time
    static void updateSample(TextImportDateTimeDialog dialog, String pattern) {
        if (pattern != null) {
            // applyPattern changes the shared dateFormat, so every later refresh, including calls
            // passing null, uses the latest pattern.
            dialog.dateFormat.applyPattern(pattern);
        }
        dialog.sampleLabel.setText(dialog.dateFormat.format(new Date(Calendar.getInstance().getTimeInMillis())));
    }
}
