/*
 * Image picker grid over JPEG/PNG photos on external storage. onCreate starts scanImages, whose
 * background thread queries MediaStore and records each distinct parent folder with its image-file
 * count in folders. It remembers the fullest folder and prepends a combined "所有照片" entry. The
 * handler then, on the main thread, dismisses the progress dialog, fills the grid and builds the
 * DirPopupWindow. Choosing a folder in the popup rebuilds photoList and a new MyAdapter.
 * Selections live in the static MyAdapter.mSelectedImage, so they survive adapter swaps, and the
 * preview text opens UpDateMaxImageActivityForPhotos with key_type 1.
 */
package com.fendavik.doctorclient.patient.complications;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.ImageFloder;
import com.fendavik.doctorclient.entity.MyfavoriteUpload;
import com.fendavik.support.util.ToastUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class UploadSelectActivity extends BaseActivity implements DirPopupWindow.DirSelectListener {
	private ProgressDialog progressDialog;
	private GridView gridView;
	private MyAdapter gridAdapter;
	private TextView dirText;
	private TextView totalCountText;
	private RelativeLayout bottomLayout;
	/**
	 * After the scan this is the folder with the most images, or null when none were found.
	 * refreshImageGrid and onDirSelected later reuse it as the folder currently being listed.
	 */
	private File maxDir;
	private int maxCount;

	private List<String> imageNames;
	/**
	 * Used to size the folder popup to 70% of the screen height.
	 */
	private int screenHeight;

	private DirPopupWindow dirPopup;

	/**
	 * Makes sure each folder becomes one ImageFloder even though the cursor returns one row per
	 * image. It is set to null once the scan ends.
	 */
	private HashSet<String> scannedDirs = new HashSet<String>();

	/**
	 * When not empty, index 0 is the combined all-photos entry and the real folders follow.
	 */
	private List<ImageFloder> folders = new ArrayList<ImageFloder>();
	int totalImageCount = 0;
	/**
	 * Set in onDestroy so a scan that finishes late does not touch dismissed views.
	 */
	private boolean destroyed;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			// The dialog is dismissed first, then the grid is filled, then the popup is built.
			// Until then dirPopup stays null.
			progressDialog.dismiss();
			checkScanResult();
			showDirPopup();
		};
	};
	private ArrayList<HashMap<String, String>> selectedUrls = new ArrayList<HashMap<String, String>>();
	private List<MyfavoriteUpload> photoList = new ArrayList<MyfavoriteUpload>();

	private void initView() {
		gridView = (GridView) this.findViewById(R.id.id_gridView);
		dirText = (TextView) this.findViewById(R.id.id_choose_dir);
		totalCountText = (TextView) this.findViewById(R.id.id_total_count);
		bottomLayout = (RelativeLayout) this.findViewById(R.id.id_bottom_ly);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_upload_select);
		setTitleText("照片");
		// Returns RESULT_OK with no data. The caller reads the selection elsewhere.
		btnRight.setText("完成");
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadSelectActivity.this.setResult(RESULT_OK);
				UploadSelectActivity.this.finish();
			}
		});
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenHeight = outMetrics.heightPixels;
		initView();
		scanImages();
		// Clicks on the folder text are ignored until the scan has built dirPopup.
		setupClickListeners();
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * A null maxDir means no folder with listable images was found.
	 */
	private void checkScanResult() {
		if (maxDir == null) {
			Toast.makeText(getApplicationContext(), "擦，一张图片没扫描到", Toast.LENGTH_SHORT).show();
			return;
		}
		refreshImageGrid();
	}

	private void scanImages() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// Shown on the main thread before the worker starts, and dismissed by the handler.
		progressDialog = ProgressDialog.show(this, null, "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getContentResolver();
				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE
						+ "=?", new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
				Log.e("TAG", mCursor.getCount() + "");
				String firstImage = null;
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					// 拿到第一张图片的路径
					if (firstImage == null)
						firstImage = path;
					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					// A path with no parent directory cannot be grouped, so it is skipped.
					if (parentFile == null) {
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					ImageFloder imageFloder = null;
					// Only a folder's first cursor row creates its entry. With rows sorted by
					// ascending DATE_MODIFIED, its cover is its earliest-modified matching image.
					if (scannedDirs.contains(dirPath)) {
						continue;
					} else {
						scannedDirs.add(dirPath);
						imageFloder = new ImageFloder();
						imageFloder.setDir(dirPath);
						imageFloder.setFirstImagePath(path);
					}

					// The count comes from listing the folder, not from MediaStore. endsWith is
					// case-sensitive, so names like "X.JPG" are not counted.
					String[] picNames = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
								return true;
							return false;
						}
					});
					// If list returns null, the folder is left out of folders, though its path
					// stays in scannedDirs.
					if (picNames != null) {
						int picSize = picNames.length;
						totalImageCount = totalImageCount + picSize;
						imageFloder.setCount(picSize);
						folders.add(imageFloder);

						// Strict comparison, so on a tie the folder seen first stays maxDir.
						if (picSize > maxCount) {
							maxCount = picSize;
							maxDir = parentFile;
						}
					}
				}
				mCursor.close();
				// 扫描完成之需要加入所有图片的路径
				if (!folders.isEmpty()) {
					ImageFloder allPhotosFolder = new ImageFloder();
					allPhotosFolder.setCount(totalImageCount);
					allPhotosFolder.setDir(folders.get(0).getDir());
					allPhotosFolder.setFirstImagePath(folders.get(0).getFirstImagePath());
					allPhotosFolder.setCount(totalImageCount);
					allPhotosFolder.setName("所有照片");
					folders.add(0, allPhotosFolder);
				}

				scannedDirs = null;
				// The handler ignores the message code and reacts to any message.
				handler.sendEmptyMessage(0x110);
			}
		}).start();
	}

	private void setupClickListeners() {
		dirText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until the scan has created the popup.
				if (dirPopup == null) {
					return;
				}
				dirPopup.setAnimationStyle(R.style.anim_popup_dir);
				dirPopup.showAsDropDown(bottomLayout, 0, 0);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Dims the activity behind the popup; onDismiss restores alpha to 1.0.
				lp.alpha = .3f;
				getWindow().setAttributes(lp);
			}
		});
		// 设置预览全部
		totalCountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断当前选中的图片的数据
                        if(MyAdapter.mSelectedImage.size() == 0){
                                ToastUtils.showToast(UploadSelectActivity.this, "请选择要查看的大图");
                                return;
                        }
						// Each selected item becomes a map under "url", the shape
						// UpDateMaxImageActivityForPhotos reads from its "uList" extra.
						selectedUrls.clear();
                        for(int i=0;i<MyAdapter.mSelectedImage.size();i++){
                                HashMap<String,String> url = new HashMap<String,String>();
                                url.put("url", MyAdapter.mSelectedImage.get(i).getUploadUrlStr());
                                selectedUrls.add(url);
                        }
                        Intent intent = new Intent(getApplicationContext(), UpDateMaxImageActivityForPhotos.class);
                        intent.putExtra("uList", selectedUrls);
						// key_type 1 opens the viewer without a save button and loads pages
						// through Glide.
						intent.putExtra("key_type",1);
                        startActivity(intent);
			}
		});

	}

	private void showDirPopup() {
		
		double totalHeight=0.7;
		// With a 1920-pixel screen, the popup is (int)(1920 × 0.7) = 1344 pixels tall.
		double popupHeight=  (double)screenHeight * totalHeight;
		
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null);
		dirPopup = new DirPopupWindow(WindowManager.LayoutParams.MATCH_PARENT, (int) popupHeight, folders, contentView);
		dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		// Folder picks arrive in onDirSelected.
		dirPopup.setDirSelectListener(this);
	}

	/**
	 * Skips index 0, the combined entry, and re-lists every real folder from disk, so the grid
	 * shows all matching files in folders order. maxDir is left pointing at the last folder. A new
	 * adapter is made on each call.
	 */
	public void refreshImageGrid() {

		// 扫描完成之需要加入所有图片的路径
		photoList.clear();
		for (int i = 0; i < folders.size(); i++) {
			if (i != 0) {
				ImageFloder folder = folders.get(i);
				if (folder != null) {
					maxDir = new File(folder.getDir());
					String[] names = maxDir.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
								return true;
							return false;
						}
					});
					imageNames = names == null ? new ArrayList<String>() : Arrays.asList(names);
					for (int j = 0; j < imageNames.size(); j++) {
						// Builds the full path as the folder path, "/", then the file name.
						photoList.add(new MyfavoriteUpload(maxDir + "/" + imageNames.get(j)));
					}
				}

			}
		}
		gridAdapter = new MyAdapter(getApplicationContext(), photoList, R.layout.grid_item, "", new MyAdapter.SelectionListener() {

			@Override
			public void onSelectionChanged() {
				totalCountText.setText("预览(" + MyAdapter.mSelectedImage.size() + ")");
			}
		});
		gridView.setAdapter(gridAdapter);
		// Set here because the listener only fires when the selection changes.
		totalCountText.setText("预览(" + MyAdapter.mSelectedImage.size() + ")");
		dirText.setText("所有图片");
	}

	@Override
	public void onDirSelected(ImageFloder folder, int position) {
		// Position 0 is the combined entry, so it rebuilds the full grid; any other position lists
		// only that folder.
		if (position == 0) {
			refreshImageGrid();
			dirPopup.dismiss();
		} else {
			maxDir = new File(folder.getDir());
			String[] names = maxDir.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
						return true;
					return false;
				}
			});
			imageNames = names == null ? new ArrayList<String>() : Arrays.asList(names);
			photoList.clear();
			for (int i = 0; i < imageNames.size(); i++) {
				photoList.add(new MyfavoriteUpload(maxDir + "/" + imageNames.get(i)));
			}
			gridAdapter = new MyAdapter(getApplicationContext(), photoList, R.layout.grid_item, "", new MyAdapter.SelectionListener() {

				@Override
				public void onSelectionChanged() {
					totalCountText.setText("预览(" + MyAdapter.mSelectedImage.size() + ")");
				}
			});
			gridView.setAdapter(gridAdapter);
			totalCountText.setText("预览(" + MyAdapter.mSelectedImage.size() + ")");
			dirText.setText(folder.getName());

			dirPopup.dismiss();
		}
	}

	@Override
	protected boolean canScroll() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Set before the dialog is dismissed, so a scan message arriving afterwards returns early.
		destroyed = true;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
