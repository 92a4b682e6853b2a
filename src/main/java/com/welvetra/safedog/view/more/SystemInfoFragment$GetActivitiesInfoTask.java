package com.welvetra.safedog.view.more;

import android.content.Context;
import android.view.View;

import com.welvetra.safedog.domain.user.NewsAndActivities;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

/**
 * First-load task. It fetches page 1, replaces the whole list, and on retry starts the first load
 * again.
 */
class SystemInfoFragment$GetActivitiesInfoTask extends LoadAsyncTask
{
  final SystemInfoFragment fragment;

  public SystemInfoFragment$GetActivitiesInfoTask(SystemInfoFragment fragment, Context context, View view)
  {
    super(context, view);
    this.fragment = fragment;
  }

  protected NewsAndActivities fetchActivities(Integer... modes)
  {
    // Paging restarts here, so a retry or reload always asks for page 1.
    fragment.pageIndex = 1;
    return NewsAndActivities.getNewsAndActivities(fragment.prefHelper.getString("UserName"), 0, fragment.pageIndex, 5);
  }

  @Override
  protected Object onLoad(Object[] params)
  {
    return fetchActivities((Integer[])params);
  }

  @Override
  protected void onRetry(View view, Object[] params)
  {
    retryLoad(view, (Integer[])params);
  }

  @Override
  protected void onUI(Object result)
  {
    showActivities((NewsAndActivities)result);
  }

  protected void showActivities(NewsAndActivities result)
  {
    // The list is cleared before the result is checked. An empty or failed first load therefore
    // leaves an empty list.
    fragment.newsList.clear();
    if ((result != null) && (result.messages != null) && (result.messages.size() > 0))
    {
      fragment.newsList.addAll(result.messages);
      // Page 1 is now shown, so the next onLoad asks for page 2.
      fragment.pageIndex = fragment.pageIndex + 1;
      fragment.adapter.notifyDataSetChanged();
      fragment.listView.setResultSize(result.messages.size());
      return;
    }
    showNoData();
  }

  protected void retryLoad(View view, Integer... modes)
  {
    fragment.loadData(0);
  }
}
