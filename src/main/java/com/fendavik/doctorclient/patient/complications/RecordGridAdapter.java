/*
 * Binds one cell per MedicalRecord in a group's grid: the remark, a thumbnail loaded with Glide
 * from the decoded preview URL, and a tick icon whose state comes from the activity's
 * selectionMode and selectedRecords. It attaches a RemarkEditClickListener to the remark area and
 * a PhotoClickListener to the picture; both reach the activity through photoGroupAdapter.
 */
package com.fendavik.doctorclient.patient.complications;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.MedicalRecord;
import com.fendavik.doctorclient.util.DateFormatter;

import java.util.List;

class RecordGridAdapter extends CommonAdapter<MedicalRecord> {
	final PhotoGroupAdapter photoGroupAdapter;
	/**
	 * Kept alongside the base class's copy; PhotoGroupAdapter passes the same list for both.
	 */
	final List recordList;

	RecordGridAdapter(PhotoGroupAdapter photoGroupAdapter, Context context, int layoutId, List recordList, List records) {
		super(context, layoutId, recordList);
		this.photoGroupAdapter = photoGroupAdapter;
		this.recordList = records;
	}

	@Override
	public void convert(ViewHolder viewHolder, int position, List<MedicalRecord> recordList) {
		ImageView selectIcon = (ImageView) viewHolder.getView(R.id.iv_delete);
		ImageView recordPhoto = (ImageView) viewHolder.getView(R.id.img);
		TextView remarkText = (TextView) viewHolder.getView(R.id.show_text_instruct2);
		Button editRemarkButton = (Button) viewHolder.getView(R.id.btn_instruct2);
		MedicalRecord medicalRecord = (MedicalRecord) this.recordList.get(position);
		remarkText.setText(medicalRecord.getRemark());
		// cache_img shows until the image loads, and dontAnimate turns off Glide's fade-in when
		// cells are rebound.
		Glide.with(photoGroupAdapter.activity.context).load(DateFormatter.decodeBase64(medicalRecord.getBreviaryPhotoUrl())).placeholder(R.drawable.cache_img).dontAnimate().into(recordPhoto);
		// 选择模式下显示选中状态图标。注意inivisible代表占据布局但不可见的隐藏，gone代表不占布局后的隐藏
		if (photoGroupAdapter.activity.selectionMode) {
			selectIcon.setVisibility(View.VISIBLE);
			// checked_inactive marks a selected record and unchecked an unselected one, matching
			// the icons PhotoClickListener sets on each tap.
			if (photoGroupAdapter.activity.selectedRecords.contains(recordList.get(position))) {
				selectIcon.setImageResource(R.drawable.checked_inactive);
			} else {
				selectIcon.setImageResource(R.drawable.unchecked);
			}
		} else {
			selectIcon.setVisibility(View.GONE);
		}
		// 备注编辑部分
		LinearLayout editRemarkLayout = (LinearLayout) editRemarkButton.getParent();
		editRemarkLayout.setOnClickListener(new RemarkEditClickListener(this, medicalRecord));
		recordPhoto.setOnClickListener(new PhotoClickListener(this, selectIcon, recordList, position, medicalRecord));
	}
}
