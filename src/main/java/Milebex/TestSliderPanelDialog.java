/*
 * Builds a dialog that shows two OSliderPanel components for one channel, side by side with a
 * divider between them. The constructor only passes its arguments to ODialog, and initComponents
 * must be called after it to create, label and place both sliders and size the dialog.
 */
package Milebex;

import RalreVan.OChannel;

import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.JSeparator;

public class TestSliderPanelDialog extends ODialog {

    /**
     * Bundle is loaded once when the class is initialized; a missing "Milebex/TestSliderPanel"
     * resource makes class loading fail, not just this dialog.
     */
    protected static ResourceBundle testSliderBundle = ResourceBundle.getBundle("Milebex/TestSliderPanel");

    /**
     * Stays null until initComponents runs.
     */
    private OSliderPanel firstSlider = null;
    private OSliderPanel secondSlider = null;



    public TestSliderPanelDialog(MilebexFrame parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    /**
     * chan must be non-null, since its working range is read at once for both sliders.
     */
    public void initComponents (OChannel chan ) {
        this.firstSlider = new OSliderPanel(0, chan, chan.getChannelWorkingRange(), true);
        firstSlider.initComponents();
        firstSlider.setSliderUnits(testSliderBundle.getString("deg.f"));
        firstSlider.setLowValueDesc(testSliderBundle.getString("low.value"));
        firstSlider.setHighValueDesc(testSliderBundle.getString("high.value"));
        firstSlider.setLowValue(8.08);
        firstSlider.setHighValue(11.11);

        this.secondSlider = new OSliderPanel(1, chan, chan.getChannelWorkingRange(), true);
        secondSlider.initComponents();
        secondSlider.setSliderUnits(testSliderBundle.getString("deg.f"));
        secondSlider.setLowValueDesc(testSliderBundle.getString("low.value"));
        secondSlider.setHighValueDesc(testSliderBundle.getString("high.value"));
        secondSlider.setLowValue(29.0);
        secondSlider.setHighValue(333.33);

        // Left alignment with 10-pixel gaps keeps the three components in one row when there is
        // room.
        getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
        // Added first, so the second slider sits leftmost and the first slider rightmost.
        getContentPane().add(secondSlider);
        // The vertical orientation gives an upright divider between the two sliders.
        JSeparator sep = new JSeparator(JSeparator.VERTICAL);
        getContentPane().add(sep);
        getContentPane().add(firstSlider);
        // Sizing happens only after all three components are added.
        this.pack();
    }


}
