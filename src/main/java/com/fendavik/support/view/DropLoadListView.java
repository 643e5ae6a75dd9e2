/*
 * ListView with a pull-down refresh header. initView measures the inflated header and hides it
 * with a negative top padding equal to its height. Once a listener is set, onTouchEvent runs a
 * state machine through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, driven by finger
 * travel since the drag began at the top of the list. Releasing past the threshold shows the
 * header and notifies the listener, and the caller must call resetHeader to hide it again.
 * dispatchTouchEvent separately records the touch-down point and the item under it.
 */
package com.fendavik.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fendavik.support.AppResources;

/**
 * 列表下拉刷新功能
 * 
 */
public class DropLoadListView extends ListView implements AbsListView.OnScrollListener{
    
    /** 当前的状态*/
    private int state;
    
    /** 第一个可见项*/
    private int firstVisibleItem = 0;
    
    /** PULL_To_REFRESH正在下拉状态 */  
    private boolean dragging = false;  
    
    /** 按下时的Y值 */  
    private int startY;  
    
    /** RELEASE_To_REFRESH松开刷新 */  
    private boolean pendingRefresh;  
  
    /** PULL_To_REFRESH下拉刷新 */  
    private static final int PULL_TO_REFRESH = 1;  
  
    /** RELEASE_To_REFRESH松开刷新 */  
    private static final int RELEASE_TO_REFRESH = 0;  
  
    /** REFRESHING正在刷新 */  
    private static final int REFRESHING = 2;  
  
    /** DONE刷新完成 */  
    private static final int DONE = 3;  
    
    private static final int LOADING = 4;
    /**
     * Measured header height. Finger travel divided by 3 must reach this value to arm a refresh.
     */
    public int headerHeight;
    
    private FrameLayout headerContainer;
    private LinearLayout headerLayout;
    private ProgressBar progressBar;
    
    private LayoutInflater inflater;
    
    /** 手指按下时的坐标*/
    public int touchDownX, touchDownY;
    
    /** 手指点中的项*/
    public int touchedPosition;
    
    private OnHeadRefreshListener refreshListener;
    
    /**
     * Stays false until setOnRefreshListenerHead is called, so until then touches go straight to
     * ListView.
     */
    private boolean refreshEnabled;
    
    public interface OnHeadRefreshListener {
    	public void onRefresh();
    }

	public DropLoadListView(Context context) {
		super(context);
		initView(context);
	}

	public DropLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
	    setCacheColorHint(context.getResources().getColor(AppResources.ColorIds.colorless));
	    inflater = LayoutInflater.from(context);
	    headerContainer = (FrameLayout) inflater.inflate(AppResources.LayoutIds.dropdown_lv_head, null);
	    headerLayout = (LinearLayout) headerContainer.findViewById(AppResources.ViewIds.drop_down_head);
        progressBar = (ProgressBar) headerContainer.findViewById(AppResources.ViewIds.loading);
	    // The header is not laid out yet, so it is measured manually to obtain the height used for
	    // hiding it.
	    measureView(headerLayout);  
		headerHeight = headerLayout.getMeasuredHeight();
		headerLayout.setPadding(0, headerHeight * -1, 0, 0);
		headerLayout.invalidate();
		// Passing false for isSelectable keeps the header from being clicked or selected.
		addHeaderView(headerContainer, null, false);
		setOnScrollListener(this);
		state = DONE;
		refreshEnabled = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	    // Cached so touch handling can tell whether the list is at its top; position 0 is the
	    // header.
	    this.firstVisibleItem = firstVisibleItem; 
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    if(refreshEnabled) {
    		switch (ev.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			if (firstVisibleItem == 0 && !dragging) {  
    				dragging = true;  
    				startY = (int) ev.getY();  
    			}
    			break;
    		case MotionEvent.ACTION_UP:
    		    
    			// On release, an unarmed pull collapses back to DONE. An armed one becomes
    			// REFRESHING, pins the header open and calls the listener. A refresh already
    			// running is left untouched.
    			if (state != REFRESHING && state != LOADING) {
    				if (state == PULL_TO_REFRESH) {  
    					state = DONE;  
    					updateHeaderView();
    				}  
    				if (state == RELEASE_TO_REFRESH) {  
    					state = REFRESHING;
    					updateHeaderView();
    					notifyRefreshListener();
    				}
    			}
    			dragging = false;  
    			pendingRefresh = false;
    			break;
    		case MotionEvent.ACTION_CANCEL:
    			if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
    				state = DONE;
    				updateHeaderView();
    			}
    			dragging = false;
    			pendingRefresh = false;
    			break;
    		case MotionEvent.ACTION_MOVE:
    			int tempY = (int) ev.getY();  
    			// A drag can also begin mid-gesture, once the list reaches its top while the
    			// finger moves.
    			if (!dragging && firstVisibleItem == 0) {  
    				dragging = true;  
    				startY = tempY;  
    			}
    			// The state checks run in sequence, so one move event can pass through several
    			// transitions. DONE becomes PULL on any downward travel, and PULL can then rise to
    			// RELEASE or fall back to DONE.
    			if (state != REFRESHING && dragging && state != LOADING) {  
    				if (state == RELEASE_TO_REFRESH) {  
    					setSelection(0);  
    					// Travel is damped by 3. With a 60px header, 180px of finger movement arms
    					// the refresh; less movement that is still positive drops back to PULL.
    					if (((tempY - startY) / 3 < headerHeight) && (tempY - startY) > 0) {  
    						state = PULL_TO_REFRESH;
    						updateHeaderView();
    					} else if (tempY - startY <= 0) {  
    						state = DONE;  
    						updateHeaderView();
    					}  
    				}  
    				if (state == PULL_TO_REFRESH) {  
    					setSelection(0);  
    					if ((tempY - startY) / 3 >= headerHeight) {  
    						state = RELEASE_TO_REFRESH;
    						pendingRefresh = true;
    						updateHeaderView();
    					} else if (tempY - startY <= 0) {  
    						state = DONE;  
    						updateHeaderView();
    					}  
    				}  
    				if (state == DONE) {  
    					if (tempY - startY > 0) {  
    						state = PULL_TO_REFRESH;
    						updateHeaderView();
    					}  
    				}  
    				if (state == PULL_TO_REFRESH) {
    					// The header is revealed by a third of the travel from -headerHeight. For
    					// example, 90px of travel on a 60px header gives padding -30.
    					headerLayout.setPadding(0, headerHeight * -1 + (tempY - startY) / 3, 0, 0);  
    				}  
    				if (state == RELEASE_TO_REFRESH) {
    					headerLayout.setPadding(0, (tempY - startY) / 3 - headerHeight, 0, 0);
    				}  
    			}
    			break;  
    		}
	    }
		return super.onTouchEvent(ev);
	}

	private void updateHeaderView() {  
        switch (state) {  
        case RELEASE_TO_REFRESH:
            progressBar.setVisibility(View.VISIBLE);
            break;  
        case PULL_TO_REFRESH:
            progressBar.setVisibility(View.VISIBLE);
            if (pendingRefresh) {
                pendingRefresh = false;
            }
            break;  
        case REFRESHING:
            // Zero top padding shows the whole header while the refresh runs.
            headerLayout.setPadding(0, 0, 0, 0);
            progressBar.setVisibility(View.VISIBLE);
            break;  
        case DONE:
            headerLayout.setPadding(0, headerHeight * -1, 0, 0);
            progressBar.setVisibility(View.GONE);
            break;  
        }  
    }  
	
	public void setOnRefreshListenerHead(OnHeadRefreshListener listener) {  
        refreshListener = listener;
        refreshEnabled = true; 
    }
	
	/**
	 * Touch handling never leaves REFRESHING, so the owner calls this when its refresh work is
	 * done.
	 */
	public void resetHeader() {
		state = DONE;
        updateHeaderView();
    }
	
	private void notifyRefreshListener() {
		if(null != refreshListener) {
			refreshListener.onRefresh();
		}
	}
	
	/**
	 * Width comes from the layout params against a zero parent size. Height is exact if positive,
	 * otherwise unconstrained. This makes getMeasuredHeight usable before layout.
	 */
	private void measureView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
	
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	/**
     * 返回点中的项
     */
    public int getItem() {
        return touchedPosition;
    }
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                // Yields AdapterView.INVALID_POSITION when no item is under the touch. Positions
                // count the header.
                touchedPosition = pointToPosition(touchDownX, touchDownY);

                break;
        }
        return super.dispatchTouchEvent(ev);
    }
	
}
