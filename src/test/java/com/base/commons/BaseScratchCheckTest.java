package com.base.commons;

// SCRATCH (base helper): temporary checks, deleted before the report.
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.base.commonsui.widget.crouton.Configuration;
import com.base.commonsui.widget.crouton.Crouton;
import com.base.commonsui.widget.crouton.Style;
import com.welvetra.safedog.MeiYaApp;
import com.welvetra.safedog.common.view.AutoListView;
import com.welvetra.safedog.common.view.AutoListView$OnLoadListener;
import com.welvetra.safedog.common.view.AutoListView$OnRefreshListener;
import com.welvetra.safedog.common.view.BaseActivity;
import com.welvetra.safedog.common.view.BaseActivity$SmsObserver;
import com.welvetra.safedog.ui.view.gesture.GestureListenerImpl;
import com.welvetra.safedog.ui.view.gesture.OnFlingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseScratchCheckTest {

	public static class SmsProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "body" });
			c.addRow(new Object[] { "【安全狗】您的验证码是 482913，5分钟内有效。请勿泄露 12345" });
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	public static class Plain extends BaseActivity {
		protected void initViews() {}
		protected void onBaseCreate(android.os.Bundle b) { setContentView(new android.widget.FrameLayout(this)); }
	}

	@Test
	public void crouton() {
		Activity a = Robolectric.setupActivity(Plain.class);
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		int before = content.getChildCount();
		Crouton.makeText(a, "hello", Style.ALERT).show();
		Crouton inf = Crouton.makeText(a, "forever", Style.INFO).setConfiguration(new Configuration.Builder().setDuration(-1).build());
		inf.show();
		assertEquals(before + 2, content.getChildCount());
		assertEquals("hello", ((TextView) content.getChildAt(before)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(before + 1, content.getChildCount());
		Crouton.hide(inf);
		assertEquals(before, content.getChildCount());
		Crouton.makeText(a, "x", Style.CONFIRM).show();
		Crouton.cancelAllCroutons();
		assertEquals(before, content.getChildCount());
		System.out.println("SCRATCH crouton ok");
	}

	@Test
	public void sms() {
		Robolectric.buildContentProvider(SmsProvider.class).create("sms");
		BaseActivity a = Robolectric.setupActivity(Plain.class);
		EditText e = new EditText(a);
		new BaseActivity$SmsObserver(a, a, new Handler(), e, 6).onChange(false);
		assertEquals("482913", e.getText().toString());
		EditText e4 = new EditText(a);
		new BaseActivity$SmsObserver(a, a, new Handler(), e4, 5).onChange(false);
		assertEquals("12345", e4.getText().toString());
		System.out.println("SCRATCH sms ok");
	}

	@Test
	public void autoList() {
		Activity a = Robolectric.setupActivity(Plain.class);
		AutoListView lv = new AutoListView(a, null);
		final int[] loads = new int[2];
		lv.setPageSize(5);
		lv.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new ArrayList<String>(Arrays.asList("1","2","3"))));
		lv.setOnLoadListener(new AutoListView$OnLoadListener() { public void onLoad() { loads[0]++; } });
		lv.setOnRefreshListener(new AutoListView$OnRefreshListener() { public void onRefresh() { loads[1]++; } });
		((ViewGroup) a.findViewById(android.R.id.content)).addView(lv, new ViewGroup.LayoutParams(-1, 2000));
		shadowOf(Looper.getMainLooper()).idle();
		lv.setResultSize(5);
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads[0]);
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads[0]);
		lv.onLoadComplete(); lv.setResultSize(2);
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads[0]);
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
		assertEquals(1, loads[1]);
		lv.onRefreshComplete();
		System.out.println("SCRATCH autolist ok");
	}

	@Test
	public void fling() {
		final int[] r = new int[2];
		GestureListenerImpl g = new GestureListenerImpl(new OnFlingListener() {
			public boolean onFlingRight() { r[0]++; return true; }
			public boolean onFlingLeft() { r[1]++; return true; }
		});
		long t = SystemClock.uptimeMillis();
		assertTrue(g.onFling(MotionEvent.obtain(t, t, 0, 10, 100, 0), MotionEvent.obtain(t, t, 1, 400, 120, 0), 1500, 50));
		assertTrue(g.onFling(MotionEvent.obtain(t, t, 0, 400, 100, 0), MotionEvent.obtain(t, t, 1, 10, 120, 0), -1500, 50));
		assertFalse(g.onFling(MotionEvent.obtain(t, t, 0, 10, 100, 0), MotionEvent.obtain(t, t, 1, 40, 600, 0), 100, 1500));
		assertEquals(1, r[0]); assertEquals(1, r[1]);
		System.out.println("SCRATCH fling ok");
	}

	@Test
	public void appExit() {
		Activity a = Robolectric.setupActivity(Plain.class);
		assertSame(RuntimeEnvironment.getApplication(), App.getApplication());
		MeiYaApp.getInstance().exit();
		assertTrue(a.isFinishing());
		System.out.println("SCRATCH exit ok");
	}
}
