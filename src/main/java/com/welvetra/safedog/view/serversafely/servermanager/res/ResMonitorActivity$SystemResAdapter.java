package com.welvetra.safedog.view.serversafely.servermanager.res;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.welvetra.safedog.domain.server.SystemResInfo;

class ResMonitorActivity$SystemResAdapter extends FragmentPagerAdapter {
   final ResMonitorActivity activity;
   private SparseArray fragmentCache = new SparseArray();
   private SystemResInfo resInfo;


   public ResMonitorActivity$SystemResAdapter(ResMonitorActivity activity, FragmentManager fm, SystemResInfo resInfo) {
      super(fm);
      this.activity = activity;
      this.resInfo = resInfo;
   }

   public Fragment getItem(int position) {
      Fragment fragment = (Fragment)this.fragmentCache.get(position);
      if(fragment == null) {
         try {
            // The modulo keeps the index inside the class array. Each class needs a public no-arg
            // constructor, and if creation fails, null is returned.
            fragment = (Fragment)ResMonitorActivity.sSysResFragmentClasses[position % ResMonitorActivity.sSysResFragmentClasses.length].newInstance();
            Bundle bundle = new Bundle();
            // Null for the first adapter, before loading finishes.
            bundle.putSerializable("SystemResInfo", this.resInfo);
            fragment.setArguments(bundle);
         } catch (InstantiationException e) {
            e.printStackTrace();
         } catch (IllegalAccessException e) {
            e.printStackTrace();
         }
      }

      return fragment;
   }

   /**
    * The base class can return a fragment it already holds without calling getItem, so that
    * fragment's arguments may be stale. The current info is pushed in here. Positions above 3
    * return null.
    */
   public Object instantiateItem(ViewGroup container, int position) {
      Object item = null;
      switch(position) {
      case 0:
         item = (CPURateFragment)super.instantiateItem(container, 0);
         ((CPURateFragment)item).setSystemResInfo(this.resInfo);
         break;
      case 1:
         item = (LocalDiskFragment)super.instantiateItem(container, 1);
         ((LocalDiskFragment)item).setSystemResInfo(this.resInfo);
         break;
      case 2:
         item = (PhysicalRamFragment)super.instantiateItem(container, 2);
         ((PhysicalRamFragment)item).setSystemResInfo(this.resInfo);
         break;
      case 3:
         item = (NetworkFlowFragment)super.instantiateItem(container, 3);
         ((NetworkFlowFragment)item).setSystemResInfo(this.resInfo);
      }

      return item;
   }

   public void notifyDataSetChanged() {
      this.fragmentCache.clear();
      super.notifyDataSetChanged();
   }

   public CharSequence getPageTitle(int position) {
      return this.activity.pageTitles[position % this.activity.pageTitles.length];
   }

   public int getCount() {
      // Page count follows the titles, so it should equal the number of fragment classes.
      return this.activity.pageTitles.length;
   }

   public int getItemPosition(Object object) {
      // POSITION_NONE, so after notifyDataSetChanged every page is dropped and rebuilt.
      return -2;
   }
}
