/*
 * Shows sales contact details and sends a request to update the enterprise service. initViews
 * starts LoadApplyAndUpdateInfoTask, which appends the fetched phone number and QQ to the text
 * already in the two views. The update button runs UpdateEnterpriseServiceTask; a true result
 * opens ApplyEnterpriseServiceDoneActivity titled with the update string and closes this screen.
 * Each task is kept in a field so that starting it again first cancels an unfinished earlier run.
 */
package com.welvetra.safedog.view.more;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.user.ServiceApplyAndUpdateInfo;

public class UpdateEnterpriseServiceActivity extends BaseActivity
{
  TextView phoneText;
  TextView qqText;
  private UpdateEnterpriseServiceTask updateTask;
  private LoadApplyAndUpdateInfoTask loadTask;

  @Override
  protected boolean isFlingRight4Back()
  {
    return true;
  }

  @Override
  protected void onBaseCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.update_enterprise_service_activity);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_action_bar_bg));
  }

  @Override
  protected void initViews()
  {
    this.phoneText = (TextView)findViewById(R.id.tv_sale_phone);
    this.qqText = (TextView)findViewById(R.id.tv_sale_qq);
    findViewById(R.id.btn_update_enterprise_service).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        submitUpdate();
      }
    });
    loadApplyInfo();
  }

  final void submitUpdate()
  {
    // Requests cancellation of an earlier update that has not finished before a new one replaces
    // it in the field, so repeated taps leave one tracked task.
    if ((this.updateTask != null) && (this.updateTask.getStatus() != AsyncTask.Status.FINISHED))
      this.updateTask.cancel(true);
    this.updateTask = new UpdateEnterpriseServiceTask(this, this, true);
    this.updateTask.executeParallelly(new Void[0]);
  }

  private void loadApplyInfo()
  {
    // Same rule as for updates: an unfinished earlier load is cancelled before a new one is
    // tracked.
    if ((this.loadTask != null) && (this.loadTask.getStatus() != AsyncTask.Status.FINISHED))
      this.loadTask.cancel(true);
    this.loadTask = new LoadApplyAndUpdateInfoTask(this, this, true);
    this.loadTask.executeParallelly(new Void[0]);
  }

  static class LoadApplyAndUpdateInfoTask extends SimpleAsyncTask
  {
    final UpdateEnterpriseServiceActivity activity;

    public LoadApplyAndUpdateInfoTask(UpdateEnterpriseServiceActivity activity, ILoading loading, boolean isShowErrorMsg)
    {
      super(loading, isShowErrorMsg);
      this.activity = activity;
    }

    protected ServiceApplyAndUpdateInfo loadInfo(Void... params)
    {
      return ServiceApplyAndUpdateInfo.loadApplyAndUpdateInfo();
    }

    @Override
    protected Object onLoad(Object[] params)
    {
      return loadInfo((Void[])params);
    }

    @Override
    protected void onUI(Object result)
    {
      showInfo((ServiceApplyAndUpdateInfo)result);
    }

    protected void showInfo(ServiceApplyAndUpdateInfo info)
    {
      if (info != null)
      {
        // The layout's label text, trimmed, is kept as a prefix and the value is appended. A label
        // "Phone:" with number N becomes "Phone:N", and a second load would append N again. A null
        // info changes nothing.
        activity.phoneText.setText(activity.phoneText.getText().toString().trim() + info.salPhoneNum);
        activity.qqText.setText(activity.qqText.getText().toString().trim() + info.saleQq);
      }
    }
  }

  static class UpdateEnterpriseServiceTask extends SimpleAsyncTask
  {
    final UpdateEnterpriseServiceActivity activity;

    public UpdateEnterpriseServiceTask(UpdateEnterpriseServiceActivity activity, ILoading loading, boolean isShowErrorMsg)
    {
      super(loading, isShowErrorMsg);
      this.activity = activity;
    }

    protected void handleResult(Boolean success)
    {
      // Only a true result navigates; false keeps the user on this screen to try again.
      if (success)
      {
        Intent intent = new Intent(activity, ApplyEnterpriseServiceDoneActivity.class);
        intent.putExtra("ActivityTitle", activity.getResources().getString(R.string.title_update_enterprise_service));
        activity.startActivity(intent);
        // Finishing here means going back from the done screen does not return to the update form.
        activity.finish();
      }
    }

    @Override
    protected Object onLoad(Object[] params)
    {
      return submitService((Void[])params);
    }

    @Override
    protected void onUI(Object result)
    {
      handleResult((Boolean)result);
    }

    protected Boolean submitService(Void... params)
    {
      return ServiceApplyAndUpdateInfo.updateEnterpriseService();
    }
  }
}
