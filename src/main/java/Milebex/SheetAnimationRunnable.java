package Milebex;

final class SheetAnimationRunnable
implements Runnable  {
private AnimatedSheetDialog parent;
SheetAnimationRunnable(AnimatedSheetDialog parent){
    this.parent = parent;
}

/**
 * Animates between the dialog's stored start and end values.
 */
public final void run(){
    parent.animateSheet(parent.animationStart, parent.animationEnd);
}
}
