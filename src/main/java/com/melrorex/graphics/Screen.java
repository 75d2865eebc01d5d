/*
 * Callback pair through which Actor reports store-card state; Actor never reads either boolean
 * result.
 */
package com.melrorex.graphics;

import com.melrorex.tilemap.Button;

/**
 * Told about a store card: onCardChosen when it has been chosen (its "clicked" animation ended),
 * onCardExited when it has left (its "exit" animation ended).
 */
public interface Screen {
    boolean onCardChosen(Button button);

    boolean onCardExited(Button button);
}
