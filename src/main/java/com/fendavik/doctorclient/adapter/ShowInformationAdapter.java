/*
 * List adapter for information cards. The constructor's type picks which list it holds: 1 keeps
 * Informations, 2 keeps InformationsItem. Counting and item lookup follow that type, but getView
 * fills rows only for type 2. For type 2, each item's structure type chooses one of three layouts
 * inside a shared row view: action, news or meeting. Tapping the visible layout opens
 * ShowAllUrlModelActivity with that item's link URL.
 */
package com.fendavik.doctorclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.Informations;
import com.fendavik.doctorclient.entity.InformationsItem;
import com.fendavik.doctorclient.information.ShowAllUrlModelActivity;

import java.util.List;

public class ShowInformationAdapter extends BaseAdapter {

	/**
	 * Set only when type is 1.
	 */
	private List<Informations> mlist;
	private Context context;
	/**
	 * Width in pixels for the action and meeting images; their height is set to half of it.
	 */
	private int myWidth;
	private int type;// 1：Informations 列表；2：InformationsItem 列表
	/**
	 * Set only when type is 2.
	 */
	private List<InformationsItem> mslist;

	/**
	 * A type other than 1 or 2 leaves both lists null, so getCount returns 0 for it.
	 */
	@SuppressWarnings("unchecked")
	public ShowInformationAdapter(Context context, int type,
			List<? extends Object> list, int mWidth) {
		this.context = context;
		this.type = type;
		if (this.type == 1) {
			this.mlist = (List<Informations>) list;
		} else if (this.type == 2) {
			this.mslist = (List<InformationsItem>) list;
		}
		this.myWidth = mWidth;
	}

	/**
	 * Builds the same state as the four-argument constructor.
	 */
	@SuppressWarnings("unchecked")
	public ShowInformationAdapter(Context context, int type,
			List<? extends Object> list, int mWidth, int hasChangeDate) {
		this.context = context;
		this.type = type;
		if (this.type == 1) {
			this.mlist = (List<Informations>) list;
		} else if (this.type == 2) {
			this.mslist = (List<InformationsItem>) list;
		}
		this.myWidth = mWidth;
	}

	/**
	 * Counts the list that type selects and treats a null list as empty.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (type == 1) {
			count = mlist != null ? mlist.size() : 0;
		} else if (type == 2) {
			count = mslist != null ? mslist.size() : 0;
		}
		return count;
	}

	/**
	 * Returns null for a type other than 1 or 2.
	 */
	@Override
	public Object getItem(int position) {
		Object object = null;
		if (type == 1) {
			object = mlist.get(position);
		} else if (type == 2) {
			object = mslist.get(position);
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled. A fresh inflate stores every view reference in a ViewHolder kept as
		// the row's tag, and a reused convertView gets them back from that tag.
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_informations_item, null);

			holder = new ViewHolder();

			holder.actionLayout = (LinearLayout) convertView
					.findViewById(R.id.showInformationsLinearlayoutActions);
			holder.newsLayout = (LinearLayout) convertView
					.findViewById(R.id.showInformationsLinearlayoutNews);
			holder.meetingLayout = (LinearLayout) convertView
					.findViewById(R.id.showInformationsLinearlayoutMeeting);

			holder.actionImg = (ImageView) convertView
					.findViewById(R.id.showInformationsItemActionImg);
			holder.actionTitle = (TextView) convertView
					.findViewById(R.id.showInformationsItemActionTitle);

			holder.newsImg = (ImageView) convertView
					.findViewById(R.id.showInformationsItemNewsImg);
			holder.newsTitle = (TextView) convertView
					.findViewById(R.id.showInformationsItemNewsTitle);
			holder.newsContent = (TextView) convertView
					.findViewById(R.id.showInformationsItemNewsContent);

			holder.meetingImg = (ImageView) convertView
					.findViewById(R.id.showInformationsItemMeetingImg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch shows one layout and hides the other two, because a recycled row may still
		// show the layout of the item it held before.
		if (type == 2) {
			InformationsItem informationsItem = mslist.get(position);
			if (informationsItem.getStructureType() == 2) {// 动作

				holder.actionLayout.setVisibility(View.VISIBLE);
				holder.newsLayout.setVisibility(View.GONE);
				holder.meetingLayout.setVisibility(View.GONE);
				
				holder.actionTitle.setText(informationsItem.getTitle());
				android.widget.LinearLayout.LayoutParams lParams = (android.widget.LinearLayout.LayoutParams) holder.actionImg
						.getLayoutParams();
				// Example: myWidth 600 makes the image 600 wide and 300 high; integer division
				// drops the remainder, so 601 also gives 300.
				lParams.width = myWidth;
				lParams.height = myWidth / 2;

				holder.actionImg.setLayoutParams(lParams);
				Glide.with(context).load(informationsItem.getImgUrl())
						.placeholder(R.drawable.infor_type)
						.into(holder.actionImg);
				// A new listener is set on every bind so that a recycled layout opens the current
				// item's URL, not that of an earlier item.
				holder.actionLayout.setOnClickListener(new UrlClickListener(informationsItem.getLinkUrl()));

			} else if (informationsItem.getStructureType() == 3) {// 新闻

				holder.newsLayout.setVisibility(View.VISIBLE);
				holder.meetingLayout.setVisibility(View.GONE);
				holder.actionLayout.setVisibility(View.GONE);

				holder.newsTitle.setText(informationsItem.getTitle());
				holder.newsContent.setText(informationsItem.getInfoAbstract());
				Glide.with(context).load(informationsItem.getImgUrl())
						.placeholder(R.drawable.loading_default)
						.into(holder.newsImg);
				holder.newsLayout.setOnClickListener(new UrlClickListener(informationsItem.getLinkUrl()));

			} else if (informationsItem.getStructureType() == 1) {// 会议

				holder.meetingLayout.setVisibility(View.VISIBLE);
				holder.actionLayout.setVisibility(View.GONE);
				holder.newsLayout.setVisibility(View.GONE);
				// Only the meeting image is resized to myWidth by half; the news image keeps its
				// layout size.
				android.widget.LinearLayout.LayoutParams lParams = (android.widget.LinearLayout.LayoutParams) holder.meetingImg
						.getLayoutParams();
				lParams.width = myWidth;
				lParams.height = myWidth / 2;

				holder.meetingImg.setLayoutParams(lParams);

				Glide.with(context).load(informationsItem.getImgUrl())
						.placeholder(R.drawable.info_meeting)
						.into(holder.meetingImg);
				holder.meetingLayout.setOnClickListener(new UrlClickListener(informationsItem.getLinkUrl()));

			}
		}
		return convertView;
	}
	
	/**
	 * Holds one link URL and, on click, starts ShowAllUrlModelActivity from the adapter's context
	 * with that URL under the extra key url.
	 */
	class UrlClickListener implements View.OnClickListener{
		private String url;
		public UrlClickListener(String url) {
			this.url = url;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ShowAllUrlModelActivity.class);
			intent.putExtra("url", url);
			context.startActivity(intent);
		}
		
	}

	/**
	 * Caches a row's views so recycled rows skip findViewById; all three layouts and their
	 * children live in the one inflated row.
	 */
	class ViewHolder {
		private LinearLayout actionLayout;
		private LinearLayout newsLayout;
		private LinearLayout meetingLayout;

		private ImageView actionImg;
		private TextView actionTitle;

		private ImageView newsImg;
		private TextView newsTitle;
		private TextView newsContent;

		private ImageView meetingImg;
	}

}
