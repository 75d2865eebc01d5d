/*
 * Turns a map file from the app's internal files into layer, row and column arrays of tile ids.
 * The number of layers comes from the file size.
 */
package com.melrorex.engine;

import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads a map file: each layer is rows x cols tile ids, big-endian shorts, row by row.
 */
public class MapLoader {

    public static short[][][] loadLayers(String file, int cols, int rows) throws IOException {
        byte[] bytes = Gdx.files.internal(file.startsWith("/") ? file.substring(1) : file).readBytes();
        // This is integer division. With 200 columns and 16 rows a layer takes 6400 bytes, so a
        // 13000-byte file gives 2 layers and its last 200 bytes are never read.
        int layers = bytes.length / (cols * rows * 2);
        if (layers == 0) {
            throw new IOException(file + " holds less than one " + cols + "x" + rows + " layer");
        }
        ByteBuffer in = ByteBuffer.wrap(bytes);
        short[][][] map = new short[layers][rows][cols];
        for (int l = 0; l < layers; l++) {
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    map[l][r][c] = in.getShort();
                }
            }
        }
        return map;
    }
}
