/*
 * Builds the app's full-screen popups and switches a screen between its list and its empty or
 * error panel. Each popup inflates a layout into a PopupWindow that fills the window, makes it
 * focusable and closable by an outside touch, and shows it centered on the activity's decor view.
 * Taps close a popup through DismissOnClickListener or DismissThenClickListener. The showNoData,
 * showNetworkError and showContent methods expect a parent holding views with ids list and
 * rl_no_data, and skip whichever one is absent.
 */
package com.fendavik.doctorclient.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.WorkCenter;
import com.fendavik.doctorclient.entity.WorkPatientList;
import com.fendavik.support.util.KeyboardUtil;
import com.fendavik.support.view.PullListView;

import java.util.List;

public class DialogUtil {
	/**
	 * A null title or content keeps the layout's own text. The button closes the popup first and
	 * then calls listener if it is not null. The returned window lets the caller close the dialog
	 * early.
	 */
	public static PopupWindow showSingleDialog(Activity activity, String title, String content,
			String btnName, final View.OnClickListener listener) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.show_dialog_single, null);
		final PopupWindow popupWindow = new PopupWindow(dialogView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Button btnSubmit = (Button)dialogView.findViewById(R.id.btn_ok);
		TextView txtContent = (TextView)dialogView.findViewById(R.id.txt_content);
		TextView txtTitle = (TextView)dialogView.findViewById(R.id.txt_title);
		if (title != null) {
			txtTitle.setText(title);
		}
		if (content != null) {
			txtContent.setText(content);
		}
		btnSubmit.setText(btnName);
		btnSubmit.setOnClickListener(new DismissThenClickListener(popupWindow, listener));
		// These three settings are repeated in every popup here; the drawable fills the
		// full-screen window behind the dialog layout.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x7f323232));
		// Hides any open soft keyboard before the popup is shown.
		KeyboardUtil.hideKeyboard(activity);
		popupWindow.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		return popupWindow;
	}
	
	/**
	* 显示对话框
	* return PopupWindow
	*/
	public static PopupWindow showWorkCenterPopup(Activity activity, List<WorkCenter> workCenters,
		View.OnClickListener listener) {
		// Lists the work centers in a pull list. The close icon only dismisses the popup.
		LayoutInflater inflater = activity.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.activity_today_work, null);
		final PopupWindow popupWindow = new PopupWindow(dialogView,
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		PullListView pullListView = (PullListView)dialogView.findViewById(R.id.showTodayWorks);
		ImageView imageView = (ImageView)dialogView.findViewById(R.id.work_close);
		imageView.setOnClickListener(new DismissOnClickListener(popupWindow));
		// A row tap closes the popup, then the listener opens the work tasks.
		pullListView.setAdapter(new WorkCenterAdapter(workCenters,activity,
				new DismissThenClickListener(popupWindow, listener)));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x7f323232));
		KeyboardUtil.hideKeyboard(activity);
		popupWindow.showAtLocation(activity.getWindow().getDecorView(),
			Gravity.CENTER, 0, 0);
		return popupWindow;
	}


	/**
	 * Full-screen popup with the names of all the given patients in a grid; a tap outside the
	 * grid closes it. Returns the window so the caller can close it.
	 */
	public static PopupWindow showPatients(Activity activity, List<WorkPatientList> patients) {
		View dialogView = activity.getLayoutInflater().inflate(R.layout.view_dialog_zhouqi, null);
		final PopupWindow popupWindow = new PopupWindow(dialogView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		GridView gridView = (GridView)dialogView.findViewById(R.id.mgv_dialog_patient);
		((View)gridView.getParent()).setOnClickListener(new DismissOnClickListener(popupWindow));
		// The adapter binds one cell per patient, showing only the name and hiding tv_paint_more.
		gridView.setAdapter(new CommonAdapter<WorkPatientList>(activity, R.layout.work_list_item, patients) {
			@Override
			public void convert(ViewHolder holder, int position, List<WorkPatientList> datas) {
				((TextView)holder.getView(R.id.text_paint_name)).setText(datas.get(position).getPatientName());
				holder.getView(R.id.tv_paint_more).setVisibility(View.GONE);
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x7f323232));
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		return popupWindow;
	}

	/**
	 * Offers an article to other apps through the system share chooser: the title as subject,
	 * the content and link as text. imgUrl is the article's picture, which a text share cannot
	 * carry.
	 */
	public static void share(Activity activity, String title, String content, String url,
			String imgUrl) {
		// ACTION_SEND with type text/plain offers the share to any app that accepts plain text;
		// the chooser dialog is titled with the article title.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Content and link are joined by one space; a null content or url appears in the text as
		// the word null.
		intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
		activity.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * The shorter overloads pass null and 0, which keep the hint text and image set in the layout,
	 * and attach no click listener.
	 */
	public static void showNoData(View parent) {
		showNoData(parent, null, 0);
	}

	public static void showNoData(View parent, String message) {
		showNoData(parent, message, 0);
	}

	public static void showNoData(View parent, String message, int imageResId) {
		showNoData(parent, message, imageResId, null);
	}

	/**
	 * Hides the list and shows the empty panel. Message, image and listener each change the panel
	 * only when given as non-null or nonzero.
	 */
	public static void showNoData(View parent, String message, int imageResId, View.OnClickListener listener) {
		View list = parent.findViewById(R.id.list);
		View noData = parent.findViewById(R.id.rl_no_data);
		if (list != null) {
			list.setVisibility(View.GONE);
		}
		if (noData != null) {
			noData.setVisibility(View.VISIBLE);
			TextView txtHint = (TextView)noData.findViewById(R.id.text_hint);
			ImageView imgHint = (ImageView)noData.findViewById(R.id.img_icon);
			if (message != null) {
				txtHint.setText(message);
			}
			if (imageResId != 0) {
				imgHint.setImageResource(imageResId);
			}
			if (listener != null) {
				// Only the hint text gets the listener, not the rest of the panel.
				txtHint.setOnClickListener(listener);
			}
		}
	}
	
	/**
	 * Works like showNoData but always writes grey 18sp retry text into the hint. showNoData and
	 * showContent do not reset that color or size, so a later empty panel on the same parent keeps
	 * them.
	 */
	public static void showNetworkError(View parent, View.OnClickListener listener) {
		View list = parent.findViewById(R.id.list);
		View noData = parent.findViewById(R.id.rl_no_data);
		if (list != null) {
			list.setVisibility(View.GONE);
		}
		if (noData != null) {
			noData.setVisibility(View.VISIBLE);
			TextView txtHint = (TextView)noData.findViewById(R.id.text_hint);
			txtHint.setTextColor(Color.parseColor("#808080"));
			txtHint.setTextSize(18);
			txtHint.setText("网络连接失败，点击重新加载");
			if (listener != null) {
				txtHint.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Undoes the panel methods by showing the list and hiding the empty panel; a listener set on
	 * the hint stays attached.
	 */
	public static void showContent(View parent) {
		View list = parent.findViewById(R.id.list);
		View noData = parent.findViewById(R.id.rl_no_data);
		if (list != null) {
			list.setVisibility(View.VISIBLE);
		}
		if (noData != null) {
			noData.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 工作中心
	 */
	static class WorkCenterAdapter extends BaseAdapter {
		/**
		 * The caller's list is held as given; getCount reads its size on each call.
		 */
		private List<WorkCenter> workCenters;
		private Context context;
		private View.OnClickListener rowListener;
		
		/**
		 * The context is cast to Activity for its inflater, so it must be one. rowListener gets
		 * the tap of any row.
		 */
		public WorkCenterAdapter(List<WorkCenter> workCenters, Context context,
				View.OnClickListener rowListener) {
			this.workCenters = workCenters;
			this.context = context;
			this.rowListener = rowListener;
		}

		@Override
		public int getCount() {
			return workCenters.size();
		}

		@Override
		public Object getItem(int position) {
			return workCenters.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they are not stable when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// The row listener is attached only when a row is first inflated. Every row shares the
			// same listener, so recycled rows need no rebinding.
			if (convertView == null) {
				convertView = ((Activity)context).getLayoutInflater()
						.inflate(R.layout.activity_work_center_item, null);
				viewHolder = new ViewHolder();
				viewHolder.positionView = (TextView)convertView.findViewById(R.id.center_work_position);
				viewHolder.nameView = (TextView)convertView.findViewById(R.id.center_work_name);
				viewHolder.contentView = (TextView)convertView.findViewById(R.id.center_work_content);
				convertView.setTag(viewHolder);
				convertView.setOnClickListener(rowListener);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// Numbering starts at 1: position 0 shows "1.".
			viewHolder.positionView.setText(String.valueOf(position + 1) + ".");
			viewHolder.nameView.setText(workCenters.get(position).getName());
			viewHolder.contentView.setText(workCenters.get(position).getPlanStudyName());
			return convertView;
		}
		
		/**
		 * Holds the three text views so a recycled row skips its findViewById lookups.
		 */
		class ViewHolder {
			TextView positionView;
			TextView nameView;
			TextView contentView;
		}
	}
}
