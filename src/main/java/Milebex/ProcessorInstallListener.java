/*
 * On Windows without elevated permissions, shows a warning dialog and stops; otherwise, and on
 * every other platform, lets the assistant browse for processors and rebuilds the processor list.
 */
package Milebex;

import RalreVan.OnsetSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ProcessorInstallListener implements ActionListener {
    private SetupAssistant assistant;

    ProcessorInstallListener(SetupAssistant assistant) {
        this.assistant = assistant;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (OnsetSystem.isWindoze()) {
            if (!OnsetSystem.hasElevatedPermissions()) {
                JOptionPane.showMessageDialog(null, SetupAssistant.setupAssistantBundle
                        .getString("no.permission.to.install"), SetupAssistant.setupAssistantBundle
                        .getString("permissions.error.title"), JOptionPane.WARNING_MESSAGE);
                return;
            }
        }

        assistant.browseForProcessors();
        // The processors panel is hidden while its list refreshes and shown again afterwards,
        // before the assistant is laid out again.
        assistant.processorsPanel.setVisible(false);
        assistant.refreshProcessorList();
        assistant.processorsPanel.setVisible(true);
        assistant.reLayout();
    }
}
