/*
 * Adds a double-tap action control to a given root view and shows the label of the configured
 * shortcut. Tapping the control opens the system's double-tap settings screen. Construction
 * inflates the layout into the root, looks up its views, registers this object as click listener
 * and fills the status text from two global settings. As a scroll listener, it uses a flag so the
 * animation starts once when the control becomes fully visible, and is cancelled under a separate
 * visibility check.
 */
package com.samsung.android.pentastic.settings.doubletap;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.samsung.android.pentastic.R;
import com.samsung.android.pentastic.common.Log;

public class DoubleTapController implements View.OnClickListener, View.OnScrollChangeListener {
    private static final String TAG = DoubleTapController.class.getSimpleName();

    private Context context;
    private View actionView;
    private TextView statusText;
    /**
     * Reused on each scroll callback to receive the control's visible area in its own coordinates.
     */
    private Rect visibleRect = new Rect();
    private LottieAnimationView animationView;
    /**
     * True while the animation is ready to start; the scroll handler clears it after starting and
     * sets it after cancelling, so each change runs once.
     */
    private boolean playing = true;

    public DoubleTapController(Context context, ViewGroup rootView) {
        this.context = context;
        bindViews(rootView);
    }

    private void bindViews(ViewGroup rootView) {
        // Passing rootView as parent attaches the inflated layout to it, so the lookups below
        // search that root.
        LayoutInflater.from(context).inflate(R.layout.double_tab_action_layout, rootView);

        actionView = rootView.findViewById(R.id.double_tap_action_control);
        statusText = rootView.findViewById(R.id.double_tap_action_text);
        animationView = rootView.findViewById(R.id.double_tap_action_animation);

        actionView.setOnClickListener(this);

        updateStatus();
    }

    private String getShortcutLabel() {
        String action = Settings.Global.getString(
                context.getContentResolver(),
                "pen_custom_double_tap_action_shortcut");
        if (TextUtils.isEmpty(action)) {
            return null;
        }

        // the label is the last ";%"-separated part of the setting
        String[] data = action.split(";%");
        // String.split drops trailing empty parts, so "x;%" yields one part and returns null,
        // while "x;%y;%Name" yields "Name".
        if (data.length <= 1) {
            return null;
        }

        String label = data[data.length - 1];
        if (TextUtils.isEmpty(label)) {
            return null;
        }

        return label;
    }

    private void openDoubleTapSettings() {
        try {
            Intent intent = new Intent("com.samsung.android.service.aircommand.ACTION_CUSTOM_DOUBLE_TAP_SETTINGS");
            // The explicit package limits the intent to that one app; if no activity matches, the
            // exception is logged and the tap has no effect.
            intent.setPackage("com.samsung.android.service.aircommand");
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.error(TAG, "Cannot launch double tab settings activity : " + ex);
        }
    }

    public void updateStatus() {
        if (statusText != null) {
            int enabled = Settings.Global.getInt(
                    context.getContentResolver(),
                    "pen_custom_double_tap_action_enabled",
                    0);
            // The label is shown only when the enabled flag is exactly 1 and a label is parsed;
            // every other case, including the default 0, hides the text.
            if (enabled == 1) {
                String label = getShortcutLabel();
                if (label != null) {
                    statusText.setText(label);
                    statusText.setVisibility(View.VISIBLE);
                    return;
                }
            }
            statusText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        openDoubleTapSettings();
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        actionView.getLocalVisibleRect(visibleRect);
        // Starts the animation when the visible rect begins at the control's top edge and spans
        // its full height, meaning the control is wholly on screen.
        if (playing && visibleRect.top == 0
                && actionView.getHeight() == visibleRect.height()) {
            playing = false;
            animationView.setVisibility(View.VISIBLE);
            animationView.playAnimation();
        } else if (!playing && visibleRect.top != 0
                && actionView.getHeight() == visibleRect.height()) {
            playing = true;
            animationView.cancelAnimation();
            animationView.setVisibility(View.INVISIBLE);
        }
    }
}
