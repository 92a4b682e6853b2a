/*
 * Settings page for automatic scanning and automatic repair, bound to a SafeDogSettingInfo. The
 * object comes from setSafeDogSettingInfo when the code supplies it, otherwise from the
 * "SafeDogSettingInfo" argument read in onActivityCreated. initViews sets the switch and radio
 * group from the stored integers before attaching listeners, so the initial state is not written
 * back. From then on, user changes are written into that same object.
 */
package com.welvetra.safedog.view.serversafely.servermanager.safedogsetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.SafeDogSettingInfo;

import de.ankri.views.Switch;

public class DetectionRestoreFragment extends SherlockFragment implements CompoundButton.OnCheckedChangeListener {
	private Switch mSwitchDetection;
	private RadioGroup mRadioGroupDetection;
	private SafeDogSettingInfo mSafeDogSettingInfo;

	/**
	 * 代码调用时设置
	 * @param safeDogSettingInfo
	 */
	public void setSafeDogSettingInfo(SafeDogSettingInfo safeDogSettingInfo) {
		this.mSafeDogSettingInfo = safeDogSettingInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View layout = inflater.inflate(R.layout.detection_restore_fragment, container, false);
		mSwitchDetection = (Switch) layout.findViewById(R.id.switch_detection_auto);
		mRadioGroupDetection = (RadioGroup) layout.findViewById(R.id.rg_detection);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A value given through the setter takes precedence over the arguments.
		if (null == mSafeDogSettingInfo)
			mSafeDogSettingInfo = (SafeDogSettingInfo) getArguments().getSerializable("SafeDogSettingInfo");
		initViews();
	}

	private void initViews() {
		if (null != mSafeDogSettingInfo) {
			// Uses the same rule as the firewall switches: null or -1 disables the switch, 1
			// checks it, and any other value leaves it unchecked.
			NetworkFirewallFragment.initSwitch(mSwitchDetection, mSafeDogSettingInfo.getSautoScan());
			mSwitchDetection.setOnCheckedChangeListener(this);
			initRadioGroup(mRadioGroupDetection, mSafeDogSettingInfo.getSautoRepair());
			mRadioGroupDetection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The reverse of initRadioGroup: the first button stores 1, the second stores
					// 0, and the third stores 2, so the layout's children must stay in this order.
					if (checkedId == group.getChildAt(0).getId()) {
						mSafeDogSettingInfo.setSautoRepair(1);
					} else if (checkedId == group.getChildAt(1).getId()) {
						mSafeDogSettingInfo.setSautoRepair(0);
					} else if (checkedId == group.getChildAt(2).getId()) {
						mSafeDogSettingInfo.setSautoRepair(2);
					}
				}
			});
		}
	}

	/**
	 * RadioGroup
	 * @param radioGroup
	 * @param input null or -1: enable = false; 0: second button, 1: first button, otherwise: button at that index
	 */
	private void initRadioGroup(RadioGroup radioGroup, Integer input) {
		// A null or -1 value disables the group and every button in it, leaving the option
		// unavailable.
		if (null == input || -1 == input) {
			radioGroup.setEnabled(false);
			for (int i = 0; i < radioGroup.getChildCount(); i++)
				radioGroup.getChildAt(i).setEnabled(false);
		} else {
			// Values 0 and 1 are swapped onto the second and first buttons; any other value is
			// used as the child index, e.g. 2 checks the third button.
			if (0 == input) {
				((RadioButton) radioGroup.getChildAt(1)).setChecked(true);
			} else if (1 == input) {
				((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
			} else {
				((RadioButton) radioGroup.getChildAt(input)).setChecked(true);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switch_detection_auto:
			// Stores 1 when the switch is on and 0 when it is off.
			mSafeDogSettingInfo.setSautoScan(isChecked ? 1 : 0);
			break;
		}
	}
}
