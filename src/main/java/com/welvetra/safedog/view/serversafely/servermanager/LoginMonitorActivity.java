/*
 * Shows one server's login records in a paged, pull-to-refresh list above an AMap map. initViews
 * loads page 1 through LoadLoginInfoTask, whose result either replaces the adapter data (page 1)
 * or is appended to it; reaching the list bottom while idle loads the next page, and pulling down
 * resets to page 1. Records with state -1 fill an info panel, and scrolling to one also geocodes
 * its location text so onGeocodeSearched can centre the map and marker on it. The fields page,
 * total, pageSize and loadTask are shared between the scroll handlers and the task, and MapView
 * lifecycle calls are forwarded from the activity.
 */
package com.welvetra.safedog.view.serversafely.servermanager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.base.commons.view.adapter.SimpleListAdapter;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.util.AMapUtil;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.server.LoginMonitor;
import com.welvetra.safedog.domain.server.LoginMonitor.LoginRecord;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.ui.view.LoadAsyncTask;
import com.welvetra.safedog.ui.view.pull2refresh.abs.PullToRefreshAttacher;

import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener;

/**
 * 异地登录监控活动
 */
public class LoginMonitorActivity extends BaseActivity implements
		 OnScrollListener,OnGeocodeSearchListener, OnRefreshListener {
	/**
	 * Static handle to the live instance, set in onBaseCreate and cleared again in onDestroy.
	 */
	public static LoginMonitorActivity mLoginMonitorActivity;
	Server server;
	private MapView mapView;
	AMap map;
	RelativeLayout infoLayout;
	private ImageView closeButton;
	private TextView locationView;
	private TextView loginIpView;
	private TextView loginTimeView;
	private ListView listView;
	LoginMonitorAdapter adapter;
	/**
	 * 1-based number of the last page requested; showLoginMonitor reads this field, not the task's
	 * parameter, to choose between replacing and appending.
	 */
	int page = 1;
	
	private LoadLoginInfoTask loadTask;
	/**
	 * total and pageSize are taken only from a non-empty page-1 response and decide in
	 * onScrollStateChanged whether another page exists.
	 */
	int total;
	int pageSize;
	Marker marker;
	private GeocodeSearch geocodeSearch;
	/**
	 * Set in onResume and cleared only in onDestroy; geocode results that arrive while it is false
	 * are ignored.
	 */
	private boolean resumed = false;
	private PullToRefreshAttacher pullToRefreshAttacher;
	LatLng defaultPosition;
	
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login_monitor);
		mapView=(MapView) findViewById(R.id.loginmonitor_map);
		// MapView needs the saved state forwarded here before getMap, and the later lifecycle
		// overrides forward the matching calls.
		mapView.onCreate(savedInstanceState);
		map=mapView.getMap();
		map.moveCamera(CameraUpdateFactory.zoomTo(5));
		// One marker, anchored at its icon centre, is reused for every geocoded location and only
		// moved or hidden afterwards.
		marker=map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_map_logo)));
		
		//zuobiao
		defaultPosition= new LatLng(35.945,110.404);
		// This zoom-5 view on defaultPosition is the resting state that the info panel's close
		// button restores.
		map.moveCamera(CameraUpdateFactory.changeLatLng(defaultPosition));
		
		ActionBar actionBar=getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
		mLoginMonitorActivity=this;
		
	}
	@Override
	protected void initViews() {
		//定位地点信息
		infoLayout=(RelativeLayout) findViewById(R.id.login_monitor_info);
		closeButton=(ImageView) findViewById(R.id.login_monitor_close);
		locationView=(TextView) findViewById(R.id.login_monitor_address);
		loginIpView=(TextView) findViewById(R.id.login_monitor_ip);
		loginTimeView=(TextView) findViewById(R.id.login_monitor_time);
		
		listView=(ListView) findViewById(R.id.member_list);
		
		//初始化server
		server=(Server) getIntent().getSerializableExtra("Server");
		// Adding a footer before setAdapter makes ListView wrap the adapter so footers can be
		// added later; the placeholder is removed at once.
		View footView=new View(this);
		listView.addFooterView(footView);
		adapter=new LoginMonitorAdapter(this, null);
		listView.setAdapter(adapter);
		listView.removeFooterView(footView);
		listView.setOnScrollListener(this);
		listView.setDividerHeight(0);
		pullToRefreshAttacher = PullToRefreshAttacher.get(this);
		pullToRefreshAttacher.addRefreshableView(listView, this);
		loadPage(1);
		geocodeSearch=new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.warming_members, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case  R.id.warming_coefficient:
			Intent intent=new Intent(this, LoginMonitorSettingsActivity.class);
			intent.putExtra("Server", server);
			startActivity(intent);
			break;
		
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//当监控列表有数据时才显示最新的定位，
		if(view.getAdapter().getCount()>0){
			 // firstVisibleItem + visibleItemCount - 1 is the bottom visible row; only a state -1
			 // record there triggers geocoding and the info panel.
			 LoginRecord loginRecord=(LoginRecord) view.getItemAtPosition(firstVisibleItem
				 		+visibleItemCount-1);
				 if(loginRecord!=null&&-1==loginRecord.getState()){
					 //使用高德api进行定位
				locateAddress(loginRecord.getLocation());	
				 
				//把最新的地址信息显示出来
				showLatestRecord(loginRecord);
			 }
		}
		
		
	}
	/** 
	 *每当登录监控列表滚动到底，自动加载下一页数据 
	 */ 
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	 if (scrollState == SCROLL_STATE_IDLE) {
	 if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
	 // Example: total 45, pageSize 20, page 2 gives 45 > 40, so page 3 loads once the last row is
	 // visible; at page 3, 45 > 60 fails and paging stops.
	 if (total > page * pageSize && view.getCount() - 1 == view.getLastVisiblePosition()) {
	 page ++;
	 loadPage(page);
	 }
	 }
	 }
	}
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
		// Only result code 0 is handled, and only the first returned address is used, zoomed to
		// level 15.
		if(i==0){
			if(resumed&&geocodeResult!=null&&geocodeResult.getGeocodeAddressList()!=null
					&&geocodeResult.getGeocodeAddressList().size()>0){
				GeocodeAddress geocodeAddress=geocodeResult.getGeocodeAddressList().get(0);
				if (geocodeAddress != null
						&& map != null&& geocodeAddress.getLatLonPoint()!=null) {
					map.animateCamera(CameraUpdateFactory
									.newLatLngZoom(
											AMapUtil.convertToLatLng(geocodeAddress
												.getLatLonPoint()), 15));
							 marker.setPosition(AMapUtil.convertToLatLng(
									geocodeAddress.getLatLonPoint())); 
					
					marker.setVisible(true);
					
				}
			}
		}
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
		
	}
	@Override
	public void onRefreshStarted(View view) {
		// Resetting page first makes showLoginMonitor treat the response as page 1 and replace the
		// list.
		page = 1;
		loadPage(1);
		
	}
	/** 
	 * 加载登录信息的后台任务 
	 */ 
	
	class LoadLoginInfoTask extends LoadAsyncTask {
	   LoadLoginInfoTask(Context context, View realView) {
	   super(context, realView);
	  }
	 @Override
	 protected Object onLoad(Object... params) {
	 // params is the Integer[] built in loadPage; element 0 is the page number.
	 return loadLoginMonitor((Integer[]) params);
	 }
	 @Override
	 protected void onUI(Object result) {
	 showLoginMonitor((LoginMonitor) result);
	 }
	 @Override
	 protected void onRetry(View v, Object... params) {
	 retryLoad(v, (Integer[]) params);
	 }
	 protected LoginMonitor loadLoginMonitor(Integer... args) {
	 return LoginMonitor.loadLoginMonitorInfo(server.getServerId(), args[0]);
	 }
	 protected void showLoginMonitor(LoginMonitor ylzSettings) {
	   // Ends the pull-to-refresh indicator before the empty check, so it also stops on a null or
	   // empty response.
	   pullToRefreshAttacher.setRefreshComplete();
	   if(null==ylzSettings||null==ylzSettings.getRemoteLogin()||0>=ylzSettings.getRemoteLogin().size()){
		   showNoData();
		   return;
	   }
	  if(1==page){
	    total=ylzSettings.getTotal();
	    pageSize=ylzSettings.getPageSize();
	    adapter.setData(ylzSettings.getRemoteLogin());
	    // Shows the first state -1 record in response order; if none exists the info panel keeps
	    // its previous content.
	    for(LoginRecord record:ylzSettings.getRemoteLogin()){
	    
	    	if(-1==record.getState()){
	    		//显示最新的登录地址
	    		showLatestRecord(record);
	    		break;
	    	}
	    }
	  }else{
	    adapter.appendData(ylzSettings.getRemoteLogin());
	  }
	  adapter.notifyDataSetChanged();
	 }
	 protected void retryLoad(View v, Integer... args) {
	 // With an empty list the retry reloads page 1; otherwise the existing rows stay and the
	 // no-data view is hidden.
	 if (adapter.getCount() == 0) {
	 loadPage(1);
	 } else {
	 mRealView.setVisibility(View.VISIBLE);
	 mVwNoData.setVisibility(View.GONE);
	 }
	 }
	}
	/** 
	 * 加载登录监控列表数据 
	 * @param pageNum 页数 
	 */ 
	 private void loadPage(int pageNum) {
	 // Cancelling an unfinished task keeps at most one load in flight, so a refresh cannot be
	 // overwritten by an older page result.
	 if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
	 loadTask.cancel(true);
	 }
	 loadTask = new LoadLoginInfoTask(this, listView);
	 // Page 1 runs through postExecute and later pages through postAdapterExecute of
	 // LoadAsyncTask.
	 if (1 == pageNum) {
	 loadTask.postExecute(new Integer[]{pageNum});
	 } else {
	 loadTask.postAdapterExecute(new Integer[]{pageNum});
	 }
	 }
	 @Override
     protected void onResume() {          
          super.onResume();          
                mapView.onResume();    
                resumed = true;
     }
	 @Override
     protected void onPause() {            
          super.onPause();
          mapView.onPause();
     }
	 @Override
     protected void onSaveInstanceState(Bundle outState) {            
          super.onSaveInstanceState(outState);            
          mapView.onSaveInstanceState(outState);
     }
	 @Override
     protected void onDestroy() {
          super.onDestroy();
          mapView.onDestroy();
          resumed = false;
          if(mLoginMonitorActivity!=null)
        	  mLoginMonitorActivity=null;
     }
	 /**
	  * 显示最新的定位
	  */
	 
	 private void showLatestRecord(LoginRecord loginRecord){
		 infoLayout.setVisibility(View.VISIBLE);
		 locationView.setText(loginRecord.getLocation());
		 loginIpView.setText(loginRecord.getLoginIp());
		 loginTimeView.setText(loginRecord.getLoginTime());
		 // The click listener is replaced on every call; it hides the panel and marker and resets
		 // the camera to the starting view.
		 closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				infoLayout.setVisibility(View.GONE);
				marker.setVisible(false);
				map.moveCamera(CameraUpdateFactory.zoomTo(5));
				map.moveCamera(CameraUpdateFactory.changeLatLng(defaultPosition));
			}
		});
	 }
	  
		  private void locateAddress(String address ){
			  GeocodeQuery query=new GeocodeQuery(address, "");
			  // The lookup is asynchronous; its result reaches onGeocodeSearched through the
			  // listener registered in initViews.
			  geocodeSearch.getFromLocationNameAsyn(query);
	}
		  class LoginMonitorAdapter extends SimpleListAdapter<LoginRecord>   {
	   public LoginMonitorAdapter(Context context, List<LoginRecord> data) {
	  super(context, data);
	 }
	@Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		  // Rows are recycled: a new row inflates the item layout and stores its ViewHolder as the
		  // tag, and a reused row reads it back.
		  ViewHolder holder= null;
		  if(null == convertView){
			  convertView = LayoutInflater.from(mContext).
					  inflate(R.layout.login_monitor_item, null);
			  holder= new ViewHolder(convertView);
			  convertView.setTag(holder);
		  }else{
			  holder=(ViewHolder) convertView.getTag();
		  }
		  LoginRecord loginRecord = getItem(position);
		  holder.locationView.setText(loginRecord.getLocation());
		  final String dateTime=loginRecord.getLoginTime();
		  // Login time needs at least 11 characters: indices 0-9 become the date, index 10 is
		  // skipped, the rest becomes the time, as in a yyyy-MM-dd HH:mm:ss value.
		  String date=dateTime.substring(0, 10);
		  String time=dateTime.substring(11);
		  holder.dateView.setText(date);
		  holder.timeView.setText(time);
		  holder.loginIpView.setText(loginRecord.getLoginIp());
		  // State -1 gets the unsafe label and background, every other state the safe ones, so
		  // recycled rows are always fully reset.
		  if(-1==loginRecord.getState()){
			  holder.stateView.setText(LoginMonitorActivity.this.getResources().getString(R.string.login_statue_unsafe));
			  holder.stateView.setBackgroundResource(R.drawable.bg_login_unsafe);
			  holder.stateView.setTextColor(LoginMonitorActivity.this.getResources().getColor(R.color.onclick_green));
		  }else{
			  holder.stateView.setText(LoginMonitorActivity.this.getResources().getString(R.string.login_statue_safe));
			  holder.stateView.setBackgroundResource(R.drawable.bg_login_safe);
			  holder.stateView.setTextColor(LoginMonitorActivity.this.getResources().getColor(R.color.login_safe_color));
		  }
		return convertView;
	}
		   class ViewHolder {
			 TextView dateView;
			 TextView timeView;
			 TextView loginIpView;
			 TextView locationView;
			 TextView stateView;
		   public ViewHolder(View view) {
			    dateView =(TextView) view.findViewById(R.id.login_monitor_item_date);
			    timeView = 	(TextView) view.findViewById(R.id.login_monitor_item_time);
			    loginIpView =(TextView) view.findViewById(R.id.login_monitor_item_ip);
			    locationView =	(TextView) view.findViewById(R.id.login_monitor_item_location);
			    stateView = (TextView) view.findViewById(R.id.login_monitor_item_state);
		  
		   }
			 
			 
		 }
	 }
}
