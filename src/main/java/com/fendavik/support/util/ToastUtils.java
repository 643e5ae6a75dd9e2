/*
 * Shows short toasts through one shared Toast, reusing it with new text rather than making a toast
 * for each call.
 */
package com.fendavik.support.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Created on the first non-empty message with that call's context, after which later contexts
     * are not used.
     */
    private static Toast toast;

    public static void showToast(Context context, String message) {
        // A null or empty message shows nothing, which InputValidator relies on when input passes.
        if (!TextUtils.isEmpty(message)) {
            try {
                if (toast == null) {
                    toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(message);
                }
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
