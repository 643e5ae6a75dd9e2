/*
 * Lists reply templates for the doctor to choose from. loadTemplates shows the loading dialog and
 * requests doctor/reply/template through CachedRequest, handing the reply to
 * TemplateListLoadListener. Row taps go to ReplyTemplateItemClickListener and the right button
 * confirms through ReplyTemplateSendClickListener. selectedIndex, -1 when nothing is chosen, marks
 * the picked row.
 */
package com.fendavik.doctorclient.patient;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReplyTemplateActivity extends BaseActivity {
	ListView listView;

	TemplateAdapter adapter;

	List<String> templates = new ArrayList<String>();
	int selectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_template);
		setTitleText("选择模板");
		listView = (ListView) findViewById(R.id.list);
		adapter = new TemplateAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ReplyTemplateItemClickListener(
				this));
		btnRight.setText("确定");
		btnRight.setOnClickListener(new ReplyTemplateSendClickListener(this));
		loadTemplates();
	}

	public void loadTemplates() {
		DialogHelper.showLoading(this);
		CachedRequest.request(this, new JSONObject(),
				"doctor/reply/template", 1,
				new TemplateListLoadListener(this), 60L);
	}

	class TemplateAdapter extends BaseAdapter {

		private TemplateAdapter() {}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return templates == null ? 0 : templates.size();
		}

		@Override
		public Object getItem(int position) {
			return templates == null ? null : templates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView. The chosen row's text is
			// shown disabled and every other row's text enabled.
			convertView = getLayoutInflater().inflate(
					R.layout.reply_template_item, null);
			TextView contentText = (TextView) convertView
					.findViewById(R.id.text_content);
			if(selectedIndex == position)
				contentText.setEnabled(false);
			else
				contentText.setEnabled(true);
			contentText.setText(templates.get(position));
			return convertView;
		}
	}
}
