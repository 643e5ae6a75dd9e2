/*
 * The list view is injected from the layout, and an inner adapter holds the loaded notices.
 * Pull-to-refresh, get-more and refresh all go through loadNotices, which a loading flag keeps to
 * one request at a time. Each reply ends both pull states and replaces or extends the adapter's
 * list. It also decides from the page's rest count whether get-more is offered, and switches the
 * page between its empty and content states.
 */
package com.fendavik.doctorclient.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseFragment;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.entity.Notice;
import com.fendavik.doctorclient.util.DateFormatter;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.view.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One page of NoticesActivity: the notices the doctor received (type 1001) or sent (type 1002),
 * newest first, 20 at a time from doctor/circle/notice/list. Pull to reload, get-more for the next
 * page; refresh(null) reloads from the first page.
 */
public class NoticeListFragment extends BaseFragment {

    /**
     * Page size sent as rowCount; get-more asks from the number of rows already held.
     */
    private static final int ROW_COUNT = 20;

    @ViewInject(R.id.list)
    private PullListView listView;

    private NoticeAdapter adapter;
    /**
     * True while a request is out, so a pull and a get-more don't overlap.
     */
    private boolean loading;

    public NoticeListFragment() {
    }

    /**
     * The type is kept in the arguments and read each time through getType, so it is available
     * after the fragment is recreated.
     */
    public NoticeListFragment(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    private int getType() {
        return getArguments().getInt("type");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notice_list, null);
        // Injection fills the annotated listView field from this root; it must run before listView
        // is used below.
        ViewUtils.inject(this, root);
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotices(0);
            }
        });
        listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // The next page starts at the current row count: with 40 notices held, rows 40 to
                // 59 are asked for.
                loadNotices(adapter.notices.size());
            }
        });
        loadNotices(0);
        return root;
    }

    @Override
    public void refresh(Object tag) {
        // Before the page's view exists there is nothing to reload; createContentView loads it.
        if (adapter != null) {
            // Clearing the flag lets this reload go out even while another request is pending.
            loading = false;
            loadNotices(0);
        }
    }

    /**
     * Asks for the rows from startNo on; startNo 0 replaces the list, any other appends to it.
     */
    public void loadNotices(final int startNo) {
        // A call made while a request is out is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        JSONObject params = new JSONObject();
        try {
            params.put("type", getType());
            params.put("startNo", startNo);
            params.put("rowCount", ROW_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.sendEncryptedRequest(getActivity(), params, "doctor/circle/notice/list", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                // The flag and both pull indicators are reset before the reply is checked, so a
                // refused or unparsable reply still ends them.
                loading = false;
                listView.refreshComplete();
                listView.getMoreComplete();
                try {
                    HttpResponse response = JsonUtils.fromJson2(result.toString(), HttpResponse.class);
                    // A code other than 200 keeps the current rows and the current page state.
                    if (response.getCode() != 200) {
                        return;
                    }
                    // Only a reload from the first row replaces the list; any other start appends,
                    // so rows are not cleared on get-more.
                    if (startNo == 0) {
                        adapter.notices.clear();
                    }
                    if (response.getData() != null) {
                        List<Notice> list = new Gson().fromJson(response.getDecryptDataStr(),
                                new TypeToken<List<Notice>>() {
                                }.getType());
                        adapter.notices.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    // Get-more is offered only when the server reports rows left after this page;
                    // a reply without page information turns it off.
                    if (response.getPage() != null && response.getPage().getRestCount() > 0) {
                        listView.enableGetMore();
                    } else {
                        listView.disableGetMore();
                    }
                    if (adapter.notices.size() == 0) {
                        DialogUtil.showNoData(getStateView());
                    } else {
                        DialogUtil.showContent(getStateView());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a parsing failure the list is redrawn with whatever it holds at that
                    // point, which after a failed reload may be empty.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Received notices name their sender; sent ones name their recipients and how many got them.
     */
    class NoticeAdapter extends BaseAdapter {
        List<Notice> notices = new ArrayList<Notice>();

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NoticeHolder holder;
            if (convertView == null) {
                // Views are injected into a new holder once per inflated row and reused through
                // its tag.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_list_item, null);
                holder = new NoticeHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (NoticeHolder) convertView.getTag();
            }
            Notice notice = notices.get(position);
            // Type 1002 is the sent page, where the row names the recipient group and its count,
            // e.g. 发送给：G（12人）; received rows name the sender.
            if (getType() == 1002) {
                holder.nameText.setText("发送给：" + notice.getGroupName() + "（" + notice.getNoticeCount() + "人）");
            } else {
                holder.nameText.setText(notice.getUserName());
            }
            // A notice without a time shows an empty time.
            holder.timeText.setText(notice.getNoticeTime() == null ? "" : DateFormatter.formatDateTime(notice.getNoticeTime()));
            holder.contentText.setText(notice.getNoticeContent());
            return convertView;
        }

        class NoticeHolder {
            @ViewInject(R.id.text_name)
            TextView nameText;
            @ViewInject(R.id.text_time)
            TextView timeText;
            @ViewInject(R.id.text_content)
            TextView contentText;
        }
    }
}
