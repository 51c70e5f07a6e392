/*
 * Shows a status dialog whose channel labels change color and whose channel 9 values are added
 * into a running total. Channel 10 holds an open or closed state: its color is first set from "0"
 * or "1" and then flipped each time the incoming text differs. Each non-empty channel 9 value is
 * parsed into valueSum, and the total is returned with a " *" suffix. The number format for that
 * total is chosen once and then reused. The refresh area shows the update interval as a fixed
 * label, and that interval comes from the "status_interval" preference.
 */
package Milebex;

import Graphing.ULGHelp;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * コントロールの状態表示画面
 *
 */
public class StatusDialogEvtState extends StatusDialog {
    private Color stateOpenColor; // 状態が開の時の色
    private Color stateCloseColor; // 状態が閉の時の色
    private Color eventColor2; // イベント発生時の色
    private Color labelBaseColor; // ラベルのフォント色

    private double valueSum = 0.0D; // 積算値
    /**
     * Stays null until a non-empty value yields a pattern, and is then kept for every later total.
     */
    private DecimalFormat valueFormat = null;

    public StatusDialogEvtState(MilebexFrame parent, javax.swing.JDialog dialog, Boolean modal) {
        super(parent, dialog, modal);
    }

    public StatusDialogEvtState(MilebexFrame parent, Boolean modal) {
        super(parent, modal);
    }

    @Override
    public void initComponents() {
        // 状態表示画面は、イベント（状態変化）発生時、
        // 又はいずれかのレコードでイベント発生しているもの
        // 色を変えるため、OVERRIDEする
        stateOpenColor = Color.BLUE;
        stateCloseColor = Color.RED;
        eventColor2      = Color.GREEN.darker();
        
        labelBaseColor   = Color.BLACK;
        
        // The colors are assigned before the base setup runs, so they already hold values when it
        // calls back into the overridden hooks.
        super.initComponents();
    }
    
    public Color getStateOpenColor() {
        return stateOpenColor;
    }

    public void setStateOpenColor(Color stateOpenColor) {
        this.stateOpenColor = stateOpenColor;
    }

    public Color getStateCloseColor() {
        return stateCloseColor;
    }

    public void setStateCloseColor(Color stateCloseColor) {
        this.stateCloseColor = stateCloseColor;
    }

    public Color getEventColor() {
        return eventColor2;
    }

    public void setEventColor(Color eventColor) {
        this.eventColor2 = eventColor;
    }

    //【override】
    @Override
    protected void initChannelValue( JLabel      label
                                ,String         channelId
                                ,String         value ) {

        // チャネル10：開閉状態
        if (channelId.equals(String.valueOf(10))) {
            // Any value other than "0" or "1" leaves the label's current color unchanged.
            if (value.equals("0")) {
                label.setForeground(this.stateOpenColor);
            }else if (value.equals("1")) {
                label.setForeground(this.stateCloseColor);
            }
        }

        // チャネル9：値
        if (channelId.equals(String.valueOf(9))) {
            String text = label.getText();
            labelBaseColor = label.getForeground();
            if (text.length() != 0) {
                // A label that already has text at setup counts as an event and is drawn in the
                // event color.
                label.setForeground(this.eventColor2);
            }else{
                label.setForeground(this.labelBaseColor);
            }
        }
    }

    //【override】
    protected String updateChannelValue(JLabel       label
                                       ,String       channelId
                                       ,String       value ) {

        if (channelId.equals(String.valueOf(10))) {
            // The color flips only when the text changes; comparing by reference with the open
            // color makes any other color, including black, turn into the open color.
            if (! label.getText().equals(value)) {
                if (label.getForeground() == this.stateOpenColor) {
                    label.setForeground(this.stateCloseColor);
                }else{
                    label.setForeground(this.stateOpenColor);
                }
            }
        }

        if (channelId.equals(String.valueOf(9))) {
            if (value.length() != 0) {
                try {
                    // parseDouble is tried first, then the locale's DecimalFormat. For example,
                    // "1,234.5" fails parseDouble but parses to 1234.5 where a comma groups
                    // digits. A value that neither accepts adds nothing but still gets the event
                    // color.
                    valueSum = valueSum + Double.parseDouble(value);
                }catch ( NumberFormatException e ) {
                    try {
                        valueSum = valueSum + DecimalFormat.getInstance().parse(value).doubleValue();
                    }catch ( ParseException pe ) {}
                }

                label.setForeground(this.eventColor2);
            }else{
                label.setForeground(Color.BLACK);
            }

            if (valueFormat == null) {
                if (value.length() != 0) {
                    // The display pattern is fixed from the first non-empty value and reused for
                    // all later totals; this parse falls back to the locale format, and a value
                    // neither accepts yields no pattern.
                    String valuePattern = null;
                    try {
                        valuePattern = ULGHelp.getValuePattern(Double.parseDouble(value));
                    }catch ( NumberFormatException e ) {
                        try {
                            valuePattern = ULGHelp.getValuePattern(DecimalFormat.getInstance().parse(value).doubleValue());
                        }catch ( ParseException pe ) {}
                    }
                    if (valuePattern != null) {
                        valueFormat = new DecimalFormat(valuePattern);
                        value = valueFormat.format(valueSum) + " *";
                    }
                }else{
                    // With an empty first value, a default pattern formats the current total (0.0
                    // gives "0.0 *"). valueFormat stays null, so a later non-empty value can still
                    // fix the pattern.
                    value = new DecimalFormat("###0.0###").format(valueSum) + " *";
                }
            }else{
                value = valueFormat.format(valueSum) + " *";
            }
        }

        // channelId and value must be non-null, or the equals and length calls throw. For channels
        // other than 9 and 10, the value is returned unchanged.
        return value;
    }

    //【override】
    @Override
    protected void initRefreshPanel() {
        refreshPanel.setVisible(true);
        refreshPanel.setLayout(new GridBagLayout());

        JLabel label = new JLabel();
        // The interval is shown read-only in the locale format, e.g. 0.5 is shown as "0.5" in an
        // English locale.
        label.setText(DecimalFormat.getInstance().format(this.refreshInterval));

        // Row 0 holds three west-aligned cells: caption, number and unit. Only the number gets a
        // left inset of insetSmall.
        refreshPanel.add(
                new JLabel(statusBundle.getString("screen.refresh.interval"))
               ,this.makeGridBagConstraints(0,0,1,1,0.0D,0.0D,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));

        refreshPanel.add(
                label
               ,this.makeGridBagConstraints(1,0,1,1,0.0D,0.0D,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,insetSmall,0,0),0,0));

        refreshPanel.add(
                new JLabel(statusBundle.getString("sec"))
               ,this.makeGridBagConstraints(2,0,1,1,0.0D,0.0D,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
    }

    //【override】
    @Override
    public double initRefreshIntervalValue() {
        // The default of 0.5 goes with the "sec" unit shown in the refresh panel.
        return 0.5D;
    }

    //【override】
    //Preferencesから更新間隔を取得する
    @Override
    public double getRefreshIntvlPref() {
        Preferences pref = this.milebexFrame.getPreferences();
        // When the key has never been stored, the default from PreferencesDialog is returned.
        return pref.getDouble("status_interval",PreferencesDialog.dSTATUS_INTERVAL);
    }
}
