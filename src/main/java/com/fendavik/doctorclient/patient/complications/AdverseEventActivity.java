/*
 * Shows the catalog of chemotherapy side effects in a grid and launches the editor for one of
 * them. The catalog comes from the doctor/addae/list request, which is issued on create and again
 * when a child screen returns result 18. Effects already recorded for the patient arrive in the
 * intent and are drawn in blue. Tapping a tile opens AddCSActivity with the recorded version when
 * one exists, otherwise with the catalog entry; when that editor reports result 34, this screen
 * finishes with 33. The add button hands the whole catalog to AddAdverseEventActivity.
 */
package com.fendavik.doctorclient.patient.complications;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseRequestActivity;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.ChemotherapySide;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.util.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.doctorclient.util.DialogUtil;

public class AdverseEventActivity extends BaseRequestActivity {

    // 化疗副反应
    private List<ChemotherapySide> eventList = new ArrayList<>();
    //已填写过的
    private List<ChemotherapySide> selectedEvents = new ArrayList<>();

    /**
     * The adapter is built over eventList itself, so the list is refilled in place rather than
     * reassigned, and notifyDataSetChanged then shows the new contents.
     */
    private CommonAdapter<ChemotherapySide> adapter;

    // 病人信息
    private PatientInfoDetail patientInfo;
    private String hospitalUid;
    private String systemType;
    private String hospitalPatientUid;

    // view
    private GridView adverseEventGrid;
    private Button addEventButton;

    /**
     * Grid position of the last tapped tile, or -1 before any tap. That tile gets a blue
     * background with white text, which overrides the blue text of a recorded effect.
     */
    private int selectedIndex = -1;

    private void initView() {
        adverseEventGrid = (GridView) findViewById(R.id.list);
        addEventButton = (Button) findViewById(R.id.btn_adverse_event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens use request 18. Result 18 reloads the catalog; result 34, a submitted
        // edit, closes this screen with 33 for its own caller.
        if (requestCode == 18 && resultCode == 18) {
            JSONObject json = new JSONObject();
            DialogHelper.showLoading(this);
            request(json, "doctor/addae/list");
        } else if (requestCode == 18 && resultCode == 34) {
            setResult(33);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adverse_event);
        initView();
        loadIntentExtras();
        setupList();
        JSONObject json = new JSONObject();
        DialogHelper.showLoading(this);
        request(json, "doctor/addae/list");
    }

    private void setupList() {
        adapter = new CommonAdapter<ChemotherapySide>(this.getApplicationContext(), R.layout.activity_adverse_event_item, eventList) {

            @Override
            public void convert(ViewHolder helper, int position, List<ChemotherapySide> t) {
                TextView textView = (TextView) helper.getView(R.id.text_complications);
                textView.setText(eventList.get(position).getAeCn());
                // Matching against selectedEvents relies on ChemotherapySide's equals, both here
                // for colouring and in the click handler for choosing which object to pass on.
                if (selectedEvents.contains(t.get(position))) {
                    textView.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.doc_plan_font_name));
                }

                if (selectedIndex == position) {
                    textView.setBackgroundColor(getResources().getColor(R.color.blue));
                    textView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    textView.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        };

        adverseEventGrid.setAdapter(adapter);

        adverseEventGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();

                Intent intent = new Intent(getApplicationContext(), AddCSActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("hospitalUid", hospitalUid);
                intent.putExtra("systemType", systemType);
                intent.putExtra("hospitalPatientUid", hospitalPatientUid);

                if (patientInfo != null) {
                    intent.putExtra("patientUID", patientInfo.getPatientUid());
                }
                // The recorded version is sent when present, so the editor opens with the existing
                // records. Otherwise the catalog entry is sent, and the editor adds a blank row if
                // it has none.
                if (selectedEvents != null && selectedEvents.contains(eventList.get(position))) {
                    intent.putExtra("key_ChemotherapySides", selectedEvents.get(selectedEvents.indexOf(eventList.get(position))));
                } else {
                    intent.putExtra("key_ChemotherapySides", eventList.get(position));
                }
                startActivityForResult(intent, 18);
            }
        });

        addEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddAdverseEventActivity.class);
                Bundle bundle = new Bundle();
                // The cast to Serializable holds because eventList is created as an ArrayList.
                bundle.putSerializable("key_adverseEvents", (Serializable) eventList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 18);
            }
        });
    }

    /**
     * patientInfo stays null without its extra, and in that case the editor receives no patient
     * uid.
     */
    private void loadIntentExtras() {
        hospitalUid = getIntent().getStringExtra("hospitalUid");
        systemType = getIntent().getStringExtra("systemType");
        hospitalPatientUid = getIntent().getStringExtra("hospitalPatientUid");
        if (getIntent().hasExtra("key_my_patientInfoDetail")) {
            patientInfo = (PatientInfoDetail) getIntent().getSerializableExtra("key_my_patientInfoDetail");
        }
        if (getIntent().hasExtra("key_add_dataList")) {
            List<ChemotherapySide> sideList = (List<ChemotherapySide>) getIntent().getSerializableExtra("key_add_dataList");

            if (sideList != null) {
                selectedEvents.clear();
                selectedEvents.addAll(sideList);
            }
        }
        this.setTitleText("化疗副反应");
    }

    @Override
    public void onRequestSuccess(JSONObject json, int requestCode) {
        // An empty or unparsed response leaves the previous catalog on screen. Both branches
        // reveal the content view around the grid.
        List<ChemotherapySide> eventList = JsonParser.parseChemotherapySides(json);
        if (eventList != null && eventList.size() != 0) {
            DialogUtil.showContent((View) adverseEventGrid.getParent());
            this.eventList.clear();
            this.eventList.addAll(eventList);
            adapter.notifyDataSetChanged();
        } else {
            DialogUtil.showContent((View) adverseEventGrid.getParent());
        }
    }


}
