package com.fendavik.support.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.doctorclient.Styleables.Styleable;
import com.fendavik.support.R;

/**
 * ListView with pull-to-refresh and get-more. A pull header (layout pull_list_view_head) is the
 * first row unless the layout sets addPullHeaderByUser, which leaves the list without it; so item
 * positions of a list with the header start at 1. Pulling it down past its height and releasing
 * calls OnRefreshListener.onRefresh until refreshComplete. A footer (pull_list_view_foot) is shown
 * while get-more is enabled (enableGetMore); with getMoreType 0 reaching the end of the list calls
 * OnGetMoreListener.onGetMore, with getMoreType 1 tapping the footer does, until getMoreComplete.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Pull-to-refresh: reload from the first page.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Get-more: load the next page.
     */
    public interface OnGetMoreListener {
        void onGetMore();
    }

    private static final int GET_MORE_AUTO = 0;
    /** Touch distance per pixel the header moves. */
    private static final int PULL_RATIO = 2;

    private static final int HEAD_DONE = 0;
    private static final int HEAD_PULL = 1;
    private static final int HEAD_RELEASE = 2;
    private static final int HEAD_REFRESHING = 3;

    private final int getMoreType;

    private View headView;
    private ImageView headArrow;
    private View headProgress;
    private TextView headTitle;
    private int headHeight;
    private int headState = HEAD_DONE;
    private boolean canRefresh = true;
    private float downY = -1;

    private final View footView;
    private final View footProgress;
    private final TextView footTitle;
    private boolean getMoreEnabled = false;
    private boolean gettingMore = false;

    private OnRefreshListener onRefreshListener;
    private OnGetMoreListener onGetMoreListener;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.PullListView);
        getMoreType = a.getInt(Styleable.PullListView_getMoreType, GET_MORE_AUTO);
        boolean pullHeaderByUser = a.getBoolean(Styleable.PullListView_addPullHeaderByUser, false);
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        if (!pullHeaderByUser) {
            headView = inflater.inflate(R.layout.pull_list_view_head, this, false);
            headArrow = (ImageView) headView.findViewById(R.id.iv_head_arrow);
            headProgress = headView.findViewById(R.id.pb_head_refreshing);
            headTitle = (TextView) headView.findViewById(R.id.tv_head_title);
            headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headHeight = headView.getMeasuredHeight();
            setHeadState(HEAD_DONE);
            addHeaderView(headView, null, false);
        }

        footView = inflater.inflate(R.layout.pull_list_view_foot, this, false);
        footProgress = footView.findViewById(R.id.pb_foot_refreshing);
        footTitle = (TextView) footView.findViewById(R.id.tv_foot_title);
        footTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getMore();
            }
        });
        updateFoot();
        addFooterView(footView, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnGetMoreListener(OnGetMoreListener listener) {
        onGetMoreListener = listener;
    }

    /**
     * Allows or forbids pull-to-refresh.
     */
    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    /**
     * Ends a refresh: the header is hidden again.
     */
    public void refreshComplete() {
        setHeadState(HEAD_DONE);
    }

    /**
     * More rows remain: the footer offers get-more.
     */
    public void enableGetMore() {
        getMoreEnabled = true;
        updateFoot();
    }

    /**
     * No more rows: the footer is hidden and get-more stops.
     */
    public void disableGetMore() {
        getMoreEnabled = false;
        updateFoot();
    }

    /**
     * Shows the footer as loading, for a get-more started by the caller.
     */
    public void startLoadMore() {
        gettingMore = true;
        updateFoot();
    }

    /**
     * Ends a get-more: the footer offers the next page if get-more is still enabled.
     */
    public void getMoreComplete() {
        gettingMore = false;
        updateFoot();
    }

    private void getMore() {
        if (!getMoreEnabled || gettingMore || onGetMoreListener == null) {
            return;
        }
        startLoadMore();
        onGetMoreListener.onGetMore();
    }

    private void updateFoot() {
        footTitle.setVisibility(getMoreEnabled ? View.VISIBLE : View.GONE);
        footProgress.setVisibility(getMoreEnabled && gettingMore ? View.VISIBLE : View.GONE);
        footTitle.setText(gettingMore ? R.string.pull_list_getting_more
                : getMoreType == GET_MORE_AUTO ? R.string.pull_list_get_more : R.string.pull_list_tap_get_more);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (getMoreType == GET_MORE_AUTO && scrollState == SCROLL_STATE_IDLE
                && getLastVisiblePosition() == getCount() - 1) {
            getMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headView != null && canRefresh && onRefreshListener != null && headState != HEAD_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY < 0 && getFirstVisiblePosition() == 0) {
                        downY = ev.getY();
                    }
                    if (downY >= 0) {
                        int pulled = (int) (ev.getY() - downY) / PULL_RATIO;
                        if (pulled > 0) {
                            setHeadState(pulled >= headHeight ? HEAD_RELEASE : HEAD_PULL);
                            headView.setPadding(0, pulled - headHeight, 0, 0);
                            setSelection(0);
                            return true;
                        }
                        if (headState != HEAD_DONE) {
                            setHeadState(HEAD_DONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    if (headState == HEAD_RELEASE) {
                        setHeadState(HEAD_REFRESHING);
                        onRefreshListener.onRefresh();
                    } else if (headState == HEAD_PULL) {
                        setHeadState(HEAD_DONE);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Shows the header for state: hidden (DONE), pulled (PULL), far enough to refresh (RELEASE) or
     * refreshing.
     */
    private void setHeadState(int state) {
        if (headView == null) {
            return;
        }
        headState = state;
        headProgress.setVisibility(state == HEAD_REFRESHING ? View.VISIBLE : View.GONE);
        headArrow.setVisibility(state == HEAD_REFRESHING ? View.GONE : View.VISIBLE);
        headArrow.setRotation(state == HEAD_RELEASE ? 180 : 0);
        switch (state) {
            case HEAD_RELEASE:
                headTitle.setText(R.string.pull_list_release_refresh);
                break;
            case HEAD_REFRESHING:
                headTitle.setText(R.string.pull_list_refreshing);
                headView.setPadding(0, 0, 0, 0);
                break;
            case HEAD_DONE:
                headTitle.setText(R.string.pull_list_pull_refresh);
                headView.setPadding(0, -headHeight, 0, 0);
                break;
            default:
                headTitle.setText(R.string.pull_list_pull_refresh);
                break;
        }
    }
}
