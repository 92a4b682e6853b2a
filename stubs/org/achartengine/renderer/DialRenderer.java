// Stand-in for the chart library's DialRenderer (org.achartengine.renderer): the scale and hands of a dial.
package org.achartengine.renderer;

public class DialRenderer extends DefaultRenderer {
	/** How a value is shown on the dial. */
	public enum Type {
		/**
		 * The library's Type also has ARROW.
		 */
		NEEDLE
	}

	private double mMinValue = 0;
	private double mMaxValue = 100;
	private Type[] mVisualTypes = {Type.NEEDLE};

	public void setMinValue(double value) {
		mMinValue = value;
	}

	public double getMinValue() {
		return mMinValue;
	}

	public void setMaxValue(double value) {
		mMaxValue = value;
	}

	public double getMaxValue() {
		return mMaxValue;
	}

	public void setVisualTypes(Type[] types) {
		mVisualTypes = types;
	}

	public Type[] getVisualTypes() {
		return mVisualTypes;
	}
}
