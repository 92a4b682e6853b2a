/*
 * Verifies the binding check screen for a user with only a phone. The screen shows the masked
 * phone and sends a code, and a wrong code is refused. When the inbox is notified, the right code
 * is filled in from an SMS provider registered under the "sms" authority, and the screen then
 * starts the binding screen for a result. SmsInbox answers every query with one row whose body is
 * the last message sent to the demo phone. A second test checks that the screen's inbox observer
 * exists while the screen is open and is removed on destroy.
 */
package com.welvetra.safedog.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import standin.server.AcctRoutes;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class VerifyForBindingActivityTest {
	/** The phone's SMS inbox: the newest message the stand-in sent to the demo user's phone. */
	public static class SmsInbox extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Each query builds a new cursor, so it always carries the newest message at the time
			// of the query.
			MatrixCursor cursor = new MatrixCursor(new String[] {"body"});
			cursor.addRow(new Object[] {AcctRoutes.of(TestEnv.state()).lastMessage("13800138000")});
			return cursor;
		}

		/**
		 * The other provider operations are not used by these tests and return fixed values.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void codeFromSmsProvesThePhoneThenOpensBinding() {
		TestEnv.start().reset();
		TestEnv.state().users.get(State.DEFAULT_USER).email = null; // registered with a phone only
		TestEnv.login();
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		Intent start = new Intent().putExtra("BindingType", false)
				.putExtra("AccountSecure", User.AccountSecure.loadBindingInfo());
		VerifyForBindingActivity activity = Robolectric.buildActivity(VerifyForBindingActivity.class, start).setup().get();
		// The label is followed by the phone with its middle four digits masked: 13800138000
		// becomes 138****8000.
		assertEquals(activity.getString(R.string.verify_phone_label) + "138****8000",
				((TextView) activity.findViewById(R.id.tv_verify_binding_account)).getText().toString());
		activity.findViewById(R.id.btn_binding_verify).performClick();
		// The verify button turning disabled is taken as the sign that the code request has gone
		// out.
		TestEnv.waitFor(() -> !activity.findViewById(R.id.btn_binding_verify).isEnabled());
		EditText code = (EditText) activity.findViewById(R.id.edt_binding_verify);
		String sent = AcctRoutes.of(TestEnv.state()).lastCode("13800138000");
		// Changes only the first digit so the code is surely wrong: a code starting with 1 gets 2,
		// and any other gets 1. For example, 123456 becomes 223456 and 456789 becomes 156789.
		code.setText(sent.startsWith("1") ? "2" + sent.substring(1) : "1" + sent.substring(1));
		activity.findViewById(R.id.btn_verify_binding_next).performClick();
		TestEnv.waitFor(() -> activity.getString(R.string.error_safedog_10314).equals(ShadowToast.getTextOfLatestToast()));
		// peek leaves the queue untouched; null means no binding screen was started.
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());

		// Clearing the field and then notifying the inbox URI makes the screen's observer read
		// SmsInbox; a six-character field shows the code was filled in.
		code.setText("");
		activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		TestEnv.waitFor(() -> code.getText().length() == 6);

		activity.findViewById(R.id.btn_verify_binding_next).performClick();
		// peek keeps the intent queued so that the next line can take it.
		TestEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AccountBindingActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("IsFromVerifyForBinding", false));
	}

	@Test
	public void closingReleasesTheSmsObserver() {
		TestEnv.login();
		ActivityController<VerifyForBindingActivity> c = Robolectric.buildActivity(VerifyForBindingActivity.class,
				new Intent().putExtra("AccountSecure", User.AccountSecure.loadBindingInfo())).setup();
		ShadowContentResolver resolver = shadowOf(c.get().getContentResolver());
		// Exactly one observer is registered on the inbox URI while the screen is up.
		assertEquals(1, resolver.getContentObservers(Uri.parse("content://sms/inbox")).size());
		c.pause().stop().destroy();
		assertEquals(0, resolver.getContentObservers(Uri.parse("content://sms/inbox")).size());
	}
}
