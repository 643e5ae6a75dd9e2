/*
 * Binds a grid of images from a directory and lets the user toggle selection of up to ten of them.
 * Each cell loads mDirPath + "/" + uploadUrl through the ImageLoader singleton and shows a tick
 * and a dark tint when that path is selected. The selection lives in the static mSelectedImage, so
 * it is shared by every instance and outlives the adapter; callers clear it themselves. Each
 * successful toggle notifies the optional SelectionListener.
 */
package com.fendavik.doctorclient.patient.complications;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.MyfavoriteUpload;
import com.fendavik.doctorclient.util.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class MyAdapter extends CommonAdapter<MyfavoriteUpload>
{

	private String mDirPath;
	private Context context;

	/**
	 * contains and remove build a fresh MyfavoriteUpload from the full path, so they match only if
	 * that class's equals compares by path.
	 */
	public static List<MyfavoriteUpload>		mSelectedImage	= new LinkedList<MyfavoriteUpload>();

	private SelectionListener selectionListener;

	public MyAdapter(Context context, List<MyfavoriteUpload> mDatas, final int itemLayoutId, String dirPath,SelectionListener selectionListener)
	{
		super(context, itemLayoutId, mDatas);
		this.context = context;
		this.mDirPath = dirPath;
		this.selectionListener = selectionListener;

	}

	@Override
	public void convert(final ViewHolder helper, int position, List<MyfavoriteUpload> item)
	{
		// item is the whole data list; position selects the entry for this cell.
		final String uploadUrl = item.get(position).getUploadUrlStr();

		ImageView mImg = (ImageView) helper.getView(R.id.id_item_image);
		// Reused cells get the placeholder and the unselected icon first, before the loader fills
		// in the image.
		mImg.setImageResource(R.drawable.pictures_no);
		final ImageView mImageSelect = (ImageView) helper.getView(R.id.id_item_select);
		mImageSelect.setImageResource(R.drawable.picture_unselected);

		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(mDirPath + "/" + uploadUrl, mImg);

		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		// Clears any tint left from a reused cell; the check at the end reapplies it for selected
		// paths.
		mImageView.setColorFilter(null);

		mImageView.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				MyfavoriteUpload myfavoriteUpload=new MyfavoriteUpload(mDirPath + "/" + uploadUrl);
				
				if (mSelectedImage.contains(myfavoriteUpload))
				{
					mSelectedImage.remove(myfavoriteUpload);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				}else{
					// An eleventh pick is refused with a toast and returns before the listener is
					// notified.
					if (mSelectedImage.size() >=10)
					{
						Toast.makeText(context, "最多只能选择10张照片", Toast.LENGTH_LONG).show();
						return;
					}else{
						mSelectedImage.add(myfavoriteUpload);
						mSelect.setImageResource(R.drawable.upload_finish);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}
				}

				// Fires on both select and deselect, but not on a refused pick.
				if (selectionListener != null) selectionListener.onSelectionChanged();
			}
		});

		if (mSelectedImage.contains(new MyfavoriteUpload(mDirPath + "/" + uploadUrl)))
		{
			mSelect.setImageResource(R.drawable.upload_finish);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}

	public interface SelectionListener
	{
		public void onSelectionChanged();
	}
}
