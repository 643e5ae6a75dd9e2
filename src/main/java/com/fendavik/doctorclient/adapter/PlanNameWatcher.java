/*
 * Keeps a row's plan name in step with its edit field. Clearing the field blanks the name in
 * plans. Non-empty text is written to the plan at position. Outside add mode that plan is then
 * added to updatePlansList, or, if an entry with the same record uid is already there, that
 * entry's name is updated instead.
 */
package com.fendavik.doctorclient.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.fendavik.doctorclient.entity.Plan;

class PlanNameWatcher implements TextWatcher {
	private final int position;
	private final int rowPosition;
	private final Plan plan;
	final SwipeAdapter owner;

	public PlanNameWatcher(SwipeAdapter owner , int position, int nameRowPosition, Plan plan) {
		this.owner =owner;
		this.position = position;
		this.rowPosition = nameRowPosition;
		this.plan = plan;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Empty text is handled here because afterTextChanged skips all work when the text is
		// empty.
		if (s.length() == 0) {
			owner.plans.get(position).setPlanStudyName("");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Storing the row index lets SwipeAdapter.getView give this row's field focus again when
		// rows are rebuilt.
		owner.onTextChangPosition = rowPosition;
		if (!TextUtils.isEmpty(s)) {
			if (s.toString() == null) {
				owner.plans.get(position).setPlanStudyName("");

			}
			owner.plans.get(position).setPlanStudyName(s.toString());
			if (!owner.isShowChange) {// 添加状态不能走改变数据状态
				if (owner.updatePlansList.size() > 0) {// 有数据
					boolean isRepeat = false;
					for (int i = 0; i < owner.updatePlansList.size(); i++) {
						Plan recorded = owner.updatePlansList.get(i);
						if (recorded.getPatientPlanRecordUid() == this.plan
								.getPatientPlanRecordUid()) {// 有数据
							isRepeat = true;
							recorded.setPlanStudyName(s.toString());
						}
					}
					if (!isRepeat) {// 尚未改变的
						owner.updatePlansList.add(this.plan);
					}
				} else {// 无数据
					owner.updatePlansList.add(this.plan);
				}
			}
		}
	}
}
