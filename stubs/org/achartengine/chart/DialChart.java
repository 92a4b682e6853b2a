// Stand-in for the chart library's dial chart (org.achartengine.chart): a 270-degree scale from the renderer's min
// to max value with a needle for each value of the series, drawn plainly.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DialRenderer;

import java.text.DecimalFormat;

public class DialChart extends AbstractChart {
	/**
	 * The library takes the dial's start and end angles from the renderer. Here the scale always
	 * starts at 135 degrees and sweeps 270.
	 */
	private static final float START_ANGLE = 135;
	private static final float SWEEP = 270;
	private final CategorySeries mSeries;
	private final DialRenderer mRenderer;

	public DialChart(CategorySeries series, DialRenderer renderer) {
		mSeries = series;
		mRenderer = renderer;
	}

	private float angleOf(double value) {
		double min = mRenderer.getMinValue();
		double span = mRenderer.getMaxValue() - min;
		double part = span > 0 ? (value - min) / span : 0;
		return (float) (START_ANGLE + SWEEP * Math.max(0, Math.min(1, part)));
	}

	@Override
	public void draw(Canvas canvas, int width, int height, Paint paint) {
		DialRenderer r = mRenderer;
		paint.setAntiAlias(true);
		float top = 0;
		if (r.getChartTitle().length() > 0) {
			paint.setTextSize(r.getChartTitleTextSize());
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(r.getLabelsColor());
			canvas.drawText(r.getChartTitle(), width / 2f, r.getChartTitleTextSize(), paint);
			top = r.getChartTitleTextSize() * 1.5f;
		}
		float cx = width / 2f;
		float cy = top + (height - top) / 2f;
		float radius = Math.min(width, height - top) / 2f - r.getLabelsTextSize();
		if (radius <= 0) {
			return;
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(r.getAxesColor());
		canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), START_ANGLE, SWEEP, false, paint);

		// ticks and labels, every tenth of the scale
		paint.setTextSize(r.getLabelsTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		DecimalFormat format = new DecimalFormat("#.##");
		double min = r.getMinValue();
		double span = r.getMaxValue() - min;
		// The library spaces ticks and labels by the renderer's major and minor tick spacing. Here
		// there are always eleven, one at each tenth of the range.
		for (int i = 0; i <= 10; i++) {
			double value = min + span * i / 10;
			double a = Math.toRadians(angleOf(value));
			float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(r.getAxesColor());
			canvas.drawLine(cx + cos * radius * 0.9f, cy + sin * radius * 0.9f, cx + cos * radius, cy + sin * radius, paint);
			if (r.isShowLabels()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(r.getLabelsColor());
				canvas.drawText(format.format(value), cx + cos * radius * 0.75f,
						cy + sin * radius * 0.75f + r.getLabelsTextSize() / 3, paint);
			}
		}

		// needles
		DialRenderer.Type[] types = r.getVisualTypes();
		for (int i = 0; i < mSeries.getItemCount(); i++) {
			DialRenderer.Type type = types != null && i < types.length ? types[i] : DialRenderer.Type.NEEDLE;
			if (type != DialRenderer.Type.NEEDLE) {
				continue;
			}
			int color = i < r.getSeriesRendererCount() ? r.getSeriesRendererAt(i).getColor() : r.getLabelsColor();
			double a = Math.toRadians(angleOf(mSeries.getValue(i)));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			paint.setColor(color);
			canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * radius * 0.85f, cy + (float) Math.sin(a) * radius * 0.85f, paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(cx, cy, radius * 0.05f, paint);
		}
		paint.setStrokeWidth(1);
	}
}
