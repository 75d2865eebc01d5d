package com.melrorex.graphics;

import com.melrorex.tilemap.Button2;

/**
 * Told about a store card: onClick when it has been chosen (its "clicked" animation ended),
 * onLongClick when it has left (its "exit" animation ended).
 */
public interface Screen {
    boolean onClick(Button2 button);

    boolean onLongClick(Button2 button);
}
