/*
 * Shows photos full screen in a swipeable pager, then lets the user save the visible one to
 * external storage. The photos arrive through the launching Intent as a list of maps with "url"
 * and, optionally, "value" and "medicalPhotoUid". onCreate binds the views and then calls
 * setupPager. setupPager picks the starting page, installs PhotoPagerAdapter and keeps imageUrl in
 * step with the visible page. The save button downloads imageUrl into a szyn_download folder with
 * xUtils HttpUtils, then asks the media scanner to index the file. With key_type 1 the save row is
 * hidden and pages load through Glide without remarks.
 */
package com.fendavik.doctorclient.patient.complications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fendavik.doctorclient.R;
import com.fendavik.support.util.ImageUtils;
import com.fendavik.support.util.ImageOptions;
import com.fendavik.support.util.ToastUtils;
import com.fendavik.support.view.PhotoViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class UpDateMaxImageActivityForPhotos extends Activity {
	
	private PhotoViewPager photoPager;
	
	/**
	 * 图片在数量列表中的索引
	 */
	private int currentIndex = 0;
	/**
	 * URL of the page being shown. It starts from the Intent, is overwritten in onPageSelected,
	 * and is read by the save click listener at click time.
	 */
	private String imageUrl;
	/**
	 * Written only as a side effect of getStorageRoot, so bindSaveButton must run before a save
	 * click reads it.
	 */
	private boolean sdCardMounted;
	private ProgressBar progressBar;
	/**
	 * Each createPageView replaces this, so it holds the attacher of the page built last, which is
	 * not necessarily the visible one.
	 */
	private PhotoViewAttacher photoAttacher;
	private Button saveButton;
	private PhotoPagerAdapter pagerAdapter;
	/**
	 * Ensures setupPager binds the save button for the starting page only once.
	 */
	private boolean pagerReady;
	private String photoUid;
	/**
	 * From INTENT_KEY_TYPE, default 0; only 0 gives the save button a click handler.
	 */
	private int type;

	/**
	 * UploadSelectActivity sends 1 to open this screen in its preview mode.
	 */
	private int keyType=0;
	 /**
	  * Replaced by the Intent's "uList" extra; the adapter and the page listener index into it by
	  * pager position.
	  */
	 private ArrayList<HashMap<String,String>> photoList=new ArrayList<HashMap<String,String>>();
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	 	// The theme is set before super.onCreate and setContentView so the window is built without
	 	// a title bar.
	 	setTheme(android.R.style.Theme_NoTitleBar);
	 	super.onCreate(savedInstanceState);
	 	setContentView(R.layout.activity_max_image_photos);
	 	initViews();
	     // Must follow initViews, because setupPager uses the pager, button and progress bar bound
	     // there.
	     setupPager();	 	
	 }
	 
	 private void initViews() {
	 	photoPager = (PhotoViewPager) findViewById(R.id.showMaxImgs);
	 	saveButton = (Button) findViewById(R.id.btn_save);
	 	progressBar = (ProgressBar) findViewById(R.id.progressBar1);
	 	progressBar.setVisibility(View.INVISIBLE);
	}

	 /**
	  * When storage is not mounted, this returns the state string itself rather than a path, so
	  * callers must check sdCardMounted instead of the result.
	  */
	 public String getStorageRoot() {
	 	String storageState = Environment.getExternalStorageState();
	 	sdCardMounted = storageState.equals(Environment.MEDIA_MOUNTED);
	 	if (sdCardMounted) {
	 		return Environment.getExternalStorageDirectory().getPath();
	 	}
	 	return storageState;		
	}
	 
	 public PhotoViewAttacher getPhotoAttacher() {
	 	return photoAttacher;
	}
	 
	 public void setupPager() {
	 	Intent intent = getIntent();
	 	if (intent == null) {
	 		return;
	 	}
	 	imageUrl = intent.getStringExtra("INTENT_KEY_IMG_URL");
	 	type = getIntent().getIntExtra("INTENT_KEY_TYPE",0);
        keyType=getIntent().getIntExtra("key_type", 0);
        // Preview mode hides the save button's parent row and sets no starting index and no page
        // listener, so the pager opens on the first item.
        if(keyType==1)
        {

        	((View) saveButton.getParent()).setVisibility(View.INVISIBLE);
        	progressBar.setVisibility(View.INVISIBLE);
        photoList=(ArrayList<HashMap<String,String>>) getIntent().getSerializableExtra("uList");
        	pagerAdapter = new PhotoPagerAdapter();
        	photoPager.setAdapter(pagerAdapter);
        	return;
        }else
        
		if (getIntent().hasExtra("uList")) {
	 		photoList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("uList");
	 		if (getIntent().hasExtra("INTENT_KEY_UID") && intent.getStringExtra("INTENT_KEY_UID")!=null) {
	 			photoUid= intent.getStringExtra("INTENT_KEY_UID");
	 			for (int i = 0; i < photoList.size(); i++) {
	 				if (photoList.get(i).get("medicalPhotoUid").equals(photoUid)) {
	 					currentIndex = i;
	 				}
	 			}
	 		}else{	 			
		 		for (int i = 0; i < photoList.size(); i++) {
		 			if (photoList.get(i).get("url").equals(imageUrl)) {
		 				currentIndex = i;
		 			}
		 		}
	 		}
	 	}
	 	pagerAdapter = new PhotoPagerAdapter();
	 	photoPager.setAdapter(pagerAdapter);
	 	// Called after setAdapter, so the adapter's count is already known when the position is
	 	// applied.
	 	photoPager.setCurrentItem(currentIndex);
	 	photoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Rebinding after updating imageUrl recomputes savePath, so the saved file
					// name follows the new page.
					imageUrl = photoList.get(position).get("url");
					bindSaveButton();
				}
					
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// The listener was attached after setCurrentItem, so it did not fire for the starting
			// page; this binds that page once.
			if(!pagerReady){
				bindSaveButton();
				pagerReady = true;
			}
		}
	 	
	 	/**
	 	 * savePath is fixed from imageUrl at bind time. For example, ".../photos/b" becomes
	 	 * "<root>/szyn_download/b.jpg". When type is not 0, no listener is set and clicking does
	 	 * nothing.
	 	 */
	 	public void bindSaveButton(){
			if (type == 0) {
				final String sdRoot = getStorageRoot() + "/";
				final String savePath = sdRoot + "szyn_download/" + getFileName(imageUrl);
				saveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						if(sdCardMounted){
							savePhoto(imageUrl, savePath);
						}else{
							ToastUtils.showToast(getApplicationContext(), "请检查SD卡是否正确安装或是否存在");
						}
					}
				});
			}
		}
		
	 	private void savePhoto(String imgUrl, final String savePath){
			Log.i("msg","img_url-->"+imgUrl);
			Log.i("msg","savepath-->"+savePath);
	 		if(imgUrl.startsWith("content://")){
				imgUrl=ImageUtils.getFilePathFromUri(getApplicationContext(), Uri.parse(imgUrl));
	 		}
	 		File file = new File(savePath);
			if(file.exists()){
	 			ToastUtils.showToast(getApplicationContext(), "图片已经下载至本地");
	 			return;
	 		}
			
			if(imgUrl.contains("file://"))
			{
				ToastUtils.showToast(getApplicationContext(), "文件已存在");
			}else
			{
				progressBar.setVisibility(View.VISIBLE);
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.download(imgUrl, savePath, new RequestCallBack<File>(){
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToast(getApplicationContext(),"保存失败");
						progressBar.setVisibility(View.INVISIBLE);
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// The maximum is reset on every callback, and both byte counts are cast to
						// int for the ProgressBar.
						progressBar.setMax((int) total);
						progressBar.setProgress((int) current);
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						ToastUtils.showToast(getApplicationContext(),"保存成功");
						progressBar.setVisibility(View.INVISIBLE);
						// Indexes the new file so gallery apps can list it.
						scanMediaFile(getApplicationContext(), savePath);
					}
				});
			}
			
		}


	 	/**
	 	 * Sends ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI for the saved path.
	 	 */
	 	private void scanMediaFile(Context context, String savePath) {
			Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			i.setData(Uri.fromFile(new File(savePath)));
			context.sendBroadcast(i);
		}
		/**
		 * Pages are inflated on demand in instantiateItem and removed in destroyItem. The page
		 * view itself is the key object, so isViewFromObject compares by identity.
		 */
		class PhotoPagerAdapter extends PagerAdapter {

	 		public PhotoPagerAdapter() {
	 		}
	 		
	 		@Override
	 		public int getCount() {
	 			// A null list yields zero pages instead of failing.
	 			return photoList == null ? 0 : photoList.size();
	 		}
	 		public View createPageView(int position) {
	 			View view = getLayoutInflater().inflate(R.layout.activity_photos_view_item, null);
	 			PhotoView photo = (PhotoView) view.findViewById(R.id.showPhotoImg);
	 			final TextView remark = (TextView) view.findViewById(R.id.showPhotoRemark);
	 			final TextView hideHint = (TextView) view.findViewById(R.id.text_hint);
	 			
	 			if(keyType==1)
	 			{
	 				// Preview mode loads the url through Glide, and tapping the photo closes the
	 				// screen.
	 				Glide.with(UpDateMaxImageActivityForPhotos.this).load(photoList.get(position).get("url")).fitCenter().dontAnimate().into(photo);
	 				setPhotoAttacher(new PhotoViewAttacher(photo));
		 			getPhotoAttacher().setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
		 				@Override
		 				public void onPhotoTap(View view, float x, float y) {
		 					finish();
		 				}
		 			});
		 			hideHint.setVisibility(View.INVISIBLE);
		 			remark.setVisibility(View.INVISIBLE);
		 			
	 			}else
                {
	 			// Universal Image Loader hides the hint when loading ends in success, failure or
	 			// cancellation.
	 			ImageLoader.getInstance().displayImage(photoList.get(position).get("url"), photo, ImageOptions.getDefaultOptions(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View loadedView) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {
						hideHint.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
						hideHint.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View loadedView) {
						hideHint.setVisibility(View.GONE);
					}
				});
	 			setPhotoAttacher(new PhotoViewAttacher(photo));
	 			getPhotoAttacher().setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
	 				@Override
	 				public void onPhotoTap(View view, float x, float y) {
	 					finish();
	 				}
	 			});

	 			// Shows the item's "value" entry as the caption under the photo.
	 			remark.setText(photoList.get(position).get("value"));
                }
	 			return view;
	 		}
	 		@Override
	 		public void destroyItem(ViewGroup container, int position, Object object) {
	 			container.removeView((View) object);
	 		}

	 		@Override
	 		public Object instantiateItem(ViewGroup container, int position) {
	 			View view = createPageView(position);
	 			container.addView(view);
	 			return view;
	 		}

	 		@Override
	 		public boolean isViewFromObject(View view, Object object) {
	 			return view == object;
	 		}
	 	}
	 	
	 	/**
	 	 * Takes the text after the last "/". With no "/", lastIndexOf gives -1, so the whole
	 	 * string is used. A name without a dot gets ".jpg": "a/b" gives "b.jpg", "a/b.png" stays
	 	 * "b.png".
	 	 */
	 	public String getFileName(String path){
			System.out.println("---------------->>>>"+path);
			String fileName = path.substring(path.lastIndexOf("/")+1);
			if(!fileName.contains(".")){
				return fileName+".jpg";
			}
			return fileName;
	 	}

		public void setPhotoAttacher(PhotoViewAttacher photoAttacher) {
			this.photoAttacher = photoAttacher;

		}
}
