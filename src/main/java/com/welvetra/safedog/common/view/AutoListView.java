/*
 * Runs two features on one ListView: a header hidden above the top by negative top padding follows
 * the finger on a downward drag from the first row, and a footer triggers onLoad when scrolling
 * stops with it in view. The header moves through NONE, PULL and RELEASE by drag distance; lifting
 * in RELEASE enters REFRESHING and calls onRefresh, and the owner must call onRefreshComplete to
 * hide it. After onLoad the owner calls setResultSize or onLoadComplete; mLoading blocks repeat
 * loads until then, and mLoadFull stops them until a full page arrives.
 */
package com.welvetra.safedog.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvetra.safedog.R;

/**
 * A ListView with pull to refresh (a header pulled down from the top) and load more (asked for
 * when the list is scrolled to its footer). A page shorter than the page size means all is loaded.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener
{
    /**
     * Header states: hidden, pulled less than its height, pulled past it so lifting refreshes, and
     * refreshing.
     */
    private static final int NONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private LinearLayout mHeader;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    private int mHeaderHeight;
    private TextView mFooterText;
    private ProgressBar mFooterProgress;

    private OnRefreshListener mOnRefreshListener;
    private OnLoadListener mOnLoadListener;

    private int mPageSize = 10;
    /**
     * Updated by onScroll; a drag only counts as a pull when it starts while position 0, the
     * header, is first visible.
     */
    private int mFirstVisibleItem;
    private int mState = NONE;
    /**
     * Set on ACTION_DOWN at the top; without it a MOVE from a drag started mid-list would move the
     * header.
     */
    private boolean mRecorded;
    private float mStartY;
    private boolean mLoading;
    private boolean mLoadFull;

    public AutoListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mHeader = newBar(context);
        mHeaderProgress = (ProgressBar) mHeader.getChildAt(0);
        mHeaderText = (TextView) mHeader.getChildAt(1);
        // measure(0, 0) passes UNSPECIFIED specs so the header reports its natural height before
        // layout; that height is how far it is hidden.
        mHeader.measure(0, 0);
        mHeaderHeight = mHeader.getMeasuredHeight();
        setHeaderTop(-mHeaderHeight);
        // Not selectable, so taps on the header or footer are not item clicks.
        addHeaderView(mHeader, null, false);

        LinearLayout footer = newBar(context);
        mFooterProgress = (ProgressBar) footer.getChildAt(0);
        mFooterText = (TextView) footer.getChildAt(1);
        mFooterText.setText(R.string.auto_list_more);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    /**
     * Both bars share this layout: child 0 is the hidden progress spinner and child 1 the text,
     * which the constructor reads back by index.
     */
    private static LinearLayout newBar(Context context)
    {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(padding, padding, padding, padding);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        bar.addView(progress);
        TextView text = new TextView(context);
        text.setPadding(padding, 0, 0, 0);
        bar.addView(text);
        return bar;
    }

    public void setPageSize(int pageSize)
    {
        mPageSize = pageSize;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener)
    {
        mOnRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener)
    {
        mOnLoadListener = onLoadListener;
    }

    public void onRefreshComplete()
    {
        setState(NONE);
    }

    public void onLoadComplete()
    {
        mLoading = false;
        mFooterProgress.setVisibility(View.GONE);
    }

    /**
     * The size of the page just shown: fewer than the page size means nothing more to load, 0
     * that there is no data.
     */
    public void setResultSize(int resultSize)
    {
        // Example with page size 10: 7 rows marks all loaded, 10 rows allows another load, 0 rows
        // shows the no-data text.
        mLoadFull = resultSize < mPageSize;
        mLoading = false;
        mFooterProgress.setVisibility(View.GONE);
        mFooterText.setText(resultSize == 0 ? R.string.auto_list_no_data
                : mLoadFull ? R.string.auto_list_load_full : R.string.auto_list_more);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        mFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Fires only when scrolling stops with the last position, the footer, visible, while not
        // loading, not full and with a listener set.
        if (scrollState == SCROLL_STATE_IDLE && !mLoading && !mLoadFull && mOnLoadListener != null
                && view.getLastVisiblePosition() == view.getCount() - 1)
        {
            mLoading = true;
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterText.setText(R.string.auto_list_loading);
            mOnLoadListener.onLoad();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (mFirstVisibleItem == 0)
                {
                    mRecorded = true;
                    mStartY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRecorded && mState != REFRESHING)
                {
                    // The header follows half the finger's way down.
                    int space = (int) (ev.getY() - mStartY) / 2;
                    // Example: header height 60 and finger 80 px down give space 40 and top -20,
                    // PULL; 140 px down gives 70, RELEASE.
                    setHeaderTop(space - mHeaderHeight);
                    setState(space <= 0 ? NONE : space < mHeaderHeight ? PULL : RELEASE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mRecorded = false;
                // Only a lift past the header height refreshes; any other lift hides the header,
                // but a running refresh stays until onRefreshComplete.
                if (mState == RELEASE && mOnRefreshListener != null)
                {
                    setState(REFRESHING);
                    mOnRefreshListener.onRefresh();
                }
                else if (mState != REFRESHING)
                {
                    setState(NONE);
                }
                break;
        }
        // The event still reaches ListView so normal scrolling continues during a pull.
        return super.onTouchEvent(ev);
    }

    private void setState(int state)
    {
        mState = state;
        mHeaderProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        switch (state)
        {
            case NONE:
                // PULL and RELEASE keep the padding set during the drag; NONE hides the header and
                // REFRESHING shows it whole.
                setHeaderTop(-mHeaderHeight);
                break;
            case PULL:
                mHeaderText.setText(R.string.auto_list_pull);
                break;
            case RELEASE:
                mHeaderText.setText(R.string.auto_list_release);
                break;
            case REFRESHING:
                setHeaderTop(0);
                mHeaderText.setText(R.string.auto_list_refreshing);
                break;
        }
    }

    private void setHeaderTop(int top)
    {
        // Top padding positions the header: minus its height hides it, 0 shows it whole, and
        // larger values leave space above it.
        mHeader.setPadding(mHeader.getPaddingLeft(), top, mHeader.getPaddingRight(), mHeader.getPaddingBottom());
    }

    /**
     * 下拉刷新的回调
     */
    public interface OnRefreshListener
    {
        void onRefresh();
    }

    /**
     * 滑到底部加载下一页的回调
     */
    public interface OnLoadListener
    {
        void onLoad();
    }
}
