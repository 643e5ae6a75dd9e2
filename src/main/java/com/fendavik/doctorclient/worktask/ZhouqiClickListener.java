/*
 * Turns a tap on a cycle cell into a plan row. It closes the popup and computes the visit date as
 * the activity's calendar plus DateUtil.cycleToMonths(nameEN) months. It then either appends a new
 * editable row or replaces the row at editIndex, and refreshes the plan list and its height.
 */
package com.fendavik.doctorclient.worktask;

import android.view.View;

import com.fendavik.doctorclient.entity.DataEntry;
import com.fendavik.doctorclient.entity.ReturnVisitList;
import com.fendavik.doctorclient.util.DateUtil;

import java.util.Calendar;

class ZhouqiClickListener implements View.OnClickListener {
    final int index;
    final ZhouqiAdapter adapter;
    ZhouqiClickListener(ZhouqiAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        adapter.popup.dismiss();
        // Cloned so the shared base date is not shifted; if cycleToMonths gives 3, the visit falls
        // three calendar months after the base date.
        Calendar date = (Calendar) adapter.activity.calendar.clone();
        date.add(Calendar.MONTH,
                DateUtil.cycleToMonths(((DataEntry)adapter.entries.get(index)).getNameEN()));
        if (adapter.editIndex < 0) {
            adapter.activity.returnVisitList.add(new ReturnVisitList(
                    adapter.activity.compactDateFormat.format(adapter.activity.calendar.getTime()),
                    adapter.activity.compactDateFormat.format(date.getTime()),
                    ((DataEntry)adapter.entries.get(
                            index)).getNameEN(),
                    true));
        } else {
            // Replaced by removing and inserting at the same index, which keeps the row order and
            // the original discharge date and edit flag. The old object stays unchanged in
            // savedVisitList, so a cancel can bring it back.
            ReturnVisitList edit = adapter.activity.returnVisitList.get(adapter.editIndex);
            adapter.activity.returnVisitList.remove(adapter.editIndex);
            adapter.activity.returnVisitList.add(adapter.editIndex,
                    new ReturnVisitList(edit.getDischargeDate(),
                            adapter.activity.compactDateFormat.format(date.getTime()),
                            ((DataEntry)adapter.entries.get(
                                    index)).getNameEN(),
                            edit.isEdit()));
        }
        adapter.activity.planAdapter.notifyDataSetChanged();
        DateUtil.setListHeight(adapter.activity.planListView);						
    }
}
