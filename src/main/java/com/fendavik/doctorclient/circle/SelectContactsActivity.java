/*
 * One screen serves three modes, chosen by the "key_page_flag" extra. Mode 1001 creates a group
 * from the passed contacts after dropping unregistered ones. Mode 1002 removes members from the
 * passed group members, leaving out the current doctor. Mode 1003 adds members from a server list
 * and greys out existing members. Tapping a row toggles Contact.selected and records the choice in
 * selectedStates. Create and add send the ids from selectedStates through saveGroup to the
 * group/edit endpoint. Removal sends the selected rows' ids through quitGroup to the group/quite
 * endpoint. Each request goes through ApiClient's encrypted sender and closes the screen when the
 * response code is 200.
 */
package com.fendavik.doctorclient.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.Contact;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择联系人：创建群、删减群成员、添加群成员
 */
public class SelectContactsActivity extends BaseActivity {

    @ViewInject(R.id.edit_group_name)
    private EditText groupNameEdit;
    @ViewInject(R.id.list_view)
    private ListView listView;

    private MAdapter adapter;
    /**
     * Defaults to 0 when the extra is absent. In that case no submit listener is set, although the
     * button text still becomes "确定".
     */
    private int pageFlag;
    private String groupName;
    private long groupId;
    /**
     * Shown only in the hint text of the first list row.
     */
    private String tipText;
    // 提交时使用
    private JSONArray selectedUidArray = new JSONArray();
    // 保存用户选择记录
    private HashMap<String, Boolean> selectedStates = new HashMap<String, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);
        ViewUtils.inject(this);
        init();
    }

    // 由调用方传入的联系人
    ArrayList<Contact> selectedContacts = new ArrayList<Contact>();

    public void init() {
        adapter = new MAdapter();
        listView.setAdapter(adapter);

        Intent intent = getIntent();
        pageFlag = intent.getIntExtra("key_page_flag", 0);

        if (getIntent().hasExtra("data")) {
            selectedContacts = (ArrayList<Contact>) getIntent().getSerializableExtra("data");
        }

        groupName = getIntent().getStringExtra("groupName");
        // Is 0 when absent; saveGroup treats a value of 0 or less as creating a new group.
        groupId = getIntent().getLongExtra("groupId", 0);
        switch (pageFlag) {
            case 1001:// 创建群
                setTitleText("创建群");
                ((View) groupNameEdit.getParent()).setVisibility(View.VISIBLE);
                tipText = "请选择群成员";

                if (selectedContacts != null) {
                    adapter.dataList.addAll(selectedContacts);// 数据加入填充

                    // 移除未注册的联系人
                    for(int i =0 ;i<adapter.dataList.size();i++){
                        Contact one= adapter.dataList.get(i);
                        if(one.getIsRegister() == 0){
                            adapter.dataList.remove(i);
                            i--;
                        }

                    }

                    // 刷新界面
                    adapter.notifyDataSetChanged();
                }

                btnRight.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String name = groupNameEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.showToast(getApplicationContext(), "请输入群组名称");
                            return;
                        }
                        // Closes any open loading dialog before saveGroup shows its own.
                        DialogHelper.dismissLoading();
                        saveGroup(name, 0);
                    }
                });

                break;
            case 1002:// 删减群成员
                setTitleText("删减群成员");
                tipText = "请选择需删除的群成员";

                // Unlike mode 1001, the passed members are used without the unregistered filter.
                adapter.dataList.addAll(selectedContacts);// 数据加入填充
                // 过滤自己
                String uid = AccountManager.getInstance().getDoctorInfo(getApplicationContext()).getDoctorUID();
                // Compares the doctor uid string with the id turned into a string, and stops at
                // the first match.
                for (int i = 0; i < adapter.dataList.size(); i++) {
                    if (uid.equals("" + adapter.dataList.get(i).getId())) {
                        adapter.dataList.remove(i);
                        break;
                    }
                }
                // 刷新界面
                adapter.notifyDataSetChanged();

                btnRight.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Built from the rows' selected flags, not from selectedStates, so it
                        // holds only members still in the list.
                        selectedUidArray = new JSONArray();
                        for (int i = 0; i < adapter.dataList.size(); i++) {
                            Contact contact = adapter.dataList.get(i);
                            if (contact.isSelected()) {
                                selectedUidArray.put(contact.getId());
                            }
                        }
                        if (selectedUidArray.length() == 0) {
                            ToastUtils.showToast(getApplicationContext(), "请至少选择一位群成员");
                            return;
                        }
                        // 全部删除时提示解散群
                        if (selectedUidArray != null && selectedUidArray.length() == adapter.dataList.size()) {
                            DialogHelper.showDoubleButtonDialog(SelectContactsActivity.this, "没有群员时系统将自动解散该群，请确认是否继续操作删除？", new String[]{
                                    "确定",
                                    "取消"
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    quitGroup(true);
                                }
                            }, null);
                        } else {
                            // 删减群员
                            quitGroup(false);
                        }
                    }
                });

                break;
            case 1003:// 添加群成员
                setTitleText("添加群成员");
                tipText = "请选择群成员";

                // Rows arrive asynchronously; the list stays empty until the response is handled.
                loadContacts();// 数据过滤 ,编辑不可选

                btnRight.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Uses the group name and id from the intent; nothing typed on screen is
                        // sent.
                        saveGroup(groupName, groupId);
                    }
                });

                break;

            default:
                break;
        }
        btnRight.setText("确定");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact = adapter.dataList.get(position);
                // isQuite 1 is set by loadContacts for existing members, so those rows ignore
                // taps.
                if (contact.getIsQuite() == 1) {
                    return;// 已经在群里则不可选择
                }
                if (contact.isSelected()) {
                    contact.setSelected(false);
                } else {
                    contact.setSelected(true);
                }

                // 更新选择记录
                selectedStates.put(contact.getId() + "", contact.isSelected());

                // 刷新UI
                adapter.notifyDataSetChanged();

                // 修改确定按钮状态
                int count = 0;
                // Counts the selected rows again after each tap. For example, 2 selected rows give
                // the label "确定(2)".
                for (Contact contact2 : adapter.dataList) {
                    if (contact2.isSelected()) {
                        count += 1;// 获取选中人数
                    }
                }
                if (count > 0) {
                    btnRight.setText("确定(" + count + ")");
                } else {
                    btnRight.setText("确定");
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the loading dialog when the screen leaves the foreground, so it does not outlive
        // the activity's visible state.
        DialogHelper.dismissLoading();
    }

    /**
     * 从网络加载联系人
     */
    public void loadContacts() {
        // The request carries no parameters.
        JSONObject params = new JSONObject();
        ApiClient.sendEncryptedRequest(getApplicationContext(), params, "doctor/circle/group/data", Request.Method.POST, new Response.Listener<JSONObject>() {

            // 根据返回的数据过滤选项
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = ApiClient.getResponseCode(getApplicationContext(), response);
                    // Only code 200 fills the list; any other code leaves it unchanged and shows
                    // no message.
                    if (code == 200) {
                        String data = response.getString("data");
                        // The "data" field is an encrypted string; after decryption it is parsed
                        // as a JSON array of contacts.
                        data = AesCrypto.decrypt(data);
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            String string = array.getJSONObject(i).toString();
                            Contact contact = JsonUtils.fromJson2(string, Contact.class);
                            // 对比已有成员，本地过滤
                            for (Contact contact_item : selectedContacts) {
                                if (contact.getId() == contact_item.getId()) {
                                    contact.setIsQuite((byte) 1);
                                }
                            }
                            adapter.dataList.add(contact);
                        }

                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rows added before the exception stay and are shown.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 编辑群组
     */
    public void saveGroup(String groupName, final long groupId) {
        // 获取选中的联系人
        selectedUidArray = new JSONArray();
        // Walks every recorded key in HashMap order and keeps only those whose value is true.
        Set<String> keySet = selectedStates.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String uid = iterator.next();
            // Unboxing is safe because values come only from isSelected.
            if (selectedStates.get(uid)) {
                selectedUidArray.put(uid);
            }
        }
        if (selectedUidArray == null || selectedUidArray.length() == 0) {
            ToastUtils.showToast(getApplicationContext(), "请至少选择一位群成员");
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("groupName", groupName);
            params.put("groupUserUidList", selectedUidArray);
            // groupUid is sent only for a positive id. Create mode passes 0, so its request has no
            // groupUid.
            if (groupId > 0) {
                params.put("groupUid", groupId);
            }
        } catch (JSONException e) {
            // A JSONException is only logged; the request is still sent with whatever fields were
            // set.
            e.printStackTrace();
        }

        DialogHelper.showLoading(this);
        ApiClient.sendEncryptedRequest(getApplicationContext(), params, "doctor/circle/group/edit", Request.Method.POST, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                DialogHelper.dismissLoading();
                try {
                    HttpResponse httpResponse = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
                    if (httpResponse.getCode() == 200) {
                        if (groupId <= 0) {
                            AccountManager.getInstance().getDoctorInfo(getApplicationContext());
                            Contact contact = JsonUtils.fromJson2(httpResponse.getDecryptDataStr(), Contact.class);
                            contact.setIsEdit((byte) 1);
                            contact.setIsQuite((byte) 1);
                        }
                        finish();
                    } else {
                        // On a non-200 code the server's message is shown and the screen stays
                        // open.
                        ToastUtils.showToast(getApplicationContext(), httpResponse.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 群组退群
     */
    public void quitGroup(final boolean deleteGroup) {
        JSONObject params = new JSONObject();
        try {
            params.put("groupName", groupName);
            params.put("groupUid", groupId);
            params.put("groupUserUidList", selectedUidArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // quitGroup is the only path that shows this dialog with a message; the response handler
        // closes it.
        DialogHelper.showLoadingMessage(this, "请求中...");
        ApiClient.sendEncryptedRequest(getApplicationContext(), params, "doctor/circle/group/quite", Request.Method.POST, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                DialogHelper.dismissLoading();
                try {
                    HttpResponse httpResponse = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
                    // On a non-200 code the dialog closes but no message is shown and the screen
                    // stays open.
                    if (httpResponse.getCode() == 200) {
                        // After dissolving, MainActivity is brought forward with CLEAR_TOP; its
                        // "page_cicle" flag names no page of this main window.
                        if (deleteGroup) {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("PAGE_FLAG", "page_cicle");
                            startActivity(intent);
                            finish();
                        }
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 默认适配器
     */
    public class MAdapter extends BaseAdapter {

        /**
         * Package-visible and changed directly by the activity, which then calls
         * notifyDataSetChanged.
         */
        List<Contact> dataList = new ArrayList<Contact>();

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList == null ? 0 : dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            ContactViewHolder holder = null;
            // Inflates and injects a holder only for new rows; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.select_contacts_item, null);

                holder = new ContactViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }
            // 分组标题==>标题填充，viewholder加上动态处理标题
            // 提示文本
            if (position == 0) {
                holder.dividerTop.setVisibility(View.VISIBLE);
                holder.hintText.setText(tipText);
            } else {
                holder.dividerTop.setVisibility(View.GONE);
            }

            // 填充联系人数据
            Contact contact = dataList.get(position);

            // 选中状态
            if (contact.isSelected()) {
                holder.deptText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checked_inactive, 0);
            } else {
                holder.deptText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unchecked, 0);
            }

            if (contact.getDeptGroupInfo() != null) {
                holder.deptText.setText(contact.getDeptGroupInfo());// 所在科室
            } else {
                holder.deptText.setText("");
            }

            // 已在群中则置灰
            if (contact.getIsQuite() == 1) {
                holder.deptText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unselect_ad, 0);
                holder.nameText.setTextColor(getResources().getColor(R.color.gray_text));
            } else {
                holder.nameText.setTextColor(getResources().getColor(R.color.black));
            }
            // Names over 10 characters are cut. For example, a 12-character name shows its first
            // 10 characters followed by "...".
            if (contact.getName() != null && contact.getName().length() > 10) {
                holder.nameText.setText(contact.getName().substring(0, 10) + "...");
            } else {
                holder.nameText.setText(contact.getName());
            }

            // "F" or "女" gives the female avatar. Any other value, including null, gives the male
            // one.
            if (contact.getGender() != null
                    && (contact.getGender().equals("F") || contact.getGender().equals("女"))) {
                holder.headImage.setImageResource(R.drawable.doctor_femal);
            } else {
                holder.headImage.setImageResource(R.drawable.doctor_male);
            }

            return convertView;
        }

        class ContactViewHolder {
            @ViewInject(R.id.img_head)
            ImageView headImage;
            @ViewInject(R.id.text_name)
            TextView nameText;
            // 提示
            @ViewInject(R.id.text_hint)
            TextView hintText;
            @ViewInject(R.id.ll_divider_top)
            View dividerTop;

            @ViewInject(R.id.text_text_dept_group)
            TextView deptText;
        }

    }

}
