/*
 * Shows popups over an activity's window: one shared loading popup kept in a static field, an
 * options menu built row by row, two-button dialogs with or without a title, and a list picker at
 * the bottom. Each of the other popups is focusable and is shown on the decor view after the
 * keyboard is hidden. Their buttons and rows go through small listener classes that close the
 * popup before forwarding the tap. The loading popup should only be opened and closed through
 * these methods so the static field stays in step with what is on screen.
 */
package com.fendavik.support.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.support.R;
import com.fendavik.support.view.LoadingPopup;

import java.util.List;

@SuppressWarnings("ALL")
public class DialogHelper {

    /**
     * At most one loading popup is held, and it is null when none is showing. It is typed as
     * PopupWindow but only ever assigned a LoadingPopup, which is why the casts below hold.
     */
    private static PopupWindow loadingPopup;

    public static void showLoading(Activity activity) {
        showLoadingMessage(activity, "正在加载...");
    }

    public static void showLoadingMessage(Activity activity, String message) {
        showLoadingWithListener(activity, message, null);
    }

    public static void showLoadingWithListener(Activity activity, String message, PopupWindow.OnDismissListener listener) {
        // dismissLoading hides any current popup and clears the field, so the null check below
        // always passes. Each call therefore builds a new LoadingPopup for the given activity.
        dismissLoading();
        if (loadingPopup == null) {
            loadingPopup = new LoadingPopup(activity);
        }
        // With a null listener the new popup gets no dismiss listener.
        if (listener != null) {
            loadingPopup.setOnDismissListener(listener);
        }
        ((LoadingPopup) loadingPopup).show(message);
    }

    /**
     * Returns true only when a popup was showing and has now been hidden, so it can be called when
     * nothing is shown.
     */
    public static boolean dismissLoading() {
        if (loadingPopup != null) {
            ((LoadingPopup) loadingPopup).hide();
            loadingPopup = null;
            return true;
        }
        return false;
    }

    /**
     * items sets the row count. colors and clickListeners may be null or shorter than items, and
     * rows past their length keep the layout's text colour or get no click handler. For example,
     * with 3 items and 1 colour only the first row is recoloured.
     */
    public static void showOptionsMenu(Activity activity, String[] items, int[] colors, View.OnClickListener[] clickListeners) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View menuView = inflater.inflate(R.layout.options_menu, null);
        // The popup covers the window, so its background acts as a backdrop.
        final PopupWindow popup = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        Button btnCancel = (Button) menuView.findViewById(R.id.btn_cancel);
        LinearLayout ll = (LinearLayout) menuView.findViewById(R.id.ll_more);
        for (int i = 0; i < items.length; i++) {
            View itemView = inflater.inflate(R.layout.options_menu_item, null);
            TextView text = (TextView) itemView.findViewById(R.id.txt_alert_item);
            text.setText(items[i]);
            if (colors != null && colors.length > i) {
                text.setTextColor(colors[i]);
            }
            if (i == 0) {
                // Hiding the first row's divider leaves separator lines only between rows.
                itemView.findViewById(R.id.line).setVisibility(View.GONE);
            }
            if (clickListeners != null && i < clickListeners.length) {
                itemView.setOnClickListener(new OptionClickListener(popup, clickListeners, i));
            }
            ll.addView(itemView);
        }
        // Cancel closes the menu and calls nothing else.
        btnCancel.setOnClickListener(new DismissClickListener(popup));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // semi-transparent dark backdrop
        popup.setBackgroundDrawable(new ColorDrawable(0x7F323232));
        popup.setAnimationStyle(android.R.style.Animation_Toast);
        // Hiding the keyboard first keeps it from staying over the popup.
        KeyboardUtil.hideKeyboard(activity);
        // The decor view only anchors the popup to the window. Because the popup is full-size and
        // centred with zero offsets, it covers the whole window.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Returns without showing anything when the activity is null or finishing, since the popup
     * needs a live window. texts must hold at least two entries, and a null entry keeps the
     * layout's label for that button.
     */
    public static void showDoubleButtonDialog(Activity activity, String content, String[] texts, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View contentView = activity.getLayoutInflater().inflate(R.layout.alter_dialog_double, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        TextView txtContent = (TextView) contentView.findViewById(R.id.txt_content);
        txtContent.setText(content);
        Button btnLeft = (Button) contentView.findViewById(R.id.btn_left);
        if (texts[0] != null) {
            btnLeft.setText(texts[0]);
        }
        Button btnRight = (Button) contentView.findViewById(R.id.btn_right);
        if (texts[1] != null) {
            btnRight.setText(texts[1]);
        }
        btnLeft.setOnClickListener(new DismissThenClickListener(popupWindow, leftClickListener));

        btnRight.setOnClickListener(new DismissThenClickListener(popupWindow, rightClickListener));

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x7F323232));
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        KeyboardUtil.hideKeyboard(activity);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Builds the same two-button dialog with a title row added. Unlike showDoubleButtonDialog it
     * sets no backdrop drawable and turns outside touches off.
     */
    public static void showTitledDialog(Activity activity, String title, String content, String[] texts, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View contentView = activity.getLayoutInflater().inflate(R.layout.alter_dialog_title, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        TextView txtContent = (TextView) contentView.findViewById(R.id.txt_content);
        txtContent.setText(content);
        TextView txtTitle = (TextView) contentView.findViewById(R.id.txt_title);
        txtTitle.setText(title);
        Button btnLeft = (Button) contentView.findViewById(R.id.btn_left);
        if (texts[0] != null) {
            btnLeft.setText(texts[0]);
        }
        Button btnRight = (Button) contentView.findViewById(R.id.btn_right);
        if (texts[1] != null) {
            btnRight.setText(texts[1]);
        }
        btnLeft.setOnClickListener(new DismissThenClickListener(popupWindow, leftClickListener));

        btnRight.setOnClickListener(new DismissThenClickListener(popupWindow, rightClickListener));

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        KeyboardUtil.hideKeyboard(activity);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the items as a list at the bottom of the window, one row per item with its
     * toString() text. A tap closes the list first, then goes to the listener with the tapped
     * position, which indexes items.
     */
    public static void showPicker(Activity activity, List items, AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<Object>(activity, android.R.layout.simple_list_item_1, items));
        // WRAP_CONTENT height makes the popup only as tall as its rows, and it is shown at the
        // bottom of the window.
        final PopupWindow popup = new PopupWindow(listView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listView.setOnItemClickListener(new PickerItemClickListener(popup, listener));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // The white background sits behind the list rows.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setAnimationStyle(android.R.style.Animation_Toast);
        KeyboardUtil.hideKeyboard(activity);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Closes the picker, then forwards the tap.
     */
    private static class PickerItemClickListener implements AdapterView.OnItemClickListener {
        private final PopupWindow window;
        private final AdapterView.OnItemClickListener listener;

        PickerItemClickListener(PopupWindow window, AdapterView.OnItemClickListener listener) {
            this.window = window;
            this.listener = listener;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismissing first means the picker is already closed when the caller's listener runs.
            window.dismiss();
            listener.onItemClick(parent, view, position, id);
        }
    }
}
