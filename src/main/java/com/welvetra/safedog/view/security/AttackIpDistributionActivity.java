/*
 * Shows where attacks on a server, or across the statistics range, came from: a map of areas and a
 * list of top attacking IPs. initViews reads the intent extras, builds the list and map listeners,
 * then reloadIpInfo starts a LoadIpInfoTask. Its result goes to showAttackIp, which fills the
 * adapter with the top-ten list and passes the area nodes to geocodeAreas. Each area is geocoded
 * asynchronously, and onGeocodeSearched places a marker, attaches the matching AreaNode and
 * removes it from the pending list. render fills a marker's info window from that attached node.
 */
package com.welvetra.safedog.view.security;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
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
import com.welvetra.safedog.common.conf.SDConfig;
import com.welvetra.safedog.common.util.AMapUtil;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.security.AttackIP;
import com.welvetra.safedog.domain.security.AttackIP.AreaNode;
import com.welvetra.safedog.domain.security.AttackIP.AttackIpTop;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.ui.view.LoadAsyncTask;
import com.welvetra.safedog.view.statistics.StatisticAnalysisActivity;

import java.util.ArrayList;
import java.util.List;

public class AttackIpDistributionActivity extends BaseActivity implements InfoWindowAdapter, OnMapLoadedListener, OnMarkerClickListener,
        OnGeocodeSearchListener{
    private MapView mapView;
    private AMap aMap;
    IpDistributionAdapter adapter;
    private ListView listView;
    private Server server;
    private LoadIpInfoTask loadTask;
    private GeocodeSearch geocodeSearch;
    private LatLng centerLatLng;
    /**
     * Areas with at least one attack that still wait for a geocode result to claim them; entries
     * are removed as results match, and nothing else clears the list.
     */
    private List<AreaNode> areaNodes = new ArrayList<AreaNode>();
    /**
     * Counts geocode results that produced a marker, so the first such result can be told apart
     * from the rest.
     */
    private int geocodedCount = 0;
    boolean isStatistic = false;
    TextView tipView;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_security_ip_distribution);

        mapView = (MapView) this.findViewById(R.id.map_ip_distribution);
        // The map view must get each lifecycle call forwarded to it, starting with this one; the
        // other overrides below forward onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(5.0f));
        // Fixed starting centre at zoom 5, the same zoom the camera returns to once every area has
        // been placed.
        centerLatLng = new LatLng(35.9450, 110.4040);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(centerLatLng));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_actionbar));
    }

    @Override
    protected void initViews() {
        listView = (ListView) this.findViewById(R.id.list_ip_distribution);
        // Read before reloadIpInfo, which needs server's id unless the screen is in statistic
        // mode.
        server = (Server) getIntent().getSerializableExtra("Server");

        if (getIntent().hasExtra("IsStatistic")) {
            isStatistic = getIntent().getBooleanExtra("IsStatistic", false);
        }

        // Starts with no data; showAttackIp supplies the top-ten list later through setData.
        adapter = new IpDistributionAdapter(this, this, null);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);

        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setInfoWindowAdapter(this);

        reloadIpInfo();

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        tipView = (TextView) this.findViewById(R.id.tip);
    }

    /**
     * Cancels a previous task that has not finished, so only the newest load reaches showAttackIp
     * through its own task, then starts a fresh one.
     */
    final void reloadIpInfo() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }

        loadTask = new LoadIpInfoTask(this, this, listView);
        if (isStatistic) {
            // In statistic mode the id 0 is only a placeholder, since queryAttackIp ignores params
            // then and uses the statistics date range.
            loadTask.postExecute(new Integer[]{0});
        } else {
            loadTask.postExecute(new Integer[]{server.getServerId()});
        }
    }

    /**
     * Only areas with an attack count above zero are kept. Each kept area then gets one geocode
     * query whose answer arrives later in onGeocodeSearched.
     */
    private void geocodeAreas(List<AreaNode> areaNodes) {
        for (AreaNode areaNode : areaNodes) {
            if (areaNode.getAttackCount() > 0) {
                this.areaNodes.add(areaNode);
            }
        }

        for (AreaNode areaNode : this.areaNodes) {
            geocodeArea(areaNode.getAreaName());
        }
    }

    /**
     * Set in onResume and cleared in onDestroy; geocode results arriving outside that window add
     * no markers.
     */
    private boolean isResumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        isResumed = true;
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
        isResumed = false;
    }

    private void geocodeArea(String area) {
        GeocodeQuery query = new GeocodeQuery(area, "");
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // Only results with code 0 are handled, and only while the activity counts as resumed.
        if (i == 0 && isResumed) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                //addmark
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(AMapUtil.convertToLatLng(address.getLatLonPoint()))
                        .title("").snippet("").draggable(false)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_positif)));
                // Matches by containment: a pending area named "Hubei" would claim a result whose
                // province is "Hubei Province". Removing inside the for-each is followed at once
                // by break, which keeps the iterator from being used after the change. If no area
                // matches, the marker keeps no object and render fills nothing.
                for (AreaNode areaNode : areaNodes) {
                    if (address.getProvince().contains(areaNode.getAreaName())) {
                        marker.setObject(areaNode);
                        areaNodes.remove(areaNode);
                        break;
                    }
                }

                // Only the first placed marker opens its info window and draws the camera in to
                // zoom 15 on it.
                if (geocodedCount == 0) {
                    marker.showInfoWindow();
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
                }

                geocodedCount++;
                // Each matched result removes its area, so once no area is left unmatched every
                // result is in and the camera zooms back to the overview level 5.
                if (aMap != null && areaNodes.isEmpty()) {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(5.0f));
                }
            }
        }
    }

    /**
     * Opens the info window built by getInfoWindow; returning false also leaves the map's default
     * click handling in place.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return false;
    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * Both info-window callbacks inflate the same layout and fill it through render, so either one
     * gives the same view.
     */
    @Override
    public View getInfoContents(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.map_marker_ip_distribution, null);
        render(marker, view);
        return view;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.map_marker_ip_distribution, null);
        render(marker, view);
        return view;
    }

    /**
     * 自定义infowinfow窗口
     */
    public void render(Marker marker, View view) {
        // The object is the AreaNode that onGeocodeSearched attached; a marker with none leaves
        // the inflated view untouched.
        AreaNode areaNode = (AreaNode) marker.getObject();
        if (areaNode != null) {
            TextView areaText = (TextView) view.findViewById(R.id.tv_marker_area);
            TextView attackIpText = (TextView) view.findViewById(R.id.tv_marker_attack_ip);
            TextView attackTotalText = (TextView) view.findViewById(R.id.tv_marker_attack_total);

            areaText.setText(areaNode.getAreaName());

            String head = getResources().getString(R.string.txt_marker_attack_ip);
            // Each label is a string resource used as a prefix with the count appended, such as
            // the prefix followed by 12.
            attackIpText.setText(head + areaNode.getAttackIpCount());

            head = getResources().getString(R.string.txt_marker_attack_total);
            attackTotalText.setText(head + areaNode.getAttackCount());
        }
    }

    static class IpDistributionAdapter extends SimpleListAdapter<AttackIpTop> {
        final AttackIpDistributionActivity activity;
        public IpDistributionAdapter(AttackIpDistributionActivity activity, Context context, List<AttackIpTop> data) {
            super(context, data);
            this.activity = activity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_ip_distribution, null);
                holder = new ViewHolder(this, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AttackIpTop attackIpTop = getItem(position);
            // Cuts the area at its first "省": "广东省广州市" shows "广东", while a "省" at index 0, or none
            // at all, shows the whole string. The full text always goes to fullAreaText.
            int index = attackIpTop.getArea().indexOf("省");
            if (index > 0) {
                holder.areaText.setText(attackIpTop.getArea().substring(0, index));
            } else {
                holder.areaText.setText(attackIpTop.getArea());
            }

            holder.attackIpText.setText(attackIpTop.getAttackIp());
            holder.fullAreaText.setText(attackIpTop.getArea());
            holder.countText.setText(String.valueOf(attackIpTop.getCount()));
            return convertView;
        }

        static class ViewHolder {
            TextView areaText;
            TextView attackIpText;
            TextView fullAreaText;
            TextView countText;
            final IpDistributionAdapter adapter;

            public ViewHolder(IpDistributionAdapter adapter, View view) {
                this.adapter = adapter;
                areaText = (TextView) view.findViewById(R.id.tv_area);
                attackIpText = (TextView) view.findViewById(R.id.tv_attack_ip);
                fullAreaText = (TextView) view.findViewById(R.id.tv_full_area);
                countText = (TextView) view.findViewById(R.id.tv_attack_count);
            }
        }
    }

    /**
     * Ties the generic loader to this screen: onLoad fetches through queryAttackIp, onUI passes
     * the result to showAttackIp, and onRetry starts over through reloadIpInfo.
     */
    static class LoadIpInfoTask extends LoadAsyncTask {
        final AttackIpDistributionActivity activity;
        public LoadIpInfoTask(AttackIpDistributionActivity activity, Context context, View loadView) {
            super(context, loadView);
            this.activity = activity;
        }

        @Override
        protected Object onLoad(Object... params) {
            return queryAttackIp((Integer[])params);
        }

        @Override
        protected void onRetry(View retryView, Object... params) {
            retryLoad(retryView, (Integer[]) params);
        }

        @Override
        protected void onUI(Object result) {
            showAttackIp((AttackIP) result);
        }

        protected AttackIP queryAttackIp(Integer... params) {
            // Statistic mode uses the date range held statically by StatisticAnalysisActivity;
            // otherwise the server id in params[0] is paired with SecurityReportActivity's range.
            if(activity.isStatistic){
                return AttackIP.loadAttackIpInfo(StatisticAnalysisActivity.mCurrentDateStart,
                        StatisticAnalysisActivity.mCurrentDateEnd);
            }else{
                return AttackIP.loadAttackIpInfo(params[0].intValue(),
                                SecurityReportActivity.mCurrentDateStart,
                                SecurityReportActivity.mCurrentDateEnd);
            }

        }

        protected void showAttackIp(AttackIP attackIP) {
            // Both area nodes and the top-ten list must be non-empty; if either is null or empty,
            // nothing is geocoded or listed and showNoData runs instead.
            if (attackIP != null && attackIP.getAreaNodes() != null && attackIP.getAreaNodes().size() > 0
                    && attackIP.getAttackIpTop10() != null && attackIP.getAttackIpTop10().size() > 0) {
                activity.geocodeAreas(attackIP.getAreaNodes());
                activity.adapter.setData(attackIP.getAttackIpTop10());
                activity.adapter.notifyDataSetChanged();

                // SDConfig.shouldShowTip is shared static state: the tip fades in over 2.5 s, and
                // after 10 s it plays anim_out, is hidden and the flag is cleared, so later loads
                // skip it.
                if (SDConfig.shouldShowTip) {
                    AlphaAnimation appearAnimation = new AlphaAnimation(0, 1);
                    appearAnimation.setDuration(2500);

                    activity.tipView.setVisibility(View.VISIBLE);
                    activity.tipView.startAnimation(appearAnimation);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.tipView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_out));
                            activity.tipView.setVisibility(View.GONE);
                            SDConfig.shouldShowTip = false;
                        }
                    }, 10000);
                }
            } else {
                showNoData();
            }
        }

        protected void retryLoad(View retryView, Integer... params) {
            // Ignores the retry view and params; reloadIpInfo rebuilds the request from
            // isStatistic and server.
            activity.reloadIpInfo();
        }
    }
}
