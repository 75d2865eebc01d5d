/*
 * A TextBox subclass that passes its font, size, text and scale to TextBox; getBox returns the
 * label itself, typed as TextBox.
 */
package com.melrorex.tilemap;

import com.melrorex.engine.TextBox;

/**
 * A store card's text box; the purchase popup takes it as one.
 */
public class TextLabel extends TextBox {

    public TextLabel(Font font, int width, int height, String text, float scale) {
        super(font, width, height, text, scale);
    }

    public TextBox getBox() {
        return this;
    }
}
