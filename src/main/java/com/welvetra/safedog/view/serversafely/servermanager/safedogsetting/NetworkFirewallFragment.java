/*
 * Firewall settings page with seven protection switches and a policy-mode spinner, bound to fields
 * of a SafeDogSettingInfo. The object comes from setSafeDogSettingInfo, or else from the
 * "SafeDogSettingInfo" argument in onActivityCreated. initViews loads each control from its stored
 * integer and only then attaches listeners. From then on, each toggle writes 1 or 0, and the
 * spinner writes its position, back to that same object. The static initSwitch rule is shared with
 * DetectionRestoreFragment.
 */
package com.welvetra.safedog.view.serversafely.servermanager.safedogsetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.SafeDogSettingInfo;

import de.ankri.views.Switch;

public class NetworkFirewallFragment extends SherlockFragment implements CompoundButton.OnCheckedChangeListener {
	private Switch mSwitchDDOS;
	private Switch mSwitchWeb;
	private Switch mSwitchARP;
	private Switch mSwitchApplication;
	private Switch mSwitchStrategy;
	private Switch mSwitchWhite;
	private Switch mSwitchBlack;
	private Spinner mSpinnerStrategy;
	private SpinnerAdapter mSpinnerAdapter;
	private SafeDogSettingInfo mSafeDogSettingInfo;

	/**
	 * 代码调用时设置
	 * @param safeDogSettingInfo
	 */
	public void setSafeDogSettingInfo(SafeDogSettingInfo safeDogSettingInfo) {
		this.mSafeDogSettingInfo = safeDogSettingInfo;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.network_firewall_fragment, container, false);
		mSwitchDDOS = (Switch) layout.findViewById(R.id.switch_firewall_ddos);
		mSwitchWeb = (Switch) layout.findViewById(R.id.switch_firewall_web);
		mSwitchARP = (Switch) layout.findViewById(R.id.switch_firewall_arp);
		mSwitchApplication = (Switch) layout.findViewById(R.id.switch_firewall_application);
		mSwitchStrategy = (Switch) layout.findViewById(R.id.switch_firewall_strategy);
		mSwitchWhite = (Switch) layout.findViewById(R.id.switch_firewall_white);
		mSwitchBlack = (Switch) layout.findViewById(R.id.switch_firewall_black);
		mSpinnerStrategy = (Spinner) layout.findViewById(R.id.spinner_safety_strategy);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (null == mSafeDogSettingInfo)
			mSafeDogSettingInfo = (SafeDogSettingInfo) getArguments().getSerializable("SafeDogSettingInfo");
		initViews();
	}

	private void initViews() {
		// The adapter is set before the null check, so the spinner lists the mode names even when
		// there is no data.
		mSpinnerAdapter = new ArrayAdapter<String>(getSherlockActivity(), R.layout.sherlock_spinner_dropdown_item, getResources().getStringArray(R.array.safedog_setting_modes));
		mSpinnerStrategy.setAdapter(mSpinnerAdapter);
		if (null != mSafeDogSettingInfo) {
			initSwitch(mSwitchDDOS, mSafeDogSettingInfo.getSddosProt());
			initSwitch(mSwitchWeb, mSafeDogSettingInfo.getSwebProt());
			initSwitch(mSwitchARP, mSafeDogSettingInfo.getSarpProt());
			initSwitch(mSwitchApplication, mSafeDogSettingInfo.getSappProt());
			initSwitch(mSwitchStrategy, mSafeDogSettingInfo.getSsafePolicy());
			initSwitch(mSwitchWhite, mSafeDogSettingInfo.getSsuperWhileIp());
			initSwitch(mSwitchBlack, mSafeDogSettingInfo.getSsuperBlackIp());
			mSwitchDDOS.setOnCheckedChangeListener(this);
			mSwitchWeb.setOnCheckedChangeListener(this);
			mSwitchARP.setOnCheckedChangeListener(this);
			mSwitchApplication.setOnCheckedChangeListener(this);
			mSwitchStrategy.setOnCheckedChangeListener(this);
			mSwitchWhite.setOnCheckedChangeListener(this);
			mSwitchBlack.setOnCheckedChangeListener(this);
			// The stored policy mode is used directly as the spinner position, so mode values must
			// be indexes into safedog_setting_modes.
			mSpinnerStrategy.setSelection(mSafeDogSettingInfo.getSpolicyMode());
			// The spinner can also report its initial selection here, which only writes the same
			// position back.
			mSpinnerStrategy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					mSafeDogSettingInfo.setSpolicyMode(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	/**
	 * Null or -1 means the setting is unavailable: the switch is disabled and its checked state is
	 * left as it was. Any other value enables the switch and checks it only for 1, so 0 or 2 both
	 * show as off.
	 */
	public static void initSwitch(Switch switchButton, Integer input) {
		if (null == input || -1 == input) {
			switchButton.setEnabled(false);
		} else {
			switchButton.setEnabled(true);
			switchButton.setChecked(1 == input);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each switch id maps to its own field in the settings object, storing 1 for on and 0 for
		// off.
		switch (buttonView.getId()) {
		case R.id.switch_firewall_ddos:
			mSafeDogSettingInfo.setSddosProt(isChecked ? 1 : 0);
			break;
		case R.id.switch_firewall_web:
			mSafeDogSettingInfo.setSwebProt(isChecked ? 1 : 0);
			break;
		case R.id.switch_firewall_arp:
			mSafeDogSettingInfo.setSarpProt(isChecked ? 1 : 0);
			break;
		case R.id.switch_firewall_application:
			mSafeDogSettingInfo.setSappProt(isChecked ? 1 : 0);
			break;
		case R.id.switch_firewall_strategy:
			mSafeDogSettingInfo.setSsafePolicy(isChecked ? 1 : 0);
			break;
		case R.id.switch_firewall_white:
			mSafeDogSettingInfo.setSsuperWhileIp(isChecked ? 1 : 0);
			break;
		case R.id.switch_firewall_black:
			mSafeDogSettingInfo.setSsuperBlackIp(isChecked ? 1 : 0);
			break;
		}
	}
}
