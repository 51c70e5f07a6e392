/*
 * Lets SelectionGuard ask any combo box item whether it may stay selected.
 */
package Milebex.datafilegenerator;

interface Selectable {

    public boolean isSelectable();

}
