/*
 * Shows one monitoring category of a server as a selectable monitor name, an HTML summary and a
 * line chart of per-node usability. The category index 0–5 (ping, ftp, smtp, udp, tcp, dns) and a
 * MonitorInfo arrive through newInstance arguments. onActivityCreated picks that category's config
 * list, shows the first config and starts a LoadAsyncTask for its MonitorData. The task's onUI
 * writes the summary and rebuilds the chart with the AbstractDemoChartFragment helpers. Tapping
 * the name opens a PopupDlgFragment listing the configs, and its callback, onNotifyChange, loads
 * the chosen one.
 */
package com.welvetra.safedog.view.serversafely.servermanager.monitor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commons.helper.DisplayUtil;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.view.AbstractDemoChartFragment;
import com.welvetra.safedog.domain.server.MonitorData;
import com.welvetra.safedog.domain.server.MonitorData.NodeData;
import com.welvetra.safedog.domain.server.MonitorData.NodeData.NodeUsabilityData;
import com.welvetra.safedog.domain.server.MonitorInfo;
import com.welvetra.safedog.domain.server.MonitorInfo.ServerConfigs;
import com.welvetra.safedog.domain.server.MonitorInfo.ServerConfigs.Config;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.ui.view.LoadAsyncTask;
import com.welvetra.safedog.ui.widget.DpPxHelper;
import com.welvetra.safedog.view.serversafely.servermanager.res.CPURateFragment;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class MonitorPageFragment extends AbstractDemoChartFragment implements View.OnClickListener,
        PopupDlgFragment.Callback {

    private View mAreaNoData;

    private View mAreaMonitorName;

    private TextView mTvMonitorName;

    private TextView mTvMonitorOverview;

    /**
     * Chart container, also passed to each load task as the view it manages.
     */
    private LinearLayout mAreaChart;

    /**
     * Position in mConfigList of the monitor being shown. It starts at the first entry and only
     * the popup callback changes it.
     */
    private int mCurMonitorIndex = 0;

    /**
     * A value set through setMonitorInfo before onActivityCreated takes precedence over the one in
     * the arguments.
     */
    private MonitorInfo mMonitorInfo;

    /**
     * Configs of the current category, chosen once in onActivityCreated. onClick and
     * onNotifyChange index into it.
     */
    private List<Config> mConfigList;

    private Server mServer;

    /**
     * Category index handed to getConfigList. A "CurrentTabIndex" argument overrides any value set
     * through setCurIndex.
     */
    private int mCurIndex;

    public MonitorInfo getMonitorInfo() {
        return mMonitorInfo;
    }

    public void setMonitorInfo(MonitorInfo monitorInfo) {
        this.mMonitorInfo = monitorInfo;
    }

    public int getCurIndex() {
        return mCurIndex;
    }

    public void setCurIndex(int curIndex) {
        this.mCurIndex = curIndex;
    }

    /**
     * The index selects the category as mapped in getConfigList. The MonitorInfo is stored as a
     * Serializable in the arguments.
     */
    public static MonitorPageFragment newInstance(int curTabIndex, MonitorInfo monitorInfo) {
        MonitorPageFragment fragment = new MonitorPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CurrentTabIndex", curTabIndex);
        bundle.putSerializable("MonitorInfo", monitorInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.monitor_page_fragment, container, false);
        mAreaChart = (LinearLayout) v.findViewById(R.id.area_chart);
        mAreaNoData = v.findViewById(R.id.area_no_data);
        mAreaMonitorName = v.findViewById(R.id.area_monitor_name);
        mTvMonitorName = (TextView) v.findViewById(R.id.tv_monitor_name);
        mTvMonitorOverview = (TextView) v.findViewById(R.id.tv_monitor_overview);
        mAreaMonitorName.setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mMonitorInfo == null)
            mMonitorInfo = (MonitorInfo) getArguments().getSerializable("MonitorInfo");
        // The server id for loading comes from the host activity's "Server" intent extra, not from
        // the arguments.
        mServer = (Server) getActivity().getIntent().getSerializableExtra("Server");
        if (mMonitorInfo != null) {
            if (getArguments().containsKey("CurrentTabIndex"))
                mCurIndex = getArguments().getInt("CurrentTabIndex");
            mConfigList = getConfigList(mMonitorInfo, mCurIndex);
            // An empty or missing list shows the no-data area and hides the name area, so no popup
            // can be opened on an empty list.
            if (mConfigList == null || mConfigList.size() <= 0) {
                mAreaNoData.setVisibility(View.VISIBLE);
                mAreaMonitorName.setVisibility(View.GONE);
            } else {
                // mCurMonitorIndex is still 0 at this point, so the first config is the one
                // loaded.
                Config config = mConfigList.get(mCurMonitorIndex);
                mAreaMonitorName.setVisibility(View.VISIBLE);
                mTvMonitorName.setText(config.configName);
                loadMonitorData(mServer.getServerId(), config);
            }
        }
    }

    /**
     * Maps 0 to ping, 1 to ftp, 2 to smtp, 3 to udp, 4 to tcp and 5 to dns, and any other index
     * falls back to ping. Returns null when the MonitorInfo has no configs or the chosen list
     * itself is null.
     */
    private List<Config> getConfigList(MonitorInfo monitorInfo, int curIndex) {
        List<Config> configList = null;
        ServerConfigs configs = monitorInfo.getConfigs();
        if (configs != null)
            switch (curIndex) {
                case 0:
                    configList = configs.ping;
                    break;
                case 1:
                    configList = configs.ftp;
                    break;
                case 2:
                    configList = configs.smtp;
                    break;
                case 3:
                    configList = configs.udp;
                    break;
                case 4:
                    configList = configs.tcp;
                    break;
                case 5:
                    configList = configs.dns;
                    break;
                default:
                    configList = configs.ping;
            }
        return configList;
    }

    private void loadMonitorData(int serverId, Config config) {
        mAreaNoData.setVisibility(config == null ? View.VISIBLE : View.GONE);
        // The no-data area is hidden before a load and shown only for a null config. A load that
        // returns nothing is handled later in onUI.
        if (config != null)
            new LoadMonitorDataTask(getActivity(), mAreaChart).postExecute(serverId, config.configId);
    }

    private class LoadMonitorDataTask extends LoadAsyncTask<Integer, Void, MonitorData> {

        public LoadMonitorDataTask(Context ctx, View realView) {
            super(ctx, realView);
        }

        @Override
        protected MonitorData onLoad(Integer... params) throws Exception {
            // params[0] is the server id and params[1] the config id, in the order given to
            // postExecute.
            return MonitorData.loadMonitorData(params[0], params[1]);
        }

        @Override
        protected void onUI(MonitorData monitorData) {
            // A result counts only if it has at least one node. Otherwise the summary is hidden
            // and the base task's no-data view is shown.
            if (monitorData != null && monitorData.getData() != null && monitorData.getData().size() > 0) {
                mTvMonitorOverview.setVisibility(View.VISIBLE);
                StringBuffer sb = new StringBuffer();
                // Usability is 100 minus the error ratio, worked in hundredths: errorRatio 2.5
                // gives (10000 - 250) / 100 = 97.5%. Each figure is wrapped in a red font tag for
                // Html.fromHtml.
                sb.append(getString(R.string.monitor_usability)).append("<font color='red'>")
                        .append((10000.0 - monitorData.getErrorRatio() * 100.0) / 100.0).append("%</font>；");
                sb.append(getString(R.string.monitor_error_rate)).append("：<font color='red'>")
                        .append(monitorData.getErrorRatio()).append("%</font>，");
                sb.append(getString(R.string.monitor_error_num)).append("：<font color='red'>")
                        .append(String.format(getString(R.string.monitor_error_num_format),
                                monitorData.getErrorCount())).append("</font>，");
                sb.append(getString(R.string.monitor_error_time)).append("：<font color='red'>")
                        .append(formatLongToStr(monitorData.getErrorTime())).append("</font>");
                mTvMonitorOverview.setText(Html.fromHtml(sb.toString()));
                drawChartView(monitorData);
            } else {
                mTvMonitorOverview.setVisibility(View.GONE);
                showNoData();
            }
        }

        /**
         * Splits a count of seconds into hours, minutes and seconds with the localized unit
         * strings, printing from the largest nonzero unit down. For example, 3725 first becomes 62
         * minutes and 5 seconds, then 1 hour and 2 minutes, so the output is 1, 2 and 5, each
         * followed by its unit.
         */
        private String formatLongToStr(int second) {
            String hour1 = getString(R.string.hour);
            String minute1 = getString(R.string.minute);
            String second1 = getString(R.string.second);
            int hour = 0;
            int minute = 0;
            if (second > 60) {
                minute = second / 60;
                second = second % 60;
            }
            if (minute > 60) {
                hour = minute / 60;
                minute = minute % 60;
            }
            StringBuffer str = new StringBuffer();
            if (hour > 0)
                str.append(hour).append(hour1).append(minute).append(minute1).append(second).append(second1);
            else if (minute > 0)
                str.append(minute).append(minute1).append(second).append(second1);
            else
                str.append(second).append(second1);
            return str.toString();
        }

        @Override
        protected void onRetry(View arg0, Integer... arg1) {
        }

        @Override
        protected void onHandleError(String error) {
            super.onHandleError(SDErrorConvert.errorCode2Msg(error));
        }

    }

    /**
     * Builds one series per node from the task result. Nothing happens once the fragment is
     * detached, because resources and the activity are needed.
     */
    private void drawChartView(MonitorData monitorData) {
        if (isAdded()) {
            List<NodeData> nodeDataList = monitorData.getData();
            String[] titles = new String[nodeDataList.size()];

            List<double[]> values = new ArrayList<double[]>();
            for (int i = 0; i < nodeDataList.size(); i++) {
                titles[i] = nodeDataList.get(i).nodeName;
                List<NodeUsabilityData> usabilityData = nodeDataList.get(i).usabilityData;
                double[] doubleUsablity = new double[usabilityData.size()];
                for (int j = 0; j < usabilityData.size(); j++) {
                    // Points are stored in reverse, so the list's last entry sits at x = 1. With
                    // entries e0, e1, e2 the series reads e2, e1, e0.
                    doubleUsablity[j] = usabilityData.get(usabilityData.size() - j - 1).usability;
                }
                values.add(doubleUsablity);
            }
            // The point count and time labels come from the first node only, so every node is
            // expected to have that many points. All series share the same x array, 1 to valueLen.
            int valueLen = nodeDataList.get(0).usabilityData.size();
            double[] mValuesY = new double[valueLen];
            for (int y = 0; y < valueLen; y++) {
                mValuesY[y] = y + 1;
            }
            List<double[]> x = new ArrayList<double[]>();
            for (int i = 0; i < titles.length; i++) {
                x.add(mValuesY);
            }

            int[] colors = null;
            PointStyle[] styles = null;

            // One, two or three nodes get fixed series looks in order: green circles, then orange
            // diamonds, then red squares.
            if (nodeDataList.size() == 1) {
                colors = new int[] {
                        getResources().getColor(R.color.holo_green_dark)
                };
                styles = new PointStyle[] {
                        PointStyle.CIRCLE
                };
            } else if (nodeDataList.size() == 2) {
                colors = new int[] {
                        getResources().getColor(R.color.holo_green_dark),
                        getResources().getColor(R.color.holo_orange_dark)
                };
                styles = new PointStyle[] {
                        PointStyle.CIRCLE, PointStyle.DIAMOND
                };
            } else if (nodeDataList.size() == 3) {
                colors = new int[] {
                        getResources().getColor(R.color.holo_green_dark),
                        getResources().getColor(R.color.holo_orange_dark),
                        getResources().getColor(R.color.holo_red_dark)
                };
                styles = new PointStyle[] {
                        PointStyle.CIRCLE, PointStyle.DIAMOND, PointStyle.SQUARE
                };
            }

            XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
            int length = renderer.getSeriesRendererCount();
            // Filled points are set on every series renderer that buildRenderer produced.
            for (int i = 0; i < length; i++) {
                ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
            }
            // X runs from 0.5 to valueLen capped at 5, so at most five points are visible at
            // first. Y spans 0 to 105 so that a 100% point sits below the top edge.
            setChartSettings(renderer, "", "", getString(R.string.usability_rate), 0.5, valueLen > 5 ? 5 : valueLen,
                    0, 105, Color.DKGRAY, Color.DKGRAY);
            renderer.setDisplayChartValues(true);
            renderer.setChartValuesTextSize(DisplayUtil.sp2px(12, getResources().getDisplayMetrics().scaledDensity));
            renderer.setYLabels(10);
            renderer.setShowGrid(true);
            renderer.setXLabelsAlign(Paint.Align.RIGHT);
            renderer.setYLabelsAlign(Paint.Align.RIGHT);
            renderer.setZoomButtonsVisible(true);
            // Panning and zooming are limited to x from 0 to valueLen + 1 and y from 0 to 110,
            // which allows one step of space beyond the data on each side of x.
            renderer.setPanLimits(new double[] {
                    0, valueLen + 1, 0, 110
            });
            renderer.setZoomLimits(new double[] {
                    0, valueLen + 1, 0, 110
            });
            // Numeric x labels are turned off in favour of text labels. Each label sits at x = i +
            // 1 and shows the time of the entry reversed the same way as the values, so the labels
            // line up with the points.
            renderer.setXLabels(0);
            for (int i = 0; i < valueLen; i++) {
                renderer.addXTextLabel(i + 1, CPURateFragment.getTime(nodeDataList.get(0).usabilityData
                        .get(valueLen - i - 1).time));
            }
            XYMultipleSeriesDataset dataset = buildDataset(titles, x, values);
            GraphicalView chartView = ChartFactory.getLineChartView(getActivity(), dataset, renderer);
            // Removing the old chart first means a reload after a new selection replaces it
            // instead of stacking a second chart.
            mAreaChart.removeAllViews();
            mAreaChart.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.area_monitor_name) {
            // Names are listed in mConfigList order, so a position chosen in the popup maps
            // straight back to an index.
            String[] selectionItems = new String[mConfigList.size()];
            for (int i = 0; i < mConfigList.size(); i++)
                selectionItems[i] = mConfigList.get(i).configName;
            // The popup receives the current selection and a vertical offset of twice the name
            // area's bottom plus 30 dp converted to pixels.
            PopupDlgFragment popupDlgFragment = PopupDlgFragment.newInstance(mCurMonitorIndex, mAreaMonitorName
                    .getBottom() * 2 + DpPxHelper.dip2px(getActivity(), 30), selectionItems);
            // The popup reports the chosen position back through onNotifyChange on this fragment.
            popupDlgFragment.setCallback(this);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(popupDlgFragment, "PopupDlgFragment");
            ft.commit();
        }
    }

    @Override
    public void onNotifyChange(int position) {
        mCurMonitorIndex = position;
        mTvMonitorName.setText(mConfigList.get(mCurMonitorIndex).configName);
        loadMonitorData(mServer.getServerId(), mConfigList.get(mCurMonitorIndex));
    }

}
