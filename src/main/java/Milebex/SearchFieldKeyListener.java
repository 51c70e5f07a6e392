package Milebex;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

final class SearchFieldKeyListener extends java.awt.event.KeyAdapter {
  private QueryBuilder builder;

  SearchFieldKeyListener(QueryBuilder builder) {
    this.builder = builder;
  }

  @Override
  public final void keyTyped(KeyEvent e) {
    char keyChar = e.getKeyChar();
    // keyTyped fires before the field updates, so the typed char is appended to preview the new
    // text; backspace or delete has already changed the field, so its text is used as is.
    String text = ((JTextField) e.getComponent()).getText();
    String newValue = (keyChar == '\b' || keyChar == '\u007f') ? text : text + keyChar;
    QueryBuilder.doSearch(builder, newValue);
  }

}
