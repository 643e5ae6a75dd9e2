/*
 * Shows and edits message notification settings as a two-level list, where each top setting may
 * hold sub-settings. Settings are requested on creation into the shared settings list. The adapter
 * draws each top setting as a checkbox row, with its sub-settings nested in a container that is
 * visible only while the parent is open. Checkbox changes go to SettingCheckedChangeListener and
 * SettingSwitchListener. The changed flag gates saveSettings, which the back key calls and which
 * sends the whole tree.
 */
package com.fendavik.doctorclient.message;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.MessageSetting;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.view.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSetActivity extends BaseActivity {
	List<MessageSetting> settings;
	MAdapter adapter;
	/**
	 * Unless this is true, saveSettings sends nothing.
	 */
	boolean changed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_set);
		setTitleText("消息设置");
		initViews();
	}

	public void initViews() {
		loadSettings();
		btnRight.setText("保存");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new SaveSettingClickListener(this));
		PullListView listView = (PullListView) findViewById(R.id.list);
		adapter = new MAdapter();
		listView.setAdapter(adapter);
	}

	public void loadSettings() {
		JSONObject content = new JSONObject();
		DialogHelper.showLoading(this);
		CachedRequest.request(this, content, "message/set/list", Request.Method.POST,
				new MessageSettingLoadListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The save request is only sent here; the result still comes from super, so the back
			// key goes on as usual.
			saveSettings();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void saveSettings() {
		if (changed) {
			JSONArray array = new JSONArray();
			try {
				// Each top setting becomes {setUid, isOpen}, plus a subLevelSet array when it has
				// sub-settings. A setting with two sub-settings yields an object whose subLevelSet
				// holds two {setUid, isOpen} entries.
				for (int i = 0; i < settings.size(); i++) {
					JSONObject obj = new JSONObject();
					MessageSetting setting = settings.get(i);
					obj.put("setUid", setting.getSetUid());
					obj.put("isOpen", setting.getIsOpen());

					// A null sub list leaves the key out, while an empty list sends an empty
					// array.
					if (setting.getSubLevelSet() != null) {
						JSONArray subs = new JSONArray();
						for (int k = 0; k < setting.getSubLevelSet().size(); k++) {
							JSONObject subJson = new JSONObject();
							MessageSetting sub = setting.getSubLevelSet().get(k);
							subJson.put("setUid", sub.getSetUid());
							subJson.put("isOpen", sub.getIsOpen());
							subs.put(subJson);
						}

						obj.put("subLevelSet", subs);
					}
					// Added only after the object is fully built. If a JSONException stops the
					// loop at setting i, the array holds settings 0 to i-1.
					array.put(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject content = new JSONObject();
			try {
				// The top-level array is sent under the same key, "subLevelSet", that the nested
				// arrays use.
				content.put("subLevelSet", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CachedRequest.request(this, content, "message/sets", Request.Method.POST,
					new MessageSettingSaveListener(this));
		}
	}

	public class MAdapter extends BaseAdapter {
		final MessageSetActivity activity = MessageSetActivity.this;

		public MAdapter() {
			// Creates the list before any reply arrives, because getCount does not check for null.
			if (settings == null) {
				settings = new ArrayList<MessageSetting>();
			}
		}

		@Override
		public int getCount() {
			return settings.size();
		}

		@Override
		public Object getItem(int position) {
			return settings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call instead of reusing convertView, so the
			// sub-rows added to ll below never pile onto a recycled view.
			View v = getLayoutInflater().inflate(R.layout.setting_list_item, null);
			LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_content);
			MessageSetting setting = settings.get(position);
			CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox_state);
			// isOpen 0 means off, which unchecks the box and hides the sub-settings; any other
			// value counts as on.
			if (setting.getIsOpen() == 0) {
				checkbox.setChecked(false);
				ll.setVisibility(View.GONE);
			} else {
				checkbox.setChecked(true);
				ll.setVisibility(View.VISIBLE);
			}
			setView(v, setting);
			List<MessageSetting> subLevelSet = setting.getSubLevelSet();
			// Set after setChecked, so setting the initial state does not fire the listener; the
			// sub-checkboxes below follow the same order.
			checkbox.setOnCheckedChangeListener(new SettingCheckedChangeListener(this, setting, ll, subLevelSet));
			if (subLevelSet != null && subLevelSet.size() > 0) {
				for (int i = 0; i < subLevelSet.size(); i++) {
					MessageSetting s = subLevelSet.get(i);
					View subView = getLayoutInflater().inflate(R.layout.setting_list_item, null);
					CheckBox subCheckBox = (CheckBox) subView.findViewById(R.id.checkbox_state);
					if (s.getIsOpen() == 0) {
						subCheckBox.setChecked(false);
					} else {
						subCheckBox.setChecked(true);
					}
					setView(subView, s);
					subCheckBox.setOnCheckedChangeListener(new SettingSwitchListener(this, s));
					ll.addView(subView);
				}
			}
			return v;
		}

		public void setView(View view, MessageSetting setting) {
			TextView textView = (TextView) view.findViewById(R.id.text_title);
			textView.setText(setting.getSetName());
		}
	}
}
