package com.welvetra.safedog.view.more;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.welvetra.safedog.common.view.BaseActivity;

/**
 * Shows the sales contact details and submits an enterprise service update.
 */
public class UpdateEnterpriseServiceActivity extends BaseActivity
{
  TextView phoneText;
  TextView qqText;
  private UpdateEnterpriseServiceActivity$UpdateEnterpriseServiceTask updateTask;
  private UpdateEnterpriseServiceActivity$LoadApplyAndUpdateInfoTask loadTask;

  @Override
  protected boolean isFlingRight4Back()
  {
    return true;
  }

  @Override
  protected void onBaseCreate(Bundle savedInstanceState)
  {
    setContentView(2130903092);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setBackgroundDrawable(getResources().getDrawable(2130837640));
  }

  @Override
  protected void initViews()
  {
    this.phoneText = ((TextView)findViewById(2131624314));
    this.qqText = ((TextView)findViewById(2131624315));
    findViewById(2131624316).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        UpdateEnterpriseServiceActivity.this.submitUpdate();
      }
    });
    // Loading starts once the contact views are bound, so the result has fields to append to.
    loadApplyInfo();
  }

  final void submitUpdate()
  {
    // An unfinished earlier submit is cancelled first, so at most one submit from this screen is
    // pending.
    if ((this.updateTask != null) && (this.updateTask.getStatus() != AsyncTask.Status.FINISHED))
      this.updateTask.cancel(true);
    this.updateTask = new UpdateEnterpriseServiceActivity$UpdateEnterpriseServiceTask(this, this, true);
    this.updateTask.executeParallelly(new Void[0]);
  }

  private void loadApplyInfo()
  {
    // Same rule for loading: a pending load is cancelled before a new one starts.
    if ((this.loadTask != null) && (this.loadTask.getStatus() != AsyncTask.Status.FINISHED))
      this.loadTask.cancel(true);
    this.loadTask = new UpdateEnterpriseServiceActivity$LoadApplyAndUpdateInfoTask(this, this, true);
    this.loadTask.executeParallelly(new Void[0]);
  }
}
