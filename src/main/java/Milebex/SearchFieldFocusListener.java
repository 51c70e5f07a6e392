/*
 * Gives the tag search field placeholder behaviour: the localized hint is cleared when the field
 * gains focus and restored when the field loses focus empty.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class SearchFieldFocusListener implements FocusListener {
  private QueryBuilder builder;

  SearchFieldFocusListener(QueryBuilder builder) {
    this.builder = builder;
  }

  @Override
  public final void focusGained(FocusEvent e) {
    if (builder.tagSearchField.getText().equals(QueryBuilder.qbDialogBundle.getString("tag.search.text")))
      builder.tagSearchField.setText("");
  }

  @Override
  public final void focusLost(FocusEvent fe) {
    // Only a completely empty field gets the hint back; a field holding just spaces keeps its
    // text.
    if (builder.tagSearchField.getText().equals("")) builder.tagSearchField.setText(QueryBuilder.qbDialogBundle.getString("tag.search.text"));
  }
}
