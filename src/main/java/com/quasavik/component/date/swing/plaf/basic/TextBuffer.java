/*
 * Minimal text storage the date editor reads and edits, using character offsets and lengths.
 */
package com.quasavik.component.date.swing.plaf.basic;

interface TextBuffer {
    void insert(int position, String what);

    void delete(int position, int len);

    String getText();

    int getLength();

    void selectRange(int location, int length);
}
