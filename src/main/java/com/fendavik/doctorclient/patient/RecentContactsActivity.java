/*
 * Shows recent online conversations as a pull-to-refresh list of RongMessage rows, with load-more
 * disabled. doctorUid is taken from the stored account's app id, then loading is posted to the
 * main-thread handler as a RecentContactsLoadRunnable. Taps go to RecentContactsItemClickListener.
 * requestPatientInfo posts a patient uid to doctor/patient/info and hands the reply, together with
 * the row position, to PatientDetailListener.
 */
package com.fendavik.doctorclient.patient;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.entity.RongMessage;
import com.fendavik.support.util.ImageOptions;
import com.fendavik.support.view.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentContactsActivity extends BaseActivity {
	String doctorUid;
	PullListView listView;
	ContactAdapter adapter;

	List<RongMessage> messages = new ArrayList<RongMessage>();
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_contacts);
		initViews();
		// Set after initViews and before loadContacts posts the loader.
		doctorUid = ApiClient.loadAccount(getApplicationContext()).getAppId();
		loadContacts();
	}

	public void initViews() {
		setTitleText("在线交流");
		listView = (PullListView) findViewById(R.id.list);
		listView.setOnRefreshListener(new RecentContactsLoadMoreListener(this));
		listView.disableGetMore();
		adapter = new ContactAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new RecentContactsItemClickListener(this));
	}

	public void loadContacts() {
		// post makes the runnable run later on the handler's thread, after onCreate has returned.
		handler.post(new RecentContactsLoadRunnable(this));
	}

	public void requestPatientInfo(String patientUid, int position) {
		JSONObject message = new JSONObject();
		try {
			// A JSON error is only logged; the request is still sent.
			message.put("patientUID", patientUid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiClient.sendRequest(this, message,
				"doctor/patient/info",
				new PatientDetailListener(this, position));
	}

	class ContactAdapter extends BaseAdapter {

		public ContactAdapter() {}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return messages == null ? 0 : messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.recent_contacts_item, null);
				holder = new ContactHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.text_name);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.text_content);
				holder.headImage = (ImageView) convertView
						.findViewById(R.id.img_head);
				holder.unreadText = (TextView) convertView
						.findViewById(R.id.read_state);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.text_time);
				convertView.setTag(holder);
			} else {
				holder = (ContactHolder) convertView.getTag();
			}
			// Zero unread leaves the badge INVISIBLE, which keeps its space; otherwise the badge
			// shows the count.
			holder.unreadText.setVisibility(View.GONE);
			RongMessage message = messages.get(position);
			if (message.getUnReadCount() == 0)
				holder.unreadText.setVisibility(View.INVISIBLE);
			else {
				holder.unreadText.setText(message.getUnReadCount() + "");
				holder.unreadText.setVisibility(View.VISIBLE);
			}
			if(message.getSenderName() != null)
				holder.nameText.setText(message.getSenderName());
			String uri = message.getHeadUri();
			// A one-character head value is a gender code: 男 or M picks the male default and any
			// other single character picks the female one. Empty or longer values go to
			// ImageLoader with default_head_2x as the placeholder.
			if (!TextUtils.isEmpty(uri)
					&& uri.length() == 1) {
				if(uri.equals("男") || uri.equals("M")){
					holder.headImage.setImageDrawable(getResources().getDrawable(R.drawable.default_male));
				} else
					holder.headImage.setImageDrawable(getResources().getDrawable(R.drawable.default_female));
			} else {
				ImageLoader.getInstance().displayImage(message.getHeadUri(),
						holder.headImage,
						ImageOptions.getOptions(R.drawable.default_head_2x));
			}
			holder.contentText.setText(message.getContent());
			holder.timeText.setText(message.getSendTime());
			return convertView;
		}
	}

	/**
	 * Holds a row's views in its tag, so recycled rows skip findViewById.
	 */
	class ContactHolder {
		TextView nameText, contentText, unreadText, timeText;
		ImageView headImage;
	}
}
