/*
 * Runs as a started service that listens for message-received and message-sent broadcasts and
 * keeps a per-account recent-conversations list in SharedPreferences as Gson JSON. Each broadcast
 * from a system sender only shows the message bubble and a notification. Any other broadcast moves
 * that conversation to the front of the list, adds to its unread count while no chat screen is
 * visible, and saves the list at once. It then asks the IM client for the sender's user info, and
 * RecentContactUpdater adds the head picture. For received messages it also posts a notification
 * with the total unread count.
 */
package com.fendavik.doctorclient.im;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.google.gson.Gson;
import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.manager.MessageBubbleUtils;
import com.fendavik.support.broadcast.MessageActions;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.client.ImManager;
import com.fendavik.support.client.NotificationHelper;
import com.fendavik.support.entity.RongMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageService extends Service {

	private MessageReciver receiver;
	/**
	 * Formats the send time as month, day, hours and minutes, in the month/day labels of the
	 * pattern.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM月dd日 HH:mm");
	/**
	 * Set on every start and used as the suffix of the preferences key "recent_contacts";
	 * RecentContactUpdater reads it from this service to find the same list.
	 */
	String currentUserId;
	
	//是否在会话界面，用于控制消息未读状态
	public static boolean isChatVisible = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand can run many times, and this check registers the receiver only on the
		// first run, so each broadcast is handled once.
		if(receiver == null) {
			receiver = new MessageReciver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(MessageActions.receiveAction);
			filter.addAction(MessageActions.sendAction);
			registerReceiver(receiver, filter);
		}
		currentUserId = ApiClient.loadAccount(getApplicationContext()).getAppId();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public class MessageReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				RongMessage message = null;
				int unRead = 0;

				String senderId = intent.getStringExtra("sender_id");
				String receiverId = intent.getStringExtra("reciver_id");
				long sendTime = intent.getLongExtra("msg_send_time", 0);
				
				if(senderId.contains("system")) {
					MessageBubbleUtils.setBubbleShown(getApplicationContext(), true);
					Intent notifyIntent = new Intent(getApplicationContext(), MainActivity.class);
					notifyIntent.putExtra("PAGE_FLAG", "page_message");
					NotificationHelper.getInstance().showNotification(notifyIntent, "肿瘤好医生", "收到一条通知");
				} else {
					String rawString;
					SharedPreferences preferences = getSharedPreferences("recent_contacts", Context.MODE_PRIVATE);
					rawString = preferences.getString("recent_contacts"+currentUserId, null);
					List<RongMessage> contactList;
					if(rawString != null) {
						Gson gson = new Gson();
						contactList = gson.fromJson(rawString, new RecentContactsType().getType());
						// Takes out the entry whose sender matches either side of this message,
						// and reuses it so its unread count carries on. It sums the other entries'
						// unread counts. The i-- keeps the loop on the element that slid into the
						// removed slot. Example: [A(2), B(1), C(0)] with a message from B leaves
						// [A, C], unRead = 2, and B is reused.
						for(int i = 0;i<contactList.size();i++) {
							RongMessage contact = contactList.get(i);
							String sender;
							sender = contact.getSenderId();
							if(sender != null) {
								if(sender.equals(senderId) || sender.equals(receiverId)) {
									message = contactList.remove(i);
									i--;
									continue;
								}
								unRead += contact.getUnReadCount();
							}
						}
					} else {
						contactList = new ArrayList<RongMessage>();
					}
					if(message == null) {
						message = new RongMessage();
					}
					// A broadcast whose sender is this doctor's own "doctor_" id is stored under
					// the receiver, so the doctor's own messages land in the conversation with the
					// other party.
					if(senderId.equals("doctor_"+currentUserId)) {
						//发送信息的card里同时收到通知
						message.setSenderId(receiverId);
					} else {
						message.setSenderId(senderId);
					}
					// While a chat screen is visible the count resets to 0 and adds nothing.
					// Otherwise, continuing the example, B goes from 1 to 2 and unRead becomes 4.
					if(!isChatVisible) {
						message.setUnReadCount(message.getUnReadCount()+1);
						unRead += message.getUnReadCount();
					} else {
						message.setUnReadCount(0);
					}
					message.setContent(intent.getStringExtra("msg_content"));
					message.setSendTime(timeFormat.format(new Date(sendTime)));
					// Stored at once, so a message arriving before the user info comes back starts
					// from this list; the callback only adds the head picture.
					contactList.add(0, message);
					// commit writes synchronously, so the list is already on disk when the
					// user-info callback reads it again.
					preferences.edit().putString("recent_contacts"+currentUserId, new Gson().toJson(contactList)).commit();
					ImManager.getClient().getUserInfo(message.getSenderId(),new RecentContactUpdater(MessageService.this,message));
					// Only received messages raise a notification. Sent messages update the list
					// silently.
					if(intent.getAction().equals(MessageActions.receiveAction)) {
						//收到未读消息提示
						Intent notifyIntent = new Intent(getApplicationContext(), MainActivity.class);
						NotificationHelper.getInstance().showNotification(notifyIntent,"肿瘤好医生", unRead +"条未读消息");
					}
				}
			} catch(Exception e) {
				// Any failure, such as stored JSON Gson cannot parse, ends this broadcast after
				// printing the trace, keeping whatever was already written.
				e.printStackTrace();
			}
		}
	}
}
