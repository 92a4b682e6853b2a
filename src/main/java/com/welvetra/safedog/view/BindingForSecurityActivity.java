/*
 * Binds a phone number to the account in two steps: the user requests an SMS verification code,
 * then submits it. Three static tasks keep a reference to this activity and read its edit fields.
 * One loads country names and dialing codes from an asset. One requests the code and starts a
 * 60-second resend lockout. One performs the bind and returns result code 22222 carrying
 * actionCode to the caller. An SMS content observer is registered in initViews and unregistered in
 * onDestroy.
 */
package com.welvetra.safedog.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.base.commons.async.ILoading;
import com.base.commons.async.SimpleAsyncTask;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.conf.SDErrorConvert;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.domain.user.User;
import com.welvetra.safedog.view.home.HomeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BindingForSecurityActivity extends BaseActivity  implements View.OnClickListener{


    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_binding_for_security);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_action_bar_bg));
    }

    @Override
    protected void initViews() {

        // getExtras() is dereferenced directly, so the screen must be launched with an extras
        // bundle; without an "actioncode" key, actionCode keeps its default.
        if (getIntent().getExtras().containsKey("actioncode"))
        {
        	actionCode = getIntent().getExtras().getInt("actioncode");
        }

        new GetCountryZoneTask(this, this, false).executeParallelly(new String[0]);
        countryView = (TextView) findViewById(R.id.text_country);
        infoView = (TextView) findViewById(R.id.text_info);
        obtainCodeButton = (Button) findViewById(R.id.button_obtain_code);
        verifyCodeEdit = (EditText) findViewById(R.id.edit_phone);
        obtainCodeButton.setOnClickListener(this);
        phoneNumEdit = (EditText) findViewById(R.id.edit_code);
        findViewById(R.id.button_right).setOnClickListener(this);
                
        smsObserver = 	new SmsObserver(this, this, smsHandler, verifyCodeEdit, 6);	
		getContentResolver().registerContentObserver(SMS_INBOX,true,smsObserver);
    }

    @Override
    protected boolean isFlingRight4Back() {
        return true;
    }

    /**
     * Default value sent back in the "actioncode" extra when the launcher supplied none.
     */
    int actionCode =  20000;
    /**
     * Filled on a background thread by loadCountryZones; an entry in countryNames belongs to the
     * dialingCodes entry at the same index.
     */
    List<String> countryNames = new ArrayList<>();
    List<String> dialingCodes = new ArrayList<>();
    TextView countryView;
    private TextView infoView;
    Button obtainCodeButton; 
    EditText verifyCodeEdit;
    EditText phoneNumEdit;
    private SmsObserver smsObserver;

    // Reads country names and dialing codes from the bundled asset
    final void loadCountryZones(List<String> out1, List<String> out2) {
        try (InputStream in = getAssets().open("country_zone.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Names and codes go into separate lists and pair up only by position. A parse or read
            // error stops loading and keeps whatever was read so far; the asset is closed either way.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                // For a matching start tag, next() moves to its text, which is stored, and next()
                // moves past it. The trailing next() then advances again. For example,
                // <DialingCode>86</DialingCode> adds "86" to out2.
                if ("Country_name_CN".equals(name)) {
                    parser.next();
                    out1.add(parser.getText());
                    parser.next();
                }
                if ("DialingCode".equals(name)) {
                    parser.next();
                    out2.add(parser.getText());
                    parser.next();
                }
                parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_right:
                // The bind is submitted only when the code field is non-blank after trimming;
                // otherwise an error is shown on the field and it takes focus.
                if (TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
                    verifyCodeEdit.setError(getString(R.string.not_null));
                    verifyCodeEdit.requestFocus();
                } else {
                    // Runs with execute rather than executeParallelly. The first array element,
                    // false, is passed as the first argument of bindAccount.
                    new BindAccountTask(this, this, true).execute(new Boolean[]{false});
                }
                break;
            case R.id.button_obtain_code:
                // Requesting a code needs a non-blank phone field after trimming.
                if (TextUtils.isEmpty(phoneNumEdit.getText().toString().trim())) {
                    phoneNumEdit.setError(getString(R.string.not_null));
                    phoneNumEdit.requestFocus();
                } else {
                    obtainVerifyCode();
                }
                break;
            default:
                break;
        }
    }

    private void obtainVerifyCode() {
        new ObtainBindVerifyTask(this, this, true).execute(new Boolean[]{false});
    }

    /**
     * Counts 60 seconds in one-second ticks. Each tick keeps the button disabled and shows the
     * remaining whole seconds, so 45000 ms shows 45. onFinish re-enables the button and restores
     * its text.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            long seconds = l / 1000;
            obtainCodeButton.setEnabled(false);
            obtainCodeButton.setText(String.format(getString(R.string.obtain_code_time_text), seconds));
        }

        @Override
        public void onFinish() {
            obtainCodeButton.setEnabled(true);
            obtainCodeButton.setText(R.string.obtain_code_text);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelled before teardown so no tick touches the button after destroy; the SMS observer
        // registered in initViews goes with the screen.
        countDownTimer.cancel();
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
    }

    static class BindAccountTask extends SimpleAsyncTask {

        @Override
        protected Object onLoad(Object... params) {
            // Runs in the background and returns the Boolean from requestBind, which onUI then
            // hands to onBindResult.
            return requestBind((Boolean[]) params);
        }

        @Override
        protected void onUI(Object result) {
            onBindResult((Boolean) result);
        }

        final BindingForSecurityActivity activity;
        BindAccountTask(BindingForSecurityActivity bindingForSecurityActivity, ILoading loading, boolean isShowLoading) {
            super(loading, isShowLoading);
            activity = bindingForSecurityActivity;
        }

        protected Boolean requestBind(Boolean... params) {
            // Reads the activity's phone and code fields, trimmed, from the background thread at
            // the moment the task runs.
            return User.AccountSecure.bindAccount(params[0], activity.phoneNumEdit.getText().toString().trim(), activity.verifyCodeEdit.getText().toString().trim());
        }

        protected void onBindResult(Boolean result) {
            // A false result does nothing here; reported errors go through onHandleError instead.
            if (result) {
                ToastHelper.toast(activity.getBaseContext(), R.string.bind_success_text);
                // Marks the shared home screen instance as phone-bound.
                HomeActivity.mHomeActivity.mPhoneBinded = true;
                Intent intent = new Intent();
                intent.putExtra("actioncode", activity.actionCode);
                // Result code 22222 plus the actioncode extra tell the caller which action the
                // bind was done for.
                activity.setResult(22222, intent);
                activity.finish();
            }
        }

        @Override
        protected void onHandleError(String s) {
            // Converts the error code string to a display message through SDErrorConvert before
            // the base class handles it.
            super.onHandleError(SDErrorConvert.errorCode2Msg(s));
        }
    }

    static class GetCountryZoneTask extends SimpleAsyncTask {

        @Override
        protected Object onLoad(Object... params) {
            return loadInBackground((String[]) params);
        }

        @Override
        protected void onUI(Object result) {
            onCountryZonesLoaded((Integer) result);
        }

        final BindingForSecurityActivity activity;
        GetCountryZoneTask(BindingForSecurityActivity bindingForSecurityActivity, ILoading loading, boolean isShowLoading) {
            super(loading, isShowLoading);
            activity = bindingForSecurityActivity;
        }

        protected Integer loadInBackground(String... params) {
            activity.loadCountryZones(activity.countryNames, activity.dialingCodes);
            // The return value is always -1, and onCountryZonesLoaded does not use it; success is
            // judged from the list sizes.
            return -1;
        }

        protected void onCountryZonesLoaded(Integer retCode) {
            // Country selection is only enabled when every name has a dialing code
            if (activity.countryNames.size() > 0 && activity.countryNames.size() == activity.dialingCodes.size()) {
                activity.countryView.setOnClickListener(activity);
            }
        }
    }

    static class ObtainBindVerifyTask extends SimpleAsyncTask {

        @Override
        protected Object onLoad(Object... params) {
            return requestVerifyCode((Boolean[]) params);
        }

        @Override
        protected void onUI(Object result) {
            onVerifyCodeObtained((Boolean) result);
        }

        final BindingForSecurityActivity activity;
        public ObtainBindVerifyTask(BindingForSecurityActivity bindingForSecurityActivity, ILoading loading, boolean isShowLoading) {
            super(loading, isShowLoading);
            activity = bindingForSecurityActivity;
        }

        protected Boolean requestVerifyCode(Boolean... params) {
            // Only the phone field is sent; the Boolean result decides whether the resend lockout
            // starts.
            return User.AccountSecure.obtainBindVerifyCode(params[0], activity.phoneNumEdit.getText().toString().trim(), true);
        }

        protected void onVerifyCodeObtained(Boolean result) {
            if (result) {
                ToastHelper.toast(activity.getBaseContext(), R.string.send_message_text);
                // The countdown starts only on success, so a failed request leaves the button
                // enabled for another try.
                activity.countDownTimer.start();
            }
        }

        @Override
        protected void onHandleError(String s) {
            super.onHandleError(SDErrorConvert.errorCode2Msg(s));
        }
    }
}
