/*
 * Lists image folders in a popup and reports a tapped row through the listener. The constructor
 * binds the adapter and the click handler right away. The listener must be set before any tap,
 * since the click handler calls it without a null check.
 */
package com.fendavik.doctorclient.patient.complications;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.ImageFloder;
import com.fendavik.doctorclient.util.ImageLoader;

import java.util.List;

/**
 * The album's folder chooser: one row per image folder (first image, name, count), position 0
 * being "所有照片". A tap goes to the listener with the folder and its position.
 */
public class DirPopupWindow extends PopupWindow {

	public interface DirSelectListener {
		void onDirSelected(ImageFloder folder, int position);
	}

	private DirSelectListener dirSelectListener;

	public DirPopupWindow(int width, int height, final List<ImageFloder> folders, View contentView) {
		// Passing true makes the popup focusable, so it takes touches and the back key.
		super(contentView, width, height, true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		// Together with the background set above, this lets a touch outside the popup dismiss it.
		setOutsideTouchable(true);
		ListView listView = (ListView) contentView.findViewById(R.id.id_list_dir);
		listView.setAdapter(new CommonAdapter<ImageFloder>(contentView.getContext(), R.layout.list_dir_item, folders) {
			@Override
			public void convert(ViewHolder holder, int position, List<ImageFloder> data) {
				ImageFloder folder = data.get(position);
				((TextView) holder.getView(R.id.id_dir_item_name)).setText(folder.getName());
				((TextView) holder.getView(R.id.id_dir_item_count)).setText(folder.getCount() + "张");
				// Loads the folder's first image as the row's cover through
				// ImageLoader.getInstance(3, LIFO). The holder caches the ImageView, so a recycled
				// row reuses it.
				ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(folder.getFirstImagePath(),
						(ImageView) holder.getView(R.id.id_dir_item_image));
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes folders directly because the list has no header rows, so
				// position 0 is the all-photos entry.
				dirSelectListener.onDirSelected(folders.get(position), position);
			}
		});
	}

	public void setDirSelectListener(DirSelectListener dirSelectListener) {
		this.dirSelectListener = dirSelectListener;
	}
}
