/*
 * ListView with a header and a footer that are not selectable and stay hidden by negative top
 * padding. onTouchEvent follows a downward drag from the first row, slides the header down by half
 * the finger's travel, and moves through pull, release and refreshing states. Releasing past the
 * header's height calls onDownPullRefresh. onScrollStateChanged shows the footer and calls
 * onLoadingMore when scrolling stops on the last row. state and loadingMore block repeat requests
 * until the owner calls the matching complete method.
 */
package com.EldaLio.wight.PullToRefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh (a header above the first row) and load-more (a footer shown
 * when the list is scrolled to its last row). Each request stays pending until the owner calls
 * onRefreshComplete / onLoadMoreComplete.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final int STATE_PULL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_REFRESHING = 2;

    private LinearLayout headerView;
    private LinearLayout footerView;
    private TextView headerText;
    private int headerHeight;
    private int footerHeight;
    /**
     * -1 marks that no gesture start is known; the first MOVE then becomes the start.
     */
    private float downY = -1;
    private int state = STATE_PULL;
    /**
     * True from onLoadingMore until onLoadMoreComplete, which blocks a second load.
     */
    private boolean loadingMore = false;
    private OnRefreshListener listener;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerText = createTipText(context, "下拉刷新");
        headerView = wrap(headerText);
        // Heights come from the measure pass in wrap, taken before the view is attached, and are
        // not updated later.
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -headerHeight, 0, 0);
        // false keeps the header from being selected or clicked as a row.
        addHeaderView(headerView, null, false);

        footerView = wrap(createTipText(context, "正在加载..."));
        footerHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerHeight, 0, 0);
        addFooterView(footerView, null, false);

        // The list listens to its own scrolling. A caller's setOnScrollListener replaces this
        // listener and turns off load-more.
        setOnScrollListener(this);
    }

    private TextView createTipText(Context context, String text) {
        TextView view = new TextView(context);
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setText(text);
        return view;
    }

    /**
     * The tip sits in a LinearLayout whose top padding slides it in and out: minus its own height
     * hides it, 0 shows it.
     */
    private LinearLayout wrap(TextView tip) {
        LinearLayout layout = new LinearLayout(tip.getContext());
        layout.addView(tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Measuring with UNSPECIFIED makes getMeasuredHeight valid before the first layout.
        layout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return layout;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getY();
                }
                // Pulling works only when the first row is at the top and no refresh is running;
                // otherwise the list scrolls as usual.
                if (state == STATE_REFRESHING || getFirstVisiblePosition() != 0) {
                    break;
                }
                // Halving the travel makes the pull feel heavier. With headerHeight 100, 240 px of
                // finger travel gives pulled 120 and top padding 20, and the state switches to
                // release.
                int pulled = (int) ((ev.getY() - downY) / 2);
                if (pulled > 0) {
                    headerView.setPadding(0, pulled - headerHeight, 0, 0);
                    int newState = pulled >= headerHeight ? STATE_RELEASE : STATE_PULL;
                    if (newState != state) {
                        state = newState;
                        headerText.setText(state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
                    }
                    // Consuming the move keeps the list from scrolling while the header is pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // A pull past the header starts the refresh and pins the header fully open; a
                // shorter pull snaps it back; a refresh already running is left alone.
                if (state == STATE_RELEASE) {
                    state = STATE_REFRESHING;
                    headerText.setText("正在刷新...");
                    headerView.setPadding(0, 0, 0, 0);
                    if (listener != null) {
                        listener.onDownPullRefresh();
                    }
                } else if (state == STATE_PULL) {
                    headerView.setPadding(0, -headerHeight, 0, 0);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer. With 10 data rows the count is 12, and the
        // check passes when position 11, the footer, is visible. An empty list never asks for
        // more.
        if (scrollState == SCROLL_STATE_IDLE && !loadingMore && state != STATE_REFRESHING
                && getLastVisiblePosition() == getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            loadingMore = true;
            footerView.setPadding(0, 0, 0, 0);
            // Jumps to the footer so the loading tip can be seen.
            setSelection(getCount() - 1);
            if (listener != null) {
                listener.onLoadingMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** Hides the header after a pull-down refresh. */
    public void onRefreshComplete() {
        // Resetting to PULL lets a new pull start.
        state = STATE_PULL;
        headerText.setText("下拉刷新");
        headerView.setPadding(0, -headerHeight, 0, 0);
    }

    /** Hides the footer after a load-more. */
    public void onLoadMoreComplete() {
        loadingMore = false;
        footerView.setPadding(0, -footerHeight, 0, 0);
    }
}
