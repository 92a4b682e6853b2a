package com.welvetra.safedog.view;

import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;

class BindingForSecurityActivity$GetCountryZoneTask extends SimpleAsyncTask {

    @Override
	protected Object onLoad(Object... params) {
		return loadInBackground((String[])params);
	}

	@Override
	protected void onUI(Object result) {
		onCountryZonesLoaded((Integer)result);
	}

	final BindingForSecurityActivity activity;
	BindingForSecurityActivity$GetCountryZoneTask(BindingForSecurityActivity bindingForSecurityActivity, ILoading loading, boolean isShowLoading) {
		super(loading, isShowLoading);
		activity  = bindingForSecurityActivity;
	}

	/**
	 * Fills the activity's lists directly from the background thread. The returned -1 is ignored
	 * by onCountryZonesLoaded.
	 */
	protected Integer loadInBackground(String... params) {
		activity.loadCountryZones(activity.countryNames, activity.dialingCodes);
		return -1;
	}
	
	protected void onCountryZonesLoaded(Integer retCode) {
	    // Country selection is only enabled when every name has a dialing code
	    if (activity.countryNames.size() > 0 && activity.countryNames.size() == activity.dialingCodes.size()) {
	        activity.countryView.setOnClickListener(activity);
	    }
	}
}
