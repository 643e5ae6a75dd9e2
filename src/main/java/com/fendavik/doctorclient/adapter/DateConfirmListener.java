/*
 * Applies the day picked in the date dialog to the plan at selectPosition, then redraws the list.
 * Outside add mode it also records that plan in updatePlansList. If an entry with the same record
 * uid is already there, that entry's date is updated instead of adding another one.
 */
package com.fendavik.doctorclient.adapter;

import android.view.View;

import com.fendavik.doctorclient.entity.Plan;

import java.util.Calendar;

class DateConfirmListener implements View.OnClickListener {

	private final Calendar date;
	final SwipeAdapter owner;

	public DateConfirmListener(SwipeAdapter owner, Calendar date) {
		this.owner =owner;
		this.date = date;
	}

	@Override
	public void onClick(View v) {
		// Only year, month and day are copied, so owner.calendar keeps hour 08 and minute 30 from
		// when the dialog was built, and the stored yyyyMMddHHmmss string carries that time.
		owner.calendar.set(Calendar.MONTH, date.get(Calendar.MONTH));
		owner.calendar.set(Calendar.YEAR, date.get(Calendar.YEAR));
		owner.calendar.set(Calendar.DAY_OF_MONTH,
				date.get(Calendar.DAY_OF_MONTH));
		owner.dateDialog.dismiss();
		owner.plans.get(owner.selectPosition).setPlanStudyDate(
				owner.dateFormatFrom.format(owner.calendar.getTime()));
		if (!owner.isShowChange) {// 添加状态不能走改变数据状态
			if (owner.updatePlansList.size() > 0) {// 有数据
				boolean isRepeat = false;
				// The loop does not stop at the first match, so every entry with this record uid
				// gets the new date.
				for (int i = 0; i < owner.updatePlansList.size(); i++) {
					Plan plan = owner.updatePlansList.get(i);
					if (plan.getPatientPlanRecordUid() == owner.plans.get(
							owner.selectPosition).getPatientPlanRecordUid()) {// 有数据
						isRepeat = true;
						plan.setPlanStudyDate(owner.dateFormatFrom
								.format(owner.calendar.getTime()));
					}
				}
				if (!isRepeat) {// 尚未改变的
					owner.updatePlansList.add(owner.plans.get(owner.selectPosition));
				}
			} else {// 无数据
				owner.updatePlansList.add(owner.plans.get(owner.selectPosition));
			}
		}
		owner.notifyDataSetChanged();

	}

}
