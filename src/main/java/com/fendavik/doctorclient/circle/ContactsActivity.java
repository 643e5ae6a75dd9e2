/*
 * Shows the user's contact categories in an expandable list, either for browsing or, when started
 * with page flag 1002, for picking message recipients. In pick mode the list comes from the
 * intent's "data" extra or is fetched from the server. Each tap sets the selected flag on the
 * Contact or ContactGroup objects themselves, recomputes the group flag, rewrites the summary text
 * and redraws the list. The confirm button then returns the same group list, flags included, as
 * the result. In browse mode the list is refetched on every onResume, and the right button opens
 * SelectContactsActivity with one category's contacts.
 */
package com.fendavik.doctorclient.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.Contact;
import com.fendavik.doctorclient.entity.ContactGroup;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;

public class ContactsActivity extends BaseActivity {

    @ViewInject(R.id.list_view)
    private ExpandableListView expandableList;

    /**
     * Set only in init from the page flag, before any data arrives; the adapter's bind code and
     * onResume read it to choose between pick and browse behaviour.
     */
    private boolean selectMode = false;
    @ViewInject(R.id.text_count)
    private TextView countText;

    private ContactAdapter adapter;

    /**
     * Both header rows and child rows use the contacts_group_item layout and differ only in
     * indent, icons and listeners; groups is the single data source for every callback.
     */
    class ContactAdapter extends BaseExpandableListAdapter {

        ArrayList<ContactGroup> groups = new ArrayList<ContactGroup>();

        /**
         * Sets the group's flag and, for categories other than type 2, the flag of each registered
         * contact; unregistered contacts keep their state. For type 2 only the group flag changes.
         * A null group or null contact list leaves everything untouched.
         */
        public void setGroupSelected(ContactGroup g, boolean select) {
            if (g == null || g.getBooks() == null) return;
            g.setSelected(select);
            for (int j = 0; j < g.getBooks().size(); j++) {
                Contact cont = g.getBooks().get(j);

                if (g.getType() != 2 && cont.getIsRegister() == 1) {
                    cont.setSelected(select);
                }
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            ContactGroup group = groups.get(groupPosition);
            if (group == null)
                return null;

            return group.getBooks().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            // Child rows are indented 30dp against 15dp for headers; applyDimension turns dp into
            // pixels, so at density 2.0 this gives 60px.
            final float fLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());

            ViewHolder holder = null;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.contacts_group_item, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);

                ((LinearLayout) holder.headImage.getParent())
                        .setPadding((int) fLeft, 0, 0, 0);

                holder.dividerTop.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ContactGroup group = groups.get(groupPosition);
            final Contact contact = group.getBooks().get(childPosition);

            // The last child's bottom divider spans the full width to close the category, while
            // the others start at the 30dp indent.
            if (childPosition == group.getBooks().size() - 1) {
                holder.dividerBottom.setPadding(0, 0, 0, 0);
            } else {
                holder.dividerBottom.setPadding((int) fLeft, 0, 0, 0);
            }

            // The colour is reset on every bind because a recycled row may still be gray from an
            // unregistered contact.
            holder.contentText.setTextColor(getResources().getColor(R.color.black));
            // Children of type 2 are chat groups: groupType 1 gets the custom icon and anything
            // else the system icon. Names over 10 chars are cut, so a 12-char name shows its first
            // 10 plus "...". No department or register label is shown for them.
            if (group.getType() == 2) { // 我的群组
                if (contact.getGroupType() == 1) {
                    holder.headImage.setImageResource(R.drawable.group_custom);
                } else {
                    holder.headImage.setImageResource(R.drawable.group_system);
                }

                if (contact.getName() != null && contact.getName().length() > 10) {
                    holder.contentText.setText(contact.getName().substring(0, 10) + "...");
                } else {
                    holder.contentText.setText(contact.getName());
                }
                holder.deptText.setText("");
                holder.registerText.setVisibility(View.GONE);
            } else {
                // Gender "F" or "女" picks the female icon; null or any other value falls back to
                // male. Doctor names over 4 chars are cut to 4 plus "...".
                if (contact.getGender() != null && (contact.getGender().equals("F") || contact.getGender().equals("女"))) {
                    holder.headImage.setImageResource(R.drawable.doctor_femal);
                } else {
                    holder.headImage.setImageResource(R.drawable.doctor_male);
                }
                if (contact.getName() != null && contact.getName().length() > 4) {
                    holder.contentText.setText(contact.getName().substring(0, 4) + "...");
                } else {
                    holder.contentText.setText(contact.getName());
                }


                if (contact.getDeptGroupInfo() != null) {
                    holder.deptText.setText(contact.getDeptGroupInfo());
                } else {
                    holder.deptText.setText("");
                }

                // Unregistered doctors are grayed and carry the register label.
                if (contact.getIsRegister() != 1) {
                    holder.contentText.setTextColor(getResources().getColor(R.color.gray_text));
                    holder.registerText.setVisibility(View.VISIBLE);
                } else {
                    holder.registerText.setVisibility(View.GONE);
                }

            }

            // The checkmark mirrors the contact's own flag. It is hidden for unregistered doctors,
            // so only chat groups and registered doctors can be ticked.
            if (selectMode) {
                holder.stateText.setVisibility(View.VISIBLE);

                if (contact.isSelected()) {
                    holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checked_inactive, 0);
                } else {
                    holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unchecked, 0);
                }
                if (group.getType() == 2) {
                    holder.stateText.setVisibility(View.VISIBLE);
                } else {
                    if (contact.getIsRegister() == 1) {
                        holder.stateText.setVisibility(View.VISIBLE);
                    } else {
                        holder.stateText.setVisibility(View.GONE);
                    }
                }


                ((View) holder.stateText.getParent())
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // 未注册的联系人不能选中
                                if (group.getType() != 2 && contact.getIsRegister() != 1) return;

                                if (contact.isSelected()) {
                                    contact.setSelected(false);
                                } else {
                                    contact.setSelected(true);
                                }
                                // After the toggle the header flag is recomputed, the summary
                                // rewritten and the list redrawn, so a header becomes ticked once
                                // its last registered child is ticked.
                                refreshGroupSelection(group);

                                updateSelectedCount();
                                notifyDataSetChanged();
                            }
                        });
            } else {
                ((View) holder.contentText.getParent())
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            ContactGroup group = groups.get(groupPosition);
            if (group == null)
                return 0;

            return group.getBooks().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.contacts_group_item, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);

                // Headers get a 15dp indent against 30dp for children.
                final float fLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
                ((LinearLayout) holder.headImage.getParent())
                        .setPadding((int) fLeft, 0, 0, 0);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final ContactGroup group = groups.get(groupPosition);

            switch (group.getType()) {
                case 1:// 我的同事
                    holder.contentText.setText("我的同事");
                    holder.headImage.setImageResource(R.drawable.contact_workmate);
                    break;
                case 2:// 我的群组
                    holder.contentText.setText("我的群组");
                    holder.headImage.setImageResource(R.drawable.contact_group);
                    break;
                case 3:// 我的好友
                    holder.contentText.setText("我的好友");
                    holder.headImage.setImageResource(R.drawable.contact_friend);
                    break;
            }

            // The arrow shows the current expansion state; the click handler below toggles it,
            // with animation when expanding.
            if (expandableList.isGroupExpanded(groupPosition)) {

                holder.contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up, 0);
            } else {
                holder.contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0);
            }

            // Only the first header hides its top divider, so no line appears above the list.
            if (groupPosition == 0) {
                holder.dividerTop.setVisibility(View.GONE);
            } else {
                holder.dividerTop.setVisibility(View.VISIBLE);
            }

            holder.contentText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (expandableList.isGroupExpanded(groupPosition)) {
                        expandableList.collapseGroup(groupPosition);
                    } else {
                        expandableList.expandGroup(groupPosition, true);
                    }

                }
            });


            if (selectMode) {
                holder.stateText.setVisibility(View.VISIBLE);
                // The header flag is recomputed from its children on each bind, so lists passed in
                // through the intent show correct header ticks without any tap.
                refreshGroupSelection(group);
                if (group.isSelected()) {
                    holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checked_inactive, 0);
                } else {
                    holder.stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unchecked, 0);
                }
                // Chat groups (type 2) have no select-all checkbox, and their click handler
                // returns early as well.
                if (group.getType() == 2) {
                    holder.stateText.setVisibility(View.GONE);
                } else {
                    holder.stateText.setVisibility(View.VISIBLE);
                }

                holder.stateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (group.getType() == 2) return;

                        // Toggling a header selects or clears all registered children through
                        // setGroupSelected.
                        if (group.isSelected()) {
                            setGroupSelected(group, false);
                        } else {
                            setGroupSelected(group, true);
                        }

                        updateSelectedCount();
                        notifyDataSetChanged();
                    }
                });
            } else {
                // In browse mode the title is given the full row width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                holder.contentText.setLayoutParams(params);
            }


            return convertView;
        }

        /**
         * Ids are positions, which change whenever the list is reloaded, so they are not reported
         * as stable.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child taps are handled by the row's own listeners, not by the list's child-click
            // callback.
            return false;
        }

        /**
         * Views are bound by id through xUtils ViewInject; one holder class serves both header and
         * child rows.
         */
        class ViewHolder {
            @ViewInject(R.id.text_content)
            TextView contentText;
            @ViewInject(R.id.text_state)
            TextView stateText;
            @ViewInject(R.id.text_text_dept_group)
            TextView deptText;
            @ViewInject(R.id.text_regist)
            TextView registerText;
            @ViewInject(R.id.img_head)
            ImageView headImage;
            @ViewInject(R.id.ll_divider_top)
            LinearLayout dividerTop;
            @ViewInject(R.id.ll_divider_bottom)
            LinearLayout dividerBottom;

            public ViewHolder() {
            }
        }

        /**
         * Counts ticked contacts: those in type-2 categories count as groups and all others as
         * colleagues. Null lists and null entries are skipped, and header flags are not counted.
         * For example, 2 groups and 3 colleagues give "已选择群组2个，同事3个", and none gives "未选择接收人".
         */
        public void updateSelectedCount() {
            int groupCount = 0;
            int doctorCount = 0;
            for (int i = 0; i < groups.size(); i++) {
                ContactGroup item = groups.get(i);
                if (item.getBooks() == null) continue;

                for (int j = 0; j < item.getBooks().size(); j++) {
                    Contact contact = item.getBooks().get(j);

                    if (item.getType() == 2) {
                        if (contact != null && contact.isSelected()) {
                            groupCount++;
                        }
                    } else {
                        if (contact != null && contact.isSelected()) {
                            doctorCount++;
                        }
                    }

                }
            }

            if (groupCount > 0 || doctorCount > 0) {
                countText.setText("已选择");
            } else {
                countText.setText("未选择接收人");
            }
            if (groupCount > 0) {
                countText.append("群组" + groupCount + "个");
            }

            if (groupCount > 0 && doctorCount > 0) {
                countText.append("，");
            }

            if (doctorCount > 0) {
                countText.append("同事" + doctorCount + "个");
            }
        }

        /**
         * A group is marked selected only when every registered contact in it is selected;
         * unregistered ones are ignored. For example, [registered ticked, unregistered, registered
         * unticked] stops at the third and clears the flag. A null or empty list leaves the flag
         * as it was.
         */
        public void refreshGroupSelection(ContactGroup g) {
            if (g != null && g.getBooks() != null && g.getBooks().size() != 0) {
                g.setSelected(true);

                for (int j = 0; j < g.getBooks().size(); j++) {
                    Contact cont = g.getBooks().get(j);
                    if (cont.getIsRegister() == 1) {
                        if (!cont.isSelected()) {
                            g.setSelected(false);
                            break;
                        }
                    }
                }
            }

        }
    }

    public void init() {
        // The adapter is attached before the mode is known; it stays empty until groups are filled
        // below or by loadContacts.
        adapter = new ContactAdapter();

        expandableList.setAdapter(adapter);
        int flag = getIntent().getIntExtra("key_page_flag", 0);
        if (flag == 1002) {
            selectMode = true;
        }

        if (selectMode) {
            setTitleText("选择接收人");
            countText.setVisibility(View.VISIBLE);
            btnRight.setText("确定");
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The whole group list is returned, so the caller reads the selected flags
                    // from the serialized entities.
                    intent.putExtra("data", adapter.groups);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });

            @SuppressWarnings("unchecked")
            ArrayList<ContactGroup> list = (ArrayList<ContactGroup>) getIntent().getSerializableExtra("data");
            if (list != null) {
                adapter.groups.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                DialogHelper.showLoading(ContactsActivity.this);
                loadContacts();
            }
        } else {
            setTitleText("通讯录");
            countText.setVisibility(View.GONE);
            btnRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_add, 0);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With nothing loaded yet, a toast is shown instead of opening the picker.
                    if (adapter.groups == null || adapter.groups.size() == 0) {
                        ToastUtils.showToast(getApplicationContext(), "没有可选联系人");
                    } else {
                        Intent intent = new Intent(getApplicationContext(), SelectContactsActivity.class);
                        // Only the first category that isn't type 2 is passed on; if none exists
                        // the picker starts with no "data" extra.
                        for (int i = 0; i < adapter.groups.size(); i++) {
                            ContactGroup cg = adapter.groups.get(i);
                            if (cg.getType() != 2) {
                                intent.putExtra("data", cg.getBooks());
                                break;
                            }
                        }

                        intent.putExtra("key_page_flag", 1001);
                        startActivity(intent);
                    }
                }
            });

            // Only the spinner is shown here; onResume performs the browse-mode load and its
            // response dismisses the spinner.
            DialogHelper.showLoading(ContactsActivity.this);
        }

        // Sets the initial "none selected" text; in browse mode the view is hidden but still
        // written.
        adapter.updateSelectedCount();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        // Views must be injected before init, which reads the list, count text and button.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Browse mode refetches on each resume. Pick mode keeps its in-memory selections, which a
        // reload would wipe.
        if (!selectMode) {
            loadContacts();
        }
    }

    // 从网络获取通讯录分组列表
    public void loadContacts() {
        // The request body is empty; the server's payload is read back through getDecryptDataStr.
        JSONObject json = new JSONObject();

        ApiClient.sendEncryptedRequest(getApplicationContext(), json,
                "doctor/circle/friend/books", 1, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        // The spinner is dismissed first, whatever the response holds.
                        DialogHelper.dismissLoading();

                        try {
                            HttpResponse response = JsonUtils.fromJson2(result.toString(),
                                    HttpResponse.class);
                            if (response.getCode() == 200) {

                                // The list is cleared only on code 200, so any other code keeps
                                // the rows already shown.
                                adapter.groups.clear();
                                //解析服务端发来的网络数据
                                Type type = new TypeToken<List<ContactGroup>>() {
                                }.getType();
                                // Gson builds an ArrayList for a List type, so the cast holds.
                                ArrayList<ContactGroup> list = (ArrayList<ContactGroup>) new Gson()
                                        .fromJson(response.getDecryptDataStr(), type);
                                adapter.groups.addAll(list);
                                adapter.notifyDataSetChanged();

                            }
                        } catch (Exception e) {
                            // If parsing throws after the clear, the list stays empty and is
                            // redrawn that way.
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }


}
