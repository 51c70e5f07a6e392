/*
 * Wraps another DateRenderer and marks it as a UIResource, the usual Swing flag for values
 * installed by a look and feel rather than by the application; each rendering call is passed
 * straight to the wrapped renderer.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.DateRenderer;
import com.quasavik.component.date.swing.JMonth;

import java.awt.Component;
import java.util.Date;

import javax.swing.plaf.UIResource;

public class DateRendererUIResource implements DateRenderer, UIResource {

    private DateRenderer delegate;

    public DateRendererUIResource(DateRenderer delegate) {
        this.delegate = delegate;
    }

    public Component getDateRendererComponent(JMonth month, Date date) {
        return delegate.getDateRendererComponent(month, date);
    }

    public DateRenderer getDateRenderer() {
        return delegate;
    }

}
