package com.fendavik.support.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.support.R;

/**
 * Full-window popup with a turning loading animation and a message. The back key dismisses it.
 */
public class LoadingPopup extends PopupWindow {

    private final Activity activity;
    private final TextView messageText;
    private final AnimationDrawable animation;
    /** False once hide has run, so a show still waiting for the window is dropped. */
    private boolean wanted;

    public LoadingPopup(Activity activity) {
        super(activity.getLayoutInflater().inflate(R.layout.loading, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        messageText = (TextView) getContentView().findViewById(R.id.txt_content);
        animation = (AnimationDrawable) ((ImageView) getContentView().findViewById(R.id.loading)).getDrawable();
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void show(String msg) {
        messageText.setText(msg);
        wanted = true;
        final View anchor = activity.getWindow().getDecorView();
        // Until the activity's window is attached (e.g. in onCreate) the popup waits for it.
        if (anchor.getWindowToken() != null) {
            showOn(anchor);
        } else {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    showOn(anchor);
                }
            });
        }
    }

    public void hide() {
        wanted = false;
        animation.stop();
        if (isShowing()) {
            dismiss();
        }
    }

    private void showOn(View anchor) {
        if (wanted && !isShowing() && !activity.isFinishing()) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
            animation.start();
        }
    }
}
