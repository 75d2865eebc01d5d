/*
 * Loads a libGDX BitmapFont flipped for a y-down screen and draws text through that one instance.
 * The coloured and scaled draw sets the font's scale and colour for its own call only, and puts
 * back scale 1 and white afterwards. Widths are measured with a reused GlyphLayout.
 */
package com.melrorex.tilemap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * A bitmap font from the assets (path without ".fnt"); text is placed by its top-left corner.
 */
public class Font {

    private final BitmapFont font;
    private final GlyphLayout layout = new GlyphLayout();

    public Font(String path) {
        // The leading slash is stripped because internal asset paths are relative; true flips the
        // glyphs for a y-down projection.
        font = new BitmapFont(Gdx.files.internal((path.startsWith("/") ? path.substring(1) : path) + ".fnt"), true);
    }

    public void drawString(String text, PolygonSpriteBatch b, float x, float y) {
        font.draw(b, text, x, y);
    }

    // Text at scale 0 is not drawn.
    public void draw(String text, PolygonSpriteBatch b, float x, float y, float scale, int r, int g, int bl, int a) {
        if (scale == 0) {
            return;
        }
        font.getData().setScale(scale);
        font.setColor(r / 255f, g / 255f, bl / 255f, a / 255f);
        font.draw(b, text, x, y);
        // Colour and scale go back to white and 1, not to earlier values, so a plain drawString
        // always draws with those.
        font.setColor(1, 1, 1, 1);
        font.getData().setScale(1);
    }

    public void draw(String text, PolygonSpriteBatch b, float x, float y, int r, int g, int bl, int a) {
        draw(text, b, x, y, 1, r, g, bl, a);
    }

    public void drawStringScaled(String text, PolygonSpriteBatch b, float x, float y, float scale, float alpha) {
        // alpha runs from 0 to 1; 0.5 becomes 127 after truncation.
        draw(text, b, x, y, scale, 255, 255, 255, (int) (alpha * 255));
    }

    public int getWidth(String text) {
        // The width is measured at the font's current scale, which is 1 outside draw.
        layout.setText(font, text);
        return (int) layout.width;
    }

    public int getHeight() {
        return (int) font.getLineHeight();
    }
}
