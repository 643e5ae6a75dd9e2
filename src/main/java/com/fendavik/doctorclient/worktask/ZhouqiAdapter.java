/*
 * Binds the selectable return-visit cycles into the popup grid, labelling each cell with the
 * entry's NameCN. It attaches to each cell a ZhouqiClickListener for that position, which reads
 * entries, popup, editIndex and activity from this adapter.
 */
package com.fendavik.doctorclient.worktask;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.DataEntry;

import java.util.List;

class ZhouqiAdapter extends CommonAdapter<DataEntry> {
    final List entries;
    /**
     * Negative to append a new plan row; otherwise the index in returnVisitList of the row to
     * replace.
     */
    final int editIndex;
    final PopupWindow popup;
    final VisitPlanActivity activity;

    ZhouqiAdapter(VisitPlanActivity activity, Context context, int resId, List datas,
                  List entries, PopupWindow popup, int editIndex) {
        super(context, resId, datas);
        this.activity = activity;
        this.entries = entries;
        this.popup = popup;
        this.editIndex = editIndex;
    }

    @Override
    public void convert(ViewHolder vHolder, int position, List<DataEntry> list) {
        TextView nameTv = (TextView) vHolder.getView(
                R.id.tv_zhouqi_name);
        nameTv.setText(((DataEntry)entries.get(
                position)).getNameCN());

        ((View) nameTv.getParent())
                .setOnClickListener(new ZhouqiClickListener(this, position));
    }

}
