/*
 * A fixed two-entry list model; the panel argument is ignored.
 */
package Milebex;

import javax.swing.AbstractListModel;

class SharingListModel extends AbstractListModel
{
  SharingListModel(SharingPanel adaptee)
  {  this.items = new String[] {     "BeltaRix Viewer", "Data Delivery"   };   }


  private String[] items;

  public int getSize()
  {
    return this.items.length;
  }

  public Object getElementAt(int index)
  {
    // An index outside 0 to 1 throws ArrayIndexOutOfBoundsException.
    return this.items[index];
  }
}
