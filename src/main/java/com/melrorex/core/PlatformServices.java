/*
 * Implemented for each device and held by GameHost, which disposes it when the app closes. Dialog
 * answers come back later through GameHost.dialogListener, while promptInput returns its answer
 * directly.
 */
package com.melrorex.core;

/**
 * What the game asks of the device it runs on: its name and version, dialogs, the name prompt,
 * feedback and rating.
 */
public interface PlatformServices {

    String getAppName();

    String getAppVersion();

    // The answer reaches GameManager.onUserSelection(dialogId, index of the label pressed).
    void showDialog(int dialogId, String title, String message, String[] labels);

    void sendFeedback();

    void rateApp();

    // Blocks the calling game thread until the player answers; null when nothing was typed.
    String promptInput(String text);

    void dispose();

    String getDeviceModel();
}
