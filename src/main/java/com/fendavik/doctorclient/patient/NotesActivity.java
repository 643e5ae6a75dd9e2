/*
 * Shows one patient's notes in a pull-to-refresh list. `loadNotes` requests "userclock/list" for
 * the `patientUID` intent extra, and `NotesResponseListener` and `NotesErrorListener` handle the
 * reply. `MAdapter` renders the shared `notes` list, and each row wires listeners for editing,
 * deleting and adding a reminder. `deleteNote` posts "userclock/del". Returning from any child
 * screen reloads the list. `playRingtone` loops the default alarm sound on the notification stream
 * and reuses one `MediaPlayer` kept in `player`.
 */
package com.fendavik.doctorclient.patient;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.doctorclient.entity.PatientNote;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.view.PullListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists one patient's notes and their reminder state. When started with the
 * "com.fendavik.doctor.note" action, it also sets the AES key and posts a delayed message to the
 * reminder handler.
 */
public class NotesActivity extends BaseActivity {

	private PullListView listView;
	MAdapter adapter;
	/**
	 * Shared with `MAdapter`, whose constructor creates it empty when null, so `getCount` works
	 * before the first response arrives.
	 */
	List<PatientNote> notes;
	/**
	 * Read from the intent in `onCreate`, with 0 when the extra is absent; `deleteNote` sends it,
	 * while `loadNotes` reads the extra again itself.
	 */
	int patientUid;
	Button addButton;
	/**
	 * The container of the note list. The response listeners show it while there are notes and
	 * hide it when there are none, when the add button's container shows instead.
	 */
	View listContainer;
	/**
	 * Set to true on every activity result, whatever the request or result code.
	 */
	boolean needRefresh;
	/**
	 * Created lazily by `playRingtone` and reused on later calls.
	 */
	MediaPlayer player;
	
	/**
	 * Built with this activity, so its messages can reach the screen; `onCreate` posts message 0
	 * to it.
	 */
	private Handler handler= new NoteReminderHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notes);
		initViews();
		String action = getIntent().getAction();
		patientUid = getIntent().getIntExtra("patientUID", 0);
		// Comparing with `action.equals` only after the null check keeps launches that have no
		// action from throwing.
		if(action != null && action.equals("com.fendavik.doctor.note")){
			DoctorInfo doctorInfo=AccountManager.getInstance().getDoctorInfo(getApplicationContext());
			if(doctorInfo!=null&&doctorInfo.getAeskey()!=null){
				AesCrypto.setKey(doctorInfo.getAeskey());
			}
			// Posted one second after creation, whether or not a key was available to set.
			handler.sendEmptyMessageDelayed(0, 1000L);
		}
		DialogHelper.showLoading(this);
		loadNotes();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning screen, including a cancelled one, triggers a reload, because the codes
		// are never checked.
		needRefresh = true;
		loadNotes();
	}
	
	public void initViews(){
		setTitleText("备注提醒");
		
		// The title bar's right button gets the add icon and the same listener as `addButton`, but
		// it is hidden just below.
		btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_2, 0, 0, 0);
		addButton = (Button) findViewById(R.id.btn_add);
		listView = (PullListView) findViewById(R.id.list);
		// `listContainer` is the list's direct parent, so toggling it shows or hides the whole
		// list area.
		listContainer = (View) listView.getParent();
		adapter = new MAdapter();

		listView.setAdapter(adapter);
		AddNoteClickListener2 addListener = new AddNoteClickListener2(this);
		btnRight.setOnClickListener(addListener);
		btnRight.setVisibility(View.GONE);
		addButton.setOnClickListener(addListener);
		
		listView.setOnItemClickListener(new NoteItemClickListener(this));
		
	}
	
	public void loadNotes(){
		JSONObject param = new JSONObject();
		try {
			param.put("dstPatientUID", getIntent().getIntExtra("patientUID", 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CachedRequest.request(this, param, "userclock/list", 1, new NotesResponseListener(this),new NotesErrorListener(this));
	}


	
	/**
	 * Does nothing while the player is already playing. Otherwise it sets the default alarm URI as
	 * the source and starts looping only if the notification stream volume is above zero. Any
	 * exception is printed and swallowed.
	 */
	final void playRingtone(){
		try{
			if(player == null)
				player = new MediaPlayer();
			if(!player.isPlaying()){
				Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
				player.setDataSource(this.getApplicationContext(), defaultUri);
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// With the notification volume at zero, nothing is prepared or started, so the
				// screen stays silent.
				if(am.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
					player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
					player.setLooping(true);
					player.prepare();
					player.start();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sends the note's `clockUid` with the patient. The response listener receives `uid`, and no
	 * error listener is given.
	 */
	public void deleteNote(final int uid){
		JSONObject object = new JSONObject();
		try {
			object.put("clockUid", uid);
			object.put("dstPatientUid", patientUid);
		} catch (Exception e) {
		}
		CachedRequest.request(this, object, "userclock/del", 1, new DeleteNoteResponseListener(this, uid));
	}
	public class MAdapter extends BaseAdapter{
		/** The screen that owns this adapter; its listeners reach the screen through it. */
		final NotesActivity activity = NotesActivity.this;

		/**
		 * Server timestamps are 14 digits ordered from year to seconds. `toDate` turns them into
		 * "yyyy-MM-dd HH:mm", which `getView` splits at the space and rejoins with a tab. `format`
		 * renders reminder times as month, day and time.
		 */
		private SimpleDateFormat fromDate = new SimpleDateFormat("yyyyMMddHHmmss");
		private SimpleDateFormat toDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		private SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
		/**
		 * The adapter is built in `initViews` before any load, so `notes` is non-null from then
		 * on.
		 */
		public MAdapter(){
			if(notes == null)
				notes = new ArrayList<PatientNote>();
		}
		
		@Override
		public int getCount() {
			return notes.size();
		}

		@Override
		public Object getItem(int position) {
			return notes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder{
			TextView timeText;
			TextView contentText;
			TextView notifyTimeText;
			Button deleteButton;
			LinearLayout notifyItemLayout;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// Each holder caches its row's child views in the view's tag, so a recycled row skips
			// the `findViewById` lookups.
			if(convertView == null){
				mHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.note_list_item, null);
				mHolder.timeText = (TextView) convertView.findViewById(R.id.text_time);
				mHolder.contentText = (TextView) convertView.findViewById(R.id.text_content);
				mHolder.notifyTimeText = (TextView) convertView.findViewById(R.id.text_notify_time);
				mHolder.deleteButton = (Button) convertView.findViewById(R.id.btn_note_del);
				mHolder.notifyItemLayout = (LinearLayout) convertView.findViewById(R.id.noteNotifyItem);
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) convertView.getTag();
			}
			try {
				// If a creation or clock time fails to parse, the exception skips the rest of the
				// binding, and a recycled row keeps the previous row's texts and listeners.
				final PatientNote note = notes.get(position);
				String time = note.getCreateTime();
				java.util.Date date = fromDate.parse(time);
				String timeStr = toDate.format(date);
				String[] times = timeStr.split(" ");
				mHolder.timeText.setText(times[0]+"\t"+times[1]);
				// Forced visible on every bind because rows are recycled.
				mHolder.notifyTimeText.setVisibility(View.VISIBLE);
				// A state other than 1, 2 or 3 leaves the reminder text, color and listener as the
				// recycled view had them.
				switch(note.getState()){
				case 1://未设置
					mHolder.notifyTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_1, 0, 0, 0);
					mHolder.notifyTimeText.setText("添加提醒");
					mHolder.notifyTimeText.setTextColor(getResources().getColor(R.color.blue));
					
					mHolder.notifyTimeText.setOnClickListener(new EditNoteClickListener(this, note));
					break;
				case 2://设置未提醒
					// An empty clock time keeps whatever text and color the recycled view had;
					// only the icon and listener change.
					if(!TextUtils.isEmpty(note.getClockTime())){
						java.util.Date clockDate = fromDate.parse(note.getClockTime());
						String clockText = format.format(clockDate);
						mHolder.notifyTimeText.setText(clockText);
						mHolder.notifyTimeText.setTextColor(getResources().getColor(R.color.gray_text));
					}
					mHolder.notifyTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.is_clock, 0, 0, 0);
					mHolder.notifyTimeText.setOnClickListener(null);
					
					break;
				case 3://设置已提醒
					mHolder.notifyTimeText.setText("提醒已过期");
					mHolder.notifyTimeText.setTextColor(getResources().getColor(R.color.gray_text));
					mHolder.notifyTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.is_clock_not, 0, 0, 0);
					mHolder.notifyTimeText.setOnClickListener(null);
					break;
				}
				
				// New listeners are bound on each call so they refer to this row's current note.
				mHolder.deleteButton.setOnClickListener(new DeleteNoteClickListener(this, note));
				mHolder.notifyItemLayout.setOnClickListener(new EditNoteListener(this, note));
				mHolder.contentText.setText(note.getContent());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
	}
}
