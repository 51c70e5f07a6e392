package Milebex;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;

/**
 * Focus traversal policy of {@link StatusDialog}: starts at the OK button and
 * delegates the rest to the dialog's own policy.
 */
class StatusDialogFocusTraversalPolicy extends ContainerOrderFocusTraversalPolicy {
    private StatusDialog dialog;
    private Container container;

    StatusDialogFocusTraversalPolicy(StatusDialog dialog, Container container) {
        super();
        
        this.dialog    = dialog;
        this.container = container;
    }
    
  @Override
  public Component getFirstComponent  (Container c) { return dialog.okButton; }
  @Override
  public Component getDefaultComponent(Container c) { return dialog.okButton; }

  @Override
  public Component getComponentAfter (Container c, Component component) {
    // Traversal is resolved against the stored container, not the argument c, so the dialog's own
    // policy sees a consistent root.
    return dialog.focusPolicy.getComponentAfter (container, component);
  }
  @Override
  public Component getComponentBefore(Container c, Component component) {
    return dialog.focusPolicy.getComponentBefore(container, component);
  }
}
