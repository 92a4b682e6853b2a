// Stand-in for the chart library's line chart (org.achartengine.chart): axes, grid, labels, titles, legend and one
// line per series, drawn plainly in the ranges the renderer holds. A drag pans within the pan limits; the zoom
// buttons, when shown, zoom within the zoom limits.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.util.Map;

public class LineChart extends AbstractChart {
	/**
	 * The library takes this factor from the renderer's zoom rate, which is 1.5 unless set. Here
	 * it is fixed.
	 */
	private static final double ZOOM_RATE = 1.5;
	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final RectF mPlot = new RectF();
	private final RectF mZoomIn = new RectF();
	private final RectF mZoomOut = new RectF();
	private final DecimalFormat mFormat = new DecimalFormat("#.##");

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
		double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE, yMin = Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				xMin = Math.min(xMin, series.getX(i));
				xMax = Math.max(xMax, series.getX(i));
				yMin = Math.min(yMin, series.getY(i));
				yMax = Math.max(yMax, series.getY(i));
			}
		}
		// Ranges the app left open come from the data.
		if (Double.isNaN(renderer.getXAxisMin())) renderer.setXAxisMin(xMin == Double.MAX_VALUE ? 0 : xMin);
		if (Double.isNaN(renderer.getXAxisMax())) renderer.setXAxisMax(xMax == -Double.MAX_VALUE ? 1 : xMax);
		if (Double.isNaN(renderer.getYAxisMin())) renderer.setYAxisMin(yMin == Double.MAX_VALUE ? 0 : yMin);
		if (Double.isNaN(renderer.getYAxisMax())) renderer.setYAxisMax(yMax == -Double.MAX_VALUE ? 1 : yMax);
	}

	private double xMin() {
		return mRenderer.getXAxisMin();
	}

	private double xSpan() {
		double span = mRenderer.getXAxisMax() - mRenderer.getXAxisMin();
		return span > 0 ? span : 1;
	}

	private double yMin() {
		return mRenderer.getYAxisMin();
	}

	private double ySpan() {
		double span = mRenderer.getYAxisMax() - mRenderer.getYAxisMin();
		return span > 0 ? span : 1;
	}

	private float toX(double x) {
		return (float) (mPlot.left + (x - xMin()) / xSpan() * mPlot.width());
	}

	private float toY(double y) {
		return (float) (mPlot.bottom - (y - yMin()) / ySpan() * mPlot.height());
	}

	@Override
	public void draw(Canvas canvas, int width, int height, Paint paint) {
		XYMultipleSeriesRenderer r = mRenderer;
		float labelSize = r.getLabelsTextSize();
		paint.setAntiAlias(true);
		paint.setTextSize(labelSize);
		// The library picks rounded label values near this count. Here labels split the range
		// evenly, so a y range of 0 to 7 with 5 labels reads 0, 1.4, 2.8 and so on.
		int yLabels = Math.max(0, r.getYLabels());
		float yLabelWidth = 0;
		for (int i = 0; i <= yLabels && yLabels > 0; i++) {
			yLabelWidth = Math.max(yLabelWidth, paint.measureText(mFormat.format(yMin() + ySpan() * i / yLabels)));
		}
		boolean legend = r.isShowLegend() && mDataset.getSeriesCount() > 0;
		float top = labelSize;
		if (r.getChartTitle().length() > 0) {
			top += r.getChartTitleTextSize() * 1.5f;
		}
		float left = yLabelWidth + labelSize * (r.getYTitle().length() > 0 ? 2f : 0.5f);
		float bottom = height - labelSize * (1.5f + (r.getXTitle().length() > 0 ? 1.5f : 0) + (legend ? 1.5f : 0));
		mPlot.set(left, top, Math.max(left + 1, width - labelSize), Math.max(top + 1, bottom));

		// titles
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(r.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		if (r.getChartTitle().length() > 0) {
			paint.setTextSize(r.getChartTitleTextSize());
			canvas.drawText(r.getChartTitle(), width / 2f, r.getChartTitleTextSize(), paint);
			paint.setTextSize(labelSize);
		}
		if (r.getXTitle().length() > 0) {
			canvas.drawText(r.getXTitle(), mPlot.centerX(), mPlot.bottom + labelSize * 2.8f, paint);
		}
		if (r.getYTitle().length() > 0) {
			canvas.save();
			canvas.rotate(-90, labelSize, mPlot.centerY());
			canvas.drawText(r.getYTitle(), labelSize, mPlot.centerY(), paint);
			canvas.restore();
		}

		// y labels and grid
		paint.setTextAlign(r.getYLabelsAlign());
		float yLabelX = r.getYLabelsAlign() == Paint.Align.LEFT ? mPlot.left - labelSize / 4 - yLabelWidth
				: r.getYLabelsAlign() == Paint.Align.CENTER ? mPlot.left - labelSize / 4 - yLabelWidth / 2
				: mPlot.left - labelSize / 4;
		for (int i = 0; i <= yLabels && yLabels > 0; i++) {
			double value = yMin() + ySpan() * i / yLabels;
			float y = toY(value);
			paint.setColor(r.getYLabelsColor());
			canvas.drawText(mFormat.format(value), yLabelX, y + labelSize / 3, paint);
			if (r.isShowGrid()) {
				// The library takes the grid colour from the renderer. Here it is always this
				// translucent grey.
				paint.setColor(Color.argb(60, 128, 128, 128));
				canvas.drawLine(mPlot.left, y, mPlot.right, y, paint);
			}
		}

		// x labels and grid
		paint.setTextAlign(r.getXLabelsAlign());
		paint.setColor(r.getXLabelsColor());
		int xLabels = Math.max(0, r.getXLabels());
		// The library also draws a grid line at each numeric x label. Here only the text labels
		// get one.
		for (int i = 0; i <= xLabels && xLabels > 0; i++) {
			double value = xMin() + xSpan() * i / xLabels;
			canvas.drawText(mFormat.format(value), toX(value), mPlot.bottom + labelSize * 1.2f, paint);
		}
		for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
			float x = toX(label.getKey());
			if (x < mPlot.left - 0.5f || x > mPlot.right + 0.5f) {
				continue;
			}
			paint.setColor(r.getXLabelsColor());
			canvas.drawText(label.getValue(), x, mPlot.bottom + labelSize * 1.2f, paint);
			if (r.isShowGrid() && label.getValue().length() > 0) {
				paint.setColor(Color.argb(60, 128, 128, 128));
				canvas.drawLine(x, mPlot.top, x, mPlot.bottom, paint);
			}
		}

		// axes
		paint.setColor(r.getAxesColor());
		paint.setStrokeWidth(1);
		canvas.drawLine(mPlot.left, mPlot.top, mPlot.left, mPlot.bottom, paint);
		canvas.drawLine(mPlot.left, mPlot.bottom, mPlot.right, mPlot.bottom, paint);

		// series
		canvas.save();
		canvas.clipRect(mPlot.left - r.getPointSize(), mPlot.top - r.getChartValuesTextSize(),
				mPlot.right + r.getPointSize(), mPlot.bottom);
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			drawSeries(canvas, paint, mDataset.getSeriesAt(s), seriesRenderer(s));
		}
		canvas.restore();

		// legend
		paint.setTextAlign(Paint.Align.LEFT);
		if (legend) {
			float x = mPlot.left;
			float y = height - labelSize * 0.5f;
			for (int s = 0; s < mDataset.getSeriesCount(); s++) {
				String title = mDataset.getSeriesAt(s).getTitle();
				paint.setColor(seriesRenderer(s).getColor());
				canvas.drawRect(x, y - labelSize * 0.7f, x + labelSize * 0.7f, y, paint);
				paint.setColor(r.getLabelsColor());
				canvas.drawText(title, x + labelSize, y, paint);
				x += labelSize * 2 + paint.measureText(title);
			}
		}

		// zoom buttons
		mZoomIn.setEmpty();
		mZoomOut.setEmpty();
		// In the library the view draws these buttons, with a third one that fits the chart to its
		// data, and handles taps on them. Here the chart draws only zoom in and zoom out, and
		// click takes the taps.
		if (r.isZoomButtonsVisible() && r.isZoomEnabled()) {
			float size = labelSize * 2;
			mZoomOut.set(mPlot.right - size, mPlot.bottom - size, mPlot.right, mPlot.bottom);
			mZoomIn.set(mZoomOut.left - size * 1.2f, mZoomOut.top, mZoomOut.left - size * 0.2f, mZoomOut.bottom);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(size * 0.8f);
			for (RectF button : new RectF[] {mZoomIn, mZoomOut}) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.argb(160, 200, 200, 200));
				canvas.drawRect(button, paint);
				paint.setColor(Color.DKGRAY);
				canvas.drawText(button == mZoomIn ? "+" : "-", button.centerX(), button.bottom - size * 0.25f, paint);
			}
		}
	}

	private XYSeriesRenderer seriesRenderer(int index) {
		// Series without a renderer of their own are drawn grey.
		if (index < mRenderer.getSeriesRendererCount()) {
			return (XYSeriesRenderer) mRenderer.getSeriesRendererAt(index);
		}
		XYSeriesRenderer plain = new XYSeriesRenderer();
		plain.setColor(Color.GRAY);
		return plain;
	}

	private void drawSeries(Canvas canvas, Paint paint, XYSeries series, XYSeriesRenderer sr) {
		int count = series.getItemCount();
		if (count == 0) {
			return;
		}
		Path line = new Path();
		for (int i = 0; i < count; i++) {
			float x = toX(series.getX(i));
			float y = toY(series.getY(i));
			if (i == 0) {
				line.moveTo(x, y);
			} else {
				line.lineTo(x, y);
			}
		}
		if (sr.isFillBelowLine()) {
			Path fill = new Path(line);
			fill.lineTo(toX(series.getX(count - 1)), mPlot.bottom);
			fill.lineTo(toX(series.getX(0)), mPlot.bottom);
			fill.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(sr.getFillBelowLineColor());
			canvas.drawPath(fill, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(sr.getColor());
		canvas.drawPath(line, paint);

		float size = mRenderer.getPointSize();
		paint.setStrokeWidth(1);
		paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
		for (int i = 0; i < count && size > 0; i++) {
			float x = toX(series.getX(i));
			float y = toY(series.getY(i));
			switch (sr.getPointStyle()) {
			case SQUARE:
				canvas.drawRect(x - size, y - size, x + size, y + size, paint);
				break;
			case DIAMOND:
				Path diamond = new Path();
				diamond.moveTo(x, y - size);
				diamond.lineTo(x + size, y);
				diamond.lineTo(x, y + size);
				diamond.lineTo(x - size, y);
				diamond.close();
				canvas.drawPath(diamond, paint);
				break;
			default:
				canvas.drawCircle(x, y, size, paint);
				break;
			}
		}
		if (mRenderer.isDisplayChartValues()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(mRenderer.getChartValuesTextSize());
			for (int i = 0; i < count; i++) {
				canvas.drawText(mFormat.format(series.getY(i)), toX(series.getX(i)),
						toY(series.getY(i)) - size - 4, paint);
			}
			paint.setTextSize(mRenderer.getLabelsTextSize());
		}
	}

	@Override
	public boolean pan(float dx, float dy) {
		if (!mRenderer.isPanEnabled() || mPlot.isEmpty()) {
			return false;
		}
		double[] limits = mRenderer.getPanLimits();
		double xShift = -dx / mPlot.width() * xSpan();
		double yShift = dy / mPlot.height() * ySpan();
		if (limits != null) {
			xShift = Math.max(limits[0] - xMin(), Math.min(limits[1] - mRenderer.getXAxisMax(), xShift));
			yShift = Math.max(limits[2] - yMin(), Math.min(limits[3] - mRenderer.getYAxisMax(), yShift));
		}
		if (xShift == 0 && yShift == 0) {
			return false;
		}
		setRange(xMin() + xShift, mRenderer.getXAxisMax() + xShift, yMin() + yShift, mRenderer.getYAxisMax() + yShift);
		return true;
	}

	@Override
	public boolean click(float x, float y) {
		double rate;
		if (mZoomIn.contains(x, y)) {
			rate = 1 / ZOOM_RATE;
		} else if (mZoomOut.contains(x, y)) {
			rate = ZOOM_RATE;
		} else {
			return false;
		}
		double xCenter = xMin() + xSpan() / 2, yCenter = yMin() + ySpan() / 2;
		double xHalf = xSpan() * rate / 2, yHalf = ySpan() * rate / 2;
		double[] limits = mRenderer.getZoomLimits();
		double x0 = xCenter - xHalf, x1 = xCenter + xHalf, y0 = yCenter - yHalf, y1 = yCenter + yHalf;
		if (limits != null) {
			x0 = Math.max(limits[0], x0);
			x1 = Math.min(limits[1], x1);
			y0 = Math.max(limits[2], y0);
			y1 = Math.min(limits[3], y1);
		}
		setRange(x0, x1, y0, y1);
		return true;
	}

	private void setRange(double x0, double x1, double y0, double y1) {
		mRenderer.setXAxisMin(x0);
		mRenderer.setXAxisMax(x1);
		mRenderer.setYAxisMin(y0);
		mRenderer.setYAxisMax(y1);
	}
}
