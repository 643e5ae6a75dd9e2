/*
 * Lets a doctor pick adverse events from a two-level catalogue supplied by the server and save the
 * chosen set. onCreate binds the views, preloads the current selection from the intent extra
 * "key_adverseEvents", wires the list and search controls, then requests "doctor/ae/list".
 * onRequestSuccess copies the parsed catalogue into allEvents and displayedEvents. displayedEvents
 * backs the outer list, and each row hands its children to a nested grid whose taps toggle entries
 * in selectedSides; removing the last entry and adding past 20 are refused. Searching rebuilds
 * displayedEvents from allEvents, and the save button posts the selected keys to "doctor/ae/save",
 * finishing with result code 18 on a 200 reply.
 */
package com.fendavik.doctorclient.patient.complications;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseRequestActivity;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.AdverseEventDetails;
import com.fendavik.doctorclient.entity.ChemotherapySide;
import com.fendavik.support.client.ApiClient;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.doctorclient.view.MGridView;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.support.util.KeyboardUtil;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.doctorclient.util.DialogUtil;

/**
 * 添加不良事件
 */
public class AddAdverseEventActivity extends BaseRequestActivity {
    /**
     * 当前展示的不良事件列表
     */
    private List<AdverseEventDetails> displayedEvents = new ArrayList<AdverseEventDetails>();
    /**
     * 已选中的事件
     */
    private List<ChemotherapySide> selectedSides = new ArrayList<ChemotherapySide>();
    /**
     * 搜索展示的事件
     */
    private List<AdverseEventDetails> filteredEvents = new ArrayList<AdverseEventDetails>();
    /**
     * 不搜索时展示的所有事件
     */
    private List<AdverseEventDetails> allEvents = new ArrayList<AdverseEventDetails>();

    /**
     * Shows the selection count; it turns red when the count reaches 20 and returns to dark text
     * below that.
     */
    private TextView selectCountText;
    private EditText searchInput;
    private Button searchButton, clearButton;
    private ListView listView;
    /**
     * Reassigned on every row bind, so it points at the grid of the most recently bound row rather
     * than at any particular row.
     */
    private MGridView childGridView;
    /**
     * eventAdapter drives the outer list from displayedEvents. childAdapter is replaced each time
     * a row with children is bound, so it holds only the last grid adapter created and stays null
     * until the first such row.
     */
    private CommonAdapter<AdverseEventDetails> eventAdapter, childAdapter;

    /**
     * Must run before loadSelectedFromIntent and setupViews, which both dereference these views.
     */
    private void initView() {
        selectCountText = (TextView) findViewById(R.id.text_select_count);
        searchButton = (Button) findViewById(R.id.btn_search);
        clearButton = (Button) findViewById(R.id.btn_clear_content);
        searchInput = (EditText) findViewById(R.id.et_top_search);
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adverse_event_add);
        initView();
        // 得到传递过来的已选事件
        loadSelectedFromIntent();
        setTitleText("添加不良事件");
        setupViews();
        DialogHelper.showLoading(this);
        // The list's parent is the same container later passed to DialogUtil for the content and
        // no-data states. The last argument evaluates to 3,600,000, an hour if read as
        // milliseconds.
        requestWithTimeout(new JSONObject(), "doctor/ae/list", (View) listView.getParent(), 60 * 60 * 1000L);
    }

    private void loadSelectedFromIntent() {
        // This is an unchecked cast of the serialized extra. When the extra is absent, the
        // selection stays empty and the count label keeps its layout text.
        List<ChemotherapySide> selects = (List<ChemotherapySide>) getIntent().getSerializableExtra("key_adverseEvents");
        if (selects != null) {
            // Cleared before copying so the list holds exactly the passed selection.
            selectedSides.clear();
            selectedSides.addAll(selects);
            selectCountText.setText("已选中" + selectedSides.size() + "个事件");
        }
    }

    private void setupViews() {
        btnRight.setText("保存");
        setupSearch();
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the aeKey of each selected side is sent, so the names carried by
                // ChemotherapySide are dropped at save time.
                List<String> adverseEventStrings = new ArrayList<String>();
                if (selectedSides != null && selectedSides.size() > 0) {
                    for (int i = 0; i < selectedSides.size(); i++) {
                        adverseEventStrings.add(selectedSides.get(i).getAeKey());
                    }
                }
                // An empty selection is reachable only when the activity opened with no preloaded
                // events and none were tapped, since grid taps refuse to remove the last entry.
                if (adverseEventStrings.size() == 0) {
                    ToastUtils.showToast(getApplicationContext(), "至少添加一项常规事件");
                    return;
                }
                saveAdverseEvents(adverseEventStrings);
            }
        });
        // displayedEvents is always mutated in place (clear then addAll) because this adapter
        // keeps the list reference; reassigning the field would detach it from the list view.
        listView.setAdapter(eventAdapter = new CommonAdapter<AdverseEventDetails>(getApplicationContext(), R.layout.activity_adverse_event_add_item,
                displayedEvents) {
            @Override
            public void convert(ViewHolder helper, final int position, final List<AdverseEventDetails> data) {
                TextView diseaseText = (TextView) helper.getView(R.id.text_disease);
                diseaseText.setText(data.get(position).getCnName());
                childGridView = (MGridView) helper.getView(R.id.mgridview_cottoms);
                //设置grid数据
                final List<AdverseEventDetails> childSides = displayedEvents.get(position).getChildList();
                // Rows are recycled, so a childless row must clear the grid adapter in the else
                // branch, or it would show a previous row's children.
                if (childSides != null) {
                    childGridView.setAdapter(childAdapter = new CommonAdapter<AdverseEventDetails>(getApplicationContext(),
                            R.layout.activity_adverse_event_add_gridview_item, childSides) {
                        @Override
                        public void convert(ViewHolder helper_child, final int position_child, final List<AdverseEventDetails> data) {
                            RelativeLayout layout = (RelativeLayout) helper_child.getConvertView();
                            TextView diseaseText = (TextView) helper_child.getView(R.id.text_child_disease);
                            ImageView iv = (ImageView) helper_child.getView(R.id.iv_child_disease);
                            diseaseText.setText(data.get(position_child).getCnName());
                            // Tapping a child toggles its key in selectedSides. Example: with 19
                            // selected, tapping an unselected child adds it, the size reaches 20,
                            // a limit toast appears and the label turns red. With 20 selected,
                            // another unselected tap is refused before adding. Tapping the only
                            // selected child is refused, so at least one entry stays.
                            layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //判断有没有选中 true选中 false未选中
                                    boolean isSelected = false;
                                    //取消选中
                                    if (null != selectedSides && selectedSides.size() > 0) {
                                        for (int i = 0; i < selectedSides.size(); i++) {
                                            if (selectedSides.get(i).getAeKey().equals(data.get(position_child).getKey())) {
                                                //如果常规事件只有一项 不允许删除
                                                if (selectedSides.size() == 1) {
                                                    ToastUtils.showToast(getApplicationContext(), "至少添加一项常规事件");
                                                    return;
                                                }
                                                isSelected = true;
                                                //如果选中,移除,保存剩下的adverse
                                                selectedSides.remove(i);
                                            }
                                        }
                                    }
                                    //没有选中就添加
                                    if (!isSelected) {
                                        //判断选中数量
                                        if (selectedSides.size() >= 20) {
                                            ToastUtils.showToast(getApplicationContext(),
                                                    "你添加的常规事项已达到上限20个");
                                            return;
                                        }
                                        // Only the child's key and cnName are stored; the other
                                        // two constructor arguments are null for events chosen
                                        // here.
                                        selectedSides.add(new ChemotherapySide(data.get(position_child).getKey(), data
                                                .get(position_child).getCnName(), null, null));
                                    }
                                    // Runs after both add and remove, so the label reflects the
                                    // current size; at exactly 20 it shows fixed text in red.
                                    if (selectedSides.size() >= 20) {
                                        ToastUtils.showToast(getApplicationContext(), "你添加的常规事件已达到上限20个");
                                        selectCountText.setText("已选中20个事件");
                                        selectCountText.setTextColor(Color.parseColor("#ff3030"));
                                    } else {
                                        selectCountText.setText("已选中" + selectedSides.size() + "个事件");
                                        selectCountText.setTextColor(Color.parseColor("#252526"));
                                    }
                                    // Called inside the child adapter, so it refreshes only this
                                    // row's grid. Other rows pick up the new selection when they
                                    // are next bound, because each bind reads selectedSides.
                                    notifyDataSetChanged();
                                }
                            });
                            //判断是否有被选中的事件 true选中 false未选中
                            boolean isSelected = false;
                            // Selection is matched by key, not by object, so highlights survive
                            // filtering. Filtering builds new parent objects but reuses the child
                            // objects.
                            if (null != selectedSides && selectedSides.size() > 0) {
                                for (int i = 0; i < selectedSides.size(); i++) {
                                    if (selectedSides.get(i).getAeKey().equals(data.get(position_child).getKey())) {
                                        iv.setVisibility(View.VISIBLE);
                                        diseaseText.setTextColor(getResources().getColor(R.color.blue));
                                        isSelected = true;
                                    }
                                }
                            }
                            // Both states are set explicitly because a grid cell view may be
                            // recycled from an item with a different selection state.
                            if (!isSelected) {
                                iv.setVisibility(View.GONE);
                                diseaseText.setTextColor(getResources().getColor(R.color.default_black));
                            }
                        }
                    });
                } else {
                    childGridView.setAdapter(null);
                }
            }
        });
    }

    /**
     * 设置搜索
     */
    private void setupSearch() {
        //搜索按钮
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is passed untrimmed, so spaces take part in the substring match.
                filterEvents(searchInput.getText().toString());
                searchButton.setVisibility(View.GONE);
                KeyboardUtil.hideKeyboard(AddAdverseEventActivity.this);
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getWindow().getAttributes().softInputMode == 0) {
                    // 未指定软键盘模式时显示搜索按钮
                    searchButton.setVisibility(View.VISIBLE);
                }
            }
        });
        //搜索焦点失去监听
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 得到焦点
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    // 失去焦点
                    searchButton.setVisibility(View.GONE);
                }
            }
        });
        //清空搜索关键字
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null text fires the TextWatcher with an empty string, which hides this
                // button and the search button.
                searchInput.setText(null);
                // Restores the full catalogue directly rather than calling filterEvents, which
                // would show a toast for the empty keyword.
                displayedEvents.clear();
                displayedEvents.addAll(allEvents);
                if (displayedEvents.size() > 0) {
                    DialogUtil.showContent((View) listView.getParent());
                } else {
                    DialogUtil.showNoData((View) listView.getParent());
                }
                try {
                    childAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // 子列表适配器可能尚未创建
                }
                eventAdapter.notifyDataSetChanged();
            }
        });
        //搜索输入
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence keyword, int i, int i1, int i2) {
                // Visibility follows the text length. Non-empty text shows both buttons; empty
                // text makes the clear button invisible (it still takes space) and removes the
                // search button from the layout.
                if (keyword.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    searchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * 跟据关键字,过滤出显示的事件
     *
     * @param keyword 搜索关键字
     */
    public void filterEvents(String keyword) {
        // Every search starts from the full catalogue, so each keyword narrows allEvents and not
        // the previous result.
        filteredEvents.clear();
        displayedEvents.clear();
        displayedEvents.addAll(allEvents);
        // An empty keyword leaves displayedEvents holding the full catalogue and refreshes the
        // list, which undoes any earlier filter.
        if (keyword == null || keyword.length() == 0) {
            ToastUtils.showToast(getApplicationContext(), "请输入要搜索的内容");
            eventAdapter.notifyDataSetChanged();
            return;
        }
        if (displayedEvents == null || displayedEvents.size() <= 0) {
            return;
        }
        for (int i = 0; i < displayedEvents.size(); i++) {
            //父类的名称是否包含关键字 匹配则直接添加父节点及其子节点
            AdverseEventDetails adverseEventDetails = displayedEvents.get(i);
            // Matching is a case-sensitive substring test on cnName; a matching parent keeps all
            // its children.
            if (adverseEventDetails != null && adverseEventDetails.getCnName().indexOf(keyword) != -1) {
                filteredEvents.add(adverseEventDetails);
            } else {
                //子类的名称是否包含关键字 匹配则添加父节点和需要的子节点
                List<AdverseEventDetails> childs = displayedEvents.get(i).getChildList();
                // Example: a parent whose name lacks the keyword, with three children of which one
                // contains it, becomes a new parent with the same key and name holding just that
                // one child. A parent with no matching child is dropped.
                List<AdverseEventDetails> results = new ArrayList<AdverseEventDetails>();
                if (childs != null && childs.size() > 0) {
                    for (int j = 0; j < childs.size(); j++) {
                        if (childs.get(j) != null) {
                            if (childs.get(j).getCnName().indexOf(keyword) != -1) {
                                results.add(childs.get(j));
                            }
                        }
                    }
                }
                if (results.size() > 0) {
                    // A new object is built so the catalogue entry in allEvents keeps its full
                    // child list.
                    filteredEvents.add(new AdverseEventDetails(adverseEventDetails.getKey(), adverseEventDetails.getCnName(), results));
                }
            }
        }
        displayedEvents.clear();
        displayedEvents.addAll(filteredEvents);
        // When nothing matches, the list data is emptied but only the no-data state is shown; the
        // adapter is notified only when results exist.
        if (displayedEvents == null || displayedEvents.size() == 0) {
            DialogUtil.showNoData((View) listView.getParent());
        } else {
            DialogUtil.showContent((View) listView.getParent());
            eventAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 保存不良事件
     */
    public void saveAdverseEvents(List<String> aes) {
        DialogHelper.showLoadingMessage(this, "正在保存，请稍后...");
        JSONObject jsonObject = new JSONObject();
        try {
            // The key list is serialized with JsonUtils.toJson2 and then stored under "aes".
            jsonObject.put("aes", JsonUtils.toJson2(aes));
        } catch (JSONException e) {
            // A serialization failure is only logged, and the request is still sent without "aes".
            e.printStackTrace();
        }
        ApiClient.sendEncryptedRequest(getApplicationContext(), jsonObject, "doctor/ae/save", 1,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        com.fendavik.doctorclient.entity.HttpResponse res = JsonUtils.fromJson2(response.toString(),
                                com.fendavik.doctorclient.entity.HttpResponse.class);
                        // Any code other than 200 just closes the loading dialog, and the page
                        // stays open with its selection intact.
                        switch (res.getCode()) {
                            case 200:
                                // The caller receives result code 18 when the selection was saved.
                                setResult(18);
                                finish();
                                break;
                        }
                        DialogHelper.dismissLoading();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors only close the dialog; nothing is shown to the user and
                        // the selection is kept.
                        DialogHelper.dismissLoading();
                    }
                }
        );
    }

    @Override
    public void onRequestSuccess(JSONObject result, int apiFlag) {
        List<AdverseEventDetails> adverseEvents = JsonParser.parseAdverseEvents(result);
        // A null or empty parse leaves both lists untouched and shows the no-data state.
        if (adverseEvents != null && adverseEvents.size() != 0) {
            DialogUtil.showContent((View) listView.getParent());
            // Both lists get the same parsed objects. allEvents is the source that every later
            // search and clear restores from.
            displayedEvents.clear();
            displayedEvents.addAll(adverseEvents);
            allEvents.clear();
            allEvents.addAll(adverseEvents);
            try {
                childAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // 子列表适配器可能尚未创建
            }
            eventAdapter.notifyDataSetChanged();
        } else {
            DialogUtil.showNoData((View) listView.getParent());
        }
    }
}
