/*
 * Lists SMS templates fetched from the server, lets the user pick one, and sends it for the
 * patient named by the three intent extras. onCreate reads the extras, builds the views and
 * adapter, then posts the template-list request under code 272. onRequestSuccess either fills
 * smsList or shows an empty view. Tapping a row stores selectedPosition, which the adapter's
 * convert reads to draw the checked icon. The send button posts the chosen template's code under
 * 273, and a successful send clears the selection.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseRequestActivity;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.FreeSMS;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.support.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.doctorclient.util.DialogUtil;

public class FreeSMSActivity extends BaseRequestActivity {

	private ListView listView;
	private Button sendButton;
	private LinearLayout listLayout;
	private CommonAdapter<FreeSMS> adapter;
	private List<FreeSMS> smsList = new ArrayList<FreeSMS>();
	private String hospitalUid;
	private String systemType;
	private String hospitalPatientUid;
	/**
	 * -1 means no template is chosen; the send button refuses to send while it is -1, and a
	 * successful send sets it back to -1.
	 */
	private int selectedPosition = -1;
	
	
	private void initView(){
		
		listView = (ListView) findViewById(R.id.lv_free_sms);
		sendButton = (Button) findViewById(R.id.btn_send_sms);
		listLayout = (LinearLayout) findViewById(R.id.list);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_sms);
		setTitleText("免费短信");
		btnRight.setText("发送记录");
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//发送记录
				Intent intent = new Intent(FreeSMSActivity.this,FreeSMSRecorderActivity.class);
				// The listener reads the fields when it is clicked, so it passes the values
				// assigned below even though it is registered before them.
				intent.putExtra("hospitalUid", hospitalUid);
				intent.putExtra("systemType", systemType);
				intent.putExtra("hospitalPatientUid", hospitalPatientUid);
				startActivity(intent);
			}
		});
		hospitalUid = getIntent().getStringExtra("hospitalUid");
		systemType = getIntent().getStringExtra("systemType");
		hospitalPatientUid = getIntent().getStringExtra("hospitalPatientUid");
		// initView must run before initAdapter, because initAdapter uses listView and sendButton.
		initView();
		initAdapter();
		JSONObject data = new JSONObject();
		DialogHelper.showLoading(this);
		// Request code 272 sends the response to the template-list branch of onRequestSuccess.
		requestWithCode(data, "v3.8/doctor/sms/template/list", null, 272,true);
	}
	
	private void initAdapter(){
		adapter = new CommonAdapter<FreeSMS>(this,R.layout.activity_free_sms_item,smsList) {

			@Override
			public void convert(ViewHolder helper, int position, List<FreeSMS> item) {
				ImageView imageView = (ImageView) helper.getView(R.id.iv_free_sms);
				TextView textView = (TextView) helper.getView(R.id.tv_free_sms);
				// notifyDataSetChanged reruns convert for every visible row, so only the row whose
				// index equals selectedPosition shows the checked icon.
				if(selectedPosition == position){
					imageView.setImageResource(R.drawable.checked_inactive);
				}else{
					imageView.setImageResource(R.drawable.unselect_ad_while);
				}
				// The text is read from smsList by position rather than from the item parameter.
				textView.setText(smsList.get(position).getContent());
				
			}
		};
		listView.setAdapter(adapter);
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectedPosition == -1){
					ToastUtils.showToast(FreeSMSActivity.this, "请选择需要发送的短信模版");
					return;
				}
				DialogHelper.showLoading(FreeSMSActivity.this);
				JSONObject data = new JSONObject();
				try {
					data.put("templateCode", smsList.get(selectedPosition).getTemplateCode());
					data.put("hospitalPatientUid", hospitalPatientUid);
					data.put("hospitalUid", hospitalUid);
					data.put("systemType", systemType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Request code 273 sends the response to the send branch of onRequestSuccess.
				requestWithCode(data, "v3.8/doctor/sms/send", null, 273,true);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Only one template is selected at a time; a new tap replaces the old index and
				// redraws all rows.
				selectedPosition = position;
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onRequestSuccess(JSONObject result, int what) {
		
		switch (what) {
		case 272:
			List<FreeSMS> temp = JsonParser.parseFreeSmsList(result);
			smsList.clear();
			
			// smsList was just cleared, so a null or empty parse result shows the empty view.
			if(temp == null || temp.isEmpty()) {
				// The parent of listLayout is the view that DialogUtil switches between the empty
				// state and the content.
				DialogUtil.showNoData((View) listLayout.getParent(), "还没有短信模板");
			}else{
				smsList.addAll(temp);
				adapter.notifyDataSetChanged();
				DialogUtil.showContent((View) listLayout.getParent());
			}
			
			break;
		case 273:
			// Clearing the selection after a send means the user must choose a template again
			// before the next send.
			selectedPosition = -1;
			adapter.notifyDataSetChanged();
			ToastUtils.showToast(this, "发送成功！");
			break;
		}
	}
}
