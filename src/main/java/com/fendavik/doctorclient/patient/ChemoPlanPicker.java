/*
 * Click listener bound to the plan icon: on each click it hands the shared plan list and a new
 * ChemoPlanItemListener, which writes the choice into editText, to DialogHelper.showPicker.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.EditText;


import java.util.List;
import com.fendavik.support.util.DialogHelper;

class ChemoPlanPicker implements View.OnClickListener {
    
    final  ChemoManageActivity activity;
    final List plans;
    final EditText editText;

    ChemoPlanPicker(ChemoManageActivity activity,  List plans, EditText editText) {
    	this.activity = activity;
    	this.plans = plans;
    	this.editText = editText;
    }

    @Override
    public void onClick(View view) {

        DialogHelper.showPicker(activity, this.plans, new ChemoPlanItemListener(this));
    }
}
