/*
 * Callback that carries a dialog answer as the pressed label's index.
 */
package com.melrorex.core;

/**
 * Receives the index of the button pressed in a dialog, on the UI thread.
 */
public interface ButtonListener {

    void onButtonPressed(int index);
}
