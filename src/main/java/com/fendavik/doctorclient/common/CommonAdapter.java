package com.fendavik.doctorclient.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List/grid adapter for rows of one layout. The data list is kept by reference, so callers change
 * it and call notifyDataSetChanged. Subclasses bind a row in convert. The context is used only
 * when rows are built, so an adapter may be created before its activity is attached.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private final Context context;
	private final int layoutId;
	private final List<T> datas;

	public CommonAdapter(Context context, int layoutId, List<T> datas) {
		this.context = context;
		this.layoutId = layoutId;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
		convert(holder, position, datas);
		return holder.getConvertView();
	}

	/**
	 * Binds row position of datas to the views of holder.
	 */
	public abstract void convert(ViewHolder holder, int position, List<T> datas);
}
