/*
 * Builds a preferences form as a JPanel with no layout manager, so every label, check box,
 * spinner, text field, password field and separator sits at fixed pixel coordinates. The
 * constructor runs initComponents once. That method loads the Milebex.BeltarixManager resource
 * bundle, creates all components, takes their texts from the bundle, then adds and positions each
 * one. Last, it derives the panel's minimum and preferred size from the outermost component edges.
 * The panel sets only starting values: two check boxes begin selected, four text or password
 * fields begin with bundle text, and the spinners keep their default number models.
 */
package beltarix.hobonodemanager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;

public class BeltaRixPrefsPanel
        extends JPanel {

        /**
         * Every component is built in initComponents, so each new panel starts from the same
         * defaults and the current bundle texts.
         */
        public BeltaRixPrefsPanel() {
                initComponents();
        }

        private void initComponents() {
                // getBundle resolves the bundle for the default locale and throws
                // MissingResourceException if none is found. Each getString below also throws for
                // a missing key, so one wrong key makes the whole panel construction fail.
                ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
                headerLabel = new JLabel();
                subtitleLabel = new JLabel();
                enableCheckBox = new JCheckBox();
                option2CheckBox = new JCheckBox();
                option3CheckBox = new JCheckBox();
                firstSpinner = new JSpinner();
                spinnerLabel1 = new JLabel();
                secondSpinner = new JSpinner();
                spinnerLabel2 = new JLabel();
                thirdSpinner = new JSpinner();
                spinnerLabel3 = new JLabel();
                fourthSpinner = new JSpinner();
                spinnerLabel4 = new JLabel();
                fifthSpinner = new JSpinner();
                spinnerLabel5 = new JLabel();
                sixthSpinner = new JSpinner();
                spinnerLabel6 = new JLabel();
                checkBox5 = new JCheckBox();
                sectionLabel = new JLabel();
                checkBox6 = new JCheckBox();
                checkBox7 = new JCheckBox();
                label11 = new JLabel();
                label12 = new JLabel();
                label13 = new JLabel();
                textField1 = new JTextField();
                passwordField1 = new JPasswordField();
                checkBox8 = new JCheckBox();
                textField2 = new JTextField();
                separatorLine = new JSeparator();
                checkBox9 = new JCheckBox();
                label14 = new JLabel();
                textField3 = new JTextField();
                label15 = new JLabel();
                headingLabel = new JLabel();
                label16 = new JLabel();
                label17 = new JLabel();
                passwordField2 = new JPasswordField();
                label18 = new JLabel();
                textField4 = new JTextField();
                textField5 = new JTextField();
                titleLabel = new JLabel();
                bottomSeparator = new JSeparator();
                // With a null layout, a component appears only where setBounds puts it; one added
                // without bounds has zero size and stays invisible. The adding order does not
                // follow screen order: the section label at y = 430 is added before a check box at
                // y = 235.
                setLayout(null);
                // Bundle keys follow generated names rather than these field names: headerLabel
                // reads label1, subtitleLabel reads label2 and titleLabel reads label19.
                headerLabel.setText(bundle.getString("BeltaRixPrefsPanel.label1.text"));
                add(headerLabel);
                // Bounds built from getPreferredSize must come after setText, because a label's
                // preferred size depends on its text and font; reversing the two would size the
                // label for empty text.
                headerLabel.setBounds(new Rectangle(new Point(30, 40), headerLabel.getPreferredSize()));
                subtitleLabel.setText(bundle.getString("BeltaRixPrefsPanel.label2.text"));
                add(subtitleLabel);
                subtitleLabel.setBounds(new Rectangle(new Point(15, 65), subtitleLabel.getPreferredSize()));
                enableCheckBox.setText(bundle.getString("BeltaRixPrefsPanel.checkBox1.text"));
                add(enableCheckBox);
                // The left column of check boxes steps down by 35 pixels: 95, 130, 165, 200 and
                // 235.
                enableCheckBox.setBounds(new Rectangle(new Point(15, 95), enableCheckBox.getPreferredSize()));
                option2CheckBox.setText(bundle.getString("BeltaRixPrefsPanel.checkBox2.text"));
                // Only this box and option3CheckBox start selected; every other check box starts
                // cleared.
                option2CheckBox.setSelected(true);
                add(option2CheckBox);
                option2CheckBox.setBounds(new Rectangle(new Point(15, 130), option2CheckBox.getPreferredSize()));
                option3CheckBox.setText(bundle.getString("BeltaRixPrefsPanel.checkBox3.text"));
                option3CheckBox.setSelected(true);
                add(option3CheckBox);
                option3CheckBox.setBounds(new Rectangle(new Point(15, 165), option3CheckBox.getPreferredSize()));
                // The spinners form two rows of three, at y = 35 and y = 60, each 50 pixels wide
                // at x = 195, 265 and 340. Each label follows its spinner directly, for example
                // 195 + 50 = 245 for spinnerLabel1, and sits 5 pixels lower to line up with the
                // spinner text.
                add(firstSpinner);
                firstSpinner.setBounds(195, 35, 50, 24);
                spinnerLabel1.setText(bundle.getString("BeltaRixPrefsPanel.label5.text"));
                add(spinnerLabel1);
                // The spinner labels get fixed widths of 18, 24 and 23 instead of their preferred
                // sizes, so bundle text wider than that is cut off.
                spinnerLabel1.setBounds(245, 40, 18, 15);
                add(secondSpinner);
                secondSpinner.setBounds(265, 35, 50, 24);
                spinnerLabel2.setText(bundle.getString("BeltaRixPrefsPanel.label6.text"));
                add(spinnerLabel2);
                spinnerLabel2.setBounds(315, 40, 24, 15);
                add(thirdSpinner);
                thirdSpinner.setBounds(340, 35, 50, 24);
                spinnerLabel3.setText(bundle.getString("BeltaRixPrefsPanel.label7.text"));
                add(spinnerLabel3);
                spinnerLabel3.setBounds(390, 40, 23, 15);
                add(fourthSpinner);
                fourthSpinner.setBounds(195, 60, 50, 24);
                spinnerLabel4.setText(bundle.getString("BeltaRixPrefsPanel.label8.text"));
                add(spinnerLabel4);
                spinnerLabel4.setBounds(245, 65, 18, 15);
                add(fifthSpinner);
                fifthSpinner.setBounds(265, 60, 50, 24);
                spinnerLabel5.setText(bundle.getString("BeltaRixPrefsPanel.label9.text"));
                add(spinnerLabel5);
                spinnerLabel5.setBounds(315, 65, 24, 15);
                add(sixthSpinner);
                sixthSpinner.setBounds(340, 60, 50, 24);
                spinnerLabel6.setText(bundle.getString("BeltaRixPrefsPanel.label10.text"));
                add(spinnerLabel6);
                spinnerLabel6.setBounds(390, 65, 23, 15);
                checkBox5.setText(bundle.getString("BeltaRixPrefsPanel.checkBox5.text"));
                add(checkBox5);
                checkBox5.setBounds(new Rectangle(new Point(15, 200), checkBox5.getPreferredSize()));
                sectionLabel.setText(bundle.getString("BeltaRixPrefsPanel.label4.text"));
                // Dialog is a logical font that Java maps on every platform, so this bold 12 point
                // face is always available.
                sectionLabel.setFont(new Font("Dialog", Font.BOLD, 12));
                add(sectionLabel);
                // sectionLabel heads the lowest block, below bottomSeparator at y = 405; its
                // fields follow at 480, 510, 540 and 615.
                sectionLabel.setBounds(new Rectangle(new Point(5, 430), sectionLabel.getPreferredSize()));
                checkBox6.setText(bundle.getString("BeltaRixPrefsPanel.checkBox6.text"));
                add(checkBox6);
                checkBox6.setBounds(new Rectangle(new Point(15, 235), checkBox6.getPreferredSize()));
                checkBox7.setText(bundle.getString("BeltaRixPrefsPanel.checkBox7.text"));
                add(checkBox7);
                checkBox7.setBounds(new Rectangle(new Point(20, 455), checkBox7.getPreferredSize()));
                label11.setText(bundle.getString("BeltaRixPrefsPanel.label11.text"));
                add(label11);
                // Labels in this block sit 5 pixels below their fields (485 against 480, 515
                // against 510, 545 against 540) so the text baselines line up.
                label11.setBounds(new Rectangle(new Point(65, 485), label11.getPreferredSize()));
                label12.setText(bundle.getString("BeltaRixPrefsPanel.label12.text"));
                add(label12);
                label12.setBounds(new Rectangle(new Point(65, 515), label12.getPreferredSize()));
                label13.setText(bundle.getString("BeltaRixPrefsPanel.label13.text"));
                add(label13);
                label13.setBounds(new Rectangle(new Point(55, 545), label13.getPreferredSize()));
                textField1.setText(bundle.getString("BeltaRixPrefsPanel.textField1.text"));
                add(textField1);
                // The width is fixed at 110 and only the height follows the preferred size, so a
                // larger font makes the field taller but not wider.
                textField1.setBounds(195, 480, 110, textField1.getPreferredSize().height);
                // The starting text comes from the bundle and is shown as echo characters.
                passwordField1.setText(bundle.getString("BeltaRixPrefsPanel.passwordField1.text"));
                add(passwordField1);
                passwordField1.setBounds(195, 510, 110, passwordField1.getPreferredSize().height);
                checkBox8.setText(bundle.getString("BeltaRixPrefsPanel.checkBox8.text"));
                add(checkBox8);
                // x = 305 is where passwordField1 ends (195 + 110), so the check box sits right
                // beside it.
                checkBox8.setBounds(new Rectangle(new Point(305, 510), checkBox8.getPreferredSize()));
                textField2.setText(bundle.getString("BeltaRixPrefsPanel.textField2.text"));
                add(textField2);
                textField2.setBounds(195, 540, 110, textField2.getPreferredSize().height);
                add(separatorLine);
                // This separator spans x = 20 to 605 at y = 265 with a fixed height of 10, between
                // the last left-column check box at 235 and the heading at 280.
                separatorLine.setBounds(20, 265, 585, 10);
                checkBox9.setText(bundle.getString("BeltaRixPrefsPanel.checkBox9.text"));
                add(checkBox9);
                checkBox9.setBounds(new Rectangle(new Point(20, 585), checkBox9.getPreferredSize()));
                label14.setText(bundle.getString("BeltaRixPrefsPanel.label14.text"));
                add(label14);
                label14.setBounds(new Rectangle(new Point(55, 620), label14.getPreferredSize()));
                textField3.setText(bundle.getString("BeltaRixPrefsPanel.textField3.text"));
                add(textField3);
                // textField3 runs from x = 110 to 250, and label15 starts at 255 just after it.
                textField3.setBounds(110, 615, 140, textField3.getPreferredSize().height);
                label15.setText(bundle.getString("BeltaRixPrefsPanel.label15.text"));
                add(label15);
                label15.setBounds(new Rectangle(new Point(255, 620), label15.getPreferredSize()));
                headingLabel.setText(bundle.getString("BeltaRixPrefsPanel.label3.text"));
                // If Lucida Grande is not installed, the Font constructor falls back to the Dialog
                // family, and the heading then differs from sectionLabel only in its 13 point
                // size.
                headingLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
                add(headingLabel);
                // headingLabel heads the middle block, whose three fields at y = 305, 335 and 365
                // pair with labels at 310, 340 and 370.
                headingLabel.setBounds(new Rectangle(new Point(5, 280), headingLabel.getPreferredSize()));
                label16.setText(bundle.getString("BeltaRixPrefsPanel.label16.text"));
                add(label16);
                label16.setBounds(new Rectangle(new Point(55, 310), label16.getPreferredSize()));
                label17.setText(bundle.getString("BeltaRixPrefsPanel.label17.text"));
                add(label17);
                label17.setBounds(new Rectangle(new Point(30, 340), label17.getPreferredSize()));
                // passwordField2, textField4 and textField5 get no text and start empty; all three
                // share x = 150 and width 260.
                add(passwordField2);
                passwordField2.setBounds(150, 365, 260, passwordField2.getPreferredSize().height);
                label18.setText(bundle.getString("BeltaRixPrefsPanel.label18.text"));
                add(label18);
                label18.setBounds(new Rectangle(new Point(35, 370), label18.getPreferredSize()));
                add(textField4);
                textField4.setBounds(150, 305, 260, textField4.getPreferredSize().height);
                add(textField5);
                textField5.setBounds(150, 335, 260, textField5.getPreferredSize().height);
                titleLabel.setText(bundle.getString("BeltaRixPrefsPanel.label19.text"));
                titleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
                add(titleLabel);
                // titleLabel is the topmost item at y = 15, even though it is added next to last.
                titleLabel.setBounds(new Rectangle(new Point(5, 15), titleLabel.getPreferredSize()));
                add(bottomSeparator);
                // bottomSeparator uses its preferred height, unlike the fixed 10 of separatorLine,
                // and splits the middle block from the lower one.
                bottomSeparator.setBounds(20, 405, 585, bottomSeparator.getPreferredSize().height);
                {
                        // This block must run after every add and setBounds. It takes the bounding
                        // box of the children by keeping the largest right edge x + width and
                        // bottom edge y + height. For example, the separators alone push the width
                        // to at least 20 + 585 = 605. Minimum and preferred size get the same
                        // value, so the form asks for its full extent.
                        Dimension size = new Dimension();
                        for (int i = 0; i < getComponentCount(); i++) {
                                Rectangle bounds = getComponent(i).getBounds();
                                size.width = Math.max(bounds.x + bounds.width, size.width);
                                size.height = Math.max(bounds.y + bounds.height, size.height);
                        }
                        // Only the right and bottom insets are added, because child coordinates
                        // already count from the panel's corner. getInsets reflects only a border
                        // set by this point; a border set later is not included in the stored
                        // sizes.
                        Insets insets = getInsets();
                        size.width += insets.right;
                        size.height += insets.bottom;
                        setMinimumSize(size);
                        setPreferredSize(size);
                }
        }

        /**
         * Each field is assigned exactly once, in initComponents, and its text comes from the
         * bundle key listed there, not from the field name.
         */
        private JLabel headerLabel;
        private JLabel subtitleLabel;
        private JCheckBox enableCheckBox;
        private JCheckBox option2CheckBox;
        private JCheckBox option3CheckBox;
        private JSpinner firstSpinner;
        private JLabel spinnerLabel1;
        private JSpinner secondSpinner;
        private JLabel spinnerLabel2;
        private JSpinner thirdSpinner;
        private JLabel spinnerLabel3;
        private JSpinner fourthSpinner;
        private JLabel spinnerLabel4;
        private JSpinner fifthSpinner;
        private JLabel spinnerLabel5;
        private JSpinner sixthSpinner;
        private JLabel spinnerLabel6;
        private JCheckBox checkBox5;
        private JLabel sectionLabel;
        private JCheckBox checkBox6;
        private JCheckBox checkBox7;
        private JLabel label11;
        private JLabel label12;
        private JLabel label13;
        private JTextField textField1;
        private JPasswordField passwordField1;
        private JCheckBox checkBox8;
        private JTextField textField2;
        private JSeparator separatorLine;
        private JCheckBox checkBox9;
        private JLabel label14;
        private JTextField textField3;
        private JLabel label15;
        private JLabel headingLabel;
        private JLabel label16;
        private JLabel label17;
        private JPasswordField passwordField2;
        private JLabel label18;
        private JTextField textField4;
        private JTextField textField5;
        private JLabel titleLabel;
        private JSeparator bottomSeparator;

}
