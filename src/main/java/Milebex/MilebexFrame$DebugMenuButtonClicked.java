package Milebex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;

public class MilebexFrame$DebugMenuButtonClicked extends AbstractAction
{

    private MilebexFrame frame = null;

    /** Creates a new instance of DebugMenuButtonClicked */
    public MilebexFrame$DebugMenuButtonClicked(MilebexFrame psf, JButton jb)
    {
        super();
        this.frame = psf;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        // Enabled and visible are flipped separately, so they stay in step only if they start in
        // step.
        frame.debugMenu.setEnabled(!frame.debugMenu.isEnabled());
        frame.debugMenu.setVisible(!frame.debugMenu.isVisible());

        for (int x = 0 ; x < frame.debugMenu.getMenuComponentCount() ; x++)
        {
            // getItem returns null for separators; the NullPointerException catch below skips
            // them.
            JMenuItem jmi = (JMenuItem) frame.debugMenu.getItem(x);
            try
            {
                jmi.setEnabled(frame.debugMenu.isEnabled());
            }
            catch (java.lang.NullPointerException npe)
            {
                // Some menu items are JSeparators - they'll get skipped
            }
        }

        // emptyItemA is always enabled afterwards, even when the menu has just been disabled.
        frame.emptyItemA.setEnabled(true);
    }
}
