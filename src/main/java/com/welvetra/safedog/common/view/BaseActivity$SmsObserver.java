package com.welvetra.safedog.common.view;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox. On a change it reads the newest message and puts the first run of exactly
 * codeLength digits in it into the field. Runs on the handler's thread.
 */
public class BaseActivity$SmsObserver extends ContentObserver
{
  final BaseActivity activity;
  private final Context context;
  private final EditText codeEdit;
  private final Pattern codePattern;

  public BaseActivity$SmsObserver(BaseActivity activity, Context context, Handler handler, EditText codeEdit, int codeLength)
  {
    super(handler);
    this.activity = activity;
    this.context = context;
    this.codeEdit = codeEdit;
    this.codePattern = Pattern.compile("(?<!\\d)\\d{" + codeLength + "}(?!\\d)");
  }

  @Override
  public void onChange(boolean selfChange)
  {
    super.onChange(selfChange);
    Cursor cursor = context.getContentResolver().query(BaseActivity.SMS_INBOX, new String[] { "body" }, null, null, "date desc");
    if (cursor == null)
      return;
    try
    {
      if (cursor.moveToFirst())
      {
        String body = cursor.getString(0);
        Matcher matcher = codePattern.matcher(body == null ? "" : body);
        if (matcher.find())
        {
          codeEdit.setText(matcher.group());
          codeEdit.setSelection(codeEdit.length());
        }
      }
    }
    finally
    {
      cursor.close();
    }
  }
}
