/*
 * Rejects text insertions that MyEditText.containsInvalidChars flags, and shows a short toast when
 * it does. Before each change, beforeTextChanged saves the whole text in editText.savedText.
 * onTextChanged then checks the inserted run and, on a hit, puts the saved text back. The
 * restoring flag on the edit text ties the two passes together: it is set before the restore and
 * cleared by the pass that the restore itself causes.
 */
package com.fendavik.doctorclient.view;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Toast;

class EmojiInputWatcher implements TextWatcher {

	final MyEditText editText;
	
	EmojiInputWatcher(MyEditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// restoring marks the change made by this watcher's own setText, which must not overwrite
		// the saved snapshot.
		if (!editText.restoring) {
			editText.savedText = s.toString();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			if (!editText.restoring) {
				// Only insertions of two or more chars are checked; a single typed char goes
				// through without any check.
				if (count >= 2) {
					CharSequence input = s.subSequence(start, start + count);
					if (MyEditText.containsInvalidChars(input.toString())) {
						editText.restoring = true;
						Toast.makeText(editText.context,
								"不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
						// setText fires this watcher again. restoring makes that pass only clear
						// itself.
						editText.setText(editText.savedText);
						// The cursor is put at the end of the restored text so typing carries on
						// from there.
						CharSequence text = editText.getText();
						if (text instanceof Spannable) {
							Spannable sp = (Spannable) text;
							Selection.setSelection(sp, text.length());
						}
					}
				}
			} else {
				editText.restoring = false;
			}
		} catch (Exception e) {
			// Clearing the flag here means the next change is checked, instead of being taken for
			// the restore's own echo.
			editText.restoring = false;
			Log.w("EmojiInputWatcher", "emoji check failed", e);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
