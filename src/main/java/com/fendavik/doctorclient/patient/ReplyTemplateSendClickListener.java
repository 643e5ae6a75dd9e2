/*
 * Sends the selected reply template back to the caller. With no template list or no selection
 * (-1), it shows a toast instead. If the caller's intent carries "hasContent", it asks before
 * overwriting; otherwise it returns the template straight away.
 */
package com.fendavik.doctorclient.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

class ReplyTemplateSendClickListener implements View.OnClickListener {
	final ReplyTemplateActivity activity;
	ReplyTemplateSendClickListener(ReplyTemplateActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if (activity.templates == null || activity.selectedIndex == -1) {
			ToastUtils.showToast(activity.getApplicationContext(), "请选择回复模板");
			return;
		}
		// Only the presence of the extra matters, not its value.
		if (activity.getIntent().hasExtra("hasContent")) {
			DialogHelper.showDoubleButtonDialog(activity, "是否覆盖输入框中已编辑的内容?", new String[] { "确定", "取消" }
			,new ReplaceConfirmClickListener(this), new ReplaceCancelClickListener(this));
		}else{
			Intent intent = new Intent();
			intent.putExtra("data", activity.templates.get(activity.selectedIndex));
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
