/*
 * Handles a tap on a recent-contacts row. It clears that conversation's unread count and saves the
 * whole message list back to the per-doctor cache. It then opens MConversationActivity with the
 * sender's id, name and avatar and the doctor's own avatar.
 */
package com.fendavik.doctorclient.patient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.support.entity.RongMessage;

class RecentContactsItemClickListener implements AdapterView.OnItemClickListener {
    final RecentContactsActivity activity;

    RecentContactsItemClickListener(RecentContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is offset by one, so position 1 maps to messages index 0; position 0 gives -1,
        // and the exception from get is caught and printed.
        int i = position - 1;
        try {
            RongMessage message = activity.messages.get(i);
            message.setUnReadCount(0);
            activity.messages.set(i, message);
            activity.adapter.notifyDataSetChanged();
            // 单个列表缓存
            SharedPreferences prefs = activity.getSharedPreferences("recent_contacts", Context.MODE_PRIVATE);
            String json = new Gson().toJson(activity.messages);
            // Same key that RecentContactsLoadRunnable reads, so the cleared count is what the
            // next load starts from.
            prefs.edit().putString("recent_contacts" + activity.doctorUid, json).commit();
            Intent intent = new Intent(activity.getApplicationContext(), MConversationActivity.class);
            intent.putExtra("key_targetId", message.getSenderId());
            intent.putExtra("key_head_url", message.getHeadUri());
            intent.putExtra("key_target_name", message.getSenderName());

            DoctorInfo info = AccountManager.getInstance().getDoctorInfo(activity.getApplicationContext());
            String url = info.getPictureURL();
            // Without a picture URL the doctor's sex value is sent instead, as the loader does for
            // patients.
            intent.putExtra("key_user_head", url == null ? info.getSex() : url);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
