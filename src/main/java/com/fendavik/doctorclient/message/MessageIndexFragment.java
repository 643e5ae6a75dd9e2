package com.fendavik.doctorclient.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseFragment;
import com.fendavik.doctorclient.entity.MessageType;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.doctorclient.util.LocalCache;
import com.fendavik.support.view.PullListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists message types. loading blocks overlapping requests and is cleared by the response and
 * error listeners.
 */
public class MessageIndexFragment extends BaseFragment {
	
	PullListView listView;
	MAdapter adapter;
	List<MessageType> types;
	boolean loading;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_message_index, null);
		initViews(rootView);
		// The cached client time is passed as the request's time parameter.
		loadMessageTypes(LocalCache.getClientTime());
		return rootView;
	}

	public void initViews(View v) {
		listView = (PullListView) v.findViewById(R.id.list);
		adapter = new MAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MessageTypeClickListener(this));
	}

	public class MAdapter extends BaseAdapter {
		/**
		 * Server times arrive as 14 digits (yyyyMMddHHmmss) and are shown to the minute.
		 */
		SimpleDateFormat fromDate = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat toDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		/**
		 * Creates types only if absent, so getCount never sees null and the response listener can
		 * fill it.
		 */
		public MAdapter() {
			if (types == null)
				types = new ArrayList<MessageType>();
		}

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Object getItem(int position) {
			return types.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView iconView;
			ImageView dotView;
			TextView titleView;
			TextView timeView;
			TextView contentView;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.message_type_item, null);
				holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.dotView = (ImageView) convertView.findViewById(R.id.img_dot);
				holder.titleView = (TextView) convertView.findViewById(R.id.text_type_name);
				holder.timeView = (TextView) convertView.findViewById(R.id.text_time);
				holder.contentView = (TextView) convertView.findViewById(R.id.text_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MessageType type = types.get(position);

			holder.titleView.setText(type.getTitle() + "");
			// A type with no content shows neither content nor time.
			if (TextUtils.isEmpty(type.getContent())) {
				holder.contentView.setVisibility(View.GONE);
				holder.timeView.setVisibility(View.GONE);
			} else {
				holder.contentView.setVisibility(View.VISIBLE);
				holder.timeView.setVisibility(View.VISIBLE);
				holder.contentView.setText(type.getContent());
			}
			if (!TextUtils.isEmpty(type.getNotifyTime())) {
				try {
					Date notifyDate = fromDate.parse(type.getNotifyTime());
					String shown = toDate.format(notifyDate);
					holder.timeView.setText(shown);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			Glide.with(getActivity()).load(type.getIcon()).placeholder(R.drawable.message_type_default)
					.into(holder.iconView);
			// INVISIBLE keeps the dot's space, so titles stay aligned.
			if (type.getUnReadCount() > 0) {
				holder.dotView.setVisibility(View.VISIBLE);

			} else {
				holder.dotView.setVisibility(View.INVISIBLE);

			}
			return convertView;
		}
	}

	@Override
	public void refresh(Object data) {
		// Any non-null data loads with -1 in place of the cached client time.
		if (data != null) {
			loadMessageTypes(-1);
		} else {
			loadMessageTypes(LocalCache.getClientTime());
		}

	}

	public void loadMessageTypes(long time) {
		// Ignored while a request is in flight. The error listener keeps time so a retry repeats
		// it.
		if (!loading) {
			loading = true;
			JSONObject content = new JSONObject();
			CachedRequest.request(getActivity(), content, "message/type", Request.Method.POST,
					new MessageTypeResponseListener(this), new MessageTypeErrorListener(this, time), time);

		}
	}

}
