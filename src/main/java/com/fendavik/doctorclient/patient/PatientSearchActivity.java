/*
 * Patient search screen. The keyword in searchEdit is posted to patient/list/search in pages of
 * 100 rows, and the results fill patients, which the list adapter shares. Recent keywords are kept
 * per doctor in the recent_search preferences as a JSON array of at most five, newest first, and
 * shown as tappable rows in historyLayout. The history panel's parent is hidden while a search
 * runs. The loading flag stops doSearch from sending a request while one is outstanding. Clicks,
 * text changes and paging are wired through separate listener classes in initViews.
 */
package com.fendavik.doctorclient.patient;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.adapter.PatienListAdapter;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.doctorclient.entity.PatientInfo;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.KeyboardUtil;
import com.fendavik.support.util.ToastUtils;
import com.fendavik.support.view.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientSearchActivity extends Activity {
	private Button backButton, searchButton, clearHistoryButton;
	Button clearContentButton;
	EditText searchEdit;
	LinearLayout historyLayout;

	SharedPreferences prefs;
	List<String> history;
	PullListView listView;
	PatienListAdapter adapter;
	List<PatientInfo> patients = new ArrayList<PatientInfo>();
	/**
	 * Set when a request is sent; while it is true, doSearch sends nothing.
	 */
	boolean loading;
	private String doctorUid;
	/**
	 * -1 until a result is opened; onRestart uses it to refresh that one patient.
	 */
	int clickedIndex = -1;

	int pageIndex;
	private Handler handler = new SearchHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_search);
		initViews();
		loadHistory();
		// Posts an empty message 0 to SearchHandler after 300 ms.
		handler.sendEmptyMessageDelayed(0, 300);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 重设置患者的信息
		if (clickedIndex > -1 && patients != null &&
		patients.size() > clickedIndex) {
			// Cleared so a pending flag cannot block the refresh. It asks for one row starting at
			// the clicked index; for example, index 7 gives startNo 7 and rowCount 1.
			loading = false;
			doSearch(false, clickedIndex, 1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending searches are cancelled only when the screen is finishing, not when another
		// screen covers it.
		if (isFinishing())
			ApiClient.cancelRequests(getApplicationContext(),
					"patient/list/search");
	}

	public void initViews() {
		backButton = (Button) findViewById(R.id.btn_back);
		clearContentButton = (Button) findViewById(R.id.btn_clear_content);
		searchButton = (Button) findViewById(R.id.btn_search);
		clearHistoryButton = (Button) findViewById(R.id.btn_clear_history);

		searchEdit = (EditText) findViewById(R.id.edit_search);
		historyLayout = (LinearLayout) findViewById(R.id.ll_search_list);
		listView = (PullListView) findViewById(R.id.list);
		adapter = new PatienListAdapter(getApplicationContext(), patients);
		listView.setAdapter(adapter);

		listView.setOnGetMoreListener(new SearchRefreshListener(this));
		
		backButton.setOnClickListener(new SearchBackClickListener(this));
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		clearContentButton.setOnClickListener(new SearchClearClickListener(this));
		clearHistoryButton.setOnClickListener(new SearchHistoryClearListener(this));
		searchEdit.setOnFocusChangeListener(new SearchFocusChangeListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener2(this));
		listView.setOnItemClickListener(new SearchResultClickListener(this));
	}

	/**
	 * startNo is pageIndex times 100, so page 2 asks for rows 200 to 299.
	 */
	public void search(boolean isRefresh) {
		if (isRefresh)
			pageIndex = 0;
		doSearch(isRefresh, pageIndex * 100, 100);
	}

	public void doSearch(boolean isRefresh, int startNo, int rowCount) {
		String keyword = searchEdit.getText().toString().trim();
		// A blank or whitespace-only keyword shows a toast and sends nothing.
		if (TextUtils.isEmpty(keyword)) {
			ToastUtils.showToast(getApplicationContext(), "请输入搜索关键词");
		} else {
			// The loading dialog appears only for the first page.
			if (pageIndex == 0)
				DialogHelper.showLoading(this);
			// History is saved and the panel hidden even when loading is already true and no
			// request goes out.
			saveHistory(keyword);
			searchEdit.clearFocus();
			KeyboardUtil.hideKeyboard(this);
			ViewParent parent = historyLayout.getParent();
			((View) parent).setVisibility(View.GONE);
			if (!loading) {
				loading = true;
				JSONObject message = new JSONObject();
				try {
					if (!TextUtils.isEmpty(keyword))
						message.put("keyWord", keyword);
					message.put("startNo", startNo);
					message.put("rowCount", rowCount);
				} catch (Exception e) {
					e.printStackTrace();
				}
				CachedRequest
						.request(this, message,
								"patient/list/search",
								1, new SearchResponseListener(this, rowCount),
								new SearchErrorListener(this));
			}
		}
	}

	/**
	 * Reads stored keywords only while history is null; later calls just rebuild the rows from
	 * memory. It also sets prefs and doctorUid, which saveHistory writes through, so it must run
	 * before any save. Without doctor info nothing is read.
	 */
	public void loadHistory() {
		if (history == null) {
			history = new ArrayList<String>();
			prefs = getSharedPreferences("recent_search", MODE_PRIVATE);

			DoctorInfo doctorInfo = AccountManager.getInstance().getDoctorInfo(
					getApplicationContext());
			if (doctorInfo != null)
				doctorUid = doctorInfo.getDoctorUID();

			try {
				JSONArray histories = null;
				if (doctorInfo != null) {
					String savedJson = prefs.getString(doctorUid, null);
					if (savedJson != null)
						histories = new JSONArray(savedJson);
				}
				if (histories != null) {
					for (int i = 0; i < histories.length(); i++) {
						String h = histories.getString(i);
						this.history.add(h);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (history.size() == 0) {
			ViewParent parent = historyLayout.getParent();
			((View) parent).setVisibility(View.GONE);
		} else {
			ViewParent parent = historyLayout.getParent();
			((View) parent).setVisibility(View.VISIBLE);
			historyLayout.removeAllViews();
			for (int i = 0; i < history.size(); i++) {
				addHistoryView(history.get(i));
			}
		}
	}

	public void addHistoryView(String history) {
		View historyView = getLayoutInflater().inflate(
				R.layout.search_list_item, null);
		TextView historyText = (TextView) historyView
				.findViewById(R.id.text_item);
		historyText.setText(history);
		historyView.setOnClickListener(new SearchHistoryClickListener(this,
				history));
		historyLayout.addView(historyView);
	}

	/**
	 * Moves the keyword to the front and keeps five entries: [a,b,c,d,e] plus f becomes
	 * [f,a,b,c,d], while saving c gives [c,a,b,d,e]. commit writes synchronously.
	 */
	public void saveHistory(String current) {
		if (this.history == null)
			history = new ArrayList<String>();
		if(history.contains(current))
			this.history.remove(current);
		this.history.add(0, current);
		int length = history.size();
		if (length > 5) {
			history.remove(length - 1);
		}

		JSONArray historyArray = new JSONArray();
		for (String str : history) {
			historyArray.put(str);
		}
		prefs.edit().putString(doctorUid, historyArray.toString()).commit();
	}

	/**
	 * Empties the results, then shows only the history entries that contain the typed text, hiding
	 * the panel when none match. Empty text restores the full list.
	 */
	public void filterHistory(Editable text){
		patients.clear();
		adapter.notifyDataSetChanged();
		String suggestion = text.toString().trim();
		if (!TextUtils.isEmpty(suggestion)) {
			historyLayout.removeAllViews();
			for (String keyword : history) {
				if (keyword.contains(suggestion))
					addHistoryView(keyword);
			}
			if (historyLayout.getChildCount() == 0) {
				ViewParent parent = historyLayout.getParent();
				((View) parent).setVisibility(View.GONE);
			} else {
				ViewParent parent = historyLayout.getParent();
				((View) parent).setVisibility(View.VISIBLE);
			}
		} else {
			loadHistory();
		}
	}
}
