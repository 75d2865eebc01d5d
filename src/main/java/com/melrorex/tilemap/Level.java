/*
 * Abstract tile level holding a rows-by-cols tile grid, a spawn grid, a background actor and a
 * player entity; subclasses load data and place tiles, and the two draw methods default to no-ops.
 */
package com.melrorex.tilemap;

import com.melrorex.util.Image;
import com.melrorex.graphics.SkeletonActor;
import com.melrorex.engine.Tile;

public abstract class Level {
    public Tile tiles[][];
    public int rows, cols;
    public int offset;
    public abstract void load();
    public abstract void setTile(int col, boolean evenLine, int offsetY);

    public int[][] spawnGrid;
    public SkeletonActor background;

    public Entity player;

    public abstract int getRowCount();
    public abstract int getColCount();
    public void drawTiles(Tile[] tiles, int offsetY){

    }
    public void drawBackground(Image[] bgImages, int offsetY){

    }
}
