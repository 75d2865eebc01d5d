/*
 * Wraps the text into Lines by measuring each word with the Font at the current scale, then draws
 * one line per font height. Each line starts at the box's left and top, or is centred when the
 * alignment is 1. draw lays the text out again when the lines were cleared or the scale changed
 * since the last layout, so callers can change scale or call clear and simply draw. hide cannot be
 * undone: nothing here shows the box again.
 */
package com.melrorex.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.tilemap.Font;

import java.util.ArrayList;

/**
 * White text in a box placed by its top-left corner: wrapped to the box width at the text's
 * scale, and centred across and down the box when the alignments are 1.
 */
public class TextBox {
    private final Font font;
    private final String text;
    public int width;
    public int height;
    public float scale;
    // The wrapped lines; layout() fills them.
    public final Lines layout = new Lines();
    private int align;
    private int verticalAlign;
    private boolean hidden;
    private float laidOutScale;

    public TextBox(Font font, int width, int height, String text, float scale) {
        this.font = font;
        this.width = width;
        this.height = height;
        this.text = text;
        this.scale = scale;
        layout();
    }

    public void layout() {
        layout.clear();
        laidOutScale = scale;
        // The -1 limit keeps empty paragraphs, so "a\n\nb" or a trailing newline produces empty
        // lines that still take up vertical space.
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String longer = line.isEmpty() ? word : line + " " + word;
                // A word is carried to the next line only when the current line already holds
                // text. A word wider than the box therefore gets a line of its own and is never
                // broken.
                if (!line.isEmpty() && font.getWidth(longer) * scale > width) {
                    layout.add(line);
                    line = word;
                } else {
                    line = longer;
                }
            }
            layout.add(line);
        }
    }

    public void setAlignment(int align) {
        this.align = align;
    }

    public void setVerticalAlign(int align) {
        verticalAlign = align;
    }

    // The lines are laid out again when next drawn.
    public void clear() {
        layout.clear();
    }

    public void hide() {
        hidden = true;
    }

    /**
     * The copy starts visible even when this box is hidden. It takes the current width, height and
     * scale and lays out its own lines.
     */
    public TextBox copy() {
        TextBox box = new TextBox(font, width, height, text, scale);
        box.align = align;
        box.verticalAlign = verticalAlign;
        return box;
    }

    public void draw(PolygonSpriteBatch b, float x, float y) {
        if (hidden) {
            return;
        }
        if (layout.isEmpty() || laidOutScale != scale) {
            layout();
        }
        float lineHeight = font.getHeight() * scale;
        // Example: a height of 100, a line height of 20 and 3 lines put the first line at y + 20,
        // which leaves 20 pixels below the last line.
        float top = verticalAlign == 1 ? y + (height - lineHeight * layout.size()) / 2 : y;
        for (int i = 0; i < layout.size(); i++) {
            String line = layout.get(i);
            float left = align == 1 ? x + (width - font.getWidth(line) * scale) / 2 : x;
            font.draw(line, b, left, top + i * lineHeight, scale, 255, 255, 255, 255);
        }
    }

    public static class Lines extends ArrayList<String> {
        public int lineCount() {
            return size();
        }
    }
}
