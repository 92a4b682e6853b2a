package com.welvetra.safedog.view.serversafely.servermanager.res;

import android.content.Context;
import android.view.View;

import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.server.SystemResInfo;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Loads resource info for one server, then rebuilds the pager with it.
 */
class ResMonitorActivity$LoadSystemResTask extends LoadAsyncTask {
   final ResMonitorActivity activity;

   protected Object onLoad(Object[] params) {
      return this.queryResInfo((Integer[])params);
   }

   protected void onRetry(View view, Object[] params) {
      this.retryLoad(view, (Integer[])params);
   }

   protected void onUI(Object result) {
      this.applyResInfo((SystemResInfo)result);
   }

   public ResMonitorActivity$LoadSystemResTask(ResMonitorActivity activity, Context context, View contentView) {
      super(context, contentView);
      this.activity = activity;
   }

   protected SystemResInfo queryResInfo(Integer[] serverIds) {
      int serverId = serverIds[0].intValue();
      Calendar todayCal = new GregorianCalendar();
      // 当天已经过去的毫秒数
      int millis = (todayCal.get(11) * 60 * 60 + todayCal.get(12) * 60 + todayCal.get(13)) * 1000 + todayCal.get(14);
      return SystemResInfo.loadSystemResInfo(serverId, millis, "default");
   }

   protected void applyResInfo(SystemResInfo sysResInfo) {
      // No data, or no activity to show it in, falls back to the empty view.
      if(sysResInfo != null && this.activity != null && this.activity.getSupportFragmentManager() != null) {
         // Keeps the page the user was on, read before setAdapter goes back to page 0, and
         // resyncs the tab highlight with it.
         int currentItem = this.activity.pager.getCurrentItem();
         this.activity.pagerAdapter = new ResMonitorActivity$SystemResAdapter(this.activity, this.activity.getSupportFragmentManager(), sysResInfo);
         this.activity.pager.setAdapter(this.activity.pagerAdapter);
         this.activity.pager.setCurrentItem(currentItem);
         this.activity.highlightTab(currentItem);
      } else {
         this.showNoData();
      }

   }

   protected void retryLoad(View view, Integer ... params) {
      // Goes through the activity so any running task is cancelled and replaced.
      this.activity.reloadSystemRes();
   }

   protected void onHandleError(String errorCode) {
      super.onHandleError(SDErrorConvert.errorCode2Msg(errorCode));
   }
}
