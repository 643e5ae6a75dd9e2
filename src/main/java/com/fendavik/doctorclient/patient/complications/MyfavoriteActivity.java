/*
 * Shows the doctor's saved medical-record photos grouped per patient, and lets the doctor upload,
 * search, delete, annotate and link photos to a patient. A full load (request code 17) fills both
 * allPhotoList and the displayed photoList. Keyword or date searches fill only photoList, so
 * clearing a search can restore the full list locally, unless patientLinked forces a new request.
 * PhotoGroupAdapter and RecordGridAdapter read selectionMode and selectedRecords straight from
 * this activity, and the click listeners they create write back into those fields and into
 * remarkText. New photos come either from MyfavoriteUploadActivity (result 104, which only
 * reloads) or from a result-101 pick. That pick is previewed, compressed off the main thread and
 * then posted by uploadImage through messageHandler.
 */
package com.fendavik.doctorclient.patient.complications;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.MApplication;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseRequestActivity;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.entity.MedicalRecord;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.entity.PatientPhoto;
import com.fendavik.support.client.ApiClient;
import com.fendavik.doctorclient.util.DatePickerHelper;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.doctorclient.worktask.PatientSelectSeachActivity;
import com.fendavik.support.MaxImageActivity;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DateFormats;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ImageUtils;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.support.util.KeyboardUtil;
import com.fendavik.doctorclient.util.DialogUtil;

public class MyfavoriteActivity extends BaseRequestActivity {
	@ViewInject(R.id.text_check)
	private TextView checkText;// 头部：按关键字/日期
	@ViewInject(R.id.text_from_date)
	private TextView fromDateText;
	@ViewInject(R.id.text_to_date)
	private TextView toDateText;
	@ViewInject(R.id.ll_search_content)
	private LinearLayout searchContentLayout;// 关键字搜索
	@ViewInject(R.id.ll_search_time)
	private LinearLayout searchTimeLayout;// 日期搜索条件
	private int searchType = 1;// 搜索分类：1——按关键字；2——按日期；
	/**
	 * Stays 0 until the first search runs. reloadList uses this value, not searchType, to repeat
	 * the last search after data changes.
	 */
	private int activeSearchType;// 活动中的搜索类：1——按关键字；2——按日期；
	/**
	 * Both stay null until the user opens a date picker. A date search and its repeat in
	 * reloadList need both.
	 */
	private Calendar startCalendar, endCalendar;// 起始时间
	private String keyword;// 关键字
	/**
	 * 等于1上传的病案总数已达上限,， 在用户点击添加图片的时候提示用户（用户已经到达上限，不可再添加病案）
	 */
	private int totalUploadLimited;
	/** 等于1上传的病案今日数量已达上限并提示用户 */
	private int todayUploadLimited;
	/**
	 * Set by PhotoGroupAdapter on every row bind, so it holds only the grid adapter of the most
	 * recently bound group. It is null until the first group is bound.
	 */
	CommonAdapter<MedicalRecord> recordAdapter;
	/**
	 * One map per record, with keys medicalPhotoUid, url (decoded) and value (remark), in display
	 * order. The whole list is handed to the full-size image viewer.
	 */
	ArrayList<HashMap<String, String>> urlValueList = new ArrayList<>();
	private Uri imageUri;
	private ImageView cameraView;
	private View addGuideView;
	private ListView listView;
	private LinearLayout popSelectLayout;
	private TextView patientText;
	private TextView deleteText;
	private EditText searchEdit;
	private Button searchButton;
	private Button clearButton;
	/**
	 * Read by RecordGridAdapter and PhotoClickListener to decide between showing tick icons and
	 * opening the viewer.
	 */
	boolean selectionMode;
	/**
	 * Shared with PhotoClickListener, which adds and removes records. It is emptied on every list
	 * response and after a delete or link succeeds.
	 */
	List<MedicalRecord> selectedRecords = new ArrayList<MedicalRecord>();
	protected Context context;
	private CommonAdapter<PatientPhoto> photoAdapter;
	/**
	 * photoAdapter is built over this same list instance, so it is always changed in place with
	 * clear and addAll and never reassigned.
	 */
	private List<PatientPhoto> photoList = new ArrayList<PatientPhoto>();
	// 保存所有数据集合，其他集合只用来展示当中的部分数据
	private List<PatientPhoto> allPhotoList = new ArrayList<PatientPhoto>();

	/**
	 * Holds the Base64 JPEG bytes produced on the compression thread; the same text is also sent
	 * in the handler message.
	 */
	private String imageBase64;
	/**
	 * Display format for the date labels only; queries use DateFormats.SERVER_FORMAT.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
	/**
	 * Shared buffer for the remark editor: RemarkEditClickListener fills it, the dialog edits it,
	 * and RemarkSaveListener sends it.
	 */
	String remarkText;
	// 1：上传图片，2：加载完成，显示顶部按钮，3：显示添加引导
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The handler belongs to the main thread, so the Base64 string from the background
				// thread reaches uploadImage on the main thread.
				uploadImage((String) msg.obj);
				break;
			case 2:
				// Both 2 and 3 end any loading dialog. 2 shows the select button and hides the add
				// guide; 3 does the opposite.
				DialogHelper.dismissLoading();
				btnRight.setVisibility(View.VISIBLE);
				addGuideView.setVisibility(View.GONE);
				break;
			case 3:
				DialogHelper.dismissLoading();
				btnRight.setVisibility(View.INVISIBLE);
				addGuideView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Filled from the patient picker's result. Only the first entry of the first non-empty list is
	 * linked.
	 */
	private List<PatientInfoDetail> treatMiddleList = new ArrayList<>();
	private List<PatientInfoDetail> treatEndList = new ArrayList<>();
	/**
	 * Once a patient selection has come back, or records changed during a search, clearing the
	 * search re-requests from the server instead of restoring allPhotoList.
	 */
	private boolean patientLinked=false;//是否关联了患者

	/**
	 * Must run after ViewUtils.inject, because it attaches listeners to the injected checkText,
	 * fromDateText and toDateText.
	 */
	private void initView() {
		addGuideView = findViewById(R.id.showAddMedicalGuide);
		cameraView = (ImageView) findViewById(R.id.iv_mycamera);
		listView = (ListView) findViewById(R.id.list);
		popSelectLayout = (LinearLayout) findViewById(R.id.ll_pop_select);
		patientText = (TextView) findViewById(R.id.my_pataint);
		deleteText = (TextView) findViewById(R.id.my_delect);
		// 筛选条件
		searchEdit = (EditText) findViewById(R.id.et_top_search);// 关键字
		searchButton = (Button) findViewById(R.id.btn_search);
		clearButton = (Button) findViewById(R.id.btn_clear_content);// 清空搜索条件
		checkText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreMenu();
			}
		});
		// 开始日期
		fromDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Created lazily with the current date and time. The picker's callback then
				// formats startCalendar, so the label shows whatever the picker left in it.
				if (startCalendar == null) {
					startCalendar = Calendar.getInstance();
				}
				// The end date, once chosen, is passed along; the end-date picker below passes the
				// start date in the other argument slot.
				Date toDate = null;
				if (endCalendar != null) {
					toDate = endCalendar.getTime();
				}
				DatePickerHelper.show(MyfavoriteActivity.this, startCalendar, toDate, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fromDateText.setText(dateFormat.format(startCalendar.getTime()));
					}
				});
			}
		});
		// 结束日期
		toDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (endCalendar == null) {
					endCalendar = Calendar.getInstance();
				}
				Date fromDate = null;
				if (startCalendar != null) {
					fromDate = startCalendar.getTime();
				}
				DatePickerHelper.show(MyfavoriteActivity.this, endCalendar, null, fromDate, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toDateText.setText(dateFormat.format(endCalendar.getTime()));
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// A cancelled result returns before any branch, including the patient picker and the
		// preview.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// 48 is the patient picker started by the link button, and only result code 49 counts as a
		// selection.
		if (requestCode == 48 && resultCode == 49) {
			patientLinked=true;
			treatMiddleList.clear();
			treatEndList.clear();
			// A missing or wrongly typed extra throws here and is swallowed, which leaves that
			// list empty.
			try {
				treatMiddleList.addAll((List<PatientInfoDetail>) data.getSerializableExtra("key_treat_middle"));
				treatEndList.addAll((List<PatientInfoDetail>) data.getSerializableExtra("key_treat_end"));
			} catch (Exception e) {
				
			}
			// The middle-treatment list takes precedence: with one patient in each list, only the
			// middle one is linked.
			if (treatMiddleList.size() > 0) {
				PatientInfoDetail detail = treatMiddleList.get(0);
				linkPatient(detail.getPatientUid(), detail.getSystemType(), detail.getHospitalPatientUid(),
						detail.getHospitalUid());
			} else if (treatEndList.size() > 0) {
				PatientInfoDetail detail = treatEndList.get(0);
				linkPatient(detail.getPatientUid(), detail.getSystemType(), detail.getHospitalPatientUid(),
						detail.getHospitalUid());
			} else {
				ToastUtils.showToast(context, "当前未选者患者");
			}
			return;
		}
		switch (requestCode) {
		case 101:
			// Stores the picked image's Uri, then leaves the switch and reaches the preview step
			// below.
			if (data != null && !data.equals("")) {
				this.imageUri = data.getData();
			}
			break;
		case 103:
			if (imageUri == null) {
				return;
			}
			DialogHelper.showLoadingMessage(this, "正在上传...");
			// Compression runs off the main thread. Its result is posted as message 1 so that
			// uploadImage runs on the main thread.
			new Thread() {
				public void run() {
					try {
						byte[] imageByte = ImageUtils.uriToCompressedBytesWithQuality(MyfavoriteActivity.this, imageUri, 720, 1080,
								200);
						if (imageByte == null) {
							return;
						}
						// NO_WRAP keeps the Base64 text on a single line for the JSON body.
						imageBase64 = Base64.encodeToString(imageByte, Base64.NO_WRAP);
						Message msg = messageHandler.obtainMessage();
						msg.what = 1;
						msg.obj = imageBase64;
						messageHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			return;
		case 104:
			Log.i("我的收藏", "CONFIRN_PHOTO");
			// The upload screen added the records itself, so the search bar goes back to keyword
			// mode and a full load (code 17) refreshes both lists.
			resetSearchBar();
			loadList();
			return;
		default:
			break;
		}
		// Reached after a 101 pick and for unlisted request codes. With a Uri present, the image
		// is previewed, and the preview's result returns as 103 to be uploaded.
		if (imageUri == null) {
			return;
		}
		// 预览选中的图片，确认后再上传
		Intent intent = new Intent(getApplicationContext(), MaxImageActivity.class);
		intent.putExtra("INTENT_KEY_IMG_URL", this.imageUri.toString());
		intent.putExtra("INTENT_KEY_TYPE", 1);
		startActivityForResult(intent, 103);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfavorite);
		ViewUtils.inject(this);
		// Adapters and listeners in this package use context, so it is set before any of them is
		// created.
		this.context = this;
		ArrayList<MedicalRecord> emptyRecords = new ArrayList<>();
		// A placeholder group with an empty record list lets the list bind one row before the
		// first response. onRequestSuccess replaces it only when the response has groups.
		photoList.add(new PatientPhoto(emptyRecords));
		
		// Order matters. The views must be found before the title bar and listeners use them,
		// setupListeners creates photoAdapter over photoList, and loadList needs listView's parent
		// for its overlay.
		initView();
		setupTitleBar();
		setupListeners();
		loadList();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 结束时隐藏键盘
		if (isFinishing()) {
			KeyboardUtil.hideKeyboard(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 收藏数据有增删改时刷新列表
		if (MApplication.isCrudMyfav) {
			// Repeats the active search if there is one, otherwise does a full load. Clearing the
			// flag makes the reload happen once per change.
			reloadList();
			MApplication.isCrudMyfav = false;
		}
	}

	private void setupTitleBar() {
		btnRight.setText("选择");
		cameraView.setVisibility(View.VISIBLE);
		setTitleText("我的收藏");
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The exit branch matches resetSelectionUi, and also empties selectedRecords so
				// the next entry starts from zero.
				if (selectionMode) {
					// 退出选择模式，显示拍照图示，隐藏底部选择栏，顶部按钮变“选择”，恢复搜索条件
					selectionMode = false;
					btnRight.setText("选择");
					selectedRecords.clear();
					cameraView.setVisibility(View.VISIBLE);
					setTitleText("我的收藏");
					popSelectLayout.setVisibility(View.GONE);
					searchButton.setTextColor(getResources().getColor(R.color.blue));
					searchButton.setClickable(true);
					searchEdit.setEnabled(true);
					checkText.setTextColor(getResources().getColor(R.color.blue));
					checkText.setClickable(true);
					fromDateText.setTextColor(getResources().getColor(R.color.blue));
					fromDateText.setClickable(true);
					toDateText.setTextColor(getResources().getColor(R.color.blue));
					toDateText.setClickable(true);
				} else {
					// 进入选择模式，隐藏拍照图示，显示底部选择栏，顶部按钮变“取消”，标题变“已选择x张”
					selectionMode = true;
					btnRight.setText("取消");
					cameraView.setVisibility(View.GONE);
					setTitleText("已选择" + selectedRecords.size() + "张图片");
					popSelectLayout.setVisibility(View.VISIBLE);
					searchButton.setTextColor(getResources().getColor(R.color.light_gray_text));
					searchButton.setClickable(false);
					// 隐藏键盘
					KeyboardUtil.hideKeyboard(MyfavoriteActivity.this);
					searchEdit.clearFocus();
					searchEdit.setEnabled(false);
					// 禁止选择搜索条件
					checkText.setTextColor(getResources().getColor(R.color.light_gray_text));
					checkText.setClickable(false);
					fromDateText.setTextColor(getResources().getColor(R.color.light_gray_text));
					fromDateText.setClickable(false);
					toDateText.setTextColor(getResources().getColor(R.color.light_gray_text));
					toDateText.setClickable(false);
				}
				// 刷新adapter进入/退出选择模式
				refreshAdapters();
			}
		});
	}
	/** 设置搜索部分点击的监听器 */
	private void bindSearchListeners() {
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// searchType is the mode chosen in the popup. activeSearchType copies it even when
				// the input check below fails.
				String searchContent = searchEdit.getText().toString().trim();
				if (searchType == 1) {
					activeSearchType = 1;
					// The empty check uses the trimmed text, but the query sends keyword, which is
					// the untrimmed text last seen by the TextWatcher.
					if (TextUtils.isEmpty(searchContent)) {
						ToastUtils.showToast(getApplicationContext(), "请输入关键字");
					} else {
						queryRecords(keyword, null, null);
						if (searchEdit.hasFocus()) {
							searchEdit.clearFocus();
						}
						KeyboardUtil.hideKeyboard(MyfavoriteActivity.this);
					}
				} else if (searchType == 2) {
					activeSearchType = 2;
					// Both dates are required. They are sent in DateFormats.SERVER_FORMAT, not in
					// the yyyy.MM.dd display format.
					if (startCalendar != null && endCalendar != null) {
						String startDate = DateFormats.SERVER_FORMAT.format(startCalendar.getTime());
						String endDate = DateFormats.SERVER_FORMAT.format(endCalendar.getTime());
						queryRecords(null, startDate, endDate);
					} else {
						ToastUtils.showToast(context, "请选择起止日期");
					}
				}
			}
		});
		// 清空搜索框
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText(null) fires the TextWatcher, which empties keyword and hides this
				// button.
				searchEdit.setText(null);
				// 加载数据和搜索的是两份数据，这里的操作需要将加载的数据重新加载到photoList中显示
				if (patientLinked) {
					// 关联过患者后重新请求数据
					JSONObject param = new JSONObject();
					// Code 17 marks a full load, so onRequestSuccess also refreshes allPhotoList.
					requestWithCode(param, "doctor/patient/medicalrecord/query", (View) listView.getParent(),
							17, true);
				} else {
					// Restores the saved full list without a request. Nothing is restored if
					// allPhotoList is empty, and the no-data message is shown instead.
					photoList.clear();
					photoList.addAll(allPhotoList);
					if (photoList.size() > 0) {
						DialogUtil.showContent((View) listView.getParent());
					} else {
						DialogUtil.showNoData((View) listView.getParent(), "暂无收藏记录", R.drawable.black_shoucan);
					}
					// buildImageUrlList only appends, so the old entries are dropped first.
					urlValueList.clear();
					buildImageUrlList();// 重建图片地址列表(Reconstruct the image address list)
					refreshAdapters();
				}
			}
		});
		// 搜索TextWatcher
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// keyword tracks the raw text, spaces included, and becomes empty when the box is
				// cleared.
				keyword = s.toString();
				if (s.toString() != null && s.toString().length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 焦点变化时显示或隐藏清空按钮
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear button shows only while the box has focus and holds text.
				if (hasFocus && searchEdit.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * True as soon as any selected record has isIdExist set. buildImageUrlList sets that flag when
	 * the record's group has a patient name. Null entries are skipped, and a null or empty
	 * selection gives false.
	 */
	public boolean hasLinkedRecord() {
		if (selectedRecords != null && selectedRecords.size() > 0) {
			for (int posi = 0; posi < selectedRecords.size(); posi++) {
				if (selectedRecords.get(posi) != null) {
					if (selectedRecords.get(posi).isIdExist()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void setupListeners() {
		bindSearchListeners();
		cameraView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The limit flags come from the latest delete or upload response. A value of 1
				// blocks adding, and the total limit is checked before today's.
				if (totalUploadLimited == 1) {
					ToastUtils.showToast(getApplicationContext(), "您上传的病案总数已达上限");
				} else if (todayUploadLimited == 1) {
					ToastUtils.showToast(getApplicationContext(), "您今日上传的病案数量已达上限");
				} else {
					View.OnClickListener albumListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyfavoriteActivity.this, MyfavoriteUploadActivity.class);
							// key_type 0 opens the album and 1 the camera; both return as request
							// 104.
							intent.putExtra("key_type", 0);
							startActivityForResult(intent, 104);
						}
					};
					View.OnClickListener cameraListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyfavoriteActivity.this, MyfavoriteUploadActivity.class);
							intent.putExtra("key_type", 1);
							startActivityForResult(intent, 104);
						}
					};
					int color = getResources().getColor(R.color.blue);
					DialogHelper.showOptionsMenu(MyfavoriteActivity.this, new String[] { "相册", "拍照" },
							new int[] { color, color }, new View.OnClickListener[] { albumListener, cameraListener });
				}
			}
		});
		deleteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty selection is rejected here, before the confirmation dialog;
				// deleteSelected checks again.
				if (selectedRecords.size() == 0) {
					ToastUtils.showToast(getApplicationContext(), "请选择需要删除的病案");
				} else {
					String message = "是否删除已选的" + selectedRecords.size() + "张图片?";
					String[] cancelOk = new String[] { "取消", "确定" };
					DialogHelper.showDoubleButtonDialog(MyfavoriteActivity.this, message, cancelOk, null,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									deleteSelected();
								}
							});
				}
			}
		});
		patientText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If a selected record already belongs to a named group, the doctor confirms
				// first. Either way the picker opens in single mode and answers as request 48.
				if (selectedRecords != null && selectedRecords.size() > 0) {
					if (hasLinkedRecord()) {
						String msg = "已选择的图片中包含已关联患者的图片，请确认是否继续操作";
						String[] cancelOkValues = new String[] { "取消", "继续" };
						DialogHelper.showDoubleButtonDialog(MyfavoriteActivity.this, msg, cancelOkValues, null,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(context, PatientSelectSeachActivity.class);
										intent.putExtra("key_is_single", true);
										startActivityForResult(intent, 48);
									}
								});
					} else {
						Intent intent = new Intent(context, PatientSelectSeachActivity.class);
						intent.putExtra("key_is_single", true);
						startActivityForResult(intent, 48);
					}
				} else {
					ToastUtils.showToast(context, "请先选择需要关联患者的收藏");
				}
			}
		});
		// The adapter receives photoList itself, so later in-place changes show after
		// notifyDataSetChanged.
		photoAdapter = new PhotoGroupAdapter(MyfavoriteActivity.this, context,
				R.layout.activity_myfavorite_record_group, photoList);
		listView.setAdapter(photoAdapter);

	}
	
	/** 对dataList中的数据变化作出响应 */
	public void refreshAdapters() {
		// adapter 可能尚未创建
		try {
			recordAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
		try {
			// recordAdapter covers only the last-bound grid. Notifying photoAdapter rebinds the
			// visible groups, and each rebind creates a fresh grid adapter.
			photoAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	public void reloadList() {
		// The records changed while a search was shown, so allPhotoList is stale: clearing the
		// search must request the full list again.
		if (this.activeSearchType != 0) {
			patientLinked = true;
		}
		if (this.activeSearchType == 1) {
			queryRecords(keyword, null, null);
		} else if (this.activeSearchType == 2 && startCalendar != null && endCalendar != null) {
			String startDate = DateFormats.SERVER_FORMAT.format(startCalendar.getTime());
			String endDate = DateFormats.SERVER_FORMAT.format(endCalendar.getTime());
			queryRecords(null, startDate, endDate);
		} else {
			// An unfiltered reload is a full load (code 17), so allPhotoList follows deletions.
			loadList();
		}
	}

	public void loadList() {
		// Code 17 tags this as a full load. listView's parent hosts the no-data or content overlay
		// that onRequestSuccess chooses.
		DialogHelper.showLoading(this);
		JSONObject param = new JSONObject();
		requestWithCode(param, "doctor/patient/medicalrecord/query", (View) listView.getParent(), 17, true);
	}

	/**
	 * Same as the exit branch of the select button, but selectedRecords is left alone; callers
	 * that need an empty selection clear it themselves.
	 */
	public void resetSelectionUi() {
		popSelectLayout.setVisibility(View.GONE);
		selectionMode = false;
		btnRight.setText("选择");
		cameraView.setVisibility(View.VISIBLE);
		setTitleText("我的收藏");
		searchButton.setTextColor(getResources().getColor(R.color.blue));
		searchButton.setClickable(true);
		searchEdit.setEnabled(true);
		checkText.setTextColor(getResources().getColor(R.color.blue));
		checkText.setClickable(true);
		fromDateText.setTextColor(getResources().getColor(R.color.blue));
		fromDateText.setClickable(true);
		toDateText.setTextColor(getResources().getColor(R.color.blue));
		toDateText.setClickable(true);
	}

	/**
	 * Changes views only; searchType and activeSearchType keep their values. Emptying the text box
	 * also empties keyword through the TextWatcher.
	 */
	public void resetSearchBar() {
		checkText.setText("按关键字");
		searchButton.setText("搜索");
		searchEdit.setText("");
		searchContentLayout.setVisibility(View.VISIBLE);
		searchTimeLayout.setVisibility(View.GONE);
	}

	public void deleteSelected() {
		if (selectedRecords == null || selectedRecords.size() == 0) {
			ToastUtils.showToast(this, "请选择需要删除的病案");
			return;
		}
		// The photo uids of all selected records go into the imageUID array as strings.
		JSONArray uidArray = new JSONArray();
		for (int i = 0; i < selectedRecords.size(); i++) {
			uidArray.put(selectedRecords.get(i).getMedicalPhotoUid());
		}
		JSONObject param = new JSONObject();
		try {
			param.put("imageUID", uidArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DialogHelper.showLoadingMessage(this, "正在删除...");
		// On code 200, the optional data field is Base64 text that AesCrypto decrypts into JSON
		// holding the two upload-limit flags.
		ApiClient.sendEncryptedRequest(this, param, "medicalrecord/del", 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				DialogHelper.dismissLoading();
				int code = json.optInt("code");
				if (code == 200) {
					try {
						if (json.has("data")) {
							String base64String = json.getString("data");
							String decodeString = AesCrypto.decrypt(base64String);
							JSONObject jObject = new JSONObject(decodeString);
							totalUploadLimited = jObject.getInt("isTotalUploadLimit");
							todayUploadLimited = jObject.getInt("isTodayUploadLimit");
						}
						// The fresh limits let the camera button allow adding again. The selection
						// is cleared before reloadList, which repeats the active search.
						resetSelectionUi();
						ToastUtils.showToast(getApplicationContext(), "删除成功");
						selectedRecords.clear();
						reloadList();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showToast(getApplicationContext(), "删除失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				DialogHelper.dismissLoading();
				ToastUtils.showToast(getApplicationContext(), "删除失败");
			}
		});
	}

	/** 顶部筛选的方式 */
	public void showMoreMenu() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.action_more_my_favorite, null);
		// A new popup is built on each tap. Being focusable and outside-touchable with a
		// background lets a tap outside dismiss it.
		final PopupWindow mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.findViewById(R.id.text_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
				resetSearchBar();
				// resetSearchBar also empties the keyword box when switching back to keyword mode.
				searchType = 1;
			}
		});
		contentView.findViewById(R.id.text_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
				checkText.setText("按时间");
				searchButton.setText("筛选");
				searchContentLayout.setVisibility(View.GONE);
				searchTimeLayout.setVisibility(View.VISIBLE);
				// Dates chosen earlier stay in startCalendar and endCalendar, so the labels and a
				// later search still use them.
				searchType = 2;
			}
		});
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorless)));
		mPopWindow.showAsDropDown(checkText, 0, 10); // 0,10控制弹窗位置向下微移
	}

	/** 根据列表数据构造图片地址列表 */
	public void buildImageUrlList() {
		// Walks groups and then records in display order and appends one map per record. For
		// example, groups of 2 and 3 records give 5 entries, at indices 0 to 4. Callers clear
		// urlValueList first.
		if (photoList != null && photoList.size() > 0) {
			for (int photoPosi = 0; photoPosi < photoList.size(); photoPosi++) {
				PatientPhoto photo = photoList.get(photoPosi);
				if (photo != null) {
					if (photo.getMedicalPhotoList() != null && photo.getMedicalPhotoList().size() > 0) {
						List<MedicalRecord> recordList = photo.getMedicalPhotoList();
						for (int recordPosi = 0; recordPosi < recordList.size(); recordPosi++) {
							MedicalRecord record = recordList.get(recordPosi);
							// Also refreshes each record's idExist flag, which hasLinkedRecord
							// reads: true when the group has a patient name.
							if (!TextUtils.isEmpty(photo.getPatientName())) {
								record.setIdExist(true);
							} else {
								record.setIdExist(false);
							}
							try {
								String imagePath = recordList.get(recordPosi).getOriginalPhotoUrl();
								// Stored URLs are Base64 of UTF-8 text. The map keeps the decoded
								// URL, the uid, and the remark under value.
								String url = new String(Base64.decode(imagePath, Base64.NO_WRAP), "UTF-8");
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("medicalPhotoUid", recordList.get(recordPosi).getMedicalPhotoUid());
								map.put("url", url);
								map.put("value", recordList.get(recordPosi).getRemark());
								urlValueList.add(map);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 病案搜索
	 * 
	 * @param keyword
	 *            关键字
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 */
	public void queryRecords(String keyword, String startDate, String endDate) {
		// Only non-null criteria are sent: a keyword search sends no dates, and a date search
		// sends no keyword.
		JSONObject param = new JSONObject();
		try {
			if (keyword != null) {
				param.put("keyWord", keyword);
			}
			if (startDate != null) {
				param.put("startDate", startDate);
			}
			if (endDate != null) {
				param.put("endDate", endDate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DialogHelper.showLoading(this);
		// No code 17 here, so onRequestSuccess treats the result as a search: it replaces
		// photoList and leaves allPhotoList holding the full list.
		requestWithView(param, "doctor/patient/medicalrecord/query", (View) listView.getParent());

	}

	public void uploadImage(final String base64String) {
		String api_add_url = getString(R.string.static_url) + "v2/medicalrecord/add";
		JSONObject param = new JSONObject();
		try {
			param.put("imageData", base64String);
			param.put("remark", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Upload posts plain JSON (mode 0) to a full static_url address rather than a request_url path.
		ApiClient.sendEncryptedRequest(MyfavoriteActivity.this, param, api_add_url, 0, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				int code = json.optInt("code");
				String msg = json.optString("msg");
				if (code == 200) {
					try {
						// The response's data object becomes a MedicalRecord, and its limit flags
						// replace the stored ones.
						MedicalRecord record = JsonUtils.fromJson2(((JSONObject) json.opt("data")).toString(),
								MedicalRecord.class);
						totalUploadLimited = record.getIsTotalUploadLimit();
						todayUploadLimited = record.getIsTodayUploadLimit();
						record.setUserType(2);
						String url;
						url = new String(Base64.decode(record.getOriginalPhotoUrl(), Base64.NO_WRAP), "UTF-8");
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("url", url);
						item.put("value", "");
						item.put("medicalPhotoUid", record.getMedicalPhotoUid());
						// The new picture goes to the front of urlValueList. The loadList below
						// leads to onRequestSuccess, which clears and rebuilds that list.
						urlValueList.add(0, item);
						resetSearchBar();
						loadList();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showToast(getApplicationContext(), "上传失败");
					Log.i("erroe", msg);
				}
				// Sent for every answered request, success or not, to end the loading dialog
				// started in onActivityResult. The network-error path dismisses that dialog
				// directly.
				messageHandler.sendEmptyMessage(2);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				DialogHelper.dismissLoading();
				ToastUtils.showToast(getApplicationContext(), "上传失败");
			}
		});
	}

	/** 图片备注编辑的弹窗 */
	public void showInputDialog(final View.OnClickListener saveListener) {
		View contentView = getLayoutInflater().inflate(R.layout.input_dialog, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
		final EditText contentEdit = (EditText) contentView.findViewById(R.id.edit_content);
		// Prefilled from remarkText, which RemarkEditClickListener sets just before this call. The
		// cursor goes to the end of the text, or to 0 when it is null.
		contentEdit.requestFocus();
		contentEdit.setText(remarkText);
		contentEdit.setSelection(remarkText == null ? 0 : remarkText.length());
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				// remarkText is updated before saveListener runs, because RemarkSaveListener reads
				// the edited text from it.
				remarkText = contentEdit.getText().toString();
				if (saveListener != null) {
					saveListener.onClick(view);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel leaves remarkText holding the old remark and sends nothing.
				popupWindow.dismiss();
			}
		});
		// Focusable and outside-touchable, so the edit box can take input and a tap outside closes
		// the dialog; the negative offset lifts the centred dialog slightly.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x7F323232));
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, -42);
	}

	/** 修改备注 */
	public void updateRemark(String imageUID, String remark) {
		JSONObject param = new JSONObject();
		try {
			param.put("medicalPhotoUid", imageUID);
			param.put("remark", remark);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		DialogHelper.showLoadingMessage(this, "正在修改...");
		// On success the list reloads so the new remark shows; on failure the server's msg is
		// toasted. Message 2 ends the loading dialog in both cases, and network errors dismiss it
		// directly.
		ApiClient.sendEncryptedRequest(this, param, "medicalrecord/update", 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				int code = json.optInt("code");
				String msg = json.optString("msg");
				if (code == 200) {
					resetSelectionUi();
					reloadList();
				} else {
					ToastUtils.showToast(getApplicationContext(), msg);
				}
				messageHandler.sendEmptyMessage(2);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				DialogHelper.dismissLoading();
			}
		});
	}

	public void linkPatient(String patientUid, final String systemType, final String hospitalPatientUid,
			final String hospitalUid) {
		if (selectedRecords == null || selectedRecords.size() == 0) {
			ToastUtils.showToast(this, "请先选择需要选择患者的病案夹");
			return;
		}
		JSONArray uidArray = new JSONArray();
		for (int i = 0; i < selectedRecords.size(); i++) {
			// Uids are sent as numbers here, unlike deleteSelected's strings, so each must parse
			// as an int or Integer.parseInt throws.
			uidArray.put(Integer.parseInt((selectedRecords.get(i).getMedicalPhotoUid())));
		}
		JSONObject param = new JSONObject();
		try {
			param.put("medicalPhotoUidList", uidArray);
			param.put("patientUid", patientUid);
			param.put("systemType", systemType);
			param.put("hospitalPatientUid", hospitalPatientUid);
			param.put("hospitalUid", hospitalUid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DialogHelper.showLoadingMessage(this, "正在关联患者...");
		ApiClient.sendEncryptedRequest(this, param, "doctor/patient/medicalrecord/modify", 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				DialogHelper.dismissLoading();
				int code = json.optInt("code");
				// On success, selection mode ends, the selection is emptied and reloadList repeats
				// the active search so the groups show the new patient.
				if (code == 200) {
					ToastUtils.showToast(getApplicationContext(), "关联患者成功");
					resetSelectionUi();
					selectedRecords.clear();
					reloadList();
				} else {
					ToastUtils.showToast(getApplicationContext(), "关联患者失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				DialogHelper.dismissLoading();
			}
		});
	}

	/** 网络请求的回调 */
	@Override
	public void onRequestSuccess(JSONObject json, int requestCode) {
		// 准备显示图片
		selectedRecords.clear();
		urlValueList.clear();

		List<PatientPhoto> photos = JsonParser.parsePatientPhotos(json);
		// A null or empty parse result only swaps the overlay; photoList and allPhotoList keep
		// their previous contents.
		if (photos == null || photos.size() == 0) {
			// With code 17 the whole collection is empty; any other code means a search found
			// nothing.
			if (requestCode == 17) {
				DialogUtil.showNoData((View) listView.getParent(), "暂无收藏记录", R.drawable.black_shoucan);
			} else {
				DialogUtil.showNoData((View) listView.getParent(), "未找到相关内容", R.drawable.none_img);
			}
			return;
		}
		DialogUtil.showContent((View) listView.getParent());
		// photoList 用于显示刷新；allPhotoList 用于保存全部数据
		// 默认返回所有数据，搜索关键字或者日期时此时只添加到 photoList（显示到listview）集合中，不添加到 allPhotoList 集合
		if (requestCode == 17) {
			// 获取全部数据
			allPhotoList.clear();
			allPhotoList.addAll(photos);
		}
		photoList.clear();
		photoList.addAll(photos);
		// Adapters are notified before buildImageUrlList sets the idExist flags; row binding does
		// not read those flags.
		refreshAdapters();
		buildImageUrlList();
	}

	
}
