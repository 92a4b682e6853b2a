/*
 * Shows a server's most recent detection result: score with a health-coloured badge, time, counts
 * of risk and optimizable items, and an HTML description. Once the activity exists, the server is
 * taken from its "Server" intent extra. Its id goes to a LoadAsyncTask that fetches a
 * DetectionInfo in onLoad and fills the views in onUI. Errors are converted by SDErrorConvert
 * before the base task handles them, and a retry restarts the whole load.
 */
package com.welvetra.safedog.view.serversafely.servermanager.detection;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.domain.server.DetectionInfo;
import com.welvetra.safedog.domain.server.Server;
import com.welvetra.safedog.ui.view.LoadAsyncTask;

/**
 * @description: 服务器管理-检测
 */
public class DetectionFragment extends SherlockFragment {

    /**
     * Root of the inflated layout, also handed to the load task as the view it manages.
     */
    private View mAreaRoot;

    private TextView mTvScore;

    private TextView mTvIntro;

    private TextView mTvTime;

    private TextView mTvDesc;

    private Server mServer;

    /**
     * Holds the latest load so that starting a new one can cancel it if it is still running.
     */
    private LoadLastDetectionInfoTask mLoadLastDetectionInfoTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mAreaRoot = inflater.inflate(R.layout.sub_detection_fragment, container, false);
        mTvScore = (TextView) mAreaRoot.findViewById(R.id.tv_detection_score);
        mTvIntro = (TextView) mAreaRoot.findViewById(R.id.tv_detection_intro);
        mTvTime = (TextView) mAreaRoot.findViewById(R.id.tv_detection_time);
        mTvDesc = (TextView) mAreaRoot.findViewById(R.id.tv_detection_desc);
        return mAreaRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here because it needs the attached activity's intent. The load must come after it,
        // since it uses the server id.
        mServer = (Server) getActivity().getIntent().getSerializableExtra("Server");
        loadLastDetectionInfo();
    }

    private void loadLastDetectionInfo() {
        // Cancelling an unfinished task before replacing it keeps two loads from writing the same
        // views. A finished task is simply replaced.
        if (mLoadLastDetectionInfoTask != null && mLoadLastDetectionInfoTask.getStatus() != AsyncTask.Status.FINISHED)
            mLoadLastDetectionInfoTask.cancel(true);
        mLoadLastDetectionInfoTask = new LoadLastDetectionInfoTask(getActivity(), mAreaRoot);
        mLoadLastDetectionInfoTask.postExecute(mServer.getServerId());
    }

    private class LoadLastDetectionInfoTask extends LoadAsyncTask<Integer, Void, DetectionInfo> {

        public LoadLastDetectionInfoTask(Context ctx, View realView) {
            super(ctx, realView);
        }

        @Override
        protected DetectionInfo onLoad(Integer... params) throws Exception {
            return DetectionInfo.loadLastDetectionInfo(params[0]);
        }

        @Override
        protected void onUI(DetectionInfo newValues) {
            // A result without a time counts as no data even if other fields are set. The isAdded
            // check skips all view updates once the fragment is detached, because getString and
            // getResources need an activity.
            if (newValues == null || newValues.getTime() == null)
                showNoData();
            else if (isAdded()) {
                // Without a score, the score text and badge keep whatever the layout gives them.
                if (newValues.getScore() != null) {
                    mTvScore.setText(String.valueOf(newValues.getScore()));
                    handleScoreArea(newValues.getHealthy());
                }
                mTvTime.setText(newValues.getTime());
                // The format string receives the risk-item count first, then the optimize-item
                // count.
                mTvIntro.setText(String.format(getString(R.string.detection_intro),
                        newValues.getRiskItemCount(), newValues.getOptimizeItemCount()));
                if (!TextUtils.isEmpty(newValues.getDesc())) {
                    // The description is rendered as HTML and made scrollable inside its own
                    // TextView.
                    mTvDesc.setText(Html.fromHtml(newValues.getDesc()));
                    mTvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
                } else
                    mTvDesc.setText(R.string.detection_desc_none);
            }
        }

        private void handleScoreArea(int healthy) {
            if (isAdded()) {
                int colorResId = R.color.holo_red_light;
                int backgroundResId = R.drawable.ic_detection_none;
                // Values outside -2..1 keep the initial defaults, which match -2: red text on the
                // "none" badge. For example, healthy 0 gives orange text on the sub-health badge,
                // and 1 gives green on the health badge.
                switch (healthy) {
                    case -2:
                        colorResId = R.color.holo_red_light;
                        backgroundResId = R.drawable.ic_detection_none;
                        break;
                    case -1:
                        colorResId = R.color.holo_red_light;
                        backgroundResId = R.drawable.ic_detection_ill_health;
                        break;
                    case 0:
                        colorResId = R.color.holo_orange_dark;
                        backgroundResId = R.drawable.ic_detection_sub_health;
                        break;
                    case 1:
                        colorResId = R.color.holo_green_dark;
                        backgroundResId = R.drawable.ic_detection_health;
                        break;
                }
                mTvScore.setTextColor(getResources().getColor(colorResId));
                mTvScore.setBackgroundResource(backgroundResId);
            }
        }

        @Override
        protected void onRetry(View realView, Integer... params) {
            // Starts a new task instead of rerunning this one, since an AsyncTask can execute only
            // once.
            loadLastDetectionInfo();
        }

        @Override
        protected void onHandleError(String error) {
            // Converts the error code into a readable message before the base class handles it.
            super.onHandleError(SDErrorConvert.errorCode2Msg(error));
        }

    };

}
