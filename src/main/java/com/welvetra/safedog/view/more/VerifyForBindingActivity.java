/*
 * Checks a code sent to the user's bound email or phone before opening AccountBindingActivity. The
 * intent supplies BindingType, which is true for email, and an AccountSecure. initViews shows the
 * masked address, wires the send-code and next buttons, and registers an SMS observer that is
 * given the code input and the length 6. Sending runs ObtainBindVerifyTask; on success it reveals
 * the code area and starts a 60-second countdown that keeps the send button disabled. Next runs
 * CheckVerifyCodeTask only when the input is not blank, and a true result opens
 * AccountBindingActivity for result code 1, whose outcome is passed back to this screen's caller.
 */
package com.welvetra.safedog.view.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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

public class VerifyForBindingActivity extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Read from the "BindingType" extra; when the extra is missing it defaults to false, meaning
   * phone.
   */
  boolean bindByEmail;
  User.AccountSecure accountSecure;
  /**
   * Runs for 60 s with one tick per second. Each tick keeps the send button disabled and shows the
   * seconds left, and onFinish re-enables the button with its normal label.
   */
  CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L)
  {
    @Override
    public void onFinish()
    {
      sendCodeButton.setEnabled(true);
      sendCodeButton.setText(R.string.obtain_verify_code);
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
      // Integer division truncates: 59500 ms shows as 59 seconds.
      long seconds = millisUntilFinished / 1000L;
      sendCodeButton.setEnabled(false);
      sendCodeButton.setText(String.format(getString(R.string.obtain_verify_code_timer), seconds));
    }
  };
  Button sendCodeButton;
  EditText codeInput;
  View codeLayout;
  private TextView tipText;
  private TextView contactText;
  private SmsObserver smsObserver;

  @Override
  protected boolean isFlingRight4Back()
  {
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request 1 is the AccountBindingActivity started by onVerified. This screen finishes whatever
    // the result is, and only RESULT_OK is forwarded to the caller.
    if (1 == requestCode)
    {
      if (resultCode == RESULT_OK)
        setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  protected void onBaseCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.verify_for_binding_activity);
  }

  @Override
  protected void onBeforeCreate(Bundle savedInstanceState)
  {
    this.bindByEmail = getIntent().getBooleanExtra("BindingType", false);
    this.accountSecure = ((User.AccountSecure)getIntent().getSerializableExtra("AccountSecure"));
  }

  @Override
  public void onClick(View view)
  {
    // Only the send-code button reaches obtainVerifyCode.
    if (view.getId() == R.id.btn_binding_verify)
      obtainVerifyCode();
  }

  @Override
  protected void onDestroy()
  {
    // Stops the timer so no tick touches the button after the activity is destroyed, and the SMS
    // observer registered in initViews.
    this.countDownTimer.cancel();
    // Undoes the registration in initViews, and the timer is cancelled so no tick touches the
    // button after destruction.
    getContentResolver().unregisterContentObserver(this.smsObserver);
    super.onDestroy();
  }

  @Override
  protected void initViews()
  {
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_action_bar_bg));
    actionBar.setTitle(this.bindByEmail ? R.string.verify_email_title : R.string.verify_phone_title);
    this.sendCodeButton = (Button)findViewById(R.id.btn_binding_verify);
    this.codeInput = (EditText)findViewById(R.id.edt_binding_verify);
    this.codeLayout = findViewById(R.id.area_verify_binding);
    this.sendCodeButton.setOnClickListener(this);
    this.tipText = (TextView)findViewById(R.id.tv_verify_binding_tip);
    this.contactText = (TextView)findViewById(R.id.tv_verify_binding_account);
    this.tipText.setText(this.bindByEmail ? R.string.verify_email_tip : R.string.verify_phone_tip);
    // mask the mail domain and the middle digits of the phone number
    String email = this.accountSecure.getEmail();
    int dotIndex = email.indexOf(".", email.indexOf("@"));
    int atIndex = email.indexOf("@");
    if (dotIndex > atIndex)
      email = email.replace(email.substring(atIndex, dotIndex), "@****");
    String phoneNum = this.accountSecure.getPhoneNum();
    // Only 11-character numbers are masked: "13812345678" becomes "138****5678". Numbers of other
    // lengths show in full.
    if (11 == phoneNum.length())
      phoneNum = phoneNum.replace(phoneNum.substring(3, 7), "****");
    String contact = this.bindByEmail ? getResources().getString(R.string.verify_email_label) + email : getResources().getString(R.string.verify_phone_label) + phoneNum;
    this.contactText.setText(contact);
    findViewById(R.id.btn_verify_binding_next).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // A blank or whitespace-only code shows an error on the field and sends no request.
        if (TextUtils.isEmpty(codeInput.getText().toString().trim()))
        {
          codeInput.setError(getString(R.string.hint_verify_code));
          codeInput.requestFocus();
          return;
        }
        checkVerifyCode();
      }
    });
    // Registered for descendant URIs too (true); unregistered in onDestroy.
    this.smsObserver = new SmsObserver(this, this, this.smsHandler, this.codeInput, 6);
    getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
  }

  final void checkVerifyCode()
  {
    new CheckVerifyCodeTask(this, this, true).execute(new Void[0]);
  }

  private void obtainVerifyCode()
  {
    // bindByEmail is passed as the first param, and requestCode forwards it as the binding type
    // while choosing the email or the phone number to match.
    new ObtainBindVerifyTask(this, this, true).execute(new Boolean[] { this.bindByEmail });
  }

  static class CheckVerifyCodeTask extends SimpleAsyncTask
  {
    final VerifyForBindingActivity activity;

    public CheckVerifyCodeTask(VerifyForBindingActivity activity, ILoading loading, boolean isShowErrorMsg)
    {
      super(loading, isShowErrorMsg);
      this.activity = activity;
    }

    @Override
    protected Object onLoad(Object[] params)
    {
      return verifyCode((Void[])params);
    }

    @Override
    protected void onUI(Object result)
    {
      onVerified((Boolean)result);
    }

    @Override
    protected void onHandleError(String error)
    {
      // Error codes are turned into messages by SDErrorConvert before the base class handles them.
      super.onHandleError(SDErrorConvert.errorCode2Msg(error));
    }

    protected void onVerified(Boolean verified)
    {
      // A null or false result ends here without opening the binding screen.
      if (verified == null || !verified)
        return;
      Intent intent = new Intent(activity, AccountBindingActivity.class);
      intent.putExtra("IsFromVerifyForBinding", true);
      intent.putExtra("BindingType", activity.bindByEmail);
      intent.putExtra("AccountSecure", activity.accountSecure);
      // Request code 1 must match the check in onActivityResult, which closes this screen when
      // binding returns.
      activity.startActivityForResult(intent, 1);
    }

    protected Boolean verifyCode(Void... params)
    {
      // The code is trimmed the same way as in the blank check, and it is checked against the
      // email or the phone number according to bindByEmail.
      return activity.bindByEmail ? User.checkEmailVerifyCode(activity.accountSecure.getEmail(), activity.codeInput.getText().toString().trim())
          : User.checkPhoneVerifyCode(activity.accountSecure.getPhoneNum(), activity.codeInput.getText().toString().trim());
    }
  }

  static class ObtainBindVerifyTask extends SimpleAsyncTask
  {
    final VerifyForBindingActivity activity;

    public ObtainBindVerifyTask(VerifyForBindingActivity activity, ILoading loading, boolean isShowErrorMsg)
    {
      super(loading, isShowErrorMsg);
      this.activity = activity;
    }

    @Override
    protected Object onLoad(Object[] params)
    {
      return requestCode((Boolean[])params);
    }

    @Override
    protected void onUI(Object result)
    {
      onCodeSent((Boolean)result);
    }

    @Override
    protected void onHandleError(String error)
    {
      super.onHandleError(SDErrorConvert.errorCode2Msg(error));
    }

    protected void onCodeSent(Boolean sent)
    {
      // Only a true result shows the code area and starts the countdown; otherwise the send button
      // stays usable.
      if (sent)
      {
        ToastHelper.toast(activity.getBaseContext(), R.string.tip_verify_code_send_yet);
        activity.codeLayout.setVisibility(View.VISIBLE);
        activity.countDownTimer.start();
      }
    }

    protected Boolean requestCode(Boolean... bindTypes)
    {
      return User.AccountSecure.obtainBindVerifyCode(bindTypes[0], activity.bindByEmail ? activity.accountSecure.getEmail() : activity.accountSecure.getPhoneNum(), false);
    }
  }
}
