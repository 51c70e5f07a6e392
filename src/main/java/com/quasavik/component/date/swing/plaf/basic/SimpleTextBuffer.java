/*
 * TextBuffer backed by a plain StringBuffer, the editor's default until setTextBuffer replaces it;
 * selection requests do nothing.
 */
package com.quasavik.component.date.swing.plaf.basic;

final class SimpleTextBuffer implements TextBuffer {

    private StringBuffer buffer = new StringBuffer();

    public SimpleTextBuffer() {
    }

    public final void insert(int position, String what) {
	buffer.insert(position, what);
    }

    public final void delete(int start, int len) {
	// Converts the length into StringBuffer's exclusive end index.
	buffer.delete(start, start + len);
    }

    public final String getText() {
	return buffer.toString();
    }

    public final int getLength() {
	return buffer.length();
    }

    public final void selectRange(int start, int len) {
/* Not supported */
    }
}
