/*
 * Shows one patient's medical-record photos grouped by upload day, and lets the doctor add a photo
 * or delete doctor-uploaded ones. A picked gallery image is checked on disk and then opened in
 * MaxImageActivity for preview. When the preview returns, PhotoEncodeThread runs, and uploadImage
 * sends the image data. The shared recordGroups list holds one group per day, each carrying its
 * own list of records; addRecord inserts into it and refreshRecordList turns it into one row per
 * group, each with a GridView backed by GrideAdapter. deleteMode and selectedImages, keyed by
 * photo UID, decide how each grid cell draws its checkbox, and deleteSelected sends the selected
 * values to the server.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.MedicalRecord;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.doctorclient.util.DateFormatter;
import com.fendavik.support.MaxImageActivity;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ImageOptions;
import com.fendavik.support.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病案夹
 */
public class MedicalRecordActivity extends BaseActivity {
	
	/** 病人UID */
	private int patientUid;

	int maxCount;
	
	/** 选择图片的值 */
	public final int pickPhotoRequest = 101;
	/** 拍摄图片的值 */
	public final int takePhotoRequest = 102;
	/** 预览图片的值 */
	public final int previewRequest = 103;
	
	/** 病案（拍摄、查看）数据 */
	List<MedicalRecord> recordGroups;
	
	/** 选择图片队列 */
	ArrayList<HashMap<String, String>> imageItems = new ArrayList<HashMap<String, String>>();
	
	/** 病案列表布局 */
	LinearLayout recordListLayout;
	/** 图片地址Uri */
	Uri photoUri;
	
	int imageCount;
	
	/** 添加按钮 */
	Button addButton;
	
	/** 删除状态 */
	boolean deleteMode;
	/** 图片删除按钮 */
	ImageView deleteButton;
	
	/**
	 * Text placed into the remark input box when showInputDialog opens it.
	 */
	String remarkText;
	
	/** 选择图片的数据集合 */
	HashMap<String, String> selectedImages;
	
	/** 添加病案时，显示“短按查看”的浮层 */
	View addGuideView;
	
	Handler uiHandler = new RecordHandler(this);
	
	String pendingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          
        setContentView(R.layout.activity_medical_record);
        
        // initViews must run first: it reads patientUid from the intent, and loadRecords in
        // initData sends that value.
        initViews();
        initData();
    }
    
    /**
     * 重置状态
     */
    public void resetDeleteState() {
    	// Leaves the screen in browse mode: the delete button is hidden and the right-hand button
    	// offers to enter delete mode again; selectedImages is not touched here.
    	deleteButton.setVisibility(View.GONE);
    	deleteMode = false;
    	btnRight.setText("删除");
		setTitleText("病案夹");
    }
    
    /**
     * 初始化页面数据
     */
    public void initData() {
    	
    	// Both collections must exist before loadRecords, because the grid adapters and
    	// deleteSelected read them.
    	recordGroups = new ArrayList<MedicalRecord>();
    	// 初始化已选择
    	selectedImages = new HashMap<String, String>();
    	
    	loadRecords();     
    }
    
    /**
     * 初始化页面组件
     */
    public void initViews() {
    	
    	//标题
    	btnRight.setVisibility(View.INVISIBLE);
    	
    	addGuideView = findViewById(R.id.showAddMedicalGuide);
    	
    	// Defaults to 0 when the caller passes no "patientUID" extra, and that 0 is then sent as
    	// dstPatientUID.
    	patientUid = getIntent().getIntExtra("patientUID", 0); 
        
    	recordListLayout = (LinearLayout) findViewById(R.id.ll_list);
    	// 添加
    	addButton = (Button) findViewById(R.id.add_media_record_linearlayout);
    	addButton.setOnClickListener(new AddPhotoClickListener(this));
    	btnRight.setText("删除");
    	setTitleText("病案夹");
    	deleteButton = (ImageView) findViewById(R.id.btn_delete);
    	//删除
    	btnRight.setOnClickListener(new ToggleEditListener(this));
		// btnRight starts invisible and only refreshRecordList shows it, so delete mode can only
		// be entered once a doctor-uploaded record is on screen.
		deleteButton.setOnClickListener(new DeleteClickListener(this));
    }
    
    /**
     * 请求返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A cancelled picker or preview skips everything, so photoUri keeps whatever value it
		// already had.
		if (resultCode != RESULT_CANCELED) {// 未取消
			// 图片资源
			switch (requestCode) {
			// A gallery pick stores its Uri and falls through to open the preview, unless
			// ensureLocalFile finds no readable file behind it.
			case pickPhotoRequest:
				// 从相册选择
				if (data != null && !data.equals("")) {
					photoUri = data.getData();
	        		if (!ensureLocalFile(photoUri)) {
	        			ToastUtils.showToast(this, "该文件不存在或已损坏");
	        			return;
	        		}
				}
				break;
			// Returning from the preview starts encoding and uploading in the background and
			// returns at once, so the preview is not opened again.
			case previewRequest:
				if (photoUri != null) {
					DialogHelper.showLoadingMessage(this, "正在上传...");
					new PhotoEncodeThread(this).start();
				}
				return;
			// Any other request code, takePhotoRequest included, goes straight on to the preview
			// using the current photoUri.
			default:
				break;
			}
			// 打开预览
			if (photoUri != null) {
				Intent previewIntent = new Intent(getApplicationContext(),
						MaxImageActivity.class);
				previewIntent.putExtra("INTENT_KEY_IMG_URL",
						photoUri.toString());
				previewIntent.putExtra("INTENT_KEY_TYPE", 1);
				// The preview is started for a result with previewRequest, which brings control
				// back into the previewRequest case above.
				startActivityForResult(previewIntent, previewRequest);
			}
		}
	}
    /**
     * 检查所选图片文件是否存在，不存在时通知媒体扫描
     * @param imageUri 图片Uri
     */
    public boolean ensureLocalFile(Uri imageUri) {
    	// Returns false when the media query yields no cursor or path, or when the indexed file is missing
    	// on disk. In the missing case it also asks the media scanner to rescan, without waiting,
    	// so the index can drop the stale entry.
    	boolean result = true;
    	Cursor cursor = managedQuery(imageUri, new String[] { MediaStore.Images.Media.DATA }, 
    			null, null, null);
    	if (cursor == null) {
    		return false;
    	}
    	
    	String path = null;
    	int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // A negative index means the provider has no DATA column, and moveToFirst fails on an
        // empty cursor; either way path stays null.
        if (column_index >= 0 && cursor.moveToFirst()) {
            path = cursor.getString(column_index);
        }
        if (path == null) {
            return false;
        }
        File file = new File(path);
    	if (file.exists() == false) {
    		String filePath = file.getPath();
    		// Null MIME types and a null callback: the rescan is only requested, and the method
    		// returns without waiting for it.
    		MediaScannerConnection.scanFile(this, new String[] {filePath}, null, null);
    		result = false;
    	}
    	
    	return result;
    }
    
    /**
     * 上传选择的图片
     */
    public void uploadImage(String image) {
		// Unlike the other requests in this class, this one builds a full address from the
		// static_url resource and goes through ApiClient instead of CachedRequest.
		String url = getResources().getString(R.string.static_url)+ "v2/medicalrecord/add";
		JSONObject object = new JSONObject();
		try {
			object.put("dstPatientUID", patientUid);
			object.put("imageData", image);
			object.put("remark", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//加载数据
		ApiClient.sendWithServerTime(this, object, url, new AddRecordResponseListener(this), new AddRecordErrorListener(this));
	}
    
    /**
	 * 加载病案数据
	 */
	public void loadRecords() {
		// 加载资料
		String url = "medicalrecord/list";
		JSONObject object = new JSONObject();
        try {
        	object.put("dstPatientUID", patientUid);
        } catch(Exception e) {
        	e.printStackTrace();
        }
        //加载数据
        DialogHelper.showLoading(this);
        // The loading dialog shown just before is expected to be closed by one of the two
        // listeners.
        CachedRequest.request(this, object, url, 1, new LoadRecordsListener(this), new LoadErrorListener(this));
	}
	
	/**
	 * 显示输入框
	 */
	public void showInputDialog(View.OnClickListener listener) {
		// 显示浮层
		View inputView = getLayoutInflater().inflate(R.layout.input_dialog, null);
		// MATCH_PARENT in both directions makes the popup cover the whole window, so its
		// translucent background dims the screen behind the dialog.
		final PopupWindow popupWindow = new PopupWindow(inputView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Button okButton = (Button) inputView.findViewById(R.id.btn_ok);
		Button cancelButton = (Button) inputView.findViewById(R.id.btn_cancel);
		EditText contentText = (EditText) inputView.findViewById(R.id.edit_content);
		contentText.setText(remarkText + "");
		// The caller's listener is handed to SaveRemarkClickListener together with the popup and
		// the edit box.
		okButton.setOnClickListener(new SaveRemarkClickListener(this, popupWindow, contentText, listener));
		cancelButton.setOnClickListener(new RecordPopupDismissListener(this, popupWindow));
		// Being focusable lets the EditText take keyboard input; outside touches are handled only
		// because a background drawable is set below.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x7f323232));// 半透明背景
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, -42);// 位置
	}
	
	/**
	 * 刷新病案列表
	 */
	public void refreshRecordList(boolean notify) {
		// 有医生上传的病案时显示删除按钮
		btnRight.setVisibility(View.INVISIBLE);
		// Scans every record of every group; the inner break only stops the current group once a
		// doctor upload (userType 2) is found.
		Iterator<MedicalRecord> groupIterator = recordGroups.iterator();
		while (groupIterator.hasNext()) {
			MedicalRecord group = groupIterator.next();
			Iterator<MedicalRecord> lIterator = group.getRecordList().iterator();
			while (lIterator.hasNext()) {
				MedicalRecord info = lIterator.next();
				if (info.getUserType() == 2) {
					btnRight.setVisibility(View.VISIBLE);
					break;
				}
			}
		}				
		// With notify false and exactly one child row per group, the existing grids are reused and
		// only told to redraw; for example, 3 groups and 3 rows means three notifyDataSetChanged
		// calls. Any other case rebuilds every row.
		if (notify == false && recordGroups.size() > 0 && recordGroups.size() == recordListLayout.getChildCount()) {
			// 刷新数据集合
			for (int index = 0; index < recordListLayout.getChildCount(); index ++) {
				View groupView = recordListLayout.getChildAt(index);
				GridView imageGrid = (GridView) groupView.findViewById(R.id.grid_image);				
				// The cast holds because every child row is built by the else branch below, with a
				// GrideAdapter.
				GrideAdapter adapter = (GrideAdapter) imageGrid.getAdapter();
				adapter.notifyDataSetChanged();
			}
			 
		} else {
			// 重新创建页面布局
			recordListLayout.removeAllViews();
			for (int index = 0; index < recordGroups.size(); index ++) {
				// 创建视图
				View recordItem = getLayoutInflater().inflate(R.layout.medical_record_group, null);
				TextView timeText = (TextView) recordItem.findViewById(R.id.text_time);
				GridView imageGrid = (GridView) recordItem.findViewById(R.id.grid_image);
				// 设置适配器
				imageGrid.setAdapter(new GrideAdapter());
				final MedicalRecord group = recordGroups.get(index);
				GrideAdapter adapter = (GrideAdapter) imageGrid.getAdapter();
				// The adapter shares the group's own list, so later inserts into that list show up
				// once the adapter is notified.
				adapter.recordList = group.getRecordList();
				adapter.notifyDataSetChanged();
				// Each group header shows its first record's upload day, so every group must hold
				// at least one record.
				timeText.setText(DateFormatter.formatDate(group.getRecordList().get(0).getUploadTime()));
				recordListLayout.addView(recordItem);
			}
		}
	}

	/**
	 * 按上传日期将病案加入对应分组，没有分组时新建
	 */
	public void addRecord(MedicalRecord record) {
		List<MedicalRecord> recordList = null;
		for (int index = 0; index < recordGroups.size(); index ++) {
			MedicalRecord group = recordGroups.get(index);
			// Groups are matched by formatted day strings, so all records uploaded on the same day
			// fall into one group.
			String groupTime = DateFormatter.formatDate(group.getRecordList().get(0).getUploadTime());
			String dateTime = DateFormatter.formatDate(record.getUploadTime());					
			
			if (groupTime.equals(dateTime)) {
				recordList = group.getRecordList();
				// The new record goes to the front of its day group's list.
				recordList.add(0, record);
				
				group.setRecordList(recordList);
				recordGroups.set(index, group);
				break;
			}
		}
		// No group matched: a new one-record group is created and put first, so the newest day is
		// listed on top.
		if (recordList == null) {
			recordList = new ArrayList<MedicalRecord>();
			recordList.add(record);
			
			MedicalRecord group = new MedicalRecord();				
			group.setUploadTime(DateFormatter.formatDate(record.getUploadTime()));
			
			group.setRecordList(recordList);
			recordGroups.add(0, group);
		}
		
		// Either branch above leaves at least one group, so delete mode is always reset here and
		// the rows are rebuilt with notify true.
		if (recordGroups.size() > 0) {
			resetDeleteState();
			refreshRecordList(true);
		}
	}
    
    /**
     * Grid适配器, 添加到网格列表中
     */
    public class GrideAdapter extends BaseAdapter {
    	/** The screen that owns this adapter; its listeners reach the screen through it. */
    	final MedicalRecordActivity activity = MedicalRecordActivity.this;
    	/** 当前记录列表 */
    	protected List<MedicalRecord> recordList;
    	
    	/**
    	 * With the no-argument constructor recordList stays null until it is assigned, and
    	 * getCount reports 0 until then.
    	 */
    	public GrideAdapter(List<MedicalRecord> recordList) {
    		this.recordList = recordList;
    	}
    	
		public GrideAdapter() {

		}

		@Override
		public int getCount() {
			return recordList == null? 0 : recordList.size();
		}

		@Override
		public Object getItem(int position) {
			return recordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The ViewHolder stored as the tag lets a recycled cell skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.medical_record_item, null);
				// 布局控件
				holder.instructButton = (Button) convertView.findViewById(R.id.btn_instruct);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_delete);
				holder.imageView = (ImageView) convertView.findViewById(R.id.img);
				holder.instructText = (TextView) convertView.findViewById(R.id.show_text_instruct);
				holder.doctorImageView = (ImageView) convertView.findViewById(R.id.doctor_img_upload);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MedicalRecord info = recordList.get(position);
			if (info != null) {		
				// 显示备注
				holder.instructText.setText(info.getRemark());
				// Patient-created records (type 1) hide the instruction button and doctor badge;
				// doctor uploads (type 2) show both.
				if (info.getUserType() == 1) {
					holder.instructButton.setVisibility(View.GONE);
					holder.doctorImageView.setVisibility(View.GONE);
				} else if (info.getUserType() == 2) {
					holder.instructButton.setVisibility(View.VISIBLE);
					holder.doctorImageView.setVisibility(View.VISIBLE);
				}
				// The thumbnail address is passed through decodeBase64 before ImageLoader loads
				// it, with cache_img as the placeholder option.
				ImageLoader.getInstance().displayImage(DateFormatter.decodeBase64(info.getBreviaryPhotoUrl()), holder.imageView, ImageOptions.getOptions(R.drawable.cache_img));
				// 注册按钮事件
				holder.instructButton.setOnClickListener(new GridItemClickListener(this, info));
				
				// 处理删除状态
				if (deleteMode) {
					if (info.getUserType() == 1) {
						// 客户端创建用户不显示
						holder.checkBox.setVisibility(View.INVISIBLE);
					} else if (info.getUserType() == 2) {
						// 医生上传的显示
						holder.checkBox.setVisibility(View.VISIBLE);
					}
					if (selectedImages.containsKey(info.getMedicalPhotoUid())) {
						holder.checkBox.setChecked(true);
					} else {
						holder.checkBox.setChecked(false);
					}
				} else {
					// Outside delete mode the checkbox is hidden for both user types.
					if (info.getUserType() == 1) {
						holder.checkBox.setVisibility(View.INVISIBLE);
					} else if (info.getUserType() == 2) {
						holder.checkBox.setVisibility(View.INVISIBLE);
					}
				}
				// 注册图片点击事件
				final CheckBox checkBox = holder.checkBox;
				// The cell's own checkbox is handed to the click listener together with the
				// record.
				holder.imageView.setOnClickListener(new PhotoClickListener(this, info, checkBox));
			}
			return convertView;
		}
		
		public class ViewHolder {
			Button instructButton;
			CheckBox checkBox;
			ImageView imageView;
			TextView instructText;
			ImageView doctorImageView;
		}
    }
    
    /**
     * 更新病案备注
     * @param text 备注内容
     */
    public void updateRemark(String photoUid, final String text) {
    	// 上传
		String url = "medicalrecord/update";
		JSONObject object = new JSONObject();
		try {
			object.put("medicalPhotoUid", photoUid);
			object.put("remark", text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//加载数据
    	DialogHelper.showLoadingMessage(this, "正在修改...");
		// photoUid and text are passed to RemarkUpdateListener along with the response.
		CachedRequest.request(this, object, url, 1, new RemarkUpdateListener(this, photoUid, text), new RemarkErrorListener(this));
    }
    
    /**
     * 删除选中的项
     */
    public void deleteSelected() {
    	// 判断是否选中要删除的病案
    	if (selectedImages.size() == 0) {
    		// An empty selection shows a toast and sends no request.
    		ToastUtils.showToast(this, "请选择需要删除的病案");
    		return;
    	}		
		
		// 加载资料
		JSONArray jsonAry = new JSONArray();
		// The map keys are photo UIDs used for checkbox state, while the values are what gets sent
		// as imageUID; HashMap order makes the array order unspecified.
		Iterator<String> iterator = selectedImages.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			jsonAry.put(selectedImages.get(key));
		}
		
		String url = "medicalrecord/del";
		JSONObject obj = new JSONObject();
		try {
			obj.put("imageUID", jsonAry);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//加载数据
    	DialogHelper.showLoadingMessage(this, "正在删除...");
		CachedRequest.request(this, obj, url, 1, new DeleteRecordListener(this), new DeleteErrorListener(this));
    }
}
