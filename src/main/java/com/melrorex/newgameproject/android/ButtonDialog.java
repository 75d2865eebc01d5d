package com.melrorex.newgameproject.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrorex.core.GameHost;

import skate.xtreme.freestyle.R;

/**
 * A borderless dialog with a title, a message and one button per label, built from app layout
 * resources and set in a bundled font. The four-argument constructor also creates the buttons. The
 * one-argument constructor only sets up the window, font and text views and adds no buttons. A
 * press plays a shared animation, reports the button's index to GameHost.dialogListener, and
 * closes the dialog from a short-lived thread 100 ms later.
 */
public class ButtonDialog extends Dialog implements View.OnClickListener
{

    Typeface font;
    Context context;
    String labels[];
    Animation animation;
    Button buttons[];
    TextView titleView, messageView;

    /**
     * labels must not be null, since the button array is sized from its length.
     */
    public ButtonDialog(Context context, String title, String message, String[] labels)
    {
        super(context);
        this.context = context;

        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs after requestWindowFeature, because Android rejects a window feature request once
        // content has been set.
        this.setContentView(R.layout.layout_dialog_box);
        // The window's own background is made transparent, so only the inflated layout's drawables
        // show.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();

        // Starts from the window's current attributes; only when the resource says the device is
        // not large is the width stretched to the screen, and large devices keep the default size.
        params.copyFrom(window.getAttributes());
        if (!context.getResources().getBoolean(R.bool.isDeviceLarge))
        {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // The typeface is loaded from the asset path on every construction and is shared by the
        // title, message and buttons.
        font = Typeface.createFromAsset(context.getAssets(), "donotdelete/dialog_font.ttf");
        titleView = (TextView) findViewById(com.facebook.R.id.title);
        messageView = (TextView) findViewById(R.id.message);

        titleView.setTypeface(font, Typeface.BOLD);
        messageView.setTypeface(font);

        titleView.setText(title);
        messageView.setText(message);

        // A single Animation instance is shared by every button.
        animation = AnimationUtils.loadAnimation(context, R.anim.anim_button);
        buttons = new Button[labels.length];
        // labels must be assigned before buildButtons reads it.
        this.labels = labels;

        // Create one button per label
        buildButtons();
    }

    public ButtonDialog(Context context)
    {
        super(context);
        this.context = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.layout_dialog_box);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        font = Typeface.createFromAsset(context.getAssets(), "donotdelete/dialog_font.ttf");
        titleView = (TextView) findViewById(com.facebook.R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        titleView.setTypeface(font, Typeface.BOLD);
        messageView.setTypeface(font);
    }

    private void buildButtons()
    {
        // Add the buttons to the button panel
        LinearLayout panel = (LinearLayout) findViewById(com.facebook.R.id.buttonPanel);
        // One LayoutParams instance serves every button: wrap-content size, 10-pixel margins and a
        // weight of 0.5 each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        params.weight = 0.5f;

        buttons = new Button[labels.length];
        for (int i = 0; i < labels.length; i++)
        {
            buttons[i] = (Button) Button.inflate(context, R.layout.layout_button, null);
            // Each button's id is its index, so the third label gets id 2, and onClick maps the
            // pressed view back to index 2.
            buttons[i].setId(i);
            buttons[i].setTypeface(font);
            buttons[i].setText(labels[i]);
            buttons[i].setLayoutParams(params);
            buttons[i].setOnClickListener(this);
            panel.addView(buttons[i]);
        }
    }

    @Override
    public void onClick(View view)
    {
        // If any of our buttons have been pressed
        int buttonId = view.getId();
        // The loop finds the index whose id matches the pressed view; the one-argument constructor
        // has no buttons to match.
        for (int i = 0; i < buttons.length; i++)
        {
            if (buttonId == buttons[i].getId())
            {
                // Set the button pressed and dismiss
                view.startAnimation(animation);
                // The listener is told on the UI thread, before the dialog closes;
                // GameHost.dialogListener has to be set by then.
                GameHost.dialogListener.onButtonPressed(i);

                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // The 100 ms pause gives the press animation a moment to show before
                            // dismiss runs on this background thread.
                            Thread.sleep(100);
                        } catch (InterruptedException e)
                        {
                        }
                        dismiss();
                    }
                }).start();

                break;
            }
        }
    }
}
