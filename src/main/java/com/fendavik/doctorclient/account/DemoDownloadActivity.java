/*
 * Shows a download code and a call row, each guarded by a two-button confirm dialog. A long press
 * on the code asks before opening the download address in a viewer app. A tap on the call row asks
 * before dialing a fixed number. In both dialogs only the first button has a listener, which
 * starts the intent; the second button's listener is null.
 */
package com.fendavik.doctorclient.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.support.util.DialogHelper;

public class DemoDownloadActivity extends BaseActivity {

	@ViewInject(R.id.ll_call)
	private LinearLayout callLayout;
	@ViewInject(R.id.text_code)
	private TextView textCode;
	private String downloadUrl = "http://app.example/v36/scan/code/download/demo/doctor";

	/**
	 * Tells the base activity that this screen is not scrollable.
	 */
	protected boolean canScroll() {
		return false;
	}

	public void initView() {
		setTitleText("肿瘤好医生体验版");
		textCode.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				DialogHelper.showDoubleButtonDialog(DemoDownloadActivity.this, "检测到下载地址，是否打开链接？",
						new String[] { "确定", "取消" }, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(downloadUrl);
								intent.setData(content_url);
								startActivity(intent);
							}
						}, null);
				// Returning false leaves the long press unconsumed, so the view's own long-press
				// handling may still run after the dialog is shown.
				return false;
			}
		});
		callLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.showDoubleButtonDialog(DemoDownloadActivity.this, "拨打0000-00000000", new String[] { "确定", "取消" },
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								// ACTION_CALL places the call directly instead of only opening the
								// dialer, so it depends on the app holding the call permission.
								intent.setAction("android.intent.action.CALL");
								intent.setData(Uri.parse("tel:0000-00000000"));
								startActivity(intent);
								
							}
						}, null);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_demo_download);
		// Fills the @ViewInject fields from the layout, so it must run after setContentView and
		// before initView, which uses those fields.
		ViewUtils.inject(this);
		initView();
	}
}
