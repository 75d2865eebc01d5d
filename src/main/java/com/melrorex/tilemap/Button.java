/*
 * Buttons are made through the static create methods, which place them by their centre. draw
 * centres the current face on that point, while contains tests a point against a separately given
 * hit width and height around the same centre. A successful contains marks the button selected,
 * which makes draw use the second face when there is one, until deselect is called.
 */
package com.melrorex.tilemap;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Image;

/**
 * A picture button placed by its centre, with a hit area of its own size.
 */
public class Button {

    protected int id;
    protected float x, y;
    public float width, height;
    protected Image[] faces;
    protected boolean selected;

    protected Button(int id) {
        this.id = id;
    }

    public static Button create(int id, float cx, float cy, Image img) {
        // Without explicit sizes the hit area is the image's own size.
        return create(id, cx, cy, img, img.getWidth(), img.getHeight());
    }

    public static Button create(int id, float cx, float cy, Image img, float hitW, float hitH) {
        Button b = new Button(id);
        b.x = cx;
        b.y = cy;
        b.faces = new Image[] { img };
        b.width = hitW;
        b.height = hitH;
        return b;
    }

    // faces[0] is drawn normally, faces[1] while the button is selected.
    public static Button createWithImages(int id, int cx, int cy, Image[] faces) {
        // The hit area is taken from faces[0]; later faces do not change it.
        Button b = create(id, cx, cy, faces[0]);
        b.faces = faces;
        return b;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getId() {
        return id;
    }

    public void draw(PolygonSpriteBatch b) {
        Image face = faces[selected && faces.length > 1 ? 1 : 0];
        Image.draw(b, face, x - face.getWidth() / 2f, y - face.getHeight() / 2f);
    }

    // A hit also selects the button.
    public boolean contains(int px, int py) {
        // Edges count as hits: a button at x 100 with width 40 accepts px from 80 to 120.
        boolean hit = Math.abs(px - x) <= width / 2 && Math.abs(py - y) <= height / 2;
        if (hit) {
            selected = true;
        }
        return hit;
    }

    public void deselect() {
        selected = false;
    }
}
