package Milebex;

final class SheetAnimationRunnable
implements Runnable  {
private AnimatedSheetDialog parent;
SheetAnimationRunnable(AnimatedSheetDialog parent){
    this.parent = parent;
}

/**
 * Shows the yes/no sheet with the dialog's stored message and icon.
 */
public final void run(){
    parent.showYesNoOptionSheet(parent.message, parent.icon);
}
}
