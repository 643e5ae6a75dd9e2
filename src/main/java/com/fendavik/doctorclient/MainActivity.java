/*
 * Hosts the four main tabs in a ViewPager under a title bar whose right button and bubbles follow
 * the doctor's permissions and unread counts. onCreate loads the doctor info and checks the
 * session, then sets up the bottom bar, the IM connection and message service, and the pager.
 * onRestart reads static flags set by other screens to refresh tab 0 or 1, and asks for unread
 * counts again on every restart. refreshBubbles and updateLeaveMessageEntry redraw the bubbles and
 * the right button from the stored counts.
 */
package com.fendavik.doctorclient;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendavik.doctorclient.account.LoginActivity;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.base.BaseFragment;
import com.fendavik.doctorclient.base2.DoctorCenterFragment;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.doctorclient.im.MessageService;
import com.fendavik.doctorclient.information.InformationFragment;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.manager.MessageBubbleUtils;
import com.fendavik.doctorclient.message.MessageIndexFragment;
import com.fendavik.doctorclient.message.MessageListActivity;
import com.fendavik.doctorclient.patient.ConditionMarkActivity;
import com.fendavik.doctorclient.patient.PatientIndexFragment;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.broadcast.MessageActions;
import com.fendavik.support.client.ImManager;
import com.fendavik.support.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    List<BaseFragment> fragments;
    ViewPager viewPager;
    LinearLayout bottomBar;
    private ImageView bubbleMessage;
    /**
     * Time of the previous back press in ms; it starts at 0, so the first press always shows the
     * toast.
     */
    private long lastBackPressTime;
    /** Time of the last unread-count request from the page listener (ms). */
    long pendingTime;
    /** Shown over tab 0 for doctors with permission 1035. */
    View bubbleView;
    DoctorInfo doctorInfo;
    /**
     * Read by updateLeaveMessageEntry and showMoreMenu to decide the leave-message dots.
     */
    int unreadLeaveCount;
    /**
     * Id of the text view in bottom bar child 0.
     */
    int firstTabId;
    private BroadcastReceiver messageReceiver = new MessageReceiver(this);
    /**
     * One listener shared by every bottom bar child.
     */
    private View.OnClickListener tabClickListener = new TabClickListener(this);

    private class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        /**
         * The fragment list is built here, so fragments exists only once initViewPager sets the
         * adapter; onRestart and onActivityResult index into it. List order fixes tab positions 0
         * to 3.
         */
        public TabPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
            MainActivity.this.fragments = new ArrayList();
            MainActivity.this.fragments.add(new PatientIndexFragment());
            MainActivity.this.fragments.add(new MessageIndexFragment());
            MainActivity.this.fragments.add(new InformationFragment());
            MainActivity.this.fragments.add(new DoctorCenterFragment());
            BaseFragment.useRestoredPages(fm, viewPager, MainActivity.this.fragments);
        }

        // Fragment of the given tab
        @Override
        public Fragment getItem(int position) {
            return MainActivity.this.fragments.get(position);
        }

        // Tab count
        @Override
        public int getCount() {
            return MainActivity.this.fragments.size();
        }

        // Pages are kept alive instead of being destroyed
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.doctorInfo = AccountManager.getInstance().getDoctorInfo(getApplicationContext());
        // Without a valid session LoginActivity opens and this activity finishes. finish does not
        // end onCreate, so the remaining setup still runs.
        boolean loggedIn = AccountManager.getInstance().hasValidSession(getApplicationContext());
        if (loggedIn) {
            AccountManager.getInstance().autoLogin(this, null);
        } else {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
        initBottomBar();
        initData();
        initViewPager();
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(true);
    }

    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(MessageActions.receiveAction);
        // Registered here and unregistered in onStop, so receiveAction broadcasts arrive only
        // while the activity is started. The two calls must stay paired, because
        // unregisterReceiver throws for a receiver that is not registered.
        registerReceiver(messageReceiver, intentFilter);
    }

    protected void onRestart() {
        super.onRestart();
        // Both flags are static and set by other screens; clearing them after the refresh makes
        // each change trigger one refresh. Tab 0 gets null and tab 1 gets true.
        if (ConditionMarkActivity.markChanged) {
            this.fragments.get(0).refresh(null);
            ConditionMarkActivity.markChanged = false;
        }
        if (MessageListActivity.isRefreshing) {
            this.fragments.get(1).refresh(Boolean.valueOf(true));
            MessageListActivity.isRefreshing = false;
        }
        requestUnreadCount();
    }

    protected void onStop() {
        super.onStop();
        unregisterReceiver(messageReceiver);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Any result carrying data refreshes tab 0 with the int extra "data", or 0 when it is
            // absent; requestCode and resultCode are not checked.
            this.fragments.get(0).refresh(Integer.valueOf(data.getIntExtra("data", 0)));
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two presses within 2000 ms exit: presses at 0 and 1500 ms exit, while
        // 0 and 2500 ms show the toast again, because the time is updated on every press.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            long backPressTime = System.currentTimeMillis();
            if (backPressTime - this.lastBackPressTime > 2000) {
                ToastUtils.showToast(getApplicationContext(), "再按一次退出应用");
            } else {
                // The second press clears the logged-in flag before finishing.
                AccountManager.getInstance().setLoggedIn(false);
                finish();
            }
            this.lastBackPressTime = backPressTime;
        }
        return false;
    }

    public void refreshBubbles() {
        // The right button is redrawn only while tab 0 is the current page.
        if (this.viewPager.getCurrentItem() == 0) {
            updateLeaveMessageEntry();
        }
        if (MessageBubbleUtils.isBubbleShown(getApplicationContext())) {
            this.bubbleMessage.setVisibility(View.VISIBLE);
        } else {
            this.bubbleMessage.setVisibility(View.INVISIBLE);
        }
    }

    public void updateLeaveMessageEntry() {
        int consultCount = MessageBubbleUtils.getUnreadCount(getApplicationContext());
        // With 1003 but not 1004, a text button shows, with a dot when unreadLeaveCount > 0.
        // Otherwise, lacking 1003 makes the next test true whatever 1004 is, so the button hides.
        // With both, the more icon shows, with a dot when either count is positive: counts 0 and 2
        // show it.
        if (this.doctorInfo.hasPermission(1003) && !this.doctorInfo.hasPermission(1004)) {
            if (this.unreadLeaveCount > 0) {
                this.btnRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dot, 0);
            } else {
                this.btnRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            this.btnRight.setText("留言");
            this.btnRight.setVisibility(View.VISIBLE);
            this.btnRight.setOnClickListener(new LeaveMessageClickListener(this));
            this.btnRight.setCompoundDrawablePadding(3);
        } else if (!this.doctorInfo.hasPermission(1003) || !this.doctorInfo.hasPermission(1004)) {
            this.btnRight.setVisibility(View.INVISIBLE);
        } else if (consultCount > 0 || this.unreadLeaveCount > 0) {
            this.btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_more, R.drawable.dot, 0, 0);
            this.btnRight.setVisibility(View.VISIBLE);
            this.btnRight.setOnClickListener(new RefreshClickListener(this));
            this.btnRight.setCompoundDrawablePadding(-10);
        } else {
            this.btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_more, 0, 0, 0);
            this.btnRight.setVisibility(View.VISIBLE);
            this.btnRight.setOnClickListener(new RefreshClickListener(this));
            this.btnRight.setCompoundDrawablePadding(-10);
        }
    }

    public void initBottomBar() {
        setTitleText("我的患者");
        this.btnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_white, 0, 0, 0);
        this.btnLeft.setOnClickListener(new PatientSearchClickListener(this));
        this.bubbleMessage = (ImageView) findViewById(R.id.bubble_message);
        this.bubbleView = findViewById(R.id.bubble_view);
        this.bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
        int childCount = this.bottomBar.getChildCount();
        int i = 0;
        while (i < childCount) {
            View child = this.bottomBar.getChildAt(i);
            View textView = getTextView(child);
            // Only tab 0's text view id is kept; every child gets the shared click listener.
            if (i == 0) {
                this.firstTabId = textView.getId();
            }
            child.setOnClickListener(this.tabClickListener);
            i++;
        }
    }

    public void initData() {
        DoctorInfo doctorInfo = AccountManager.getInstance().getDoctorInfo(getApplicationContext());
        // Connects the IM client with the stored token and starts MessageService on each create.
        ImManager.connect(getApplicationContext(), doctorInfo.getToken());
        startService(new Intent(getApplicationContext(), MessageService.class));
        // "page_message" opens the messages; "page_cicle" (circle screens) names no page here.
        if ("page_message".equals(getIntent().getStringExtra("PAGE_FLAG"))) {
            startActivity(new Intent(getApplicationContext(), MessageListActivity.class));
        }
        // unreadLeaveCount still holds its default 0 here, so no leave-message dot shows yet.
        updateLeaveMessageEntry();
        requestUnreadCount();
    }

    public void initViewPager() {
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        this.viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    public void showMoreMenu() {
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action_more, null);
        TextView exchangeBubble = (TextView) layout.findViewById(R.id.bubble_exchange);
        TextView leaveMsgBubble = (TextView) layout.findViewById(R.id.bubble_leave_msg);
        // Dots are added only for positive counts; the layout is inflated fresh each time, so
        // there is nothing to clear.
        if (MessageBubbleUtils.getUnreadCount(getApplicationContext()) > 0) {
            exchangeBubble.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dot, 0, 0, 0);
        }
        if (this.unreadLeaveCount > 0) {
            leaveMsgBubble.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dot, 0, 0, 0);
        }
        // A background is set so a touch outside dismisses the popup, which
        // hangs 10 px below the right button.
        PopupWindow pop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.findViewById(R.id.leave_message).setOnClickListener(new LeaveMessagePopupClickListener(this, pop));
        layout.findViewById(R.id.online_exchange).setOnClickListener(new RecentContactsPopupClickListener(this, pop));
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorless)));
        pop.showAsDropDown(this.btnRight, 0, 10);
    }

    public TextView getTextView(View child) {
        if (child instanceof TextView) {
            return (TextView) child;
        }
        // A ViewGroup yields its first child cast to TextView, which throws ClassCastException if
        // that child is another type; any other view gives null.
        return child instanceof ViewGroup ? (TextView) ((ViewGroup) child).getChildAt(0) : null;
    }

    /**
     * Titles follow the fragment order set in TabPagerAdapter; other indexes leave the title
     * unchanged.
     */
    public void setTitle(int index) {
        switch (index) {
            case 0:
                setTitleText("我的患者");
                return;
            case 1:
                setTitleText("消息中心");
                return;
            case 2:
                setTitleText("资讯");
                return;
            case 3:
                setTitleText("个人信息");
                return;
            default:
                return;
        }
    }

    public void requestUnreadCount() {
        // Sends an empty body to the unread-count path through CachedRequest with argument 1; the
        // answer goes to CountResponseListener.
        CachedRequest.request(this, new JSONObject(), "doctor/count/unread_ques_plus_reply", 1, new CountResponseListener(this));
    }
}
