/*
 * Shows alert messages as a swipeable set of tabs, one list page for each entry of
 * R.array.alert_levels. Each page is a pull-to-refresh list that fetches today's alerts from the
 * server ten rows at a time. It fetches page 1 when the page is created and on every refresh. It
 * fetches the next page when scrolling stops on the last row of a full page. A LoadAsyncTask
 * subclass fetches each page in the background, then replaces or appends the adapter's rows.
 * Starting a new load cancels an unfinished one, so each list page tracks one task at a time.
 */
package com.welvetra.safedog.view.alert;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockListFragment;
import com.base.commons.view.adapter.SimpleListAdapter;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.alert.AlertMsgs;
import com.welvetra.safedog.ui.view.LoadAsyncTask;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class AlertMsgFragment extends SherlockFragment {
	
	private ViewPager mViewPager;
	
	private PageIndicator mPageIndicator;
	
	private PagerAdapter mPagerAdapter;
	
    /**
     * Tab titles. The array length is the page count, and each index goes to its page as that
     * page's tab index.
     */
    private String[] mTabs;
    
	public AlertMsgFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mainView = inflater.inflate(R.layout.indicator_tabs_alert, container, false);
		
		mViewPager = (ViewPager) mainView.findViewById(R.id.pager_alert);
        mPageIndicator = (TabPageIndicator) mainView.findViewById(R.id.indicator_alert);
		
        // The pages live in the activity's fragment manager (support-v4 r7 has no child manager).
        // Set up here, before the pager is attached, so it adds them at its first layout rather
        // than inside the transaction that is adding this fragment.
        mTabs = getResources().getStringArray(R.array.alert_levels);
        mPagerAdapter = new AlertMsgAdapter(getFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mPageIndicator.setViewPager(mViewPager);
        // Keeps up to two pages on each side of the current one alive, so swiping to a neighbour
        // does not rebuild its list or fetch it again.
        mViewPager.setOffscreenPageLimit(2);
        // Pages go with this view (onDestroyView), so a new view starts new pages instead of
        // getting back the old ones, whose views sit in the old pager.
        mViewPager.setSaveEnabled(false);
		return mainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// With a null adapter the pager destroys each page through destroyItem and finishUpdate,
		// so the pages leave the activity's fragment manager together with this view.
		mViewPager.setAdapter(null);
		super.onDestroyView();
	}


	private class AlertMsgAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * getItem reads this by position and builds a new page when nothing is stored;
		 * notifyDataSetChanged clears it.
		 */
		private SparseArray<Fragment> mPageFragments = new SparseArray<Fragment>();

		public AlertMsgAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = mPageFragments.get(position);
			if (fragment == null) {
				fragment = new AlertMsgItemFragment();
				Bundle args = new Bundle();
				// The boxed Integer is stored as a Serializable, and the page reads it back with
				// getInt, which works because the value is an Integer.
				args.putSerializable("CurrentTabIndex", position);
				fragment.setArguments(args);
			}
			return fragment;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A page the activity's fragment manager destroyed already (the activity going away
			// destroys its fragments in their own order) is not in that manager any more.
			if (((Fragment) object).getActivity() != null) {
				super.destroyItem(container, position, object);
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			try {
				super.finishUpdate(container);
			} catch (IllegalStateException e) {
				// Pages removed with this fragment's view, inside the tab's own fragment
				// transaction: that is a recursive executePendingTransactions. The removal is
				// committed already and runs right after the tab's.
			}
		}

		@Override
		public void notifyDataSetChanged() {
			mPageFragments.clear();
			super.notifyDataSetChanged();
		};
		
		@Override
        public CharSequence getPageTitle(int position) {
            // Position is already below getCount, so the modulo leaves it as is; with three
            // titles, position 2 gives mTabs[2].
            return mTabs[position % mTabs.length];
        }

		@Override
		public int getCount() {
			return mTabs.length;
		}
		
		@Override
		public int getItemPosition(Object object) {
		    // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged,
		    // so it destroys all pages and asks getItem for new ones.
		    return POSITION_NONE;
		}
	}
	
	/**
	 * One tab's list. It shares the hosting activity's pull-to-refresh attacher and owns its
	 * adapter and its current load task.
	 */
	public static class AlertMsgItemFragment extends SherlockListFragment 
													implements PullToRefreshAttacher.OnRefreshListener, AbsListView.OnScrollListener {
		
		private com.welvetra.safedog.ui.view.pull2refresh.abs.PullToRefreshAttacher mPullToRefreshAttacher;
		
		private AlertServerAdapter mAlertServerAdapter;
		
		private static final int DEFAULT_PAGE_SIZE = 10;
		
		/**
		 * Server page numbers start at 1; loading this page means a refresh that replaces the
		 * rows.
		 */
		private static final int DEFAULT_FIRST_PAGE = 1;
		
		private LoadAlertMsgTask mLoadAlertMsgTask;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
						        Bundle savedInstanceState) {
			View mainView = inflater.inflate(R.layout.listview_fragment, container, false);
			return mainView;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
		    // The host activity must be an AlertMsgActivity, or this cast throws.
		    mPullToRefreshAttacher = ((AlertMsgActivity)getSherlockActivity()).getPullToRefreshAttacher();
			mPullToRefreshAttacher.addRefreshableView(getListView(), this);
			
			// A dummy footer is added before setListAdapter so that ListView wraps the adapter for
			// footers. It is removed right after, which lets footers be added or removed later.
			View footerView = new View(getActivity());
			getListView().addFooterView(footerView);
			// Starts with no data; rows arrive from LoadAlertMsgTask.onUI.
			mAlertServerAdapter = new AlertServerAdapter(getActivity(), null);
			setListAdapter(mAlertServerAdapter);
            getListView().removeFooterView(footerView);
			
			getListView().setOnScrollListener(this);
			
			loadAlertMsg(DEFAULT_FIRST_PAGE);
		}
		
		private void loadAlertMsg(int pageIndex) {
			// Cancels an unfinished load with interruption, so a refresh replaces a pending
			// next-page load and two responses do not race into the adapter.
			if (mLoadAlertMsgTask != null && mLoadAlertMsgTask.getStatus() != AsyncTask.Status.FINISHED) {
				mLoadAlertMsgTask.cancel(true);
			}
			mLoadAlertMsgTask = new LoadAlertMsgTask(getActivity(), getListView(), pageIndex);
			// Page 1 and later pages start through different LoadAsyncTask entry points. The page
			// number reaches onLoad through mCurPageNo in both cases.
			if (pageIndex == DEFAULT_FIRST_PAGE) {
				mLoadAlertMsgTask.postExecute();
			} else {
				mLoadAlertMsgTask.postAdapterExecute();
			}
		}

		@Override
		public void onRefreshStarted(View view) {
			loadAlertMsg(DEFAULT_FIRST_PAGE);
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		    // Loads more only once scrolling stops and no task is running, so a fling does not
		    // queue several requests.
		    if (scrollState == SCROLL_STATE_IDLE 
		            && (mLoadAlertMsgTask == null || mLoadAlertMsgTask.getStatus() == AsyncTask.Status.FINISHED)) {
		        // A count that is not a multiple of ten means the last page came back short, so
		        // there is nothing more to load. Example: with 20 rows and row 19 visible, page
		        // 20/10+1 = 3 loads; with 25 rows nothing loads. With an empty list both tests
		        // pass (-1 equals 0 - 1, and 0 % 10 is 0), so page 1 reloads.
		        if (view.getLastVisiblePosition() == view.getCount() - 1 && view.getCount() % DEFAULT_PAGE_SIZE == 0) {
		            loadAlertMsg(mAlertServerAdapter.getCount() / DEFAULT_PAGE_SIZE + 1);
		        }
		    }
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
		
		private class AlertServerAdapter extends SimpleListAdapter<AlertMsgs.AlertMsg> {
		    
		    public AlertServerAdapter(Context context, List<AlertMsgs.AlertMsg> data) {
		        super(context, data);
		    }
		    
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        ViewHolder viewHolder;
		        if (convertView == null) {
		            // Inflating with a null parent ignores the item root's layout params.
		            convertView = LayoutInflater.from(mContext).inflate(R.layout.alert_server_item, null);
		            viewHolder = new ViewHolder(convertView);
		            convertView.setTag(viewHolder);
		        } else {
		            viewHolder = (ViewHolder) convertView.getTag();
		        }
		        AlertMsgs.AlertMsg almsg = (AlertMsgs.AlertMsg) getItem(position);
		        viewHolder.populateView(almsg);
		        
		        return convertView;
		    }
		    
		    private class ViewHolder {
		        
                private TextView tvDesc;
                
                private TextView tvName;
                
                private TextView tvIp;
                
                private TextView tvTime;
		        
                public ViewHolder(View view) {
                    tvDesc = (TextView) view.findViewById(R.id.tv_alert_desc);
                    tvName = (TextView) view.findViewById(R.id.tv_alert_name);
                    tvIp = (TextView) view.findViewById(R.id.tv_alert_ip);
                    tvTime = (TextView) view.findViewById(R.id.tv_alert_time);
                }
                
                public void populateView(AlertMsgs.AlertMsg alertMsg)  {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    // Today's date as "yyyy-MM-dd". A systime that starts with that date compares
                    // greater than or equal to it, because the date is its prefix, so today's rows
                    // get the alert_msg_today prefix.
                    String curTimeStr = df.format(new Date(System.currentTimeMillis()));
                    String desc;
                    desc = alertMsg.getDesc();
                    if (desc == null) {
                        desc = "";
                    }
                    if (alertMsg.getSystime().compareTo(curTimeStr) >= 0) {
                        // The description passes through Html.fromHtml, so markup in it is
                        // rendered.
                        tvDesc.setText(Html.fromHtml(getString(R.string.alert_msg_today) + desc));
                    } else {
                        tvDesc.setText(Html.fromHtml(desc));
                    }
                    
                    String formatName = String.format(getString(R.string.alert_item_name), alertMsg.getAlmname());
                    SpannableString sstrName = new SpannableString(formatName);
                    // Bolds everything before the name, so the name must end the formatted string.
                    // For a format such as "Name: %s" with "cpu", 9 - 3 = 6, and "Name: " is bold.
                    // The same rule holds for the ip and time rows below.
                    sstrName.setSpan(new StyleSpan(Typeface.BOLD), 0, formatName.length() - alertMsg.getAlmname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvName.setText(sstrName);
                    
                    String realIp;
                    // Shows "ip(local ip)" only when a local address exists and differs from the
                    // reported one; otherwise it shows the reported ip alone.
                    if (!TextUtils.isEmpty(alertMsg.getLocalIpaddr()) && !TextUtils.equals(alertMsg.getIpaddr(), alertMsg.getLocalIpaddr())) {
                        realIp = alertMsg.getIpaddr() + "(" + alertMsg.getLocalIpaddr() + ")";
                    } else {
                        realIp = alertMsg.getIpaddr();
                    }
                    String formatIp = String.format(getString(R.string.alert_item_ip), realIp);
                    SpannableString sstrIp = new SpannableString(formatIp);
                    sstrIp.setSpan(new StyleSpan(Typeface.BOLD), 0, formatIp.length() - realIp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvIp.setText(sstrIp);
                    
                    // Drops the last four characters of systime; a systime shorter than four
                    // characters throws here.
                    String realTime = alertMsg.getSystime().substring(0, alertMsg.getSystime().length() - 4);
                    String formatTime = String.format(getString(R.string.alert_item_time), realTime);       
                    SpannableString sstrTime = new SpannableString(formatTime);
                    sstrTime.setSpan(new StyleSpan(Typeface.BOLD), 0, formatTime.length() - realTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvTime.setText(sstrTime);
                }
		    }
		}

		/**
		 * Loads one server page for this tab and applies it to the list adapter on the UI thread.
		 */
		public class LoadAlertMsgTask extends LoadAsyncTask<Integer, Void, AlertMsgs> {
		    
			private int mCurPageNo;
			
		    public LoadAlertMsgTask(Context context, View contentView, int pageNo) {
		        super(context, contentView);
		        mCurPageNo = pageNo;
		    }

		    @Override
		    protected AlertMsgs onLoad(Integer... params) throws Exception {
		        // Map the selected action bar navigation item to the server's alarm type id
		        int alarmTypeId = 1;
		        // Any navigation index outside 0 to 4 keeps type id 1, the same as index 0.
		        switch (getSherlockActivity().getSupportActionBar().getSelectedNavigationIndex()) {
		        case 0:
		            alarmTypeId = 1;
		            break;
		        case 1:
		            alarmTypeId = 20;
		            break;
		        case 2:
		            alarmTypeId = 21;
		            break;
		        case 3:
		            alarmTypeId = 3;
		            break;
		        case 4:
		            alarmTypeId = -1;
		            break;
		        }
		        // The server level is 2 minus the tab index: tab 0 asks for level 2, tab 1 for 1,
		        // and tab 2 for 0.
		        int currentTabIndex = getArguments().getInt("CurrentTabIndex");
		        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        String endDate = df.format(new Date(System.currentTimeMillis()));
		        // The start is local midnight today and the end is now, both as "yyyy-MM-dd
		        // HH:mm:ss", so only today's alerts are asked for. The end date is passed before
		        // the start date.
		        Calendar startCal = new GregorianCalendar();
		        startCal.set(Calendar.HOUR_OF_DAY, 0);
		        startCal.set(Calendar.MINUTE, 0);
		        startCal.set(Calendar.SECOND, 0);
		        startCal.set(Calendar.MILLISECOND, 0);
		        String startDate = df.format(startCal.getTime());
		        
		        return AlertMsgs.loadAlertMsg(alarmTypeId, 2 - currentTabIndex, mCurPageNo, DEFAULT_PAGE_SIZE, endDate, startDate);
		    }

		    @Override
		    protected void onUI(AlertMsgs alertMsgs) {
		        // Only a non-empty list changes the rows here: page 1 replaces them and later
		        // pages append.
		        if (alertMsgs != null && alertMsgs.getList() != null && alertMsgs.getList().size() > 0) {
		            if (mCurPageNo == DEFAULT_FIRST_PAGE) {
                            mAlertServerAdapter.setData(alertMsgs.getList());
                            
                            // If the newest row's systime sorts before today's date, the no-data
                            // view shows with the alert_today_none title. The fetched rows stay in
                            // the adapter.
                            AlertMsgs.AlertMsg lambert  = (AlertMsgs.AlertMsg) mAlertServerAdapter.getItem(0);
                            String lastTimeStr = lambert.getSystime();
                            if (mCurPageNo == DEFAULT_FIRST_PAGE && compareCurDateStr(lastTimeStr) < 0) {
                            	showNoData();
                            	TextView tvTitle = (TextView)mVwNoData.findViewById(R.id.tv_nodata_title);
                            	tvTitle.setText(R.string.alert_today_none);
                            }
		            } else {
		                mAlertServerAdapter.appendData(alertMsgs.getList());
		            }
		            mAlertServerAdapter.notifyDataSetChanged();
		        } else {
		            // An empty first page (a refresh) drops the rows listed before; an empty later
		            // page keeps them. The no-data view shows when nothing is listed.
		            if (mCurPageNo == DEFAULT_FIRST_PAGE) {
		                mAlertServerAdapter.setData(null);
		                mAlertServerAdapter.notifyDataSetChanged();
		            }
		            if (mAlertServerAdapter.getCount() == 0) {
		                showNoData();
		            }
		        }
		        
		        // Ends the pull-to-refresh spinner on every result. onHandleError ends it on
		        // failure.
		        mPullToRefreshAttacher.setRefreshComplete();
		    }

            private int compareCurDateStr(String lastTimeStr) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String curTimeStr = df.format(new Date(System.currentTimeMillis()));
                // Compares the full systime against the bare date; a negative result means an
                // earlier day.
                int diff = lastTimeStr.compareTo(curTimeStr);
                return diff;
            }
		    
		    @Override
            protected void onRetry(View retry, Integer... params) {
		        // With nothing listed, a retry reloads page 1. Otherwise it just hides the no-data
		        // view and shows the rows already loaded.
		        if (mAlertServerAdapter.getCount() == 0) {
		        	loadAlertMsg(DEFAULT_FIRST_PAGE);
		        } else {
		        	mRealView.setVisibility(View.VISIBLE);
		        	mVwNoData.setVisibility(View.GONE);
		        }
		    };
		    
		    @Override
		    protected void onHandleError(String error) {
		    	mPullToRefreshAttacher.setRefreshComplete();
		    	// Turns the server error code into a message before the base class handles it.
		    	super.onHandleError(SDErrorConvert.errorCode2Msg(error));
		    }
		}
	}
}
