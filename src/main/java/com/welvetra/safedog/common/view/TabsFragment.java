/*
 * Pairs a RadioGroup of tab buttons with a ViewPager of fragments and an underline indicator. Each
 * created fragment is the tag of its button, which links button, page and mFragments index. A
 * checked tab moves the pager and sends pause and resume to the affected fragments. A swiped page
 * checks its button, which runs the same path.
 */
package com.welvetra.safedog.common.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.welvetra.safedog.R;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 以RadioGroup作为标签、ViewPager承载页面的Fragment基类
 */
public abstract class TabsFragment extends SherlockFragment implements RadioGroup.OnCheckedChangeListener
{
    /**
     * A static counter shared by all instances, so every created ViewPager gets its own view id
     * even though each is inflated from the same layout.
     */
    private static int sNextPagerId = 1;

    protected RadioGroup mRgTabs;
    private RadioButton mCurrView;
    private UnderlinePageIndicator mIndicator;
    private ViewPager mVpContent;
    private TabsAdapter mPagerAdapter;
    private int mTabSize;
    /**
     * Index into mFragments of the page shown; it starts at 0, so the first created tab is
     * selected initially.
     */
    private int mLastPosition = 0;
    protected List<Fragment> mFragments = new ArrayList<Fragment>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(getLayoutId(), null,false);
        initView(v);
        initTabs(inflater);
        // The first check is posted until after layout, and the checked listener is attached only
        // then. That check therefore also fires onCheckedChanged, which resumes the first page.
        mIndicator.post(new Runnable()
        {
            @Override
            public void run()
            {
                ensureCurrentView();
            }
        });
        return v;
    }

    private void initView(View v)
    {
        mRgTabs = (RadioGroup) v.findViewById(R.id.rg_tabs_scopes);
        mIndicator = (UnderlinePageIndicator) v.findViewById(R.id.iv_tab_indicator);
        mVpContent = (ViewPager) v.findViewById(R.id.vp_tabs_content);
        mVpContent.setId(sNextPagerId++);
        // Up to three pages on each side stay alive, so with four or fewer tabs no page is torn
        // down while switching.
        mVpContent.setOffscreenPageLimit(3);
        mIndicator.setOnPageChangeListener(mOnPageChangeListener);
    }

    protected ViewPager getContentPager()
    {
        return mVpContent;
    }

    protected int getLayoutId()
    {
        return R.layout.common_fg_tabs;
    }


    protected int getTabItemId()
    {
        return R.layout.rb_tab_item;
    }

    protected Fragment getFragmentByIndex(int index)
    {
        if (null == mFragments || mFragments.size() == 0)
        {
            throw new IllegalStateException("mFragments must not be null or size 0");
        }
        if (index < 0 || index > mFragments.size() - 1)
        {
            throw new IllegalArgumentException("index out of boundary." + "index:" + index);
        }
        return mFragments.get(index);
    }

    protected Fragment getCurrentFragment()
    {
        if (null == mFragments || mFragments.size() == 0)
        {
            throw new IllegalStateException("mFragments must not be null or size .");
        }
        if (mLastPosition < 0 || mLastPosition > mFragments.size() - 1)
        {
            throw new IllegalArgumentException("index out of boundary."
                    + " mLastPosition :" + mLastPosition);
        }
        return mFragments.get(mLastPosition);
    }

    protected int getCurrentTabIndex()
    {
        return mLastPosition;
    }

    protected abstract Class[] getFragmentTypes();

    protected abstract String[] getTabStringArray();

    protected void onTabItemCreate(LayoutInflater inflater, RadioButton tab, int index , boolean isLast)
    {

    }

    protected abstract void onPageChanged();


    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // position indexes mFragments. Checking the tag-matched button fires onCheckedChanged,
            // so swipes and taps share one path.
            Fragment frag = mFragments.get(position);
            RadioButton checkedView = (RadioButton) mRgTabs.findViewWithTag(frag);
            if (checkedView!=null)
            {
                checkedView.setChecked(true);
            }
        }


        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    };

    public int getTabsSize()
    {
        return mTabSize;
    }


    private void initTabs(LayoutInflater inflater)
    {
        String[] titles = getTabStringArray();
        // types is indexed by title index, so it must be at least as long as titles; a null entry
        // drops that title, with no tab and no page.
        Class<Fragment>[] types = getFragmentTypes();

        mFragments.clear();
        mPagerAdapter = new TabsAdapter(getFragmentManager());
        int size = titles.length;
        for (int i = 0; i < titles.length; i++)
        {
            if (null != types[i])
            {
                int btnId = i + 0xFF;
                Fragment frag = null;
                try
                {
                    // newInstance needs a public no-argument constructor. A failing type is
                    // skipped before any button is inflated, so buttons stay aligned with
                    // mFragments.
                    frag = types[i].newInstance();
                    mFragments.add(frag);
                    mPagerAdapter.addTab(frag);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    continue;
                }
                // Inflating with mRgTabs as root attaches the button and returns the group, so the
                // new button is fetched as the group's last child.
                inflater.inflate(this.getTabItemId(),mRgTabs);
                RadioButton tab = (RadioButton) mRgTabs.getChildAt(mRgTabs.getChildCount()-1);
                // isLast compares against titles.length, so if the last title is skipped, no tab
                // gets isLast true.
                onTabItemCreate(inflater,tab ,i,i==size-1);
                tab.setText(titles[i]);
                tab.setId(btnId);
                tab.setTag(frag);
            }
        }
        mTabSize = mFragments.size();
        if (mTabSize > 0)
        {
            // If no fragment was created, mCurrView stays null and ensureCurrentView does nothing.
            mCurrView = (RadioButton) mRgTabs.findViewWithTag(mFragments.get(mLastPosition));
        }

        mVpContent.setAdapter(mPagerAdapter);
        mIndicator.setViewPager(mVpContent);
    }

    private void ensureCurrentView()
    {
        if (null != mCurrView)
        {
            mRgTabs.setOnCheckedChangeListener(this);
            mCurrView.setChecked(true);
            setCurrentItem(mFragments.indexOf(mCurrView.getTag()));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
    {

        RadioButton checkedView = (RadioButton) radioGroup.findViewById(checkedId);
        int index = mFragments.indexOf(checkedView.getTag());
        // 记录切换前的页面,用于通知其暂停
        int lastPosition = mLastPosition;
        setCurrentItem(index);
        mCurrView = checkedView;
        // mLastPosition already holds the new index, so the saved old index is needed to pause the
        // previous page.
        notifyPageState(lastPosition, index);
    }

    private void setCurrentItem(int index)
    {
        // Skips moving when the pager already shows the page, as after a swipe, so the indicator
        // is not told to move again.
        if (mVpContent.getCurrentItem() != index)
        {
            mIndicator.setCurrentItem(index);
        }
        mLastPosition = index;
    }

    private void notifyPageState(int lastPosition, int index)
    {
        Fragment frag = mFragments.get(lastPosition);
        // Going from tab 0 to tab 2 pauses fragment 0 and resumes fragment 2. Reselecting the same
        // index resumes it again without a pause, and onPageChanged runs either way.
        if (index != lastPosition)
        {
            if (frag instanceof OnPageStateChangeListener)
            {
                ((OnPageStateChangeListener) frag).onPagePause();
            }
        }

        frag = mFragments.get(index);
        if (frag instanceof OnPageStateChangeListener)
        {
            ((OnPageStateChangeListener) frag).onPageResume();
        }
        onPageChanged();
    }

}
