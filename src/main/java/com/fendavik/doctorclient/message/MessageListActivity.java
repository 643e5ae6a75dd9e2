/*
 * Shows the messages of one message type, chosen by the int extra "data", in a pull list that
 * pages twenty at a time. On creation it asks the server to mark that type's messages read and
 * then requests the first page. The refresh and get-more listeners call loadMessages. The response
 * listener appends results and advances pageIndex, and both the response and error listeners clear
 * the loading flag that allows only one list request at a time.
 */
package com.fendavik.doctorclient.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.MessageInfo;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.doctorclient.util.DateFormatter;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.view.PullListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageListActivity extends BaseActivity {
	public static boolean isRefreshing;
	PullListView listView;
	MessageItemAdapter adapter;
	/**
	 * Set by the refresh listener; the response listener clears it together with the old messages.
	 */
	boolean refreshing;
	/**
	 * Guard against overlapping list requests; cleared by the response and error listeners once a
	 * reply arrives.
	 */
	boolean loading = false;
	List<MessageInfo> messages;
	/**
	 * Zero-based page; a refresh resets it to 0 and each successful reply adds one.
	 */
	int pageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		initViews();
		setTitleText("消息中心");
		
		setAllRead();
		loadMessages();
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("MessageCenterPage");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MessageCenterPage");
	}

	public void initViews() {
		listView = (PullListView) findViewById(R.id.showAllMessagesListView);
		listView.setOnRefreshListener(new MessageListRefreshListener(this));
		listView.setOnGetMoreListener(new MessageListLoadMoreListener(this));
		// The loading dialog shown here is dismissed by the list response or error listener.
		DialogHelper.showLoading(this);
		adapter = new MessageItemAdapter();
		listView.setAdapter(adapter);
	}

	public void loadMessages() {
		// A call made while a request is pending is dropped, not queued.
		if (!loading) {
			loading = true;
			JSONObject content = new JSONObject();
			try {
				// Offset for the requested page: pageIndex 2 gives startNo 40 and asks for rows 40
				// to 59.
				content.put("startNo", pageIndex * 20);
				content.put("rowCount", 20);
				// The same type id is read in setAllRead; if the extra is missing, 0 is sent.
				content.put("typeUid", getIntent().getIntExtra("data", 0));
			} catch (Exception e) {
				e.printStackTrace();
			}
			CachedRequest.request(this, content, "message/type/list", Request.Method.POST,
					new MessageListResponseListener(this), new MessageListErrorListener(this));

		}
	}

	public void setAllRead() {
		JSONObject content = new JSONObject();
		try {
			content.put("typeUid", getIntent().getIntExtra("data", 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		CachedRequest.request(this, content, "message/setRead", Request.Method.POST,
				new MessageListResponseListener2(this));
	}

	class MessageItemAdapter extends BaseAdapter {
		/**
		 * Gives outside listeners, such as MessageItemClickListener, a way to reach the activity
		 * through the adapter.
		 */
		final MessageListActivity activity = MessageListActivity.this;

		public MessageItemAdapter() {
			// Creates the list when the adapter is built in initViews, before loadMessages runs,
			// so the response listener's clear and addAll always find it.
			if (messages == null) {
				messages = new ArrayList<MessageInfo>();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_messages_item, null);
				holder = new ItemHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.showMessageTitle);
				holder.timeView = (TextView) convertView.findViewById(R.id.showMessageNowTime);
				holder.readIcon = (ImageView) convertView.findViewById(R.id.show_read_img);
				holder.patientButton = (Button) convertView.findViewById(R.id.btn_patient);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// Any exception while binding is printed and the row is returned with whatever it
			// showed before.
			try {
				MessageInfo message = messages.get(position);
				holder.titleView.setText(message.getContent());
				holder.timeView.setText(DateFormatter.formatDateTime(message.getNotifyTime()));

				// isRead 0 marks unread and shows the icon; INVISIBLE keeps the icon's space so
				// the row layout does not shift.
				if (message.getIsRead() == 0) {
					holder.readIcon.setVisibility(View.VISIBLE);
				} else {
					holder.readIcon.setVisibility(View.INVISIBLE);
				}
				// A patient id of zero or less hides the button. The click listener is set again
				// on every bind, so a recycled row never keeps the previous message's listener.
				if (message.getPatientUID() <= 0) {
					holder.patientButton.setVisibility(View.GONE);
				} else {
					holder.patientButton.setVisibility(View.VISIBLE);
					holder.patientButton.setOnClickListener(new MessageItemClickListener(this, message));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public int getCount() {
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
	}

	class ItemHolder {
		TextView titleView;
		TextView timeView;
		ImageView readIcon;
		Button patientButton;
	}
}
