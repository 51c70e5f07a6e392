/*
 * Builds a preferences panel for ordering and showing data series: a sort-order combo with a
 * direction combo beside it, a check box placing derived series below their source, and two
 * battery-channel check boxes. Callers push stored settings in through the setters and read them
 * back through the getters. Enum values go either way as constants or as ordinals. The direction
 * combo is meant to be shown only when the chosen order is by label or by measurement;
 * setSortOrder and the combo's selection handler both go through updateSortDirectionVisibility to
 * apply that.
 */
package Milebex;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DisplaySeriesPanel extends JPanel {

   /**
    * Both enums' toString read this bundle, so combo entries show localized text; it loads once
    * when the class initializes, and a missing bundle makes class initialization fail.
    */
   static protected ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences");
   private JLabel sortOrderLabel;
   private JPanel sortPanel;
   private JLabel sortLabel;
   private JComboBox sortOrderCombo;
   private JComboBox sortDirectionCombo;
   private JPanel loggerPanel;
   private JCheckBox derivedBelowSourceCheck;
   private JLabel loggersLabel;
   private JLabel appearanceLabel;
   private JCheckBox showBatteryChannelCheck;
   private JCheckBox batteryChannelLastCheck;


   /**
    * Creates every component first, then lays them out in one column of rows 0 to 5, fills the
    * combo models and shrinks the section labels; the sort panel is sized last because its width
    * depends on a reduced label font.
    */
   public DisplaySeriesPanel() {
      ResourceBundle bundle = ResourceBundle.getBundle("Milebex.Preferences"); // NOI18N
      sortOrderLabel = new JLabel();
      sortPanel = new JPanel();
      sortLabel = new JLabel();
      sortOrderCombo = new JComboBox();
      sortDirectionCombo = new JComboBox();
      loggerPanel = new JPanel();
      derivedBelowSourceCheck = new JCheckBox();
      loggersLabel = new JLabel();
      appearanceLabel = new JLabel();
      showBatteryChannelCheck = new JCheckBox();
      batteryChannelLastCheck = new JCheckBox();
      
      // In each GridBagLayout set up here the trailing column and row get a tiny weight, so
      // leftover space goes there and the components stay packed toward the top left.
      setLayout(new GridBagLayout());

      ((GridBagLayout)getLayout()).columnWidths = new int[] {0, 0};
      ((GridBagLayout)getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0};
      ((GridBagLayout)getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
      ((GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
      sortOrderLabel.setText(bundle.getString("customize.order.label")); // NOI18N
      add(sortOrderLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 3, 6), 0, 0));

      sortPanel.setLayout(new GridBagLayout());

      ((GridBagLayout)sortPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
      ((GridBagLayout)sortPanel.getLayout()).rowHeights = new int[] {0, 0};
      ((GridBagLayout)sortPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
      ((GridBagLayout)sortPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
      sortLabel.setText(bundle.getString("select.order")); // NOI18N
      sortPanel.add(sortLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      sortOrderCombo.addItemListener(new DisplaySeriesItemListener(this));
      sortPanel.add(sortOrderCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));

      sortPanel.add(sortDirectionCombo, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
      add(sortPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 9, 3, 6), 0, 0));

      loggerPanel.setLayout(new GridBagLayout());

      ((GridBagLayout)loggerPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
      ((GridBagLayout)loggerPanel.getLayout()).rowHeights = new int[] {0, 0};
      ((GridBagLayout)loggerPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
      ((GridBagLayout)loggerPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
      derivedBelowSourceCheck.setText(bundle.getString("checkBoxDerivedBelowSource.text")); // NOI18N
      loggerPanel.add(derivedBelowSourceCheck, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 3, 0), 0, 0));

      loggersLabel.setText(bundle.getString("status.window.station.loggers")); // NOI18N
      loggerPanel.add(loggersLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 3, 8), 0, 0));
      add(loggerPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      appearanceLabel.setText(bundle.getString("customize.battery.appearance")); // NOI18N
      add(appearanceLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 6, 3, 6), 0, 0));

      showBatteryChannelCheck.setText(bundle.getString("checkBoxShowBattChan.text")); // NOI18N
      add(showBatteryChannelCheck, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 3, 0), 0, 0));

      batteryChannelLastCheck.setText(bundle.getString("checkBoxBattChanLast.text")); // NOI18N
      add(batteryChannelLastCheck, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 3, 0), 0, 0));
      // Constants are added in declaration order, so combo indexes match ordinals;
      // DefaultComboBoxModel selects its first added element, so a new panel starts at
      // DEFAULT_LOGGER while the direction combo stays visible until setSortOrder runs.
      DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
      comboModel.addElement(SORT_ORDER.DEFAULT_LOGGER);
      comboModel.addElement(SORT_ORDER.ENABLED);
      comboModel.addElement(SORT_ORDER.LABEL);
      comboModel.addElement(SORT_ORDER.MEASUREMENT);
      this.sortOrderCombo.setModel(comboModel);

      DefaultComboBoxModel dirComboModel = new DefaultComboBoxModel();
      dirComboModel.addElement(SORT_DIRECTION.ASCENDING);
      dirComboModel.addElement(SORT_DIRECTION.DESCENDING);
      this.sortDirectionCombo.setModel(dirComboModel);

      // Section headings drop one point below their current size, for example 12 to 11; this runs
      // before the sort panel is sized below, whose width reads the reduced label's preferred
      // width.
      this.sortOrderLabel.setFont(this.sortOrderLabel.getFont().deriveFont(this.sortOrderLabel.getFont().getSize() - 1.0f));
      this.loggersLabel.setFont(this.loggersLabel.getFont().deriveFont(this.sortOrderLabel.getFont().getSize() - 1.0f));
      this.appearanceLabel.setFont(this.appearanceLabel.getFont().deriveFont(this.appearanceLabel.getFont().getSize() - 1.0f));
      //Fix the sort panel's preferred width to the label and both combo boxes
      this.sortPanel.setPreferredSize(
              new Dimension(
                  (int)(sortOrderLabel.getPreferredSize().getWidth() +
                  sortOrderCombo.getPreferredSize().getWidth() +
                  sortDirectionCombo.getPreferredSize().getWidth()),
                  (int)sortPanel.getPreferredSize().getHeight()
              )
      );
   }
   
   public void setDerivedBelowSource(boolean derivedBelowSource) {
       this.derivedBelowSourceCheck.setSelected(derivedBelowSource);
   }
   
   public boolean getDerivedBelowSource() {
       return this.derivedBelowSourceCheck.isSelected();
   }

   /**
    * Visibility is updated explicitly because selecting the item that is already selected fires no
    * SELECTED event, so the item listener alone would not run.
    */
   public void setSortOrder(SORT_ORDER sortOrder) {
      this.sortOrderCombo.setSelectedItem(sortOrder);
      this.updateSortDirectionVisibility(sortOrder);
   }

   /**
    * Accepts an ordinal as returned by getSortOrderInt; values outside 0 to 3 throw
    * ArrayIndexOutOfBoundsException before the combo changes.
    */
   public void setSortOrder(int sortOrderInt) {
      this.sortOrderCombo.setSelectedItem(SORT_ORDER.values()[sortOrderInt]);
      this.updateSortDirectionVisibility(SORT_ORDER.values()[sortOrderInt]);
   }
   
   public SORT_ORDER getSortOrder() {
      return (SORT_ORDER)this.sortOrderCombo.getSelectedItem();
   }
   
   /**
    * Returns the ordinal of the selected order, so reordering or inserting SORT_ORDER constants
    * changes what stored integers mean.
    */
   public int getSortOrderInt() {
      return ((SORT_ORDER)this.sortOrderCombo.getSelectedItem()).ordinal();
   }

   public void setSortDirection(SORT_DIRECTION sortDirection) {
      this.sortDirectionCombo.setSelectedItem(sortDirection);
   }

   /**
    * Same ordinal mapping as getSortDirectionInt: 0 is ascending, 1 descending, and any other
    * value throws ArrayIndexOutOfBoundsException.
    */
   public void setSortDirection(int sortDirectionInt) {
      this.sortDirectionCombo.setSelectedItem(SORT_DIRECTION.values()[sortDirectionInt]);
   }

   public SORT_DIRECTION getSortDirection() {
      return (SORT_DIRECTION)this.sortDirectionCombo.getSelectedItem();
   }

   public int getSortDirectionInt() {
      return ((SORT_DIRECTION)this.sortDirectionCombo.getSelectedItem()).ordinal();
   }

   /**
    * Only LABEL and MEASUREMENT have a direction; for DEFAULT_LOGGER or ENABLED the direction
    * combo is hidden but keeps its selection, which getSortDirection still returns.
    */
   final void updateSortDirectionVisibility(SORT_ORDER sortOrder) {
      this.sortDirectionCombo.setVisible(sortOrder == SORT_ORDER.LABEL || sortOrder == SORT_ORDER.MEASUREMENT);
   }
   
   public void setShowBatteryChannel(boolean showBatteryChannel) {
       this.showBatteryChannelCheck.setSelected(showBatteryChannel);
   }
   
   public boolean getShowBatteryChannel() {
       return this.showBatteryChannelCheck.isSelected();
   }
   
   public void setBatteryChannelIsLast(boolean batteryChannelIsLast) {
       this.batteryChannelLastCheck.setSelected(batteryChannelIsLast);
   }
   
   public boolean getBatteryChannelIsLast() {
       return this.batteryChannelLastCheck.isSelected();
   }

   //Show the direction combo box only for orders that have a direction
   void sortOrderComboItemStateChanged(ItemEvent e) {
      // A selection change fires DESELECTED for the old item and SELECTED for the new one; only
      // the SELECTED event carries the order that now applies.
      if (e.getStateChange() == ItemEvent.SELECTED) {
         this.updateSortDirectionVisibility((SORT_ORDER)e.getItem());
      }
   }

   /**
    * Order choices shown in the sort combo; their ordinals are what getSortOrderInt returns and
    * setSortOrder(int) expects.
    */
   public enum SORT_ORDER {
       DEFAULT_LOGGER,
       ENABLED,
       LABEL,
       MEASUREMENT,
       ;
       @Override
       public final String toString() {
           // Combo boxes render entries through toString, so each constant shows its bundle text;
           // the closing empty return only satisfies the compiler, since every constant returns
           // inside the switch.
           switch (this) {
               case DEFAULT_LOGGER:
                   return DisplaySeriesPanel.preferencesBundle.getString("logger.s.default");
               case ENABLED:
                   return DisplaySeriesPanel.preferencesBundle.getString("enabled");
               case LABEL:
                   return DisplaySeriesPanel.preferencesBundle.getString("label");
               case MEASUREMENT:
                   return DisplaySeriesPanel.preferencesBundle.getString("measurement");
           }
           return "";
       }
   }

   /**
    * Direction choices; ordinals 0 and 1 are what getSortDirectionInt returns and
    * setSortDirection(int) expects.
    */
   public enum SORT_DIRECTION {
       ASCENDING,
       DESCENDING,
       ;
       @Override
       public final String toString() {
           switch (this) {
               case ASCENDING:
                   return DisplaySeriesPanel.preferencesBundle.getString("ascending");
               case DESCENDING:
                   return DisplaySeriesPanel.preferencesBundle.getString("descending");
           }
           return "";
       }
   }
   
}
