package com.fendavik.support;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavik.support.client.ImManager;
import com.fendavik.support.entity.GroupMember;
import com.fendavik.support.util.ToastUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConversationType;
import io.rong.imlib.RongIMClient.Message;
import io.rong.imlib.RongIMClient.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.List;

/**
 * 群聊界面: the conversation screen for a group, whose id is the target id. Messages are sent to
 * and loaded from the group conversation. Each member's rows show the member's name and avatar
 * (setGroupMembers, setMemberAvatar), bodies of the app's own types are drawn by
 * getCustomMessageView, and subclasses may put a top bar over the list (setTopBar) and items into
 * the more panel (addExtraItem).
 */
public class GroupConversationActivity extends ConversationActivity {

	/** Tags of the views this screen adds to a row, so a recycled row can find them again. */
	private static final String TAG_MEMBER_NAME = "member_name";
	private static final String TAG_CUSTOM_CONTENT = "custom_content";

	/** Members by IM id; empty until the subclass has loaded them. */
	protected HashMap<String, GroupMember> groupMembers = new HashMap<String, GroupMember>();

	@Override
	public void initViews() {
		super.initViews();
		adapter = new GroupAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Puts the given layout (a top bar with btn_left, btn_right and text_title) above the list.
	 */
	public void setTopBar(int layout) {
		ViewGroup root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		View bar = getLayoutInflater().inflate(layout, root, false);
		root.addView(bar, 0);
	}

	/**
	 * Adds an item with the given text and icon to the more panel, after the photo items.
	 */
	public void addExtraItem(String text, int iconRes, View.OnClickListener listener) {
		ViewGroup panel = (ViewGroup) moreLayout;
		Button item = new Button(this);
		item.setBackgroundDrawable(null);
		item.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		item.setText(text);
		item.setOnClickListener(listener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) (24 * getResources().getDisplayMetrics().density);
		panel.addView(item, params);
	}

	/**
	 * Sets the members whose names and avatars the rows show, and redraws the rows.
	 */
	public void setGroupMembers(HashMap<String, GroupMember> members) {
		groupMembers = members;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the avatar of a member (null when the sender is not a known member). By default the
	 * left-hand head image.
	 */
	public void setMemberAvatar(ImageView imageView, GroupMember member) {
		imageView.setImageResource(getLeftHeadRes() > 0 ? getLeftHeadRes() : R.drawable.default_head_2x);
	}

	/**
	 * The view for a body that is not text, image or voice; null shows nothing.
	 */
	public View getCustomMessageView(int position, MessageContent messageContent) {
		return null;
	}

	@Override
	public void sendMessage(MessageContent content) {
		RongIMClient client = ImManager.getClient();
		if (client == null) {
			ToastUtils.showToast(getApplicationContext(), "聊天未连接，请稍后再试");
			return;
		}
		try {
			client.sendMessage(ConversationType.GROUP, targetId, content, new SendCallback(this));
		} catch (Exception e) {
			Log.i("msg", "发送失败");
		}
	}

	@Override
	public void reloadMessages() {
		messageList.clear();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The oldest message shown is the paging anchor; with none shown, -1 loads from
				// the newest. Results come newest first and end up oldest first.
				int anchor = adapter.dataList.isEmpty() ? -1 : adapter.dataList.get(0).getMessageId();
				RongIMClient client = ImManager.getClient();
				if (client != null) {
					for (Message message : client.getHistoryMessages(ConversationType.GROUP, targetId, anchor, 10)) {
						messageList.add(0, message);
					}
				}
				// The loaded batch goes in at the top of the list.
				handler.sendEmptyMessageDelayed(MSG_HISTORY_LOADED, 300);
			}
		});
	}

	@Override
	public void refreshLatestMessage() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				RongIMClient client = ImManager.getClient();
				List<Message> latest = client == null ? null
						: client.getLatestMessages(ConversationType.GROUP, targetId, 1);
				if (latest != null && !latest.isEmpty()) {
					pendingMessages.clear();
					pendingMessages.add(latest.get(0));
					// The message is added at the end unless it is already shown.
					handler.sendEmptyMessage(MSG_LATEST_LOADED);
				}
			}
		});
	}

	@Override
	public Message getLatestMessage() {
		if (ImManager.getClient() == null) {
			return null;
		}
		messageList.clear();
		Message newMessage = ImManager.getClient().getLatestMessages(ConversationType.GROUP, targetId, 1).get(0);
		messageList.add(newMessage);
		handler.sendEmptyMessage(MSG_REFRESH);
		return newMessage;
	}

	/**
	 * The conversation rows, with the sender's name and avatar on other members' rows and the
	 * subclass's view for the app's own bodies.
	 */
	class GroupAdapter extends MAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			Message message = dataList.get(position);
			MessageContent content = message.getContent();

			FrameLayout frame = (FrameLayout) view.findViewById(R.id.frame_content);
			View oldCustom = frame.findViewWithTag(TAG_CUSTOM_CONTENT);
			if (oldCustom != null) {
				frame.removeView(oldCustom);
			}
			if (!(content instanceof TextMessage || content instanceof ImageMessage || content instanceof VoiceMessage)) {
				frame.findViewById(R.id.txt_content).setVisibility(View.GONE);
				frame.findViewById(R.id.img_content).setVisibility(View.GONE);
				View custom = getCustomMessageView(position, content);
				if (custom != null) {
					custom.setTag(TAG_CUSTOM_CONTENT);
					frame.addView(custom);
				}
			}

			if (getItemViewType(position) == TYPE_LEFT) {
				GroupMember member = groupMembers.get(message.getSenderUserId());
				setMemberAvatar((ImageView) view.findViewById(R.id.img_head), member);
				LinearLayout row = (LinearLayout) view;
				TextView nameText = (TextView) row.findViewWithTag(TAG_MEMBER_NAME);
				if (nameText == null) {
					nameText = new TextView(GroupConversationActivity.this);
					nameText.setTag(TAG_MEMBER_NAME);
					nameText.setGravity(Gravity.LEFT);
					nameText.setTextColor(getResources().getColor(R.color.gray_text));
					row.addView(nameText, row.indexOfChild(view.findViewById(R.id.txt_time)) + 1);
				}
				nameText.setText(member != null && member.getName() != null ? member.getName() : "");
			}
			return view;
		}
	}
}
