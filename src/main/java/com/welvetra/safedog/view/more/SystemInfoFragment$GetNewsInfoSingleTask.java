package com.welvetra.safedog.view.more;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.domain.user.NewsAndActivities;

/**
 * Refresh and load-more task. It replaces the list when the page is the first and appends
 * otherwise.
 */
class SystemInfoFragment$GetNewsInfoSingleTask extends SimpleAsyncTask
{
  final SystemInfoFragment fragment;

  public SystemInfoFragment$GetNewsInfoSingleTask(SystemInfoFragment fragment, ILoading loading, boolean isShowErrorMsg)
  {
    super(loading, isShowErrorMsg);
    this.fragment = fragment;
  }

  protected NewsAndActivities fetchNews(Integer... modes)
  {
    // a refresh starts again from the first page
    if (1 == modes[0].intValue())
      fragment.pageIndex = 1;
    return NewsAndActivities.getNewsAndActivities(fragment.prefHelper.getString("UserName"), 0, fragment.pageIndex, 5);
  }

  @Override
  protected Object onLoad(Object[] params)
  {
    return fetchNews((Integer[])params);
  }

  @Override
  protected void onUI(Object result)
  {
    updateNewsList((NewsAndActivities)result);
  }

  protected void updateNewsList(NewsAndActivities result)
  {
    if ((result != null) && (result.messages != null) && (result.messages.size() > 0))
    {
      // pageIndex is 1 only for a first page, so the refresh indicator ends and old rows are
      // dropped. Example with total 12: page 2 checks 10 < 12 and reports 5; page 3 checks 15 >=
      // 12 and reports 1 for its 2 items.
      if (1 == fragment.pageIndex)
      {
        fragment.listView.onRefreshComplete();
        fragment.newsList.clear();
      }
      else
      {
        fragment.listView.onLoadComplete();
      }
      // on the last page one item less than loaded is reported
      if (5 * fragment.pageIndex < result.total)
        fragment.listView.setResultSize(result.messages.size());
      else
        fragment.listView.setResultSize(-1 + result.messages.size());
      fragment.newsList.addAll(result.messages);
      // Advance only after a non-empty page, so an empty reply asks for the same page next time.
      fragment.pageIndex = fragment.pageIndex + 1;
      fragment.adapter.notifyDataSetChanged();
      return;
    }
    // An empty page ends the refresh (pageIndex is then still 1, and there is no data) or the load
    // that asked for it.
    if (fragment.pageIndex == 1)
    {
      fragment.listView.onRefreshComplete();
      fragment.listView.setResultSize(0);
    }
    else
    {
      fragment.listView.onLoadComplete();
    }
  }

  @Override
  protected void onHandleError(String errorMsg)
  {
    super.onHandleError(errorMsg);
    // a failed request ends the refresh or load that asked for it too
    fragment.listView.onRefreshComplete();
    fragment.listView.onLoadComplete();
  }
}
