/*
 * Shows a chat group's details: its name, a grid of members with action tiles, and a quit button,
 * all driven by the Contact passed in the "data" extra. init reads that Contact and sets up the
 * name and quit controls from its isEdit and isQuite flags. onResume then reloads the members from
 * the server each time the screen returns, refilling both members and the adapter's list and
 * appending tiles with ids 0 and -1. The adapter turns those ids into add and remove actions that
 * open the contact picker with the current members. A name edit comes back through
 * onActivityResult and is passed on as this activity's result, and quitting goes through a
 * confirmation dialog to quitGroup.
 */
package com.fendavik.doctorclient.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.Contact;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.support.client.ApiClient;
import com.fendavik.doctorclient.view.MGridView;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群详情
 *
 */
public class GroupDetailActivity extends BaseActivity {
    /**
     * These views are filled by ViewUtils.inject in onCreate and are null before it, so init must
     * run after injection.
     */
    @ViewInject(R.id.grid)
    private MGridView gridView;
    @ViewInject(R.id.text_group_name)
    private TextView groupNameText;
    @ViewInject(R.id.text_group_count)
    private TextView groupCountText;
    @ViewInject(R.id.btn_out)
    private TextView quitButton;

    /**
     * Created at the end of init, before onResume starts the first load that writes into its
     * dataList.
     */
    private MAdapter adapter;

    /**
     * Group being shown, read from the "data" extra; when it is absent no header is set up and
     * loadGroupData returns without a request, leaving the grid empty.
     */
    private Contact group;

    /**
     * Holds real members only, without the add or remove tiles; this list, not the adapter's, is
     * sent to the contact picker.
     */
    private ArrayList<Contact> members = new ArrayList<Contact>();

    public void init() {
        group = (Contact) getIntent().getSerializableExtra("data");
        if (group != null) {
            // Cleared first because both branches below append to the text rather than set it.
            groupNameText.setText("");
            // With isEdit other than 1 the name is plain text and its compound drawables are
            // removed; with 1 it is black HTML text, and tapping it opens EditGroupNameActivity
            // with the group id and current name under request 1001.
            if (group.getIsEdit() != 1) {
                groupNameText.append(group.getName());
                groupNameText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            } else {
                groupNameText.append(Html.fromHtml("<font color='#000000'>" + group.getName() + "</font>"));
                groupNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), EditGroupNameActivity.class);
                        intent.putExtra("groupId", group.getId());
                        intent.putExtra("groupName", group.getName());
                        startActivityForResult(intent, 1001);
                    }
                });
            }
            // An isQuite of 1 hides the quit button; the same flag makes loadGroupData add the
            // remove-member tile.
            if (group.getIsQuite()==1) {
                quitButton.setVisibility(View.GONE);
            } else {
                quitButton.setVisibility(View.VISIBLE);
                quitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirm handler calls quitGroup; the cancel handler is null.
                        DialogHelper.showDoubleButtonDialog(GroupDetailActivity.this, "退出后不会接受此群聊消息，是否退出？", new String[]{"确定", "取消"}, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                quitGroup();
                            }
                        }, null);
                    }
                });
            }

        }

        // Created even when there is no group, so the grid always has an adapter.
        adapter = new MAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The request code is not checked: any OK result carrying a "data" string is taken as the
        // new group name.
        if (resultCode==RESULT_OK && intent != null) {
            String groupName = intent.getStringExtra("data");
            if (groupName != null) {
                group.setName(groupName);
                groupNameText.setText("");
                groupNameText.append(Html.fromHtml("<font color='#000000'>" + groupName + "</font>"));
                // Handing the same intent back lets the conversation screen, which opens this one
                // with request 2003, read the new name from "data".
                setResult(RESULT_OK, intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        ViewUtils.inject(this);
        // init runs after injection because it writes to the injected views; the loading dialog
        // shown next is dismissed when loadGroupData's response arrives.
        init();
        DialogHelper.showLoading(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the grid reflects changes made in the contact picker once
        // the user comes back. This is the only caller, and it always passes true.
        loadGroupData(true);
    }

    public void loadGroupData(final boolean refresh) {
        if (group == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // The server identifies the group by groupUid, taken from the Contact id.
            params.put("groupUid", group.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.sendEncryptedRequest(this, params, "doctor/circle/group/data", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DialogHelper.dismissLoading();
                try {
                    int code = ApiClient.getResponseCode(getApplicationContext(), jsonObject);
                    if (code == 200) {
                        // With refresh true both lists are emptied first, so a reload replaces
                        // rather than appends, and the old tiles go too before they are re-added
                        // below.
                        if (refresh) {
                            members.clear();
                            adapter.dataList.clear();
                        }
                        String data = jsonObject.getString("data");
                        // The "data" field is AES-encrypted text that decrypts to a JSON array of
                        // member objects.
                        data = AesCrypto.decrypt(data);
                        JSONArray dataArray = new JSONArray(data);
                        Contact contact;
                        for (int i = 0; i < dataArray.length(); i++) {
                            String info = dataArray.getJSONObject(i).toString();
                            contact = JsonUtils.fromJson2(info, Contact.class);
                            members.add(contact);
                        }
                        adapter.dataList.addAll(members);
                        // The count uses the array length, so tiles are left out: five members
                        // show (5) while the grid holds six or seven items.
                        groupCountText.setText("全部群成员  (" + dataArray.length() + ")");

                        // placeholder item with id 0 opens "add member"
                        contact = new Contact();
                        contact.setId(0L);
                        contact.setName("添加群员");
                        adapter.dataList.add(contact);

                        // placeholder item with id -1 opens "remove member"
                        if (group.getIsQuite()==1) {
                            contact = new Contact();
                            contact.setId(-1L);
                            contact.setName("删减群员");
                            adapter.dataList.add(contact);
                        }

                        // Notified once, after all members and tiles are in place; the quit
                        // button's parent is made visible only after a successful load.
                        adapter.notifyDataSetChanged();
                        ((View)quitButton.getParent()).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On code 200 this returns to MainActivity with CLEAR_TOP; its "page_cicle" flag names no page
     * of this main window. Any other code only dismisses the dialog.
     */
    public void quitGroup() {
        JSONObject params = new JSONObject();
        try {
            params.put("groupName", group.getName());
            params.put("groupUid", group.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogHelper.showLoading(this);
        ApiClient.sendEncryptedRequest(getApplicationContext(), params, "doctor/circle/group/quite", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DialogHelper.dismissLoading();
                try {
                    // The code is read from the parsed HttpResponse rather than through
                    // getResponseCode.
                    HttpResponse result = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
                    if (result.getCode() == 200) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("PAGE_FLAG", "page_cicle");
                        startActivity(intent);
                        // finish closes this screen in addition to the CLEAR_TOP navigation.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public class MAdapter extends BaseAdapter {
        /**
         * Members followed by the tiles; it is filled only in loadGroupData's response.
         */
        ArrayList<Contact> dataList = new ArrayList<Contact>();

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList == null ? 0 : dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ContactHolder holder;
            // Rows are recycled: a holder is created and injected once per inflated view and kept
            // in its tag.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.group_detail_item, null);
                holder = new ContactHolder();

                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ContactHolder) view.getTag();
            }

            final Contact contact = dataList.get(i);
            if (contact.getName() != null) {
                holder.nameView.setText(contact.getName());
            }
            // Gender "F" or "女" gives the female avatar; null or any other value gives the male
            // one.
            if (contact.getGender() != null && (contact.getGender().equals("F") || contact.getGender().equals("女"))) {
                holder.avatarView.setImageResource(R.drawable.doctor_femal);
            } else {
                holder.avatarView.setImageResource(R.drawable.doctor_male);
            }

            // Tiles are recognised by id alone: 0 opens the picker with key_page_flag 1003 and -1
            // with 1002. Each passes members, the group id and the group name, and replaces the
            // avatar with the tile icon.
            if (contact.getId() == 0L) {
                holder.avatarView.setImageResource(R.drawable.group_add_member);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), SelectContactsActivity.class);
                        intent.putExtra("key_page_flag", 1003);
                        intent.putExtra("data", members);
                        intent.putExtra("groupId", group.getId());
                        intent.putExtra("groupName", group.getName());
                        startActivity(intent);
                    }
                });
                holder.nameView.setTextColor(getResources().getColor(R.color.light_black));
            } else if (contact.getId() == -1L) {
                holder.avatarView.setImageResource(R.drawable.group_delete_member);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), SelectContactsActivity.class);
                        intent.putExtra("key_page_flag", 1002);
                        intent.putExtra("data", members);
                        intent.putExtra("groupId", group.getId());
                        intent.putExtra("groupName", group.getName());
                        startActivity(intent);
                    }
                });
                holder.nameView.setTextColor(getResources().getColor(R.color.light_black));
            } else {
                // The listener and text colour are reset on member rows because a recycled view
                // may have been a tile and still carry its listener and colour.
                view.setOnClickListener(null);
                holder.nameView.setTextColor(getResources().getColor(R.color.gray_text));
            }
            return view;
        }

        class ContactHolder {
            @ViewInject(R.id.img_head)
            ImageView avatarView;
            @ViewInject(R.id.text_name)
            TextView nameView;
        }
    }

}
