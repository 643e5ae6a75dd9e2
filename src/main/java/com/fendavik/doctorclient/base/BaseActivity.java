package com.fendavik.doctorclient.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fendavik.doctorclient.MApplication;
import com.fendavik.doctorclient.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Base screen with the custom top bar. Subclasses must call setContentView(int) before using
 * btnLeft, btnRight or titleText, because they stay null until then.
 */
public class BaseActivity extends FragmentActivity{

	public Button btnRight;

	public Button btnLeft;

	protected TextView titleText;

	/** This activity, for the subclasses' helpers; set at the start of onCreate. */
	protected Context context;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The top bar layout is installed as a custom title in setContentView
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		context = this;
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white_bg));
	}
	
	@SuppressLint("NewApi") 
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The custom title layout can only be applied after the content view is set. The bar's
		// buttons and title exist only after this call; a second content view keeps the bar.
		if (btnLeft == null)
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.top_bar);
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
		titleText = (TextView) findViewById(R.id.text_title);
		btnLeft.setOnClickListener(new BackClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		// Only activities paused without finishing are handed to MApplication.
		if(!this.isFinishing()){
			
			MApplication.addActivity(this);
		}
		MobclickAgent.onPause(this);
	}

	/**
	 * Screens whose pages swipe return false; nothing in this version reads it.
	 */
	protected boolean canScroll() {
		return true;
	}

	/**
	 * Throws if called before setContentView(int), since titleText is still null.
	 */
	public void setTitleText(String title) {
		titleText.setText(title);

	}


}
