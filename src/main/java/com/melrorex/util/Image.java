/*
 * Wraps a texture-backed libGDX Sprite flipped for a y-down screen, with static drawing helpers
 * that take the batch explicitly. Tinted calls set the batch colour and reset it to white after
 * drawing. Filled rectangles and default-font text use a white pixel and a font that shared
 * creates, and creates again whenever Gdx.app is a different application object.
 */
package com.melrorex.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A picture loaded from the assets, drawn upright with its top-left corner at the given point
 * (y grows downward).
 */
public class Image {

    public Sprite region;

    private static Application owner;
    private static Texture white;
    private static BitmapFont font;
    private static final GlyphLayout layout = new GlyphLayout();

    public Image(String path) {
        // The leading slash is removed and ".png" is added when absent, so "/a/b" and "a/b.png"
        // load the same file.
        String file = path.startsWith("/") ? path.substring(1) : path;
        if (!file.endsWith(".png")) {
            file += ".png";
        }
        // Each Image makes its own Texture.
        region = new Sprite(new Texture(Gdx.files.internal(file)));
        // Flipped vertically so an upright picture appears upright under a y-down camera.
        region.flip(false, true);
    }

    public int getWidth() {
        return region.getRegionWidth();
    }

    public int getHeight() {
        return region.getRegionHeight();
    }

    public static void draw(PolygonSpriteBatch b, Image img, float x, float y) {
        b.draw(img.region, x, y);
    }

    public static void draw(PolygonSpriteBatch b, Image img, float x, float y, float originX, float originY,
            float rotation, float scaleX, float scaleY) {
        // originX and originY are relative to x and y; rotation and scale turn about that point at
        // the image's full size.
        b.draw(img.region, x, y, originX, originY, img.getWidth(), img.getHeight(), scaleX, scaleY, rotation);
    }

    public static void drawRegion(PolygonSpriteBatch b, Image img, int dstX, int dstY, int srcX, int srcY, int srcW,
            int srcH, int r, int g, int bl, int a, float originX, float originY, float rotation, float scaleX,
            float scaleY) {
        // srcX, srcY, srcW and srcH are in texture pixels; a new region is built on every call.
        TextureRegion part = new TextureRegion(img.region.getTexture(), srcX, srcY, srcW, srcH);
        part.flip(false, true);
        b.setColor(r / 255f, g / 255f, bl / 255f, a / 255f);
        b.draw(part, dstX, dstY, originX, originY, srcW, srcH, scaleX, scaleY, rotation);
        // Resetting to white keeps the tint from colouring later draws on the batch.
        b.setColor(1, 1, 1, 1);
    }

    public static void fillRect(PolygonSpriteBatch b, float x, float y, float w, float h, int r, int g, int bl,
            int a) {
        shared();
        b.setColor(r / 255f, g / 255f, bl / 255f, a / 255f);
        // The 1-by-1 white texture is stretched to w by h and tinted; (0, 0, 0, 150) gives black
        // at about 59% opacity.
        b.draw(white, x, y, w, h);
        b.setColor(1, 1, 1, 1);
    }

    public static boolean isTouched(int x, int y, Image img, float imgX, float imgY) {
        // The test is half-open: a 32-wide image at imgX 10 is touched for x from 10 to 41.
        return x >= imgX && x < imgX + img.getWidth() && y >= imgY && y < imgY + img.getHeight();
    }

    public static void drawText(PolygonSpriteBatch b, String text, int x, int y, int r, int g, int bl, int a) {
        shared();
        font.setColor(r / 255f, g / 255f, bl / 255f, a / 255f);
        font.draw(b, text, x, y);
    }

    public static int textWidth(String text) {
        shared();
        layout.setText(font, text);
        return (int) layout.width;
    }

    // The white pixel and the default font belong to the running application.
    private static void shared() {
        // Textures and fonts belong to one application, so a new Gdx.app gets fresh ones.
        if (owner != Gdx.app) {
            owner = Gdx.app;
            Pixmap pixel = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixel.setColor(1, 1, 1, 1);
            pixel.fill();
            white = new Texture(pixel);
            // The pixmap can go once its pixel has been uploaded into the texture.
            pixel.dispose();
            // true flips the built-in font for the y-down projection.
            font = new BitmapFont(true);
        }
    }
}
