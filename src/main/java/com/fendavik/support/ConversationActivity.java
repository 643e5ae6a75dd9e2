/*
 * Shows a one-to-one chat with a single target user: an inner adapter draws the message list, and
 * a bottom bar offers text, photos and hold-to-talk voice. onCreate looks up the views and wires
 * their listeners, reads the target from the intent extras, registers a receiver for
 * incoming-message broadcasts, and either requests a token or reconnects the IM client. History
 * loads, latest-message loads and image or voice sends run as tasks on one single-thread executor,
 * and results come back as the MSG_ codes on the handler. Each listener and task gets the activity
 * itself, so the recorder, the temp voice file and messageList are state shared between them.
 */
package com.fendavik.support;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendavik.support.client.ImManager;
import com.fendavik.support.broadcast.MessageActions;
import com.fendavik.support.service.ConversationService;
import com.fendavik.support.util.ImageOptions;
import com.fendavik.support.util.KeyboardUtil;
import com.fendavik.support.util.StorageUtils;
import com.fendavik.support.util.ToastUtils;
import com.fendavik.support.view.DropLoadListView;

import io.rong.imlib.RongIMClient.ConversationType;
import io.rong.imlib.RongIMClient.Message;
import io.rong.imlib.RongIMClient.MessageContent;
import io.rong.imlib.RongIMClient.SentStatus;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聊天界面Activity
 */
public class ConversationActivity extends Activity {

	/**
	 * Avatar placeholder drawables for incoming and outgoing rows; getView falls back to the
	 * default head drawable when the value is zero or below.
	 */
	private int leftHeadRes;
	private int rightHeadRes;
	/**
	 * Bubble backgrounds for incoming and outgoing rows, used only when a row is inflated; zero
	 * keeps the layout's own background.
	 */
	protected int leftBackgroundRes;
	protected int rightBackgroundRes;
	protected final int REQUEST_PICK_PHOTO = 0xca;

	protected DropLoadListView listView;
	public EditText inputEdit;
	public MAdapter adapter;
	
	protected View moreLayout; // 选取图片或拍照等布局
	protected Button talkButton; // 按住说话按钮
	protected Button sendButton;
	
	protected String targetId;
	protected String targetName;
	protected String targetHeadUrl;

	/**
	 * Id of the signed-in user, taken from ImManager; getItemViewType compares each sender with it
	 * to put the user's own messages on the right.
	 */
	protected String userId;
	protected String ownHeadUrl;
	
	//for image choose
	public final int REQUEST_PICK = 101;
	public final int REQUEST_CAPTURE = 102;
	public final int REQUEST_VIEW_IMAGE = 108;
	protected Uri pickedUri; // 选取图片的URI

	// for the input bar
	String draftText; // 输入框草稿，由输入监听记录
	String savedInput; // 切换到语音时保存的输入
	
	// for audio record
	protected MediaRecorder recorder;
	protected File voiceFile;
	/**
	 * True from a successful recorder.start until stopRecording or onDestroy; the amplitude poll
	 * reschedules itself only while this holds, so clearing it ends the loop.
	 */
	protected boolean recording;
	protected TextView recordHint; // 录音音量指示布局
	protected static final int MSG_AMPLITUDE = 103;
	/**
	 * Length of the current recording in whole seconds; sendVoice only sends when it is between 1
	 * and 60 inclusive.
	 */
	protected int recordSeconds; // 录音时长
	protected static final int MSG_LATEST_LOADED = 104;
	protected static final int MSG_HISTORY_LOADED = 105;
	protected static final int MSG_REFRESH = 106;
	protected static final int MSG_REDRAW = 107;
	protected static final int MSG_SCROLL_TO_END = 108;
	/**
	 * Milliseconds between amplitude polls, so the volume icon is updated five times a second
	 * while recording.
	 */
	private final int RECORD_DELAY = 200;
	
	protected MediaPlayer player;
	protected int inputMode = 1;
	
	protected List<Message> pendingMessages;
	protected List<Message> messageList; // 消息列表
	/**
	 * One worker thread, so history loads, latest-message loads and image or voice sends run one
	 * at a time in the order they were queued.
	 */
	public ExecutorService executor = Executors.newSingleThreadExecutor(); // 线程管理器
	protected Handler handler = new ConversationHandler(this);
	
	private BroadcastReceiver receiver = new MessageBroadcastReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);

		// initViews must come before initBottomBar, because initBottomBar attaches listeners to
		// inputEdit, which initViews looks up.
		initViews();
		initBottomBar();
		// Runs after the adapter is in place, because it ends by queuing the history load.
		loadIntentExtras();

		IntentFilter intentFilter = new IntentFilter(
				MessageActions.receiveAction);
		registerReceiver(receiver, intentFilter);

		// With no stored token a new one is requested; otherwise the existing client is
		// reconnected using the application context, which outlives this activity.
		if (TextUtils.isEmpty(ImManager.getToken())) {
			ImManager.fetchToken();
		} else {
			ImManager.reconnect(getApplicationContext());
		}

		// Preparing the recorder here lets the first press on the talk button go straight to
		// start.
		prepareRecorder();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The conversation service is started on every resume; when it is already running,
		// startService only delivers another start command to it.
		startService(new Intent(getApplicationContext(), ConversationService.class));
	}

	@Override
	protected void onPause() {
		// The receiver is registered in onCreate, so it is removed here only when the activity is
		// really finishing, and otherwise in onDestroy. A plain pause keeps receiving broadcasts.
		if (super.isFinishing())
			unregisterReceiver(receiver);

		// Voice playback is stopped and released on pause so it does not go on behind another
		// screen; nulling the player makes later playback create a new one.
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
				player.release();
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// 已在onPause中注销
		}
		// Releasing the recorder and deleting its temp file throws away any recording that was not
		// sent.
		if (recorder != null) {
			recording = false;
			recorder.release();
			recorder = null;
			if (voiceFile != null)
				voiceFile.delete();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) { // 返回键取消到当前Activity时
																				// 按后退键时不执行任何操作
			return;
		} else {
			// A gallery pick only stores the URI and falls through to the preview below. The
			// preview's own result sends the image and returns, so the preview is not opened a
			// second time. Any other request code, such as REQUEST_CAPTURE, goes straight to the
			// preview with whatever pickedUri already holds.
			switch (requestCode) {
			case REQUEST_PICK:
				if (data != null && !data.equals("")) {
					pickedUri = data.getData();
				}
				break;
			case REQUEST_VIEW_IMAGE:
				if (data != null && !data.equals("")) {
					pickedUri = data.getData();
				}
				executor.execute(new SendImageRunnable(this)); // 图片选择之后发送图片
				return;
			}
		}
		
		if (pickedUri != null) {
			// Type 1 opens MaxImageActivity in its preview mode, with cancel and send buttons, and
			// its result comes back here under REQUEST_VIEW_IMAGE.
			Intent intent = new Intent(getApplicationContext(),MaxImageActivity.class);
			intent.putExtra("INTENT_KEY_IMG_URL", pickedUri.toString());
			intent.putExtra("INTENT_KEY_TYPE", 1);
			startActivityForResult(intent, REQUEST_VIEW_IMAGE);
		}
	}

	// 传参
	public void loadIntentExtras() {
		// A missing extra leaves the matching field null.
		targetId = getIntent().getStringExtra("key_targetId");
		targetHeadUrl = getIntent().getStringExtra("key_head_url");
		ownHeadUrl = getIntent().getStringExtra("key_user_head");
		userId = ImManager.getUserId();
		// Both lists are created here, so this must run before anything reads messageList or
		// pendingMessages.
		pendingMessages = new ArrayList<Message>();
		messageList = new ArrayList<Message>();
		reloadMessages();
	}

	public void initViews() {
		recordHint = (TextView) findViewById(R.id.text_record);
		listView = (DropLoadListView) findViewById(R.id.list);
		adapter = new MAdapter();
		listView.setAdapter(adapter);
		inputEdit = (EditText) findViewById(R.id.edit_content);
		listView.setOnRefreshListenerHead(new LoadMoreAdapterListener(this));
		listView.setOnTouchListener(new ActivityTouchListener(this));
		inputEdit.setOnClickListener(new InputFocusClickListener(this));
	}

	// 底部工具条
	public void initBottomBar() {
		sendButton = (Button) findViewById(R.id.btn_send);
		CheckBox moreLayoutButton = (CheckBox) findViewById(R.id.check_more);
		moreLayout = findViewById(R.id.layout_more);
		CheckBox voiceButton = (CheckBox) findViewById(R.id.check_voice);
		talkButton = (Button) findViewById(R.id.btn_talk);
		Button galleryButton = (Button) findViewById(R.id.btn_pick_photo);
		Button cameraButton = (Button) findViewById(R.id.btn_take_photo);

		sendButton.setOnClickListener(new SendClickListener(this));
		inputEdit.addTextChangedListener(new InputTextWatcher(this));
		inputEdit.setOnFocusChangeListener(new InputFocusListener(this, moreLayoutButton));
		talkButton.setOnTouchListener(new VoiceTouchListener(this));
		voiceButton.setOnClickListener(new ToggleInputClickListener(this,moreLayoutButton, voiceButton));
		moreLayoutButton.setOnClickListener(new PanelToggleClickListener(this,voiceButton, moreLayoutButton));
		galleryButton.setOnClickListener(new GalleryClickListener(this));
		cameraButton.setOnClickListener(new CameraClickListener(this));
	}

	public void reloadMessages() {
		// The list is emptied in place rather than replaced, so the same instance is kept, and
		// LoadHistoryRunnable is then queued to refill it.
		if (messageList == null) {
			messageList = new ArrayList<Message>();
		} else {
			messageList.clear();
		}
		executor.execute(new LoadHistoryRunnable(this));
	}

	public void sendMessage(MessageContent content) {
		ImManager.sendMessage(content, targetId, new SendCallback(this));
	}

	public Message getLatestMessage() {
		// Returns null when there is no client. Otherwise messageList is replaced by the single
		// newest private message from the target, and MSG_REFRESH is posted so the list is redrawn
		// through the handler.
		if (ImManager.getClient() == null) {
			return null;
		}

		messageList.clear();
		Message newMessage = ImManager.getClient().getLatestMessages(ConversationType.PRIVATE, targetId, 1).get(0);
		
		messageList.add(newMessage);
		handler.sendEmptyMessage(MSG_REFRESH);

		return newMessage;
	}
	
	public void refreshLatestMessage() {
		executor.execute(new LoadLatestMessageRunnable(this));
	}
	
	// 录音录制
	public void prepareRecorder() {
		try {
			// Each call makes a new voice*.amr temp file in the app directory, so every recording
			// gets its own file.
			voiceFile = File.createTempFile("voice", ".amr",
					StorageUtils.ensureAppDirectory());
			recorder = new MediaRecorder();
			// MediaRecorder needs this order: source, output format, encoder, output file, then
			// prepare; a different order makes the calls throw IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voiceFile.getAbsolutePath());
			// 8000 Hz is the sample rate of AMR narrowband.
			recorder.setAudioSamplingRate(8000);// 设置采样率
			recorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recreates the recorder if stopRecording released it. If start throws, the steps after it are
	 * skipped, so the hint is not shown and no poll is scheduled.
	 */
	void startRecording() {
		try {
			if (recorder == null)
				prepareRecorder();
			recorder.start();
			recordHint.setVisibility(View.VISIBLE);
			recording = true;
			handler.sendEmptyMessageDelayed(MSG_AMPLITUDE, RECORD_DELAY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void stopRecording() {
		if (voiceFile == null || recorder == null)
			return;
		try {
			// The listeners are cleared first so no callbacks arrive during teardown.
			// MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
			// example when it is stopped right after start; that is logged and followed by a short
			// pause.
			recorder.setOnErrorListener(null);
			recorder.setOnInfoListener(null);
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e1) {
			}
		}
		// Whether or not stop succeeded, the recorder is reset, released and nulled, so the next
		// startRecording prepares a new one; voiceFile still points at the captured audio.
		recorder.reset();
		recorder.release();
		recorder = null;
		recordHint.setVisibility(View.GONE);
		recording = false;
	}

	public void sendVoice() {
		// For example, 0 seconds is too short, 60 is sent and 61 is too long.
		if (recordSeconds < 1) {
			ToastUtils.showToast(getApplicationContext(), "您的录音时间过短");
		} else if (recordSeconds > 60) {
			ToastUtils.showToast(getApplicationContext(), "您的录音时间过长");
		} else {
			// 发送语音
			executor.execute(new SendVoiceRunnable(this));
		}
	}

	protected void updateRecordAmplitude() {
		if (recording) {
			// The drawable changes with the peak amplitude since the last call.
			int amp = recorder.getMaxAmplitude();
			// Amplitude buckets pick the frame: under 6000 is 01, 6000 to 8999 is 04, 9000 to
			// 11999 is 07, 12000 to 14999 is 10, and 15000 and up is 13; a peak of 10500 shows
			// record_animate_07.
			if (amp < 6000) {
				recordHint.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(
								R.drawable.record_animate_01), null,
						null);
			} else if (amp >= 6000 && amp < 9000) {
				recordHint.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(
								R.drawable.record_animate_04), null,
						null);
			} else if (amp >= 9000 && amp < 12000) {
				recordHint.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(
								R.drawable.record_animate_07), null,
						null);
			} else if (amp >= 12000 && amp < 15000) {
				recordHint.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(
								R.drawable.record_animate_10), null,
						null);
			} else if (amp >= 15000) {
				recordHint.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(
								R.drawable.record_animate_13), null,
						null);
			}

			// Rescheduling only inside the recording check ends the poll loop once recording turns
			// false.
			handler.sendEmptyMessageDelayed(MSG_AMPLITUDE, RECORD_DELAY);
		}
	}

	// 把键盘隐藏并显示按住说话按钮
	public void hideVoiceInput() {
		// Acts only while the text box is visible, so repeated calls change nothing.
		if (inputEdit.getVisibility() == View.VISIBLE) {
			inputEdit.clearFocus();
			inputEdit.setVisibility(View.GONE);
			talkButton.setVisibility(View.VISIBLE);
			KeyboardUtil.hideKeyboard(this);
		}
	}

	// 显示输入框并隐藏按住说话按钮
	public void showVoiceInput() {
		if (inputEdit.getVisibility() == View.GONE) {
			inputEdit.setVisibility(View.VISIBLE);
			talkButton.setVisibility(View.GONE);
		}
	}
	
	public void onImageLongClick(int position) {
		
	}
	
	public void onImageClick(int position) {
		
	}

	/**
	 * Draws each message as an incoming (left) or own (right) row, using its own dataList, which
	 * starts empty. Rows are recycled per view type, and the per-message parts (time header,
	 * content, status icons, click listeners) are reset on every bind.
	 */
	public class MAdapter extends BaseAdapter {
		// Outer activity, reached by the listeners created for each row
		final ConversationActivity activity = ConversationActivity.this;
		/**
		 * These must stay 0 and 1, because getViewTypeCount returns 2 and the list view needs type
		 * values from 0 up to that count minus one.
		 */
		public final int TYPE_LEFT = 0;
		public final int TYPE_RIGHT = 1;
		protected List<Message> dataList;
		private SimpleDateFormat sdf;
		boolean isPlay;
		Bitmap bitmap;
		Uri uri;

		public MAdapter() {
			if (dataList == null) {
				dataList = new ArrayList<Message>();
			}
			// Month and day with Chinese unit characters, then 24-hour hours and minutes.
			sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		}

		@Override
		public int getItemViewType(int position) {
			String senderId = dataList.get(position).getSenderUserId();
			// An empty sender, or any id other than userId, gives a left row.
			if (!TextUtils.isEmpty(senderId) && senderId.equals(userId)) {
				return TYPE_RIGHT;
			} else {
				return TYPE_LEFT;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Message message = dataList.get(position);
			MessageContent messageContent = message.getContent();
			int viewType = getItemViewType(position);
			ViewHolder holder = null;
			switch (viewType) {
			case TYPE_LEFT:
				// The avatar is set only when a row is first inflated; a recycled row of the same
				// type always shows the same person, so it keeps its image.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.chat_list_item_left, null);
					if (leftBackgroundRes != 0) {
						convertView.findViewById(R.id.frame_content).setBackgroundDrawable(getResources().getDrawable(leftBackgroundRes));
					}
					holder = new ViewHolder();
					holder.contentText = (TextView) convertView.findViewById(R.id.txt_content);
					holder.timeText = (TextView) convertView.findViewById(R.id.txt_time);
					holder.headImage = (ImageView) convertView.findViewById(R.id.img_head);
					holder.contentImage = (ImageView) convertView.findViewById(R.id.img_content);
					// A positive custom resource is both the immediate image and the loading
					// placeholder for the URL; otherwise the default head drawable is the
					// placeholder.
					if (getLeftHeadRes() > 0) {
						holder.headImage.setImageResource(getLeftHeadRes());
						ImageLoader.getInstance().displayImage(targetHeadUrl, holder.headImage, ImageOptions.getOptions(getLeftHeadRes()));
					} else {
						ImageLoader.getInstance().displayImage(targetHeadUrl, holder.headImage, ImageOptions.getOptions(R.drawable.default_head_2x));
					}
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// The unread marker is in the left layout only. It is hidden for every other
				// content type because a recycled row may still show it.
				if (messageContent instanceof VoiceMessage) {
					ImageView unreadView = (ImageView) convertView
							.findViewById(R.id.img_voice_unread);
					if (ImManager.hasUnreadVoice(message.getMessageId())) {
						unreadView.setVisibility(View.VISIBLE);
					} else {
						unreadView.setVisibility(View.GONE);
					}
				} else {
					convertView.findViewById(R.id.img_voice_unread).setVisibility(View.GONE);
				}
				break;
			case TYPE_RIGHT:
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.chat_list_item_right, parent, false);
					if (rightBackgroundRes != 0) {
						convertView.findViewById(R.id.frame_content).setBackgroundDrawable(getResources().getDrawable(rightBackgroundRes));
					}
					holder = new ViewHolder();
					holder.contentText = (TextView) convertView.findViewById(R.id.txt_content);
					holder.timeText = (TextView) convertView.findViewById(R.id.txt_time);
					holder.headImage = (ImageView) convertView.findViewById(R.id.img_head);
					holder.contentImage = (ImageView) convertView.findViewById(R.id.img_content);
					holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
					if (getRightHeadRes() > 0) {
						holder.headImage.setImageResource(getRightHeadRes());
						ImageLoader.getInstance().displayImage(ownHeadUrl, holder.headImage, ImageOptions.getOptions(getRightHeadRes()));
					} else {
						ImageLoader.getInstance().displayImage(ownHeadUrl, holder.headImage, ImageOptions.getOptions(R.drawable.default_head_2x));
					}
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// The failed icon uses INVISIBLE rather than GONE, so it keeps its space next to
				// the bubble.
				ImageView errorView = (ImageView) convertView.findViewById(R.id.img_failed);
				if (SentStatus.FAILED == message.getSentStatus()) {
					errorView.setVisibility(View.VISIBLE);
				} else {
					errorView.setVisibility(View.INVISIBLE);
				}

				if (message.getSentStatus() == SentStatus.SENDING) {
					holder.progressBar.setVisibility(View.VISIBLE);
				} else {
					holder.progressBar.setVisibility(View.GONE);
				}
				break;
			}

			// A time header appears when more than 100000 ms (100 s) have passed since the
			// previous message. The first row compares with 0, so it always shows one. With the
			// previous message at t, a message at t+90000 has no header and one at t+120000 has
			// one.
			long lastTime = 0;
			if (position >= 1) {
				Message lastMessage = dataList.get(position - 1);
				lastTime = lastMessage.getReceivedTime();
			}

			if (message.getReceivedTime() - lastTime > 100000) {
				String dateTime = sdf.format(new Date(message.getReceivedTime()));
				holder.timeText.setText(dateTime);
				holder.timeText.setVisibility(View.VISIBLE);
			} else {
				holder.timeText.setText("");
				holder.timeText.setVisibility(View.GONE);
			}

			if (messageContent instanceof TextMessage) {
				// The click listener and drawables are cleared because the row may be recycled
				// from a voice row; only a failed text gets a delete listener.
				holder.contentText.setOnClickListener(null);
				holder.contentImage.setVisibility(View.GONE);
				holder.contentText.setVisibility(View.VISIBLE);
				holder.contentText.setCompoundDrawables(null, null, null, null);

				TextMessage textMsg = (TextMessage) messageContent;
				holder.contentText.setText(textMsg.getContent());
				if (SentStatus.FAILED == message.getSentStatus()) {
					DeleteMessageClickListener listener = new DeleteMessageClickListener(this, message, position);
					holder.contentText.setOnClickListener(listener);
				}
			} else if (messageContent instanceof ImageMessage) {
				holder.contentText.setVisibility(View.GONE);
				holder.contentImage.setVisibility(View.VISIBLE);

				ImageMessage imgMsg = (ImageMessage) messageContent;
				// Thumbnail first, then remote URI, then local URI.
				if (imgMsg.getThumUri() != null) {
					uri = imgMsg.getThumUri();
				} else if(imgMsg.getRemoteUri() != null) {
					uri = imgMsg.getRemoteUri();
				} else if(imgMsg.getLocalUri() != null) {
					uri = imgMsg.getLocalUri();
				}

				// Tapping a failed image goes to the delete listener and tapping any other image
				// goes to the item click; long click is set on both.
				if (SentStatus.FAILED == message.getSentStatus()) {
					ImageDeleteClickListener listener = new ImageDeleteClickListener(this, imgMsg, message, position);
					holder.contentImage.setOnClickListener(listener);
				} else {
					holder.contentImage.setOnClickListener(new ItemClickListener(this, position));
				}
				holder.contentImage.setOnLongClickListener(new ItemLongClickListener(this, position));
				
				ImageLoader.getInstance().displayImage(uri.toString(),holder.contentImage,ImageOptions.getDefaultOptions());

			} else if (messageContent instanceof VoiceMessage) {
				holder.contentImage.setVisibility(View.GONE);
				holder.contentText.setVisibility(View.VISIBLE);

				VoiceMessage voiceMsg = (VoiceMessage) messageContent;
				// Duration followed by two apostrophes as a seconds mark.
				holder.contentText.setText(voiceMsg.getDuration() + "''");

				// The voice icon goes before the text on incoming rows and after it on outgoing
				// rows.
				if (viewType == TYPE_LEFT) {
					holder.contentText.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.rc_voice_icon_left), null, null, null);
				} else {
					holder.contentText.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getResources().getDrawable(R.drawable.rc_voice_icon_right), null);
				}

				holder.contentText.setCompoundDrawablePadding(6);
				if (SentStatus.FAILED == message.getSentStatus()) {
					VoiceDeleteClickListener listener = new VoiceDeleteClickListener(this, voiceMsg, message, position);
					holder.contentText.setOnClickListener(listener);
				} else {
					// Every bind makes a new animation timer, running 60 s with a 300 ms tick, and
					// hands it to the play listener together with the message.
					VoiceAnimTimer timer = new VoiceAnimTimer(this, 60 * 1000L, 300L, viewType, holder.contentText);
					holder.contentText.setOnClickListener(new VoicePlayClickListener(this, voiceMsg, message, timer));
				}
			}
			return convertView;
		}

		/**
		 * progressBar is looked up only for right rows, so it stays null in left rows.
		 */
		public class ViewHolder {
			/** 内容 */
			TextView contentText;
			/** 头条时间 */
			TextView timeText;
			/** 头像 */
			ImageView headImage;
			/** 图片内容 */
			ImageView contentImage;
			/** 消息发送进度条 */
			ProgressBar progressBar;
		}
	}
	
	/**
	 * Takes effect only for rows inflated after the call, because backgrounds are applied at
	 * inflation.
	 */
	public void setRightBackgroundRes(int rightBackgroundRes) {
		this.rightBackgroundRes = rightBackgroundRes;
	}
	
	public int getRightHeadRes() {
		return rightHeadRes;
	}

	public void setRightHeadRes(int rightHeadRes) {
		this.rightHeadRes = rightHeadRes;
	}

	public int getLeftHeadRes() {
		return leftHeadRes;
	}


	/**
	 * Read when a left row is inflated, so it must be set before the list first draws to affect
	 * every row.
	 */
	public void setLeftHeadRes(int leftHeadRes) {
		this.leftHeadRes = leftHeadRes;
	}
}
