/*
 * System settings screen with a version row, a change-password entry and a logout entry. The
 * version name comes from the package info and gets a test-build label when the configured request
 * URL contains "test". The version row is hidden when the account lacks permission 4003. The
 * activity is its own click listener, and logout goes through a confirmation dialog whose confirm
 * button is a SystemSetLogoutListener.
 */
package com.fendavik.doctorclient.base2;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.PackageUtil;

public class SystemSetActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemset);
		setTitleText("系统设置");
		initView();
	}
	public void initView(){
		// Both rows send their clicks to onClick below, which tells them apart by view id.
		findViewById(R.id.outBySystemSet).setOnClickListener(this);
		findViewById(R.id.toUpdatePwdRelativeLayout).setOnClickListener(this);
		PackageInfo info = PackageUtil.getPackageInfo(getApplicationContext());
		TextView tvVersion = (TextView) findViewById(R.id.text_version);
		String version = info.versionName;
		// For example, a request_url containing "test" turns version "2.1" into "2.1(测试版)".
		if(getResources().getString(R.string.request_url).contains("test")){
			version+="(测试版)";
		}
		// hide the version row without permission 4003
		if (!AccountManager.getInstance().hasPermission(getApplicationContext(), 4003))
		{
			((View)tvVersion.getParent()).setVisibility(View.GONE);
		}
		// The text is set even when the row is hidden, so the value is ready if visibility
		// changes.
		tvVersion.setText(version);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toUpdatePwdRelativeLayout:
			startActivity(new Intent(this, UpdatePwdActivity.class));
			break;
		case R.id.outBySystemSet:
			confirmLogout();
			break;

		default:
			break;
		}
	}

	public void confirmLogout(){
		// The two labels pair with the two listeners that follow: the cancel button gets null, and
		// the confirm button gets the logout listener.
		DialogHelper.showDoubleButtonDialog(this, "是否退出登录？", new String[]{"取消","确定"}, null, new SystemSetLogoutListener(this));
	}
}
