/*
 * Shows a single text view explaining that the safe-dog setting is not available. The text is
 * chosen from a boolean argument: a Windows server gets the offline message, and any other server
 * gets the Linux non-support message.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvetra.safedog.R;

public class NullSafeDogSettingFragment extends Fragment {

    public static final String IS_WINDOWS_OS = "isWindowsOS";

    private TextView mTvShow;

    /**
     * The flag travels in the arguments bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static NullSafeDogSettingFragment newInstance(boolean isWindowsOS) {
        NullSafeDogSettingFragment fragment = new NullSafeDogSettingFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_WINDOWS_OS, isWindowsOS);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mTvShow = (TextView) inflater.inflate(R.layout.null_safedog_setting_fragment, null);
        return mTvShow;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The text is set here rather than in onCreateView, and the view always exists by this
        // point.
        mTvShow.setText(getArguments().getBoolean(IS_WINDOWS_OS) ? R.string.offline_safedog_setting : R.string.linux_nonsupport_safedog_setting);
    }

}
