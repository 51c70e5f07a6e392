/*
 * Dialog that lists a deployment's tags one per row and lets the user rename or delete each one.
 * The constructor builds the fixed layout, packs, positions the dialog relative to its owner, then
 * adds one TagPanel row per entry in the taggings list. Each row's buttons, key listener and focus
 * listener are given this dialog, and rows are switched between viewing and editing through
 * setTagPanelEditable. A rename swaps the old tag for a new one on each matching sensor and then
 * starts a TagChangeSaveThread behind the progress panel; a delete goes straight through
 * SqlTaggingsFacade. Both set changesMade, which wereChangesMade reports.
 */
package beltarix.hobonodemanager;

import Milebex.DocumentSizeFilter;
import Milebex.ODialog;
import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.GroupTags;
import com.onset.cosmos.persistence.pojos.Taggings;
import com.onset.cosmos.persistence.sql.SqlTaggingsFacade;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;
import org.wonderly.awt.Packer;

/**
 * Dialog for renaming and deleting the tags of a deployment.
 */
public class TagManagerDialog extends ODialog {

    /** Resource bundle delgation */
    protected static ResourceBundle hobonodedialogBundle =
        ResourceBundle.getBundle("Milebex/BeltarixManager");
    
    static Logger logger = Logger.getLogger(TagManagerDialog.class);    
    
    /**
     * Raw list of Taggings held by reference to the caller's list, so removals in deleteTag are
     * seen by the caller; saveTagName checks new names against it.
     */
    public List taggings;
    
    /**
     * Set true by each rename or delete that goes ahead; within this dialog it is only ever set,
     * never cleared, apart from setChangesMade.
     */
    private boolean changesMade = false;
    
    /**
     * Deployment whose devices are scanned to find the sensors that carry a tag.
     */
    Deployments deployment;

    private JLabel labelTags;
    private JScrollPane scrollPane;
    private JPanel tagsPanel;
    private JPanel buttonPanel;
    private JButton buttonDone;
 
    /**
     * The default constructor.
     * @param frame the parent frame.
     */
    public TagManagerDialog(final JFrame frame, List groupTags, Deployments deployment) {
        super(frame, hobonodedialogBundle.getString("manage.groups"), true);
        this.taggings = groupTags;
        this.deployment = deployment;
        initComponents();
        
        this.pack();
        this.setLocationRelativeTo(this.getOwner());
        
        // Rows are added after pack, so the dialog's size comes from the scroll pane's fixed
        // 250x200 preferred size, not from the number of tags.
        addTagPanels();
    }

    private void initComponents() {
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
        labelTags = new JLabel();
        scrollPane = new JScrollPane();
        tagsPanel = new JPanel();
        buttonPanel = new JPanel();
        buttonDone = new JButton();

        //======== this ========
        Container contentPane = getContentPane();
        // The last column and row get a tiny weight while all others get zero, so they take up
        // spare space and the real cells keep their preferred sizes.
        contentPane.setLayout(new GridBagLayout());
        ((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
        ((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0};
        ((GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0001};
        ((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0001};

        //---- labelTags ----
        labelTags.setText(bundle.getString("TagManagerDialog.labelTags.text"));
        contentPane.add(labelTags, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
            new Insets(8, 8, 5, 5), 0, 0));

        //======== scrollPane ========
        {
            // Both scrollbars are always shown, so the viewport size does not jump as rows are
            // added or removed.
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            scrollPane.setPreferredSize(new Dimension(250, 200));

            //======== tagsPanel ========
            {
                tagsPanel.setBackground(Color.white);
                // One column with weight 1.0, so each row stretches to the full viewport width.
                tagsPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)tagsPanel.getLayout()).columnWidths = new int[] {0, 0};
                ((GridBagLayout)tagsPanel.getLayout()).rowHeights = new int[] {0, 0};
                ((GridBagLayout)tagsPanel.getLayout()).columnWeights = new double[] {1.0, 0.0001};
                ((GridBagLayout)tagsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0001};
            }
            scrollPane.setViewportView(tagsPanel);
        }
        // Spans two columns so the list sits over both the button panel and the Done button.
        contentPane.add(scrollPane, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(5, 8, 5, 8), 0, 0));

        //======== buttonPanel ========
        {
            buttonPanel.setLayout(new GridBagLayout());
            ((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
            ((GridBagLayout)buttonPanel.getLayout()).rowHeights = new int[] {0, 0};
            ((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0001};
            ((GridBagLayout)buttonPanel.getLayout()).rowWeights = new double[] {0.0, 0.0001};
        }
        // buttonPanel gets no components here; it only holds the cell left of the Done button.
        contentPane.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(5, 8, 8, 5), 0, 0));

        //---- buttonDone ----
        buttonDone.setText(bundle.getString("TagManagerDialog.buttonDone.text"));
        buttonDone.addActionListener(new TagManagerActionListener(this));
        contentPane.add(buttonDone, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
            new Insets(0, 5, 8, 8), 0, 0));
    }

    
    /**
     * Applies the name typed into a row. A blank entry reverts the field, and an unchanged name
     * does nothing. A name equal to any listed tag, ignoring case, restores the old name, keeps
     * the row editable and shows a warning. Otherwise a new tag with that name replaces the old
     * one on the matching sensors, the progress panel starts, and a TagChangeSaveThread is started
     * with the sensors, the old tag and the new link.
     */
    protected void saveTagName(TagPanel tagPanel) {
        
        String str = tagPanel.getLabelTextField().getText().trim();
        
        // For example, "   " trims to an empty string and takes the revert branch at the bottom.
        if(str != null && str.length() != 0) {
            // This check is case-sensitive, but the loop below is not. Changing only the case, say
            // "pump" to "Pump", skips this return, then matches the tag's own entry in taggings
            // and is refused.
            if(str.equals(tagPanel.getTag().getName())) {
                logger.debug("Same name");
                return;
            }
            for(Taggings tag : (List<Taggings>)taggings) {
                if(tag.getName().equalsIgnoreCase(str)) {
                    tagPanel.getLabelTextField().setText(tagPanel.getTag().getName());
                    // The row stays in edit mode so the user can try another name straight away.
                    setTagPanelEditable(tagPanel, true);
                    
                    JOptionPane.showMessageDialog(this, // parent
                            hobonodedialogBundle.getString("the.name.you.have.chosen.already.exists"), // text
                            hobonodedialogBundle.getString("tag.exists"), // title
                            JOptionPane.WARNING_MESSAGE); // icon
                    return;
                }
            }
            
            logger.debug("Saving tag name to: " + str);
 
            // Add new GroupTags
            GroupTags newGroupTag = new GroupTags();
            // The new Taggings carries only a name. It is linked to the new GroupTags that
            // adjustTagName attaches to each sensor.
            Taggings newTag = new Taggings();
            newTag.setName(str);
            newGroupTag.setTaggingId(newTag);
            
            Taggings oldTaggings = tagPanel.getTag();
          
            // The sensors are collected while they still carry the old tag; adjustTagName changes
            // them next.
            ArrayList<DeploymentDeviceSensors> devicesWithTag = getSensorsWithTag(deployment, oldTaggings);
            adjustTagName(devicesWithTag, oldTaggings, newGroupTag);
            
            ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("saving"));

            // save the changes in a separate thread
            TagChangeSaveThread thread = new TagChangeSaveThread(this, devicesWithTag, oldTaggings, newGroupTag);
            thread.start();
           
            // Set as soon as the save thread is started, not when it finishes.
            changesMade = true;
            
        } else {
            logger.debug("User entered blank text, reverting field back to " + tagPanel.getTag().getName());
            tagPanel.getLabelTextField().setText(tagPanel.getTag().getName());
        }
        
    }
    
    /**
     * For each given sensor, finds the first GroupTags that is active and whose tagging name
     * equals the old name. That link goes to BeltarixUtilities.removeTagFromSensor, and
     * newGroupTag, marked active, is added to the sensor's list. A sensor with no such link is
     * only logged.
     */
    protected void adjustTagName(ArrayList<DeploymentDeviceSensors> devicesWithTag, Taggings oldTaggings, GroupTags newGroupTag) {
     
        newGroupTag.setIsActive(1);
        
        // replace the old tag on each sensor with the new one
        for(DeploymentDeviceSensors sensor: devicesWithTag) {
            GroupTags oldGroupTag = null;
            // The match is by name and active flag, not by object identity; getIsActive must not
            // be null, or intValue throws.
            for(GroupTags groupTags: sensor.getGroupTags()) {
                if(groupTags.getTaggingId().getName().equals(oldTaggings.getName()) && groupTags.getIsActive().intValue() == 1) {
                    oldGroupTag = groupTags;
                    break;
                }
            }
            if(oldGroupTag != null) {
                
                BeltarixUtilities.removeTagFromSensor(sensor.getSensorId(), oldGroupTag);
                
                // Every sensor receives the same newGroupTag instance.
                sensor.getGroupTags().add(newGroupTag);
                
                
            } else {
                logger.debug("Error, could not find a matching tag on the sensor to remove");
            }
        
        }
        
        
     
        
    }
    /**
     * Deletes a row's tag. When sensors in the deployment use it, a warning naming the tag and the
     * sensor count must be confirmed first; a tag used by no sensor is deleted without asking. The
     * tag is then deleted through SqlTaggingsFacade, removed from taggings, and its row removed
     * from the panel.
     */
    protected void deleteTag(TagPanel tagPanel) {
        
        Taggings tagging = tagPanel.getTag();
        ArrayList<DeploymentDeviceSensors> devices = getSensorsWithTag(deployment, tagging);
        int size = devices.size();
        
        if(size > 0) {
            // The word depends on the count: 1 gives "sensor", 3 gives "sensors". It fills the
            // third placeholder, after the tag name and the count.
            String sensors = size == 1 ? hobonodedialogBundle.getString("sensor") : hobonodedialogBundle.getString("sensors");
            
            Object[] options = {hobonodedialogBundle.getString("delete.tag"), hobonodedialogBundle.getString("cancel")};
            int result = JOptionPane.showOptionDialog(this,
                    MessageFormat.format(hobonodedialogBundle.getString("are.you.sure.you.want.to.delete.0.nwhich.is.being.used.by.1.2.nthis.action.cannot.be.undone"), tagging.getName(), size, sensors),
                    hobonodedialogBundle.getString("BeltarixManagerDialog.this.title"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,     //do not use a custom Icon
                    options,  //the titles of buttons
                    options[0]); //default button title
            
            // Index 0 is the Delete button. Cancel returns 1 and closing the window returns -1,
            // and both abort.
            if( result != 0) {
                logger.debug("Canceled saving tag");
                return;
            }
        }
        
        SqlTaggingsFacade tagsFacade = new SqlTaggingsFacade();
        tagsFacade.deleteTaggings(tagPanel.getTag());
        
        logger.debug("Using SqlTaggingsFacade to remove tag: " + tagPanel.getTag().getName());
        
        taggings.remove(tagPanel.getTag());
        
        // The remaining rows keep their grid rows and alternating colours, so removing a middle
        // row leaves a gap in the row index.
        this.tagsPanel.remove(tagPanel);
        this.repaint();
        
        changesMade = true;
    }
    
    /**
     * Switches a row between viewing and editing. Editing gives a black border, white background,
     * save icon and tooltip, then focuses the field and selects the whole name. Viewing blends the
     * field into the row colour, shows the pencil icon and clears the selection. Each call also
     * installs a DocumentSizeFilter with limit 30 on the field's document. The method is
     * synchronized on the dialog.
     */
    protected synchronized void setTagPanelEditable(TagPanel tagPanel, boolean editable) {
        System.out.println("Setting tag panel editable: " + editable);
        tagPanel.setEditState(editable);

        JTextField labelTextField = tagPanel.getLabelTextField();
        labelTextField.setEditable(editable);
        
        // A JTextField's default document is a PlainDocument, which extends AbstractDocument, so
        // this cast holds unless a different document was set.
        AbstractDocument doc = (AbstractDocument)
          labelTextField.getDocument();
        doc.setDocumentFilter(new DocumentSizeFilter(30));
        
        
        labelTextField.setBorder(
                editable ? 
                new LineBorder(Color.black) : 
                new LineBorder(tagPanel.getBgColor()));
        
        labelTextField.setBackground(
                editable ? 
                Color.white : 
                tagPanel.getBgColor());
        
        if(editable) {
            tagPanel.getButton().setToolTipText(hobonodedialogBundle.getString("save.new.tag.name"));
            // Icons are scaled to 18x18 here, while rows are first built with 20x20 icons in
            // addTagPanels.
            tagPanel.getButton().setIcon(new ImageIcon(this.getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/save.png"))
                    .getScaledInstance(18, 18,Image.SCALE_SMOOTH)));
        } else {
            tagPanel.getButton().setToolTipText(hobonodedialogBundle.getString("edit.tag"));
            tagPanel.getButton().setIcon(new ImageIcon(this.getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/pencil.png"))
                    .getScaledInstance(18, 18,Image.SCALE_SMOOTH)));
        }
     
        
        if(editable) {
            // Focusing and selecting all text lets the first keystroke replace the whole name.
            labelTextField.requestFocus();
            labelTextField.selectAll();
        } else {
            labelTextField.select(0,0);
        }
        
    }
    
    /**
     * Visits every device in the deployment and collects each active sensor on which
     * BeltarixManagerDialog.doesTagExistOnSensor reports the tag. It returns an empty list when
     * nothing matches, and is used for the row counts as well as for rename and delete.
     */
    public ArrayList<DeploymentDeviceSensors> getSensorsWithTag(Deployments deployment, Taggings tagging) {
        ArrayList<DeploymentDeviceSensors> devices = new ArrayList<DeploymentDeviceSensors>();
        
        // getDeploymentDevices is cast to a raw Iterable, so any element that is not a
        // DeploymentDevices throws ClassCastException inside the loop.
        for(DeploymentDevices deviceSummary: (Iterable<DeploymentDevices>)deployment.getDeploymentDevices()) {
            for(DeploymentDeviceSensors sensor: deviceSummary.getActiveDeploymentDeviceSensors()) {
                
                if(BeltarixManagerDialog.doesTagExistOnSensor(tagging, sensor.getSensorId()))
                    devices.add(sensor);
            }
        }
        
        return devices;
    }

    
    /**
     * Builds one row per tag, in list order. Each row has a bold, read-only name field, a smaller
     * "used by" count below it, and edit and delete buttons on its right, and it receives the
     * listeners that drive renaming and deleting.
     */
    private void addTagPanels() {
        
        int i=0;
        
        for(Taggings tagging : (List<Taggings>)taggings) {
            
            i++;
            // i starts at 1, so lastComponent is true only for the final tag. y = i - 1 is the
            // zero-based grid row, so the third tag goes in row 2.
            boolean lastComponent = i == taggings.size();
            
            int y = i-1;
            
            // Add row to tags panel
            logger.debug("Adding tag: " + tagging.getName());
            TagPanel tagPanel = new TagPanel(this);
            tagPanel.setLayout(new GridBagLayout());
            
            // Even rows are tinted and odd rows are white. The colour is also stored on the row so
            // that setTagPanelEditable can restore it when editing ends.
            Color bgColor = ((y % 2) == 0) ? new Color(218, 225, 235) : Color.white;
            tagPanel.setBackground(bgColor);
            
            tagPanel.setTag(tagging);
            
            Packer packer = new Packer(tagPanel);

            
            // Add input for tag name
            // Add label
                       
            // Add number of sensors 
            int sensors = getSensorsWithTag(deployment, tagging).size();
            tagPanel.labelTextField = new JTextField(tagging.getName());
            tagPanel.labelTextField.setFont(tagPanel.labelTextField.getFont().deriveFont(Font.BOLD));
            tagPanel.labelTextField.setEditable(false);
            tagPanel.labelTextField.setBackground(bgColor);
            tagPanel.labelTextField.setBorder(new LineBorder(bgColor));
            tagPanel.setBgColor(bgColor);
            
            String sensorLabel = (sensors == 1 ? hobonodedialogBundle.getString("sensor") : hobonodedialogBundle.getString("sensors"));
            JLabel numberLabel = new JLabel(MessageFormat.format(hobonodedialogBundle.getString("used.by.0.1"), sensors, sensorLabel));
            // The count label is plain and 2 points smaller than the field's default font.
            numberLabel.setFont(numberLabel.getFont().deriveFont(Font.PLAIN, numberLabel.getFont().getSize()-2f));
            
            JButton deleteButon = new JButton();
            tagPanel.button = new JButton();
            deleteButon.setIcon(new ImageIcon(this.getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/delete.png"))
                    .getScaledInstance(20, 20,Image.SCALE_SMOOTH)));
            deleteButon.setBorderPainted(false);
            tagPanel.button.setIcon(new ImageIcon(this.getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/pencil.png"))
                    .getScaledInstance(20, 20,Image.SCALE_SMOOTH)));
            tagPanel.button.setBorderPainted(false);
 
            deleteButon.setToolTipText(hobonodedialogBundle.getString("remove.tag"));
            tagPanel.button.setToolTipText(hobonodedialogBundle.getString("edit.tag"));
            
            // Only the last row gets vertical weight 1, so it takes all spare height in tagsPanel
            // and, with the NORTHWEST anchor, the rows stay packed at the top.
            double weighty=0;
                if(lastComponent) {
                    weighty=1;
                }
            
            System.out.println("weighty = " + weighty);
            
            packer.pack(tagPanel.labelTextField)
            .gridx(0).gridy(0)
            .gridw(1).gridh(1)
            .west()
            .fillx()
            .inset(3,5,0,0);    
            
            packer.pack(numberLabel)
            .gridx(0).gridy(1)
            .gridw(1).gridh(1)
            .northwest()
            .inset(5,10,3,0);    
               

          
            // Weight 1 with an east anchor pushes the edit button, and the delete button after it,
            // to the right edge; column 1 is left empty, and both buttons span the two text rows.
            packer.pack(tagPanel.button)
            .gridx(2).gridy(0)
            .gridw(1).gridh(2)
            .weightx(1).east();
            
            packer.pack(deleteButon)
            .gridx(3).gridy(0)
            .gridw(1).gridh(2)
            .weightx(0).inset(0,5,0,0);           
            
            tagsPanel.add(tagPanel,  makeGridBagConstraints(0, y, 1, 1, 0,
                    weighty, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
    
            
            // Each row gets fresh listener instances, but they are built from the dialog alone and
            // are not given the row.
            deleteButon.addMouseListener(new TagDeleteButtonBorderHoverAdapter(this));
            tagPanel.button.addMouseListener(new TagEditButtonBorderHoverAdapter(this));
            
            deleteButon.addActionListener(new TagDeleteButtonListener(this));        
            tagPanel.button.addActionListener(new TagEditButtonListener(this));
            
            tagPanel.labelTextField.addKeyListener(new TagKeyListener(this));
            tagPanel.labelTextField.addFocusListener(new TagFocusLostListener(this));

        }
    }

   
    /** @return Are there are unsaved changes?*/
    public boolean wereChangesMade() {
        return changesMade;
    }
    
    /**
     * Lets callers set or reset the flag; the dialog itself only ever sets it to true.
     */
    public void setChangesMade(boolean _changesMade) {
        changesMade = _changesMade;
    }

    public Deployments getDeployment() {
        return deployment;
    }

    /** Hides the dialog when the Done button is pressed. */
    static void doneButtonPressed(TagManagerDialog dialog, ActionEvent event) {
        // The dialog is hidden but not disposed, so its rows and changesMade can still be read.
        dialog.setVisible(false);
    }

    /** One row of the tag list. */
    public static class TagPanel extends JPanel {

        public TagPanel(TagManagerDialog tagManagerDialog) {
            super();
        }
        private Taggings tag;    
        /**
         * Both fields are assigned directly by addTagPanels rather than through their setters.
         */
        protected JTextField labelTextField;    
        protected JButton button;    
        protected Color bgColor;
        
        /**
         * True while the row is in edit mode; setTagPanelEditable keeps it in step with the
         * field's editability.
         */
        protected boolean editState = false;
        
        protected boolean savePending = false;
        
        public void setTag(Taggings tag) {
            this.tag = tag;
        }

        public Taggings getTag() {
            return tag;
        }

        public JTextField getLabelTextField() {
            return labelTextField;
        }

        public void setLabelTextField(JTextField labelTextField) {
            this.labelTextField = labelTextField;
        }

        public Color getBgColor() {
            return bgColor;
        }

        public void setBgColor(Color bgColor) {
            this.bgColor = bgColor;
        }

        public JButton getButton() {
            return button;
        }

        public void setButton(JButton button) {
            this.button = button;
        }

        public boolean isEditState() {
            return editState;
        }

        public void setEditState(boolean editState) {
            this.editState = editState;
        }

        public boolean isSavePending() {
            return savePending;
        }

        public void setSavePending(boolean savePending) {
            this.savePending = savePending;
        }
    }

}
