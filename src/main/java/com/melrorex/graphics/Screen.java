package com.melrorex.graphics;

import com.melrorex.tilemap.Button;

/**
 * Told about a store card: onClick when it has been chosen (its "clicked" animation ended),
 * onLongClick when it has left (its "exit" animation ended).
 */
public interface Screen {
    boolean onClick(Button button);

    boolean onLongClick(Button button);
}
