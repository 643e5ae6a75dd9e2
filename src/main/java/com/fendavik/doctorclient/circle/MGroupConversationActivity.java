/*
 * Adapts the shared group conversation screen for doctor circles: a top bar with back and details
 * buttons, keyword filtering on outgoing text, a "send patient" extra item that posts a patient
 * card, and custom rendering of those cards. onCreate wires the bar and loads the banned keywords
 * and the group's members. The members come from the same group/data endpoint as the details
 * screen and are keyed by a prefixed RongCloud id for setGroupMembers. The Contact in the launch
 * intent's "data" extra is shared state: sendMessage refuses to send without it, and the details
 * screen is opened with this same intent and can rename the group on return. Each pause resets
 * this conversation's unread count in the stored recent-contacts list.
 */
package com.fendavik.doctorclient.circle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.MApplication;
import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.entity.Contact;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.im.WMMessageContent;
import com.fendavik.doctorclient.patient.PatientDetailActivity;
import com.fendavik.support.client.ApiClient;
import com.fendavik.doctorclient.worktask.PatientSelectSeachActivity;
import com.fendavik.support.GroupConversationActivity;
import com.fendavik.support.MaxImageActivityForPhotos;
import com.fendavik.support.entity.GroupMember;
import com.fendavik.support.entity.RongMessage;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MGroupConversationActivity extends GroupConversationActivity {
    private Button leftButton, rightButton;
    private TextView titleView;
    /**
     * Group read from the "data" extra by loadMembers; null makes sendMessage refuse to send.
     */
    private Contact group;

    /**
     * Reads the group from the intent on each call, so a rename written back into the intent is
     * seen. Without a group the details button is hidden and no request is made.
     */
    public void loadMembers() {
        JSONObject params = new JSONObject();
        try {
            group = (Contact) getIntent().getSerializableExtra("data");
            if (group == null) {
                rightButton.setVisibility(View.INVISIBLE);
                return;
            }
            params.put("groupUid", group.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.sendEncryptedRequest(getApplicationContext(), params, "doctor/circle/group/data", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int code = ApiClient.getResponseCode(getApplicationContext(), jsonObject);
                    if (code == 200) {
                        // The logged-in doctor's account supplies the id prefix used for every
                        // member below.
                        DoctorInfo myInfo = AccountManager.getInstance().getDoctorInfo(getApplicationContext());
                        String data = jsonObject.getString("data");
                        data = AesCrypto.decrypt(data);
                        JSONArray dataArray = new JSONArray(data);
                        HashMap<String, GroupMember> memberMap = new HashMap<String, GroupMember>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            String info = dataArray.getJSONObject(i).toString();
                            Contact contact = JsonUtils.fromJson2(info, Contact.class);
                            GroupMember member = new GroupMember();
                            member.setGender(contact.getGender());
                            member.setName(contact.getName());
                            // The Rong id is the account's doctor prefix followed by the contact
                            // id; for example, prefix P and id 15 give P15. Members with the same
                            // id collapse into one map entry.
                            member.setRongId(myInfo.getPrefixMap().getRongyunImDoctorPrefix() + contact.getId());
                            memberMap.put(member.getRongId(), member);
                        }
                        // Handed over in one call after the whole array parses; if any entry
                        // throws, setGroupMembers is not called at all.
                        setGroupMembers(memberMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Banned substrings from keyword/get; null until that response arrives, and until then
     * sendMessage checks nothing.
     */
    private JSONArray keywords;

    public void loadKeywords() {
        JSONObject params = new JSONObject();
        // The keyword request sends empty parameters.
        ApiClient.sendEncryptedRequest(getApplicationContext(), params, "keyword/get", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = ApiClient.getResponseCode(getApplicationContext(), response);
                    if (code==200) {
                        String keywordsJson = response.getString("data");
                        keywordsJson = AesCrypto.decrypt(keywordsJson);
                        keywords = new JSONArray(keywordsJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The list is stored in the recent_contacts preferences under recent_contacts plus the appId;
     * for example, appId 7 gives the key recent_contacts7.
     */
    public void saveRecentContacts() {
        String appId = ApiClient.loadAccount(getApplicationContext()).getAppId();
        String spName = "recent_contacts";
        SharedPreferences prefs = getSharedPreferences(spName, Context.MODE_PRIVATE);
        String historyJson = null;
        if (prefs != null) {
            historyJson = prefs.getString(spName + appId, null);
        }
        List<RongMessage> rongList = new ArrayList<RongMessage>();
        if (historyJson != null) {
            // The TypeToken keeps the generic type, so Gson builds RongMessage elements rather
            // than maps.
            Type type = new TypeToken<LinkedList<RongMessage>>() {
            }.getType();
            Gson gson = new Gson();
            rongList = gson.fromJson(historyJson, type);
        } else {
            rongList.clear();
        }
        // clear the unread count of this conversation
        for (int i=0; i<rongList.size(); i++) {
            RongMessage rongMessage = rongList.get(i);
            // Matches entries whose id equals targetId, the conversation target inherited from
            // GroupConversationActivity; every matching entry is reset, not just the first.
            if (rongMessage.getId().equals(targetId)) {
                rongMessage.setUnReadPushCount(0);
            }
        }
        Gson gson = new Gson();
        String updatedJson = gson.toJson(rongList);
        // The whole list is rewritten even when nothing matched; with no stored history an empty
        // array is written.
        prefs.edit().putString(spName + appId, updatedJson).apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result of the patient picker started with request 2002; only resultCode 49 with an
        // intent is handled here.
        if (requestCode == 2002 && resultCode == 49 && intent != null) {
            List<PatientInfoDetail> treatDataMiddle = (List<PatientInfoDetail>) intent.getSerializableExtra("key_treat_middle");
            List<PatientInfoDetail> treatDataEnd = (List<PatientInfoDetail>) intent.getSerializableExtra("key_treat_end");
            PatientInfoDetail infoDetail = null;
            // Only one patient is sent: the first of key_treat_middle if that list has any,
            // otherwise the first of key_treat_end.
            if (treatDataMiddle != null && treatDataMiddle.size() > 0) {
                infoDetail = treatDataMiddle.get(0);
            } else if (treatDataEnd != null && treatDataEnd.size() > 0) {
                infoDetail = treatDataEnd.get(0);
            }
            if (infoDetail != null) {
                // The card carries the ids that the patient-detail screen needs when the card is
                // tapped.
                WMMessageContent content = new WMMessageContent();
                content.setPatientUID(infoDetail.getPatientUid());
                content.setHospitalPatientUid(infoDetail.getHospitalPatientUid());
                content.setHospitalUid(infoDetail.getHospitalUid());
                content.setSystemType(infoDetail.getSystemType());

                // Optional fields are copied only when present, so absent ones keep the content's
                // defaults.
                if (infoDetail.getAge()!=null) {
                    content.setAge(infoDetail.getAge());
                }
                if (infoDetail.getPatientName()!=null) {
                    content.setPatientName(infoDetail.getPatientName());
                }
                if (infoDetail.getStudyNumber()!=null) {
                    content.setStudyNumber(infoDetail.getStudyNumber());
                }
                if (infoDetail.getSex()!=null) {
                    content.setSex(infoDetail.getSex());
                }

                // Goes through this class's sendMessage, so it is refused when group is null; as
                // it is not a TextMessage, it skips the keyword check.
                sendMessage(content);
            }
            // Returns without calling super for this result.
            return;
        } else if (requestCode==2003 && resultCode==RESULT_OK && intent!=null) {
            String groupName = intent.getStringExtra("data");
            if (groupName!=null) {
                titleView.setText(groupName);
                if (group != null) {
                    group.setName(groupName);
                    // Writing the renamed group back matters because the details button reopens
                    // this same intent and loadMembers reads it.
                    getIntent().putExtra("data", group);
                }
            }
        }
        // All other results reach the superclass.
        super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopBar(R.layout.top_bar);
        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        titleView = (TextView) findViewById(R.id.text_title);
        // This title is replaced a few lines below by the key_target_name extra.
        titleView.setText("我的患者");
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When opened from a notification, MainActivity is started before finishing, so
                // MainActivity comes to the front once this screen closes.
                if (getIntent().hasExtra("flag_notification")) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_detail, 0);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the launch intent, so the details screen gets the same "data" group and
                // other extras; setClass changes that intent object itself.
                Intent intent = getIntent();
                intent.setClass(getApplicationContext(), GroupDetailActivity.class);
                startActivityForResult(intent, 2003);
            }
        });

        setRightBackgroundRes(R.drawable.bg_chat_right_1);
        // Adds a "send patient" entry to the input's extra items; its result returns under request
        // 2002.
        addExtraItem("发送患者", R.drawable.group_send_patient, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PatientSelectSeachActivity.class);
                // These extras ask the picker for a single patient in circle mode.
                intent.putExtra("key_is_single", true);
                intent.putExtra("key_is_Circle", true);
                startActivityForResult(intent, 2002);
            }
        });

        DoctorInfo myInfo = AccountManager.getInstance().getDoctorInfo(getApplicationContext());
        // Sex "女" or "F" gives the female avatar for the doctor's own messages; anything else
        // gives the male one.
        if (myInfo.getSex().equals("女") || myInfo.getSex().equals("F")) {
            setRightHeadRes(R.drawable.doctor_femal);
        } else {
            setRightHeadRes(R.drawable.doctor_male);
        }
        setLeftHeadRes(R.drawable.doctor_head_img);

        String targetName = getIntent().getStringExtra("key_target_name");
        titleView.setText(targetName);

        // Both requests run in parallel; keyword filtering and member names work only after their
        // responses arrive.
        loadKeywords();
        loadMembers();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // The activity is added to MApplication only when the pause is not part of finishing.
        if (!this.isFinishing()) {
            MApplication.addActivity(this);
        }

        // Runs on every pause, including when finishing, so leaving the chat clears its unread
        // count.
        saveRecentContacts();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void sendMessage(RongIMClient.MessageContent messageContent) {
        // The filter applies only to TextMessage and only once keywords have loaded. The first
        // entry contained in the text shows a toast and drops the message; an entry that cannot be
        // read as a string is skipped.
        if (keywords!=null && messageContent instanceof TextMessage) {
            String textContent = ((TextMessage) messageContent).getContent();
            for (int i=0; i<keywords.length(); i++) {
                try {
                    String tripWord = keywords.getString(i);
                    if (textContent.contains(tripWord)) {
                        ToastUtils.showToast(getApplicationContext(), "您的输入包含非法字符");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // Without a group the message is not sent, whatever its type, and a toast is shown.
        if (group == null) {
            ToastUtils.showToast(getApplicationContext(), "您已不在该群组");
        } else {
            super.sendMessage(messageContent);
        }
    }

    @Override
    public View getCustomMessageView(int position, RongIMClient.MessageContent messageContent) {
        // Content that is not a patient card gets an empty plain View.
        View view = new View(getApplicationContext());
        if (messageContent instanceof WMMessageContent) {
            final WMMessageContent patient = (WMMessageContent) messageContent;
            view = getLayoutInflater().inflate(R.layout.circle_patient_info, null);
            ImageView head = (ImageView) view.findViewById(R.id.img_head);
            TextView name = (TextView) view.findViewById(R.id.text_name);
            TextView sex = (TextView) view.findViewById(R.id.text_sex);
            TextView number = (TextView) view.findViewById(R.id.text_number);

            // Sex "女" or "F" shows female text and avatar; null or any other value shows male.
            if (patient.getSex()!=null && (patient.getSex().equals("女") || patient.getSex().equals("F"))) {
                sex.setText("女");
                head.setImageResource(R.drawable.default_female);
            } else {
                sex.setText("男");
                head.setImageResource(R.drawable.default_male);
            }

            // Age is appended only when positive, so an age of 0 shows the sex alone.
            if (patient.getAge() > 0) {
                sex.append("  ");
                sex.append(patient.getAge() + "岁");
            }

            name.setText("" + patient.getPatientName());
            if (patient.getStudyNumber() != null) {
                number.setText(patient.getStudyNumber());
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the card opens the patient's detail screen with the four ids copied
                    // when the card was built.
                    Intent intent = new Intent(getApplicationContext(), PatientDetailActivity.class);
                    intent.putExtra("key_patientUid", patient.getPatientUID());
                    intent.putExtra("hospitalUid", patient.getHospitalUid());
                    intent.putExtra("systemType", patient.getSystemType());
                    intent.putExtra("hospitalPatientUid", patient.getHospitalPatientUid());
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    @Override
    public void setMemberAvatar(ImageView imageView, GroupMember member) {
        // Male is the default, including for a null member; female is used only for gender "女" or
        // "F".
        imageView.setImageResource(R.drawable.doctor_male);
        if (member != null && member.getGender() != null && (member.getGender().equals("女") || member.getGender().equals("F"))) {
            imageView.setImageResource(R.drawable.doctor_femal);
        }
    }

    @Override
    public void onImageClick(int position) {
        Intent intent = new Intent(getApplicationContext(), MaxImageActivityForPhotos.class);
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // Walks every adapter item in order and collects only image messages, so list indexes
        // differ from adapter positions when other messages lie between. The clicked image is
        // marked by comparing position with the adapter index i.
        for (int i=0; i<adapter.getCount(); i++) {
            RongIMClient.MessageContent content = ((RongIMClient.Message)adapter.getItem(i)).getContent();
            if (content instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) content;
                // The shown URI prefers the remote URI, then the local one, then the thumbnail.
                Uri showUri = imageMessage.getThumUri();
                if (imageMessage.getRemoteUri() != null) {
                    showUri = imageMessage.getRemoteUri();
                } else if (imageMessage.getLocalUri() != null) {
                    showUri = imageMessage.getLocalUri();
                } else if (imageMessage.getThumUri() != null) {
                    showUri = imageMessage.getThumUri();
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("url", showUri.toString());
                // Each entry has an empty "value" next to its URL.
                map.put("value", "");
                list.add(map);

                if (position == i) {
                    intent.putExtra("INTENT_KEY_IMG_URL", showUri.toString());
                }
            }
        }
        // The full image list goes under uList, and INTENT_KEY_IMG_URL tells the viewer which
        // image was clicked.
        intent.putExtra("uList", list);

        startActivity(intent);
    }


}
