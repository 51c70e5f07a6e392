/*
 * A label drawn as a link: blue text, a hand cursor, and an underline drawn in the current color
 * across the label's preferred width on every paint. Each constructor ends in initialize, which
 * sets the colors and attaches an OHyperLabelMouseListener built with this label. The label also
 * keeps a URL and an optional help identifier that callers can read and set.
 */
package Milebex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseListener;
import java.awt.geom.Line2D;

import javax.swing.JLabel;

public class OHyperLabel extends JLabel {

    private Color defaultTextColor = Color.BLUE;
    private Color defaultHoverTextColor = Color.RED;

    Color textColor;
    Color hoverTextColor;
    /**
     * The color that paint uses for both the text and the underline; initialize sets it to
     * textColor, and the field is package-visible, so other classes in the package can change it.
     */
    Color currentColor;

    String url;
    String helpCSHIdentifier;

    /**
     * Field initializers run before the constructor body, so the listener already exists when
     * initialize adds it.
     */
    private MouseListener mouseListener = new OHyperLabelMouseListener(this);

    public OHyperLabel() {
        super();
        initialize();
    }

    public OHyperLabel(String label, String url) {

        super(label);
        this.url = url;
        this.helpCSHIdentifier = null;
        initialize();
    }

    public OHyperLabel(String label, String url, String csh) {

        super(label);
        this.url = url;
        this.helpCSHIdentifier = csh;
        initialize();
    }

    private void initialize() {

        // initialize the current colors
        textColor = defaultTextColor;
        hoverTextColor = defaultHoverTextColor;
        currentColor = textColor;

        this.addMouseListener(mouseListener);

        this.setCursor(new Cursor(Cursor.HAND_CURSOR));

        this.setForeground(currentColor);
    }

    @Override
    public void paint(Graphics g) {

        super.paint(g);

        Graphics2D g2 = (Graphics2D) g;

        g2.setColor(currentColor);
        this.setForeground(currentColor);
        // The underline runs from x 0 to the preferred width at one pixel above the bottom edge,
        // so a label 20 pixels high gets its line at y 19.
        g2.draw(new Line2D.Float(0.0f, this.getHeight() - 1.0f, (float) this.getPreferredSize().width, this.getHeight() - 1.0f));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        // Changes only textColor; currentColor and the foreground keep their old value, so what is
        // shown does not change until currentColor is updated.
        this.textColor = textColor;
    }

    public Color getHoverTextColor() {
        return hoverTextColor;
    }

    public void setHoverTextColor(Color hoverTextColor) {
        this.hoverTextColor = hoverTextColor;
    }

    public String getHelpCSHIdentifier() {
        return helpCSHIdentifier;
    }

    public void setHelpCSHIdentifier(String helpCSHIdentifier) {
        this.helpCSHIdentifier = helpCSHIdentifier;
    }

}
