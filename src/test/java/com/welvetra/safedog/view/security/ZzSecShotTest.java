package com.welvetra.safedog.view.security;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welvetra.safedog.R;
import com.welvetra.safedog.TestEnv;
import com.welvetra.safedog.view.statistics.AttackCountRankActivity;
import com.welvetra.safedog.view.statistics.StatisticAnalysisActivity;
import com.welvetra.safedog.domain.server.StatisticsAnalysisInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.server.State;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzSecShotTest {
	static void shot(Activity a, String name) throws Exception {
		for (int i = 0; i < 30; i++) TestEnv.waitFor(() -> true);
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/secshot_" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}

	@Test
	public void shots() throws Exception {
		TestEnv.login();
		State.Server s = SecurityReportActivityTest.server();
		Activity a = Robolectric.buildActivity(SecurityReportActivity.class, SecurityReportActivityTest.intent(SecurityReportActivity.class, s)).setup().get();
		TestEnv.waitFor(() -> SecurityReportActivityTest.text(a, R.id.serious_count_text).length() > 0);
		shot(a, "report");
		SecurityReportActivity.mCurrentDateStart = State.startOfToday() - 30 * 24 * 3600000L;
		shot(Robolectric.buildActivity(AttackTypeDistributionActivity.class, SecurityReportActivityTest.intent(AttackTypeDistributionActivity.class, s)).setup().get(), "type");
		shot(Robolectric.buildActivity(AttackIpDistributionActivity.class, SecurityReportActivityTest.intent(AttackIpDistributionActivity.class, s)).setup().get(), "ip");
		shot(Robolectric.buildActivity(AttackTimeTrendActivity.class, SecurityReportActivityTest.intent(AttackTimeTrendActivity.class, s)).setup().get(), "trend");
		SecurityReportActivity.mCurrentDateStart = State.startOfToday() - 3 * 24 * 3600000L;
		shot(Robolectric.buildActivity(AttackTrackActivity.class, new Intent(RuntimeEnvironment.getApplication(), AttackTrackActivity.class).putExtra("AttackTrack",
				com.welvetra.safedog.domain.security.AttackTrack.loadAttackTrackInfo(s.id, SecurityReportActivity.mCurrentDateStart, System.currentTimeMillis()))).setup().get(), "track");
		shot(Robolectric.buildActivity(StatisticAnalysisActivity.class).setup().get(), "stats");
		StatisticsAnalysisInfo info = StatisticsAnalysisInfo.loadStatsHead(State.startOfToday() - 30 * 24 * 3600000L, System.currentTimeMillis());
		shot(Robolectric.buildActivity(AttackCountRankActivity.class, new Intent(RuntimeEnvironment.getApplication(), AttackCountRankActivity.class).putExtra("StatisticAnalysisInfo", info)).setup().get(), "rank");
	}
}
