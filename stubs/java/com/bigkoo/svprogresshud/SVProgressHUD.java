// Stand-in for the SVProgressHUD library (not served by any registry): a modal overlay on the
// activity's content with a spinner and a status line, only the members the app calls.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {
    private final Context context;
    private final FrameLayout overlay;
    private final ProgressBar progressBar;
    private final TextView status;

    public SVProgressHUD(Context context) {
        this.context = context;
        overlay = new FrameLayout(context);
        overlay.setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(0xCC000000);
        box.setPadding(48, 48, 48, 48);
        FrameLayout progressHolder = new FrameLayout(context);
        progressBar = new ProgressBar(context);
        progressHolder.addView(progressBar);
        box.addView(progressHolder);
        status = new TextView(context);
        status.setTextColor(Color.WHITE);
        status.setGravity(Gravity.CENTER);
        box.addView(status);
        overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Its parent's parent is the HUD's box, a vertical LinearLayout.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void showWithStatus(String text) {
        status.setText(text);
        status.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (overlay.getParent() == null) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return overlay.getParent() != null;
    }

    public void dismissImmediately() {
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }
}
