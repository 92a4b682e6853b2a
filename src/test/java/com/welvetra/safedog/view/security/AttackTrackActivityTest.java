/*
 * Covers AttackTrackActivity, which lists the AttackTrack passed in its "AttackTrack" extra. The
 * first test loads the first server's track for a six-day range and for today. It checks the row
 * count, the first row's type, content and time format, and that tapping a row opens
 * AlertCenterActivity. The second test builds a two-node track from JSON to check that a reused
 * row view shows its type again.
 */
package com.welvetra.safedog.view.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.domain.security.AttackTrack;
import com.welvetra.safedog.view.alert.AlertCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class AttackTrackActivityTest {

	@Before
	public void setUp() {
		TestEnv.login();
		TestEnv.start().reset();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The track's nodes as rows: type, content, and the time as month-day (days) or hour:minute (today). */
	@Test
	public void timeLine() {
		long now = System.currentTimeMillis();
		// Index i pairs each pattern with the range at the same index in starts: the six-day range
		// expects month-day, today's expects hour:minute.
		String[] patterns = { "MM-dd", "HH:mm" };
		long[] starts = { State.startOfToday() - 5 * 24 * 3600000L, State.startOfToday() };
		for (int i = 0; i < 2; i++) {
			// The track is loaded here and handed over in the Intent, so the expected rows are
			// exactly the nodes the screen receives.
			AttackTrack track = AttackTrack.loadAttackTrackInfo(SecurityReportActivityTest.server().id, starts[i], now);
			AttackTrackActivity a = Robolectric.buildActivity(AttackTrackActivity.class, new Intent(
					RuntimeEnvironment.getApplication(), AttackTrackActivity.class).putExtra("AttackTrack", track)).setup().get();
			ListView lv = (ListView) a.findViewById(R.id.lv_attacktrack);
			assertEquals(track.getTimeNodes().size(), lv.getAdapter().getCount());
			AttackTrack.TimeNode node = track.getTimeNodes().get(0);
			View row = lv.getAdapter().getView(0, null, lv);
			assertEquals(node.getAlarmTypeDefinition().getName(), text(row, R.id.tv_attacktrack_item_type));
			// Content is compared after Html.fromHtml, so the row must show rendered text, not
			// markup.
			assertEquals(Html.fromHtml(node.getAlarmContent()).toString(), text(row, R.id.tv_attacktrack_item_content));
			// SimpleDateFormat uses the default locale and time zone, so the expected time is
			// formatted the same way on any machine running the test.
			assertEquals(new SimpleDateFormat(patterns[i]).format(node.getCreateTime()), text(row, R.id.tv_attacktrack_item_time));
			shadowOf(lv).performItemClick(0);
			assertEquals(AlertCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** A row without a type reused for a row with one: the type shows again. */
	@Test
	public void recycledRowShowsItsType() {
		// Node 0 has no alarmTypeDefinition and node 1 has one; Gson's fromJson accepts the
		// unquoted keys and single quotes.
		AttackTrack track = new Gson().fromJson("{timeNodes:[{alarmTime:1,alarmContent:'a',timeType:1},"
				+ "{alarmTime:1,alarmContent:'b',timeType:1,alarmTypeDefinition:{name:'SQL注入'}}]}", AttackTrack.class);
		AttackTrackActivity a = Robolectric.buildActivity(AttackTrackActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), AttackTrackActivity.class).putExtra("AttackTrack", track)).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_attacktrack);
		// Row 0's view is passed as convertView for position 1, so a row that hid its type must be
		// shown again.
		View row = lv.getAdapter().getView(1, lv.getAdapter().getView(0, null, lv), lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_attacktrack_item_type).getVisibility());
		assertEquals("SQL注入", text(row, R.id.tv_attacktrack_item_type));
	}
}
