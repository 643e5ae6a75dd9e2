/*
 * Handles a tap on one record thumbnail. In selection mode it toggles the record in the activity's
 * shared selectedRecords, swaps the tick icon and updates the title count. Otherwise it opens
 * UpDateMaxImageActivityForPhotos with the decoded full-size URL, the record uid and the whole
 * urlValueList.
 */
package com.fendavik.doctorclient.patient.complications;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.MedicalRecord;

import java.io.UnsupportedEncodingException;
import java.util.List;

class PhotoClickListener implements View.OnClickListener {
	final RecordGridAdapter recordGridAdapter;
	final ImageView imageView;
	/**
	 * The grid's record list, with position as the tapped index into it.
	 */
	final List items;
	final int position;
	final MedicalRecord record;

	PhotoClickListener(RecordGridAdapter recordGridAdapter, ImageView imageView, List items, int position, MedicalRecord record) {
		this.recordGridAdapter = recordGridAdapter;
		this.imageView = imageView;
		this.items = items;
		this.position = position;
		this.record = record;
	}

	@Override
	public void onClick(View v) {
		MyfavoriteActivity activity = this.recordGridAdapter.photoGroupAdapter.activity;
		if (activity.selectionMode) {
			imageView.setVisibility(View.VISIBLE);
			// Membership uses the list's equals. A second tap on the same record removes it, so
			// the count in the title goes from 1 back to 0.
			if (activity.selectedRecords.contains(items.get(position))) {
				imageView.setImageResource(R.drawable.unchecked);
				activity.selectedRecords.remove(items.get(position));
			} else {
				imageView.setImageResource(R.drawable.checked_inactive);
				activity.selectedRecords.add((MedicalRecord) items.get(position));
			}
			activity.setTitleText("已选择" + activity.selectedRecords.size() + "张图片");
		} else {
			imageView.setVisibility(View.GONE);
			Intent intent = new Intent(activity.getApplicationContext(), UpDateMaxImageActivityForPhotos.class);
			String url = record.getOriginalPhotoUrl();
			// A record without an original URL opens nothing.
			if (url != null) {
				try {
					url = new String(Base64.decode(url, Base64.NO_WRAP), "UTF-8");
					intent.putExtra("INTENT_KEY_IMG_URL", url);
					intent.putExtra("INTENT_KEY_UID", record.getMedicalPhotoUid());
					intent.putExtra("uList", activity.urlValueList);
					activity.startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
