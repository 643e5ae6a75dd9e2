/*
 * Shows a patient's radiotherapy reaction records grouped by organ tissue, and lets the doctor
 * add, open or delete a group. onCreate builds the adapter, which allocates rtogList, before
 * initData reads the string arrays and intent extras that the response handler and getView index
 * into. onResume reloads the list each time the screen comes back, so changes made in
 * OrganChoiceActivity or AddRtogActivity show up here. A successful load refills rtogList and
 * organMap together, then updateEmptyState switches between the add prompt and the header button.
 * A delete goes through a confirmation dialog and, once the server answers with code 200, removes
 * the group from the local list.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.entity.RtogInfo;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.view.PullListView;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.doctorclient.util.DialogUtil;

public class RtogListActivity extends BaseActivity {

    /**
     * The parent of this list is the container that DialogUtil switches between the content view
     * and the network-error view.
     */
    @ViewInject(R.id.list) private PullListView listView;
    @ViewInject(R.id.text_add) private TextView addText;
    private MAdapter adapter;
    /**
     * One entry per organ tissue, each carrying its own records in getRtogs(). It is created by
     * the MAdapter constructor and shared by the adapter, the delete callback and the add
     * launcher.
     */
    private ArrayList<RtogInfo> rtogList;
    /**
     * Indexed directly by organTissueNo; levelNames is indexed by levelNo.
     */
    private String[] organNames;
    private String[] levelNames;
    /**
     * Maps the organTissueNo of each group on screen to its display name, and is handed to
     * OrganChoiceActivity when adding.
     */
    private HashMap<Integer, String> organMap = new HashMap<>();
    /**
     * These four identifiers come from the launching intent, go into every request payload, and
     * are forwarded unchanged to the child screens.
     */
    private String patientUid;
    private String hospitalUid;
    private String systemType;
    private String hospitalPatientUid;

    public void initView(){
        setTitleText("放疗副反应");
        btnRight.setText("添加");
        // Stays hidden until a load returns a non-empty list and updateEmptyState shows it.
        btnRight.setVisibility(View.INVISIBLE);
        adapter = new MAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtog_list);
        ViewUtils.inject(this);
        initView();
        initData();
        // Dismissed by whichever callback of loadRtogList runs. The first load itself is started
        // by onResume, which follows onCreate.
        DialogHelper.showLoading(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and again after each child screen closes, so the list is always
        // fetched from the server.
        loadRtogList();
    }

    public void loadRtogList(){
        // A JSONException from put is only logged, so the request is still sent with whatever
        // fields were set.
        JSONObject json = new JSONObject();
        try {
            json.put("dstPatientUid", patientUid);
            json.put("systemType", systemType);
            json.put("hospitalPatientUid", hospitalPatientUid);
            json.put("hospitalUid", hospitalUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.sendEncryptedRequest(this, json, "doctor/patient/rtog/list", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DialogHelper.dismissLoading();
                HttpResponse response = JsonUtils.fromJson2(jsonObject.toString(), HttpResponse.class);
                // On a non-200 code the handler returns after dismissing the dialog, so the
                // previous list and view state stay as they were.
                if(response.getCode() != 200){
                    return;
                }
                // The data field holds an AES-encrypted JSON array of groups.
                String data = AesCrypto.decrypt(response.getData());
                try {
                    // Both collections are cleared before parsing so that a reload replaces the
                    // entries instead of appending to them. If parsing fails partway, only the
                    // groups read so far remain.
                    rtogList.clear();
                    organMap.clear();
                    JSONArray array = new JSONArray(data);
                    for(int i=0;i<array.length();i++){
                        RtogInfo info = JsonUtils.fromJson2(array.getJSONObject(i).toString(), RtogInfo.class);
                        // Example: organTissueNo 3 stores organNames[3] under key 3, the same name
                        // getView shows for that row.
                        organMap.put(info.getOrganTissueNo(),organNames[info.getOrganTissueNo()]);
                        rtogList.add(info);
                    }
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success and after a parse error, so the content view is shown in
                // both cases.
                DialogUtil.showContent((View) listView.getParent());
            }//onResponse
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogHelper.dismissLoading();
                // The retry click calls loadRtogList again with the same payload.
                DialogUtil.showNetworkError((View) listView.getParent(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadRtogList();
                    }
                });
            }
        });
    }

    public void initData(){
        organNames = getResources().getStringArray(R.array.rtog_array);
        levelNames = getResources().getStringArray(R.array.rtog_level);
        patientUid = getIntent().getStringExtra("patientUID");
        hospitalUid = getIntent().getStringExtra("hospitalUid");
        systemType = getIntent().getStringExtra("systemType");
        hospitalPatientUid = getIntent().getStringExtra("hospitalPatientUid");
        // Both the header button and the empty-state text use this one listener to open the organ
        // picker.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), OrganChoiceActivity.class);
                // The extras are attached only when non-empty, so the first add from an empty list
                // sends no dataMap or dataList.
                if(organMap != null && organMap.size() > 0){
                    intent.putExtra("dataMap", organMap);
                }
                if(rtogList != null && rtogList.size() > 0){
                    intent.putExtra("dataList", rtogList);
                }
                intent.putExtra("patientUID", patientUid);
                intent.putExtra("hospitalUid", hospitalUid);
                intent.putExtra("systemType", systemType);
                intent.putExtra("hospitalPatientUid", hospitalPatientUid);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        };
        btnRight.setOnClickListener(listener);
        addText.setOnClickListener(listener);
    }

    /**
     * An empty list shows the add text and hides the header button; otherwise the header button
     * becomes the way to add.
     */
    public void updateEmptyState(){
        if(rtogList.size() == 0){
            addText.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.INVISIBLE);
        }else{
            addText.setVisibility(View.GONE);
            btnRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes every record under one organ tissue. On success the row is removed locally by its
     * organTissueNo.
     */
    public void deleteRtog(final int organTissueNo){
        JSONObject json = new JSONObject();
        try {
            json.put("dstPatientUid", patientUid);
            // The payload is the list payload plus the organTissueNo of the group to remove.
            json.put("organTissueNo", organTissueNo);
            json.put("systemType", systemType);
            json.put("hospitalPatientUid", hospitalPatientUid);
            json.put("hospitalUid", hospitalUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.sendEncryptedRequest(this, json, "doctor/patient/rtog/del", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                HttpResponse response = JsonUtils.fromJson2(jsonObject.toString(), HttpResponse.class);
                if(response.getCode() != 200){
                    ToastUtils.showToast(getApplicationContext(), "删除失败");
                    return;
                }
                // Only the first entry with this organTissueNo is removed; the loop stops at that
                // match.
                organMap.remove(organTissueNo);
                for(int i=0;i<rtogList.size();i++){
                    if(rtogList.get(i).getOrganTissueNo() == organTissueNo){
                        rtogList.remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                ToastUtils.showToast(getApplicationContext(), "删除成功");
                updateEmptyState();
            }//onResponse
        });
    }

    /**
     * Builds one row per organ group, with a nested vertical list of that group's records.
     */
    public class MAdapter extends BaseAdapter{

        /**
         * Record dates arrive as 14-digit compact timestamps and are shown as year-month-day only.
         */
        private SimpleDateFormat fromFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        private SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd");
        private String[] rtogInjurys;

        public MAdapter(){
            // Prognosis labels, indexed by prognosisNo minus one.
            rtogInjurys = getResources().getStringArray(R.array.rtog_injury);
            // Runs from initView before any load, so rtogList is non-null by the time a response
            // clears it.
            if(rtogList == null){
                rtogList = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return rtogList ==null?0:rtogList.size();
        }

        @Override
        public Object getItem(int position) {
            return rtogList ==null?null:rtogList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and bound to a ViewHolder only when no recycled view is
            // offered; otherwise the holder is read back from the tag.
            if(convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.rtog_list_item, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            try{
                RtogInfo info = rtogList.get(position);
                holder.organNameText.setText(organNames[info.getOrganTissueNo()]);
                holder.deleteButton.setOnClickListener(new DeleteClickListener(position, info));

                // A recycled row would otherwise keep the record views from the position it last
                // showed.
                holder.injuryLayout.removeAllViews();
                if(info.getRtogs() != null){
                    for(int i=0;i<info.getRtogs().size();i++){
                        RtogInfo record = info.getRtogs().get(i);
                        View item = getLayoutInflater().inflate(R.layout.rtog_list_item_injury,null);
                        TextView levelText = (TextView) item.findViewById(R.id.text_rtog_level);
                        TextView dateText = (TextView) item.findViewById(R.id.text_rtog_date);
                        View dottedLine = item.findViewById(R.id.dotted_line);
                        // The first record hides its dotted line, middle records show it, and the
                        // last shows it only when prognosisNo >= 0; otherwise the layout's default
                        // applies.
                        if(i == 0){
                            dottedLine.setVisibility(View.GONE);
                        }else if(i == info.getRtogs().size()-1){
                            if(record.getPrognosisNo() >= 0){
                                dottedLine.setVisibility(View.VISIBLE);
                            }
                        }else{
                            dottedLine.setVisibility(View.VISIBLE);
                        }

                        // For type 1 the levelNo selects the label, so levelNo 2 shows
                        // levelNames[2]; a negative levelNo falls back to levelNames[0].
                        if(record.getRtogType() == 1){       //损伤
                            if(record.getLevelNo() >= 0){
                                levelText.setText("损伤等级 :  "+levelNames[record.getLevelNo()]);
                            }else{
                                levelText.setText("损伤等级 :  "+levelNames[0]);
                            }
                        }else if(record.getRtogType() == 2){     //预后
                            // For type 2, prognosisNo 3 shows rtogInjurys[2] and values of 0 or
                            // below show rtogInjurys[0]. The view is still added but set to GONE.
                            if(record.getPrognosisNo() > 0){
                                levelText.setText("预后 :  "+rtogInjurys[record.getPrognosisNo()-1]);
                            }else{
                                levelText.setText("预后 :  "+rtogInjurys[0]);
                            }
                            item.setVisibility(View.GONE);
                        }else{
                            // Any other rtogType ends the loop, so later records in this group are
                            // not added.
                            break;
                        }
                        // parse throws a checked ParseException, which is caught by the outer
                        // catch and also stops adding this group's remaining records.
                        if(!TextUtils.isEmpty(record.getRtogDate())){
                            Date changeDate = fromFormat.parse(record.getRtogDate());
                            dateText.setText(toFormat.format(changeDate));
                        }
                        holder.injuryLayout.addView(item);
                    }
                    // Tapping the organ header or the record list opens AddRtogActivity with the
                    // whole group as "data" plus the four identifiers.
                    View.OnClickListener toChangeClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), AddRtogActivity.class);
                            intent.putExtra("data", info);
                            intent.putExtra("patientUID", patientUid);
                            intent.putExtra("hospitalUid", hospitalUid);
                            intent.putExtra("systemType", systemType);
                            intent.putExtra("hospitalPatientUid", hospitalPatientUid);
                            startActivity(intent);
                        }
                    };
                    ((View)holder.organNameText.getParent()).setOnClickListener(toChangeClickListener);
                    holder.injuryLayout.setOnClickListener(toChangeClickListener);
                }else{
                    ((View)holder.organNameText.getParent()).setOnClickListener(null);
                    // Groups without records clear both listeners so that a recycled row cannot
                    // open the group it showed before.
                    holder.injuryLayout.setOnClickListener(null);
                }
            }catch(Exception e){
                // Any exception while binding is only logged, and the row is returned filled as
                // far as binding got.
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Captures the group bound to this row at bind time, so a confirmed delete targets that
         * group's organTissueNo.
         */
        class DeleteClickListener implements View.OnClickListener{

            final int position;
            final RtogInfo info;

            DeleteClickListener(int pos, RtogInfo inf){
                position = pos;
                info = inf;
            }

            @Override
            public void onClick(View v) {
                // The dialog asks whether to delete every record under this organ tissue; the
                // second button passes null and only closes it.
                DialogHelper.showDoubleButtonDialog(RtogListActivity.this, "是否删除该器官组织下全部记录", new String[]{"确定","取消"}, new ConfirmDeleteListener(this), null);
            }

            /**
             * Keeps a reference to the outer listener so the confirm button can reach the captured
             * group.
             */
            class ConfirmDeleteListener implements View.OnClickListener{
                final DeleteClickListener owner;
                ConfirmDeleteListener(DeleteClickListener owner){
                    this.owner = owner;
                }

                @Override
                public void onClick(View v) {
                    deleteRtog(owner.info.getOrganTissueNo());
                }
            }
        }

        class ViewHolder{
            /**
             * These fields are filled by ViewUtils.inject(holder, convertView) in getView.
             */
            @ViewInject(R.id.text_organ) TextView organNameText;
            @ViewInject(R.id.btn_delete) Button deleteButton;
            @ViewInject(R.id.ll_injury) LinearLayout injuryLayout;
        }

    }
}
