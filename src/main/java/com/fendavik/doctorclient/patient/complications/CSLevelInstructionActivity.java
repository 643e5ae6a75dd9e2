/*
 * Shows one side effect's name and renders its description as HTML in a WebView, with a cancel
 * area that closes the screen. AddCSActivity opens it with the side effect under
 * key_my_ChemotherapySide. onCreate injects the views before reading the intent and filling them,
 * because setupContent writes into the injected fields.
 */
package com.fendavik.doctorclient.patient.complications;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.ChemotherapySide;

public class CSLevelInstructionActivity extends Activity {
	@ViewInject(R.id.showRtogDetailNameText)
	private TextView nameText;

	@ViewInject(R.id.wv_html)
	private WebView webView;
	@ViewInject(R.id.ll_cancel)
	private LinearLayout cancelLayout;

	private ChemotherapySide chemoSide;

	public void loadSideFromIntent() {
		if (getIntent() != null) {
			chemoSide = (ChemotherapySide) getIntent().getSerializableExtra("key_my_ChemotherapySide");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setupContent() {

		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CSLevelInstructionActivity.this.finish();
			}
		});

		if (chemoSide != null) {
			nameText.setText(chemoSide.getAeCn());
			webView.getSettings().setJavaScriptEnabled(true);
			// With a null base URL, the description loads as a standalone HTML page with
			// JavaScript enabled. When the intent carries no side effect, the name and the page
			// stay empty.
			webView.loadDataWithBaseURL(null, chemoSide.getDescription(), "text/html", "utf-8", null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cs_level_instruction);
		ViewUtils.inject(this);
		loadSideFromIntent();
		setupContent();
	}
}
