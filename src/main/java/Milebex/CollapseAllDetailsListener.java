package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

final class CollapseAllDetailsListener
        implements ActionListener {

    private OPlotManager manager;


    CollapseAllDetailsListener(OPlotManager mgr) {
        manager = mgr;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        // Make the parent of the clicked component the source of the event.
        JComponent comp = (JComponent) e.getSource();
        // The manager expects the source to be the clicked component's parent. The source must be
        // a JComponent, or the cast throws.
        e.setSource(comp.getParent());

        manager.jButtonCollapseAllDetailsActionPerformed(e);

    }


}
