/*
 * Provides the game's platform services on Android: app name and version, store and feedback
 * intents, the device model, a button dialog and a blocking text prompt. The constructor stores
 * the context in a static field that every method uses, and several of them cast it to Activity,
 * so it has to be one. showDialog builds and shows its dialog on the UI thread and returns at
 * once. promptInput instead blocks its caller, polling a volatile flag until the OK handler sets
 * it.
 */
package com.melrorex.newgameproject.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melrorex.core.GameHost;
import com.melrorex.core.PlatformServices;
import com.melrorex.util.Dialogs;

public class AndroidPlatform implements View.OnClickListener, PlatformServices
{
    /**
     * Replaced by a new array sized to the label count on each showDialog call; onClick searches
     * it by view id.
     */
    Button[] buttons;
    /**
     * Static, so each new instance overwrites the context for all of them.
     */
    public static Context context;
    int screenHeight, screenWidth;
    /**
     * The constructor fills this with a placeholder without buttons, and each showDialog replaces
     * it.
     */
    static ButtonDialog dialog;
    /**
     * -1 means no button has been chosen; showDialog resets it and onClick sets it to the pressed
     * index.
     */
    static int selectedIndex = -1;

    public AndroidPlatform(Context context)
    {
        AndroidPlatform.context = context;
        dialog = new ButtonDialog(context);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        // Read once, in pixels, from the default display.
        screenHeight = metrics.heightPixels;
    }

    @Override
    public String getAppName()
    {
        int labelRes = context.getApplicationInfo().labelRes;
        String appName = context.getString(labelRes);
        return appName;
    }

    @Override
    public String getAppVersion()
    {
        String localVersionCode = "";
        int code = -1;
        try
        {
            PackageManager xPkgMgr = context.getPackageManager();

            PackageInfo xPackageInfo = xPkgMgr.getPackageInfo(
                    context.getPackageName(), 0);
            // If the lookup throws, code stays -1 and the method returns "-1"; with versionCode 42
            // it returns "42".
            code = xPackageInfo.versionCode;
        } catch (Exception e)
        {
        }
        localVersionCode = code + "";
        return localVersionCode;
    }

    @Override
    public void showDialog(final int dialogId, final String title,
                           final String message, final String labels[])
    {
        // Run the alert dialog on the UI thread
        Activity activity = (Activity) context;
        // The work below runs later on the UI thread, so callers cannot assume the dialog is
        // visible when this returns.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Rest the selected index
                selectedIndex = -1;
                // The game's static dialog id is set before the new dialog is built and shown.
                GameHost.dialogId = dialogId;

                // Create button array for the dialog
                buttons = new Button[labels.length];

                dialog = new ButtonDialog(context, title, message, labels);
                // The back key and outside touches do not close it; only a button press does.
                dialog.setCancelable(false);
                try
                {
                    // If showing fails, the error is printed and the caller is not told.
                    dialog.show();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View view)
    {
        // If any of our buttons have been pressed
        int buttonId = view.getId();
        // A match stores the button's index and closes the current static dialog.
        for (int i = 0; i < buttons.length; i++)
        {
            if (buttonId == buttons[i].getId())
            {
                // Set the button pressed and dismiss
                selectedIndex = i;
                dialog.dismiss();
                break;
            }
        }
    }

    @Override
    public void sendFeedback()
    {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        // The recipient list holds one empty address, so the user fills it in; the subject reads,
        // for example, "MyGame v12 Android Feedback".
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{""});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getAppName()
                + " v" + getAppVersion() + " Android Feedback");
        context.startActivity(emailIntent);
    }

    @Override
    public void rateApp()
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse("market://details?id="
                        + context.getApplicationContext().getPackageName())));
    }

    /**
     * Volatile, so the thread polling in promptInput sees the write made by the OK handler on the
     * UI thread.
     */
    volatile boolean inputDone;
    String inputText = "";

    @Override
    public String promptInput(String text)
    {
        //create alert dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessage(text);

        final EditText input = new EditText(context);

        //limit input text to 15 characters.
        InputFilter[] filters = new InputFilter[1];
        // Input is capped at 15 characters as it is typed.
        filters[0] = new InputFilter.LengthFilter(15);
        input.setFilters(filters);

        builder.setView(input);

        builder.setCancelable(false);

        inputDone = false;
        // Cleared so that an answer from an earlier prompt cannot be returned.
        inputText = null;
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                inputText = input.getText().toString();
                inputDone = true;
            }
        });

        //show dialog
        ((Activity) context).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                builder.show();
            }
        });

        //wait until user has pressed ok
        while (!inputDone)
        {
            // Checks every 50 ms; the calling thread stays here until OK is pressed, because the
            // dialog cannot be cancelled.
            Dialogs.sleep(50);
        }

        // An empty or whitespace-only answer gives null. Any other answer is returned untrimmed,
        // so " Bob " stays " Bob ".
        if (inputText != null && inputText.trim().equals(""))
            return null;
        else
            return inputText;
    }

    @Override
    public void dispose()
    {

    }

    @Override
    public String getDeviceModel()
    {
        return Build.MODEL;
    }
}
